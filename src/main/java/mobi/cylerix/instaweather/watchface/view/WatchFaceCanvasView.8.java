package mobi.cylerix.instaweather.watchface.view;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.Constants;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.radar.AnimatedRadarFrameView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.DaysForecastWeatherView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.HourlyWeatherView;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelBlackView;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelWhiteView;
import mobi.cylerix.instaweather.watchface.widget.battery.PhoneBatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.complications.ComplicationView;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;
import mobi.cylerix.instaweather.watchface.widget.tap.TapLockView;

/**
 * Base for watch face layouts. Each create* method builds one child view, registers this object as
 * its redraw listener where the child supports one, and adds it to this container. Size fields
 * such as mWidth, mHeight and the text-size fields must be set before the create* methods that
 * read them, or those children are built with zero sizes.
 */
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace {
    /**
     * Converted once, when the class loads.
     */
    protected static final int PADDING_2_DP = toPxFromDp(2);
    protected float default_ambient_screen_current_location_text_size;
    protected float default_ambient_screen_weather_station_name_text_size;
    protected HourlyWeatherView mAmbientHourlyWeatherView;
    protected HourlyWeatherView mActiveHourlyWeatherView;
    protected HeartRateMonitorView mHeartRateMonitorView;
    protected TextView mCityInAmbientTextView;
    protected TextView mCityTextView;
    protected ImageView mWindIndicatorImageView;
    protected float iw_hourly_forecast_chart_axis_text_size;
    protected float iw_hourly_forecast_chart_values_text_size;
    protected int iw_hourly_forecast_chart_icon_size;
    protected boolean mHasHeartRateSensor;
    protected BatteryLevelView mPhoneBatteryLevelView;
    protected Rect mPeekCardPosition;
    protected SettingsVO mSettings;
    protected int mInsetBottom;
    protected int mWidth;
    protected int mHeight;

    /**
     * With font padding turned off, y is the wanted top of the glyphs, not of the view. The view
     * is moved by textSize + fontMetrics.top, which is usually negative. For example, textSize 40
     * and top -42 put the view at y - 2. Unlike setY, the result is not rounded.
     */
    protected void setXY(View view, float x, float y) {
        if (view instanceof TextView) {
            TextView textView = ((TextView) view);
            if (!textView.getIncludeFontPadding()) {
                Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
                textView.setX(x);
                textView.setY(( textView.getTextSize() + fontMetrics.top ) + y);
            } else {
                textView.setX(x);
                textView.setY(y);
            }
        } else {
            view.setX(x);
            view.setY(y);
        }
    }

    protected void setX(View view, float x) {
        view.setX(x);
    }

    /**
     * Same offset as setXY, but the final Y is rounded to a whole pixel. For example, textSize 40,
     * top -42 and y 100.6 give round(98.6) = 99.
     */
    protected void setY(View view, float y) {
        if (view instanceof TextView) {
            TextView textView = ((TextView) view);
            if (!textView.getIncludeFontPadding()) {
                Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
                textView.setY(Math.round(fontMetrics.top + textView.getTextSize() + y));
            } else {
                textView.setY(Math.round(y));
            }
        } else {
            view.setY(Math.round(y));
        }
    }

    /**
     * With font padding turned off, this adds the magnitude of textSize + fontMetrics.top to the
     * view's Y. For example, textSize 40 and top -42 add 2. With padding on, or for a non-text
     * view, it returns the plain Y.
     */
    protected float getY(View view) {
        if (view instanceof TextView) {
            TextView textView = ((TextView) view);
            if (!textView.getIncludeFontPadding()) {
                Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
                return Math.abs(textView.getTextSize() + fontMetrics.top) + textView.getY();
            } else {
                return view.getY();
            }
        } else {
            return view.getY();
        }
    }

    /**
     * x and y are in dp and are cut to whole dp before conversion, so 10.7 is taken as 10. The
     * same glyph-top offset as setXY is then added to Y, whatever the font-padding setting.
     */
    protected void setTextViewPositionInDP(TextView textView, float x, float y) {
        Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
        textView.setX(toPxFromDp((int) x));
        textView.setY(toPxFromDp((int) y) + ( textView.getTextSize() + fontMetrics.top ));
    }

    /**
     * The size comes in pixels, is converted to sp, and is set in sp units. Font padding keeps the
     * TextView default.
     */
    protected TextView createMultiLineTextView(Typeface typeface, int textSizePX, @ColorInt int textColor) {
        TextView textView = new TextView(getContext());
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSpFromPx(textSizePX));
        textView.setTextColor(textColor);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(createDefaultLayoutParams());
        setMargin(textView, 0, 0, 0, 0);
        return textView;
    }

    /**
     * The size is applied directly in pixels, and font padding is set as given. That padding
     * choice is what setXY, setY and getY test.
     */
    protected TextView createMultiLineTextView(Typeface typeface, float textSizePX, @ColorInt int textColor, boolean includeFontPadding) {
        TextView textView = new TextView(getContext());
        textView.setIncludeFontPadding(includeFontPadding);
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePX);
        textView.setTextColor(textColor);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(createDefaultLayoutParams());
        setMargin(textView, 0, 0, 0, 0);
        return textView;
    }

    /**
     * A pivot at 0,0 makes scaling grow from the top-left corner, so a scaled image keeps the X
     * and Y it was placed at. FIT_XY stretches the image to the view bounds, ignoring aspect
     * ratio.
     */
    protected ImageView createImageView() {
        ImageView imageView = new ImageView(getContext());

        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(createDefaultLayoutParams());
        return imageView;
    }

    protected NinePatchDrawable mDigitalClockBackgroundDrawable;

    protected void createDigitalClockBackgroundDrawable(int left, int top, int right, int bottom) {
        mDigitalClockBackgroundDrawable = createNinePatchDrawable(R.drawable.round_shape, left, top, right, bottom);
    }

    protected ImageView mWeatherIconImageView;

    /**
     * Filtering and dithering on the layer paint smooth the icon when it is scaled.
     */
    protected void createWeatherIconImageView() {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        mWeatherIconImageView = createImageView();
        mWeatherIconImageView.setLayerPaint(paint);
        addView(mWeatherIconImageView);
    }

    protected ImageView mWindDirIconImageView;

    protected void createWindDirIconImageView() {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        mWindDirIconImageView = createImageView();
        mWindDirIconImageView.setLayerPaint(paint);
        addView(mWindDirIconImageView);
    }

    protected TextView mWeatherTemperatureTextView;

    protected void createWeatherTemperatureTextView(Typeface typeface, int textSizePX, int textColor) {
        mWeatherTemperatureTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mWeatherTemperatureTextView);
    }

    protected FitnessView mFitnessView;

    /**
     * Starts hidden; it redraws the face through this object's listener.
     */
    protected void createFitnessView() {
        mFitnessView = new FitnessView(getContext());
        mFitnessView.setVisibility(View.GONE);
        mFitnessView.setOnViewNeedToInvalidateListener(this);
        addView(mFitnessView);
    }

    protected TapLockView mTapLockView;
    protected boolean mIsTapLocked;

    /**
     * The saved lock state is applied before the view is attached, and the view starts hidden.
     */
    protected void createTapLockView() {
        mTapLockView = new TapLockView(getContext());
        mTapLockView.setVisibility(View.GONE);
        mTapLockView.setState(mIsTapLocked);
        this.addView(mTapLockView);
        setMargin(mTapLockView, 4, 4, 4, 4);
    }

    protected TextView mStationIdTextView;

    /**
     * Reads default_ambient_screen_weather_station_name_text_size, which must be set first; it
     * starts hidden.
     */
    protected void createStationIdTextView() {
        mStationIdTextView = createSingleLineTextView(RobotoFontFamily.createRobotoLight(), default_ambient_screen_weather_station_name_text_size, Color.WHITE, false);
        mStationIdTextView.setVisibility(View.GONE);
        addView(mStationIdTextView);
    }

    /**
     * The style is applied before the view is attached, so it is first laid out with these sizes.
     */
    protected ComplicationView createComplicationView() {
        ComplicationView mComplicationView = new ComplicationView(getContext());
        setDefaultComplicationViewStyleAndSize(mComplicationView);
        mComplicationView.setOnViewNeedToInvalidateListener(this);
        this.addView(mComplicationView);
        return mComplicationView;
    }

    /**
     * A null target is ignored. The large image takes the full face size, so mWidth and mHeight
     * must be known before this is called.
     */
    protected void setDefaultComplicationViewStyleAndSize(ComplicationView target) {
        if (target != null) {
            float textSize = toPxFromDp(14);
            float smallTextSize = toPxFromDp(12);
            int largeIconSize = toPxFromDp(20);
            int shortTextIconSize = toPxFromDp(40);
            int strokeWidth = toPxFromDp(2);
            Typeface typeface = createRobotoRegularBoldTypeface();

            target.setIconSize(largeIconSize);
            target.setSmallImageSize(shortTextIconSize);
            target.setLargeImageSize(mWidth, mHeight);
            target.setLongTitleSize(textSize);
            target.setLongTextSize(smallTextSize);
            target.setShortTitleSize(textSize);
            target.setShortTextSize(smallTextSize);
            target.setRangedValueTextSize(smallTextSize);
            target.setRangedValueStrokeWidth(strokeWidth);
            target.setLongTitleTypeface(typeface);
            target.setLongTextTypeface(typeface);
            target.setShortTitleTypeface(typeface);
            target.setShortTextTypeface(typeface);
        }
    }

    protected TextView mWindSpeedTextView;

    protected void createWindSpeedTextView(Typeface typeface, int textSizePX, int textColor) {
        mWindSpeedTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mWindSpeedTextView);
    }

    protected TextView mPressureTextView;

    protected void createPressureTextView(Typeface typeface, int textSizePX, int textColor) {
        mPressureTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mPressureTextView);
    }

    protected TextView mDigitalClockTextView;

    protected void createDigitalClockTextView(Typeface typeface, int textSizePX, int textColor) {
        mDigitalClockTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mDigitalClockTextView);
    }

    protected TextView mDigitalClockAMPMTextView;

    protected void createDigitalClockAMPMTextView(Typeface typeface, int textSizePX, int textColor) {
        mDigitalClockAMPMTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mDigitalClockAMPMTextView);
    }

    protected TextView mCurrentDateTextView;

    protected void createCurrentDateTextView(Typeface typeface, int textSizePX, int textColor) {
        mCurrentDateTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mCurrentDateTextView);
    }

    protected View[] mAmbientLayout;

    /**
     * mAmbientLayout lists the views kept for the ambient screen. Each variant replaces the whole
     * array, and the matching views must already be built for the getters to return them.
     */
    protected void createDefaultAmbientLayout() {
        mAmbientLayout = new View[] {
                getWeatherTemperatureTextView(),
                getWeatherIconImageView(),
                getCurrentDateTextView()
        };
    }

    protected void createWeatherAmbientLayout() {
        mAmbientLayout = new View[] {
                getWeatherTemperatureTextView(),
                getWeatherIconImageView()
        };
    }


    protected void createDateAmbientLayout() {
        mAmbientLayout = new View[] {
                getCurrentDateTextView()
        };
    }

    protected TextView mWatchfaceMessageTextView;

    /**
     * 20 goes through the pixel-to-sp overload, so the final size follows the user's font scale.
     */
    protected void createWatchfaceMessageTextView() {
        NinePatchDrawable drawable = createNinePatchDrawable(R.drawable.hotword_protection, 5, 5, 5, 5);
        mWatchfaceMessageTextView = createMultiLineTextView(createRobotoLightTypeface(), 20, Color.WHITE);
        mWatchfaceMessageTextView.setGravity(Gravity.CENTER);
        mWatchfaceMessageTextView.setBackground(drawable);
        setMargin(mWatchfaceMessageTextView, 16, 16, 16, 16);
        setPadding(mWatchfaceMessageTextView, 5, 5, 5, 5);
        addView(mWatchfaceMessageTextView);
    }

    /**
     * Returns null if the resource cannot be decoded or carries no nine-patch chunk. Callers then
     * pass null on to setBackground, which leaves the view with no background. The four values are
     * padding insets, not a rectangle's corners.
     */
    protected NinePatchDrawable createNinePatchDrawable(int res, int left, int top, int right, int bottom) {
        NinePatchDrawable result = null;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                Rect padding = new Rect(left, top, right, bottom);
                result = new NinePatchDrawable(getResources(), bitmap, chunk, padding, null);
            }
        }
        return result;
    }

    /**
     * The colour is white with alpha 0xE0, about 88% opaque. The view starts hidden, with side
     * margins.
     */
    protected void createCityTextView() {
        mCityTextView = createSingleLineTextView(createRobotoLightTypeface(), 28, 0xE0FFFFFF, false);
        mCityTextView.setGravity(Gravity.CENTER);
        mCityTextView.setVisibility(View.GONE);
        addView(mCityTextView);
        setMargin(mCityTextView, 16, 0, 16, 0);
    }

    /**
     * Builds nothing at all without a heart rate sensor, so hasHeartRateMonitorView stays false.
     * On the Moto 360 with a 320 px width and a 30 px bottom inset, animation is turned off.
     */
    protected void createHeartRateMonitorView(String text, @ColorInt int textColor) {
        if (mHasHeartRateSensor) {
            boolean canAnimate = true;
            if (WearSettings.isMotorolaMoto360()) {
                if (mWidth == 320 && mInsetBottom == 30) {
                    canAnimate = false;
                }
            }
            int iconSize = (int) getResources().getDimension(R.dimen.heart_rate_icon_size);
            float textSize = getResources().getDimension(R.dimen.heart_rate_text_size);
            mHeartRateMonitorView = new HeartRateMonitorView(getContext(), iconSize, textSize, text, textColor);
            // The user's HRmax is used only if mSettings was set before this call; otherwise the
            // default is used.
            if (mSettings != null) {
                mHeartRateMonitorView.setHRmax(mSettings.getHRmax());
            } else {
                mHeartRateMonitorView.setHRmax(Constants.calculateDefaultHRmax());
            }
            mHeartRateMonitorView.setVisibility(View.GONE);
            mHeartRateMonitorView.setOnViewNeedToInvalidateListener(this);
            mHeartRateMonitorView.canAnimate(canAnimate);
            addView(mHeartRateMonitorView);
            setMargin(mHeartRateMonitorView, 4, 4, 4, 4);
        }
    }

    protected boolean hasHeartRateMonitorView() {
        return mHeartRateMonitorView != null;
    }

    /**
     * Without the heart rate view this does nothing, so it is safe to call whatever the sensor
     * state.
     */
    protected void setHeartRateMonitorViewSize() {
        if (hasHeartRateMonitorView()) {
            setViewSize(mHeartRateMonitorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected BitmapDrawable mMyLocationDrawable;

    /**
     * If mMyLocationDrawable is still null, the label shows no icon, and setting it later does not
     * update this view.
     */
    protected void createCityInAmbientTextView() {
        mCityInAmbientTextView = createSingleLineTextView(createRobotoLightTypeface(), default_ambient_screen_current_location_text_size,  Color.WHITE, false);
        mCityInAmbientTextView.setGravity(Gravity.CENTER_VERTICAL);
        mCityInAmbientTextView.setCompoundDrawablesWithIntrinsicBounds(mMyLocationDrawable, null , null, null);
        mCityInAmbientTextView.setCompoundDrawablePadding(PADDING_2_DP);
        mCityInAmbientTextView.setVisibility(View.GONE);
        addView(mCityInAmbientTextView);
    }

    protected TextView mRadarDataTimestampTextView;

    /**
     * Hidden until radar data is shown; the nine-patch background may be null as described at
     * createNinePatchDrawable.
     */
    protected void createRadarDataTimestampTextView() {
        NinePatchDrawable drawable = createNinePatchDrawable(R.drawable.hotword_protection, 5, 5, 5, 5);
        mRadarDataTimestampTextView = createSingleLineTextView(createRobotoLightTypeface(), 20, Color.WHITE, false);
        mRadarDataTimestampTextView.setGravity(Gravity.CENTER);
        mRadarDataTimestampTextView.setBackground(drawable);
        mRadarDataTimestampTextView.setVisibility(View.GONE);
        setPadding(mRadarDataTimestampTextView, 5, 5, 5, 5);
        addView(mRadarDataTimestampTextView);
    }

    protected AnimatedRadarFrameView mAnimatedRadarFrameView;

    /**
     * Only the nine listed gravity values are handled; any other value, including START or END
     * forms, leaves the frame where it is. A missing radar view is ignored.
     */
    protected void setAnimatedRadarFrameGravity(int gravity) {
        if (mAnimatedRadarFrameView != null) {
            if(Gravity.TOP == gravity){
                alignParentTop(mAnimatedRadarFrameView);
                alignCenterHorizontal(mAnimatedRadarFrameView);

            }else if(Gravity.CENTER == gravity){
                alignCenterVertical(mAnimatedRadarFrameView);
                alignCenterHorizontal(mAnimatedRadarFrameView);

            }else if(Gravity.BOTTOM == gravity){
                alignParentBottom(mAnimatedRadarFrameView);
                alignCenterHorizontal(mAnimatedRadarFrameView);

            }else if((Gravity.TOP | Gravity.RIGHT) == gravity){
                alignParentTop(mAnimatedRadarFrameView);
                alignParentRight(mAnimatedRadarFrameView);

            }else if((Gravity.TOP | Gravity.LEFT) == gravity){
                alignParentTop(mAnimatedRadarFrameView);
                alignParentLeft(mAnimatedRadarFrameView);

            }else if((Gravity.CENTER_VERTICAL | Gravity.RIGHT) == gravity){
                alignCenterVertical(mAnimatedRadarFrameView);
                alignParentRight(mAnimatedRadarFrameView);

            }else if((Gravity.CENTER_VERTICAL | Gravity.LEFT) == gravity){
                alignCenterVertical(mAnimatedRadarFrameView);
                alignParentLeft(mAnimatedRadarFrameView);

            }else if((Gravity.BOTTOM | Gravity.RIGHT) == gravity){
                alignParentBottom(mAnimatedRadarFrameView);
                alignParentRight(mAnimatedRadarFrameView);

            }else if((Gravity.BOTTOM | Gravity.LEFT) == gravity){
                alignParentBottom(mAnimatedRadarFrameView);
                alignParentLeft(mAnimatedRadarFrameView);
            }
        }
    }

    /**
     * Unmatched gravities keep the current vertical placement but are still centred horizontally.
     */
    protected void setRadarDataTimestampGravity(int gravity) {
        if (mRadarDataTimestampTextView != null) {
            if(Gravity.TOP == gravity){
                setMarginTop(mRadarDataTimestampTextView, 58);
                setMarginBottom(mRadarDataTimestampTextView, 0);
                alignParentTop(mRadarDataTimestampTextView);

            }else if (Gravity.CENTER == gravity) {
                setMarginTop(mRadarDataTimestampTextView, 0);
                setMarginBottom(mRadarDataTimestampTextView, 0);
                alignCenterVertical(mRadarDataTimestampTextView);

            }else if(Gravity.BOTTOM == gravity){
                // With a peek card showing, the label is lifted by the card's height plus 4 dp so
                // the card does not cover it. mPeekCardPosition must be non-null whenever
                // hasPeekCard is true.
                if (!hasPeekCard()) {
                    setMarginTop(mRadarDataTimestampTextView, 0);
                    setMarginBottom(mRadarDataTimestampTextView, 29);
                    alignParentBottom(mRadarDataTimestampTextView);

                } else {
                    setMarginTop(mRadarDataTimestampTextView, 0);
                    setMarginBottom(mRadarDataTimestampTextView, 0);
                    alignParentBottom(mRadarDataTimestampTextView);
                    // This must come after alignParentBottom, since the shift is taken from the Y
                    // the view has at this point.
                    mRadarDataTimestampTextView.setY(mRadarDataTimestampTextView.getY() - mPeekCardPosition.height() - toPxFromDp( 4));
                }
            }
            alignCenterHorizontal(mRadarDataTimestampTextView);
        }
    }

    protected BatteryLevelView mWearBatteryLevelView;

    /**
     * The black and white styles share one field, so building either one first removes and
     * destroys the earlier view. Only one wear battery view is ever attached this way.
     */
    protected void createWearBatteryLevelBlackView(int numericValuePosition) {
        if (mWearBatteryLevelView != null) {
            removeView(mWearBatteryLevelView);
            mWearBatteryLevelView.destroy();
        }
        int batteryIconSize = (int) getResources().getDimension(R.dimen.battery_icon_size);
        int batteryTextSize = (int) getResources().getDimension(R.dimen.battery_percent_text_size);
        mWearBatteryLevelView = new BatteryLevelBlackView(getContext(), batteryIconSize, batteryIconSize, batteryTextSize);
        mWearBatteryLevelView.setOnViewNeedToInvalidateListener(this);
        mWearBatteryLevelView.setNumericValuePosition(numericValuePosition);
        addView(mWearBatteryLevelView);
    }

    protected void createWearBatteryLevelWhiteView(int numericValuePosition) {
        if (mWearBatteryLevelView != null) {
            removeView(mWearBatteryLevelView);
            mWearBatteryLevelView.destroy();
        }
        int batteryIconSize = (int) getResources().getDimension(R.dimen.battery_icon_size);
        int batteryTextSize = (int) getResources().getDimension(R.dimen.battery_percent_text_size);
        mWearBatteryLevelView = new BatteryLevelWhiteView(getContext(), batteryIconSize, batteryIconSize, batteryTextSize);
        mWearBatteryLevelView.setOnViewNeedToInvalidateListener(this);
        mWearBatteryLevelView.setNumericValuePosition(numericValuePosition);
        addView(mWearBatteryLevelView);
    }

    /**
     * Any earlier phone battery view is detached and destroyed first, so repeated calls never
     * stack two of them.
     */
    protected void createPhoneBatteryLevelView(int numericValuePosition, int tintColor) {
        if (mPhoneBatteryLevelView != null) {
            removeView(mPhoneBatteryLevelView);
            mPhoneBatteryLevelView.destroy();
        }
        int batteryIconSize = (int) getResources().getDimension(R.dimen.battery_icon_size);
        int batteryTextSize = (int) getResources().getDimension(R.dimen.battery_percent_text_size);
        mPhoneBatteryLevelView = new PhoneBatteryLevelView(getContext(), batteryIconSize, batteryIconSize, batteryTextSize);
        mPhoneBatteryLevelView.setTint(tintColor);
        mPhoneBatteryLevelView.setOnViewNeedToInvalidateListener(this);
        mPhoneBatteryLevelView.setNumericValuePosition(numericValuePosition);
        addView(mPhoneBatteryLevelView);
    }

    /**
     * Starts hidden; scale and tint are fixed at creation.
     */
    protected void createAnimatedRadarFrameView(float scale, @ColorInt int tintColor) {
        mAnimatedRadarFrameView = new AnimatedRadarFrameView(getContext(), scale, tintColor);
        mAnimatedRadarFrameView.setOnViewNeedToInvalidateListener(this);
        mAnimatedRadarFrameView.setVisibility(View.GONE);
        addView(mAnimatedRadarFrameView);
    }

    /**
     * Reads the iw_hourly_forecast_chart_* fields, so they must be set before this call; the
     * active variant below uses the same sizes.
     */
    protected void createAmbientHourlyWeatherView() {
        mAmbientHourlyWeatherView = new HourlyWeatherView(getContext(), iw_hourly_forecast_chart_icon_size, iw_hourly_forecast_chart_values_text_size, iw_hourly_forecast_chart_axis_text_size, iw_hourly_forecast_chart_icon_size, 0);
        mAmbientHourlyWeatherView.setOnViewNeedToInvalidateListener(this);
        addView(mAmbientHourlyWeatherView);
    }

    protected void createActiveHourlyWeatherView() {
        mActiveHourlyWeatherView = new HourlyWeatherView(getContext(), iw_hourly_forecast_chart_icon_size, iw_hourly_forecast_chart_values_text_size, iw_hourly_forecast_chart_axis_text_size, iw_hourly_forecast_chart_icon_size, 0);
        mActiveHourlyWeatherView.setOnViewNeedToInvalidateListener(this);
        addView(mActiveHourlyWeatherView);
    }

    protected DaysForecastWeatherView mDaysForecastWeatherView;
    protected void createDaysForecastWeatherView(float textSize, int textColor) {
        mDaysForecastWeatherView = new DaysForecastWeatherView(getContext(), textSize, textColor);
        mDaysForecastWeatherView.setOnViewNeedToInvalidateListener(this);
        addView(mDaysForecastWeatherView);
    }

    protected void createWindIndicatorImageView() {
        mWindIndicatorImageView = new ImageView(getContext());
        mWindIndicatorImageView.setLayoutParams(createDefaultLayoutParams());
        addView(mWindIndicatorImageView);
    }
}
