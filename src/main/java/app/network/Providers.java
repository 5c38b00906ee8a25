/*
 * Exposes one shared lazy holder whose value is the SearchService proxy built by ProviderSupplier
 * index 0.
 */
package app.network;

import app.core.unit.ResultKt;
import app.core.unit.SynchronizedLazyImpl;

public abstract class Providers {

    public static final SynchronizedLazyImpl shared = ResultKt.lazy(new ProviderSupplier(0));
}
