package mobi.cylerix.instaweather.watchface.view;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.widget.weather.HourlyWeatherView;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;

/**
 * Views here are measured, placed and drawn onto a Canvas by hand. After each change that affects
 * the picture, needToInvalidate() is called so the face is redrawn.
 */
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor,
        IWatchFace {

    /**
     * Computed once when the class loads, so toPxFromDp must work without an instance.
     */
    protected static final int WIND_BAR_ICON_SIZE = toPxFromDp(40);

    protected int mWidth;
    protected int mHeight;
    protected int mInsetBottom;

    protected ImageView mRadarLineImageView;
    protected ImageView mWindIndicatorImageView;

    protected TextView mRadarDataTimestampTextView;
    protected TextView mWatchfaceMessageTextView;

    protected Bitmap mBackgroundBitmap;
    protected Bitmap mRadarBitmap;
    protected Bitmap mRadarLowBitBitmap;

    protected SettingsVO mSettings;
    protected RadarDataVO mRadarData;

    protected ValueAnimator mRotateRadarLineAnimation;
    protected ValueAnimator mWindAnimation;

    protected Handler mAutoHideMessageHandler;

    protected boolean mIsRound;
    protected boolean mIsInInteractiveMode;
    protected boolean mIsSetLowBitAmbient;

    protected boolean mIsWeatherBackgroundMode;
    protected boolean mIsPhotoBackgroundMode;
    protected boolean mIsForceToShowPleaseWaitMessage;

    /**
     * In interactive mode a bitmap is shown when it exists and the matching mode flag allows it.
     * Otherwise visibility is left as it was, never hidden here. In ambient mode only the radar is
     * shown, and the image is hidden when the radar bitmap is missing or not allowed.
     */
    protected void setBackgroundImageResources() {
        if (mIsInInteractiveMode) {
            if (!mIsWeatherBackgroundMode && hasBackgroundBitmap()) {
                setBackgroundImageVisibility(View.VISIBLE);
                setBackgroundImage(mBackgroundBitmap);
            } else {
                if (!mIsPhotoBackgroundMode && hasBackgroundBitmap()) {
                    setBackgroundImageVisibility(View.VISIBLE);
                    setBackgroundImage(mBackgroundBitmap);
                }
            }
        } else {
            if (hasRadarBitmap()) {
                if (canShowRadarInDimmedScreen()) {
                    setBackgroundImageVisibility(View.VISIBLE);

                    // The low-bit radar is used only when low-bit ambient is set and that bitmap
                    // exists. Otherwise the full radar bitmap is used.
                    if (mRadarLowBitBitmap != null) {
                        setBackgroundImage(!mIsSetLowBitAmbient ? mRadarBitmap :
                                mRadarLowBitBitmap);
                    } else {
                        setBackgroundImage(mRadarBitmap);
                    }
                } else {
                    setBackgroundImageVisibility(View.GONE);
                }
            } else {
                setBackgroundImageVisibility(View.GONE);
            }
        }
    }

    private void setRadarDataTimestamp() {
        if (mRadarDataTimestampTextView != null && mRadarData != null) {
            int timestamp = mRadarData.getTimestamp();

            // Radar data younger than 5 minutes shows no timestamp
            if (timestamp >= 5) {
                mRadarDataTimestampTextView.setText(setRadarDataTimestampText(timestamp));
            } else {
                mRadarDataTimestampTextView.setText("");
            }
        }
    }

    protected String setRadarDataTimestampText(int timestamp) {
        String displayTimestamp;

        Resources res = getResources();

        // timestamp is in minutes. Below 60 it shows minutes, below 1440 it shows rounded hours,
        // and above that rounded days. For example, 90 shows 2 hours, 1439 shows 24 hours, and
        // 2000 shows 1 day. The same count picks the plural form and fills the text, so the two
        // always agree.
        if (timestamp < 60) {
            displayTimestamp = res.getQuantityString(R.plurals.radar_timestamp_minute, timestamp,
                    timestamp);
        } else if (timestamp < 1440) {
            int div_timestamp = Math.round((float) timestamp / 60);

            displayTimestamp = res.getQuantityString(R.plurals.radar_timestamp_hour,
                    div_timestamp, div_timestamp);
        } else {
            int div_timestamp = Math.round((float) timestamp / 1440);

            displayTimestamp = res.getQuantityString(R.plurals.radar_timestamp_day, div_timestamp,
                    div_timestamp);
        }

        return displayTimestamp;
    }

    protected void setWatchFaceMessage(final String message) {
        setWatchFaceMessage(message, false);
    }

    protected void showPleaseWaitMessage() {
        setWatchFaceMessage(getString(R.string.create_started));
    }

    protected void hidePleaseWaitMessage() {
        mIsForceToShowPleaseWaitMessage = false;

        // This clears the message only if it is still the please-wait text, so any other message
        // shown since stays on screen.
        if (mWatchfaceMessageTextView != null &&
                mWatchfaceMessageTextView.getText().equals(getString(R.string.create_started))) {
            setWatchFaceMessage(null);
        }
    }

    protected void setWatchFaceMessage(final String message, boolean autoHide) {
        if (mWatchfaceMessageTextView != null) {
            if (message == null) {
                mWatchfaceMessageTextView.setVisibility(View.GONE);
                mWatchfaceMessageTextView.setText("");
            } else {
                // The text is kept even when hidden outside interactive mode, so
                // hidePleaseWaitMessage can still match it later.
                mWatchfaceMessageTextView.setVisibility((mIsInInteractiveMode) ? View.VISIBLE :
                        View.GONE);
                mWatchfaceMessageTextView.setText(message);
            }

            needToInvalidate();

            // Any pending auto-hide from an earlier message is dropped first. Without this, an old
            // timer could hide a newer message early. A hide request (null) cancels it too.
            mAutoHideMessageHandler.removeCallbacksAndMessages(null);

            if (autoHide) {
                // The callback calls back into this method with null. That clears the view and
                // cancels any other pending hide.
                mAutoHideMessageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWatchFaceMessage(null);
                    }
                }, 3000L);
            }
        }
    }

    protected boolean hasBackgroundBitmap() {
        return mBackgroundBitmap != null;
    }

    protected boolean hasRadarBitmap() {
        return mRadarBitmap != null;
    }

    protected boolean hasRadarLine() {
        return mRadarLineImageView != null;
    }

    protected void startRadarAnimation() {
        if (hasRadarLine()) {
            // With battery saving or the custom animated radar, no sweep runs and the line's
            // visibility is left as it is.
            if (mSettings.canSaveBatteryLife() || mSettings.canUseCustomAnimatedRadar()) {
                return;
            }

            // Cancel the old sweep and drop its listeners before making a new one. Otherwise two
            // animators would both set the rotation and request redraws.
            if (mRotateRadarLineAnimation != null) {
                mRotateRadarLineAnimation.cancel();
                mRotateRadarLineAnimation.removeAllUpdateListeners();
                mRotateRadarLineAnimation.removeAllListeners();
            }

            mRotateRadarLineAnimation = ValueAnimator.ofFloat(mRadarLineImageView.getRotation(),
                    mRadarLineImageView.getRotation() + 360.0F);
            mRotateRadarLineAnimation.setDuration(6000L);
            mRotateRadarLineAnimation.setRepeatCount(ValueAnimator.INFINITE);
            mRotateRadarLineAnimation.setInterpolator(new LinearInterpolator());
            mRotateRadarLineAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mRadarLineImageView.setRotation((Float) valueAnimator.getAnimatedValue());

                    needToInvalidate();
                }
            });
            mRotateRadarLineAnimation.start();

            mRadarLineImageView.setVisibility(View.VISIBLE);
        }
    }

    private void stopRadarAnimation() {
        if (hasRadarLine()) {
            if (mRotateRadarLineAnimation != null) {
                mRotateRadarLineAnimation.removeAllUpdateListeners();
                mRotateRadarLineAnimation.pause();
            }

            mRadarLineImageView.setVisibility(View.GONE);

            needToInvalidate();
        }
    }

    protected boolean hasWindIndicator() {
        return mWindIndicatorImageView != null;
    }

    protected void startWindAnimation(float windDirection, float windStrength, int windSpeedKmph) {
        if (hasWindIndicator()) {
            if (mWindAnimation != null) {
                mWindAnimation.cancel();
                mWindAnimation.removeAllUpdateListeners();
                mWindAnimation.removeAllListeners();
            }

            // When neither indicator type is selected, the image stays as it was.
            if (mSettings.isWindIndicatorType_WindArrow()) {
                mWindIndicatorImageView.setImageBitmap(getWindStrengthBitmap(windStrength));
            } else if (mSettings.isWindIndicatorType_WindBar()) {
                mWindIndicatorImageView.setImageBitmap(getWindSpeedBarbsIcon(windSpeedKmph,
                        WIND_BAR_ICON_SIZE));
            }

            // Battery saving and the custom animated radar set the angle at once, with no
            // animation, and decide visibility here. The animated branch below leaves visibility
            // unchanged.
            if (mSettings.canSaveBatteryLife() || mSettings.canUseCustomAnimatedRadar()) {
                mWindIndicatorImageView.setRotation(windDirection);

                if (isActiveModeInAmbientMode()) {
                    mWindIndicatorImageView.setVisibility(View.VISIBLE);
                } else {
                    mWindIndicatorImageView.setVisibility((mIsInInteractiveMode) ?
                            View.VISIBLE :
                            View.GONE);
                }

                needToInvalidate();
            } else {
                // When the arrow already points at windDirection, no animator is made. The old one
                // was cancelled above, so the arrow simply stays put.
                if (mWindIndicatorImageView.getRotation() != windDirection) {
                    // This animates the raw angle value, not the shortest turn. Going from 350 to
                    // 10 turns the arrow back through 340° rather than forward 20°. The overshoot
                    // interpolator swings past the target, then settles on it.
                    mWindAnimation = ValueAnimator.ofFloat(mWindIndicatorImageView.getRotation(),
                            windDirection);
                    mWindAnimation.setStartDelay(500L);
                    mWindAnimation.setDuration(1000L);
                    mWindAnimation.setInterpolator(new OvershootInterpolator());
                    mWindAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            mWindIndicatorImageView.setRotation((Float) valueAnimator
                                    .getAnimatedValue());

                            needToInvalidate();
                        }
                    });
                    mWindAnimation.start();
                }
            }
        }
    }

    private Bitmap getWindStrengthBitmap(float windStrength) {
        int resId = getResources().getIdentifier(
                "wind_indicator_0_" + getWindIndicatorStyle(),
                "drawable",
                getContext().getPackageName()
        );

        return VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), resId);
    }

    protected String getWindIndicatorStyle() {
        return "white";
    }

    protected int getWindIndicatorColor() {
        return Color.WHITE;
    }

    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        // The hourly forecast in the active state is allowed only on round screens.
        return mIsRound;
    }

    protected void setViewSize(View view, int widthDp, int heightDp) {
        if (view != null) {
            int widthMeasureSpec;
            int heightMeasureSpec;

            // The WRAP_CONTENT and MATCH_PARENT sentinels are checked before any dp conversion, so
            // they are never turned into pixel sizes. MATCH_PARENT means the face size minus this
            // view's margins.
            if (widthDp == LayoutParams.WRAP_CONTENT) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            } else if (widthDp == LayoutParams.MATCH_PARENT) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth - getMarginLeft(view)
                        - getMarginRight(view), View.MeasureSpec.EXACTLY);
            } else {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(toPxFromDp(widthDp),
                        View.MeasureSpec.EXACTLY);
            }

            if (heightDp == LayoutParams.WRAP_CONTENT) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            } else if (heightDp == LayoutParams.MATCH_PARENT) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeight - getMarginTop(view) -
                        getMarginBottom(view), View.MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(toPxFromDp(heightDp),
                        View.MeasureSpec.EXACTLY);
            }

            view.measure(widthMeasureSpec, heightMeasureSpec);
            // Every view is laid out at the origin, so its final place comes only from its X/Y,
            // which the align helpers set.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    protected void setHourlyWeatherViewSizePx(HourlyWeatherView hourlyWeatherView, int widthPx,
                                              int heightPx) {
        // Measure and lay out the view first, then hand the same pixel size to the view itself.
        setViewSizePx(hourlyWeatherView, widthPx, heightPx);

        hourlyWeatherView.setSize(widthPx, heightPx);
    }

    protected void setViewSizePx(View view, int widthPx, int heightPx) {
        if (view != null) {
            int widthMeasureSpec;
            int heightMeasureSpec;

            if (widthPx == LayoutParams.WRAP_CONTENT) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
            } else if (widthPx == LayoutParams.MATCH_PARENT) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth - getMarginLeft(view)
                        - getMarginRight(view), View.MeasureSpec.EXACTLY);
            } else {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthPx,
                        View.MeasureSpec.EXACTLY);
            }

            if (heightPx == LayoutParams.WRAP_CONTENT) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
            } else if (heightPx == LayoutParams.MATCH_PARENT) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeight - getMarginTop(view)
                        - getMarginBottom(view), View.MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightPx,
                        View.MeasureSpec.EXACTLY);
            }

            view.measure(widthMeasureSpec, heightMeasureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    protected void drawViewOnCanvas(View view, Canvas canvas) {
        // INVISIBLE and GONE views are both skipped.
        if (view.getVisibility() == View.VISIBLE) {
            canvas.save();
            // setMatrix replaces the canvas transform rather than adding to it. Views are laid out
            // at 0,0, so their own matrix places them. restore() brings back the canvas transform
            // for the next view.
            canvas.setMatrix(view.getMatrix());

            view.draw(canvas);

            canvas.restore();
        }
    }

    protected int getBackgroundColor() {
        return Color.MAGENTA;
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    /* Sets the padding for a view expressed in DP */
    protected void setPadding(View view, int leftDp, int topDp, int rightDp, int bottomDp) {
        view.setPadding(
                toPxFromDp(leftDp),
                toPxFromDp(topDp),
                toPxFromDp(rightDp),
                toPxFromDp(bottomDp));
    }

    /* Sets margins for a view expressed in DP */
    protected void setMargin(View view, int leftDp, int topDp, int rightDp, int bottomDp) {
        setMarginLeft(view, leftDp);
        setMarginRight(view, rightDp);
        setMarginTop(view, topDp);
        setMarginBottom(view, bottomDp);
    }

    /* Sets top margin for a view expressed in DP */
    protected void setMarginTop(View view, int topMarginDp) {
        // Layout params must be RelativeLayout params or null, or the cast throws. Missing params
        // are created as wrap_content. Margins are stored in px.
        LayoutParams params = (LayoutParams) view.getLayoutParams();

        if (params == null) {
            params = createDefaultLayoutParams();
        }

        params.topMargin = toPxFromDp(topMarginDp);

        view.setLayoutParams(params);
    }

    /* Sets bottom margin for a view expressed in DP */
    protected void setMarginBottom(View view, int bottomMarginDp) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();

        if (params == null) {
            params = createDefaultLayoutParams();
        }

        params.bottomMargin = toPxFromDp(bottomMarginDp);

        view.setLayoutParams(params);
    }

    /* Sets left margin for a view expressed in DP */
    protected void setMarginLeft(View view, int leftMarginDp) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();

        if (params == null) {
            params = createDefaultLayoutParams();
        }

        params.leftMargin = toPxFromDp(leftMarginDp);

        view.setLayoutParams(params);
    }

    /* Sets right margin for a view expressed in DP */
    protected void setMarginRight(View view, int rightMarginDp) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();

        if (params == null) {
            params = createDefaultLayoutParams();
        }

        params.rightMargin = toPxFromDp(rightMarginDp);

        view.setLayoutParams(params);
    }

    /* Gets top margin for a view expressed in PX */
    protected int getMarginTop(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // A view with no layout params counts as having a zero margin.
        return (params != null) ? params.topMargin : 0;
    }

    /* Gets bottom margin for a view expressed in PX */
    protected int getMarginBottom(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        return (params != null) ? params.bottomMargin : 0;
    }

    /* Gets left margin for a view expressed in PX */
    protected int getMarginLeft(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        return (params != null) ? params.leftMargin : 0;
    }

    /* Gets right margin for a view expressed in PX */
    protected int getMarginRight(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        return (params != null) ? params.rightMargin : 0;
    }

    protected boolean isViewVisible(View view) {
        return (view.getVisibility() == View.VISIBLE);
    }

    /* Gets the actual width of a view in PX */
    protected int getViewWidth(View view) {
        int width = view.getMeasuredWidth();
        // Measured width times scale, cut to an int. For example, 101 px at scale 0.5 gives 50.
        int scaledWidth = (int) (width * view.getScaleX());

        return scaledWidth;
    }

    /* Gets the actual height of a view in PX */
    protected int getViewHeight(View view) {
        int height;

        // Without font padding, metrics.bottom (the font's extent below the baseline) is cut from
        // the scaled height. That subtraction is not scaled.
        if (view instanceof TextView && !((TextView) view).getIncludeFontPadding()) {
            TextView textView = (TextView) view;
            Paint paint = textView.getPaint();
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

            height = (int) (view.getMeasuredHeight() * view.getScaleY()) - metrics.bottom;
        } else {
            height = (int) (view.getMeasuredHeight() * view.getScaleY());
        }

        return height;
    }

    protected void alignParentTop(View view) {
        setY(view, getMarginTop(view));
    }

    protected void alignParentBottom(View view) {
        // mInsetBottom keeps the view above the bottom inset as well as its own margin.
        setY(view, mHeight - getMarginBottom(view) - getViewHeight(view) - mInsetBottom);
    }

    protected void alignParentLeft(View view) {
        view.setX(getMarginLeft(view));
    }

    protected void alignParentRight(View view) {
        view.setX(mWidth - getMarginRight(view) - getViewWidth(view));
    }

    protected void alignVerticalOnPositionY(View view, int positionY) {
        setY(view, positionY - (getViewHeight(view) >> 1));
    }

    protected void alignCenterHorizontal(View view) {
        // Halving with >> 1 rounds down. With mWidth 320 and a view 101 wide, X is 109.
        view.setX(Math.round((mWidth - getViewWidth(view)) >> 1));
    }

    protected void alignCenterVertical(View view) {
        setY(view, (mHeight - getViewHeight(view)) >> 1);
    }

    protected void alignCenterVertical(View view, View viewToAlign) {
        setY(view, viewToAlign.getY() + (getViewHeight(viewToAlign) >> 1) - (getViewHeight(view)
                >> 1));
    }

    protected void alignCenterInParent(View view) {
        view.setX((mWidth - getViewWidth(view)) >> 1);
        setY(view, (mHeight - getViewHeight(view)) >> 1);
    }

    /* Align a view above a parent view */
    protected void alignAbove(View view, View parentView) {
        // The view's own bottom margin is the gap above parentView's top.
        setY(view, parentView.getY() - getMarginBottom(view) - getViewHeight(view));
    }

    /* Move a view's Y position by a displacement defined in DP units */
    protected void offsetYBy(View view, int offsetDp) {
        setY(view, view.getY() + toPxFromDp(offsetDp));
    }

    /* Move a view's X position by a displacement defined in DP units */
    protected void offsetXBy(View view, int offsetDp) {
        view.setX(view.getX() + toPxFromDp(offsetDp));
    }

    /* Align a view below a parent view */
    protected void alignBelow(View view, View parentView) {
        // The view's own top margin is the gap below parentView's bottom.
        setY(view, parentView.getY() + getViewHeight(parentView) + getMarginTop(view));
    }

    /* Align a view's top with another view's top */
    protected void alignTop(View view, View viewToAlign) {
        setY(view, getY(viewToAlign) + getMarginTop(view));
    }

    /* Align a view's bottom with another view's bottom */
    protected void alignBottom(View view, View viewToAlign) {
        setY(view, getY(viewToAlign) + getViewHeight(viewToAlign) - getViewHeight(view) -
                getMarginBottom(view));
    }

    /* Align a view's left edge with another view's left edge */
    protected void alignLeft(View view, View viewToAlign) {
        view.setX(viewToAlign.getX() + getMarginLeft(view));
    }

    /* Align a view's right edge with another view's right edge */
    protected void alignRight(View view, View viewToAlign) {
        view.setX(viewToAlign.getX() + getViewWidth(viewToAlign) - getViewWidth(view) -
                getMarginRight(view));
    }

    /* Align a view on the left side of another view */
    protected void alignToLeftOf(View view, View parentView) {
        // The view's own right margin is the gap before parentView's left edge.
        view.setX(parentView.getX() - getViewWidth(view) - getMarginRight(view));
    }

    /* Align a view on the right side of another view */
    protected void alignToRightOf(View view, View parentView) {
        view.setX(parentView.getX() + getViewWidth(parentView) + getMarginLeft(view));
    }

    /* Gets the distance between two views in the horizontal axis in PX */
    protected float distanceBetweenViewsInX(View firstView, View secondView) {
        float distanceBetweenViews;

        // This is the gap between facing edges, ordered by X, and it goes negative when the views
        // overlap. For example, a first view at 10, 50 wide, and a second at 80 give 20.
        if (firstView.getX() < secondView.getX()) {
            distanceBetweenViews = secondView.getX() - (firstView.getX() + getViewWidth(firstView));
        } else {
            distanceBetweenViews = firstView.getX() - (secondView.getX() +
                    getViewWidth(secondView));
        }

        return distanceBetweenViews;
    }

    /* Gets the distance between two views in the vertical axis in PX */
    protected float distanceBetweenViewsInY(View firstView, View secondView) {
        float distanceBetweenViews;

        if (firstView.getY() < secondView.getY()) {
            // When the upper view is a TextView, its bottom margin also counts as part of it.
            if (firstView instanceof TextView) {
                TextView textView = (TextView) firstView;
                distanceBetweenViews = secondView.getY() - (textView.getY() +
                        getViewHeight(textView) + getMarginBottom(textView));
            } else {
                distanceBetweenViews = secondView.getY() - (firstView.getY() +
                        getViewHeight(firstView));
            }
        } else {
            distanceBetweenViews = firstView.getY() - (secondView.getY() +
                    getViewHeight(secondView));
        }

        return distanceBetweenViews;
    }

    /* Gets the distance between a view and an X coord. */
    protected float distanceBetweenViewInX(View view, float x) {
        float distance;

        // Measured from the view's right edge when x lies to its right, otherwise from its left
        // edge. It is negative when x falls inside the view.
        if (view.getX() < x) {
            distance = x - (view.getX() + getViewWidth(view));
        } else {
            distance = view.getX() - x;
        }

        return distance;
    }

    /* Gets the distance between a view and a Y coord. */
    protected float distanceBetweenViewInY(View view, float y) {
        float distance;

        if (view.getY() < y) {
            distance = y - (view.getY() + getViewHeight(view));
        } else {
            distance = view.getY() - y;
        }

        return distance;
    }

    /* Lays out the visible views in a row; unless left aligned, the row is centered on x */
    protected void alignContainer(float x, float y, View[] containerChildViews, int verticalAlign,
                                  int horizontalAlign) {
        int maxChildViews = containerChildViews.length;

        // Any alignment other than LEFT, RIGHT included, centres the row on x. Null and
        // non-visible children take no space. For example, widths 40 and 60 with 4 px margins on
        // each side total 116, so the row starts at x - 58.
        if (horizontalAlign != Gravity.LEFT) {
            int totalWidth = 0;

            for (int i = 0; i < maxChildViews; i++) {
                View view = containerChildViews[i];

                if (view != null && view.getVisibility() == View.VISIBLE) {
                    totalWidth += getViewWidth(view) + getMarginLeft(view) + getMarginRight(view);
                }
            }

            x = x - (totalWidth >> 1);
        }

        for (int i = 0; i < maxChildViews; i++) {
            View view = containerChildViews[i];

            if (view != null && view.getVisibility() == View.VISIBLE) {
                x = x + getMarginLeft(view);
                view.setX(x);
                x = x + getViewWidth(view) + getMarginRight(view);

                // Any other verticalAlign value leaves a child's Y unchanged.
                if (verticalAlign == Gravity.CENTER_VERTICAL) {
                    setY(view, y - getViewHeight(view) * 0.5F);
                } else if (verticalAlign == Gravity.TOP) {
                    setY(view, y);
                } else if (verticalAlign == Gravity.BOTTOM) {
                    setY(view, y - getViewHeight(view));
                }
            }
        }
    }

    protected void alignContainerBelow(View view, float x, int yOffsetDp, View[] containerChildViews,
                                       int verticalAlign) {
        int maxChildViews = containerChildViews.length;
        int totalWidth = 0;

        // Unlike alignContainer, every child counts here, including invisible ones, and none may
        // be null. The row is always centred on x.
        for (int i = 0; i < maxChildViews; i++) {
            View childView = containerChildViews[i];
            totalWidth += getViewWidth(childView) + getMarginLeft(childView) + getMarginRight
                    (childView);
        }

        x = x - (totalWidth >> 1);
        // The row's reference line sits below view, plus its bottom margin, plus the offset
        // converted from dp.
        float y = view.getY() + getViewHeight(view) + getMarginBottom(view) +
                toPxFromDp(yOffsetDp);

        for (int i = 0; i < maxChildViews; i++) {
            View childView = containerChildViews[i];

            x = x + getMarginLeft(childView);
            childView.setX(x);
            x = x + getViewWidth(childView) + getMarginRight(childView);

            if (verticalAlign == Gravity.CENTER_VERTICAL) {
                setY(childView, y - (getViewHeight(childView) >> 1));
            } else if (verticalAlign == Gravity.TOP) {
                setY(childView, y);
            } else if (verticalAlign == Gravity.BOTTOM) {
                setY(childView, y - getViewHeight(childView));
            }
        }
    }

    protected TextView createSingleLineTextView(Typeface typeface, int textSizeDp, int color) {
        TextView textView = new TextView(getContext());
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        // The given size goes through toSpFromPx and is then applied as SP.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSpFromPx(textSizeDp));
        textView.setTextColor(color);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(createDefaultLayoutParams());
        // Margins are zeroed at once, so the align helpers read 0 rather than unset values.
        setMargin(textView, 0, 0, 0, 0);

        return textView;
    }

    protected TextView createSingleLineTextView(Typeface typeface, float textSizePx, int color,
                                                boolean includeFontPadding) {
        TextView textView = new TextView(getContext());
        textView.setIncludeFontPadding(includeFontPadding);
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textView.setTextColor(color);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(createDefaultLayoutParams());
        setMargin(textView, 0, 0, 0, 0);

        return textView;
    }

    protected void setTextSizeInSP(TextView textView, int textSizeSpInPx) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSpInPx);
    }

    protected void setTextSizeInDIP(TextView textView, int textSizeDipInPx) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDipInPx);
    }

    protected void setTextSizeInPX(TextView textView, float textSizePxInPx) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePxInPx);
    }

    protected void setTextViewPositionInPX(TextView textView, float xInPx, float yInPx) {
        Paint paint = textView.getPaint();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

        textView.setX(xInPx);
        // metrics.top is negative, so the view is lifted by the font's top extent and lowered by
        // one text size. With text size 30 and top -33, Y is yInPx - 3.
        textView.setY(metrics.top + textView.getTextSize() + yInPx);
    }

}
