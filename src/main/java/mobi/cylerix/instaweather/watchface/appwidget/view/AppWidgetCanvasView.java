/*
 * Renders an app widget by holding a list of Android views with no parent layout, sizing and
 * placing them by hand through measure, layout and setX/setY, and drawing them onto a Canvas. Call
 * create() first: it loads dimensions, paints and the view list that every addView call fills.
 * Data callbacks (settings, weather, location, fitness, background, time) store their models,
 * raise dirty flags and call setImageResources, which rebinds the views and then calls the
 * subclass's prepareSquareActiveView. layout() runs the subclass's layoutSquareActiveView only
 * while the layout is dirty. draw() paints the background colour, then the background image, then
 * each visible view in the order it was added. destroy() ends the life cycle, and after it the
 * view list is gone.
 */
package mobi.cylerix.instaweather.watchface.appwidget.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.LocationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IAppWidget;
import mobi.cylerix.instaweather.watchface.common.interfaces.IDestroyable;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.radar.AnimatedRadarFrameView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.DaysForecastWeatherView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.HourlyWeatherView;

public abstract class AppWidgetCanvasView implements IAppWidget, IViewNeedToInvalidate {
    private static final String TAG = AppWidgetCanvasView.class.getSimpleName();

    /**
     * Each entry is one ARGB colour or two joined by a comma, and each starts with the alpha
     * prefix "#40". getColorsFromString swaps that prefix for the alpha taken from the widget's
     * transparency setting before it parses the colours.
     */
    public static final String[] BACKGROUND_COLORS =
            {"#400071b5,#4000080c", "#40636464,#40000000", "#409429b0,#405e31af",
                    "#4002a8f3,#403b54b7", "#4000bbd3,#4000988d", "#40c7da39,#404bae4f",
                    "#40fe9700,#40f44831", "#40000000,#40000000", "#40fffff0,#40ffffff",};

    // Static Constants
    protected static final int VISIBLE = View.VISIBLE;
    protected static final int INVISIBLE = View.INVISIBLE;
    protected static final int GONE = View.GONE;

    /**
     * Read once from the system display metrics when the class loads. Every static pixel constant
     * below is fixed from it and does not follow a particular Context.
     */
    protected static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Height of the strip that drawTopFrame paints. At density 2.0 it is 22 * 2 = 44 px.
     */
    public static final int TOP_FRAME_HEIGHT_PX = toPxFromDp(22);

    protected static final int TOP_FRAME_BOUND_LEFT_DP = 24;
    protected static final int TOP_FRAME_BOUND_RIGHT_DP = 24;

    protected static final int PADDING_1_DP = toPxFromDp(1);
    protected static final int PADDING_2_DP = toPxFromDp(2);
    protected static final int PADDING_4_DP = toPxFromDp(4);
    protected static final int PADDING_5_DP = toPxFromDp(5);
    protected static final int PADDING_6_DP = toPxFromDp(6);
    protected static final int PADDING_8_DP = toPxFromDp(8);
    protected static final int PADDING_10_DP = toPxFromDp(10);
    protected static final int PADDING_14_DP = toPxFromDp(14);
    protected static final int PADDING_20_DP = toPxFromDp(20);
    protected static final int PADDING_22_DP = toPxFromDp(22);
    protected static final int PADDING_24_DP = toPxFromDp(24);

    protected static final int TOP_FRAME_BOUND_LEFT_PX = toPxFromDp(TOP_FRAME_BOUND_LEFT_DP);
    protected static final int TOP_FRAME_BOUND_RIGHT_PX = toPxFromDp(TOP_FRAME_BOUND_RIGHT_DP);

    /**
     * These are -1 and -2. setViewSize and setViewSizePx treat them as sentinels, so a size of -1
     * or -2 can never be asked for as a real size.
     */
    protected final int MATCH_PARENT = RelativeLayout.LayoutParams.MATCH_PARENT;
    protected final int WRAP_CONTENT = RelativeLayout.LayoutParams.WRAP_CONTENT;

    /**
     * Dirty flags decide how much work setImageResources and layout do. The data callbacks set
     * them, and setImageResources and layout clear them once their work is done.
     */
    protected boolean mIsWeatherDataDirty = false;
    protected boolean mIsLocationDataDirty = false;
    protected boolean mIsLayoutDirty = false;

    /**
     * Set to true on the first non-null model and never reset. setImageResources only fills the
     * weather views when this flag and the weather dirty flag are both true.
     */
    protected boolean mHasWeatherData = false;
    protected boolean mHasLocationData = false;

    protected final static String DEGREE = "\u00B0";

    protected static final String WIND_INDICATOR_STYLE_BLACK = "black";
    protected static final String WIND_INDICATOR_STYLE_WHITE = "white";

    protected static final StyleSpan STYLE_SPAN_BOLD = new StyleSpan(Typeface.BOLD);
    protected static final SuperscriptSpan STYLE_SPAN_SUPERSCRIPT = new SuperscriptSpan();
    protected static final RelativeSizeSpan STYLE_SPAN_RELATIVE_SIZE_04 =
            new RelativeSizeSpan(0.4f);
    protected static final RelativeSizeSpan STYLE_SPAN_RELATIVE_SIZE_025 =
            new RelativeSizeSpan(0.25f);

    /**
     * drawBackgroundImage paints mBackgroundImage only while this equals VISIBLE.
     */
    protected int mBackgroundImageVisibility = VISIBLE;

    // Member Variables
    protected Context mContext;
    protected Time mTime;
    protected Date mDate;
    protected SettingsVO mSettings;
    protected WeatherModel mWeatherModel;
    protected ArrayList<WeatherModel> mPWSWeatherModelList;
    protected LocationModel mLocationModel;
    protected Paint mShaderPaint;
    protected LinearGradient mShader;
    protected Paint mColorPaint;
    protected ArrayMap<Integer, int[]> mStyles;
    protected int mColorStyle;
    protected Bitmap mBackgroundImage;
    protected ImageView mWeatherIconImageView;
    protected ImageView mWindDirIconImageView;
    protected TextView mWeatherTemperatureTextView;
    protected TextView mWindSpeedTextView;
    protected TextView mPressureTextView;
    protected TextView mMSLPTextView;
    protected TextView mStationIdTextView;
    protected TextView mCurrentDateTextView;
    protected TextView mDigitalClockTextView;
    protected TextView mDigitalClockAMPMTextView;
    protected TextView mCityTextView;
    protected SimpleDateFormat mSimpleDateFormat;
    /**
     * Source and destination rectangles kept for drawBackgroundImage. Each draw changes only their
     * right, top and bottom values, so left stays at 0 from create().
     */
    protected Rect mRectSrc;
    protected Rect mRectDst;
    /**
     * mBackgroundColor is the solid fill used by drawBackgroundColor. The _1 and _2 colours are
     * the two gradient ends that setBackgroundColors stores when it gets two colours.
     */
    protected int mBackgroundColor = Color.WHITE;
    protected int mBackgroundColor_1 = Color.WHITE;
    protected int mBackgroundColor_2 = Color.WHITE;
    protected float mBackgroundColorPosition_1 = 0f;
    protected float mBackgroundColorPosition_2 = 1f;
    protected boolean mIsBackgroundColorsDirty = false;
    /**
     * -1 means the size is unknown (see hasSizeSet). The constructor sets the real size and the
     * centre point right away.
     */
    protected int mWidth = -1;
    protected int mHeight = -1;
    protected int mCenterX = -1;
    protected int mCenterY = -1;
    /**
     * -1 means no style has been chosen. hasStyle tests for it.
     */
    protected int mStyle = -1;
    protected boolean mCanDrawBackgroundImage = true;
    protected boolean mCanDrawBackgroundColor = true;
    /**
     * The last radar frame number is kept so setImageResources can apply it again when the radar
     * view is shown.
     */
    protected int mRadarAnimationFrame = 0;
    protected NinePatchDrawable mDigitalClockBackgroundDrawable;
    protected boolean mIsDestroyed = false;
    protected float app_widget_current_location_text_size;
    protected int app_widget_weather_icon_size;
    protected int app_widget_wind_icon_size;

    protected boolean mIsFitnessDataDirty = false;
    protected int app_widget_google_fit_size;
    protected FitnessVO mFitnessModel;
    protected FitnessView mFitnessView;
    protected boolean mIsFitEnabled = false;
    protected float app_widget_google_fit_text_size;
    protected float app_widget_weather_station_name_text_size;
    protected float app_widget_weather_text_size;

    /**
     * Views kept for the ambient screen. The create*AmbientLayout methods fill it through getters,
     * so an entry is null when that view was never created.
     */
    protected View[] mAmbientLayout;

    /**
     * The widget's own copy of the background. setBackgroundImageResources hands it to
     * mBackgroundImage, and it is recycled when replaced and on destroy.
     */
    protected Bitmap mBackgroundBitmap;

    /**
     * These cached copies of settings values start at fixed defaults, not at the constructor's
     * settings. So the first onUpdateWatchFaceSettings call compares the new settings against
     * these defaults.
     */
    private boolean mIsTimeFormat24h = true;
    private boolean mIsTemperatureUnitsMetric = true;

    protected HourlyWeatherView mActiveHourlyWeatherView;
    protected DaysForecastWeatherView mDaysForecastWeatherView;

    protected float mBackgroundColorTransparency;

    private boolean mCanShowHourlyForecastActive = false;

    private String mWindSpeedUnit = "km/h";

    protected AnimatedRadarFrameView mAnimatedRadarFrameView;

    private String mCustomLocationName = null;

    protected ImageView mWindIndicatorImageView;

    private boolean mCanUseCustomLocation = false;

    protected int app_widget_hourly_forecast_chart_item_step;

    protected int app_widget_hourly_forecast_chart_icon_size;
    protected float app_widget_hourly_forecast_chart_values_text_size;
    protected float app_widget_hourly_forecast_chart_axis_text_size;
    protected int app_widget_hourly_forecast_sunset_sunrise_icon_size;

    private String mFitDataType = null;

    protected ImageView mAnalogClockSecondImageView;
    protected ImageView mAnalogClockMinuteImageView;
    protected ImageView mAnalogClockHourImageView;

    /**
     * Widget size in launcher cells. The is*Cell* tests read it, and create() uses those tests to
     * pick the chart dimensions.
     */
    protected int mWidthCells;
    protected int mHeightCells;

    protected int mMaxWidthCells;
    protected int mMaxHeightCells;

    /**
     * Location name given for this one widget. When it is non-null, setImageResources shows it in
     * place of any city or country text.
     */
    private String mAppWidgetCustomLocationName;

    /**
     * Only stores the arguments and works out the centre point. No resources or views exist until
     * create() runs.
     */
    public AppWidgetCanvasView(Context context, int width, int height, int widthCells,
            int heightCells, SettingsVO settings, int maxWidthCells, int maxHeightCells,
            float backgroundColorTransparency, String customLocationName) {
        super();
        mContext = context;
        mWidth = width;
        mHeight = height;
        mWidthCells = widthCells;
        mHeightCells = heightCells;
        mMaxWidthCells = maxWidthCells;
        mMaxHeightCells = maxHeightCells;
        mBackgroundColorTransparency = backgroundColorTransparency;
        mAppWidgetCustomLocationName = customLocationName;

        // A right shift by one halves the size and rounds down: width 301 gives mCenterX 150.
        mCenterX = mWidth >> 1;
        mCenterY = mHeight >> 1;

        mSettings = settings;
    }

    /**
     * Style 8 is the only style that counts as white. getTextColor uses this test to switch the
     * text to black.
     */
    public static boolean isWhiteColorStyle(int style) {
        return style == 8;
    }

    /**
     * Hook that create() calls after the dimensions are loaded and before the paints and the view
     * list exist. The base version does nothing.
     */
    protected void createStyles() {
    }

    /**
     * Needs a non-null Context, because getResources() returns null without one and every
     * getDimension call would then fail. Subclasses must call this before any create*View helper,
     * since addView needs the list made here.
     */
    protected void create() {
        app_widget_current_location_text_size =
                getResources().getDimension(R.dimen.app_widget_current_location_text_size);
        app_widget_weather_icon_size =
                (int) getResources().getDimension(R.dimen.app_widget_weather_icon_size);
        app_widget_wind_icon_size =
                (int) getResources().getDimension(R.dimen.app_widget_wind_icon_size);
        app_widget_weather_text_size =
                getResources().getDimension(R.dimen.app_widget_weather_text_size);

        // The rounded value is cast to int and then widened back to float, so these text sizes are
        // whole pixels.
        app_widget_google_fit_text_size =
                (int) Math.round(getResources().getDimension(R.dimen.app_widget_google_fit_text_size));
        app_widget_google_fit_size =
                (int) getResources().getDimension(R.dimen.app_widget_google_fit_size);

        app_widget_weather_station_name_text_size =
                (int) getResources().getDimension(R.dimen.app_widget_weather_station_name_text_size);

        app_widget_hourly_forecast_chart_item_step =
                (int) getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_item_step);

        // Branches are checked in order, so a 2-cell-wide widget set to the "36h" period gets its
        // own sizes before the 1-cell-height test runs. Example: 2 cells wide and 1 cell high with
        // "36h" takes the first branch, and with any other period takes the second. mSettings is
        // only read when the width is 2 cells, but it must be non-null then.
        if (is2CellWidth() && mSettings.getActiveForecastPeriod().equals("36h")) {
            app_widget_hourly_forecast_chart_icon_size =
                    (int) getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_icon_size_2_cell_width_period_36h);
            app_widget_hourly_forecast_sunset_sunrise_icon_size =
                    (int) getResources().getDimension(R.dimen.app_widget_hourly_forecast_sunset_sunrise_icon_size_2_cell_width_period_36h);
            app_widget_hourly_forecast_chart_values_text_size =
                    (int) Math.round(getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_values_text_size_2_cell_width_period_36h));
            app_widget_hourly_forecast_chart_axis_text_size =
                    (int) Math.round(getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_axis_text_size_2_cell_width_period_36h));
        } else if (is1CellHeight()) {
            app_widget_hourly_forecast_chart_icon_size =
                    (int) getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_icon_size_1_cell_height);
            app_widget_hourly_forecast_sunset_sunrise_icon_size =
                    (int) getResources().getDimension(R.dimen.app_widget_hourly_forecast_sunset_sunrise_icon_size_1_cell_height);
            app_widget_hourly_forecast_chart_values_text_size =
                    (int) Math.round(getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_values_text_size_1_cell_height));
            app_widget_hourly_forecast_chart_axis_text_size =
                    (int) Math.round(getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_axis_text_size_1_cell_height));
        } else if (is2CellWidth()) {
            app_widget_hourly_forecast_chart_icon_size =
                    (int) getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_icon_size_2_cell_width);
            app_widget_hourly_forecast_sunset_sunrise_icon_size =
                    (int) getResources().getDimension(R.dimen.app_widget_hourly_forecast_sunset_sunrise_icon_size_2_cell_width);
            app_widget_hourly_forecast_chart_values_text_size =
                    (int) Math.round(getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_values_text_size_2_cell_width));
            app_widget_hourly_forecast_chart_axis_text_size =
                    (int) Math.round(getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_axis_text_size_2_cell_width));
        } else {
            app_widget_hourly_forecast_chart_icon_size =
                    (int) getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_icon_size);
            app_widget_hourly_forecast_sunset_sunrise_icon_size =
                    (int) getResources().getDimension(R.dimen.app_widget_hourly_forecast_sunset_sunrise_icon_size);
            app_widget_hourly_forecast_chart_values_text_size =
                    (int) Math.round(getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_values_text_size));
            app_widget_hourly_forecast_chart_axis_text_size =
                    (int) Math.round(getResources().getDimension(R.dimen.app_widget_hourly_forecast_chart_axis_text_size));
        }

        // Runs after the dimensions are loaded so a subclass's styles can use them. It runs before
        // mViews exists, so a createStyles override must not add views.
        createStyles();

        Context context = getContext();

        mShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShaderPaint.setDither(true);
        mColorPaint = new Paint();

        mSimpleDateFormat = new SimpleDateFormat();
        mDate = new Date();

        // Shared draw list. From here on addView, drawViews and destroy all depend on it.
        mViews = new ArrayList<View>();

        mRectSrc = new Rect(0, 0, 0, 0);
        mRectDst = new Rect(0, 0, 0, 0);
    }

    /**
     * Releases the models, recycles the owned background bitmap and clears the Context. After
     * this, getResources() returns null and the view list is null, so layout, draw and addView
     * must not be called again.
     */
    public void destroy() {
        mIsDestroyed = true;

        mSettings = null;
        mWeatherModel = null;
        mPWSWeatherModelList = null;
        mLocationModel = null;
        mBackgroundImage = null;
        mTime = null;
        mDigitalClockBackgroundDrawable = null;

        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }

        mContext = null;

        // Only views that implement IDestroyable get their own destroy call. The others are just
        // dropped from the list.
        final int size = mViews.size();
        for (int i = 0; i < size; i++) {
            View v = mViews.get(i);
            if (v instanceof IDestroyable) {
                ((IDestroyable) v).destroy();
            }
        }
        mViews.clear();
        mViews = null;
    }

    @Override
    public void onTimeChanged(final Time time) {
        mTime = time;
        setTimeAndDate(mTime);
    }

    @Override
    public void onUpdateWatchFaceBackground(Bitmap backgroundBitmap, Bitmap radarFrameBitmap,
            String appWidgetName) {
        // A null name applies the update to every widget. Because the base getName() returns null
        // and equals(null) is false, a named update only lands on a subclass that overrides
        // getName().
        if (appWidgetName == null || appWidgetName.equals(getName())) {
            if (backgroundBitmap != null) {
                // The old bitmap is recycled before the new one is stored. mBackgroundImage may
                // still point at it until setBackgroundImageResources runs, and
                // drawBackgroundImage's isRecycled check covers that gap.
                if (mBackgroundBitmap != null) {
                    mBackgroundBitmap.recycle();
                }
                mBackgroundBitmap = Bitmap.createBitmap(backgroundBitmap);
            }
            // Runs even when no new bitmap came, so the current mBackgroundBitmap is put back as
            // the background image.
            setBackgroundImageResources();
        }
    }

    @Override
    public void onUpdateWatchFaceSettings(final SettingsVO settings) {
        boolean fitNeedUpdateData = false;
        boolean weatherNeedUpdateData = false;

        // The comparison is skipped when either side is null. The cached fields are refreshed
        // below in every case.
        if (mSettings != null && settings != null) {
            if (mIsTimeFormat24h != settings.isTimeFormat24h()) {
                weatherNeedUpdateData = true;
            }
            if (mIsTemperatureUnitsMetric != settings.isTemperatureUnitsMetric()) {
                weatherNeedUpdateData = true;
            }
            if (mCanShowHourlyForecastActive != settings.canShowForecastOnActive()) {
                weatherNeedUpdateData = true;
            }
            if (mCanUseCustomLocation != settings.canUseCustomLocation()) {
                weatherNeedUpdateData = true;
            }
            // The wind unit change is only noticed when both units are non-null. A switch from
            // null to "mph" does not mark the weather dirty.
            if (mWindSpeedUnit != null && settings.getWindSpeedUnit() != null) {
                if (!settings.getWindSpeedUnit().equals(mWindSpeedUnit)) {
                    weatherNeedUpdateData = true;
                }
            }
            // The custom name counts only when custom location is on and a name is set. Turning
            // the feature off is caught by the canUseCustomLocation comparison above.
            if (settings.canUseCustomLocation() && settings.getCustomLocationName() != null) {
                if (mCustomLocationName == null || (!settings.getCustomLocationName().equals(mCustomLocationName))) {
                    weatherNeedUpdateData = true;
                }
            }
        }

        mSettings = settings;

        mIsTimeFormat24h = mSettings.isTimeFormat24h();
        mIsTemperatureUnitsMetric = mSettings.isTemperatureUnitsMetric();
        mCanShowHourlyForecastActive = mSettings.canShowForecastOnActive();
        mWindSpeedUnit = mSettings.getWindSpeedUnit();
        mCustomLocationName = mSettings.getCustomLocationName();
        mCanUseCustomLocation = mSettings.canUseCustomLocation();

        // Picks the formatter's locale. The phone language tag is used on Lollipop and later
        // (Locale.forLanguageTag), the default locale is used when the tag is null or the OS is
        // older, and English is forced when that option is set. The empty pattern is replaced in
        // formatTimeAndDate before any formatting.
        if (mSettings.canUsePhoneLanguage()) {
            final String language = mSettings.getPhoneLanguage();
            if (language != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Locale locale = Locale.forLanguageTag(language);
                mSimpleDateFormat = new SimpleDateFormat("", locale);
            } else {
                mSimpleDateFormat = new SimpleDateFormat();
            }
        } else if (mSettings.canUseEnglishLanguage()) {
            final Locale locale = Locale.ENGLISH;
            mSimpleDateFormat = new SimpleDateFormat("", locale);
        } else {
            mSimpleDateFormat = new SimpleDateFormat();
        }

        // Only switching fitness on asks for a fitness and layout refresh. Switching it off just
        // updates the cached flag, and setImageResources hides the view through isFitEnabled.
        final boolean isFitEnabled = mSettings.isFitEnabled();
        if (mIsFitEnabled != isFitEnabled) {
            mIsFitEnabled = isFitEnabled;
            if (mIsFitEnabled) {
                fitNeedUpdateData = true;
            }
        }

        if (fitNeedUpdateData) {
            mIsFitnessDataDirty = true;
            mIsLayoutDirty = true;
        }

        // Reformats the clock with the new formatter and 12/24-hour choice. This does nothing if
        // no time has arrived yet.
        setTimeAndDate(mTime);

        if (weatherNeedUpdateData) {
            mIsWeatherDataDirty = true;
        }

        setImageResources();
    }

    @Override
    public void onUpdateWatchFacePWSWeatherData(final ArrayList<WeatherModel> model) {
        if (model != null) {
            mPWSWeatherModelList = model;
        }
    }

    @Override
    public void onUpdateWatchFaceWeatherData(final WeatherModel model) {
        if (model != null) {
            boolean needUpdate = false;
            // Example: stored epochs (1000, 500, 1900) against new ones (1000, 500, 2000). The
            // hourly epoch is newer, so needUpdate becomes true and the views are rebound.
            if (mWeatherModel == null) {
                needUpdate = true;
            } else if (model.getCurrentObservationEpoch() >
                    mWeatherModel.getCurrentObservationEpoch() ||
                    model.getForecastDayEpoch() > mWeatherModel.getForecastDayEpoch() ||
                    model.getHourlyForecastEpoch() >
                            mWeatherModel.getHourlyForecastEpoch()) {
                needUpdate = true;
            }

            mWeatherModel = model;
            mHasWeatherData = true;

            if (needUpdate) {
                mIsWeatherDataDirty = true;
                mIsLayoutDirty = true;
                setImageResources();
            }
        }
    }

    @Override
    public void onUpdateWatchFaceFitnessData(final FitnessVO model) {
        boolean dataChanged = false;
        // The flag is cleared first, so the outcome depends only on the comparison below. A
        // refresh that onUpdateWatchFaceSettings asked for is dropped if nothing differs here.
        mIsFitnessDataDirty = false;
        if (model != null) {
            if (mFitnessModel != null) {
                if (mFitnessModel.getCalories() != model.getCalories()) {
                    dataChanged = true;
                }
                if (mFitnessModel.getDistance() != model.getDistance()) {
                    dataChanged = true;
                }
                if (mFitnessModel.getSteps() != model.getSteps()) {
                    dataChanged = true;
                }
                if (mFitnessModel.getActivityTotalDurationInMs() !=
                        model.getActivityTotalDurationInMs()) {
                    dataChanged = true;
                }

                // Without settings the data type falls back to "activity_total_duration". The
                // first type seen always counts as a change, because mFitDataType starts as null.
                if (mIsFitEnabled) {
                    String fitDataType;
                    if (mSettings != null) {
                        fitDataType = mSettings.getFitDataType();
                    } else {
                        fitDataType = "activity_total_duration";
                    }

                    if (mFitDataType == null || (!mFitDataType.equals(fitDataType))) {
                        mFitDataType = fitDataType;
                        dataChanged = true;
                    }
                }

                mIsFitnessDataDirty = dataChanged;
            } else {
                // The first model ever received is always treated as changed.
                mIsFitnessDataDirty = true;
            }
            mFitnessModel = model;
            if (mIsFitnessDataDirty) {
                mIsLayoutDirty = true;
                setImageResources();
            }
        }
    }

    @Override
    public void onUpdateWatchFaceLocationData(final LocationModel model) {
        if (model != null) {
            if (mLocationModel != null) {
                if (mLocationModel.getLatitude() != model.getLatitude() &&
                        mLocationModel.getLongitude() != model.getLongitude()) {
                    mIsWeatherDataDirty = true;
                }
            }

            mLocationModel = model;
            mHasLocationData = true;
            mIsLocationDataDirty = true;
            mIsLayoutDirty = true;
            setImageResources();
        }
    }

    /**
     * Forces a full relayout and rebind. The same active-screen views are prepared whichever mode
     * is passed in.
     */
    public void onAmbientModeChanged(final boolean isInAmbientMode) {
        mIsLayoutDirty = true;
        setTimeAndDate(mTime);
        setImageResources();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onUpdateRadarAnimationFrame(final int frame) {
        mRadarAnimationFrame = frame;
        if (null != mAnimatedRadarFrameView) {
            mAnimatedRadarFrameView.setAnimationFrame(mRadarAnimationFrame);
        }
    }

    /**
     * layoutSquareActiveView runs when the size changed or a data callback marked the layout
     * dirty. The flag is then cleared, so repeated calls with no change do nothing.
     */
    public void layout(int width, int height, final boolean changedSize) {
        if (changedSize) {
            mIsLayoutDirty = true;
        }
        if (mIsLayoutDirty) {
            layoutSquareActiveView();
        }
        mIsLayoutDirty = false;
    }

    /**
     * Paints in layers, back to front: solid colour, then background image, then the views. Each
     * later layer covers the earlier ones.
     */
    public void draw(Canvas canvas) {
        long currentTimeMillis = System.currentTimeMillis();
        if (mCanDrawBackgroundColor) {
            drawBackgroundColor(canvas);
        }

        if (mCanDrawBackgroundImage) {
            drawBackgroundImage(canvas);
        }

        drawViews(canvas);

        // Cleared after each frame, so the flag lasts for only one draw.
        mIsBackgroundColorsDirty = false;
    }

    protected void drawBackgroundColor(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
    }

    /**
     * Crops the image to a widget-sized window centred vertically and anchored at the left edge,
     * then draws it 1:1 into the widget area.
     */
    protected void drawBackgroundImage(Canvas canvas) {
        if (mBackgroundImage != null) {
            if (mBackgroundImageVisibility == VISIBLE && !mBackgroundImage.isRecycled()) {
                mRectDst.right = mWidth;
                mRectDst.bottom = mHeight;
                mRectSrc.right = mWidth;
                // Example: an image 400 px high in a widget 300 px high gives top (400 - 300) >> 1
                // = 50 and bottom 350. That is the middle 300 rows.
                mRectSrc.top = (mBackgroundImage.getHeight() - mHeight) >> 1;
                mRectSrc.bottom = mRectSrc.top + mHeight;
                // A failing bitmap draw is logged and skipped, so the views are still drawn
                // afterwards.
                try {
                    canvas.drawBitmap(mBackgroundImage, mRectSrc, mRectDst, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * style is an ARGB colour, and alpha is a fraction from 0 to 1 that replaces the colour's own
     * alpha.
     */
    protected void drawRect(Canvas canvas, int left, int top, int right, int bottom, int style,
            float alpha) {
        mColorPaint.setColor(style);
        // setAlpha comes after setColor so it overrides the colour's alpha. Example: alpha 0.5
        // gives (int) 127.5 = 127.
        mColorPaint.setAlpha((int) (alpha * 255));
        canvas.drawRect(left, top, right, bottom, mColorPaint);
    }

    /**
     * True once both sizes hold real values in place of the -1 sentinel.
     */
    protected boolean hasSizeSet() {
        return mWidth != -1 && mHeight != -1;
    }

    /**
     * Divides by the font scale density and truncates. Example: 42 px at scaledDensity 3.0 gives
     * 14 sp. Without a Context the pixel value is returned unchanged.
     */
    protected int toSpFromPx(final int px) {
        final DisplayMetrics displayMetrics = getDisplayMetrics();
        return displayMetrics != null ? (int) ((float) px / displayMetrics.scaledDensity) : px;
    }

    /**
     * Truncates toward zero. Example: 5 dp at density 1.5 gives 7 px, not 8.
     */
    protected static int toPxFromDp(final int dp) {
        return (int) (DENSITY * dp);
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Returns null after destroy() has cleared the Context, and callers that go on to chain calls
     * will fail then.
     */
    protected Resources getResources() {
        return mContext == null ? null : mContext.getResources();
    }

    protected DisplayMetrics getDisplayMetrics() {
        return mContext == null ? null : mContext.getResources().getDisplayMetrics();
    }

    protected int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    protected int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    protected int getCenterX() {
        return mCenterX;
    }

    protected int getCenterY() {
        return mCenterY;
    }

    /**
     * Does nothing until both a time and settings exist. The formatter's time zone is reset to the
     * current default on every call, so a zone change on the device is picked up.
     */
    protected void setTimeAndDate(final Time time) {
        if (time != null && mSettings != null) {
            if (mSimpleDateFormat != null) {
                mSimpleDateFormat.setTimeZone(TimeZone.getDefault());
            }

            // toMillis(true) has Time work out daylight saving itself and not rely on its isDst
            // field. The hour is passed separately for the AM/PM label.
            mDate.setTime(time.toMillis(true));
            formatTimeAndDate(time.hour, mDate);
        }
    }

    /**
     * Every view added with addView. drawViews paints them in this order, so later views cover
     * earlier ones.
     */
    private ArrayList<View> mViews;

    /**
     * Subclass hook that positions the views. layout() calls it only while the layout is dirty.
     */
    protected abstract void layoutSquareActiveView();

    /**
     * Subclass hook called at the end of each setImageResources, after the shared views have their
     * data and visibility.
     */
    protected abstract void prepareSquareActiveView();

    @Override
    public void onViewNeedToLayout() {
    }

    @Override
    public void onViewNeedToInvalidate() {
    }

    @Override
    public void onViewNeedToInvalidateData() {
    }

    /**
     * Draws the views in insertion order.
     */
    protected void drawViews(Canvas canvas) {
        final int size = mViews.size();
        for (int i = 0; i < size; i++) {
            drawViewOnCanvas(mViews.get(i), canvas);
        }
    }

    /**
     * The views have no parent, so each one is drawn with its own transform: its matrix holds the
     * rotation, scale and pivot. Hidden and gone views are skipped.
     */
    protected void drawViewOnCanvas(final View v, Canvas canvas) {
        if (v.getVisibility() == VISIBLE) {
            canvas.save();
            // setMatrix replaces the whole canvas matrix, not adds to it. save and restore keep
            // one view's transform from carrying over to the next.
            canvas.setMatrix(v.getMatrix());
            v.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Turns a time into hand angles in degrees, clockwise from 12. The hour hand also creeps
     * forward with the minutes.
     */
    protected void updateAnalogClock(final Time time) {
        final int hours = time.hour % 12;
        final int minutes = time.minute;
        final int seconds = time.second;

        // Example: 15:30 gives hours 3, so the hour hand is at 30*3 + 0.5*30 = 105 and the minute
        // hand at 180. At 15:31 the hour angle is 105.5, which the int cast truncates to 105.
        final int hoursRot = (int) (30 * hours + 0.5f * minutes);
        final int minuteRot = 6 * minutes;
        final int secondRot = 6 * seconds;

        if (mAnalogClockHourImageView != null) {
            mAnalogClockHourImageView.setRotation(hoursRot);
        }
        if (mAnalogClockMinuteImageView != null) {
            mAnalogClockMinuteImageView.setRotation(minuteRot);
        }
        if (mAnalogClockSecondImageView != null) {
            mAnalogClockSecondImageView.setRotation(secondRot);
        }
    }

    /**
     * Writes the clock and date texts through the shared formatter by changing its pattern in
     * place. Any later use of mSimpleDateFormat therefore finds the "d MMM" pattern left by the
     * last call.
     */
    protected void formatTimeAndDate(final int hour, final Date date) {
        final boolean is24Hour = mSettings.isTimeFormat24h();
        SimpleDateFormat simpleDateFormat = mSimpleDateFormat;

        // "H" and "h" print the hour without a leading zero. 9:05 shows as "9:05" in both modes,
        // and 21:05 shows as "21:05" or "9:05".
        String f = is24Hour ? "H:mm" : "h:mm";
        simpleDateFormat.applyPattern(f);

        if (is24Hour) {
            if (mDigitalClockTextView != null) {
                mDigitalClockTextView.setText(simpleDateFormat.format(date));
            }
            if (mDigitalClockAMPMTextView != null) {
                mDigitalClockAMPMTextView.setText("");
            }
        } else {
            if (mDigitalClockTextView != null) {
                mDigitalClockTextView.setText(simpleDateFormat.format(date));
            }
            if (mDigitalClockAMPMTextView != null) {
                mDigitalClockAMPMTextView
                        .setText(DateUtils.getAMPM(hour, "PM", "AM"));
            }
        }

        // Day of month without a leading zero, then the short month name in the formatter's
        // locale.
        f = "d MMM";
        simpleDateFormat.applyPattern(f);

        if (mCurrentDateTextView != null) {
            mCurrentDateTextView.setText(simpleDateFormat.format(date));
        }
    }

    /**
     * Looks up the icon for the code in the given icon set. When no resource matches (id 0 or
     * below), it falls back to the set's own "weather_icon_no_data" drawable; with the default set
     * that name is "svg_mini_white_weather_icon_no_data".
     */
    protected void setWeatherIcon(ImageView imageView, final String iconSet,
            final String iconCode) {
        if (imageView != null) {
            final int resId = WeatherIconUtils
                    .getWeatherIconImageResource(getContext(), iconSet, iconCode);
            setImageResource(imageView, resId <= 0 ? getContext().getResources()
                    .getIdentifier(iconSet + "weather_icon_no_data", "drawable",
                            getContext().getPackageName()) : resId);
        }
    }

    /**
     * On Lollipop and later the platform inflates vector drawables itself. Older versions go
     * through VectorDrawableCompat with the Context's theme.
     */
    protected void setImageResource(ImageView imageView, @DrawableRes int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(
                    VectorDrawableCompat.create(getResources(), resId, getContext().getTheme()));
        }
    }

    /**
     * Unlike setWeatherIcon there is no fallback, so an unknown direction leaves the previous
     * arrow in place.
     */
    protected void setWindDirIcon(ImageView imageView, final String iconSet,
            final String windDir) {
        if (imageView != null) {
            final int resId = WeatherIconUtils
                    .getWindIconImageResource(getContext(), iconSet, windDir);

            if (resId > 0) {
                setImageResource(imageView, resId);
            }
        }
    }

    protected void setBackgroundImage(Bitmap backgroundImage) {
        mBackgroundImage = backgroundImage;
    }

    protected void setBackgroundImageVisibility(int backgroundImageVisibility) {
        mBackgroundImageVisibility = backgroundImageVisibility;
    }

    protected boolean hasShortCityName() {
        return mLocationModel != null ? mLocationModel.hasShortCity() : false;
    }

    /**
     * Prefers the short city name. A country name is written but leaves hasName false, so a city
     * from the weather data can still replace it.
     */
    protected void setShortCityName() {
        if (mCityTextView != null) {
            boolean hasName = false;
            if (mLocationModel != null) {
                String name = null;
                if (mLocationModel.hasCity()) {
                    name = mLocationModel.hasShortCity()
                            ? mLocationModel.getShortCity()
                            : mLocationModel.getCity();
                    hasName = true;
                } else if (mLocationModel.hasCountry()) {
                    name = mLocationModel.getCountry();
                }

                if (name != null) {
                    mCityTextView.setText(name);
                }
            }

            if (!hasName && mWeatherModel != null) {
                final WundergroundWeatherVO wundergroundWeatherVO = mWeatherModel
                        .getWundergroundWeather();

                if (wundergroundWeatherVO != null) {
                    final LocationVO locationVO = wundergroundWeatherVO.getLocation();

                    if (locationVO != null) {
                        String city = locationVO.getCity();

                        if (city != null) {
                            mCityTextView.setText(city);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sizes are in dp and become exact pixel measure specs. WRAP_CONTENT becomes spec 0, which
     * lets the view pick its own size. MATCH_PARENT fills the widget minus the view's pixel
     * margins. Example: width 300 px with 32 px margins on both sides gives an exact width of 236
     * px.
     */
    protected void setViewSize(View imageView, int widthDP, int heightDP) {
        if (imageView != null) {
            int dWidth = widthDP == WRAP_CONTENT ? 0 : widthDP == MATCH_PARENT ?
                    View.MeasureSpec.
                            makeMeasureSpec(mWidth - getMarginLeft(imageView) -
                                    getMarginRight(imageView), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(toPxFromDp(widthDP), View.MeasureSpec.EXACTLY);

            int dHeight = heightDP == WRAP_CONTENT ? 0 :
                    heightDP == MATCH_PARENT ? View.MeasureSpec.
                            makeMeasureSpec(mHeight - getMarginTop(imageView) - getMarginBottom
                                            (imageView),
                                    View.MeasureSpec.EXACTLY) :
                            View.MeasureSpec.makeMeasureSpec(toPxFromDp(heightDP),
                                    View.MeasureSpec.EXACTLY);

            imageView.measure(dWidth, dHeight);
            // The view is always laid out at (0, 0). Its position on screen comes only from the
            // X/Y translations set by the align helpers.
            imageView.layout(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
        }
    }

    /**
     * Same as setViewSizePx, but the chart view is also told its pixel size directly.
     */
    protected void setHourlyWeatherViewSizePx(HourlyWeatherView imageView, int widthPX,
            int heightPX) {
        setViewSizePx(imageView, widthPX, heightPX);
        imageView.setSize(widthPX, heightPX);
    }

    /**
     * Same rules as setViewSize, but the sizes are already in pixels.
     */
    protected void setViewSizePx(View imageView, int width, int height) {
        if (imageView != null) {
            int dWidth = width == WRAP_CONTENT ? 0 :
                    width == MATCH_PARENT ? View.MeasureSpec.
                            makeMeasureSpec(mWidth - getMarginLeft(imageView) -
                                    getMarginRight(imageView), View.MeasureSpec.EXACTLY) :
                            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);

            int dHeight = height == WRAP_CONTENT ? 0 :
                    height == MATCH_PARENT ? View.MeasureSpec.
                            makeMeasureSpec(mHeight - getMarginTop(imageView) - getMarginBottom
                                            (imageView),
                                    View.MeasureSpec.EXACTLY) :
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

            imageView.measure(dWidth, dHeight);
            imageView.layout(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
        }
    }

    /**
     * Pushes the stored models into every view and sets each optional view's visibility from the
     * settings. It then runs the subclass's prepare step and clears the data flags. The weather
     * texts are rebuilt only when weather data exists and is dirty, so repeated calls with no new
     * data leave them as they are.
     */
    protected void setImageResources() {
        final SettingsVO settings = mSettings;

        // Name order: the city from location data, else its country, else the city from the
        // weather data. The per-widget custom name, when set, overrides all of them.
        if (mCityTextView != null) {
            boolean hasName = false;
            if (mHasLocationData && mLocationModel != null) {
                String name = null;
                if (mLocationModel.hasCity()) {
                    name = mLocationModel.getCity();
                    hasName = true;
                } else if (mLocationModel.hasCountry()) {
                    name = mLocationModel.getCountry();
                }

                if (name != null) {
                    mCityTextView.setText(name);
                }
            }

            if (!hasName && mWeatherModel != null) {
                final WundergroundWeatherVO wundergroundWeatherVO = mWeatherModel
                        .getWundergroundWeather();

                if (wundergroundWeatherVO != null) {
                    final LocationVO locationVO = wundergroundWeatherVO.getLocation();

                    if (locationVO != null) {
                        String city = locationVO.getCity();

                        if (city != null) {
                            mCityTextView.setText(city);
                        }
                    }
                }
            }

            if (mAppWidgetCustomLocationName != null) {
                mCityTextView.setText(mAppWidgetCustomLocationName);
            }
        }

        // mSettings must be non-null from here on, because its values are read directly.
        if (mHasWeatherData && mIsWeatherDataDirty) {
            if (mStationIdTextView != null) {
                if (settings.canShowWeatherStationId()) {
                    mStationIdTextView.setText(mWeatherModel.getStationId());
                } else {
                    // When station ids are hidden, the field shows when the data was created. "c"
                    // is the stand-alone weekday, and "k" is the hour counted 1 to 24.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            settings.isTimeFormat24h()
                                    ? "dd c k:mm"
                                    : "dd c h:mma");
                    mStationIdTextView
                            .setText(simpleDateFormat.format(mWeatherModel.getCreatedAt()));
                }
            }

            if (mMSLPTextView != null) {
                final boolean units = settings.isTemperatureUnitsMetric();
                final double pressure = mWeatherModel.getPressure(units);
                // Pressure comes from the model in the unit matching the temperature setting.
                // Metric shows millibars ("mb"), otherwise inches ("in").
                final String uv = units ? "mb" : "in";
                mMSLPTextView.setText(String.valueOf(pressure) + uv);
            }

            if (mWeatherTemperatureTextView != null) {
                final int temperature = (int) mWeatherModel
                        .getTemperature(settings.isTemperatureUnitsMetric());

                // A missing temperature shows as a dash, so the unit stays visible, for example
                // "-°C".
                if (WeatherModel.isValueNotAvailable(temperature)) {
                    mWeatherTemperatureTextView.setText("-" + DEGREE + (settings
                            .isTemperatureUnitsMetric() ? "C" : "F"));
                } else {
                    mWeatherTemperatureTextView.setText(
                            temperature + DEGREE + (settings.isTemperatureUnitsMetric() ? "C" : "F"));
                }
            }

            if (mWindSpeedTextView != null) {
                final String windSpeedUnit = settings.getWindSpeedUnit();
                final int windSpeed = mWeatherModel.getWindSpeed(windSpeedUnit);
                final int windGust = mWeatherModel.getWindGust(windSpeedUnit);

                // A missing wind speed leaves the old text in place. A gust is shown only when it
                // beats the speed: 12 and 20 km/h give "12»20km/h", while 12 and 12 give "12km/h".
                if (!WeatherModel.isValueNotAvailable(windSpeed)) {
                    if (WeatherModel.isValueNotAvailable(windGust)) {
                        mWindSpeedTextView.setText(windSpeed + windSpeedUnit);
                    } else {
                        if (windGust > windSpeed) {
                            mWindSpeedTextView
                                    .setText(windSpeed + "\u00bb" + windGust + windSpeedUnit);
                        } else {
                            mWindSpeedTextView.setText(windSpeed + windSpeedUnit);
                        }
                    }
                }
            }

            if (mWeatherIconImageView != null) {
                setWeatherIcon(mWeatherIconImageView, getIconSet(),
                        mWeatherModel.getWeatherIcon());
            }

            if (mWindDirIconImageView != null) {
                setWindDirIcon(mWindDirIconImageView, getWindIconSet(),
                        mWeatherModel.getWindDirFromWindDegrees());
            }
        }

        // The indicator's visibility follows the setting and whether a weather model exists. The
        // hourly entry is looked up for the current time, and the first forecast hour is used when
        // none matches. mTime must be non-null on this path.
        if (hasWindIndicator()) {
            if (mWeatherModel != null && settings.canShowWindIndicator()) {
                mWindIndicatorImageView.setVisibility(VISIBLE);

                WundergroundWeatherVO wundergroundWeatherVO = mWeatherModel.getWundergroundWeather();
                if (wundergroundWeatherVO != null && !wundergroundWeatherVO.hasErrors()) {
                    HourlyForecastVO hourlyForecastVO = wundergroundWeatherVO.getHourlyForecast();
                    if (hourlyForecastVO != null && hourlyForecastVO.hasForecast()) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(mTime.toMillis(true));

                        HourlyForecastHourVO hourlyForecastHourVO =
                                hourlyForecastVO.getForecastForHour(calendar);
                        if (hourlyForecastHourVO == null) {
                            hourlyForecastHourVO = hourlyForecastVO.getForecast().get(0);
                        }
                    }
                }
            } else {
                mWindIndicatorImageView.setVisibility(GONE);
            }
        }

        // The chart is always prepared for the active screen with a fixed style 5. It gets a new
        // model only when the weather is dirty, and it is shown only when it holds hourly data.
        if (mActiveHourlyWeatherView != null) {
            mActiveHourlyWeatherView.setIsInAmbientMode(false);
            mActiveHourlyWeatherView.setIsActiveModeInAmbientMode(false);
            mActiveHourlyWeatherView.setSpecialScreen(false, false);
            mActiveHourlyWeatherView.setSettings(settings);

            if (mIsWeatherDataDirty) {
                mActiveHourlyWeatherView.setDataProvider(mWeatherModel);
            }

            if (mActiveHourlyWeatherView.hasHourlyForecast()) {
                mActiveHourlyWeatherView.setChartType(mSettings.getActiveScreenTopForecastChartType(),
                        mSettings.getActiveScreenBottomForecastChartType());
                mActiveHourlyWeatherView.setStyle(5);
                mActiveHourlyWeatherView.setVisibility(VISIBLE);
            } else {
                mActiveHourlyWeatherView.setVisibility(GONE);
            }
        }

        if (mDaysForecastWeatherView != null) {
            mDaysForecastWeatherView.setSettings(settings);

            if (mIsWeatherDataDirty) {
                mDaysForecastWeatherView.setDataProvider(mWeatherModel);
            }

            if (mDaysForecastWeatherView.hasForecast10Days()) {
                mDaysForecastWeatherView.setVisibility(VISIBLE);
            } else {
                mDaysForecastWeatherView.setVisibility(GONE);
            }
        }

        // The radar view is shown only when the custom animated radar is on, the radar type is
        // "radar_rain" and the subclass allows radar on the interactive screen. The base class
        // never allows it, because canUseAnimatedRadarOnInteractiveScreen returns false.
        if (mAnimatedRadarFrameView != null) {
            if (settings.canUseCustomAnimatedRadar() &&
                    settings.getRadarType().equals("radar_rain")) {
                if (canUseAnimatedRadarOnInteractiveScreen()) {
                    mAnimatedRadarFrameView.setVisibility(VISIBLE);
                    mAnimatedRadarFrameView.setAnimationFrame(mRadarAnimationFrame);
                } else {
                    mAnimatedRadarFrameView.setVisibility(GONE);
                }
            } else {
                mAnimatedRadarFrameView.setVisibility(GONE);
            }
        }

        if (mFitnessView != null) {
            if (settings.isFitEnabled()) {
                final boolean showGoogleFitOnActiveScreen =
                        settings.canShowGoogleFitOnActiveScreen();

                mFitnessView.setSettings(settings);
                mFitnessView.onAmbientModeChanged(false);
                // New fitness data is passed on only when it changed. Otherwise the view keeps
                // what it already has.
                if (mFitnessModel != null && mIsFitnessDataDirty) {
                    mFitnessView.setDataProvider(mFitnessModel);
                }
                mFitnessView.setVisibility(showGoogleFitOnActiveScreen ? VISIBLE : GONE);
            } else {
                mFitnessView.setVisibility(GONE);
            }
        }

        // Puts the owned background back as the image to draw, in case a replacement in
        // onUpdateWatchFaceBackground left the drawn image pointing elsewhere.
        if (hasBackgroundBitmap()) {
            setBackgroundImageVisibility(VISIBLE);
            setBackgroundImage(mBackgroundBitmap);
        }

        setCityTextViewVisibility();

        // Runs last, so the subclass sees the final texts and visibility. The data flags are still
        // set at this point, because they are cleared only afterwards.
        prepareSquareActiveView();

        mIsLocationDataDirty = false;
        mIsWeatherDataDirty = false;
        mIsFitnessDataDirty = false;
    }

    /**
     * The city view takes part in layout and drawing only when some name has been written to it.
     */
    protected void setCityTextViewVisibility() {
        if (mCityTextView != null) {

            if (mCityTextView.getText().length() > 0) {
                mCityTextView.setVisibility(VISIBLE);
            } else {
                mCityTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * Uses the float overload with font padding off. The station text therefore goes through the
     * font-metric corrections in setY and getViewHeight.
     */
    protected void createStationIdTextView() {
        mStationIdTextView = createSingleLineTextView(RobotoFontFamily.createRobotoCondensed(),
                app_widget_weather_station_name_text_size, getTextColor(),
                false);
        mStationIdTextView.setVisibility(VISIBLE);
        addView(mStationIdTextView);
    }

    protected void createMSLPTextView() {
        mMSLPTextView = createSingleLineTextView(RobotoFontFamily.createRobotoCondensed(),
                app_widget_weather_text_size, getTextColor(),
                false);
        mMSLPTextView.setVisibility(GONE);
        addView(mMSLPTextView);
    }

    /**
     * Does nothing until a background bitmap exists, so an image set some other way stays in
     * place.
     */
    protected void setBackgroundImageResources() {
        if (hasBackgroundBitmap()) {
            setBackgroundImageVisibility(VISIBLE);
            setBackgroundImage(mBackgroundBitmap);
        }
    }

    protected boolean hasBackgroundBitmap() {
        return mBackgroundBitmap != null;
    }

    private Bitmap getWindStrengthBitmap(float wspd) {
        return VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(),
                getResources().getIdentifier("wind_indicator_0_" + getWindIndicatorStyle(),
                        "drawable", getContext().getPackageName()));
    }

    protected String getWindIndicatorStyle() {
        return WIND_INDICATOR_STYLE_WHITE;
    }

    protected int getBackgroundColor() {
        return Color.MAGENTA;
    }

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

    protected RelativeLayout.LayoutParams createDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Arguments are in dp and are converted to pixels, truncated, before they reach the view.
     */
    protected void setPadding(View view, final int left, final int top, final int right,
            final int bottom) {
        view.setPadding(toPxFromDp(left), toPxFromDp(top), toPxFromDp(right), toPxFromDp(bottom));
    }

    protected void setMargin(View view, final int left, final int top, final int right,
            final int bottom) {
        setMarginLeft(view, left);
        setMarginRight(view, right);
        setMarginTop(view, top);
        setMarginBottom(view, bottom);
    }

    /**
     * The margin setters take dp and store pixels. A view with no layout params gets WRAP_CONTENT
     * RelativeLayout params first. A view carrying any other params type would fail the cast.
     */
    protected void setMarginTop(View view, final int top) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createDefaultLayoutParams();
        }
        layoutParams.topMargin = toPxFromDp(top);
        view.setLayoutParams(layoutParams);
    }

    protected void setMarginBottom(View view, final int bottom) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createDefaultLayoutParams();
        }
        layoutParams.bottomMargin = toPxFromDp(bottom);
        view.setLayoutParams(layoutParams);
    }

    protected void setMarginLeft(View view, final int left) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createDefaultLayoutParams();
        }
        layoutParams.leftMargin = toPxFromDp(left);
        view.setLayoutParams(layoutParams);
    }

    protected void setMarginRight(View view, final int right) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createDefaultLayoutParams();
        }
        layoutParams.rightMargin = toPxFromDp(right);
        view.setLayoutParams(layoutParams);
    }

    /**
     * The margin getters return the stored pixel values, or 0 when the view has no layout params.
     */
    protected int getMarginTop(View view) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        return layoutParams != null ? layoutParams.topMargin : 0;
    }

    protected int getMarginBottom(View view) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        return layoutParams != null ? layoutParams.bottomMargin : 0;
    }

    protected int getMarginLeft(View view) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        return layoutParams != null ? layoutParams.leftMargin : 0;
    }

    protected int getMarginRight(View view) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        return layoutParams != null ? layoutParams.rightMargin : 0;
    }

    protected boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Width as drawn: the measured width times the horizontal scale. Example: 100 px at scale 0.5
     * gives 50.
     */
    protected int getViewWidth(View view) {
        return (int) (view.getMeasuredWidth() * view.getScaleX());
    }

    /**
     * For text views with font padding off, the part of the font below the baseline (bottom
     * metric) is left out, so alignment uses the visible text. Example: 40 px measured at scale 1
     * with bottom 9 gives 31.
     */
    protected int getViewHeight(View view) {
        if (view instanceof TextView) {
            final TextView tv = (TextView) view;

            if (!tv.getIncludeFontPadding()) {
                final Paint paint = tv.getPaint();
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                return (int) (view.getMeasuredHeight() * view.getScaleY()) - fontMetricsInt.bottom;
            }
        }
        return (int) (view.getMeasuredHeight() * view.getScaleY());
    }

    protected void alignParentTop(View view) {
        setY(view, getMarginTop(view));
    }

    /**
     * Example: height 300, bottom margin 8 and view height 40 put the view's top at 252.
     */
    protected void alignParentBottom(View view) {
        setY(view, mHeight - getMarginBottom(view) - getViewHeight(view));
    }

    protected void alignParentLeft(View view) {
        view.setX(getMarginLeft(view));
    }

    protected void alignParentRight(View view) {
        view.setX(mWidth - getMarginRight(view) - getViewWidth(view));
    }

    /**
     * Centres the view vertically on the line y.
     */
    protected void alignVerticalOnPositionY(View view, final int y) {
        setY(view, y - (getViewHeight(view) >> 1));
    }

    protected void alignCenterHorizontal(View view) {
        view.setX(Math.round((mWidth - getViewWidth(view)) >> 1));
    }

    protected void alignCenterVertical(View view) {
        setY(view, (mHeight - getViewHeight(view)) >> 1);
    }

    /**
     * Lines up the view's midpoint with relativeTo's midpoint, using the heights as drawn.
     */
    protected void alignCenterVertical(View view, View relativeTo) {
        setY(view, relativeTo.getY() + (getViewHeight(relativeTo) >> 1) -
                (getViewHeight(view) >> 1));
    }

    protected void alignCenterInParent(View view) {
        view.setX((mWidth - getViewWidth(view)) >> 1);
        setY(view, (mHeight - getViewHeight(view)) >> 1);
    }

    /**
     * Puts the view's bottom edge just above relativeTo's top, with the view's bottom margin as
     * the gap.
     */
    protected void alignAbove(View view, View relativeTo) {
        setY(view, relativeTo.getY() - getMarginBottom(view) - getViewHeight(view));
    }

    protected void offsetYBy(View view, final int height) {
        setY(view, view.getY() + toPxFromDp(height));
    }

    protected void offsetXBy(View view, final int width) {
        view.setX(view.getX() + toPxFromDp(width));
    }

    /**
     * Reads relativeTo's raw translation, not getY. For a text view with font padding off, the
     * result can therefore differ from alignTop by the font offset.
     */
    protected void alignBelow(View view, View relativeTo) {
        setY(view, relativeTo.getY() + getViewHeight(relativeTo) + getMarginTop(view));
    }

    /**
     * Uses getY, which undoes setY's font shift, so text views line up by the position that was
     * requested.
     */
    protected void alignTop(View view, View relativeTo) {
        setY(view, getY(relativeTo) + getMarginTop(view));
    }

    protected void alignBottom(View view, View relativeTo) {
        setY(view, getY(relativeTo) + getViewHeight(relativeTo)
                - getViewHeight(view) - getMarginBottom(view));
    }

    protected void alignLeft(View view, View relativeTo) {
        view.setX(relativeTo.getX() + getMarginLeft(view));
    }

    protected void alignRight(View view, View relativeTo) {
        view.setX(relativeTo.getX() + getViewWidth(relativeTo) - getViewWidth(view) -
                getMarginRight(view));
    }

    protected void alignToLeftOf(View view, View relativeTo) {
        view.setX(relativeTo.getX() - getViewWidth(view) - getMarginRight(view));
    }

    protected void alignToRightOf(View view, View relativeTo) {
        view.setX(relativeTo.getX() + getViewWidth(relativeTo) + getMarginLeft(view));
    }

    /**
     * Horizontal gap between the two views, measured from the right edge of the left view to the
     * left edge of the other. The value is negative when they overlap.
     */
    protected float distanceBetweenViewsInX(View view1, View view2) {
        return (view1.getX() < view2.getX()) ? (view2.getX() -
                (view1.getX() + getViewWidth(view1)))
                : (view1.getX() - (view2.getX() + getViewWidth(view2)));
    }

    /**
     * Vertical gap between the two views. When the upper view is a text view, its bottom margin is
     * also taken off the gap.
     */
    protected float distanceBetweenViewsInY(View view1, View view2) {
        return (view1.getY() < view2.getY()) ? (view1 instanceof TextView ?
                (view2.getY() - (((TextView) view1).getY() + getViewHeight(view1) + getMarginBottom(view1))) : view2.getY() -
                        (view1.getY() + getViewHeight(view1)))
                : (view1.getY() - (view2.getY() + getViewHeight(view2)));
    }

    protected float distanceBetweenViewInX(View view1, float positionX) {
        return (view1.getX() < positionX) ? (positionX -
                (view1.getX() + getViewWidth(view1))) : (view1.getX() - positionX);
    }

    protected float distanceBetweenViewInY(View view1, float positionY) {
        return (view1.getY() < positionY) ? (positionY -
                (view1.getY() + getViewHeight(view1))) : (view1.getY() - positionY);
    }

    /**
     * Places the visible views in a row starting at x. Null and non-visible views are skipped and
     * take no space. alignment chooses whether y is each view's centre, top or bottom, and any
     * other value leaves the vertical positions alone.
     */
    protected void alignContainer(float x, final float y, View[] views, final int alignment,
            final int gravity) {
        final int length = views.length;

        // Any gravity other than LEFT treats x as the row's centre. Example: visible widths 40 and
        // 60 with no margins give w = 100, so x = 150 becomes 100, the first view lands at 100 and
        // the second at 140.
        if (gravity != Gravity.LEFT) {
            int w = 0;

            for (int i = 0; i < length; i++) {
                View v = views[i];

                if (v != null && v.getVisibility() == View.VISIBLE) {
                    w = w + getMarginLeft(v) + getViewWidth(v) +
                            getMarginRight(v);
                }
            }
            x -= w >> 1;
        }

        for (int i = 0; i < length; i++) {
            View v = views[i];

            if (v != null && v.getVisibility() == View.VISIBLE) {
                x += getMarginLeft(v);
                v.setX(x);
                x += getViewWidth(v) + getMarginRight(v);

                if (alignment == Gravity.CENTER_VERTICAL) {
                    setY(v, y - getViewHeight(v) * 0.5f);
                } else if (alignment == Gravity.TOP) {
                    setY(v, y);
                } else if (alignment == Gravity.BOTTOM) {
                    setY(v, y - getViewHeight(v));
                }
            }
        }
    }

    /**
     * Always centres the row on x and places it below relativeTo, leaving relativeTo's bottom
     * margin plus marginTopDP as the gap. Unlike alignContainer, every entry counts whether it is
     * visible or not, and the entries must be non-null.
     */
    protected void alignContainerBelow(View relativeTo, float x, final int marginTopDP,
            View[] views, final int gravity) {
        final int length = views.length;
        int w = 0;

        for (int i = 0; i < length; i++) {
            View v = views[i];

            w = w + getMarginLeft(v) + getViewWidth(v) + getMarginRight(v);
        }

        x -= w >> 1;

        // Example: relativeTo at y 50, 40 px high, bottom margin 0, marginTopDP 4 at density 2
        // gives y = 50 + 40 + 0 + 8 = 98.
        float y =
                relativeTo.getY() + getViewHeight(relativeTo) + getMarginBottom(relativeTo) +
                        toPxFromDp(marginTopDP);

        for (int i = 0; i < length; i++) {
            final View v = views[i];

            x += getMarginLeft(v);
            v.setX(x);
            x += getViewWidth(v) + getMarginRight(v);

            if (gravity == Gravity.CENTER_VERTICAL) {
                setY(v, y - (getViewHeight(v) >> 1));
            } else if (gravity == Gravity.TOP) {
                setY(v, y);
            } else if (gravity == Gravity.BOTTOM) {
                setY(v, y - getViewHeight(v));
            }
        }
    }

    /**
     * The int size is in pixels and is turned into whole sp by toSpFromPx, so a fractional sp size
     * is lost. Font padding keeps the platform default here.
     */
    protected TextView createSingleLineTextView(Typeface typeface, final int size,
            final int color) {
        TextView textView = new TextView(getContext());
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSpFromPx(size));
        textView.setTextColor(color);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(createDefaultLayoutParams());
        setMargin(textView, 0, 0, 0, 0);
        return textView;
    }

    /**
     * The size is used in pixels as given, and font padding is set explicitly. With padding off,
     * setY, getY and getViewHeight apply their font-metric corrections to this view.
     */
    protected TextView createSingleLineTextView(Typeface typeface, final float size,
            final int color,
            boolean useDefaultPadding) {
        TextView textView = new TextView(getContext());
        textView.setIncludeFontPadding(useDefaultPadding);
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTextColor(color);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(createDefaultLayoutParams());
        setMargin(textView, 0, 0, 0, 0);
        return textView;
    }

    protected void setTextSizeInSP(TextView view, final int textSizeSP) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP);
    }

    protected void setTextSizeInDIP(TextView view, final int textSizeDIP) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDIP);
    }

    protected void setTextSizeInPX(TextView view, final float textSizePX) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePX);
    }

    /**
     * Same shift as setY for text views with font padding off, but it is applied whatever the
     * padding setting and without rounding.
     */
    protected void setTextViewPositionInPX(TextView view, final float xPX, final float yPX) {
        final Paint paint = view.getPaint();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        view.setX(xPX);
        view.setY(yPX + fontMetricsInt.top + view.getTextSize());
    }

    protected void setXY(View view, final float xPX, final float yPX) {
        if (view instanceof TextView) {
            final TextView tv = (TextView) view;
            if (!tv.getIncludeFontPadding()) {
                final Paint paint = tv.getPaint();
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                tv.setX(xPX);
                tv.setY(yPX + fontMetricsInt.top + tv.getTextSize());
            } else {
                tv.setX(xPX);
                tv.setY(yPX);
            }
        } else {
            view.setX(xPX);
            view.setY(yPX);
        }
    }

    protected void setX(View view, final float xPX) {
        view.setX(xPX);
    }

    /**
     * Every position is rounded to whole pixels. For a text view with font padding off, the
     * requested y is shifted by the font's top metric plus the text size. Example: top -32 and
     * size 30 move the view up by 2 px.
     */
    protected void setY(View view, final float yPX) {
        if (view instanceof TextView) {
            final TextView tv = (TextView) view;
            if (!tv.getIncludeFontPadding()) {
                final Paint paint = tv.getPaint();
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                tv.setY(Math.round(yPX + fontMetricsInt.top + tv.getTextSize()));
            } else {
                tv.setY(Math.round(yPX));
            }
        } else {
            view.setY(Math.round(yPX));
        }
    }

    /**
     * Reverses setY's font shift when top + textSize is zero or negative. Example: with top -32
     * and size 30, setY(100) places the view at 98, and getY returns 100.
     */
    protected float getY(View view) {
        if (view instanceof TextView) {
            final TextView tv = (TextView) view;
            if (!tv.getIncludeFontPadding()) {
                final Paint paint = tv.getPaint();
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                return tv.getY() + Math.abs(fontMetricsInt.top + tv.getTextSize());
            }
        }
        return view.getY();
    }

    /**
     * The dp values are truncated to int before they are converted, so 10.7 dp is placed as 10 dp.
     */
    protected void setTextViewPositionInDP(TextView view, final float xDP, final float yDP) {
        final Paint paint = view.getPaint();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        view.setX(toPxFromDp((int) xDP));

        final float y = toPxFromDp((int) yDP);
        view.setY(y + fontMetricsInt.top + view.getTextSize());
    }

    protected TextView createMultiLineTextView(Typeface typeface, final int size, final int color) {
        TextView textView = new TextView(getContext());
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSpFromPx(size));
        textView.setTextColor(color);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(createDefaultLayoutParams());
        setMargin(textView, 0, 0, 0, 0);
        return textView;
    }

    protected TextView createMultiLineTextView(Typeface typeface, final float size,
            final int color,
            boolean useDefaultPadding) {
        TextView textView = new TextView(getContext());
        textView.setIncludeFontPadding(useDefaultPadding);
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTextColor(color);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(createDefaultLayoutParams());
        setMargin(textView, 0, 0, 0, 0);
        return textView;
    }

    /**
     * The pivot is the top-left corner, so rotation and scale keep the view's X/Y position fixed.
     * FIT_XY stretches the image to whatever size the view was given.
     */
    protected ImageView createImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(createDefaultLayoutParams());
        return imageView;
    }

    /**
     * Padding values reach the nine-patch as a pixel Rect without conversion.
     */
    protected void createDigitalClockBackgroundDrawable(final int paddingLeft,
            final int paddingTop,
            final int paddingRight, final int paddingBottom) {
        mDigitalClockBackgroundDrawable =
                createNinePatchDrawable(R.drawable.round_shape, paddingLeft, paddingTop, paddingRight,
                        paddingBottom);
    }

    protected void createWeatherIconImageView() {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        mWeatherIconImageView = createImageView();
        mWeatherIconImageView.setLayerPaint(paint);
        addView(mWeatherIconImageView);
    }

    protected void createWindDirIconImageView() {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        mWindDirIconImageView = createImageView();
        mWindDirIconImageView.setLayerPaint(paint);
        addView(mWindDirIconImageView);
    }

    /**
     * Passing four arguments selects the float overload, so the int size here is a pixel size and
     * font padding is turned off.
     */
    protected void createWeatherTemperatureTextView(Typeface typeface, final int size,
            final int color) {
        mWeatherTemperatureTextView = createSingleLineTextView(typeface, size, color, false);
        addView(mWeatherTemperatureTextView);
    }

    protected void createFitnessView() {
        mFitnessView = new FitnessView(getContext());
        mFitnessView.setVisibility(GONE);
        mFitnessView.setOnViewNeedToInvalidateListener(this);

        addView(mFitnessView);
    }

    protected void createWindSpeedTextView(Typeface typeface, final int size, final int color) {
        mWindSpeedTextView = createSingleLineTextView(typeface, size, color, false);
        addView(mWindSpeedTextView);
    }

    protected void createPressureTextView(Typeface typeface, final int size, final int color) {
        mPressureTextView = createSingleLineTextView(typeface, size, color, false);
        addView(mPressureTextView);
    }

    protected void createDigitalClockTextView(Typeface typeface, final int size, final int color) {
        mDigitalClockTextView = createSingleLineTextView(typeface, size, color, false);
        addView(mDigitalClockTextView);
    }

    protected void createDigitalClockAMPMTextView(Typeface typeface, final int size,
            final int color) {
        mDigitalClockAMPMTextView = createSingleLineTextView(typeface, size, color, false);
        addView(mDigitalClockAMPMTextView);
    }

    protected void createCurrentDateTextView(Typeface typeface, final int size, final int color) {
        mCurrentDateTextView = createSingleLineTextView(typeface, size, color, false);
        addView(mCurrentDateTextView);
    }

    /**
     * Returns null when the resource does not decode or has no nine-patch chunk. Callers must
     * check for null before using the result.
     */
    protected NinePatchDrawable createNinePatchDrawable(final int drawable, final int paddingLeft,
            final int paddingTop,
            final int paddingRight, final int paddingBottom) {
        NinePatchDrawable npd = null;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable);
        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                npd = new NinePatchDrawable(getResources(), bitmap, chunk,
                        new Rect(paddingLeft, paddingTop, paddingRight, paddingBottom), null);
            }
        }

        return npd;
    }

    /**
     * Black text on the white style and white text on every other style.
     */
    protected int getTextColor() {
        return isWhiteColorStyle() ? Color.BLACK : Color.WHITE;
    }

    protected boolean isWhiteColorStyle() {
        return isWhiteColorStyle(mColorStyle);
    }

    /**
     * Starts hidden. setCityTextViewVisibility shows it only once it has text. The 28 is a pixel
     * size, and the 16 dp side margins narrow its MATCH_PARENT width.
     */
    protected void createCityTextView() {
        // white text with partial transparency
        mCityTextView =
                createSingleLineTextView(createRobotoLightTypeface(), 28.0f, 0xE0FFFFFF, false);
        mCityTextView.setGravity(Gravity.CENTER);
        mCityTextView.setVisibility(GONE);
        addView(mCityTextView);
        setMargin(mCityTextView, 16, 0, 16, 0);
    }

    /**
     * Places the radar view by an exact gravity value, including combinations such as TOP|RIGHT.
     * Any value not listed, such as START-based gravities, leaves the position unchanged.
     */
    protected void setAnimatedRadarFrameGravity(final int gravity) {
        if (mAnimatedRadarFrameView != null) {
            if (gravity == Gravity.TOP) {
                alignParentTop(mAnimatedRadarFrameView);
                alignCenterHorizontal(mAnimatedRadarFrameView);
            } else if (gravity == Gravity.CENTER) {
                alignCenterVertical(mAnimatedRadarFrameView);
                alignCenterHorizontal(mAnimatedRadarFrameView);
            } else if (gravity == Gravity.BOTTOM) {
                alignParentBottom(mAnimatedRadarFrameView);
                alignCenterHorizontal(mAnimatedRadarFrameView);
            } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
                alignParentTop(mAnimatedRadarFrameView);
                alignParentRight(mAnimatedRadarFrameView);
            } else if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                alignParentTop(mAnimatedRadarFrameView);
                alignParentLeft(mAnimatedRadarFrameView);
            } else if (gravity == (Gravity.CENTER_VERTICAL | Gravity.RIGHT)) {
                alignCenterVertical(mAnimatedRadarFrameView);
                alignParentRight(mAnimatedRadarFrameView);
            } else if (gravity == (Gravity.CENTER_VERTICAL | Gravity.LEFT)) {
                alignCenterVertical(mAnimatedRadarFrameView);
                alignParentLeft(mAnimatedRadarFrameView);
            } else if (gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
                alignParentBottom(mAnimatedRadarFrameView);
                alignParentRight(mAnimatedRadarFrameView);
            } else if (gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
                alignParentBottom(mAnimatedRadarFrameView);
                alignParentLeft(mAnimatedRadarFrameView);
            }
        }
    }

    /**
     * Starts hidden. setImageResources decides whether it is shown and which frame it displays.
     */
    protected void createAnimatedRadarFrameView(float textSizeSp, int frameSizeDp) {
        mAnimatedRadarFrameView = new AnimatedRadarFrameView(getContext(), textSizeSp,
                frameSizeDp);
        mAnimatedRadarFrameView.setOnViewNeedToInvalidateListener(this);
        mAnimatedRadarFrameView.setVisibility(GONE);
        addView(mAnimatedRadarFrameView);
    }

    protected void createActiveHourlyWeatherView() {
        mActiveHourlyWeatherView = new HourlyWeatherView(getContext(),
                app_widget_hourly_forecast_chart_icon_size,
                app_widget_hourly_forecast_chart_values_text_size,
                app_widget_hourly_forecast_chart_axis_text_size,
                app_widget_hourly_forecast_sunset_sunrise_icon_size,
                app_widget_hourly_forecast_chart_item_step);
        mActiveHourlyWeatherView.setOnViewNeedToInvalidateListener(this);

        addView(mActiveHourlyWeatherView);
    }

    protected void createDaysForecastWeatherView(float textSizeSp, int iconSizeDp) {
        mDaysForecastWeatherView = new DaysForecastWeatherView(getContext(), textSizeSp,
                iconSizeDp);
        mDaysForecastWeatherView.setOnViewNeedToInvalidateListener(this);

        addView(mDaysForecastWeatherView);
    }

    protected void createWindIndicatorImageView() {
        mWindIndicatorImageView = new ImageView(getContext());
        mWindIndicatorImageView.setLayoutParams(createDefaultLayoutParams());
        addView(mWindIndicatorImageView);
    }

    /**
     * The bitmap is scaled to the widget height. The view starts hidden and is not added to the
     * draw list, so the caller must add it.
     */
    protected ImageView createAnalogClockImageView(final int drawableResId) {
        final Bitmap bitmap = VectorDrawableUtils
                .getBitmapFromVectorDrawableScaledToHeight(getContext(), drawableResId, mHeight);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);

        ImageView imageView = new ImageView(getContext());
        imageView.setLayerPaint(paint);
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(GONE);
        imageView.setLayoutParams(createDefaultLayoutParams());
        return imageView;
    }

    /**
     * The first call creates the hand view and adds it to the draw list. Later calls only swap its
     * bitmap, so the view is never added twice. The minute and second versions below follow the
     * same rule.
     */
    protected void createAnalogClockHourImageView(final int drawableResId) {
        final Bitmap bitmap = VectorDrawableUtils
                .getBitmapFromVectorDrawableScaledToHeight(getContext(), drawableResId, mHeight);

        if (mAnalogClockHourImageView == null) {
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mAnalogClockHourImageView = new ImageView(getContext());
            mAnalogClockHourImageView.setLayerPaint(paint);
            mAnalogClockHourImageView.setImageBitmap(bitmap);
            mAnalogClockHourImageView.setAdjustViewBounds(false);
            mAnalogClockHourImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mAnalogClockHourImageView.setVisibility(GONE);
            mAnalogClockHourImageView.setLayoutParams(createDefaultLayoutParams());
            addView(mAnalogClockHourImageView);
        } else {
            mAnalogClockHourImageView.setImageBitmap(bitmap);
        }
    }

    protected void createAnalogClockMinuteImageView(final int drawableResId) {
        final Bitmap bitmap = VectorDrawableUtils
                .getBitmapFromVectorDrawableScaledToHeight(getContext(), drawableResId, mHeight);

        if (mAnalogClockMinuteImageView == null) {
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mAnalogClockMinuteImageView = new ImageView(getContext());
            mAnalogClockMinuteImageView.setLayerPaint(paint);
            mAnalogClockMinuteImageView.setImageBitmap(bitmap);
            mAnalogClockMinuteImageView.setAdjustViewBounds(false);
            mAnalogClockMinuteImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mAnalogClockMinuteImageView.setVisibility(GONE);
            mAnalogClockMinuteImageView.setLayoutParams(createDefaultLayoutParams());
            addView(mAnalogClockMinuteImageView);
        } else {
            mAnalogClockMinuteImageView.setImageBitmap(bitmap);
        }
    }

    protected void createAnalogClockSecondImageView(final int drawableResId) {
        final Bitmap bitmap = VectorDrawableUtils
                .getBitmapFromVectorDrawableScaledToHeight(getContext(), drawableResId, mHeight);

        if (mAnalogClockSecondImageView == null) {
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mAnalogClockSecondImageView = new ImageView(getContext());
            mAnalogClockSecondImageView.setLayerPaint(paint);
            mAnalogClockSecondImageView.setImageBitmap(bitmap);
            mAnalogClockSecondImageView.setAdjustViewBounds(false);
            mAnalogClockSecondImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mAnalogClockSecondImageView.setVisibility(GONE);
            mAnalogClockSecondImageView.setLayoutParams(createDefaultLayoutParams());
            addView(mAnalogClockSecondImageView);
        } else {
            mAnalogClockSecondImageView.setImageBitmap(bitmap);
        }
    }

    protected NinePatchDrawable getDigitalClockBackgroundDrawable() {
        return mDigitalClockBackgroundDrawable;
    }

    protected AnimatedRadarFrameView getAnimatedRadarFrameView() {
        return mAnimatedRadarFrameView;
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

    protected ImageView getWindIndicatorImageView() {
        return mWindIndicatorImageView;
    }

    protected DaysForecastWeatherView getDaysForecastWeatherView() {
        return mDaysForecastWeatherView;
    }

    protected HourlyWeatherView getActiveHourlyWeatherView() {
        return mActiveHourlyWeatherView;
    }

    protected TextView getCityTextView() {
        return mCityTextView;
    }

    protected TextView getWeatherTemperatureTextView() {
        return mWeatherTemperatureTextView;
    }

    protected TextView getStationIdTextView() {
        return mStationIdTextView;
    }

    protected TextView getMSLPTextView() {
        return mMSLPTextView;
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

    protected boolean hasWindIndicator() {
        return mWindIndicatorImageView != null;
    }

    protected boolean hasWeatherIconImageView() {
        return mWeatherIconImageView != null;
    }

    protected boolean hasWindDirIconImageView() {
        return mWindDirIconImageView != null;
    }

    protected Paint createBitmapPaintWithFilter() {
        return new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    protected Paint createPaintWithAntiAlias() {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Adding order is drawing order. create() must have run first, because the list does not exist
     * before then.
     */
    protected void addView(View view) {
        mViews.add(view);
    }

    protected void removeView(View view) {
        if (mViews.contains(view)) {
            mViews.remove(view);
        }
    }

    protected void setStyle(final int style) {
        mStyle = style;
    }

    protected boolean hasStyle() {
        return mStyle != -1;
    }

    /**
     * Rescales only when the width and the height both differ from the wanted size, and the
     * decoded original is recycled afterwards. If one side already matches, the decoded bitmap is
     * returned as it is.
     */
    protected Bitmap getScaledBitmapFromResource(final int resId, final int desiredWidth,
            final int desiredHeight,
            final BitmapFactory.Options options) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), resId, options);
        if ((icon != null) && (icon.getWidth() != desiredWidth) &&
                (icon.getHeight() != desiredHeight)) {
            Bitmap storedIcon = icon;
            icon = Bitmap.createScaledBitmap(icon, desiredWidth, desiredHeight, true);
            storedIcon.recycle();
        }
        return icon;
    }

    /**
     * The prefixes are joined with icon codes by WeatherIconUtils and with "weather_icon_no_data"
     * in setWeatherIcon to find drawable resources.
     */
    protected String getIconSet() {
        return "svg_mini_white_";
    }

    protected String getWindIconSet() {
        return "svg_meteogram_";
    }

    /**
     * Formats an hour and minute on today's calendar, using the same locale rules as
     * onUpdateWatchFaceSettings. Example: 14 and 5 give "14:05" in 24-hour mode, and in English
     * 12-hour mode they give "2:05 PM".
     */
    protected String getFormattedTime(final int hour, final int minute) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        SimpleDateFormat simpleDateFormat;
        if (mSettings.canUsePhoneLanguage()) {
            final String language = mSettings.getPhoneLanguage();
            if (language != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Locale locale = Locale.forLanguageTag(language);
                simpleDateFormat = new SimpleDateFormat(mSettings.isTimeFormat24h()
                        ? "H:mm"
                        : "h:mm a", locale);
            } else {
                simpleDateFormat = new SimpleDateFormat(mSettings.isTimeFormat24h()
                        ? "H:mm"
                        : "h:mm a");
            }
        } else if (mSettings.canUseEnglishLanguage()) {
            simpleDateFormat = new SimpleDateFormat(mSettings.isTimeFormat24h()
                    ? "H:mm"
                    : "h:mm a", Locale.ENGLISH);
        } else {
            simpleDateFormat = new SimpleDateFormat(mSettings.isTimeFormat24h()
                    ? "H:mm"
                    : "h:mm a");
        }

        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Hour only: 14 gives "14" in 24-hour mode and "2PM" in English 12-hour mode.
     */
    protected String getFormattedHour(final int hour) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);

        SimpleDateFormat simpleDateFormat;
        if (mSettings.canUsePhoneLanguage()) {
            final String language = mSettings.getPhoneLanguage();
            if (language != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Locale locale = Locale.forLanguageTag(language);
                simpleDateFormat = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha",
                        locale);
            } else {
                simpleDateFormat = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha");
            }
        } else if (mSettings.canUseEnglishLanguage()) {
            simpleDateFormat = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha",
                    Locale.ENGLISH);
        } else {
            simpleDateFormat = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha");
        }

        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Recycles any existing background and installs a new 1×1 bitmap as the image
     * drawBackgroundImage paints.
     */
    protected void createEmptyBackgroundBitmap() {
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }

        mBackgroundBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        setBackgroundImage(mBackgroundBitmap);
    }

    protected boolean canUseAnimatedRadarOnInteractiveScreen() {
        return false;
    }

    protected boolean hasFitnessView() {
        if (mSettings != null && mFitnessView != null) {
            return mSettings.isFitEnabled();
        } else {
            return false;
        }
    }

    protected boolean isWeatherForecastVisible() {
        return true;
    }

    protected boolean isCurrentWeatherVisible() {
        return true;
    }

    protected boolean isCurrentDateVisible() {
        return true;
    }

    protected boolean isLocationVisible() {
        return true;
    }

    protected boolean isFitVisible() {
        return hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen();
    }

    /**
     * backgroundAlpha is the 0 to 1 fraction that drawRect turns into the paint's alpha.
     */
    protected void drawTopFrame(Canvas canvas, final int backgroundColor,
            final float backgroundAlpha) {
        drawRect(canvas, 0, 0, mWidth, TOP_FRAME_HEIGHT_PX, backgroundColor, backgroundAlpha);
    }

    /**
     * Both period checks need non-null settings with a non-null forecast period.
     */
    protected boolean isForecastPeriodHourlyDynamic() {
        return mSettings.getActiveForecastPeriod().equals("hourly_dynamic");
    }

    protected boolean isForecastPeriodDailyDynamic() {
        return mSettings.getActiveForecastPeriod().equals("daily_dynamic");
    }

    protected boolean isTextAntiAliased() {
        return true;
    }

    /**
     * Lists built from the getters can hold null entries for views never created. alignContainer
     * skips those, but alignContainerBelow does not.
     */
    protected void createDefaultAmbientLayout() {
        mAmbientLayout = new View[]{
                getWeatherTemperatureTextView(),
                getWeatherIconImageView(),
                getCurrentDateTextView()
        };
    }

    protected void createWeatherAmbientLayout() {
        mAmbientLayout = new View[]{
                getWeatherTemperatureTextView(),
                getWeatherIconImageView()
        };
    }

    protected void createDateAmbientLayout() {
        mAmbientLayout = new View[]{
                getCurrentDateTextView()
        };
    }

    /**
     * These cell tests compare only the cell counts given to the constructor. The maximum cell
     * counts do not affect them.
     */
    protected boolean is1CellHeight() {
        return mHeightCells == 1;
    }

    protected boolean is2CellHeight() {
        return mHeightCells == 2;
    }

    protected boolean is3CellOrMoreHeight() {
        return mHeightCells >= 3;
    }

    protected boolean is1CellWidth() {
        return mWidthCells == 1;
    }

    protected boolean is2CellWidth() {
        return mWidthCells == 2;
    }

    protected boolean is3CellWidth() {
        return mWidthCells == 3;
    }

    protected boolean is4CellWidth() {
        return mWidthCells == 4;
    }

    protected boolean is5CellOrMoreWidth() {
        return mWidthCells >= 5;
    }

    /**
     * One colour sets only the solid fill. Two colours also set the gradient ends, and the first
     * one doubles as the solid fill. Any other length leaves every colour unchanged.
     */
    protected void setBackgroundColors(int[] colors) {
        final int length = colors.length;
        if (length == 1) {
            mBackgroundColor = colors[0];
        } else if (length == 2) {
            mBackgroundColor = colors[0];
            mBackgroundColor_1 = colors[0];
            mBackgroundColor_2 = colors[1];
        }
    }

    /**
     * Swaps the "#40" alpha prefix for the configured transparency and parses one colour, or two
     * when the string has a comma. Every string in BACKGROUND_COLORS has this shape.
     */
    protected int[] getColorsFromString(String str) {
        // For transparency from 0 to 1 the alpha runs from 0 to 255 and is truncated. Example: 0.5
        // gives 127, which is "7f", so "#400071b5" becomes "#7f0071b5".
        final int parsedAlpha = (int) (255.0f * mBackgroundColorTransparency);
        String strAlpha = Integer.toHexString(parsedAlpha);
        if (strAlpha.length() == 1) {
            strAlpha = "0" + strAlpha;
        }

        // A single hex digit is padded to two above, so 0.02 gives 5, which becomes "05". The
        // colour string then keeps its eight hex digits and still parses.
        if (str.indexOf(",") == -1) {
            final int[] colors = new int[1];
            final String color = str.replace("#40", "#" + strAlpha);
            colors[0] = Color.parseColor(color);
            return colors;
        } else {
            // Pattern.quote makes the comma a literal split character. Only the first two parts
            // are read.
            String[] colorStrings = str.split(Pattern.quote(","));

            final String color1 = colorStrings[0].replace("#40", "#" + strAlpha);
            final String color2 = colorStrings[1].replace("#40", "#" + strAlpha);

            final int colors[] = new int[2];
            colors[0] = Color.parseColor(color1);
            colors[1] = Color.parseColor(color2);
            return colors;
        }
    }
}
