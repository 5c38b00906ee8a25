package mobi.cylerix.instaweather.watchface.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.graphics.Palette;
import android.support.wearable.complications.ComplicationData;
import android.text.SpannableStringBuilder;
import android.text.format.Time;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IDestroyable;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.VibrateUtils;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;
import mobi.cylerix.instaweather.watchface.widget.complications.ComplicationView;

/**
 * Abstract base for the canvas-drawn watch faces. It keeps mode flags from the engine callbacks
 * and asks the listener for a redraw, relayout or data refresh whenever they change.
 */
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace {
    /**
     * Read once at class load from the system display metrics, not from mContext, so toPxFromDp
     * works before a context is set.
     */
    protected static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    protected static final SuperscriptSpan STYLE_SPAN_SUPERSCRIPT = new SuperscriptSpan();
    protected static final RelativeSizeSpan STYLE_SPAN_RELATIVE_SIZE_04 = new RelativeSizeSpan(0.4f);
    protected static final RelativeSizeSpan STYLE_SPAN_RELATIVE_SIZE_025 = new RelativeSizeSpan(0.25f);
    protected Paint mColorPaint;

    protected BitmapDrawable mCustomLocationDrawable;
    protected BitmapDrawable mMyLocationDrawable;

    protected Bitmap mBackgroundBitmap;
    protected Bitmap mBackgroundImage;
    protected Bitmap mWeatherBackgroundBitmap;
    protected Bitmap mPhotoBackgroundBitmap;

    protected Bitmap mRadarBitmap;
    protected Bitmap mRadarLowBitBitmap;
    protected RadarDataVO mRadarData;

    protected SimpleDateFormat mSimpleDateFormat;
    protected Date mDate;
    protected Time mTime;
    private String mVibrateTimestamp;

    protected WeatherModel mWeatherModel;
    protected LocationModel mLocationModel;
    protected SettingsVO mSettings;

    protected Paint mDitheredBitmapPaint;

    protected int mWidth;
    protected int mHeight;
    protected int mCenterX;
    protected int mCenterY;
    protected int mBackgroundImageVisibility;
    protected int mBackgroundColor;

    protected boolean mIsLayoutDirty;
    protected boolean mIsBackgroundColorsDirty;
    protected boolean mIsInAmbientMode;
    protected boolean mIsInInteractiveMode;
    protected boolean mIsSetInterruptionFilterAll;
    protected boolean mIsSetInterruptionFilterNone;
    protected boolean mIsSetInterruptionFilterPriority;
    protected boolean mIsSetLowBitAmbient;
    protected boolean mIsSetBurnInProtection;
    protected boolean mIsVisible;
    protected boolean mIsRound;
    protected boolean mHasInsetBottom;
    protected boolean mHasPeekCard;
    protected boolean mCanDrawBackgroundImage;
    protected boolean mCanDrawBackgroundColor;
    protected boolean mIsWeatherBackgroundMode;
    protected boolean mIsPhotoBackgroundMode;

    protected String mWeatherBackgroundModeCondition;

    protected int mInsetBottom;

    protected boolean mIsDestroyed;
    protected boolean mBackgroundCanGeneratePalette;
    protected boolean mCanUseSameActiveModeInAmbientMode;

    private ArrayList<View> mViews;
    protected SparseArray<ComplicationView> mComplicationViewSparseArray;
    protected SparseArray<ComplicationData> mComplicationDataSparseArray;

    private Toast mToast;
    private BroadcastReceiver mReceiver;
    private OnWatchFaceViewListener mOnWatchFaceViewListener;
    private Paint mNotificationPaint;

    protected Context mContext;

    protected TextView mDigitalClockTextView;
    protected TextView mDigitalClockAMPMTextView;
    protected TextView mCurrentDateTextView;
    protected ImageView mAnalogClockHourImageView;
    protected ImageView mAnalogClockMinuteImageView;
    protected ImageView mAnalogClockSecondImageView;
    protected ImageView mAmbientAnalogClockHourImageView;
    protected ImageView mAmbientAnalogClockMinuteImageView;
    protected NinePatchDrawable mDigitalClockBackgroundDrawable;
    protected Rect mPeekCardPosition;
    protected Rect mRectSrc;
    protected Rect mRectDst;

    /**
     * Only InstaWeatherWatchFaceCanvasView gets photo background mode; every listed type clears
     * both flags. A type not listed keeps whatever the flags already held.
     */
    private void verifyBackgroundMode() {
        if(this instanceof InstaWeatherWatchFaceCanvasView) {
            mIsPhotoBackgroundMode = true;
            mIsWeatherBackgroundMode = false;
        } else if (this instanceof WeatherMapWatchFaceCanvasView
                || this instanceof WeatherRadarWatchFaceCanvasView) {
            mIsPhotoBackgroundMode = false;
            mIsWeatherBackgroundMode = false;
        } else if (this instanceof LCDWeatherWatchFaceCanvasView) {
            mIsPhotoBackgroundMode = false;
            mIsWeatherBackgroundMode = false;
        } else if (this instanceof ClassicWatchFaceCanvasView) {
            mIsPhotoBackgroundMode = false;
            mIsWeatherBackgroundMode = false;
        } else if (this instanceof AnalogWeatherWatchFaceCanvasView) {
            mIsPhotoBackgroundMode = false;
            mIsWeatherBackgroundMode = false;
        } else if (this instanceof BarChartForecastWatchFaceCanvasView) {
            mIsPhotoBackgroundMode = false;
            mIsWeatherBackgroundMode = false;
        } else if (this instanceof MeteogramWatchFaceCanvasView) {
            mIsPhotoBackgroundMode = false;
            mIsWeatherBackgroundMode = false;
        }
    }

    /**
     * A missing photo bitmap posts a notification and an existing one cancels it, so the
     * notification follows every call. Invalidation is requested here only when no palette is
     * generated.
     */
    protected void setPhotoBackgroundMode() {
        if (mIsPhotoBackgroundMode) {
            mPhotoBackgroundBitmap = WearSettings.getPhotoBackground(mWidth, mHeight);
            if (mPhotoBackgroundBitmap == null) {
                WearNotificationUtils.sendPhotoBackgroundMissingBitmapNotification(getContext());
            } else {
                WearNotificationUtils.cancelPhotoBackgroundMissingBitmapNotification(getContext());
            }

            // Palette generation is asynchronous and limited to 16 colours.
            if(mBackgroundCanGeneratePalette && mPhotoBackgroundBitmap != null) {
                Palette.Builder builder = new Palette.Builder(mPhotoBackgroundBitmap);
                builder.maximumColorCount(16);
                builder.generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        // The callback can arrive after destroy(), when settings, context and
                        // bitmaps are already null, so it is dropped then.
                        if (!mIsDestroyed) {
                            onPaletteGenerated(palette);
                        }
                    }
                });
            } else {
                needToInvalidate();
            }
        } else {
            WearNotificationUtils.cancelPhotoBackgroundMissingBitmapNotification(getContext());
        }
    }

    /**
     * The flag is set first so that a pending palette callback is ignored. mViews must be non-null
     * on entry; it is nulled at the end, so this runs once per instance.
     */
    public void destroy() {
        mIsDestroyed = true;

        releaseHeartRateMonitor();

        if (mReceiver != null) {
            BroadcastManager.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        mSettings = null;

        mWeatherModel = null;
        mLocationModel = null;
        mRadarData = null;

        mBackgroundImage = null;
        mWeatherBackgroundBitmap = null;
        mPhotoBackgroundBitmap = null;

        mTime = null;
        mDigitalClockBackgroundDrawable = null;

        mWeatherBackgroundModeCondition = null;

        mCustomLocationDrawable = null;
        mMyLocationDrawable = null;

        mToast = null;

        if(mComplicationViewSparseArray != null) {
            mComplicationViewSparseArray.clear();
            mComplicationViewSparseArray = null;
        }

        if(mComplicationDataSparseArray != null) {
            mComplicationDataSparseArray.clear();
            mComplicationDataSparseArray = null;
        }

        // Only the bitmaps this class creates are recycled. mBackgroundImage and the photo and
        // weather bitmaps are only dereferenced.
        if(mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }

        if(mRadarBitmap != null) {
            mRadarBitmap.recycle();
            mRadarBitmap = null;
        }

        if(mRadarLowBitBitmap != null) {
            mRadarLowBitBitmap.recycle();
            mRadarLowBitBitmap = null;
        }

        mContext = null;
        mOnWatchFaceViewListener = null;

        // Child views are destroyed before the list is cleared, so each IDestroyable view releases
        // its own resources.
        int viewsSize = mViews.size();
        View view;
        for(int i = 0; i < viewsSize; i++) {
            view = mViews.get(i);
            if(view instanceof IDestroyable) {
                ((IDestroyable)view).destroy();
            }
        }
        mViews.clear();
        mViews = null;
    }

    /**
     * Ambient mode reuses the active layout when mCanUseSameActiveModeInAmbientMode is set. The
     * dirty flag is always cleared, even when nothing was laid out.
     */
    public void layout(int width, int height, boolean forceLayout) {
        if(forceLayout) {
            mIsLayoutDirty = true;
        }

        if (mIsLayoutDirty) {
            if (mIsInInteractiveMode) {
                if (!mIsRound) {
                    layoutSquareActiveView();
                } else {
                    layoutRoundActiveView();
                }
            } else {
                if (!mIsRound) {
                    if (mCanUseSameActiveModeInAmbientMode) {
                        layoutSquareActiveView();
                    } else {
                        layoutSquareAmbientView();
                    }
                } else {
                    if (mCanUseSameActiveModeInAmbientMode) {
                        layoutRoundActiveView();
                    } else {
                        layoutRoundAmbientView();
                    }
                }
            }
        }

        mIsLayoutDirty = false;
    }

    public void draw(Canvas canvas) {
        if(mIsVisible) {
            System.currentTimeMillis();

            if(mCanDrawBackgroundColor) {
                drawBackgroundColor(canvas);
            }

            if(mCanDrawBackgroundImage) {
                drawBackgroundImage(canvas);
            }

            drawViews(canvas);

            // The peek card is covered only in ambient mode. Opacity mode 0 gives an opaque black
            // fill. Otherwise the fill uses alpha 179 (0.7 × 255, rounded), or 0 in low-bit
            // ambient, where partial alpha is not used.
            if (mIsInAmbientMode && hasPeekCard()) {
                // mSettings must be non-null here, so draw must not run after destroy().
                boolean opaqueCard = mSettings.getPeekCardOpacityMode() == 0;
                mNotificationPaint.setStyle(Paint.Style.FILL);
                mNotificationPaint.setColor(Color.BLACK);
                if (opaqueCard) {
                    mNotificationPaint.setAlpha(255);
                } else {
                    mNotificationPaint.setAlpha(mIsSetLowBitAmbient ? 0 : Math.round(178.5f));
                }
                canvas.drawRect(mPeekCardPosition, mNotificationPaint);

                // The top border line is skipped only for the transparent low-bit case.
                boolean drawNotificationBorder = opaqueCard || !mIsSetLowBitAmbient;
                if (drawNotificationBorder) {
                    mNotificationPaint.setStyle(Paint.Style.STROKE);
                    mNotificationPaint.setColor(Color.WHITE);
                    canvas.drawLine(mPeekCardPosition.left, mPeekCardPosition.top, mPeekCardPosition.right, mPeekCardPosition.top, mNotificationPaint);
                }
            }

            // This is cleared only on a visible frame, so changes made while hidden stay pending.
            mIsBackgroundColorsDirty = false;
        }
    }

    protected void drawBackgroundColor(Canvas canvas) {
        // Ambient mode always paints black, whatever the chosen colour.
        if (mIsInInteractiveMode) {
            canvas.drawColor(mBackgroundColor);
        } else {
            canvas.drawColor(Color.BLACK);
        }
    }

    protected void drawBackgroundImage(Canvas canvas) {
        // 0 is View.VISIBLE.
        if (mBackgroundImage != null && mBackgroundImageVisibility == 0) {
            if (!mBackgroundImage.isRecycled()) {
                mRectDst.right = mWidth;
                mRectDst.bottom = mHeight - mInsetBottom;
                mRectSrc.right = mWidth;
                // The bitmap is centred vertically. Example: a 400 px tall image on a 320 px
                // screen with a 30 px inset gives src rows 40..330 and dst rows 0..290, drawn 1:1.
                // An image shorter than the screen gives a negative top.
                mRectSrc.top = (mBackgroundImage.getHeight() - mHeight) >> 1; //divide by 2
                mRectSrc.bottom = (mRectSrc.top + mHeight) - mInsetBottom;
                try {
                    // Dithering is used only in low-bit ambient. A failed draw is printed and the
                    // rest of the frame still draws.
                    canvas.drawBitmap(mBackgroundImage, mRectSrc, mRectDst, mIsSetLowBitAmbient ? mDitheredBitmapPaint : null);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    protected void drawViews(Canvas canvas) {
        int viewsSize = mViews.size();
        for (int i = 0; i < viewsSize; i++) {
            drawViewOnCanvas(mViews.get(i), canvas);
        }
    }

    /**
     * opacity is expected in 0..1 and is truncated into an alpha value, e.g. 0.5 gives 127.
     */
    protected void drawRect(Canvas canvas, int left, int top, int right, int bottom,  int color, float opacity) {
        mColorPaint.setColor(color);
        mColorPaint.setAlpha((int)(opacity * 255));
        canvas.drawRect(left, top, right, bottom, mColorPaint);
    }

    /**
     * This acts only on a real change. It marks the layout dirty without invalidating, and it
     * re-formats the clock text because the format differs between modes.
     */
    public void onAmbientModeChanged(boolean isInAmbientMode) {
        if (mIsInAmbientMode != isInAmbientMode) {
            mIsInAmbientMode = isInAmbientMode;
            mIsInInteractiveMode = !mIsInAmbientMode;
            mIsLayoutDirty = true;
            setTimeAndDate(mTime);

            setImageResources();
        }
    }

    public void onInterruptionFilterChanged(int interruptionFilter) {
        // 1, 2 and 3 are the platform's all, priority and none interruption filters. Any other
        // value clears all three flags.
        mIsSetInterruptionFilterNone = interruptionFilter == 3;
        mIsSetInterruptionFilterAll = interruptionFilter == 1;
        mIsSetInterruptionFilterPriority = interruptionFilter == 2;
    }

    public void onPeekCardPositionUpdate(Rect rect) {
        // An all-zero rect means no peek card. The rect is stored by reference, not copied.
        mHasPeekCard = !(rect.left == 0 && rect.top == 0 && rect.width() == 0 && rect.height() == 0);
        mPeekCardPosition = rect;
        requestLayout();
    }

    public void onPropertiesChanged(boolean isSetLowBitAmbient, boolean isSetBurnInProtection) {
        // A redraw is requested only when one of the two properties actually changed.
        boolean needToInvalidate = mIsSetLowBitAmbient != isSetLowBitAmbient
                || mIsSetBurnInProtection != isSetBurnInProtection;

        mIsSetLowBitAmbient = isSetLowBitAmbient;
        mIsSetBurnInProtection = isSetBurnInProtection;

        if(needToInvalidate) {
            needToInvalidate();
        }
    }

    public void onVisibilityChanged(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public void setInsetBottom(int insetBottom) {
        mInsetBottom = insetBottom;
        mHasInsetBottom = mInsetBottom > 0;
    }

    /**
     * -1 marks a dimension that has not been set yet.
     */
    protected boolean hasSizeSet() {
        return mWidth != -1 && mHeight != -1;
    }

    /**
     * The result is truncated: 3 dp at density 1.5 gives 4 (4.5 rounded down).
     */
    protected static int toPxFromDp(int dp) {
        return (int)(dp * DENSITY);
    }

    protected int toSpFromPx(int px) {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        // Without a context, the value is returned unscaled.
        return displayMetrics != null ? (int)((float)px / displayMetrics.scaledDensity) : px;
    }

    public void requestLayout() {
        mIsLayoutDirty = true;
        needToInvalidate();
    }

    protected void needToInvalidate() {
        if(mOnWatchFaceViewListener != null) {
            mOnWatchFaceViewListener.onViewNeedToInvalidate();
        }
    }

    protected void needToInvalidateData() {
        if(mOnWatchFaceViewListener != null) {
            mOnWatchFaceViewListener.onViewNeedToInvalidateData();
        }
    }

    protected void needToLayout() {
        if(mOnWatchFaceViewListener != null) {
            mOnWatchFaceViewListener.onViewNeedToLayout();
        }
    }

    protected void needToUpdateTime() {
        if(mOnWatchFaceViewListener != null) {
            mOnWatchFaceViewListener.onViewNeedToUpdateTime();
        }
    }

    protected String getString(int id) {
        return getContext().getString(id);
    }

    protected Context getContext() {
        return mContext;
    }

    protected Resources getResources() {
        return mContext == null ? null : mContext.getResources();
    }

    protected DisplayMetrics getDisplayMetrics() {
        return mContext == null ? null : mContext.getResources().getDisplayMetrics();
    }

    protected int getCenterX() {
        return mCenterX;
    }

    protected int getCenterY() {
        return mCenterY;
    }

    /**
     * Does nothing until both time and settings exist. mDate and mSimpleDateFormat must already be
     * created, since they are used unchecked further down.
     */
    protected void setTimeAndDate(Time time) {
        if(time != null && mSettings != null) {
            // There is no full-hour vibration while the interruption filter is set to none.
            if (!mIsSetInterruptionFilterNone) {
                if (mSettings != null
                        && mSettings.canVibrateOnFullHour()
                        && time.minute == 0) {
                    // The key is like "14:0". Repeated ticks within minute 0 of the same hour
                    // vibrate only once.
                    String timestamp = time.hour + ":" + time.minute;
                    if (mVibrateTimestamp == null || !mVibrateTimestamp.equals(timestamp)) {
                        mVibrateTimestamp = timestamp;
                        VibrateUtils.vibrateOnFullHour(getContext());
                    }
                }
            }

            if(mSimpleDateFormat != null) {
                // The default time zone is re-read on every update, so a zone change shows up on
                // the next tick.
                mSimpleDateFormat.setTimeZone(TimeZone.getDefault());
            }
            //set date
            mDate.setTime(time.toMillis(true));
            formatTimeAndDate(time.hour, mDate);

            // Ambient hands move only here. Active hands are turned by updateAnalogClock.
            if(mIsInAmbientMode) {
                updateAmbientAnalogClock(time);
            }
        }
    }

    /**
     * Example 15:30:15: hour 3 × 30 + 30 × 0.5 = 105°, minute 180°, second 90°. The int casts drop
     * fractions, so 0:07 puts the hour hand at 3° rather than 3.5°.
     */
    protected void updateAnalogClock(Time time) {
        int hour = time.hour % 12;
        int minute = time.minute;
        int second = time.second;
        float hourAngle = ((float)hour * 30) + (minute * 0.5f); // 1 hour = 30 degrees, 1 minute  = 0.5 degrees
        float minuteAngle = minute * 6; //1 minute = 6 degrees
        float secondAngle = second * 6; //1 second = 6 degrees

        if(mAnalogClockHourImageView != null) {
            mAnalogClockHourImageView.setRotation((int) hourAngle);
        }
        if(mAnalogClockMinuteImageView != null) {
            mAnalogClockMinuteImageView.setRotation((int) minuteAngle);
        }
        if(mAnalogClockSecondImageView != null) {
            mAnalogClockSecondImageView.setRotation((int) secondAngle);
        }
    }

    /**
     * Ambient hands are used only when the ambient digital clock is off. There is no second hand
     * in ambient.
     */
    protected void updateAmbientAnalogClock(Time time) {
        if(mSettings != null && !mSettings.canUseDigitalClockOnAmbientMode()) {
            int hour = time.hour % 12;
            int minute = time.minute;
            float hourAngle = ((float) hour * 30) + (minute * 0.5f); // 1 hour = 30 degrees, 1 minute  = 0.5 degrees
            float minuteAngle = minute * 6; //1 minute = 6 degrees

            if (mAmbientAnalogClockHourImageView != null) {
                mAmbientAnalogClockHourImageView.setRotation((int) hourAngle);
            }

            if (mAmbientAnalogClockMinuteImageView != null) {
                mAmbientAnalogClockMinuteImageView.setRotation((int) minuteAngle);
            }
        }
    }

    /**
     * mSettings and mSimpleDateFormat must be non-null. The shared formatter's pattern is replaced
     * several times here and left on the date pattern, so other callers must apply their own
     * pattern first.
     */
    protected void formatTimeAndDate(int hour, Date calendar) {
        boolean canUseActiveModeLayout = isActiveModeInAmbientMode();
        boolean is24h = mSettings.isTimeFormat24h();
        SimpleDateFormat simpleDateFormat = mSimpleDateFormat;
        // H gives 0-23 and h gives 1-12, neither zero-padded.
        String pattern = is24h ? "H:mm" : "h:mm";
        simpleDateFormat.applyPattern(pattern);
        if (is24h) {
            if (mDigitalClockTextView != null) {
                mDigitalClockTextView.setText(simpleDateFormat.format(calendar));
            }
            if (mDigitalClockAMPMTextView != null) {
                mDigitalClockAMPMTextView.setText("");
            }
        } else if (mIsInInteractiveMode || canUseActiveModeLayout) {
            if (mIsRound) { // ACTIVE ROUND
                if (mDigitalClockTextView != null) {
                    String string = simpleDateFormat.format(calendar)
                            + DateUtils.getAMPM(hour, "PM", "AM");
                    int stringLength = string.length();
                    SpannableStringBuilder value = new SpannableStringBuilder(string);
                    // The spans cover the last two characters, assuming a two-letter suffix:
                    // "9:05PM" (length 6) gets spans 4..6. 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                    value.setSpan(STYLE_SPAN_SUPERSCRIPT, stringLength - 2, stringLength, 33);
                    value.setSpan(STYLE_SPAN_RELATIVE_SIZE_04, stringLength - 2, stringLength, 33);
                    mDigitalClockTextView.setText(value);
                }
                if (mDigitalClockAMPMTextView != null) {
                    mDigitalClockAMPMTextView.setText("");
                }
            } else { // ACTIVE SQUARE
                if (mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText(simpleDateFormat.format(calendar));
                }
                if (mDigitalClockAMPMTextView != null) {
                    mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(hour, "PM", "AM"));
                }
            }
        } else { // AMBIENT
            if (mDigitalClockTextView != null) {
                String string = simpleDateFormat.format(calendar)
                        + DateUtils.getAMPM(hour, "PM", "AM");
                int stringLength = string.length();
                SpannableStringBuilder value = new SpannableStringBuilder(string);
                // The ambient suffix shrinks to 25%, against 40% in the active round layout.
                value.setSpan(STYLE_SPAN_SUPERSCRIPT, stringLength - 2, stringLength, 33);
                value.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, stringLength - 2, stringLength, 33);
                mDigitalClockTextView.setText(value);
            }
            if (mDigitalClockAMPMTextView != null) {
                mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(hour, "PM", "AM"));
            }
        }
        if (mIsInInteractiveMode || canUseActiveModeLayout) {
            if (mIsRound) {
                // Round faces put the month before the day and uppercase it. Square faces use
                // day-first. Ambient adds the weekday.
                simpleDateFormat.applyPattern("MMM d");
                if (mCurrentDateTextView != null) {
                    mCurrentDateTextView.setText(simpleDateFormat.format(calendar).toUpperCase());
                }
            } else {
                simpleDateFormat.applyPattern("d MMM");
                if (mCurrentDateTextView != null) {
                    mCurrentDateTextView.setText(simpleDateFormat.format(calendar));
                }
            }
        } else {
            simpleDateFormat.applyPattern("EEE d MMM");
            if (mCurrentDateTextView != null) {
                mCurrentDateTextView.setText(simpleDateFormat.format(calendar));
            }
        }
    }

    /**
     * An unknown icon falls back to the resource named weatherIconId + "weather_icon_no_data". A
     * redraw is requested even if the image did not change.
     */
    protected void setWeatherIcon(ImageView weatherIconImageView, String weatherIconId, String drawableName) {
        if (weatherIconImageView != null) {
            int resId = WeatherIconUtils.getWeatherIconImageResource(getContext(), weatherIconId, drawableName);
            if (resId > 0) {
                weatherIconImageView.setImageResource(resId);
            } else {
                weatherIconImageView.setImageResource(getContext().getResources().getIdentifier(weatherIconId + "weather_icon_no_data", "drawable", getContext().getPackageName()));
            }
            needToInvalidate();
        }
    }

    /**
     * When no wind icon resource is found, the previous image stays.
     */
    protected void setWindDirIcon(ImageView windDirIconImageView, String windDirIconId, String drawableName) {
        if (windDirIconImageView != null) {
            int resId = WeatherIconUtils.getWindIconImageResource(getContext(), windDirIconId, drawableName);
            if (resId > 0) {
                windDirIconImageView.setImageResource(resId);
            }
            needToInvalidate();
        }
    }

    /**
     * Only the reference is kept. destroy() never recycles this bitmap.
     */
    protected void setBackgroundImage(Bitmap bitmap) {
        mBackgroundImage = bitmap;
        needToInvalidate();
    }

    /**
     * Only 0 (View.VISIBLE) lets drawBackgroundImage paint.
     */
    protected void setBackgroundImageVisibility(int visibility) {
        mBackgroundImageVisibility = visibility;
        needToInvalidate();
    }
}
