/*
 * Draws one Wear OS complication onto a Canvas, sized to fit its content. setComplicationData
 * records the data type and its texts and value range, and starts async loads of the icon and
 * images on the main-thread handler. The two load listeners turn drawables into bitmaps and
 * request layout again. onMeasure sizes the view and draw picks a per-type drawing method, and
 * both branch on the same isType/has predicates, so the size measured for a layout matches what is
 * drawn. Paints are built in initialize, recolored by the tint, accent and ambient methods, and
 * nulled by destroy, after which no setter or draw may run.
 */
package mobi.cylerix.instaweather.watchface.widget.complications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.complications.rendering.TextRenderer;
import android.text.TextPaint;

import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

public class ComplicationView extends CanvasView {

    // <editor-fold defaultstate="collapsed" desc="Globals">
    protected static final String TAG = "ComplicationView";

    protected static final int ROUND_RECT_RADIUS = PADDING_4_DP;

    /**
     * Angles in degrees in the Canvas/Path arc convention: 0 is 3 o'clock and angles grow
     * clockwise, so 270 is 12 o'clock. drawTypeRangedValue starts its arc at START_ANGLE_TOP.
     * These are static and not final, so changing one affects every instance.
     */
    protected static float START_ANGLE_TOP = 270;
    protected static float START_ANGLE_RIGHT = 0;
    protected static float START_ANGLE_BOTTOM = 90;
    protected static float START_ANGLE_LEFT = 180;

    /**
     * Passed to loadDrawableAsync so both load listeners run on the main thread, the same thread
     * that measures and draws and therefore reads and recycles the bitmaps.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Every isType predicate reads this code. It is set from each setComplicationData call and
     * falls back to TYPE_NOT_CONFIGURED when the data is null.
     */
    protected int mComplicationDataType = ComplicationData.TYPE_NOT_CONFIGURED;

    /**
     * Created in initialize and kept in step with ambient mode by onAmbientModeChanged; the
     * visible text is drawn with the TextPaints below.
     */
    protected TextRenderer mTextRenderer;
    protected TextRenderer mTitleRenderer;

    /**
     * One paint per text field. Text size and typeface come from the public setters, and the
     * get...Height methods return the text size as the line height. Alignment is CENTER except
     * while long-text data is shown, which switches it to LEFT.
     */
    protected TextPaint mShortTitleTextPaint;
    protected TextPaint mShortTextTextPaint;
    protected TextPaint mLongTitleTextPaint;
    protected TextPaint mLongTextTextPaint;
    protected TextPaint mRangedValueTextPaint;

    /**
     * setIconTint gives this paint a SRC_ATOP color filter, so any bitmap drawn through it has its
     * opaque pixels recolored to the tint.
     */
    protected Paint mIconPaint;
    protected Paint mBackgroundPaint;
    /**
     * Stroke paint for the ranged-value arc. Its color follows the accent color (white in ambient
     * mode), and its width comes from setRangedValueStrokeWidth.
     */
    protected Paint mRangedValueLinePaint;

    /**
     * Each is null when the current data type does not carry that field. The has... predicates
     * test these nulls, and the get... text methods must only be called after those predicates
     * return true.
     */
    protected ComplicationText mShortTitle;
    protected ComplicationText mShortText;
    protected ComplicationText mLongTitle;
    protected ComplicationText mLongText;
    /**
     * Captured only for TYPE_RANGED_VALUE data; for other types they keep whatever the last ranged
     * data set.
     */
    protected float mMinValue;
    protected float mMaxValue;
    protected float mValue;
    protected ComplicationData mComplicationData;

    /**
     * Reset and refilled on each ranged-value draw, so no Path is allocated per frame.
     */
    protected Path mPath;

    /**
     * Filled asynchronously by mIconOnDrawableLoaderListener. Until that runs it is null, so
     * hasIcon is false and the first measure after a data change leaves the icon out.
     */
    protected Bitmap mIconBitmap;
    /**
     * Remembered so onAmbientModeChanged can restore them after ambient mode has forced everything
     * to white.
     */
    protected int mTintColor = Color.WHITE;
    protected int mAccentColor = Color.WHITE;

    /**
     * Target bitmap sizes used by the load listeners, where -1 means not set. mIconSize <= 0 keeps
     * the drawable's own size. mSize other than -1 forces a square view of that size in onMeasure.
     */
    protected int mLargeImageSizeWidth = -1;
    protected int mLargeImageSizeHeight = -1;
    protected int mIconSize = -1;
    protected int mSize = -1;
    protected Bitmap mImageBitmap;
    /**
     * Recycles the previous icon and tints the drawable before rasterizing it. It then requests
     * layout, because the new bitmap can change the measured size.
     */
    protected final Icon.OnDrawableLoadedListener mIconOnDrawableLoaderListener = new Icon.OnDrawableLoadedListener() {
        @Override
        public void onDrawableLoaded(Drawable drawable) {
            if (mIconBitmap != null) {
                mIconBitmap.recycle();
            }
            drawable.setTint(mTintColor);
            if (mIconSize <= 0) {
                mIconBitmap = VectorDrawableUtils.getBitmapFromDrawable(drawable);
            } else {
                mIconBitmap = VectorDrawableUtils.getBitmapFromDrawable(drawable, mIconSize, mIconSize);
            }
            requestLayout();
            viewNeedToInvalidate();
            viewNeedToLayout();
        }
    };
    /**
     * Stays -1 unless long-text or small-image data supplies a style; isSmallImagePhotoStyle
     * compares against it.
     */
    protected int mSmallImageStyle = -1;

    protected int mSmallImageSize = -1;
    /**
     * Set by setComplicationData to tell the shared image listener which target size to use; the
     * large-image case is checked first.
     */
    protected boolean mHasSmallImage = false;
    protected boolean mHasLargeImage = false;
    protected Rect mTextBounds;
    protected boolean mIsInAmbientMode = false;
    /**
     * Shared by the small and large image loads. A large image is scaled to mLargeImageSizeWidth ×
     * mLargeImageSizeHeight. A small image is scaled to a square of mSmallImageSize and, for photo
     * style, cropped to a circle by createRoundImage.
     */
    protected final Icon.OnDrawableLoadedListener mImageOnDrawableLoaderListener = new Icon.OnDrawableLoadedListener() {
        @Override
        public void onDrawableLoaded(Drawable drawable) {
            if (mImageBitmap != null) {
                mImageBitmap.recycle();
            }
            if (mHasLargeImage) {
                mImageBitmap = VectorDrawableUtils.getBitmapFromDrawable(drawable, mLargeImageSizeWidth, mLargeImageSizeHeight);
            } else if (mHasSmallImage) {
                Bitmap bitmap = VectorDrawableUtils.getBitmapFromDrawable(drawable, mSmallImageSize, mSmallImageSize);
                if (bitmap != null) {
                    if (isSmallImagePhotoStyle()) {
                        mImageBitmap = createRoundImage(bitmap);
                    } else {
                        mImageBitmap = bitmap;
                    }
                }
            }
            requestLayout();
            viewNeedToInvalidate();
            viewNeedToLayout();
        }
    };
    @DrawableRes
    protected int mBackgroundBitmapResource = -1;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    // <editor-fold defaultstate="collapsed" desc="INIT">

    public ComplicationView(Context context, int size) {
        // Fixes the measured width and height to size (see onMeasure), whatever content is shown.
        super(context);
        mSize = size;
        initialize();
    }

    /**
     * Leaves mSize at -1, so onMeasure sizes the view from its content.
     */
    public ComplicationView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Copies the source into an ARGB_8888 bitmap and snapshots it into a shader. It then clears
     * the output and draws a circle filled by that shader, so only pixels inside the circle
     * remain. The snapshot is needed because the clear erases the pixels the shader samples. For
     * 48×48 the radius is 24, giving an inscribed circle. For 40×60 the radius is 30, so only the
     * four corners are cut away. The input bitmap is recycled and must not be used by the caller
     * afterwards.
     */
    protected Bitmap createRoundImage(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final int centerX = output.getWidth() >> 1;
        final int centerY = output.getHeight() >> 1;
        final int radius = Math.max(centerX, centerY);

        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Bitmap copy = Bitmap.createBitmap(output);
        final Shader shader = new BitmapShader(copy, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(centerX, centerY, radius, paint);

        bitmap.recycle();
        copy.recycle();
        // Detaches the canvas from the output bitmap before it is returned.
        canvas.setBitmap(null);
        return output;
    }

    /**
     * Entering ambient mode paints everything white without touching mTintColor or mAccentColor.
     * Leaving it reapplies those stored colors.
     */
    public void onAmbientModeChanged(boolean inAmbientMode) {
        mIsInAmbientMode = inAmbientMode;
        if (mTitleRenderer != null) {
            mTitleRenderer.setInAmbientMode(inAmbientMode);
        }
        if (mTextRenderer != null) {
            mTextRenderer.setInAmbientMode(inAmbientMode);
        }
        if (inAmbientMode) {
            setAmbientTintColor();
        } else {
            setComplicationTintColor(mTintColor);
            setComplicationAccentColor(mAccentColor);
        }
    }

    /**
     * Recolors the icon filter and every text paint but not the arc paint, which follows the
     * accent color. Bitmaps are drawn through mIconPaint's filter, so a loaded icon follows the
     * new color without being reloaded.
     */
    public void setComplicationTintColor(int tintColor) {
        mTintColor = tintColor;
        setIconTint(tintColor);

        mShortTitleTextPaint.setColor(tintColor);
        mShortTextTextPaint.setColor(tintColor);
        mLongTitleTextPaint.setColor(tintColor);
        mLongTextTextPaint.setColor(tintColor);
        mRangedValueTextPaint.setColor(tintColor);
    }

    /**
     * Unlike the normal tint, this also whitens the arc paint. The stored colors stay as they are,
     * ready for restoring.
     */
    protected void setAmbientTintColor() {
        int color = Color.WHITE;
        setIconTint(color);

        mShortTitleTextPaint.setColor(color);
        mShortTextTextPaint.setColor(color);
        mLongTitleTextPaint.setColor(color);
        mLongTextTextPaint.setColor(color);
        mRangedValueTextPaint.setColor(color);
        mRangedValueLinePaint.setColor(color);
    }

    /**
     * mIconPaint and mBackgroundPaint are left unchanged.
     */
    public void setAntiAlias(boolean antiAlias) {
        mShortTitleTextPaint.setAntiAlias(antiAlias);
        mShortTextTextPaint.setAntiAlias(antiAlias);
        mLongTitleTextPaint.setAntiAlias(antiAlias);
        mLongTextTextPaint.setAntiAlias(antiAlias);
        mRangedValueTextPaint.setAntiAlias(antiAlias);
        mRangedValueLinePaint.setAntiAlias(antiAlias);
    }

    /**
     * Runs from both constructors and creates every paint before anything else touches them.
     * setIconTint comes last because it needs mIconPaint. Text paints start CENTER-aligned;
     * setComplicationData switches them to LEFT for long text and back for the short-text and
     * ranged types.
     */
    @Override
    protected void initialize() {
        super.initialize();

        mTextBounds = new Rect();

        mTitleRenderer = new TextRenderer();
        mTextRenderer = new TextRenderer();

        mShortTitleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mShortTitleTextPaint.setTextAlign(Paint.Align.CENTER);

        mShortTextTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mShortTextTextPaint.setTextAlign(Paint.Align.CENTER);

        mLongTitleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mLongTitleTextPaint.setTextAlign(Paint.Align.CENTER);

        mLongTextTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mLongTextTextPaint.setTextAlign(Paint.Align.CENTER);

        mRangedValueTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mRangedValueTextPaint.setTextAlign(Paint.Align.CENTER);

        mIconPaint = new Paint();

        mBackgroundPaint = new Paint();

        mRangedValueLinePaint = new Paint();
        mRangedValueLinePaint.setAntiAlias(true);
        mRangedValueLinePaint.setStyle(Paint.Style.STROKE);
        mRangedValueLinePaint.setColor(mAccentColor);
        mRangedValueLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mRangedValueLinePaint.setStrokeJoin(Paint.Join.ROUND);

        mPath = new Path();

        setIconTint(mTintColor);
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="DRAW">

    @Override
    public void draw(Canvas canvas) {
        // The base content is drawn first, so the complication lies on top of it. TYPE_EMPTY draws
        // nothing here, and TYPE_NOT_CONFIGURED matches no branch below.
        super.draw(canvas);

        if (!isTypeEmpty()) {

            // Passed on to the draw methods, but the text getters read the clock themselves
            // through getCurrentTimeMillis.
            long now = getCurrentTimeMillis();

            // Draw content
            if (isTypeShortText() || isTypeNoPermission()) {
                drawTypeShortText(canvas, now);
            } else if (isTypeIcon()) {
                drawTypeIcon(canvas, now);
            } else if (isTypeRangedValue()) {
                drawTypeRangedValue(canvas, now);
            } else if (isTypeLongText()) {
                drawTypeLongText(canvas, now);
            } else if (isTypeSmallImage()) {
                drawTypeSmallImage(canvas, now);
            } else if (isTypeLargeImage()) {
                drawTypeLargeImage(canvas, now);
            }
        }
    }

    /**
     * setAlpha(255) after setColor makes the filter color fully opaque, so 0x80FF0000 becomes
     * 0xFFFF0000 and icons are never drawn translucent by the filter.
     */
    protected void setIconTint(int color) {
        mIconPaint.setColor(color);
        mIconPaint.setAlpha(255);
        mIconPaint.setColorFilter(new PorterDuffColorFilter(mIconPaint.getColor(), PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Centres the bitmap by halving the spare space with a shift. For a width of 100 and a bitmap
     * 60 wide, the left edge is 20; an odd remainder rounds down.
     */
    protected void drawTypeLargeImage(Canvas canvas, long now) {
        int contentWidth = getWidth();
        int contentHeight = getHeight();

        // Draw image
        if (hasImage()) {
            canvas.drawBitmap(mImageBitmap, (contentWidth - mImageBitmap.getWidth()) >> 1, (contentHeight - mImageBitmap.getHeight()) >> 1, null);
        }
    }

    /**
     * Uses the same centring as the large image. The bitmap has already been scaled, and cropped
     * to a circle for photo style, by the image listener.
     */
    protected void drawTypeSmallImage(Canvas canvas, long now) {
        int contentWidth = getWidth();
        int contentHeight = getHeight();

        // Paint's center
        final int centerX = contentWidth >> 1;
        final int centerY = contentHeight >> 1;
        final int radius = Math.max(centerX, centerY);

        // Draw image
        if (hasImage()) {
            canvas.drawBitmap(mImageBitmap, (contentWidth - mImageBitmap.getWidth()) >> 1, (contentHeight - mImageBitmap.getHeight()) >> 1, null);
        }
    }

    /**
     * Branches in the same order as the long-text part of onMeasure. With LEFT alignment, text
     * starts at startX, just right of any image or icon. With a title, the title's baseline sits
     * on the vertical centre and the text one text-size lower. Text alone sits half a text size
     * below centre. For a height of 40 and size 16, that gives baselines 20 and 36, or 28 for text
     * alone.
     */
    protected void drawTypeLongText(Canvas canvas, long now) {
        int contentWidth = getWidth();
        int contentHeight = getHeight();

        float startX = 0;

        // The three specific predicates exclude each other through their icon and image tests. If
        // both an icon and a small image are loaded, none of them matches, and only the plain-text
        // branch at the end runs.
        if (isTypeLongTextHasTextHasSmallImage()) {

            if (hasImage()) {
                canvas.drawBitmap(mImageBitmap, 0, (contentHeight - mImageBitmap.getHeight()) >> 1, null);
                startX += mImageBitmap.getWidth();
            }

            float startY = contentHeight >> 1;

            if (hasLongTitle()) {
                CharSequence title = getLongTitle();
                if (title != null) {
                    canvas.drawText(title, 0, title.length(), startX, startY, mLongTitleTextPaint);
                }

                CharSequence text = getLongText();
                if (text != null) {
                    startY += getLongTextHeight();
                    canvas.drawText(text, 0, text.length(), startX, startY, mLongTextTextPaint);
                }
            } else {
                CharSequence text = getLongText();
                if (text != null) {
                    // The cast and shift halve the size with truncation: 15.5 becomes 15 and then
                    // 7.
                    startY += (((int) getLongTextHeight()) >> 1);
                    canvas.drawText(text, 0, text.length(), startX, startY, mLongTextTextPaint);
                }
            }

        } else if (isTypeLongTextHasTextHasIcon()) {

            if (hasIcon()) {
                canvas.drawBitmap(mIconBitmap, 0, (contentHeight - mIconBitmap.getHeight()) >> 1, mIconPaint);
                startX += mIconBitmap.getWidth();
            }

            float startY = contentHeight >> 1;

            if (hasLongTitle()) {
                CharSequence title = getLongTitle();
                if (title != null) {
                    canvas.drawText(title, 0, title.length(), startX, startY, mLongTitleTextPaint);
                }

                CharSequence text = getLongText();
                if (text != null) {
                    startY += getLongTextHeight();
                    canvas.drawText(text, 0, text.length(), startX, startY, mLongTextTextPaint);
                }
            } else {
                CharSequence text = getLongText();
                if (text != null) {
                    startY += (((int) getLongTextHeight()) >> 1);
                    canvas.drawText(text, 0, text.length(), startX, startY, mLongTextTextPaint);
                }
            }

        } else if (isTypeLongTextHasTextHasTitle()) {

            float startY = contentHeight >> 1;

            CharSequence title = getLongTitle();
            if (title != null) {
                canvas.drawText(title, 0, title.length(), startX, startY, mLongTitleTextPaint);
            }

            CharSequence text = getLongText();
            if (text != null) {
                startY += getLongTextHeight();
                canvas.drawText(text, 0, text.length(), startX, startY, mLongTextTextPaint);
            }

        } else if (hasLongText()) {

            float startY = contentHeight >> 1;

            CharSequence text = getLongText();
            if (text != null) {
                startY += (((int) getLongTextHeight()) >> 1);
                canvas.drawText(text, 0, text.length(), startX, startY, mLongTextTextPaint);
            }
        }
    }

    /**
     * The content branches are tried in this order, so ranged data with text, title and icon takes
     * the text-plus-icon layout and its title is not drawn. The progress arc is drawn after the
     * content in every case, including when no branch matched.
     */
    protected void drawTypeRangedValue(Canvas canvas, long now) {
        int contentWidth = getWidth();
        int contentHeight = getHeight();

        // Paint's center
        final int centerX = contentWidth >> 1;
        final int centerY = contentHeight >> 1;
        int radius = Math.max(centerX, centerY);

        // Draw item
        if (isTypeRangedValueHasTextHasIcon()) {

            // Centres the stacked text line and icon vertically. For a height of 100, text size 20
            // and an icon 40 tall, startY is (100-60)/2 = 20, the text baseline is 40 and the
            // icon's top is at 40. mIconBitmap is not null here because the predicate requires
            // hasIcon.
            float startY = (contentHeight - (getShortTextHeight() + mIconBitmap.getHeight())) * 0.5f;

            CharSequence text = getShortText();
            if (text != null) {
                startY += getShortTextHeight();
                canvas.drawText(text, 0, text.length(), centerX, startY, mShortTextTextPaint);
            }
            canvas.drawBitmap(mIconBitmap, (contentWidth - mIconBitmap.getWidth()) >> 1, startY, mIconPaint);

        } else if (isTypeRangedValueHasText() && !hasShortTitle()) {

            CharSequence text = getShortText();
            if (text != null) {
                canvas.drawText(text, 0, text.length(), centerX, centerY + (getShortTextHeight() * 0.5f), mShortTextTextPaint);
            }

        } else if (isTypeRangedValueHasIcon()) {

            canvas.drawBitmap(mIconBitmap, (contentWidth - mIconBitmap.getWidth()) >> 1, (contentHeight - mIconBitmap.getHeight()) >> 1, mIconPaint);

        } else if (isTypeRangedValueHasTextHasTitle()) {

            float startY = 0;

            CharSequence title = getShortTitle();
            if (title != null) {
                startY += getShortTitleHeight();
                canvas.drawText(title, 0, title.length(), centerX, startY, mShortTitleTextPaint);
            }

            CharSequence text = getShortText();
            if (text != null) {
                startY += getShortTextHeight();
                canvas.drawText(text, 0, text.length(), centerX, startY, mShortTextTextPaint);
            }
        }

        // Maps the value linearly into the range. For min 0, max 100 and value 25 this is 0.25, a
        // 90° sweep; a value of 1 becomes 0.99, a 356.4° sweep. Values outside the range are not
        // clamped, so the sweep can go past 360° or below 0°.
        float value = getRangedValuePercent();
        if (value == 1) {
            value = 0.99f; // Avoid a full 360 degree sweep
        }

        mPath.reset();
        // The oval fills the whole view, and forceMoveTo starts a new contour at 12 o'clock. The
        // stroke is centred on the oval, so half of its width lies outside the oval.
        mPath.arcTo(0, 0, contentWidth, contentHeight, START_ANGLE_TOP, 360 * value, true);

        canvas.drawPath(mPath, mRangedValueLinePaint);
    }

    /**
     * The icon is centred and recolored by mIconPaint's filter; with no icon loaded yet, nothing
     * is drawn.
     */
    protected void drawTypeIcon(Canvas canvas, long now) {
        int contentWidth = getWidth();
        int contentHeight = getHeight();

        // Paint's center
        final int centerX = contentWidth >> 1;
        final int centerY = contentHeight >> 1;
        final int radius = Math.max(centerX, centerY);

        // Draw icon
        if (hasIcon()) {
            canvas.drawBitmap(mIconBitmap, (contentWidth - mIconBitmap.getWidth()) >> 1, (contentHeight - mIconBitmap.getHeight()) >> 1, mIconPaint);
        }
    }

    /**
     * Stacks lines downward from the top, with each baseline one text size below the last. With
     * text size 20 and title size 12, the text baseline is 20 and the title's is 32, matching the
     * 32-pixel height from onMeasure. For TYPE_NO_PERMISSION, setComplicationData leaves
     * mShortText null, so no branch matches and nothing is drawn.
     */
    protected void drawTypeShortText(Canvas canvas, long now) {
        int contentWidth = getWidth();
        int contentHeight = getHeight();

        // The text-and-title case is tested first, so short text with a title and an icon is drawn
        // without its icon.
        if (isTypeShortTextHasTextHasTitle()) {

            float startY = 0; // top

            if (hasShortText()) {
                CharSequence text = getShortText();
                if (text != null) {
                    startY += getShortTextHeight();
                    canvas.drawText(text, 0, text.length(), contentWidth >> 1, startY, mShortTextTextPaint);
                }
            }
            if (hasShortTitle()) {
                CharSequence title = getShortTitle();
                if (title != null) {
                    startY += getShortTitleHeight();
                    canvas.drawText(title, 0, title.length(), contentWidth >> 1, startY, mShortTitleTextPaint);
                }
            }

        } else if (isTypeShortTextHasIcon()) {

            float startY = 0; // top

            if (hasIcon()) {
                canvas.drawBitmap(mIconBitmap, (contentWidth - mIconBitmap.getWidth()) >> 1, startY, mIconPaint);
                startY += mIconBitmap.getHeight();
            }
            if (hasShortText()) {
                CharSequence text = getShortText();
                if (text != null) {
                    startY += getShortTextHeight();
                    canvas.drawText(text, 0, text.length(), contentWidth >> 1, startY, mShortTextTextPaint);
                }
            }

        } else if (isTypeShortTextHasText()) {

            if (hasShortText()) {
                float startY = 0;
                CharSequence text = getShortText();
                if (text != null) {
                    startY += getShortTextHeight();
                    canvas.drawText(text, 0, text.length(), contentWidth >> 1, startY, mShortTextTextPaint);
                }
            }
        }
    }

    /**
     * Drops the data and text references, recycles both bitmaps and nulls every paint. Any paint
     * setter, tint method or draw after this would dereference null.
     */
    @Override
    public void destroy() {
        super.destroy();

        mComplicationData = null;

        mShortTitle = null;
        mShortText = null;
        mLongTitle = null;
        mLongText = null;

        recycleBitmaps();

        mShortTitleTextPaint = null;
        mShortTextTextPaint = null;
        mLongTitleTextPaint = null;
        mLongTextTextPaint = null;
        mRangedValueTextPaint = null;

        mIconPaint = null;

        mBackgroundPaint = null;

        mRangedValueLinePaint = null;
    }

    /**
     * Recycles and also nulls each bitmap, so hasIcon and hasImage report false afterwards.
     */
    protected void recycleBitmaps() {
        if (mIconBitmap != null) {
            mIconBitmap.recycle();
            mIconBitmap = null;
        }
        if (mImageBitmap != null) {
            mImageBitmap.recycle();
            mImageBitmap = null;
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="MEASURE">
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed mSize wins outright. Otherwise each type is sized from text widths, text sizes
        // used as line heights, and bitmap dimensions. Short-text, icon, ranged-value and
        // small-image results are squared up to their larger side, while long text and large
        // images keep their natural shape. Types matched by no branch keep the default sizes from
        // the measure specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();

        int widthSize = getDefaultSize(minimumWidth, widthMeasureSpec);
        int heightSize = getDefaultSize(minimumHeight, heightMeasureSpec);

        // Fall back to the default sizes when no content matches
        int width = widthSize;
        int height = heightSize;

        if (mSize != -1) {
            width = mSize;
            height = mSize;
        } else {
            // Zero size makes an empty complication take no space in its parent.
            if (isTypeEmpty()) {
                width = 0;
                height = 0;
            } else if (isTypeShortText()) {
                if (isTypeShortTextHasTextHasTitle()) {
                    int shortTextWidth = 0;
                    int shortTextHeight = 0;

                    if (hasShortText()) {
                        shortTextWidth = (int) getShortTextWidth();
                        shortTextHeight = (int) getShortTextHeight();
                    }

                    int shortTitleWidth = 0;
                    int shortTitleHeight = 0;

                    if (hasShortTitle()) {
                        shortTitleWidth = (int) getShortTitleWidth();
                        shortTitleHeight = (int) getShortTitleHeight();
                    }

                    width = Math.max(shortTextWidth, shortTitleWidth); // largest width
                    height = shortTextHeight + shortTitleHeight; // sum of heights

                } else if (isTypeShortTextHasIcon()) {

                    int iconWidth = 0;
                    int iconHeight = 0;

                    if (hasIcon()) {
                        iconWidth = mIconBitmap.getWidth();
                        iconHeight = mIconBitmap.getHeight();
                    }

                    int shortTextWidth = 0;
                    int shortTextHeight = 0;

                    if (hasShortText()) {
                        shortTextWidth = (int) getShortTextWidth();
                        shortTextHeight = (int) getShortTextHeight();
                    }

                    width = Math.max(iconWidth, shortTextWidth); // largest width
                    // An icon of 24×24 above text 30 wide with size 16 gives 30×40, which the
                    // squaring below turns into 40×40.
                    height = iconHeight + shortTextHeight; // sum of heights

                } else if (isTypeShortTextHasText()) {

                    width = 0;
                    height = 0;

                    if (hasShortText()) {
                        width = (int) getShortTextWidth();
                        height = (int) getShortTextHeight();
                    }
                }
                // Squares the box on its larger side, so the round ranged-value arc and centred
                // content fit the same frame.
                width = Math.max(width, height);
                height = width;

            } else if (isTypeIcon()) {

                if (hasIcon()) {
                    width = mIconBitmap.getWidth();
                    height = mIconBitmap.getHeight();
                }
                width = Math.max(width, height);
                height = width;
            } else if (isTypeRangedValue()) {
                if (isTypeRangedValueHasTextHasIcon()) {

                    int shortTextWidth = 0;
                    int shortTextHeight = 0;

                    if (hasShortText()) {
                        shortTextWidth = (int) getShortTextWidth();
                        shortTextHeight = (int) getShortTextHeight();
                    }

                    int iconWidth = 0;
                    int iconHeight = 0;

                    if (hasIcon()) {
                        iconWidth = mIconBitmap.getWidth();
                        iconHeight = mIconBitmap.getHeight();
                    }

                    width = Math.max(shortTextWidth, iconWidth); // largest width
                    height = shortTextHeight + iconHeight; // sum of heights

                } else if (isTypeRangedValueHasText() && !hasShortTitle()) {

                    width = 0;
                    height = 0;

                    if (hasShortText()) {
                        width = (int) getShortTextWidth();
                        height = (int) getShortTextHeight();
                    }
                } else if (isTypeRangedValueHasIcon()) {

                    width = 0;
                    height = 0;
                    if (hasIcon()) {
                        width = mIconBitmap.getWidth();
                        height = mIconBitmap.getHeight();
                    }

                } else if (isTypeRangedValueHasTextHasTitle()) {

                    int shortTextWidth = 0;
                    int shortTextHeight = 0;

                    if (hasShortText()) {
                        shortTextWidth = (int) getShortTextWidth();
                        shortTextHeight = (int) getShortTextHeight();
                    }

                    int shortTitleWidth = 0;
                    int shortTitleHeight = 0;

                    if (hasShortTitle()) {
                        shortTitleWidth = (int) getShortTitleWidth();
                        shortTitleHeight = (int) getShortTitleHeight();
                    }

                    width = Math.max(shortTextWidth, shortTitleWidth); // largest width
                    height = shortTextHeight + shortTitleHeight; // sum of heights
                }
                width = Math.max(width, height);
                height = width;
            } else if (isTypeLongText()) {
                if (isTypeLongTextHasTextHasSmallImage()) {

                    // Image width plus the widest text line, and height as the taller of the image
                    // and the stacked text. An image of 32×32 with a title 80 wide at size 14 and
                    // text 100 wide at size 16 gives 132×32.
                    width = 0;
                    height = 0;
                    if (hasImage()) {
                        width = mImageBitmap.getWidth();
                        height = mImageBitmap.getHeight();
                    }

                    if (hasLongTitle()) {

                        int longTitleWidth = (int) getLongTitleWidth();
                        int longTitleHeight = (int) getLongTitleHeight();

                        int longTextWidth = (int) getLongTextWidth();
                        int longTextHeight = (int) getLongTextHeight();

                        width += Math.max(longTitleWidth, longTextWidth);
                        height = Math.max(height, longTitleHeight + longTextHeight);
                    } else {
                        int longTextWidth = (int) getLongTextWidth();
                        int longTextHeight = (int) getLongTextHeight();

                        width += longTextWidth;
                        height = Math.max(height, longTextHeight);
                    }

                } else if (isTypeLongTextHasTextHasIcon()) {

                    width = 0;
                    height = 0;
                    if (hasIcon()) {
                        width = mIconBitmap.getWidth();
                        height = mIconBitmap.getHeight();
                    }

                    if (hasLongTitle()) {
                        
                        int longTitleWidth = (int) getLongTitleWidth();
                        int longTitleHeight = (int) getLongTitleHeight();

                        int longTextWidth = (int) getLongTextWidth();
                        int longTextHeight = (int) getLongTextHeight();

                        width += Math.max(longTitleWidth, longTextWidth);
                        height = Math.max(height, longTitleHeight + longTextHeight);
                    } else {
                        int longTextWidth = (int) getLongTextWidth();
                        int longTextHeight = (int) getLongTextHeight();

                        width += longTextWidth;
                        height = Math.max(height, longTextHeight);
                    }

                } else if (isTypeLongTextHasTextHasTitle()) {

                    int longTitleWidth = (int) getLongTitleWidth();
                    int longTitleHeight = (int) getLongTitleHeight();

                    int longTextWidth = (int) getLongTextWidth();
                    int longTextHeight = (int) getLongTextHeight();

                    width = Math.max(longTitleWidth, longTextWidth);
                    height = longTitleHeight + longTextHeight;

                } else if (hasLongText()) {

                    width = (int) getLongTextWidth();
                    height = (int) getLongTextHeight();
                }
            } else if (isTypeSmallImage()) {

                if (hasImage()) {
                    width = mImageBitmap.getWidth();
                    height = mImageBitmap.getHeight();
                }

                width = Math.max(width, height);
                height = width;

            } else if (isTypeLargeImage()) {
                if (hasImage()) {
                    width = mImageBitmap.getWidth();
                    height = mImageBitmap.getHeight();
                }
            }
        }

        // Measurement depends on bitmaps that may still be loading; each load listener requests
        // layout again once its bitmap exists.
        setMeasuredDimension(width, height);

        viewNeedToLayout();
    }

    /**
     * The size and typeface setters only change the paint. None of them requests layout, so the
     * caller must trigger a new measure for the new size to take effect.
     */
    public void setShortTextSize(float size) {
        mShortTextTextPaint.setTextSize(size);
    }

    public void setShortTitleSize(float size) {
        mShortTitleTextPaint.setTextSize(size);
    }

    public void setLongTextSize(float size) {
        mLongTextTextPaint.setTextSize(size);
    }

    public void setRangedValueTextSize(float size) {
        mRangedValueTextPaint.setTextSize(size);
    }

    public void setLongTitleSize(float size) {
        mLongTitleTextPaint.setTextSize(size);
    }

    public void setShortTextTypeface(Typeface typeface) {
        mShortTextTextPaint.setTypeface(typeface);
    }

    public void setShortTitleTypeface(Typeface typeface) {
        mShortTitleTextPaint.setTypeface(typeface);
    }

    public void setLongTextTypeface(Typeface typeface) {
        mLongTextTextPaint.setTypeface(typeface);
    }

    public void setLongTitleTypeface(Typeface typeface) {
        mLongTitleTextPaint.setTypeface(typeface);
    }

    public void setRangedValueTypeface(Typeface typeface) {
        mRangedValueTextPaint.setTypeface(typeface);
    }// </editor-fold>

    /**
     * Resets every field and recycles the old bitmaps, then copies the fields for the new type and
     * sets text alignment. On API 23 and later it starts the async loads. Layout is requested at
     * once for null data, unknown types and the text-bearing types. The icon and image types wait
     * for their load listener, so before the load finishes they keep the size from the previous
     * layout.
     */
    public void setComplicationData(ComplicationData complicationData, long now) {

        mComplicationData = complicationData;

        // Clean up previous values
        recycleBitmaps();
        mShortTitle = null;
        mShortText = null;
        mLongTitle = null;
        mLongText = null;
        mIconBitmap = null;
        mImageBitmap = null;
        mSmallImageStyle = -1;
        mHasLargeImage = false;
        mHasSmallImage = false;

        // Stays true only for short text, ranged value and long text, the types whose text can be
        // measured and shown before any bitmap arrives.
        boolean hasIconData = true;

        Icon smallImage = null;
        Icon icon = null;
        Icon largeImage = null;

        boolean requestLayout = false;

        if (null == mComplicationData) {
            mComplicationDataType = ComplicationData.TYPE_NOT_CONFIGURED;
            requestLayout = true;
        } else {
            mComplicationDataType = mComplicationData.getType();

            // Alignment is reset for each data change because the same paints are shared across
            // data types, and long-text data leaves them LEFT-aligned.
            if (isTypeShortText()) {
                mShortTitleTextPaint.setTextAlign(Paint.Align.CENTER);
                mShortTextTextPaint.setTextAlign(Paint.Align.CENTER);
                mLongTitleTextPaint.setTextAlign(Paint.Align.CENTER);
                mLongTextTextPaint.setTextAlign(Paint.Align.CENTER);

                mShortText = mComplicationData.getShortText();
                icon = mComplicationData.getIcon();
                mShortTitle = mComplicationData.getShortTitle();

            } else if (isTypeIcon()) {
                icon = mComplicationData.getIcon();
                hasIconData = false;

            } else if (isTypeRangedValue()) {
                mShortTitleTextPaint.setTextAlign(Paint.Align.CENTER);
                mShortTextTextPaint.setTextAlign(Paint.Align.CENTER);
                mLongTitleTextPaint.setTextAlign(Paint.Align.CENTER);
                mLongTextTextPaint.setTextAlign(Paint.Align.CENTER);
                mRangedValueTextPaint.setTextAlign(Paint.Align.CENTER);

                mMaxValue = mComplicationData.getRangedMaxValue();
                mMinValue = mComplicationData.getRangedMinValue();
                mValue = mComplicationData.getRangedValue();

                icon = mComplicationData.getIcon();

                mShortTitle = mComplicationData.getShortTitle();
                mShortText = mComplicationData.getShortText();

            } else if (isTypeLongText()) {
                mShortTitleTextPaint.setTextAlign(Paint.Align.LEFT);
                mShortTextTextPaint.setTextAlign(Paint.Align.LEFT);
                mLongTitleTextPaint.setTextAlign(Paint.Align.LEFT);
                mLongTextTextPaint.setTextAlign(Paint.Align.LEFT);

                mLongText = mComplicationData.getLongText();

                icon = mComplicationData.getIcon();

                smallImage = mComplicationData.getSmallImage();
                mSmallImageStyle = mComplicationData.getSmallImageStyle();

                // The flag sends the shared image listener down the small-image branch.
                // mHasLargeImage is false here because it was reset above.
                if (smallImage != null) {
                    mHasSmallImage = true;
                }

                mLongTitle = mComplicationData.getLongTitle();

            } else if (isTypeSmallImage()) {

                smallImage = mComplicationData.getSmallImage();
                mSmallImageStyle = mComplicationData.getSmallImageStyle();

                if (smallImage != null) {
                    hasIconData = false;
                    mHasSmallImage = true;
                } else {
                    hasIconData = false;
                }

            } else if (isTypeLargeImage()) {

                largeImage = mComplicationData.getLargeImage();
                if (largeImage != null) {
                    mHasLargeImage = true;
                }
                hasIconData = false;
            } else {
                hasIconData = false;
                requestLayout = true;
            }

            // Load drawable data
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (icon != null) {
                    icon.loadDrawableAsync(getContext(), mIconOnDrawableLoaderListener, mHandler);
                }
                if (smallImage != null) {
                    smallImage.loadDrawableAsync(getContext(), mImageOnDrawableLoaderListener, mHandler);
                }
                if (largeImage != null) {
                    largeImage.loadDrawableAsync(getContext(), mImageOnDrawableLoaderListener, mHandler);
                }
            }

            if (hasIconData) {
                requestLayout = true;
            }
        }

        if (requestLayout) {
            requestLayout();

            viewNeedToInvalidate();
            viewNeedToLayout();
        }
    }

    /**
     * Divides the value's offset from the minimum by the width of the range. When max equals min,
     * the result follows float division rules and is not finite.
     */
    protected float getRangedValuePercent() {
        return (mValue - mMinValue) / (mMaxValue - mMinValue);
    }

    /**
     * Every text getter reads the time from here, which lets a subclass supply another clock.
     */
    protected long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    //</editor-fold>
    protected boolean hasShortText() {
        return mShortText != null;
    }

    protected boolean hasShortTitle() {
        return mShortTitle != null;
    }

    protected boolean hasLongText() {
        return mLongText != null;
    }

    protected boolean hasLongTitle() {
        return mLongTitle != null;
    }

    protected boolean hasIcon() {
        return mIconBitmap != null;
    }

    protected boolean hasImage() {
        return mImageBitmap != null;
    }

    protected boolean isSmallImageIconStyle() {
        return mSmallImageStyle == ComplicationData.IMAGE_STYLE_ICON;
    }

    protected boolean isSmallImagePhotoStyle() {
        return mSmallImageStyle == ComplicationData.IMAGE_STYLE_PHOTO;
    }

    /**
     * Each predicate combines the type code with the presence of fields. Broader ones such as
     * isTypeRangedValueHasText also hold when more specific ones do, which is why callers test the
     * most specific first.
     */
    protected boolean isTypeRangedValueHasTextHasTitle() {
        return mComplicationDataType == ComplicationData.TYPE_RANGED_VALUE && hasShortText() && hasShortTitle();
    }

    protected boolean isTypeRangedValueHasTextHasIcon() {
        return mComplicationDataType == ComplicationData.TYPE_RANGED_VALUE && hasShortText() && hasIcon();
    }

    protected boolean isTypeRangedValueHasText() {
        return mComplicationDataType == ComplicationData.TYPE_RANGED_VALUE && hasShortText();
    }

    protected boolean isTypeRangedValueHasIcon() {
        return mComplicationDataType == ComplicationData.TYPE_RANGED_VALUE && hasIcon();
    }

    protected boolean isTypeShortTextHasTextHasTitle() {
        return mComplicationDataType == ComplicationData.TYPE_SHORT_TEXT && hasShortText() && hasShortTitle();
    }

    protected boolean isTypeShortTextHasText() {
        return mComplicationDataType == ComplicationData.TYPE_SHORT_TEXT && hasShortText();
    }

    protected boolean isTypeShortTextHasIcon() {
        return mComplicationDataType == ComplicationData.TYPE_SHORT_TEXT && hasShortText() && hasIcon();
    }

    /**
     * Requiring no icon and no image keeps the title-only layout from hiding a loaded bitmap. It
     * also makes this predicate exclusive of the icon and small-image variants.
     */
    protected boolean isTypeLongTextHasTextHasTitle() {
        return mComplicationDataType == ComplicationData.TYPE_LONG_TEXT && hasLongText() && hasLongTitle() && !hasIcon() && !hasImage();
    }

    protected boolean isTypeLongTextHasTextHasIcon() {
        return mComplicationDataType == ComplicationData.TYPE_LONG_TEXT && hasLongText() && hasIcon() && !hasImage();
    }

    protected boolean isTypeLongTextHasTextHasSmallImage() {
        return mComplicationDataType == ComplicationData.TYPE_LONG_TEXT && hasLongText() && !hasIcon() && hasImage();
    }

    public boolean isTypeEmpty() {
        return mComplicationDataType == ComplicationData.TYPE_EMPTY;
    }

    public boolean isTypeNotConfigured() {
        return mComplicationDataType == ComplicationData.TYPE_NOT_CONFIGURED;
    }

    public boolean isTypeShortText() {
        return mComplicationDataType == ComplicationData.TYPE_SHORT_TEXT;
    }

    public boolean isTypeNoPermission() {
        return mComplicationDataType == ComplicationData.TYPE_NO_PERMISSION;
    }

    public boolean isTypeIcon() {
        return mComplicationDataType == ComplicationData.TYPE_ICON;
    }

    public boolean isTypeRangedValue() {
        return mComplicationDataType == ComplicationData.TYPE_RANGED_VALUE;
    }

    public boolean isTypeLongText() {
        return mComplicationDataType == ComplicationData.TYPE_LONG_TEXT;
    }

    public boolean isTypeSmallImage() {
        return mComplicationDataType == ComplicationData.TYPE_SMALL_IMAGE;
    }

    public boolean isTypeLargeImage() {
        return mComplicationDataType == ComplicationData.TYPE_LARGE_IMAGE;
    }

    //<editor-fold defaultstate="collapsed" desc="TEXT">
    protected CharSequence getShortText() {
        // ComplicationText resolves time-dependent text, such as countdowns, at the given moment.
        // The field must be non-null, so callers check hasShortText first.
        return mShortText.getTextAt(getResources(), getCurrentTimeMillis());
    }

    protected CharSequence getShortTitle() {
        return mShortTitle.getTextAt(getResources(), getCurrentTimeMillis());
    }

    protected CharSequence getLongText() {
        return mLongText.getTextAt(getResources(), getCurrentTimeMillis());
    }

    protected CharSequence getLongTitle() {
        return mLongTitle.getTextAt(getResources(), getCurrentTimeMillis());
    }

    /**
     * Width in pixels as measured by the matching paint at its current size and typeface; 0 when
     * the text resolves to null.
     */
    protected float getShortTextWidth() {
        float width = 0;
        CharSequence text = getShortText();
        if (text != null) {
            width = mShortTextTextPaint.measureText(text, 0, text.length());
        }
        return width;
    }

    protected float getShortTitleWidth() {
        float width = 0;
        CharSequence title = getShortTitle();
        if (title != null) {
            width = mShortTitleTextPaint.measureText(title, 0, title.length());
        }
        return width;
    }

    protected float getLongTextWidth() {
        float width = 0;
        CharSequence text = getLongText();
        if (text != null) {
            width = mLongTextTextPaint.measureText(text, 0, text.length());
        }
        return width;
    }

    protected float getLongTitleWidth() {
        float width = 0;
        CharSequence title = getLongTitle();
        if (title != null) {
            width = mLongTitleTextPaint.measureText(title, 0, title.length());
        }
        return width;
    }

    /**
     * Uses the text size as the line height instead of font metrics, so a paint of size 16 gives a
     * 16-pixel line in both measuring and drawing.
     */
    protected float getShortTextHeight() {
        return mShortTextTextPaint.getTextSize();
    }

    protected float getShortTitleHeight() {
        return mShortTitleTextPaint.getTextSize();
    }

    protected float getLongTitleHeight() {
        return mLongTitleTextPaint.getTextSize();
    }

    protected float getLongTextHeight() {
        return mLongTextTextPaint.getTextSize();
    }

    protected float getRangedValueTextHeight() {
        return mRangedValueTextPaint.getTextSize();
    }
    //</editor-fold>

    public void setIconSize(int iconSize) {
        // Read only by the icon listener, so it applies to the next icon load and does not rescale
        // an icon already loaded.
        mIconSize = iconSize;
    }

    public void setSmallImageSize(int smallImageSize) {
        // Used for both sides of the square small image at its next load.
        mSmallImageSize = smallImageSize;
    }

    /**
     * Applied to large images at their next load; existing bitmaps keep their size.
     */
    public void setLargeImageSize(int width, int height) {
        mLargeImageSizeWidth = width;
        mLargeImageSizeHeight = height;
    }

    /**
     * The arc paint strokes the view's edge, so this width decides how far the ring reaches inside
     * and outside the oval.
     */
    public void setRangedValueStrokeWidth(float rangedValueStrokeWidth) {
        mRangedValueLinePaint.setStrokeWidth(rangedValueStrokeWidth);
    }

    public int getComplicationType() {
        return mComplicationDataType;
    }

    /**
     * Stored in mAccentColor so onAmbientModeChanged can reapply it when leaving ambient mode, and
     * set on the arc paint right away.
     */
    public void setComplicationAccentColor(@ColorInt int rangedValuePrimaryColor) {
        mAccentColor = rangedValuePrimaryColor;
        mRangedValueLinePaint.setColor(mAccentColor);
    }
}
