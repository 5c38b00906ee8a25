/*
 * Flow wrapper that, on collect, wraps the downstream collector in a z_2 picked by index and
 * collects the upstream into that wrapper. A suspension is passed back unchanged; a finished
 * collection returns C_2.a.
 */
package app.flow2;

import A7.C_2;

import E1.z_2;

public final class IndexedFlow implements c8.h_2 {
    public final int index;
    public final c8.h_2 upstream;

    public IndexedFlow(c8.h_2 upstream, int index) {
        this.index = index;
        this.upstream = upstream;
    }

    // The index selects which variant of the wrapping collector is used.
    @Override
    public final Object collect(c8.i_2 collector, E7.d_2 completion) {
        switch (this.index) {
            case 0: {
                // Index 0 builds the wrapper with the integer 1 and index 1 with 2. Every other
                // index, negative ones included, falls to the default and gets 3.
                z_2 wrapped = new z_2(collector, 1);
                Object result = this.upstream.collect(wrapped, completion);
                // The COROUTINE_SUSPENDED marker must be returned as is so the caller knows the
                // work is still pending; any other upstream result is replaced by C_2.a.
                return result != F7.a_2.COROUTINE_SUSPENDED ? C_2.a : result;
            }
            case 1: {
                z_2 wrapped = new z_2(collector, 2);
                Object result = this.upstream.collect(wrapped, completion);
                return result != F7.a_2.COROUTINE_SUSPENDED ? C_2.a : result;
            }
            default: {
                z_2 wrapped = new z_2(collector, 3);
                Object result = this.upstream.collect(wrapped, completion);
                return result != F7.a_2.COROUTINE_SUSPENDED ? C_2.a : result;
            }
        }
    }
}
