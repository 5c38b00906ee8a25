/*
 * Computes a value once from an initializer and caches it in field B, using compare-and-set
 * instead of a lock. getValue returns the cached value when it is present. Otherwise it runs the
 * initializer and tries to publish the result, so two threads can both run the initializer, but
 * only the first value published is ever stored.
 */
package app.core.unit;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.functions.Function0;

public final class SynchronizedLazy implements Lazy, Serializable {
    public volatile Function0 initializer;
    // Named "B" because the updater below looks this field up by name.
    public volatile Object B = kotlin.UNINITIALIZED_VALUE.INSTANCE;
    public static final AtomicReferenceFieldUpdater valueUpdater;

    static {
        valueUpdater = AtomicReferenceFieldUpdater.newUpdater(SynchronizedLazy.class, Object.class, "B");
    }

    @Override
    public final Object getValue() {
        // Fast path: any value other than the sentinel is final, so it is returned without
        // touching the initializer.
        Object current = B;
        kotlin.UNINITIALIZED_VALUE uninitialized = kotlin.UNINITIALIZED_VALUE.INSTANCE;
        if (current != uninitialized) {
            return current;
        }
        Function0 init = this.initializer;
        // When the initializer is null, nothing is computed here and the method falls through to
        // read B directly.
        if (init != null) {
            Object newValue = init.invoke();
            AtomicReferenceFieldUpdater updater = valueUpdater;
            // The compare-and-set succeeds only while B still holds the sentinel. If another
            // thread publishes first, the loop condition sees a real value and exits, this
            // thread's newValue is dropped, and the stored value is returned below.
            do {
                if (updater.compareAndSet(this, uninitialized, newValue)) {
                    // Only the thread whose value was stored clears the initializer, which
                    // releases whatever the initializer captured.
                    this.initializer = null;
                    return newValue;
                }
            } while (updater.get(this) == uninitialized);
        }
        return this.B;
    }

    @Override
    public final String toString() {
        // Checks B directly so that toString never runs the initializer. Before first use it
        // prints a fixed notice instead.
        return this.B != kotlin.UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
