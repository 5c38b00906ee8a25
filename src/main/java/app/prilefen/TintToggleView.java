/*
 * Shows one of two drawable resources for an on/off state and tints it with a color filter. Each
 * state or tint change notifies an optional InvalidateListener so the owner redraws. Show and hide
 * animators are held for the owner, and release stops them and drops the listener when the view
 * leaves its window. The animating flag is written by ToggleAnimatorListener.
 */
package app.prilefen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

import app.chart.InvalidateListener;

public final class TintToggleView extends ImageView {

    public boolean isOn;
    public int tintColor;
    public int pendingTintColor;
    public boolean animating;
    public InvalidateListener invalidateListener;

    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;

    public TintToggleView(final Context pContext, final AttributeSet pAttrs, int pDefStyleAttr) {
        super(pContext, pAttrs, pDefStyleAttr);
    }

    public void release() {
        invalidateListener = null;
        cancelAnimators();
    }

    public void cancelAnimators() {
        // Listeners are removed before cancel, because ValueAnimator.cancel reports an end to its
        // listeners, and that would run the end callback of a ToggleAnimatorListener.
        if (showAnimator != null) {
            showAnimator.removeAllListeners();
            showAnimator.removeAllUpdateListeners();
            showAnimator.cancel();
        }
        showAnimator = null;

        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.cancel();
        }
        hideAnimator = null;
    }

    public int getTintColor() {
        return tintColor;
    }

    @Override public void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public void setInvalidateListener(final InvalidateListener pInvalidateListener) {
        invalidateListener = pInvalidateListener;
    }

    /**
     * The drawable is chosen by a fixed resource id for each state, and the listener is notified
     * in both cases.
     */
    public void setState(boolean on) {
        if (on) {
            isOn = true;
            setImageResource(2131232497);
            if (invalidateListener != null) {
                // Ask the owning renderer to redraw.
                invalidateListener.onInvalidate();
            }
        } else {
            isOn = false;
            setImageResource(2131232498);
            if (invalidateListener != null) {
                invalidateListener.onInvalidate();
            }
        }
    }

    public void setTintColor(final int pColor) {
        // Both color fields get the same value; the filter applies the new color immediately.
        pendingTintColor = pColor;
        tintColor = pColor;
        setColorFilter(tintColor);
        if (invalidateListener != null) {
            invalidateListener.onInvalidate();
        }
    }
}
