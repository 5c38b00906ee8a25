/*
 * Draws a digital-style heart-rate indicator on top of the base heart-rate view. It loads one
 * heart drawable for every zone and a second for every zone without accuracy, along with ambient
 * and measuring icons, all at mIconSize. Each draw runs the base draw first, then paints the heart
 * bitmap chosen by value and accuracy, and reports the zone to the listener. It then writes the
 * numeric value at a position picked by mTextAlign. Finally, it overlays the measuring icon while
 * a measurement is started but animation is off.
 */
package mobi.cylerix.instaweather.watchface.widget.fitness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;

public class DigitalHeartRateMonitorView extends HeartRateMonitorView {

    public DigitalHeartRateMonitorView(Context context, int size, float strokeWidth,
                                       String textAlign, @ColorInt int textColor) {
        super(context, size, strokeWidth, textAlign, textColor);
    }

    @Override
    protected void setHeartResources() {
        Context context = getContext();

        // All five zones load the same drawable, so the zone chosen by value does not change the
        // heart's look in this style.
        mHeartRateZone1Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart,
                mIconSize, mIconSize);
        mHeartRateZone2Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart,
                mIconSize, mIconSize);
        mHeartRateZone3Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart,
                mIconSize, mIconSize);
        mHeartRateZone4Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart,
                mIconSize, mIconSize);
        mHeartRateZone5Bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context, R.drawable.ic_iw_digital_heart,
                mIconSize, mIconSize);
        mHeartRateAmbientBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context,
                R.drawable.icon_heart_rate_ambient, mIconSize, mIconSize);
        mHeartRateAmbientNoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context,
                R.drawable.icon_heart_rate_ambient_no_accuracy, mIconSize, mIconSize);
        mHeartRateMeasureBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(context,
                R.drawable.icon_heart_rate_measure, mIconSize, mIconSize);

        // The no-accuracy bitmaps also share a single drawable across all five zones.
        mHeartRateZone1NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(
                context, R.drawable.ic_iw_digital_heart_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone2NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(
                context, R.drawable.ic_iw_digital_heart_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone3NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(
                context, R.drawable.ic_iw_digital_heart_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone4NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(
                context, R.drawable.ic_iw_digital_heart_no_accuracy, mIconSize, mIconSize);
        mHeartRateZone5NoAccuracyBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(
                context, R.drawable.ic_iw_digital_heart_no_accuracy, mIconSize, mIconSize);
    }

    /**
     * The colour is stored in mTextColor for later draws. The bitmap tint is reapplied only when
     * the paint's colour differs from the new one.
     */
    public void setTint(@ColorInt int color) {
        mTextColor = color;

        if (mTextPaint != null)
            mTextPaint.setColor(color);
        if (mBitmapPaint != null && mBitmapPaint.getColor() != color)
            setPaintTint(mBitmapPaint, color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The base draw always runs first; a destroyed view adds nothing more.
        if (mIsDestroyed)
            return;

        // In ambient mode a zero value draws nothing further. Otherwise the matrix is reset to
        // identity (scale 1, translate 0), so the heart is drawn unscaled at the origin.
        if (mIsInAmbientMode) {
            if (mValue == 0)
                return;

            mMatrix.setScale(1.0f, 1.0f);
            mMatrix.postTranslate(0.0f, 0.0f);
        }

        // A zero value always uses the zone bitmap. An accuracy of 2 or more also uses it, while
        // lower accuracy uses the no-accuracy variant; for example, value 72 with accuracy 1 takes
        // the no-accuracy bitmap.
        if (mValue == 0)
            canvas.drawBitmap(getHeartRateZoneBitmap(mValue), mMatrix, mBitmapPaint);
        else if (mAccuracy >= 2)
            canvas.drawBitmap(getHeartRateZoneBitmap(mValue), mMatrix, mBitmapPaint);
        else
            canvas.drawBitmap(getHeartRateZoneNoAccuracyBitmap(mValue), mMatrix, mBitmapPaint);

        // The listener is called on every frame drawn, not only when the zone changes.
        if (mIHeartRateListener != null)
            mIHeartRateListener.onHeartRateZoneChange(getHeartRateZone(mValue));

        String text;

        // No number is shown for a zero value.
        if (mValue != 0) {
            text = String.valueOf(mValue);

            mTextPaint.getTextBounds(text, 0, text.length(), mBounds);

            // The baseline is shifted so the glyph bounds sit centred on mCenterY. For example,
            // top -30 and bottom 2 give height 32, so textY = mCenterY + 16 - 2 = mCenterY + 14.
            final float textY = mCenterY + (mBounds.height() / 2.0f - mBounds.bottom);
            // Any mTextAlign value other than center, right or bottom draws no text. Unlike the
            // other two branches, "center" keeps the paint's current colour instead of resetting
            // it to mTextColor.
            if (mTextAlign.equals("center")) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);

                // Every state draws the same text at the same point.
                if (mCanAnimate) {
                    canvas.drawText(text, mCenterX, textY, mTextPaint);
                }
                else if (!mIsStarted) {
                    canvas.drawText(text, mCenterX, textY, mTextPaint);
                }
                else {
                    canvas.drawText(text, mCenterX, textY, mTextPaint);
                }
            }
            else if (mTextAlign.equals("right")) {
                mTextPaint.setColor(mTextColor);
                mTextPaint.setTextAlign(Paint.Align.LEFT);

                if (mCanAnimate) {
                    // The text is left-aligned and starts PADDING pixels past the right edge given
                    // by mWidth.
                    canvas.drawText(text, mWidth + PADDING, textY, mTextPaint);
                }
                else if (!mIsStarted) {
                    canvas.drawText(text, mWidth + PADDING, textY, mTextPaint);
                }
                else {
                    canvas.drawText(text, mWidth + PADDING, textY, mTextPaint);
                }
            }
            else if (mTextAlign.equals("bottom")) {
                mTextPaint.setColor(mTextColor);
                mTextPaint.setTextAlign(Paint.Align.CENTER);

                if (mCanAnimate) {
                    // The baseline sits below mHeight by the text height plus PADDING, which
                    // places the number under the heart.
                    canvas.drawText(text, mCenterX, mHeight + mBounds.height() + PADDING, mTextPaint);
                }
                else if (!mIsStarted) {
                    canvas.drawText(text, mCenterX, mHeight + mBounds.height() + PADDING, mTextPaint);
                }
                else {
                    canvas.drawText(text, mCenterX, mHeight + mBounds.height() + PADDING, mTextPaint);
                }
            }
        }

        // The measuring icon is drawn last, at the origin, so it covers the heart while a
        // measurement runs without animation.
        if (!mCanAnimate && mIsStarted) {
            canvas.drawBitmap(
                    mHeartRateMeasureBitmap,
                    0.0f,
                    0.0f,
                    mBitmapPaint
            );
        }
    }

}
