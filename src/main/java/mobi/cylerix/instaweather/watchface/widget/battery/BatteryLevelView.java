/*
 * Draws a battery gauge on a canvas, with an optional percent label to the left or right of it.
 * The gauge is an outline bitmap with a fill cut to the charge level, or a single status icon when
 * the level is unknown, at or below ten percent, or nearly full. setBatteryLevel stores the level
 * as a fraction. When animation is on, a ValueAnimator steps the level over one second, and each
 * step rebuilds the label and asks for a redraw. onMeasure widens the view by the label width, so
 * a change in label length triggers a new layout. Subclasses change the artwork through the
 * resource id hooks and initialize.
 */
package mobi.cylerix.instaweather.watchface.widget.battery;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.animation.DecelerateInterpolator;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

public class BatteryLevelView extends CanvasView {

    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;

    /**
     * Label color used whenever the level counts as empty, in place of any tint.
     */
    public static final int BATTERY_ALERT_COLOR = 0xFFFF3831;

    /**
     * Marks a level that has not been reported; real levels are fractions where 1 is full.
     * Drawing, measuring and label checks compare against this exact value.
     */
    public static final float BATTERY_UNKNOWN = -1.0f;

    protected ValueAnimator mBatteryLevelAnimator;
    protected Bitmap mBatteryBackgroundBitmap;
    protected Bitmap mBatteryLevelBitmap;
    protected Bitmap mBatteryStatusBitmap;
    /**
     * Fraction of charge, for example 0.42 for 42%, or BATTERY_UNKNOWN; during an animation it
     * holds the in-between value.
     */
    protected float mBatteryLevel = BATTERY_UNKNOWN;
    protected int mPadding;
    protected Rect mBounds;
    /**
     * Reused by draw, which rewrites their edges on each frame to cut the fill bitmap to the
     * level.
     */
    protected Rect mSource;
    protected Rect mDestination;
    protected Paint mTextPaint;
    protected Paint mBitmapPaint;
    protected boolean mCanAnimate = false;
    protected int mBatteryBackgroundWidth;
    protected int mBatteryBackgroundHeight;
    protected int mBatteryLevelWidth;
    protected int mBatteryLevelHeight;
    protected boolean mCanShowNumericValue = false;
    protected int mNumericValuePosition = POSITION_RIGHT;
    /**
     * Its character count is cached in mBatteryLevelLabelLength, so layout is requested only when
     * the count changes, for example from "100%" to "99%".
     */
    protected String mBatteryLevelLabel = "100%";
    protected int mBatteryLevelLabelLength;
    /**
     * Together with mTintColor, decides whether bitmaps pass through mBitmapPaint's color filter
     * and which color the label gets.
     */
    protected boolean mHasTint = false;

    protected int mTintColor;

    private int mIconWidth;
    private int mIconHeight;
    private int mTextSize;

    /**
     * The sizes are stored before initialize runs, because initialize renders the bitmaps at that
     * size and subclass overrides run inside this call.
     */
    public BatteryLevelView(Context context, int iconWidth, int iconHeight, int textSize) {
        super(context);
        mIconWidth = iconWidth;
        mIconHeight = iconHeight;
        mTextSize = textSize;
        initialize();
    }

    /**
     * Clears only the flag, so mTintColor and the filter stay; the next draw uses white text and
     * unfiltered bitmaps.
     */
    public void removeTint() {
        mHasTint = false;
        viewNeedToInvalidate();

    }

    /**
     * Colors the label at once, then sets an SRC_ATOP filter that paints the color over each
     * bitmap's opaque pixels. A color of -1, which is Color.WHITE, turns tinting off instead. The
     * filter and redraw happen only when the color differs from mTintColor.
     */
    public void setTint(int color) {
        if (mBitmapPaint == null) {
            mBitmapPaint = new Paint();
        }
        if (mTextPaint != null) {
            mTextPaint.setColor(color);
        }
        mHasTint = color != -1;
        if (mBitmapPaint != null && mHasTint && mTintColor != color) {
            mTintColor = color;
            mBitmapPaint.setColor(color);
            mBitmapPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            viewNeedToInvalidate();
        }
    }

    @Override
    public void destroy() {
        // Cancels the animator and drops its listeners so no further step writes to this view,
        // then releases the bitmap references.
        super.destroy();
        if (mBatteryLevelAnimator != null) {
            mBatteryLevelAnimator.cancel();
            mBatteryLevelAnimator.removeAllUpdateListeners();
            mBatteryLevelAnimator = null;
        }
        if (mBatteryBackgroundBitmap != null) {
            mBatteryBackgroundBitmap = null;
        }
        if (mBatteryLevelBitmap != null) {
            mBatteryLevelBitmap = null;
        }
        if (mBatteryStatusBitmap != null) {
            mBatteryStatusBitmap = null;
        }
        mSource = null;
    }

    /**
     * Subclass hooks for artwork. The background and level ids are read once in initialize, and
     * the empty, unknown and full ids are read on each draw.
     */
    protected int getBatteryBackgroundResourceId() {
        return R.drawable.watch_battery_empty;
    }

    protected int getBatteryLevelResourceId() {
        return R.drawable.watch_battery_full;
    }

    protected int getBatteryLevelEmptyResourceId() {
        return R.drawable.watch_battery_alert;
    }

    protected int getBatteryUnknownResourceId() {
        return R.drawable.watch_battery_full;
    }

    protected int getBatteryFullResourceId() {
        return R.drawable.watch_battery_full;
    }

    public void setDefaultTypeface() {
        if (mTextPaint != null) {
            mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        }
    }

    public void setTypeface(Typeface typeface) {
        if (mTextPaint != null) {
            mTextPaint.setTypeface(typeface);
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Gap between icon and label; it is zero here, so the two touch.
        mPadding = toPxFromDp(0);
        mBounds = new Rect();
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mTextPaint.setTextSize(mTextSize);

        mBatteryBackgroundBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), getBatteryBackgroundResourceId(), mIconWidth, mIconHeight);
        mBatteryLevelBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), getBatteryLevelResourceId(), mIconWidth, mIconHeight);
        mBatteryLevelWidth = mBatteryLevelBitmap.getWidth();
        mBatteryLevelHeight = mBatteryLevelBitmap.getHeight();
        mBatteryBackgroundWidth = mBatteryBackgroundBitmap.getWidth();
        mBatteryBackgroundHeight = mBatteryBackgroundBitmap.getHeight();
        // Both rectangles start at the full fill bitmap size; draw later moves their tops and the
        // destination's sides.
        mSource = new Rect(0, 0, mBatteryLevelWidth, mBatteryLevelHeight);
        mDestination = new Rect(0, 0, mBatteryLevelWidth, mBatteryLevelHeight);
        // Matches the starting "100%" label, which has four characters.
        mBatteryLevelLabelLength = mBatteryLevelLabel.length();
    }

    public void canShowNumericValue(final boolean canShowNumericValue) {
        // A call with the current value is ignored; otherwise the measured width changes, hence
        // the layout request.
        if (mCanShowNumericValue != canShowNumericValue) {
            mCanShowNumericValue = canShowNumericValue;
            requestLayout();
            viewNeedToInvalidate();
        }
    }

    public void setNumericValuePosition(int numericValuePosition) {
        if (mNumericValuePosition != numericValuePosition) {
            mNumericValuePosition = numericValuePosition;
            requestLayout();
            viewNeedToInvalidate();
        }
    }

    public void setCanAnimate(final boolean canAnimate) {
        mCanAnimate = canAnimate;
    }

    /**
     * Any running animation is cancelled first so that two animators never write mBatteryLevel at
     * once.
     */
    public void setBatteryLevel(float batteryLevel) {
        if (mBatteryLevelAnimator != null) {
            mBatteryLevelAnimator.cancel();
        }
        if (mCanAnimate) {
            // An unknown start is treated as full, so the first animated reading sweeps down from
            // 100%.
            if (mBatteryLevel == BATTERY_UNKNOWN) {
                mBatteryLevel = 1;
            }
            if (mBatteryLevel != batteryLevel) {
                // Eases from the current value to the new one over 1000 ms. Each step rounds to a
                // whole percent, so 0.426 shows "43%".
                mBatteryLevelAnimator = ValueAnimator.ofFloat(mBatteryLevel, batteryLevel);
                mBatteryLevelAnimator.setDuration(1000L);
                mBatteryLevelAnimator.setInterpolator(new DecelerateInterpolator());
                mBatteryLevelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mBatteryLevel = (float) animation.getAnimatedValue();
                        mBatteryLevelLabel = Math.round(mBatteryLevel * 100) + "%";
                        if (mCanShowNumericValue) {
                            final int length = mBatteryLevelLabel.length();
                            // The label length changed, for example from "100%" to "99%", so
                            // onMeasure must run again.
                            if (mBatteryLevelLabelLength != length) {
                                mBatteryLevelLabelLength = length;
                                requestLayout();
                            }
                        }
                        viewNeedToInvalidate();
                    }
                });
                mBatteryLevelAnimator.start();
            }
            else {
                // The value is unchanged, so there is no animation: the label is refreshed and the
                // view redrawn.
                mBatteryLevel = batteryLevel;
                mBatteryLevelLabel = Math.round(mBatteryLevel * 100) + "%";
                if (mCanShowNumericValue) {
                    final int length = mBatteryLevelLabel.length();
                    if (mBatteryLevelLabelLength != length) {
                        mBatteryLevelLabelLength = length;
                        requestLayout();
                    }
                }
                viewNeedToInvalidate();
            }
        }
        else {
            // Without animation the level applies at once.
            mBatteryLevel = batteryLevel;
            mBatteryLevelLabel = Math.round(mBatteryLevel * 100) + "%";
            if (mCanShowNumericValue) {
                final int length = mBatteryLevelLabel.length();
                if (mBatteryLevelLabelLength != length) {
                    mBatteryLevelLabelLength = length;
                    requestLayout();
                }
            }
            // onMeasure leaves the label out when the level is unknown, so the view is measured
            // and laid out again at icon width.
            if (isBatteryUnknown()) {
                measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
                requestLayout();
            }
            viewNeedToInvalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Paints left to right, moving leftOffset past each part: the left label, then one icon
        // form, then the right label.
        super.draw(canvas);
        if (!mIsDestroyed) {
            // Also true for an unknown level, but its label is never drawn.
            if (isBatteryEmpty()) {
                mTextPaint.setColor(BATTERY_ALERT_COLOR);
            }
            else {
                mTextPaint.setColor(mHasTint ? mTintColor : Color.WHITE);
            }
            int leftOffset = 0;
            if (mCanShowNumericValue) {
                mTextPaint.getTextBounds(mBatteryLevelLabel, 0, mBatteryLevelLabel.length(), mBounds);
                if (mNumericValuePosition == POSITION_LEFT && !isBatteryUnknown()) {
                    // Centers the text on the icon: with height 20, ascent -10 and descent 3, y is
                    // 10 + 3.5 = 13.5.
                    canvas.drawText(mBatteryLevelLabel, -2, (mBatteryBackgroundHeight) * 0.5f - (mTextPaint.descent() + mTextPaint.ascent()) * 0.5f, mTextPaint);
                    leftOffset += mBounds.width() + mPadding;
                }
            }
            // Unknown is tested before empty, because -1 also passes the <= 0.1 test.
            if (mBatteryLevel == BATTERY_UNKNOWN) {
                mBatteryStatusBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), getBatteryUnknownResourceId(), mIconWidth, mIconHeight);
                canvas.drawBitmap(mBatteryStatusBitmap, leftOffset, 0, !mHasTint ? null : mBitmapPaint);
                leftOffset += mBatteryBackgroundWidth;
            }
            else if (isBatteryEmpty()) {
                // draw indicator
                mBatteryStatusBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), getBatteryLevelEmptyResourceId(), mIconWidth, mIconHeight);
                // Drawn with no paint, so the alert artwork keeps its own colors under any tint.
                canvas.drawBitmap(mBatteryStatusBitmap, leftOffset, 0, null);
                leftOffset += mBatteryBackgroundWidth + mPadding;
            }
            else if (mBatteryLevel >= 0.99f) {
                // draw indicator
                mBatteryStatusBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), getBatteryFullResourceId(), mIconWidth, mIconHeight);
                // At 0.99 or more the full icon replaces the cut fill.
                canvas.drawBitmap(mBatteryStatusBitmap, leftOffset, 0, mHasTint ? mBitmapPaint : null);
                leftOffset += mBatteryBackgroundWidth + mPadding;
            }
            else {

                // draw background
                canvas.drawBitmap(mBatteryBackgroundBitmap, leftOffset, 0, !mHasTint ? null : mBitmapPaint);
                // Keeps the bottom share of the fill bitmap: with height 40 and level 0.55, (int)
                // 22 rows remain, so top becomes 18.
                mSource.top = mBatteryLevelHeight - (int) (mBatteryLevel * mBatteryLevelHeight);
                // draw progress
                mDestination.left = leftOffset;
                mDestination.right = mDestination.left + mBatteryBackgroundWidth;
                // The destination is bottom-aligned to the outline, 22 rows high in that example,
                // and spans the outline's width.
                mDestination.top = mBatteryBackgroundHeight - (int) (mBatteryLevel * mBatteryLevelHeight);
                mDestination.bottom = mBatteryBackgroundHeight;
                canvas.drawBitmap(mBatteryLevelBitmap, mSource, mDestination, mHasTint ? mBitmapPaint : null);

                leftOffset += mBatteryBackgroundWidth + mPadding;
            }
            if (mCanShowNumericValue) {
                if (mNumericValuePosition == POSITION_RIGHT && !isBatteryUnknown()) {
                    // The right label starts where the icon ended.
                    canvas.drawText(mBatteryLevelLabel, leftOffset, (mBatteryBackgroundHeight) * 0.5f - (mTextPaint.descent() + mTextPaint.ascent()) * 0.5f, mTextPaint);
                }
            }
        }
    }

    protected boolean isBatteryEmpty() {
        // Covers BATTERY_UNKNOWN too, since -1 is below 0.1.
        return mBatteryLevel <= 0.1f;
    }

    protected boolean isBatteryUnknown() {
        return mBatteryLevel == BATTERY_UNKNOWN;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Width is icon plus label plus padding when a known level shows its label, otherwise the
        // icon alone, and height is the outline's. The current label text sets the label width, so
        // "9%" measures narrower than "100%".
        super.onMeasure(widthSpec, heightSpec);
        if (mCanShowNumericValue && !isBatteryUnknown()) {
            if (mBatteryLevelLabel == null) {
                mTextPaint.getTextBounds("100%", 0, 4, mBounds);
            }
            else {
                mTextPaint.getTextBounds(mBatteryLevelLabel, 0, mBatteryLevelLabel.length(), mBounds);
            }
            setMeasuredDimension(mBatteryBackgroundBitmap.getWidth() + mBounds.width() + mPadding, mBatteryBackgroundBitmap.getHeight());
            viewNeedToLayout();
        }
        else {
            setMeasuredDimension(mBatteryBackgroundBitmap.getWidth(), mBatteryBackgroundBitmap.getHeight());
            viewNeedToLayout();
        }

    }

    public void isTextAntiAliased(boolean antiAliased) {
        if (mTextPaint != null) {
            mTextPaint.setAntiAlias(antiAliased);
        }
    }
}
