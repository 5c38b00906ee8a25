/*
 * Cursor whose kind D picks what next returns from the current pair: a new a_2 entry for 0, the
 * key for 1, and the value for any other kind.
 */
package T;

public final class n_2 extends m_2 {
    public final int D;

    public n_2(int variant) {
        D = variant;
    }

    // Keys and values are stored side by side, so each step advances by two slots.
    @Override
    public final Object next() {
        switch (D) {
            case 0:
                {
                    int index = C;
                    // C moves past the pair before the read; for example, from 4 to 6, while slots
                    // 4 and 5 supply the result.
                    C = index + 2;
                    Object[] buffer = A;
                    return new a_2(buffer[index], 0, buffer[index + 1]);
                }
            case 1:
                {
                    int index = C;
                    C = index + 2;
                    return A[index];
                }
            default:
                {
                    int index = C;
                    C = index + 2;
                    return A[index + 1];
                }
        }
    }
}
