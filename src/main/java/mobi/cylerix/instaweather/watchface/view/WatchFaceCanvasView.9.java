package mobi.cylerix.instaweather.watchface.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.radar.AnimatedRadarFrameView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.DaysForecastWeatherView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.HourlyWeatherView;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;

// Builds and styles the watch face's views: radar and analog clock image views, getters for
// the view fields, typeface factories and the default round ambient-mode styling.
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace {

    protected float default_ambient_screen_current_date_text_size;
    protected float default_ambient_screen_current_weather_text_size;
    protected float default_ambient_screen_current_hour_text_size;
    protected int default_ambient_screen_battery_margin_top;

    protected int mHeight;
    protected boolean mHasInsetBottom;
    protected SettingsVO mSettings;

    protected NinePatchDrawable mDigitalClockBackgroundDrawable;

    protected AnimatedRadarFrameView mAnimatedRadarFrameView;
    protected ImageView mRadarLineImageView;
    protected ImageView mAnalogClockHourImageView;
    protected ImageView mAnalogClockMinuteImageView;
    protected ImageView mAnalogClockSecondImageView;
    protected ImageView mAmbientAnalogClockHourImageView;
    protected ImageView mAmbientAnalogClockMinuteImageView;
    protected ImageView mWindIndicatorImageView;
    protected ImageView mWeatherIconImageView;
    protected ImageView mWindDirIconImageView;
    protected HeartRateMonitorView mHeartRateMonitorView;
    protected FitnessView mFitnessView;

    /**
     * Every registered child goes here. addView appends without checking for duplicates, so the
     * same view added twice is stored twice.
     */
    private ArrayList<View> mViews;
    protected DaysForecastWeatherView mDaysForecastWeatherView;
    protected HourlyWeatherView mActiveHourlyWeatherView;
    protected HourlyWeatherView mAmbientHourlyWeatherView;
    protected BatteryLevelView mWearBatteryLevelView;
    protected BatteryLevelView mPhoneBatteryLevelView;

    protected TextView mWatchfaceMessageTextView;
    protected TextView mCityTextView;
    protected TextView mCityInAmbientTextView;
    protected TextView mRadarDataTimestampTextView;
    protected TextView mWeatherTemperatureTextView;
    protected TextView mStationIdTextView;
    protected TextView mWindSpeedTextView;
    protected TextView mPressureTextView;
    protected TextView mCurrentDateTextView;
    protected TextView mDigitalClockTextView;
    protected TextView mDigitalClockAMPMTextView;

    /**
     * The first call builds, hides and registers the view. Later calls only swap the image,
     * keeping visibility, layout params and paint, so repeated calls never register a second copy.
     */
    protected void createRadarLineImageView(int radarLineResId) {

        if (mRadarLineImageView == null) {

            // Filtering and dithering apply when the view is drawn through a layer, which smooths
            // the scaled image.
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mRadarLineImageView = new ImageView(getContext());
            mRadarLineImageView.setLayerPaint(paint);
            mRadarLineImageView.setImageResource(radarLineResId);
            mRadarLineImageView.setAdjustViewBounds(false);
            // FIT_XY with adjustViewBounds off stretches the image to the full layout bounds,
            // ignoring its aspect ratio.
            mRadarLineImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mRadarLineImageView.setVisibility(View.GONE);
            mRadarLineImageView.setLayoutParams(createDefaultLayoutParams());
            addView(mRadarLineImageView);
        } else {
            mRadarLineImageView.setImageResource(radarLineResId);
        }
    }

    /**
     * Unlike the create*ImageView methods below, this neither stores nor registers the view, so
     * the caller must add it. The vector is rasterized at the current mHeight, so mHeight must be
     * set first. If mHeight changes, build again.
     */
    protected ImageView createAnalogClockImageView(int analogClockResId) {

        // The height comes from mHeight, so the bitmap matches the current face height. A 0 here
        // would give a bitmap with no height.
        Bitmap bitmap = VectorDrawableUtils.getBitmapFromVectorDrawableScaledToHeight(getContext(), analogClockResId, mHeight);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);

        ImageView imageView = new ImageView(getContext());
        imageView.setLayerPaint(paint);
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.GONE);
        imageView.setLayoutParams(createDefaultLayoutParams());

        return imageView;
    }

    /**
     * Rasterizes the vector at mHeight on every call, even when only the image is swapped. Calling
     * again after mHeight changes re-renders at the new height. The first call creates the view
     * hidden and registers it once. The minute, second and ambient hand methods below follow the
     * same rule.
     */
    protected void createAnalogClockHourImageView(int analogClockHourResId) {

        Bitmap bitmap = VectorDrawableUtils.getBitmapFromVectorDrawableScaledToHeight(getContext(), analogClockHourResId, mHeight);

        if (mAnalogClockHourImageView == null) {

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mAnalogClockHourImageView = new ImageView(getContext());
            mAnalogClockHourImageView.setLayerPaint(paint);
            mAnalogClockHourImageView.setImageBitmap(bitmap);
            mAnalogClockHourImageView.setAdjustViewBounds(false);
            mAnalogClockHourImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mAnalogClockHourImageView.setVisibility(View.GONE);
            mAnalogClockHourImageView.setLayoutParams(createDefaultLayoutParams());
            addView(mAnalogClockHourImageView);
        } else {
            mAnalogClockHourImageView.setImageBitmap(bitmap);
        }
    }

    protected void createAnalogClockMinuteImageView(int analogClockMinuteResId) {

        Bitmap bitmap = VectorDrawableUtils.getBitmapFromVectorDrawableScaledToHeight(getContext(), analogClockMinuteResId, mHeight);

        if (mAnalogClockMinuteImageView == null) {

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mAnalogClockMinuteImageView = new ImageView(getContext());
            mAnalogClockMinuteImageView.setLayerPaint(paint);
            mAnalogClockMinuteImageView.setImageBitmap(bitmap);
            mAnalogClockMinuteImageView.setAdjustViewBounds(false);
            mAnalogClockMinuteImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mAnalogClockMinuteImageView.setVisibility(View.GONE);
            mAnalogClockMinuteImageView.setLayoutParams(createDefaultLayoutParams());
            addView(mAnalogClockMinuteImageView);
        } else {
            mAnalogClockMinuteImageView.setImageBitmap(bitmap);
        }
    }

    protected void createAnalogClockSecondImageView(int analogClockSecondResId) {

        Bitmap bitmap = VectorDrawableUtils.getBitmapFromVectorDrawableScaledToHeight(getContext(), analogClockSecondResId, mHeight);

        if (mAnalogClockSecondImageView == null) {

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mAnalogClockSecondImageView = new ImageView(getContext());
            mAnalogClockSecondImageView.setLayerPaint(paint);
            mAnalogClockSecondImageView.setImageBitmap(bitmap);
            mAnalogClockSecondImageView.setAdjustViewBounds(false);
            mAnalogClockSecondImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mAnalogClockSecondImageView.setVisibility(View.GONE);
            mAnalogClockSecondImageView.setLayoutParams(createDefaultLayoutParams());
            addView(mAnalogClockSecondImageView);
        } else {
            mAnalogClockSecondImageView.setImageBitmap(bitmap);
        }
    }

    protected void createAmbientAnalogClockHourImageView(int ambientAnalogClockHourResId) {

        Bitmap bitmap = VectorDrawableUtils.getBitmapFromVectorDrawableScaledToHeight(getContext(), ambientAnalogClockHourResId, mHeight);

        if (mAmbientAnalogClockHourImageView == null) {

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mAmbientAnalogClockHourImageView = new ImageView(getContext());
            mAmbientAnalogClockHourImageView.setLayerPaint(paint);
            mAmbientAnalogClockHourImageView.setImageBitmap(bitmap);
            mAmbientAnalogClockHourImageView.setAdjustViewBounds(false);
            mAmbientAnalogClockHourImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mAmbientAnalogClockHourImageView.setVisibility(View.GONE);
            mAmbientAnalogClockHourImageView.setLayoutParams(createDefaultLayoutParams());
            addView(mAmbientAnalogClockHourImageView);
        } else {
            mAmbientAnalogClockHourImageView.setImageBitmap(bitmap);
        }
    }

    protected void createAmbientAnalogClockMinuteImageView(int ambientAnalogClockMinuteResId) {

        Bitmap bitmap = VectorDrawableUtils.getBitmapFromVectorDrawableScaledToHeight(getContext(), ambientAnalogClockMinuteResId, mHeight);

        if (mAmbientAnalogClockMinuteImageView == null) {

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mAmbientAnalogClockMinuteImageView = new ImageView(getContext());
            mAmbientAnalogClockMinuteImageView.setLayerPaint(paint);
            mAmbientAnalogClockMinuteImageView.setImageBitmap(bitmap);
            mAmbientAnalogClockMinuteImageView.setAdjustViewBounds(false);
            mAmbientAnalogClockMinuteImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mAmbientAnalogClockMinuteImageView.setVisibility(View.GONE);
            mAmbientAnalogClockMinuteImageView.setLayoutParams(createDefaultLayoutParams());
            addView(mAmbientAnalogClockMinuteImageView);
        } else {
            mAmbientAnalogClockMinuteImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * The getters return the fields as they are. A view that was never created comes back as null.
     */
    protected NinePatchDrawable getDigitalClockBackgroundDrawable() {
        return mDigitalClockBackgroundDrawable;
    }

    protected AnimatedRadarFrameView getAnimatedRadarFrameView() {
        return mAnimatedRadarFrameView;
    }

    protected ImageView getRadarLineImageView() {
        return mRadarLineImageView;
    }

    protected ImageView getAnalogClockHourImageView() {
        return mAnalogClockHourImageView;
    }

    protected ImageView getAnalogClockMinuteImageView() {
        return mAnalogClockMinuteImageView;
    }

    protected ImageView getAnalogClockSecondImageView() {
        return mAnalogClockSecondImageView;
    }
    
    protected ImageView getAmbientAnalogClockHourImageView() {
        return mAmbientAnalogClockHourImageView;
    }

    protected ImageView getAmbientAnalogClockMinuteImageView() {
        return mAmbientAnalogClockMinuteImageView;
    }

    protected ImageView getWindIndicatorImageView() {
        return mWindIndicatorImageView;
    }

    protected DaysForecastWeatherView getDaysForecastWeatherView() {
        return mDaysForecastWeatherView;
    }

    protected HourlyWeatherView getAmbientHourlyWeatherView() {
        return mAmbientHourlyWeatherView;
    }

    protected HourlyWeatherView getActiveHourlyWeatherView() {
        return mActiveHourlyWeatherView;
    }

    protected BatteryLevelView getWearBatteryLevelView() {
        return mWearBatteryLevelView;
    }

    protected BatteryLevelView getPhoneBatteryLevelView() {
        return mPhoneBatteryLevelView;
    }

    protected TextView getWatchfaceMessageTextView() {
        return mWatchfaceMessageTextView;
    }

    protected TextView getCityTextView() {
        return mCityTextView;
    }

    protected TextView getCityInAmbientTextView() {
        return mCityInAmbientTextView;
    }

    protected TextView getRadarDataTimestampTextView() {
        return mRadarDataTimestampTextView;
    }

    protected TextView getWeatherTemperatureTextView() {
        return mWeatherTemperatureTextView;
    }

    protected TextView getStationIdTextView() {
        return mStationIdTextView;
    }

    protected FitnessView getFitnessView() {
        return mFitnessView;
    }

    protected TextView getWindSpeedTextView() {
        return mWindSpeedTextView;
    }

    protected TextView getPressureTextView() {
        return mPressureTextView;
    }

    protected ImageView getWeatherIconImageView() {
        return mWeatherIconImageView;
    }

    protected ImageView getWindDirIconImageView() {
        return mWindDirIconImageView;
    }

    protected TextView getCurrentDateTextView() {
        return mCurrentDateTextView;
    }

    protected TextView getDigitalClockTextView() {
        return mDigitalClockTextView;
    }

    protected TextView getDigitalClockAMPMTextView() {
        return mDigitalClockAMPMTextView;
    }

    /**
     * Lets callers check for the optional icon view before using it.
     * prepareDefaultRoundAmbientView does not check and assumes it exists.
     */
    protected boolean hasWeatherIconImageView() {
        return mWeatherIconImageView != null;
    }

    protected boolean hasWindDirIconImageView() {
        return mWindDirIconImageView != null;
    }

    /**
     * FILTER_BITMAP_FLAG gives filtered sampling when a bitmap is drawn scaled. Each call returns
     * a new Paint that the caller owns.
     */
    protected Paint createBitmapPaintWithFilter() {

        Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        return bitmapPaint;
    }

    /**
     * Returns a new anti-aliased Paint per call, so changes made by one caller do not leak to
     * others.
     */
    protected Paint createPaintWithAntiAlias() {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        return paint;
    }

    protected void addView(View child) {

        mViews.add(child);
    }

    /**
     * ArrayList.remove(Object) drops only the first matching entry, so a view added twice stays
     * registered once after one call. An absent view is ignored.
     */
    protected void removeView(View view) {

        if (mViews.contains(view)) {
            mViews.remove(view);
        }
    }

    /**
     * Each factory delegates straight to RobotoFontFamily, so subclasses can override a single
     * face.
     */
    protected Typeface createRobotoRegularTypeface() {

        return RobotoFontFamily.createRobotoRegular();
    }

    protected Typeface createRobotoRegularBoldTypeface() {

        return RobotoFontFamily.createRobotoRegularBold();
    }

    protected Typeface createRobotoMediumTypeface() {

        return RobotoFontFamily.createRobotoMedium();
    }

    protected Typeface createRobotoCondensedTypeface() {

        return RobotoFontFamily.createRobotoCondensed();
    }

    protected Typeface createRobotoCondensedBoldTypeface() {

        return RobotoFontFamily.createRobotoCondensedBold();
    }

    protected Typeface createRobotoCondensedLightTypeface() {

        return RobotoFontFamily.createRobotoCondensedLight();
    }

    protected Typeface createRobotoLightTypeface() {

        return RobotoFontFamily.createRobotoLight();
    }

    protected Typeface createRobotoThinTypeface() {

        return RobotoFontFamily.createRobotoThin();
    }

    /**
     * Applies round ambient styling. mSettings, the temperature, clock, date and weather icon
     * views, mCityInAmbientTextView and both battery views must already exist, since they are used
     * without null checks. Only the heart-rate monitor, station id and fitness views are optional.
     * The default_ambient_* fields must be set first, because Java leaves them at 0, which would
     * give zero text sizes and margins.
     */
    protected void prepareDefaultRoundAmbientView() {

        boolean canUseDigitalClockOnAmbientMode = mSettings.canUseDigitalClockOnAmbientMode();
        boolean canShowCurrentWeatherOnAmbient = mSettings.canShowCurrentWeatherOnAmbient();
        boolean canShowCurrentDateOnAmbient = mSettings.canShowCurrentDateOnAmbient();

        // Both branches right-align the text. The 10 left margin applies only when the digital
        // clock is shown next to it.
        if (hasHeartRateMonitorView()) {

            if (canUseDigitalClockOnAmbientMode) {

                setMargin(mHeartRateMonitorView, 10, 0, 0, 0);
                mHeartRateMonitorView.setTextAlign("right");
            } else {

                setMargin(mHeartRateMonitorView, 0, 0, 0, 0);
                mHeartRateMonitorView.setTextAlign("right");
            }

            // The monitor follows getAmbientTextColor(), while the texts below use fixed white.
            mHeartRateMonitorView.setTextColor(getAmbientTextColor());
        }

        // Only three of the four setting combinations pick a layout builder. With weather and date
        // both off, no builder runs and whatever layout is already in place stays.
        if (canShowCurrentWeatherOnAmbient && canShowCurrentDateOnAmbient) {

            createDefaultAmbientLayout();

        } else if (!canShowCurrentWeatherOnAmbient && canShowCurrentDateOnAmbient) {

            createDateAmbientLayout();

        } else if (canShowCurrentWeatherOnAmbient && !canShowCurrentDateOnAmbient) {

            createWeatherAmbientLayout();

        }

        TextView weatherTemperatureTextView = getWeatherTemperatureTextView();
        weatherTemperatureTextView.setVisibility(View.VISIBLE);
        weatherTemperatureTextView.setTypeface(createRobotoLightTypeface());
        setTextSizeInPX(weatherTemperatureTextView, default_ambient_screen_current_weather_text_size);
        // White at 0.9 alpha is shared by the temperature, clock and date, so these three texts
        // look alike.
        weatherTemperatureTextView.setTextColor(Color.WHITE);
        weatherTemperatureTextView.setAlpha(0.9f);
        // This second visibility call wins over the VISIBLE set above, so the temperature follows
        // the setting.
        weatherTemperatureTextView.setVisibility(canShowCurrentWeatherOnAmbient ? View.VISIBLE:View.GONE);
        // Every ambient text paint reads isTextAntiAliased(), so one switch controls smoothing for
        // all of them.
        weatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView digitalClockTextView = getDigitalClockTextView();
        digitalClockTextView.setVisibility(canUseDigitalClockOnAmbientMode ? View.VISIBLE:View.GONE);
        digitalClockTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        digitalClockTextView.setTypeface(createRobotoLightTypeface());
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());
        setTextSizeInPX(digitalClockTextView, default_ambient_screen_current_hour_text_size);
        digitalClockTextView.setTextColor(Color.WHITE);
        digitalClockTextView.setAlpha(0.9f);

        TextView dateTextView = getCurrentDateTextView();
        dateTextView.setVisibility(View.VISIBLE);
        dateTextView.setTypeface(createRobotoLightTypeface());
        setTextSizeInPX(dateTextView, default_ambient_screen_current_date_text_size);
        dateTextView.setTextColor(Color.WHITE);
        dateTextView.setAlpha(0.9f);
        dateTextView.getPaint().setAntiAlias(isTextAntiAliased());

        ImageView weatherIconImageView = getWeatherIconImageView();
        weatherIconImageView.setVisibility(View.VISIBLE);
        weatherIconImageView.setAlpha(1.0f);
        // The white color filter tints every icon fully white, whatever colors its drawable has.
        weatherIconImageView.setColorFilter(Color.WHITE);
        // The last call decides, so the icon shows only when canShowCurrentWeatherOnAmbient is
        // true.
        weatherIconImageView.setVisibility(canShowCurrentWeatherOnAmbient ? View.VISIBLE:View.GONE);

        // This is the last visibility call on the date view, so it overrides the VISIBLE set
        // earlier in this method. The date shows only when canShowCurrentDateOnAmbient is true.
        getCurrentDateTextView().setVisibility(canShowCurrentDateOnAmbient ? View.VISIBLE:View.GONE);

        setMarginBottom(getAmbientHourlyWeatherView(), 0);
        setMargin(mCityInAmbientTextView, 0, 4, 0, 4);

        setMarginTop(getDigitalClockTextView(), 0);
        setPadding(getDigitalClockTextView(), 0, 0, 0, 0);

        setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
        setMargin(getCurrentDateTextView(), 0, 0, 0, 0);

        getWearBatteryLevelView().setDefaultTypeface();
        getPhoneBatteryLevelView().setDefaultTypeface();
        // The wear and phone battery views get different numeric value positions.
        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);

        setMarginTop(getWearBatteryLevelView(), default_ambient_screen_battery_margin_top);
        setMarginTop(getPhoneBatteryLevelView(), default_ambient_screen_battery_margin_top);

        // Clears any background the active layout set on the digital clock. The drawable still
        // lives in mDigitalClockBackgroundDrawable.
        getDigitalClockTextView().setBackground(null);
        mCityInAmbientTextView.getPaint().setAntiAlias(isTextAntiAliased());

        if (mStationIdTextView != null) {

            mStationIdTextView.setGravity(Gravity.CENTER);
            mStationIdTextView.getPaint().setAntiAlias(isTextAntiAliased());

            // With mHasInsetBottom set, the station id sits flush at the bottom (margins 0, 4, 0,
            // 0). Otherwise it keeps a 10 bottom margin (0, 4, 0, 10).
            int bottomMargin = mHasInsetBottom ? 0:10;
            setMargin(mStationIdTextView, 0, 4, 0, bottomMargin);
        }

        if (hasFitnessView()) {

            // Arc style with centered text and no background, label, unit, ghost effect or
            // multiple values. Only the single value and its white arc are drawn.
            mFitnessView.setTextTypeface(RobotoFontFamily.createRobotoCondensed());
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setCanDrawBackground(false);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            // The stroke is 6 dp when WearSettings.isMotorolaMoto360() is true, otherwise 4 dp.
            mFitnessView.setStrokeWidthInDP(WearSettings.isMotorolaMoto360() ? 6.f : 4.f);
            mFitnessView.setTextSize(11.f);
            mFitnessView.setUnitSize(7.f);
            mFitnessView.setColor(Color.WHITE);
            mFitnessView.setTextColor(Color.WHITE);
            mFitnessView.setCanDrawLabel(false);
            mFitnessView.setCanDrawUnit(false);
            mFitnessView.setCanUseMultipleValues(false);
            mFitnessView.setCanUseGhostEffect(false);

            setMargin(mFitnessView, 0, 0, 0, 0);
        }
    }

}
