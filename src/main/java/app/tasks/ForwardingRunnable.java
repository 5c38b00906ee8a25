/*
 * Defers a callback to whichever thread runs it, with kind choosing how. Kinds 0 to 2 call
 * invoke() on the callback directly. Kinds 3 to 5, and every other value, instead pass the
 * callback to a static method of a diagnostics, offerings or paywall-events class.
 */
package app.tasks;

import app.callback.ActionCallback;

import com.revenuecat.purchases.common.diagnostics.DiagnosticsSynchronizer;
import com.revenuecat.purchases.common.diagnostics.DiagnosticsTracker;
import com.revenuecat.purchases.common.offerings.OfferingsManager;
import com.revenuecat.purchases.paywalls.events.PaywallEventsManager;

public final class ForwardingRunnable implements Runnable {

    public final ActionCallback callback;
    /**
     * Fixed at construction. Any value other than 0 to 5, negatives included, reaches the default
     * branch.
     */
    public final int kind;

    public ForwardingRunnable(final ActionCallback actionCallback, final int kind) {
        super();
        this.kind = kind;
        this.callback = actionCallback;
    }

    @Override
    public final void run() {
        // Kinds 0, 1 and 2 behave the same way, and a null callback in those kinds throws
        // NullPointerException on invoke().
        switch (this.kind) {
            case 0:
                final ActionCallback actionCallback = this.callback;
                actionCallback.invoke();
                break;
            case 1:
                final ActionCallback actionCallback2 = this.callback;
                actionCallback2.invoke();
                break;
            case 2:
                final ActionCallback actionCallback3 = this.callback;
                actionCallback3.invoke();
                break;
            case 3:
                final ActionCallback synchronizerCallback = this.callback;
                DiagnosticsSynchronizer.a(synchronizerCallback);
                break;
            case 4:
                final ActionCallback trackerCallback = this.callback;
                DiagnosticsTracker.a(trackerCallback);
                break;
            case 5:
                final ActionCallback offeringsCallback = this.callback;
                OfferingsManager.a(offeringsCallback);
                break;
            default:
                final ActionCallback paywallCallback = this.callback;
                PaywallEventsManager.a(paywallCallback);
                break;
        }
    }
}
