/*
 * Draws a complication with its content centred in the view. The constructor sizes text, icons and
 * images as fractions of mSize. initialize() gives the title and text renderers centred alignment
 * and matching side padding. Each draw paints an optional background bitmap first, then the
 * type-specific content that the super draw dispatches to the drawType* overrides below. The
 * background bitmap is rebuilt when new data arrives or the resource id changes, and it is
 * recycled on destroy.
 */
package mobi.cylerix.instaweather.watchface.widget.complications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.wearable.complications.ComplicationData;
import android.text.Layout;

import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;

public class ClassicComplicationView extends ComplicationView {

    protected Bitmap mBackgroundBitmap;

    public ClassicComplicationView(Context context, int complicationId) {
        super(context, complicationId);

        // All sizes scale with mSize. For example, mSize 100 gives 25 px for every title and text,
        // a 35 px icon and a 68 px small image; each result is truncated by the int cast.
        final int longTitleSize = (int) (mSize * 0.25f);
        final int longTextSize = (int) (mSize * 0.25f);
        final int shortTitleSize = (int) (mSize * 0.25f);
        final int shortTextSize = (int) (mSize * 0.25f);
        final int iconSize = (int) (mSize * 0.35f);
        final int smallImageSize = (int) (mSize * 0.68f);
        // The ranged-value stroke is a fixed 2dp converted to pixels, so unlike the other sizes it
        // does not scale with mSize.
        final int rangedValueStrokeWidth = toPxFromDp(2);

        setIconSize(iconSize);
        setSmallImageSize(smallImageSize);
        setLongTitleSize(longTitleSize);
        setLongTextSize(longTextSize);
        setShortTitleSize(shortTitleSize);
        setShortTextSize(shortTextSize);
        // Ranged-value text reuses the short-text size, so both types render numbers at the same
        // height.
        setRangedValueTextSize(shortTextSize);
        setRangedValueStrokeWidth(rangedValueStrokeWidth);
    }

    @Override
    protected void initialize() {
        super.initialize();

        mTitleRenderer.setAlignment(Layout.Alignment.ALIGN_CENTER);
        // The title and text renderers get identical alignment and padding, so stacked title and
        // text wrap within the same horizontal box.
        mTitleRenderer.setRelativePadding(0.15f,0,0.15f,  0);

        mTextRenderer.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mTextRenderer.setRelativePadding(0.15f,0,0.15f, 0);
    }

    @Override
    public void destroy() {
        // The bitmap is recycled and nulled before super.destroy(), so any later draw fails the
        // null check and skips the background.
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }

        super.destroy();
    }

    @Override
    public void draw(Canvas canvas) {
        // An empty type draws nothing, not even the background.
        if (isTypeEmpty())
            return;

        // The background appears only for these four types, not for long text, and never in
        // ambient mode. It is drawn before super.draw so the content paints over it.
        if ((isTypeShortText() || isTypeIcon() || isTypeRangedValue() || isTypeSmallImage())
                && !mIsInAmbientMode && mBackgroundBitmap != null) {
            canvas.drawBitmap(mBackgroundBitmap, 0.0f, 0.0f, null);
        }

        super.draw(canvas);
    }

    @Override
    public void setComplicationData(ComplicationData complicationData, long ts) {
        super.setComplicationData(complicationData, ts);

        // These alignments are set after the super call, so they override any alignment that call
        // applies to the same paints.
        mShortTitleTextPaint.setTextAlign(Paint.Align.LEFT);
        mShortTextTextPaint.setTextAlign(Paint.Align.LEFT);

        mLongTitleTextPaint.setTextAlign(Paint.Align.LEFT);
        mLongTextTextPaint.setTextAlign(Paint.Align.LEFT);

        // The type may have changed to or from empty or not-configured, so the background is
        // re-evaluated on every data update.
        createComplicationBackground();
    }

    public void setComplicationBackground(@DrawableRes int bitmapResource) {
        // Passing the current id again does nothing, which avoids decoding the same bitmap twice.
        boolean isNewBitmapResource = (mBackgroundBitmapResource != bitmapResource);

        if (isNewBitmapResource) {
            mBackgroundBitmapResource = bitmapResource;
        }

        if (isNewBitmapResource) {
            createComplicationBackground();
        }
    }

    protected void createComplicationBackground() {
        // The background is skipped for empty or not-configured data, or when the resource id is
        // -1; in those cases any existing bitmap is kept. The result is an mSize square that
        // draw() places at the origin.
        if (!isTypeEmpty() && !isTypeNotConfigured()
                && (mBackgroundBitmapResource != -1)) {
            // The previous bitmap is recycled before being replaced, so its pixel memory is
            // released at once instead of waiting for garbage collection.
            if (mBackgroundBitmap != null) {
                mBackgroundBitmap.recycle();
                mBackgroundBitmap = null;
            }

            mBackgroundBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(),
                    mBackgroundBitmapResource, mSize, mSize);
            // Requests a redraw so the new background appears without waiting for other changes.
            viewNeedToInvalidate();
        }
    }

    @Override
    protected void drawTypeSmallImage(Canvas canvas, long now) {
        final int width = getWidth();
        final int height = getHeight();

        // The image is centred by halving the leftover space with a shift. For example, a 100 px
        // view and a 68 px image give x = 16.
        if (hasImage())
            canvas.drawBitmap(mImageBitmap, (width - mImageBitmap.getWidth()) >> 1,
                    (height - mImageBitmap.getHeight()) >> 1, null);
    }

    @Override
    protected void drawTypeRangedValue(Canvas canvas, long now) {
        final int width = getWidth();
        final int height = getHeight();

        final int centerX = width >> 1;
        final int centerY = height >> 1;

        // Text sits above the icon, and the pair is centred vertically. For example, with height
        // 100, text 25 and icon 35: y = 20, text fills 20–45, and the icon starts at 45.
        if (isTypeRangedValueHasTextHasIcon()) {
            final float contentHeight = getShortTextHeight() + mIconBitmap.getHeight();
            float y = ((float) height - contentHeight) * 0.5f;

            final CharSequence shortText = getShortText();
            if (shortText != null) {
                mTextBounds.set(0, (int) y, width, (int) (y + getShortTextHeight()));

                mTextRenderer.setPaint(mShortTextTextPaint);
                mTextRenderer.setText(shortText);
                mTextRenderer.draw(canvas, mTextBounds);

                y += getShortTextHeight();
            }

            canvas.drawBitmap(mIconBitmap, (width - mIconBitmap.getWidth()) >> 1, y, mIconPaint);
        }
        else if (isTypeRangedValueHasText() && !hasShortTitle()) {
            // With text only, the text is centred on centerY. For example, height 100 and text 25
            // give a box from 37.5, truncated to 37, up to 62.
            float shortTextY = 0.0f;

            final CharSequence shortText = getShortText();
            if (shortText != null) {
                shortTextY += (centerY - (getShortTextHeight() * 0.5f));
                mTextBounds.set(0, (int) shortTextY, width, (int) (shortTextY + getShortTextHeight()));

                mTextRenderer.setPaint(mShortTextTextPaint);
                mTextRenderer.setText(shortText);
                mTextRenderer.draw(canvas, mTextBounds);
            }
        }
        else if (isTypeRangedValueHasIcon()) {
            // With an icon only, the icon is centred both ways.
            canvas.drawBitmap(mIconBitmap,
                    (width - mIconBitmap.getWidth()) >> 1,
                    (height - mIconBitmap.getHeight()) >> 1,
                    mIconPaint);
        }
        else if (isTypeRangedValueHasTextHasTitle()) {
            // Unlike the other branches, the title and text are not centred vertically: the title
            // starts at the top edge and the text follows directly below it.
            float shortTextY = 0.0f;

            final CharSequence shortTitle = getShortTitle();
            if (shortTitle != null) {
                mTextBounds.set(0, (int) shortTextY, width, (int) (shortTextY + getShortTitleHeight()));

                mTitleRenderer.setPaint(mShortTitleTextPaint);
                mTitleRenderer.setText(shortTitle);
                mTitleRenderer.draw(canvas, mTextBounds);

                shortTextY += getShortTitleHeight();
            }

            final CharSequence shortText = getShortText();
            if (shortText != null) {
                mTextBounds.set(0, (int) shortTextY, width, (int) (shortTextY + getShortTextHeight()));

                mTextRenderer.setPaint(mShortTextTextPaint);
                mTextRenderer.setText(shortText);
                mTextRenderer.draw(canvas, mTextBounds);
            }
        }

        // Keep the sweep just short of a full circle.
        float range = getRangedValuePercent();
        // Only an exact 1.0 is clamped. For example, 0.995 still sweeps 358.2 degrees.
        if (range == 1.0f) {
            range = 0.99f;
        }

        // The arc is inset by twice the paint's stroke width on every side. Half of a stroke lies
        // outside its path, so this keeps the arc inside the view.
        final float padding = mRangedValueLinePaint.getStrokeWidth() * 2.0f;
        // The shared path is reset each frame. arcTo with forceMoveTo true starts a fresh contour
        // at START_ANGLE_TOP; for example, range 0.5 sweeps 180 degrees.
        mPath.reset();
        mPath.arcTo(padding, padding, width - padding,
                height - padding, START_ANGLE_TOP, 360.0f * range, true);

        canvas.drawPath(mPath, mRangedValueLinePaint);
    }

    @Override
    protected void drawTypeIcon(Canvas canvas, long now) {
        final int width = getWidth();
        final int height = getHeight();

        final int centerX = width >> 1;
        final int centerY = height >> 1;

        final float radius = Math.max(centerX, centerY);

        // The icon is centred both ways; nothing is drawn when there is no icon.
        if (hasIcon())
            canvas.drawBitmap(mIconBitmap, (width - mIconBitmap.getWidth()) >> 1,
                    (height - mIconBitmap.getHeight()) >> 1, mIconPaint);
    }

    @Override
    protected void drawTypeShortText(Canvas canvas, long now) {
        final int width = getWidth();
        final int height = getHeight();

        if (isTypeShortTextHasTextHasTitle()) {
            // Text sits above the title, and the pair is centred vertically. For example, with
            // height 100 and 25 each: y = 25, text fills 25–50, and the title fills 50–75.
            float y = (height - (getShortTextHeight() + getShortTitleHeight())) * 0.5f;

            if (hasShortText()) {
                final CharSequence shortText = getShortText();

                if (shortText != null) {
                    mTextBounds.set(0, (int) y, width, (int) (y + getShortTextHeight()));
                    mTextRenderer.setPaint(mShortTextTextPaint);
                    mTextRenderer.setText(shortText);
                    mTextRenderer.draw(canvas, mTextBounds);
                    y += getShortTextHeight();
                }
            }

            if (hasShortTitle()) {
                final CharSequence shortTitle = getShortTitle();

                if (shortTitle != null) {
                    mTextBounds.set(0, (int) y, width, (int) (y + getShortTitleHeight()));
                    mTitleRenderer.setPaint(mShortTitleTextPaint);
                    mTitleRenderer.setText(shortTitle);
                    mTitleRenderer.draw(canvas, mTextBounds);
                }
            }
        }
        else if (isTypeShortTextHasIcon()) {
            // The icon sits above the text, and both are centred as a block. For example, with
            // height 100, icon 35 and text 25: y = 20, the icon fills 20–55, and the text fills
            // 55–80.
            float y = (height - (getShortTextHeight() + mIconBitmap.getHeight())) * 0.5f;

            if (hasIcon()) {
                canvas.drawBitmap(mIconBitmap, (width - mIconBitmap.getWidth()) >> 1, y, mIconPaint);
                y += mIconBitmap.getHeight();
            }

            if (hasShortText()) {
                final CharSequence shortText = getShortText();

                if (shortText != null) {
                    mTextBounds.set(0, (int) y, width, (int) (y + getShortTextHeight()));
                    mTextRenderer.setPaint(mShortTextTextPaint);
                    mTextRenderer.setText(shortText);
                    mTextRenderer.draw(canvas, mTextBounds);
                }
            }
        }
        else if (isTypeShortTextHasText()) {
            // Single-line text is centred vertically, and the renderer centres it horizontally.
            float y = (height - getShortTextHeight()) * 0.5f;

            if (hasShortText()) {
                final CharSequence shortText = getShortText();
                if (shortText != null) {
                    mTextBounds.set(0, (int) y, width, (int) (y + getShortTextHeight()));
                    mTextRenderer.setPaint(mShortTextTextPaint);
                    mTextRenderer.setText(shortText);
                    mTextRenderer.draw(canvas, mTextBounds);
                }
            }
        }
    }
}
