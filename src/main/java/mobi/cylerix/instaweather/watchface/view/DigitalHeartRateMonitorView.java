/*
 * Draws a heart rate reading for a digital watch face as a heart icon plus the numeric value.
 * setHeartResources fills the inherited bitmap fields from vector drawables at mIconSize. draw
 * reads inherited state (value, accuracy, ambient flag, matrix, paints, alignment string) to pick
 * an icon, notify the listener and place the text. setTint changes the text colour and the bitmap
 * paint's tint between draw passes.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;

public class DigitalHeartRateMonitorView extends HeartRateMonitorView {

    public DigitalHeartRateMonitorView(Context context, int iconSize, float textSize, String textAlignment, @ColorInt int tintColor) {
        super(context, iconSize, textSize, textAlignment, tintColor);
    }

    @Override
    protected void setHeartResources() {
        Context context = getContext();

        // Every zone field gets the same heart drawable, so whichever zone bitmap is selected, the
        // same picture is drawn at mIconSize by mIconSize pixels.
        mHeartRateZone1Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart, mIconSize, mIconSize);
        mHeartRateZone2Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart, mIconSize, mIconSize);
        mHeartRateZone3Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart, mIconSize, mIconSize);
        mHeartRateZone4Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart, mIconSize, mIconSize);
        mHeartRateZone5Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart, mIconSize, mIconSize);

        // Ambient and measuring states each get their own drawable.
        mHeartRateAmbientBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_ambient, mIconSize, mIconSize);
        mHeartRateAmbientNoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_ambient_no_accuracy, mIconSize, mIconSize);
        mHeartRateMeasureBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.icon_heart_rate_measure, mIconSize, mIconSize);

        // The low-accuracy counterparts likewise share one drawable across all five zones.
        mHeartRateZone1NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone2NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone3NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone4NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone5NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart_no_accuracy, mIconSize, mIconSize);
    }

    public void setTint(@ColorInt int tintColor) {
        // The colour is stored even when the paint is still null, because the right and bottom
        // alignments in draw reapply mTextColor on every pass.
        mTextColor = tintColor;

        if (mTextPaint != null)
            mTextPaint.setColor(mTextColor);

        // The bitmap paint is re-tinted only when its current colour differs from the new tint.
        if (mBitmapPaint != null && mBitmapPaint.getColor() != mTextColor)
            setPaintTint(mBitmapPaint, mTextColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // The superclass draws first, so the icon and text here paint over its output.
        super.draw(canvas);

        // Once destroyed, nothing further is drawn.
        if (!mIsDestroyed) {

            if (mIsInAmbientMode) {
                // In ambient mode a zero reading draws nothing more. Otherwise the matrix is reset
                // to unit scale with no offset, so the icon sits at the view's origin.
                if (mValue == 0)
                    return;

                mMatrix.setScale(1, 1);
                mMatrix.postTranslate(0, 0);
            }

            // A zero value uses the zone bitmap whatever the accuracy. Any other value needs
            // accuracy of at least 2 for the zone bitmap. For example, value 72 with accuracy 1
            // takes the no-accuracy bitmap.
            if (mValue == 0) {
                canvas.drawBitmap(getHeartRateZoneBitmap(mValue), mMatrix, mBitmapPaint);
            } else if (mAccuracy >= 2) {
                canvas.drawBitmap(getHeartRateZoneBitmap(mValue), mMatrix, mBitmapPaint);
            } else {
                canvas.drawBitmap(getHeartRateZoneNoAccuracyBitmap(mValue), mMatrix, mBitmapPaint);
            }

            // The listener is called on each draw pass with the zone derived from the current
            // value.
            if (mIHeartRateListener != null)
                mIHeartRateListener.onHeartRateZoneChange(getHeartRateZone(mValue));

            if (mValue != 0) {
                String text = String.valueOf(mValue);
                mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
                // Centres the glyph box vertically on mCenterY. For example, with bounds top -30
                // and bottom 2, the height is 32 and the offset is 16 - 2 = 14, so the text spans
                // mCenterY-16 to mCenterY+16.
                float textBaseline = mCenterY + (mBounds.height() / 2.0F - mBounds.bottom);

                // An alignment string other than these three draws no text.
                if (mTextAlign.equals("center")) {
                    // This branch keeps the paint's current colour, which setTint maintains.
                    mTextPaint.setTextAlign(Paint.Align.CENTER);

                    // Every path here draws the same text at the same point.
                    if (mCanAnimate) {
                        canvas.drawText(text, mCenterX, textBaseline, mTextPaint);
                    } else {
                        if (!mIsStarted) {
                            canvas.drawText(text, mCenterX, textBaseline, mTextPaint);
                        } else {
                            canvas.drawText(text, mCenterX, textBaseline, mTextPaint);
                        }
                    }
                } else if (mTextAlign.equals("right")) {
                    mTextPaint.setColor(mTextColor);
                    // Left-aligned at mWidth + PADDING, the number starts just past the view's
                    // width.
                    mTextPaint.setTextAlign(Paint.Align.LEFT);

                    if (mCanAnimate) {
                        canvas.drawText(text, mWidth + PADDING, textBaseline, mTextPaint);
                    } else {
                        if (!mIsStarted) {
                            canvas.drawText(text, mWidth + PADDING, textBaseline, mTextPaint);
                        } else {
                            canvas.drawText(text, mWidth + PADDING, textBaseline, mTextPaint);
                        }
                    }
                } else if (mTextAlign.equals("bottom")) {
                    mTextPaint.setColor(mTextColor);
                    mTextPaint.setTextAlign(Paint.Align.CENTER);

                    if (mCanAnimate) {
                        // The baseline sits one text height plus PADDING below mHeight, placing
                        // the number under the icon.
                        canvas.drawText(text, mCenterX, mHeight + mBounds.height() + PADDING, mTextPaint);
                    } else {
                        if (!mIsStarted) {
                            canvas.drawText(text, mCenterX, mHeight + mBounds.height() + PADDING, mTextPaint);
                        } else {
                            canvas.drawText(text, mCenterX, mHeight + mBounds.height() + PADDING, mTextPaint);
                        }
                    }
                }
            }

            // Drawn last at the origin, so the measuring bitmap lies on top of the icon and text.
            if (!mCanAnimate && mIsStarted) {
                canvas.drawBitmap(mHeartRateMeasureBitmap, 0, 0, mBitmapPaint);
            }
        }
    }
}
