/*
 * Draws one frame of a radar loop, centred, with a time label: frame 0 shows "NOW" and frame n
 * shows "-(n*6)" above "MIN". The caller sets the frame with setAnimationFrame, which asks the
 * listener for a redraw. Each draw recycles the last bitmap and decodes the current frame again
 * from drawables. destroy frees the last bitmap, and after it draw paints nothing of its own.
 */
package mobi.cylerix.instaweather.watchface.widget.radar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.view.CanvasView;

public class AnimatedRadarFrameView extends CanvasView {

    /**
     * This is the highest frame index getBitmap will load, so frames 0 to 6 are valid, which is
     * seven images.
     */
    private static int RADAR_ANIMATION_FRAMES = 6;

    private Paint mPaint;
    private Paint mLargeTextPaint;
    private Paint mSmallTextPaint;
    private String mNowText;
    private String mMinuteText;
    private int mLargeTextHeight;
    private int mSmallTextHeight;
    private Bitmap mBitmap;
    private int mFrame;


    public AnimatedRadarFrameView(final Context context) {
        super(context);
        // The base constructor does not call initialize, so it is called here.
        initialize();
    }

    /**
     * Setting the same frame again asks for no redraw.
     */
    public void setAnimationFrame(final int frame) {
        if (mFrame != frame) {
            mFrame = frame;
            viewNeedToInvalidate();
        }
    }

    @Override
    protected void initialize() {
        super.initialize();

        mFrame = 0;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);

        mLargeTextPaint = new Paint();
        mLargeTextPaint.setAntiAlias(true);
        mLargeTextPaint.setColor(Color.WHITE);
        mLargeTextPaint.setTextAlign(Paint.Align.CENTER);
        mLargeTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensedBold());
        // Both text sizes are set in raw pixels, so they are not scaled by density.
        mLargeTextPaint.setTextSize(16.0F);

        mSmallTextPaint = new Paint();
        mSmallTextPaint.setAntiAlias(true);
        mSmallTextPaint.setColor(Color.WHITE);
        mSmallTextPaint.setTextAlign(Paint.Align.CENTER);
        mSmallTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mSmallTextPaint.setTextSize(12.0F);

        // mNowText is only used to measure text heights; draw writes the literal "NOW".
        mNowText = getResources().getString(R.string.media_now);
        mMinuteText = "MIN";

        Rect textSize = new Rect();
        mLargeTextPaint.getTextBounds(mNowText, 0, mNowText.length(), textSize);
        mLargeTextHeight = textSize.height();
        // The small height is also measured from mNowText, which is used to place "MIN" below the
        // centre.
        mSmallTextPaint.getTextBounds(mNowText, 0, mNowText.length(), textSize);
        mSmallTextHeight = textSize.height();
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);

        if (!mIsDestroyed) {

            // This is the content size inside the padding. Its halves serve as the centre point
            // and as the radius of the fallback circle.
            final int width = getWidth() - getPaddingLeft() - getPaddingRight();
            final int height = getHeight() - getPaddingTop() - getPaddingBottom();
            final int halfWidth = width >> 1;
            final int halfHeight = height >> 1;

            if (mBitmap != null) {
                // Only one decoded frame is held at a time: the old one is recycled before the
                // next decode.
                mBitmap.recycle();
                mBitmap = null;
            }

            mBitmap = getBitmap(mFrame);

            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, halfWidth - (mBitmap.getWidth() >> 1), halfHeight - (mBitmap.getHeight() >> 1), null);
            } else {
                // When no bitmap could be decoded, a black disc with a radius of half the width is
                // drawn instead.
                canvas.drawCircle(halfWidth, halfHeight, halfWidth, mPaint);
            }

            if (mFrame == 0) {
                // The baseline is moved down by half the text height so the word sits vertically
                // centred.
                canvas.drawText("NOW", halfWidth, halfHeight + (mLargeTextHeight >> 1), mLargeTextPaint);
            } else {
                // Frame 3 draws "-18" just above the centre and "MIN" just below it.
                canvas.drawText("-" + (mFrame * 6), halfWidth, halfHeight - 1, mLargeTextPaint);
                canvas.drawText(mMinuteText, halfWidth, halfHeight + mSmallTextHeight + 1, mSmallTextPaint);
            }
        }
    }

    private Bitmap getBitmap(int frame) {
        Bitmap bitmap = null;
        final Resources resources = getContext().getResources();

        // Out-of-range frames are clamped: frame 9 loads image 6, but draw still labels it "-54".
        if (frame < 0) {
            frame = 0;
        } else if (frame > RADAR_ANIMATION_FRAMES) {
            frame = RADAR_ANIMATION_FRAMES;
        }

        try {
            bitmap = BitmapFactory.decodeResource(resources, resources.getIdentifier("animated_radar_frame_" + frame, "drawable", getContext().getPackageName()));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void destroy() {
        // The base destroy sets mIsDestroyed, which stops draw from decoding a new bitmap after
        // this one is recycled.
        super.destroy();

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
