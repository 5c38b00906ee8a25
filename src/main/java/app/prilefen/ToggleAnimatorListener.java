package app.prilefen;

import android.animation.Animator;

import app.actions.ActionCallback;
import app.callbacks.AnimationCallback;

public final class ToggleAnimatorListener implements Animator.AnimatorListener {

    public final TintToggleView toggleView;
    public final ActionCallback endCallback;
    public final ActionCallback startCallback;

    /**
     * Both callbacks are invoked without null checks, so both must be supplied.
     */
    public ToggleAnimatorListener(TintToggleView toggleView,
                           AnimationCallback endCallback, AnimationCallback startCallback) {

        this.toggleView = toggleView;
        this.endCallback = endCallback;
        this.startCallback = startCallback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // animating stays true from start until end. A cancel still ends with onAnimationEnd while
        // this listener is attached, and that clears the flag.
        toggleView.animating = true;
        startCallback.invoke();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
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
