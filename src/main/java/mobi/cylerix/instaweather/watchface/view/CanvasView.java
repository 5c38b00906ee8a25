/*
 * Base view that sends redraw requests to one listener, converts between dp, sp and pixels, and
 * marks itself destroyed so subclasses can stop drawing. Subclasses call viewNeedToInvalidate when
 * their content changes, and destroy cuts off further notifications.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import mobi.cylerix.instaweather.watchface.interfaces.IDestroyable;
import mobi.cylerix.instaweather.watchface.interfaces.IViewNeedToInvalidate;

public class CanvasView extends View implements IDestroyable {

    /**
     * This density is read once, from the system display when the class loads, so every padding
     * constant is fixed from then on; at density 2.0, PADDING_5_DP is 10.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    protected static final int PADDING_1_DP = toPxFromDp(1);
    protected static final int PADDING_2_DP = toPxFromDp(2);
    protected static final int PADDING_4_DP = toPxFromDp(4);
    protected static final int PADDING_5_DP = toPxFromDp(5);
    protected static final int PADDING_10_DP = toPxFromDp(10);
    protected static final int PADDING_20_DP = toPxFromDp(20);

    protected IViewNeedToInvalidate mViewNeedToInvalidateListener;
    protected boolean mIsDestroyed = false;

    public CanvasView(final Context context) {
        super(context);
    }

    public void setOnViewNeedToInvalidateListener(final IViewNeedToInvalidate listener) {
        mViewNeedToInvalidateListener = listener;
    }

    /**
     * This is an empty hook for subclasses; the constructor here does not call it, so each
     * subclass must call it itself.
     */
    protected void initialize() {
    }

    public void viewNeedToInvalidate() {
        if (mViewNeedToInvalidateListener != null) {
            mViewNeedToInvalidateListener.onViewNeedToInvalidate();
        }
    }

    /**
     * The result is truncated: 1 dp at density 1.5 gives 1 px.
     */
    protected static int toPxFromDp(final int dp) {
        return (int) (dp * DENSITY);
    }

    /**
     * This uses the context's scaledDensity, which follows the user's font scale, and truncates;
     * 30 px at 2.0 gives 15.
     */
    protected int toSpFromPx(final int px) {
        final float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;

        return (int) (px / scaledDensity);
    }

    @Override
    public void setVisibility(final int visibility) {
        // The old visibility is read before super.setVisibility changes it, so the listener is
        // told only about a real change.
        boolean isChanged = (getVisibility() != visibility);

        super.setVisibility(visibility);

        if (isChanged) {
            viewNeedToInvalidate();
        }
    }

    @Override
    public void destroy() {
        // Once the listener is cleared, later viewNeedToInvalidate calls do nothing.
        mIsDestroyed = true;
        mViewNeedToInvalidateListener = null;
    }
}
