package mobi.cylerix.instaweather.watchface.widget.fitness;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.Constants;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

public class HeartRateMonitorView extends CanvasView {

    public interface IHeartRate {

        /**
         * Called from draw with 0 when there is no value, otherwise with 1 to 5.
         */
        void onHeartRateZoneChange(int zone);
    }

    // region constants

    public static final String TEXT_ALIGN_CENTER = "center";
    public static final String TEXT_ALIGN_RIGHT = "right";
    public static final String TEXT_ALIGN_BOTTOM = "bottom";
    public static final int PADDING = CanvasView.PADDING_2_DP;
    /**
     * The lower bound of the pulse when a measurement starts.
     */
    public static final float MIN_SCALE = 0.65f;
    public static final float MAX_SCALE = 1.0f;

    // endregion

    // region variables

    protected IHeartRate mIHeartRateListener;
    protected int mIconSize;
    protected float mTextSize;
    protected int mTextColor;
    protected Matrix mMatrix;
    protected Paint mTextPaint;
    protected int mWidth;
    protected int mHeight;
    protected Rect mBounds;
    protected boolean mIsInAmbientMode = false;
    protected float mScale = MAX_SCALE;
    protected Bitmap mHeartRateZone1Bitmap;
    protected Bitmap mHeartRateZone2Bitmap;
    protected Bitmap mHeartRateZone3Bitmap;
    protected Bitmap mHeartRateZone4Bitmap;
    protected Bitmap mHeartRateZone5Bitmap;
    protected Bitmap mHeartRateAmbientBitmap;
    protected Bitmap mHeartRateAmbientNoAccuracyBitmap;
    protected Bitmap mHeartRateMeasureBitmap;
    protected Bitmap mHeartRateZone1NoAccuracyBitmap;
    protected Bitmap mHeartRateZone2NoAccuracyBitmap;
    protected Bitmap mHeartRateZone3NoAccuracyBitmap;
    protected Bitmap mHeartRateZone4NoAccuracyBitmap;
    protected Bitmap mHeartRateZone5NoAccuracyBitmap;
    protected Paint mColorBitmapPaint;
    protected Paint mBitmapPaint;
    protected Paint mBackgroundPaint;
    protected boolean mIsRedrawNeeded = false;
    protected ValueAnimator mScaleAnimator;
    protected boolean mIsStarted = false;
    /**
     * 500 ms equals the zone 1 duration from setValue's formula.
     */
    protected long mAnimationDuration = 500l;
    protected boolean mCanUseSameActiveModeInAmbientMode = false;
    protected String mTextAlign = TEXT_ALIGN_CENTER;
    protected int mLabelLength = 0;

    protected int mAccuracy;
    protected int mHRmax;
    protected int mHeartRateZoneMaxI;
    protected int mHeartRateZoneMaxII;
    protected int mHeartRateZoneMaxIII;
    protected int mHeartRateZoneMaxIV;
    protected int mValue;
    protected boolean mIsAborted;
    protected boolean mIsCompleted;
    protected int mCenterX;
    protected int mCenterY;
    protected boolean mCanAnimate;

    // endregion

    // region constructor

    public HeartRateMonitorView(Context context, int iconSize, float textSize, String textAlign, @ColorInt int textColor) {
        super(context);
        mIconSize = iconSize;
        mTextSize = textSize;
        mTextAlign = textAlign;
        mTextColor = textColor;
        initialize();
    }

    // endregion

    // region public methods

    /**
     * Register heart rate listener to handle heart rate zone change
     * @param listener the listener to register
     */

    public void setHeartRateListener(IHeartRate listener) {
        mIHeartRateListener = listener;
    }

    /**
     * Set the user maximum heart rate
     * @param hRmax the maximum heart rate
     */

    public void setHRmax(int hRmax) {
        mHRmax = hRmax;
        // set heart rate zone max values
        mHeartRateZoneMaxI = Constants.getHeartRateZoneMaxI(mHRmax);
        mHeartRateZoneMaxII = Constants.getHeartRateZoneMaxII(mHRmax);
        mHeartRateZoneMaxIII = Constants.getHeartRateZoneMaxIII(mHRmax);
        mHeartRateZoneMaxIV = Constants.getHeartRateZoneMaxIV(mHRmax);
    }

    // endregion

    // region CanvasView methods

    /**
     * Initialize entities
     */

    @Override
    protected void initialize() {
        super.initialize();
        mBounds = new Rect();
        mMatrix = new Matrix();
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alignment is set again in draw for each mode, so this is only the starting value.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mTextPaint.setTextSize(mTextSize);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(Color.BLACK);
        // An alpha of 32 out of 255 gives a faint black fill.
        mBackgroundPaint.setAlpha(32);
        mColorBitmapPaint = new Paint();
        mColorBitmapPaint.setFilterBitmap(true);
        mColorBitmapPaint.setDither(true);
        mBitmapPaint = new Paint();
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setDither(true);
        setHeartResources();
        // The view size comes from the zone 1 bitmap. Every bitmap is built at mIconSize square,
        // so setHeartResources must run first.
        mWidth = mHeartRateZone1Bitmap.getWidth();
        mHeight = mHeartRateZone1Bitmap.getHeight();
        // Half of the size, rounded down, for example 49 >> 1 = 24.
        mCenterX = mWidth >> 1;
        mCenterY = mHeight >> 1;
        mValue = 0;
    }

    /**
     * Set heart rate bitmaps
     */

    protected void setHeartResources() {
        Context context = getContext();
        // set heart rate zones bitmaps
        mHeartRateZone1Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_zone_1, mIconSize, mIconSize);
        mHeartRateZone2Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_zone_2, mIconSize, mIconSize);
        mHeartRateZone3Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_zone_3, mIconSize, mIconSize);
        mHeartRateZone4Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_zone_4, mIconSize, mIconSize);
        mHeartRateZone5Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_zone_5, mIconSize, mIconSize);
        mHeartRateAmbientBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_ambient, mIconSize, mIconSize);
        mHeartRateAmbientNoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_ambient_no_accuracy, mIconSize, mIconSize);
        mHeartRateMeasureBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_measure, mIconSize, mIconSize);
        mHeartRateZone1NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_zone_1_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone2NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_zone_2_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone3NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_zone_3_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone4NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_zone_4_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone5NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_zone_5_no_accuracy, mIconSize, mIconSize);
    }

    /**
     * Set the typeface to be used
     * @param typeface the typeface to be used
     */

    public void setTypeface(Typeface typeface) {
        // mTextPaint is cleared by destroy, so setters that use it check for null.
        if (mTextPaint != null) {
            mTextPaint.setTypeface(typeface);
        }
    }

    /**
     * Draw view
     * @param canvas the canvas to draw into
     */

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!mIsDestroyed) {
            if (mIsInAmbientMode) {
                // In ambient mode nothing but the superclass drawing is shown until a non-zero
                // value exists.
                if (mValue == 0) {
                    return;
                }
                // Ambient mode overwrites any animated scale, so the icon is always drawn full
                // size with no offset.
                mMatrix.setScale(MAX_SCALE, MAX_SCALE);
                mMatrix.postTranslate(0, 0);
            }
            if (mValue == 0) {
                canvas.drawBitmap(getHeartRateZoneBitmap(mValue), mMatrix, mBitmapPaint);
            } else if (mAccuracy >= 2) {
                canvas.drawBitmap(getHeartRateZoneBitmap(mValue), mMatrix, mBitmapPaint);
            } else {
                canvas.drawBitmap(getHeartRateZoneNoAccuracyBitmap(mValue), mMatrix, mBitmapPaint);
            }
            // This runs on every draw, not only when the zone changes, so the listener can receive
            // the same zone repeatedly.
            if (mIHeartRateListener != null) {
                mIHeartRateListener.onHeartRateZoneChange(getHeartRateZone(mValue));
            }
            int zoneTextColor = getHeartRateZoneTextColor(mValue);
            if (mValue != 0) {
                String text = String.valueOf(mValue);
                mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
                // Puts the vertical middle of the glyph bounds on mCenterY. For example, with
                // bounds top -20 and bottom 0 the height is 20, so the baseline is mCenterY + 10.
                float baseline = mCenterY + (mBounds.height() / 2f - mBounds.bottom);
                if (mTextAlign.equals(TEXT_ALIGN_CENTER)) {
                    mTextPaint.setColor(zoneTextColor);
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    if (mCanAnimate) {
                        canvas.drawText(text, mCenterX, baseline, mTextPaint);
                    } else if (!mIsStarted) {
                        canvas.drawText(text, mCenterX, baseline, mTextPaint);
                    } else {
                        canvas.drawText(text, mCenterX, baseline, mTextPaint);
                    }
                } else if (mTextAlign.equals(TEXT_ALIGN_RIGHT)) {
                    mTextPaint.setColor(mTextColor);
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                    if (mCanAnimate) {
                        // The text starts PADDING to the right of the icon. onMeasure adds the
                        // same text width and PADDING to the view width.
                        canvas.drawText(text, mWidth + PADDING, baseline, mTextPaint);
                    } else if (!mIsStarted) {
                        canvas.drawText(text, mWidth + PADDING, baseline, mTextPaint);
                    } else {
                        canvas.drawText(text, mWidth + PADDING, baseline, mTextPaint);
                    }
                } else if (mTextAlign.equals(TEXT_ALIGN_BOTTOM)) {
                    mTextPaint.setColor(mTextColor);
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    if (mCanAnimate) {
                        // The baseline sits below the icon by the text height plus PADDING.
                        // onMeasure adds the same amount to the view height.
                        canvas.drawText(text, mCenterX, mHeight + mBounds.height() + PADDING, mTextPaint);
                    } else if (!mIsStarted) {
                        canvas.drawText(text, mCenterX, mHeight + mBounds.height() + PADDING, mTextPaint);
                    } else {
                        canvas.drawText(text, mCenterX, mHeight + mBounds.height() + PADDING, mTextPaint);
                    }
                }
            }
            // The measuring overlay is drawn only while a measurement is running without the pulse
            // animation, tinted with the zone text color.
            if (!mCanAnimate && mIsStarted) {
                setPaintTint(mColorBitmapPaint, zoneTextColor);
                canvas.drawBitmap(mHeartRateMeasureBitmap, 0, 0, mColorBitmapPaint);
            }
        }
    }

    /**
     * Destroy entities
     */

    @Override
    public void destroy() {
        super.destroy();
        // The animator is released before mMatrix is cleared, so no update callback runs against a
        // null matrix.
        releaseScaleAnimator();
        mColorBitmapPaint = null;
        mBitmapPaint = null;
        mTextPaint = null;
        mBounds = null;
        mMatrix = null;
        if (mHeartRateZone1Bitmap != null) {
            mHeartRateZone1Bitmap.recycle();
            mHeartRateZone1Bitmap = null;
        }
        if (mHeartRateZone2Bitmap != null) {
            mHeartRateZone2Bitmap.recycle();
            mHeartRateZone2Bitmap = null;
        }
        if (mHeartRateZone3Bitmap != null) {
            mHeartRateZone3Bitmap.recycle();
            mHeartRateZone3Bitmap = null;
        }
        if (mHeartRateZone4Bitmap != null) {
            mHeartRateZone4Bitmap.recycle();
            mHeartRateZone4Bitmap = null;
        }
        if (mHeartRateZone5Bitmap != null) {
            mHeartRateZone5Bitmap.recycle();
            mHeartRateZone5Bitmap = null;
        }
        if (mHeartRateMeasureBitmap != null) {
            mHeartRateMeasureBitmap.recycle();
            mHeartRateMeasureBitmap = null;
        }
        if (mHeartRateZone1NoAccuracyBitmap != null) {
            mHeartRateZone1NoAccuracyBitmap.recycle();
            mHeartRateZone1NoAccuracyBitmap = null;
        }
        if (mHeartRateZone2NoAccuracyBitmap != null) {
            mHeartRateZone2NoAccuracyBitmap.recycle();
            mHeartRateZone2NoAccuracyBitmap = null;
        }
        if (mHeartRateZone3NoAccuracyBitmap != null) {
            mHeartRateZone3NoAccuracyBitmap.recycle();
            mHeartRateZone3NoAccuracyBitmap = null;
        }
        if (mHeartRateZone4NoAccuracyBitmap != null) {
            mHeartRateZone4NoAccuracyBitmap.recycle();
            mHeartRateZone4NoAccuracyBitmap = null;
        }
        if (mHeartRateZone5NoAccuracyBitmap != null) {
            mHeartRateZone5NoAccuracyBitmap.recycle();
            mHeartRateZone5NoAccuracyBitmap = null;
        }
        if (mHeartRateAmbientNoAccuracyBitmap != null) {
            mHeartRateAmbientNoAccuracyBitmap.recycle();
            mHeartRateAmbientNoAccuracyBitmap = null;
        }
        if (mHeartRateAmbientBitmap != null) {
            mHeartRateAmbientBitmap.recycle();
            mHeartRateAmbientBitmap = null;
        }
    }

    /**
     * Measure view to use the correct size
     * @param widthMeasureSpec the horizontal space requirements as imposed by the parent.
     * @param heightMeasureSpec the vertical space requirements as imposed by the parent.
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minWidth = mWidth;
        int minHeight = mHeight;
        // Space for text is reserved only for positive values and only for right or bottom
        // alignment. Centered text overlaps the icon and needs no extra room.
        if (mValue > 0) {
            if (mTextAlign.equals(TEXT_ALIGN_RIGHT)) {
                String text = String.valueOf(mValue);
                mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
                minWidth += mBounds.width() + PADDING;
            } else if (mTextAlign.equals(TEXT_ALIGN_BOTTOM)) {
                String text = String.valueOf(mValue);
                mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
                minHeight += mBounds.height() + PADDING;
            }
        }
        setMeasuredDimension(minWidth, minHeight);
        viewNeedToLayout();
    }

    /**
     * The system calls this when entering or exiting ambient mode.
     * @param isInAmbientMode is in ambient mode
     */

    public void onAmbientModeChanged(boolean isInAmbientMode) {
        mIsInAmbientMode = isInAmbientMode;
        // redraw canvas only once when exiting ambient mode
        if (!mIsInAmbientMode && mIsRedrawNeeded) {
            mIsRedrawNeeded = false;
            viewNeedToInvalidate();
        }
    }

    // endregion

    // region getter & setter methods

    /**
     * Set the measurement accuracy, values below 1 are clamped to 1
     * @param accuracy the accuracy measure
     */

    public void setAccuracy(int accuracy) {
        // Values of 0 or below become 1, the lowest accuracy this view tracks.
        mAccuracy = accuracy < 1 ? 1 : accuracy;
    }

    /**
     * Set the Integer value of heart rate zone
     * @param value integer value of heart rate
     */

    public void setValue(int value) {
        // The change is detected before assigning, so an unchanged value does not invalidate.
        boolean isValueChanged = mValue != value;
        mValue = value;
        int newTextLength = String.valueOf(mValue).length();
        // Remeasures only when the digit count changes, for example from 99 to 100, because the
        // right and bottom layouts size the view by the text bounds. onMeasure sets its own size,
        // so the EXACTLY specs passed here do not decide it.
        if (mLabelLength != newTextLength) {
            mLabelLength = newTextLength;
            measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
        }
        // Duration shrinks as the zone rises, (5 - zone + 1) * 100 ms: zone 1 gives 500 ms and
        // zone 5 gives 100 ms. The zone lookup never returns 0, so a value of 0 also gives 500 ms.
        mAnimationDuration = (5 - getHeartRateZoneValue(value) + 1) * 100;
        // The running pulse is paused, given the new duration and resumed, rather than rebuilt
        // from its start scale.
        if (mScaleAnimator != null) {
            mScaleAnimator.pause();
            mScaleAnimator.setDuration(mAnimationDuration);
            mScaleAnimator.resume();
        }
        if (isValueChanged) {
            viewNeedToInvalidate();
        }
    }

    /**
     * State for measurement start, reset all resources and counters
     */

    public void setMeasureStartedState() {
        mIsCompleted = false;
        mIsAborted = false;
        mIsStarted = true;
        mLabelLength = 0;
        // Clears the previous reading so draw shows no number and only the plain icon until
        // setValue is called.
        mAccuracy = 1;
        mValue = 0;
        mAnimationDuration = 500l;
        if (mCanAnimate) {
            // The pulse shrinks toward MIN_SCALE and back, repeating until the state changes.
            animateScale(MIN_SCALE, true);
        }
        viewNeedToInvalidate();
    }

    /**
     * State when measure is completed
     */

    public void setMeasureCompleteState() {
        mIsCompleted = true;
        // Unlike the start state, the last value and accuracy are kept so the final reading stays
        // visible.
        mIsAborted = false;
        mIsStarted = false;
        mAnimationDuration = 500l;
        if (mCanAnimate) {
            // Grows back to full size once, without repeating.
            animateScale(MAX_SCALE, false);
        }
    }

    /**
     * State when measurement is aborted
     */

    public void setMeasureAbortedState() {
        mIsCompleted = false;
        mIsAborted = true;
        // The value is left as it was, so the last reading stays on screen.
        mIsStarted = false;
        if (mCanAnimate) {
            animateScale(MAX_SCALE, false);
        }
    }

    // endregion

    // region protected methods

    /**
     * Set a color filter to be used to tint bitmap drawn with paint
     * @param paint the paint to be used with a bitmap
     * @param color the color to be used into the paint
     */

    protected void setPaintTint(Paint paint, int color) {
        paint.setColor(color);
        // SRC_ATOP paints the color only where the bitmap has pixels, keeping its transparency.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Clear a paint color filter
     * @param paint the paint to be cleaned from color filter
     */

    protected void clearPaintTint(Paint paint) {
        paint.setColorFilter(null);
    }

    /**
     * Animate the heart icon scale from the current scale to the given one
     * @param value the target scale
     * @param repeat true to repeat the animation back and forth indefinitely
     */

    protected void animateScale(float value, boolean repeat) {
        // Any earlier animator is released first, so only one animator writes mMatrix at a time.
        releaseScaleAnimator();
        // The animation starts from mScale, not from the scale last written into mMatrix.
        mScaleAnimator = ValueAnimator.ofFloat(mScale, value);
        mScaleAnimator.setDuration(mAnimationDuration);
        if (repeat) {
            // With REVERSE and INFINITE the icon pulses between the start scale and the target
            // until released.
            mScaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mScaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        mScaleAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        mScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                // Requests a redraw on leaving ambient mode only if the animation stopped while
                // ambient.
                mIsRedrawNeeded = mIsInAmbientMode;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                mIsRedrawNeeded = mIsInAmbientMode;
            }
        });
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                float scaledWidth = mWidth * scale;
                float scaledHeight = mHeight * scale;
                mMatrix.setScale(scale, scale);
                // Recenters the scaled icon inside the unscaled box. For example, with a width of
                // 100 and a scale of 0.65 the scaled width is 65, so it shifts by (100 - 65) * 0.5
                // = 17.5.
                mMatrix.postTranslate((mWidth - scaledWidth) * 0.5f, (mHeight - scaledHeight) * 0.5f);
                // While in ambient mode, frames only update mMatrix and do not invalidate. The end
                // and cancel callbacks then set mIsRedrawNeeded so leaving ambient mode redraws
                // once.
                if (!mIsInAmbientMode) {
                    viewNeedToInvalidate();
                }
            }
        });
        mScaleAnimator.start();
    }

    /**
     * Release the animator if it is running
     */

    protected void releaseScaleAnimator() {
        if (mScaleAnimator != null) {
            // Listeners are removed before cancel() so the cancel does not run onAnimationCancel
            // and set mIsRedrawNeeded for an animator that is being thrown away.
            mScaleAnimator.removeAllListeners();
            mScaleAnimator.removeAllUpdateListeners();
            mScaleAnimator.cancel();
            mScaleAnimator = null;
        }
    }

    /**
     * Return the bitmap resource based on heart rate zones
     * @param value integer value of heart rate
     * @return return the bitmap based on ambient mode if enabled and heart rate zone
     */

    protected Bitmap getHeartRateZoneBitmap(int value) {
        // In ambient mode the single ambient bitmap is used for every zone.
        return mIsInAmbientMode
                ? mHeartRateAmbientBitmap
                : value < mHeartRateZoneMaxI
                ? mHeartRateZone1Bitmap
                : value >= mHeartRateZoneMaxI && value < mHeartRateZoneMaxII
                        ? mHeartRateZone2Bitmap
                        : value >= mHeartRateZoneMaxII && value < mHeartRateZoneMaxIII
                                ? mHeartRateZone3Bitmap
                                : value >= mHeartRateZoneMaxIII && value < mHeartRateZoneMaxIV
                                        ? mHeartRateZone4Bitmap
                                        : mHeartRateZone5Bitmap;
    }

    /**
     * Return the heart rate zone int value
     * @param value integer value of heart rate
     * @return return the heart rate zone int value
     */

    protected int getHeartRateZone(int value) {
        // Returns 0 only for a value of 0, otherwise 1 to 5. This differs from
        // getHeartRateZoneValue, which never returns 0.
        return value == 0 ? 0 : value < mHeartRateZoneMaxI
                ? 1
                : value >= mHeartRateZoneMaxI && value < mHeartRateZoneMaxII
                        ? 2
                        : value >= mHeartRateZoneMaxII && value < mHeartRateZoneMaxIII
                                ? 3
                                : value >= mHeartRateZoneMaxIII && value < mHeartRateZoneMaxIV
                                        ? 4
                                        : 5;
    }

    /**
     * Return the bitmap resource based on heart rate zones and accuracy
     * @param value integer value of heart rate
     * @return return the bitmap based on ambient mode if enabled, accuracy and heart rate zone
     */

    protected Bitmap getHeartRateZoneNoAccuracyBitmap(int value) {
        return mIsInAmbientMode
                ? mHeartRateAmbientNoAccuracyBitmap
                : value < mHeartRateZoneMaxI
                        ? mHeartRateZone1NoAccuracyBitmap
                        : value >= mHeartRateZoneMaxI && value < mHeartRateZoneMaxII
                                ? mHeartRateZone2NoAccuracyBitmap
                                : value >= mHeartRateZoneMaxII && value < mHeartRateZoneMaxIII
                                        ? mHeartRateZone3NoAccuracyBitmap
                                        : value >= mHeartRateZoneMaxIII && value < mHeartRateZoneMaxIV
                                                ? mHeartRateZone4NoAccuracyBitmap
                                                : mHeartRateZone5NoAccuracyBitmap;
    }

    /**
     * Method does not take into account ambient mode
     * @param value integer value of heart rate
     * @return the color for the heart rate value
     */

    protected int getHeartRateZoneColor(int value) {
        return value < mHeartRateZoneMaxI
                ? 0xff01bdcf
                : value >= mHeartRateZoneMaxI && value < mHeartRateZoneMaxII
                        ? 0xff8dc63f
                        : value >= mHeartRateZoneMaxII && value < mHeartRateZoneMaxIII
                                ? 0xffffc20e
                                : value >= mHeartRateZoneMaxIII && value < mHeartRateZoneMaxIV
                                        ? 0xfff26522
                                        : 0xffed1c24;
    }

    /**
     * Return the text color for the heart rate value, black in ambient mode
     * @param value integer value of heart rate
     * @return the text color for the heart rate value
     */

    @ColorInt
    protected int getHeartRateZoneTextColor(int value) {
        // Text is black in ambient mode, and white in the top zone.
        return mIsInAmbientMode
                ? 0xff000000
                : value < mHeartRateZoneMaxI
                ? 0xff026d77
                : value >= mHeartRateZoneMaxI && value < mHeartRateZoneMaxII
                        ? 0xff436d09
                        : value >= mHeartRateZoneMaxII && value < mHeartRateZoneMaxIII
                                ? 0xff997304
                                : value >= mHeartRateZoneMaxIII && value < mHeartRateZoneMaxIV
                                        ? 0xff993506
                                        : 0xffffffff;
    }

    /**
     * Return the value for the heart rate zone as int value.
     * Highest value is fitness zone ranging from 1 to 5.
     * @param value the int value of heart rate
     * @return the value for the heart rate zone as int value
     */

    protected int getHeartRateZoneValue(int value) {
        return value < mHeartRateZoneMaxI
                ? 1
                : value >= mHeartRateZoneMaxI && value < mHeartRateZoneMaxII
                        ? 2
                        : value >= mHeartRateZoneMaxII && value < mHeartRateZoneMaxIII
                                ? 3
                                : value >= mHeartRateZoneMaxIII && value < mHeartRateZoneMaxIV
                                        ? 4
                                        : 5;
    }

    /**
     * Set to true if heart rate resource must be scaled during measurement
     * @param value true if heart rate resource must be scaled
     */

    public void canAnimate(boolean value) {
        mCanAnimate = value;
    }

    /**
     * Whether to use the same active mode while in ambient mode
     * @param value true to use the same active mode while in ambient mode
     */

    public void setCanUseSameActiveModeInAmbientMode(boolean value) {
        mCanUseSameActiveModeInAmbientMode = value;
    }

    /**
     * Set text anti alias flag
     * @param value the anti alias flag
     */

    public void isTextAntiAliased(boolean value) {
        if (mTextPaint != null) {
            mTextPaint.setAntiAlias(value);
        }
    }

    /**
     * Set the color for the heart rate text
     * @param color the color we want to apply
     */

    public void setTextColor(@ColorInt int color) {
        mTextColor = color;
    }

    /**
     * Return the integer value of heart rate
     * @return the value
     */

    public int getValue() {
        return mValue;
    }

    /**
     * Check if has valid heart rate value
     * @return true if valid heart rate value is measured
     */

    public boolean hasValue() {
        return mValue != 0;
    }

    /**
     * Set the text align for the heart rate value
     * @param value text align
     */

    public void setTextAlign(String value) {
        // A null current alignment counts as no change, so no remeasure happens.
        boolean isTextChanged = mTextAlign != null && !mTextAlign.equals(value);
        mTextAlign = value;
        if (isTextChanged) {
            measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            viewNeedToInvalidate();
        }
    }

    // endregion
}
