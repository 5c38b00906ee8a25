package mobi.cylerix.instaweather.watchface.view;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.HourlyWeatherView;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;

/**
 * Base for watch faces that position and style their ambient-mode views. Subclasses supply the
 * views through the getters.
 */
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace
{

    /**
     * Pixel values are computed once, when the class loads.
     */
    protected static final int PADDING_8_DP = toPxFromDp(8);

    protected static final int PADDING_14_DP = toPxFromDp(14);

    protected View[] mAmbientLayout;

    protected int mWidth;

    protected int mHeight;

    protected TextView mStationIdTextView;

    protected TextView mCityInAmbientTextView;

    protected boolean mHasInsetBottom;

    protected ImageView mAmbientAnalogClockHourImageView;

    protected ImageView mAmbientAnalogClockMinuteImageView;

    protected boolean mIsSetLowBitAmbient;

    protected FitnessView mFitnessView;


    protected int default_ambient_screen_date_weather_pos_y;

    protected float default_ambient_screen_current_hour_text_size;

    protected float default_ambient_screen_current_weather_text_size;

    protected float google_fit_text_size;


    protected float default_ambient_screen_current_date_text_size;

    protected int default_ambient_screen_current_weather_icon_size;

    protected int default_ambient_screen_current_location_pos_y;

    protected int default_ambient_screen_battery_margin_top;

    protected int battery_icon_size;


    protected int iw_hourly_forecast_chart_icon_size;

    protected int default_ambient_screen_current_hour_pos_y;

    protected HeartRateMonitorView mHeartRateMonitorView;

    protected float default_ambient_screen_chart_height_scale;

    protected SettingsVO mSettings;

    /**
     * Lays out the ambient views on a round face from the current settings. mSettings and the view
     * getters are expected to be non-null.
     */
    protected void layoutDefaultRoundAmbientView(){

        boolean canUseDigitalClockOnAmbientMode = mSettings.canUseDigitalClockOnAmbientMode();

        boolean showStationId = mSettings.canShowWeatherStationId();

        boolean canShowCurrentWeatherOnAmbient = mSettings.canShowCurrentWeatherOnAmbient();

        boolean canShowCurrentDateOnAmbient = mSettings.canShowCurrentDateOnAmbient();

        boolean canShowLocationInAmbientMode = mSettings.canShowLocationInAmbientMode();

        boolean canShowdBatteryLevelOrPhoneBatteryLevel = mSettings.canShowBatteryLevelOnAmbientScreen() || mSettings.canShowPhoneBatteryLevelOnAmbientScreen();


        // This upper-cases whatever text is present, using the default locale. Repeated calls
        // leave it unchanged.
        getCurrentDateTextView().setText(getCurrentDateTextView().getText().toString().toUpperCase());

        setViewSizePx(getWeatherIconImageView(), default_ambient_screen_current_weather_icon_size, default_ambient_screen_current_weather_icon_size);


        setViewSize(getWeatherTemperatureTextView(),WRAP_CONTENT,WRAP_CONTENT);

        setViewSize(getCurrentDateTextView(),WRAP_CONTENT,WRAP_CONTENT);

        setViewSize(getDigitalClockTextView(),MATCH_PARENT,WRAP_CONTENT);


        if (getWearBatteryLevelView() != null)
        {
            setViewSize(getWearBatteryLevelView(),WRAP_CONTENT,WRAP_CONTENT);
        }

        // The fitness view fills the face and is centred.
        if (hasFitnessView()){

            setViewSize(mFitnessView,MATCH_PARENT,MATCH_PARENT);

            alignCenterInParent(mFitnessView);
        }

        if (hasHeartRateMonitorView()){

            setHeartRateMonitorViewSize();

            if (canUseDigitalClockOnAmbientMode){

                alignParentLeft(mHeartRateMonitorView);

                alignCenterVertical(mHeartRateMonitorView);
            }
            else {

                alignCenterInParent(mHeartRateMonitorView);

                // For analog hands, the monitor is centred first and then raised by its own height
                // plus 8dp, so it sits above the centre. setY reads the current Y, so it must come
                // after the sizing and centring.
                mHeartRateMonitorView.setY(mHeartRateMonitorView.getY() - getViewHeight(mHeartRateMonitorView) - PADDING_8_DP);

            }
        }


        if (mStationIdTextView != null)
        {
            setViewSize(mStationIdTextView,MATCH_PARENT,WRAP_CONTENT);

            alignCenterHorizontal(mStationIdTextView);

            alignParentBottom(mStationIdTextView);
        }


        if (canUseDigitalClockOnAmbientMode){

            if (canShowCurrentWeatherOnAmbient || canShowCurrentDateOnAmbient || canShowLocationInAmbientMode)
                setY(getDigitalClockTextView(), default_ambient_screen_current_hour_pos_y);
            else {
                // With nothing else in the ambient view, the clock is centred in the top half of
                // the face: y = (H/2 - h)/2, so H=320 and h=60 give (160-60)/2 = 50.
                setY(getDigitalClockTextView(), (mHeight * 0.5f - getViewHeight(getDigitalClockTextView())) * 0.5f);
                // When a battery level is shown, the clock moves down by the battery icon size so
                // it clears the battery row at the top.
                if (canShowdBatteryLevelOrPhoneBatteryLevel)
                    getDigitalClockTextView().setY(getDigitalClockTextView().getY() + battery_icon_size);
            }



            alignCenterHorizontal(getDigitalClockTextView());

            // The container is centred on x = centre and y = date/weather row + half the icon
            // size. For example, a row of 200 and an icon of 40 give 220.
            alignContainer(getCenterX(), Math.round(default_ambient_screen_date_weather_pos_y + default_ambient_screen_current_weather_icon_size * 0.5f),mAmbientLayout,Gravity.CENTER_VERTICAL,LinearLayout.VERTICAL);

            if (mCityInAmbientTextView != null)
            {

                setViewSize(mCityInAmbientTextView,WRAP_CONTENT,WRAP_CONTENT);

                alignCenterHorizontal(mCityInAmbientTextView);

                // The city takes the location row when date or weather is visible. Otherwise it
                // takes the date/weather row.
                if (canShowCurrentDateOnAmbient || canShowCurrentWeatherOnAmbient)
                    setY(mCityInAmbientTextView,default_ambient_screen_current_location_pos_y);
                else
                    setY(mCityInAmbientTextView,default_ambient_screen_date_weather_pos_y);
            }


            boolean show2d = false;

            // show2d is true only for exactly "2d". A null period leaves it false.
            if (mSettings.getAmbientForecastPeriod() != null)
                show2d = mSettings.getAmbientForecastPeriod().equals("2d");


            HourlyWeatherView ambientHourlyWeatherView = getAmbientHourlyWeatherView();

            if (!showStationId){
                if (!mHasInsetBottom){

                    // Chart height = H * scale - icon size - bottom padding. For example, 320 *
                    // 0.25 - 20 - 14 = 46. The 2d width is mWidth - 50, so 320 gives 270.
                    setHourlyWeatherViewSizePx(ambientHourlyWeatherView,show2d ? mWidth - 50 : MATCH_PARENT,(int)(mHeight * default_ambient_screen_chart_height_scale) - iw_hourly_forecast_chart_icon_size - PADDING_14_DP);

                    alignParentBottom(ambientHourlyWeatherView);

                    // This offsets from the current Y, so it stays after alignParentBottom.
                    // Without a bottom inset, the chart is shortened and lifted by the same
                    // padding.
                    ambientHourlyWeatherView.setY(ambientHourlyWeatherView.getY() - PADDING_14_DP);
                }
                else {

                    setHourlyWeatherViewSizePx(ambientHourlyWeatherView,show2d ? mWidth - 50 : MATCH_PARENT, (int)(mHeight * default_ambient_screen_chart_height_scale) - iw_hourly_forecast_chart_icon_size);

                    alignParentBottom(ambientHourlyWeatherView);
                }
            }
            else
            {
                // This relies on mStationIdTextView being set whenever the station id is shown,
                // because its height is subtracted and the chart is placed above it.
                setHourlyWeatherViewSizePx(ambientHourlyWeatherView,show2d ? mWidth - 50 : MATCH_PARENT, (int)(mHeight * default_ambient_screen_chart_height_scale) - iw_hourly_forecast_chart_icon_size - getViewHeight(mStationIdTextView));

                alignAbove(ambientHourlyWeatherView,getStationIdTextView());
            }



            // The 2d chart is narrower than the face, so it is centred. Other periods fill the
            // width and start at the left.
            if (show2d)
                alignCenterHorizontal(ambientHourlyWeatherView);
            else
                alignParentLeft(ambientHourlyWeatherView);
        }
        else {


            // Without a digital clock, the weather icon and temperature sit at the left and the
            // date at the right, all on the vertical centre line.
            setMargin(getWeatherIconImageView(),8,0,0,0);
            setMargin(getWeatherTemperatureTextView(),8,0,0,0);
            setMargin(getCurrentDateTextView(),0,0,8,0);

            alignParentLeft(getWeatherIconImageView());

            alignCenterVertical(getWeatherIconImageView());

            alignToRightOf(getWeatherTemperatureTextView(),getWeatherIconImageView());
            alignCenterVertical(getWeatherTemperatureTextView());

            alignParentRight(getCurrentDateTextView());
            alignCenterVertical(getCurrentDateTextView());



            if (mCityInAmbientTextView != null)
            {

                setViewSize(mCityInAmbientTextView,WRAP_CONTENT,WRAP_CONTENT);

                alignCenterHorizontal(mCityInAmbientTextView);

                // The city is placed at the date/weather row minus the clock offset. For example,
                // 200 - 60 gives 140.
                setY(mCityInAmbientTextView,default_ambient_screen_date_weather_pos_y - default_ambient_screen_current_hour_pos_y);
            }



            // This mirrors the chart logic of the digital branch, so keep the two in step when
            // changing either.
            boolean show2d = false;

            if (mSettings.getAmbientForecastPeriod() != null)
                show2d = mSettings.getAmbientForecastPeriod().equals("2d");


            HourlyWeatherView ambientHourlyWeatherView = getAmbientHourlyWeatherView();

            if (!showStationId){
                if (!mHasInsetBottom){

                    setHourlyWeatherViewSizePx(ambientHourlyWeatherView, show2d ? mWidth - 50 : MATCH_PARENT, (int)(mHeight * default_ambient_screen_chart_height_scale) - iw_hourly_forecast_chart_icon_size - PADDING_14_DP);

                    alignParentBottom(ambientHourlyWeatherView);

                    ambientHourlyWeatherView.setY(ambientHourlyWeatherView.getY() - PADDING_14_DP);
                }
                else {

                    setHourlyWeatherViewSizePx(ambientHourlyWeatherView,show2d ? mWidth - 50 : MATCH_PARENT, (int)(mHeight * default_ambient_screen_chart_height_scale) - iw_hourly_forecast_chart_icon_size);

                    alignParentBottom(ambientHourlyWeatherView);
                }
            }
            else
            {
                setHourlyWeatherViewSizePx(ambientHourlyWeatherView,show2d ? mWidth - 50 : MATCH_PARENT, (int)(mHeight * default_ambient_screen_chart_height_scale) - iw_hourly_forecast_chart_icon_size - getViewHeight(mStationIdTextView));

                alignAbove(ambientHourlyWeatherView,getStationIdTextView());
            }


            if (show2d)
                alignCenterHorizontal(ambientHourlyWeatherView);
            else
                alignParentLeft(ambientHourlyWeatherView);
        }


        if (!canUseDigitalClockOnAmbientMode){

            if (mAmbientAnalogClockHourImageView != null){

                setViewSize(mAmbientAnalogClockHourImageView, WRAP_CONTENT, WRAP_CONTENT);

                // The hand images are centred on the face and are laid out only in analog ambient
                // mode.
                alignCenterInParent(mAmbientAnalogClockHourImageView);
            }


            if (mAmbientAnalogClockMinuteImageView != null){

                setViewSize(mAmbientAnalogClockMinuteImageView, WRAP_CONTENT, WRAP_CONTENT);

                alignCenterInParent(mAmbientAnalogClockMinuteImageView);
            }
        }

        setViewSize(getWearBatteryLevelView(),WRAP_CONTENT,WRAP_CONTENT);

        setViewSize(getPhoneBatteryLevelView(),WRAP_CONTENT,WRAP_CONTENT);

        if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()){

            alignParentTop(getWearBatteryLevelView());

            alignCenterHorizontal(getWearBatteryLevelView());
        }
        else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()){

            alignParentTop(getPhoneBatteryLevelView());

            alignCenterHorizontal(getPhoneBatteryLevelView());
        }
        else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()){


            alignParentTop(getPhoneBatteryLevelView());

            alignParentTop(getWearBatteryLevelView());

            int centerX = getCenterX();

            // With both batteries shown, they meet at the centre: the wear view ends at centreX
            // and the phone view starts there. For example, centreX 160 and a wear width of 40
            // give 120 and 160. With neither shown, no position is set.
            getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));

            getPhoneBatteryLevelView().setX(centerX);
        }
    }

    /**
     * Styles the ambient views for a square face. When neither weather nor date is shown, no
     * ambient layout is created.
     */
    protected void prepareDefaultSquareAmbientView(){

        boolean digitalClockOnAmbientMode = mSettings.canUseDigitalClockOnAmbientMode();

        boolean showCurrentWeatherOnAmbientScreen = mSettings.canShowCurrentWeatherOnAmbient();

        boolean showCurrentDateOnAmbientScreen = mSettings.canShowCurrentDateOnAmbient();

        if (hasHeartRateMonitorView()){

            setMargin(mHeartRateMonitorView,6,6,6,6);

            mHeartRateMonitorView.setTextAlign("right");

            mHeartRateMonitorView.setTextColor(getAmbientTextColor());
        }

        if (showCurrentWeatherOnAmbientScreen && showCurrentDateOnAmbientScreen){

            createDefaultAmbientLayout();
        }
        else if (!showCurrentWeatherOnAmbientScreen && showCurrentDateOnAmbientScreen){

            createDateAmbientLayout();
        }
        else if (showCurrentWeatherOnAmbientScreen && !showCurrentDateOnAmbientScreen){

            createWeatherAmbientLayout();
        }



        TextView currentTemperatureView = getWeatherTemperatureTextView();

        // This visibility is provisional and is replaced just below according to the weather
        // setting.
        currentTemperatureView.setVisibility(View.VISIBLE);

        currentTemperatureView.setTypeface(createRobotoLightTypeface());

        setTextSizeInPX(currentTemperatureView, default_ambient_screen_current_weather_text_size);

        currentTemperatureView.setTextColor(Color.WHITE);

        currentTemperatureView.setAlpha(0.9f);

        currentTemperatureView.setVisibility(showCurrentWeatherOnAmbientScreen ? View.VISIBLE : View.GONE);


        currentTemperatureView.getPaint().setAntiAlias(isTextAntiAliased());


        TextView digitalClockTextView = getDigitalClockTextView();

        digitalClockTextView.setVisibility(digitalClockOnAmbientMode ? View.VISIBLE : View.GONE);

        digitalClockTextView.setGravity(Gravity.CENTER);

        digitalClockTextView.setTypeface(createRobotoLightTypeface());

        setTextSizeInPX(digitalClockTextView, default_ambient_screen_current_hour_text_size);

        digitalClockTextView.setTextColor(Color.WHITE);

        digitalClockTextView.setAlpha(0.9f);

        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());


        TextView currentDateTextView = getCurrentDateTextView();

        // The date's final visibility is applied after the fitness setup, according to the date
        // setting.
        currentDateTextView.setVisibility(View.VISIBLE);

        currentDateTextView.setTypeface(createRobotoLightTypeface());

        setTextSizeInPX(currentDateTextView, default_ambient_screen_current_date_text_size);

        currentDateTextView.setTextColor(Color.WHITE);

        currentDateTextView.setAlpha(0.9f);

        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());


        ImageView currentWeatherIcon = getWeatherIconImageView();

        currentWeatherIcon.setVisibility(View.VISIBLE);

        currentWeatherIcon.setAlpha(1.0f);

        // The icon is tinted white to match the white ambient text.
        currentWeatherIcon.setColorFilter(Color.WHITE);

        currentWeatherIcon.setVisibility(showCurrentWeatherOnAmbientScreen ? View.VISIBLE : View.GONE);


        // The AM/PM label is never shown in ambient mode.
        if (getDigitalClockAMPMTextView() != null)
            getDigitalClockAMPMTextView().setVisibility(View.GONE);

        if (mStationIdTextView != null) {

            mStationIdTextView.setGravity(Gravity.CENTER);

            mStationIdTextView.getPaint().setAntiAlias(isTextAntiAliased());

            setMargin(mStationIdTextView,0,2,0,2);
        }

        // Expects mCityInAmbientTextView to be set. It is used here and below without a check.
        mCityInAmbientTextView.getPaint().setAntiAlias(isTextAntiAliased());


        if (hasFitnessView()){


            mFitnessView.setTextTypeface(RobotoFontFamily.createRobotoCondensed());

            mFitnessView.isTextAntiAliased(isTextAntiAliased());

            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);

            mFitnessView.setStyle(FitnessView.STYLE_ARC);

            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);

            mFitnessView.setStrokeWidthInDP(4.f);

            mFitnessView.setTextSize(google_fit_text_size);

            mFitnessView.setColorUsingActivity();

            mFitnessView.setCanDrawLabel(true);

            mFitnessView.setCanDrawUnit(false);

            mFitnessView.setCanUseMultipleValues(false);

            mFitnessView.setColor(Color.WHITE);

            mFitnessView.setTextColor(Color.WHITE);

            mFitnessView.setCanDrawBackground(false);


            setMargin(mFitnessView,2,2,2,2);
        }


        getCurrentDateTextView().setVisibility(showCurrentDateOnAmbientScreen ? View.VISIBLE : View.GONE);

        setMargin(mCityInAmbientTextView,0,4,0,4);

        setMargin(getWeatherIconImageView(),4,0,4,0);

        setMargin(getWeatherTemperatureTextView(),0,0,0,0);

        setMargin(getDigitalClockTextView(),0,0,0,0);

        setMargin(getCurrentDateTextView(),0,0,0,0);

        setMargin(getWearBatteryLevelView(),6,default_ambient_screen_battery_margin_top,6,6);

        setMargin(getPhoneBatteryLevelView(),6,default_ambient_screen_battery_margin_top,6,6);

        getWearBatteryLevelView().setDefaultTypeface();

        getPhoneBatteryLevelView().setDefaultTypeface();

        getWearBatteryLevelView().setNumericValuePosition(1);

        getPhoneBatteryLevelView().setNumericValuePosition(2);
    }
}
