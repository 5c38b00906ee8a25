/*
 * Ties an Animator to a TintToggleView: the view's animating flag is true between start and end,
 * and the given callbacks run at those two points. Cancel and repeat events do nothing.
 */
package app.prilefen;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleAnimatorListener implements Animator.AnimatorListener {

    public final TintToggleView toggleView;
    public final Function0<Unit> endCallback;
    public final Function0<Unit> startCallback;

    public ToggleAnimatorListener(TintToggleView toggleView,
                           Function0<Unit> endCallback, Function0<Unit> startCallback) {

        this.toggleView = toggleView;
        this.endCallback = endCallback;
        this.startCallback = startCallback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Both callbacks are invoked without a null check, so they must be non-null.
        toggleView.animating = true;
        startCallback.invoke();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The flag is cleared before the end callback runs, so the callback sees the view as idle.
        toggleView.animating = false;
        endCallback.invoke();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Nothing to do
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // nothing to do
    }
}
