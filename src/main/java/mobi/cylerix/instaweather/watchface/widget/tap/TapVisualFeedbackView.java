/*
 * Draws a half-transparent filled circle at the view's centre as tap feedback, green when a tap is
 * allowed and red when it is not. The show methods grow the radius from its current value to half
 * the width, and hideTapVisualFeedback shrinks it back to 0 after a delay and then hides the view.
 * All three share one animator field and the radius, so each call cancels the running animation
 * and carries on from wherever the radius stopped. The show methods use the paint, so they must
 * not be called after destroy.
 */
package mobi.cylerix.instaweather.watchface.widget.tap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

public class TapVisualFeedbackView extends CanvasView {

    /**
     * Values in milliseconds. DURATION_IN also serves as the hide delay, so the circle holds its
     * reached size for 100 ms before it shrinks.
     */
    private static final long DURATION_IN = 100;
    private static final long DURATION_OUT = 100;
    /**
     * The overshoot lets the radius pass half the width briefly before it settles back.
     */
    private static final Interpolator INTERPOLATOR_IN = new OvershootInterpolator();
    private static final Interpolator INTERPOLATOR_OUT = new FastOutLinearInInterpolator();
    private Paint mPaint;
    private float mRadius;
    private ValueAnimator mAnimator;

    public TapVisualFeedbackView(Context context) {
        super(context);

        // The radius starts at 0, so the first show grows from nothing, and hide schedules nothing
        // until a show has moved the radius.
        mRadius = 0;

        initialize();
    }

    @Override
    protected void initialize() {
        super.initialize();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // The view starts hidden and becomes visible only when a grow animation actually starts.
        setVisibility(View.GONE);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!mIsDestroyed) {
            // Shifting right by one halves the size in whole pixels, so a width of 321 gives a
            // centre x of 160.
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, mRadius, mPaint);
        }
    }

    @Override
    public void destroy() {
        // The animator is cancelled and stripped of its listeners so that no late frame can write
        // the radius or ask for a redraw after teardown.
        mPaint = null;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator = null;
        }
        super.destroy();
    }

    public void showTapAllowedVisualFeedback() {
        mPaint.setColor(0x8000FF00);

        // Removing the old listeners drops that animation's callbacks, so it can no longer change
        // the radius or the visibility once it is replaced.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
        }
        // The animation starts from the current radius: with a width of 320 and a circle left at
        // 40, it runs from 40 to 160. Before layout the width is 0, so the target is 0.
        mAnimator = ValueAnimator.ofFloat(mRadius, (float)(getWidth() >> 1));
        mAnimator.setDuration(DURATION_IN);
        mAnimator.setInterpolator(INTERPOLATOR_IN);
        mAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);

                setVisibility(View.VISIBLE);
            }
        });
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame stores the animated radius for draw and then calls
                // viewNeedToInvalidate.
                mRadius = (Float)animator.getAnimatedValue();
                viewNeedToInvalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Same as the allowed case except for the red colour, and it shares the same animator and
     * radius.
     */
    public void showTapNotAllowedVisualFeedback() {
        mPaint.setColor(0x80FF0000);

        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
        }
        mAnimator = ValueAnimator.ofFloat(mRadius, (float)(getWidth() >> 1));
        mAnimator.setDuration(DURATION_IN);
        mAnimator.setInterpolator(INTERPOLATOR_IN);
        mAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);

                setVisibility(View.VISIBLE);
            }
        });
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animator) {
                mRadius = (Float)animator.getAnimatedValue();
                viewNeedToInvalidate();
            }
        });
        mAnimator.start();
    }

    public void hideTapVisualFeedback() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
        }
        // At a radius of 0 no shrink is scheduled, so the end callback that sets GONE never runs
        // and the visibility stays as it is.
        if (mRadius != 0) {
            mAnimator = ValueAnimator.ofFloat(mRadius, 0);
            mAnimator.setStartDelay(DURATION_IN);
            mAnimator.setDuration(DURATION_OUT);
            mAnimator.setInterpolator(INTERPOLATOR_OUT);
            mAnimator.addListener(new AnimatorListenerAdapter() {

                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);

                    // Only this path returns the view to GONE, and only after the shrink finishes.
                    setVisibility(View.GONE);
                }
            });
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                public void onAnimationUpdate(ValueAnimator animator) {
                    mRadius = (Float)animator.getAnimatedValue();
                    viewNeedToInvalidate();
                }
            });
            mAnimator.start();
        }
    }
}
