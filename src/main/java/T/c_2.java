/*
 * Map that never changes in place: it holds a root l and an entry count B. Method a returns this
 * when A.u gives null; otherwise it returns a new c_2 with the returned root and a count of B plus
 * the returned change.
 */
package T;

public class c_2 extends B7.e_2 {
    /**
     * Shared empty map: root l.e and a count of 0.
     */
    public static final c_2 C = new c_2(l.e, 0);
    public final l A;
    public final int B;

    public c_2(l root, int size) {
        A = root;
        B = size;
    }

    public final c_2 a(Object key, U.a_2 token) {
        // Keys hash with hashCode, and null hashes to 0, the same rule containsKey and get apply.
        int hash = key != null ? key.hashCode() : 0;
        J3.h_2 result = A.u(hash, 0, key, token);
        if (result == null) {
            return this;
        }
        return new c_2((l) result.C, B + result.B);
    }

    @Override
    public boolean containsKey(Object key) {
        int hash = key != null ? key.hashCode() : 0;
        return A.d(hash, 0, key);
    }

    @Override
    public Object get(Object key) {
        int hash = key != null ? key.hashCode() : 0;
        return A.g(hash, 0, key);
    }
}
