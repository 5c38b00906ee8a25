/*
 * Draws a watch face by hand: child Android views are kept in a plain list, measured and
 * positioned by helper methods, then painted onto a Canvas in draw(). Engine callbacks store
 * weather, location, fitness, radar, battery, heart-rate and complication data and set dirty
 * flags. setImageResources copies the dirty data into the views, chooses visibilities and calls
 * the subclass prepare hook, and layout() calls the subclass layout hook for the current shape and
 * mode. Redraws are requested only through the OnWatchFaceViewListener. create() must run before
 * any callback, and destroy() leaves the object unusable.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.text.format.Time;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.radar.AnimatedRadarFrameView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.DaysForecastWeatherView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.HourlyWeatherView;
import mobi.cylerix.instaweather.watchface.events.UpdateFitnessDataEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateHeartRateMeasureIntervalEvent;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.utils.HeartRateMonitor;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.complications.ComplicationView;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;
import mobi.cylerix.instaweather.watchface.widget.tap.TapLockView;
import mobi.cylerix.instaweather.watchface.widget.tap.TapVisualFeedbackView;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.NinePatch;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.v7.graphics.Palette;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.DailyForecastActivity;
import mobi.cylerix.instaweather.watchface.activity.HeartRateMonitorSettingsActivity;
import mobi.cylerix.instaweather.watchface.activity.HourlyForecastActivity;
import mobi.cylerix.instaweather.watchface.activity.SettingsActivity;
import mobi.cylerix.instaweather.watchface.activity.SubSettingsActivity;
import mobi.cylerix.instaweather.watchface.activity.TapUnlockConfirmationActivity;
import mobi.cylerix.instaweather.watchface.activity.WearFitSettingsActivity;
import mobi.cylerix.instaweather.watchface.activity.WearRadarSettingsActivity;
import mobi.cylerix.instaweather.watchface.common.Constants;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.data.CustomFitDataVO;
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.LocationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IDestroyable;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.utils.SensorUtils;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.data.SettingsItemData;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.services.watchface.AnalogWeatherWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.BarChartForecastWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.ClassicWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.DailyFitWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.DigitalWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.FitGraphWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.HourlyForecastWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.InstaWeatherWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.LCDWeatherWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.MeteogramWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.WeatherForecastWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.WeatherMapWatchFaceService;
import mobi.cylerix.instaweather.watchface.services.watchface.WeatherRadarWatchFaceService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.VibrateUtils;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;
import mobi.cylerix.instaweather.watchface.utils.WeatherBackgroundUtils;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelBlackView;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelWhiteView;
import mobi.cylerix.instaweather.watchface.widget.battery.PhoneBatteryLevelView;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Base for the watch face views. It holds the layout state, the cached paints and rects, and the
 * data models. It also relays tap hit-testing, broadcast events and the heart rate schedule to the
 * subclasses.
 *
 * Base for the canvas watch faces. Hit tests and tap commands are shared here, and subclasses
 * supply the views, style map, settings and actions. The hit-test rects are reusable instance
 * fields.
 *
 * Base class for canvas-based watch face implementation. It defines controls which receive
 * weather model and update watch face UI.
 *
 * Abstract base for the canvas-drawn watch faces. It keeps mode flags from the engine callbacks
 * and asks the listener for a redraw, relayout or data refresh whenever they change.
 *
 * Base for all watch-face layouts. Subclasses assign the protected views, and any view may stay
 * null when a layout lacks it, so every use is guarded.
 *
 * Views here are measured, placed and drawn onto a Canvas by hand. After each change that affects
 * the picture, needToInvalidate() is called so the face is redrawn.
 *
 * Base for watch face layouts. Each create* method builds one child view, registers this object as
 * its redraw listener where the child supports one, and adds it to this container. Size fields
 * such as mWidth, mHeight and the text-size fields must be set before the create* methods that
 * read them, or those children are built with zero sizes.
 *
 * Builds and styles the watch face's views: radar and analog clock image views, getters for
 * the view fields, typeface factories and the default round ambient-mode styling.
 *
 * Base for watch faces that position and style their ambient-mode views. Subclasses supply the
 * views through the getters.
 *
 * This is the base for the canvas-drawn faces. It keeps the shared heart rate, ambient visibility,
 * tap lock and complication handling. Complication views and data are both kept in sparse arrays
 * keyed by complication id.
 */
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace {

    /**
     * Style ids 0 and 1 are the values setStyle and create() test for to switch on the
     * weather-condition background and the photo background; any other id keeps the plain color
     * background.
     */
    public static final int STYLE_WEATHER_BACKGROUND = 0;
    public static final int STYLE_PHOTO_BACKGROUND = 1;
    /**
     * Complication ids are the keys of both sparse arrays, so they must match the keys
     * addComplicationView hands out (0, 1, 2 and so on) for drawComplication and the tap lookup to
     * find a view.
     */
    public static final int COMPLICATION_ID_1 = 0;
    public static final int COMPLICATION_ID_2 = 1;
    public static final int COMPLICATION_ID_3 = 2;
    public static final int COMPLICATION_ID_4 = 3;
    /**
     * Copies of the View.VISIBLE, INVISIBLE and GONE values (0, 4 and 8);
     * mBackgroundImageVisibility is compared against 0, the VISIBLE value.
     */
    protected static final int VISIBLE = 0;
    protected static final int INVISIBLE = 4;
    protected static final int GONE = 8;
    /**
     * The what-value that mHeartRateMeasureHandler reacts to. startDelayedHeartRateMeasuring
     * posts, and stopDelayedHeartRateMeasuring removes, the literal 1, which must stay equal to
     * this constant.
     */
    protected static final int MSG_HEART_RATE_MEASURE = 1;
    protected static final String BUCKET_HDPI = "hdpi";
    protected static final String BUCKET_280DPI = "280dpi";
    protected static final String BUCKET_TV = "tv";
    protected static final String DEGREE = "\u00B0";
    protected static final String WIND_INDICATOR_STYLE_BLACK = "black";
    protected static final String WIND_INDICATOR_STYLE_WHITE = "white";
    private static final String TAG = WatchFaceCanvasView.class.getSimpleName();
    protected static final int TAP_TOLERANCE = toPxFromDp(20);
    /**
     * Density of the system display metrics, not of mContext, so the static pixel sizes below are
     * fixed once when the class loads and are shared by every face instance.
     */
    protected static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Pixel paddings derived from dp by toPxFromDp, which truncates; at density 1.5, for example,
     * PADDING_5_DP is 7 px, not 7.5.
     */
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
    /**
     * Edge length in pixels of the square wind barb icon; getWindSpeedBarbsIcon makes a bitmap
     * this wide and twice this tall.
     */
    protected static final int WIND_BAR_ICON_SIZE = toPxFromDp(40);
    /**
     * Span objects shared by every formatted clock string. formatTimeAndDate applies the
     * superscript plus the 0.4 size to the AM/PM suffix on active round faces, and the 0.25 size
     * in ambient mode.
     */
    protected static final StyleSpan STYLE_SPAN_BOLD = new StyleSpan(Typeface.BOLD);
    protected static final SuperscriptSpan STYLE_SPAN_SUPERSCRIPT = new SuperscriptSpan();
    protected static final RelativeSizeSpan STYLE_SPAN_RELATIVE_SIZE_04 = new RelativeSizeSpan(0.4f);
    protected static final RelativeSizeSpan STYLE_SPAN_RELATIVE_SIZE_025 = new RelativeSizeSpan(0.25f);
    /**
     * Instance copies of the layout-param sentinels (-1 and -2). setViewSize and setViewSizePx
     * compare incoming sizes against the same values, so a real size of -1 or -2 cannot be
     * requested.
     */
    protected final int MATCH_PARENT = -1;
    protected final int WRAP_CONTENT = -2;
    protected final int BACKGROUND_COLOR_WHITE = Color.WHITE;
    protected final int BACKGROUND_COLOR_BLACK = Color.BLACK;

    // dimensions
    protected int battery_icon_size;
    /**
     * Resource-driven sizes filled in create(); layout code that runs before create() would read
     * zeros from every one of them.
     */
    protected int default_ambient_screen_battery_margin_top;
    protected float default_ambient_screen_chart_height_scale;
    protected float default_ambient_screen_current_date_text_size;
    protected int default_ambient_screen_current_hour_pos_y;
    protected float default_ambient_screen_current_hour_text_size;
    protected int default_ambient_screen_current_location_icon_size;
    protected int default_ambient_screen_current_location_pos_y;
    protected float default_ambient_screen_current_location_text_size;
    protected int default_ambient_screen_current_weather_icon_size;
    protected float default_ambient_screen_current_weather_text_size;
    protected int default_ambient_screen_date_weather_pos_y;
    protected float default_ambient_screen_weather_station_name_text_size;
    protected int google_fit_size;
    protected int google_fit_small_size;
    protected float google_fit_text_size;
    protected float iw_hourly_forecast_chart_axis_text_size;
    protected int iw_hourly_forecast_chart_icon_size;
    protected float iw_hourly_forecast_chart_values_text_size;
    protected int lock_icon_size;
    protected int radar_animated_size;
    protected float radar_animated_text_size;

    /**
     * Ambient and interactive are always opposites after onAmbientModeChanged; both start in the
     * interactive state until the engine reports otherwise.
     */
    protected boolean mIsInAmbientMode = false;
    protected boolean mIsInInteractiveMode = true;
    /**
     * Set from the interruption filter values 1, 2 and 3 in onInterruptionFilterChanged. While the
     * none filter is on, hasPeekCard reports no card and the full-hour vibration is skipped.
     */
    protected boolean mIsSetInterruptionFilterAll = false;
    protected boolean mIsSetInterruptionFilterNone = false;
    protected boolean mIsSetInterruptionFilterPriority = false;
    /**
     * Display capabilities from onPropertiesChanged. Low-bit ambient turns off text anti-aliasing
     * and selects the dithered bitmap paint and the low-bit radar bitmap.
     */
    protected boolean mIsSetLowBitAmbient = false;
    protected boolean mIsSetBurnInProtection = false;
    /**
     * Paints created once in create() and reused on every draw, so nothing is allocated while
     * drawing.
     */
    protected Paint   mDitheredBitmapPaint;
    protected Paint   mShaderPaint;
    protected Paint   mColorPaint;
    private Paint mNotificationPaint;
    /**
     * Source and destination rects for drawBackgroundImage. Only right, top and bottom are
     * rewritten, so the left edges (and the destination top) stay at the 0 they start with.
     */
    protected Rect    mRectDst;
    protected Rect    mRectSrc;
    /**
     * Scratch rects returned by getTapRect and getViewRect. Each call overwrites the same
     * instance, so a caller must finish with one result before asking for the next.
     */
    private Rect mTextBounds;
    private Rect mViewRect;
    /**
     * Style id to color-array map that subclasses fill in createStyles. The tap command that
     * cycles styles walks its keys in ArrayMap order and wraps around.
     */
    protected ArrayMap<Integer, int[]> mStyles;
    protected int[] mColors;
    protected Context mContext;
    /**
     * -1 means the size is not known; hasSizeSet checks both dimensions.
     */
    protected int mWidth = -1;
    protected int mHeight = -1;
    protected boolean mIsRound = false;
    /**
     * Half the size given to the constructor, rounded down by the shift; setInsetBottom does not
     * change it.
     */
    protected int mCenterX = -1;
    protected int mCenterY = -1;
    protected boolean mHasInsetBottom = false;
    protected int mInsetBottom = 0;
    /**
     * Rectangle of the notification card reported by the engine. draw() darkens it in ambient
     * mode, and the radar timestamp is lifted above it.
     */
    protected Rect mPeekCardPosition;
    protected boolean mHasPeekCard = false;
    protected boolean mIsVisible = true;
    protected boolean mIsApplication = false;
    /**
     * -1 means the face has no styles; create() loads the stored style, and hasStyle tests for
     * this value.
     */
    protected int mStyle = -1;
    protected String mChartDataType = null;
    protected float mDistancePx;

    /**
     * Dirty flags. The data callbacks set them, setImageResources reads them to decide which views
     * get fresh data and clears the three data flags at its end, and layout() clears
     * mIsLayoutDirty after running the layout hook.
     */
    protected boolean mIsWeatherDataDirty = false;
    protected boolean mIsLocationDataDirty = false;
    protected boolean mIsLayoutDirty = false;
    protected boolean mHasWeatherData = false;
    protected boolean mHasRadarData = false;
    protected boolean mHasLocationData = false;

    /**
     * Every view to paint, in add order. drawViews paints them first to last, so later views cover
     * earlier ones.
     */
    private ArrayList<View> mViews;
    /**
     * Row of views that alignContainer lines up horizontally in the default ambient layouts; the
     * create*AmbientLayout methods replace it.
     */
    protected View[] mAmbientLayout;
    /**
     * mBackgroundBitmap comes from the engine. mBackgroundImage is whichever bitmap draw()
     * currently paints, which may be the background, radar, weather or photo bitmap.
     * mWeatherBackgroundBitmap is decoded for the current condition.
     */
    protected Bitmap mBackgroundBitmap;
    protected Bitmap mBackgroundImage;
    protected Bitmap mWeatherBackgroundBitmap;
    /**
     * 0 is the View.VISIBLE value; drawBackgroundImage paints only while the field holds it.
     */
    protected int mBackgroundImageVisibility = 0;
    /**
     * The single color, or the first and second gradient colors, set by setBackgroundColors; -1
     * until a value is stored.
     */
    protected int mBackgroundColor = -1;
    protected int mBackgroundColor_1 = -1;
    protected int mBackgroundColor_2 = -1;
    protected float mBackgroundColorPosition_1 = 0.0f;
    protected float mBackgroundColorPosition_2 = 1.0f;
    /**
     * Raised when onUpdateBackgroundColor changes the colors and lowered at the end of every
     * visible draw().
     */
    protected boolean mIsBackgroundColorsDirty = false;
    protected boolean mCanDrawBackgroundImage = true;
    protected boolean mCanDrawBackgroundColor = true;
    /**
     * Decode options built lazily for weather backgrounds. RGB_565 with dithering halves the
     * memory of ARGB_8888 for an opaque picture.
     */
    protected BitmapFactory.Options mWeatherBackgroundOptions;
    protected boolean mIsWeatherBackgroundMode = false;
    protected boolean mIsPhotoBackgroundMode = false;
    /**
     * Weather icon id that the current weather background was decoded for. While it matches the
     * model's icon, setImageResources does not decode again; setting it to null forces a new
     * decode.
     */
    protected String mWeatherBackgroundModeCondition = null;

    /**
     * Set first in destroy(); asynchronous palette callbacks check it so they do not touch a
     * released face.
     */
    protected boolean mIsDestroyed = false;

    protected RadarDataVO mRadarData;

    /**
     * When true, photo and weather backgrounds are run through Palette with up to 16 colors and
     * the result goes to onPaletteGenerated. The base class leaves it false.
     */
    protected boolean mBackgroundCanGeneratePalette = false;
    protected LocationModel mLocationModel;
    /**
     * City text for interactive mode; setImageResources fills it and setCityTextViewVisibility
     * shows or hides it.
     */
    protected TextView mCityTextView;
    protected BitmapDrawable mMyLocationDrawable;
    protected BitmapDrawable mCustomLocationDrawable;
    protected TextView mCityInAmbientTextView;

    protected WeatherModel mWeatherModel;
    protected TextView mWeatherTemperatureTextView;
    protected ImageView mWeatherIconImageView;
    protected TextView mCurrentDateTextView;
    protected TextView mDigitalClockTextView;
    protected TextView mDigitalClockAMPMTextView;
    /**
     * Rounded clock background, null until createDigitalClockBackgroundDrawable runs.
     */
    protected NinePatchDrawable mDigitalClockBackgroundDrawable;
    protected TextView mWatchfaceMessageTextView;
    protected TapLockView mTapLockView;
    /**
     * Mirrors the lock view's state and the stored setting. While it is true, onTapCommand ignores
     * every target except complications and the lock icon.
     */
    protected boolean mIsTapLocked;
    protected TapVisualFeedbackView mTapVisualFeedbackView;
    private Rect mTapRect;

    /**
     * Interactive analog hands, rotated by updateAnalogClock; the ambient pairs are turned by
     * updateAmbientAnalogClock.
     */
    protected ImageView mAnalogClockHourImageView;
    protected ImageView mAnalogClockMinuteImageView;
    protected ImageView mAnalogClockSecondImageView;
    protected ImageView mAnalogClockAmbientHourImageView;
    protected ImageView mAnalogClockAmbientMinuteImageView;
    protected ImageView mAmbientAnalogClockHourImageView;
    protected ImageView mAmbientAnalogClockMinuteImageView;

    /**
     * Battery views are rebuilt by the battery create methods, which destroy any earlier instance
     * first.
     */
    protected BatteryLevelView mWearBatteryLevelView;
    protected BatteryLevelView mPhoneBatteryLevelView;
    /**
     * Battery fractions kept so setImageResources can replay them into the views after a mode
     * change. Both start at 1.0, and the phone value becomes -1 when the peer disconnects.
     */
    protected float mWearBatteryStatus = 1.0f;
    protected float mPhoneBatteryStatus = 1.0f;
    protected int mActiveScreenBatteryLevelColor = -1;
    protected int mAmbientScreenBatteryLevelColor = -1;

    /**
     * Wind indicator turned by startWindAnimation, plus the wind direction icon and speed text
     * filled from weather data.
     */
    protected ImageView mWindIndicatorImageView;
    protected ImageView mWindDirIconImageView;
    protected TextView mWindSpeedTextView;

    /**
     * Reused Date for formatting the clock, set from the Time in setTimeAndDate so no new object
     * is made each minute.
     */
    protected Date mDate;
    protected ValueAnimator mWindAnimation;
    /**
     * Matches the 1000 ms duration passed literally to the wind animator in startWindAnimation.
     */
    protected final int WIND_ANIMATION_DURATION = 1000;

    protected FitnessVO mFitnessModel;
    protected Bitmap mPhotoBackgroundBitmap;
    protected SettingsVO mSettings;

    /**
     * Created by createHeartRateMonitor when the sensor and the setting allow; null otherwise and
     * after release.
     */
    protected HeartRateMonitor mHeartRateMonitor;

    // charts
    protected HourlyWeatherView mActiveHourlyWeatherView;
    protected HourlyWeatherView mAmbientHourlyWeatherView;
    protected DaysForecastWeatherView mDaysForecastWeatherView;
    /**
     * Radar sweep line; hasRadarLine tests for it, and startRadarAnimation and stopRadarAnimation
     * spin or hide it.
     */
    protected ImageView mRadarLineImageView;

    protected TextView mRadarDataTimestampTextView;
    /**
     * How long, in milliseconds, the radar timestamp stays on screen after setImageResources shows
     * it, before a delayed runnable hides it again.
     */
    protected long mKeepRadarTimestampVisibleFor = 3000L;
    /**
     * Last frame from onUpdateRadarAnimationFrame, kept so the frame view can be restored when the
     * face returns to interactive mode.
     */
    protected int mRadarAnimationFrame = 0;
    protected Bitmap mRadarBitmap;
    /**
     * Low-bit copy of mRadarBitmap, reused across radar updates and drawn in ambient mode on
     * low-bit screens.
     */
    protected Bitmap mRadarLowBitBitmap;
    /**
     * Premium watermark overlay; null on faces that never call createPremiumWatermarkView.
     */
    protected ImageView mPremiumWatermarImageView;

    protected AnimatedRadarFrameView mAnimatedRadarFrameView;

    /**
     * Both handlers are created on the main looper in create(). The auto-hide handler only ever
     * carries the message timeout, so clearing all of its callbacks cancels only a pending message
     * hide.
     */
    protected Handler mAutoHideMessageHandler;

    protected FitnessView mFitnessView;

    protected Handler mUIThreadHandler;

    protected HeartRateMonitorView mHeartRateMonitorView;
    protected boolean mIsFitnessDataDirty = false;
    protected boolean mIsFitEnabled = false;
    /**
     * Set on peer disconnect and cleared on reconnect; the charts receive it together with new
     * weather data.
     */
    protected boolean mIsOfflineMode = false;

    protected ValueAnimator mRotateRadarLineAnimation;
    /**
     * Matches the 6000 ms duration used literally in startRadarAnimation: one full turn of the
     * radar line per six seconds.
     */
    protected final int RADAR_LINE_ANIMATION_DURATION = 6000;
    /**
     * Station of the last weather model; a different station in a later model forces a weather
     * refresh even if its timestamps are not newer.
     */
    protected String mCurrentStationId;

    protected TextView mPressureTextView;
    protected TextView mStationIdTextView;

    /**
     * Last time from onTimeChanged; null until the first tick and after destroy(), in which case
     * setTimeAndDate does nothing.
     */
    protected Time mTime;
    protected SimpleDateFormat mSimpleDateFormat;

    /**
     * Settings values cached from the previous onUpdateWatchFaceSettings call, so the next call
     * can tell what changed.
     */
    protected boolean mCanUseHeartRateMonitor = false;
    protected boolean mCanUseSameActiveModeInAmbientMode = false;
    private boolean mCanUseDigitalClockOnAmbientMode = true;
    protected boolean mHasHeartRateSensor = false;
    private boolean mIsTimeFormat24h = true;
    private boolean mIsTemperatureUnitsMetric = true;
    private boolean mCanShowHourlyForecastActive = false;
    /**
     * Compared by value with the new settings' unit; a change marks weather data dirty so the wind
     * text is rebuilt.
     */
    private String mWindSpeedUnit = "km/h";
    private Toast mToast;
    /**
     * hour:minute text of the last full-hour vibration, for example "14:0". setTimeAndDate
     * vibrates only when the current full hour differs, so repeated calls within minute 0 vibrate
     * once.
     */
    private String mVibrateTimestamp;
    private String mCustomLocationName = null;
    private boolean mCanUseCustomLocation = false;

    // complications
    protected SparseArray<ComplicationData> mComplicationDataSparseArray;
    /**
     * Both arrays are keyed by complication id and sized from getComplicationsIds() in create();
     * the data and the view for one complication share the same key.
     */
    protected SparseArray<ComplicationView> mComplicationViewSparseArray;

    /**
     * Data type the fitness view last showed; a change marks fitness data dirty.
     */
    private String mFitDataType = null;
    /**
     * Subclasses can clear this so that taps on the fitness view no longer reach command 11 in
     * onTapCommand.
     */
    protected boolean mCanHandleOnGoogleFitTap = true;
    /**
     * Set by the show-please-wait broadcast and cleared by hidePleaseWaitMessage.
     */
    protected boolean mIsForceToShowPleaseWaitMessage = false;

    /**
     * Next key for addComplicationView. Views are keyed 0, 1, 2 and so on in the order added,
     * which the per-view loops further down rely on.
     */
    private int mComplicationViewIndex = 0;

    /**
     * The listener is the only way out of this class: redraw, data refresh, relayout and time
     * update requests all go through it.
     */
    public interface OnWatchFaceViewListener extends IViewNeedToInvalidate {
        void onViewNeedToUpdateTime();
    }
    private OnWatchFaceViewListener mOnWatchFaceViewListener;

    /**
     * Local broadcast receiver registered once per action in create() and unregistered in
     * destroy(); each action string maps to one handler.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unknown actions fall through all branches and are ignored.
            if (intent != null && intent.getAction() != null) {
                String event = intent.getAction();
                if (event.equals("mobi.cylerix.instaweather.watchface.events.ShowPleaseWaitEvent.EVENT_SHOW")) {
                    mIsForceToShowPleaseWaitMessage = true;
                    showPleaseWaitMessage();

                } else if (event.equals("mobi.cylerix.instaweather.watchface.events.HeartRateMeasureNowEvent.EVENT_MEASURE")) {
                    onHeartRateMeasureNowEvent();

                } else if (event.equals("mobi.cylerix.instaweather.watchface.events.HeartRateStopMeasureEvent.EVENT_STOP")) {
                    onHeartRateStopMeasureEvent();

                } else if (event.equals("mobi.cylerix.instaweather.watchface.events.UpdateHeartRateMeasureIntervalEvent.EVENT_UPDATE")) {
                    // The event wrapper unpacks the new heart rate measure mode from the intent
                    // extras.
                    UpdateHeartRateMeasureIntervalEvent intervalEvent = new UpdateHeartRateMeasureIntervalEvent(intent);
                    onUpdateHeartRateMeasureIntervalEvent(intervalEvent.getInterval());

                } else if (event.equals("mobi.cylerix.instaweather.watchface.events.UpdateFitnessDataEvent.EVENT_UPDATE")) {
                    UpdateFitnessDataEvent updateFitnessDataEvent = new UpdateFitnessDataEvent(intent);
                    // The model is read out before dispose() is called on the event.
                    FitnessVO fitnessModel = updateFitnessDataEvent.getFitnessModel();
                    updateFitnessDataEvent.dispose();

                    onUpdateWatchFaceFitnessData(fitnessModel);

                } else if (event.equals("mobi.cylerix.instaweather.watchface.events.TapLockUnlockEvent.EVENT_UNLOCK")) {
                    unlockTapLock();
                }
            }
        }
    };

    /**
     * Handles fitness heart rate monitor
     */
    protected long mHeartRateMeasureInterval = 10 * TimeUnit.MINUTES.toMillis(1); // 10 minutes
    /**
     * These flags stop a measurement from being started twice; stopHeartRateMeasuring and
     * releaseHeartRateMonitor reset both.
     */
    protected boolean mIsHeartRateMeasuringStarted = false;
    protected boolean mIsHeartRateSportModeMeasuringStarted = false;
    /**
     * Last raw measure-interval setting: -1 or -2 mean continuous, 0 means off, and any other
     * value is minutes. The initial 10 is the value createHeartRateMonitor checks before measuring
     * at once. The interval field above holds milliseconds (10 minutes is 600000), except in
     * continuous mode, where the raw setting is stored there.
     */
    protected int mHeartRateMeasureMode = 10;

    /**
     * Handler bound to the looper of the thread that builds the face. Each measure message starts
     * a measurement and immediately posts the next one, so measurements repeat every
     * mHeartRateMeasureInterval ms until stopDelayedHeartRateMeasuring removes the pending
     * message.
     */
    protected final Handler mHeartRateMeasureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HEART_RATE_MEASURE:
                    startHeartRateMeasuring();

                    // schedule the next measurement
                    startDelayedHeartRateMeasuring();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The constructor only stores geometry; create() must be called next to build the paints,
     * rects, handlers and view list. The center is the width and height halved with a shift, so
     * 320 gives 160 and 321 also gives 160.
     */
    public WatchFaceCanvasView(Context context, boolean isRound, int width, int height, int insetBottom, boolean isApplication) {
        mContext = context;
        mIsRound = isRound;
        mWidth = width;
        mHeight = height;
        mInsetBottom = insetBottom;
        mHasInsetBottom = mInsetBottom > 0;
        mIsApplication = isApplication;

        // mIsApplication must be set before this call, because hasHeartRateSensor returns false in
        // application mode.
        mHasHeartRateSensor = hasHeartRateSensor();

        mCenterX = (mWidth >> 1);
        mCenterY = (mHeight >> 1);
    }

    /**
     * The feedback view is an 80 dp square, measured once here; the show methods only move it.
     */
    public void createTapVisualFeedbackView() {
        mTapVisualFeedbackView = new TapVisualFeedbackView(getContext());
        mTapVisualFeedbackView.setOnViewNeedToInvalidateListener(this);
        addView(mTapVisualFeedbackView);
        setViewSizePx(mTapVisualFeedbackView, toPxFromDp(80), toPxFromDp(80));
    }

    public void showTapAllowedVisualFeedback(int x, int y) {
        if (mTapVisualFeedbackView != null) {
            // The view is centered on the tap point: at 160 px wide, a tap at x 200 puts its left
            // edge at 120.
            mTapVisualFeedbackView.setX(x - (getViewWidth(mTapVisualFeedbackView) >> 1));
            mTapVisualFeedbackView.setY(y - (getViewHeight(mTapVisualFeedbackView) >> 1));
            mTapVisualFeedbackView.showTapAllowedVisualFeedback();
        }
    }

    public void showTapNotAllowedVisualFeedback(int x, int y) {
        if (mTapVisualFeedbackView != null) {
            mTapVisualFeedbackView.setX(x - (getViewWidth(mTapVisualFeedbackView) >> 1));
            mTapVisualFeedbackView.setY(y - (getViewHeight(mTapVisualFeedbackView) >> 1));
            mTapVisualFeedbackView.showTapNotAllowedVisualFeedback();
        }
    }

    public void hideTapVisualFeedback() {
        if (mTapVisualFeedbackView != null) {
            mTapVisualFeedbackView.hideTapVisualFeedback();
        }
    }

    /**
     * Rect.contains(Rect) is true only when the whole tap square lies inside the view rect, so the
     * 18 dp padding gives a tap near a small battery icon room to fit. The wear battery is tested
     * only when the phone battery misses.
     */
    protected boolean isOnBatteryTap(int x, int y) {
        boolean isOnBatteryTap = false;

        Rect tapRect = getTapRect(x, y);

        // the phone battery is checked first, the wear battery only when the phone battery was not hit
        View batteryView = getPhoneBatteryLevelView();
        if (batteryView != null && batteryView.getVisibility() == View.VISIBLE
                && getViewRect(batteryView, 18, 18, 18, 18).contains(tapRect)) {
            isOnBatteryTap = true;
        }

        else {
            batteryView = getWearBatteryLevelView();
            if (batteryView != null && batteryView.getVisibility() == View.VISIBLE) {
                isOnBatteryTap = getViewRect(batteryView, 18, 18, 18, 18).contains(tapRect);
            }
        }

        return isOnBatteryTap;
    }

    /**
     * The fitness view gets 10 dp of padding on each side before the tap square is tested against
     * it.
     */
    protected boolean isOnGoogleFitTap(int x, int y) {
        boolean isOnGoogleFitTap = false;

        Rect tapRect = getTapRect(x, y);

        View fitnessView = mFitnessView;
        if (fitnessView != null && fitnessView.getVisibility() == View.VISIBLE) {
            isOnGoogleFitTap = getViewRect(fitnessView, 10, 10, 10, 10).contains(tapRect);
        }

        return isOnGoogleFitTap;
    }

    /**
     * No padding here, so the tap square must fit inside the clock text's own bounds from
     * getViewRect.
     */
    protected boolean isOnDigitalClockTap(int x, int y) {
        boolean isOnDigitalClockTap = false;

        Rect tapRect = getTapRect(x, y);

        View digitalClockTextView = getDigitalClockTextView();
        if (digitalClockTextView != null && digitalClockTextView.getVisibility() == View.VISIBLE) {
            isOnDigitalClockTap = getViewRect(digitalClockTextView).contains(tapRect);
        }

        return isOnDigitalClockTap;
    }

    /**
     * A hit on either the temperature text or the weather icon counts. The icon is tested only
     * when the text misses, with view reassigned inside the condition.
     */
    protected boolean isOnCurrentTemperatureTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        View view = getWeatherTemperatureTextView();
        if ((view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect))
                && ((view = getWeatherIconImageView()) == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The lock icon is tested with 18 dp padding. onTapCommand and onTapAllowed both check it
     * before the lock state, so it stays reachable while locked.
     */
    protected boolean isOnTapLockTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        View view = mTapLockView;
        if (view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view, 18, 18, 18, 18).contains(tapRect)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Like the temperature test, this accepts either the wind speed text or the wind direction
     * icon.
     */
    protected boolean isOnCurrentWindSpeedTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        View view = getWindSpeedTextView();
        if ((view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect))
                && ((view = getWindDirIconImageView()) == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect))) {
            return false;
        } else {
            return true;
        }
    }

    protected boolean isOnCurrentDateTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        View view = getCurrentDateTextView();
        if (view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false without building a rect when the layout has no heart rate view.
     */
    protected boolean isOnHeartRateTap(int x, int y) {
        if (!hasHeartRateMonitorView()) {
            return false;
        }
        Rect tapRect = getTapRect(x, y);
        View view = mHeartRateMonitorView;
        if (view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view, 10, 10, 10, 10).contains(tapRect)) {
            return false;
        } else {
            return true;
        }
    }

    protected boolean isOnLocationTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        View view = getCityTextView();
        if (view == null || view.getVisibility() != View.VISIBLE || !getViewRect(view).contains(tapRect)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * For a single-line TextView the rect spans the drawn text, not the whole view: left and right
     * come from the layout's line edges, and the top is moved down by half of ascent plus descent.
     * With ascent -20 and descent 5, the top sits 7.5 px below the view's y. Multi-line text and
     * other views use their plain x, y, width and height. The TextView must already have a Layout,
     * which exists once it has been measured.
     */
    protected Rect getViewRect(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getLineCount() == 1) {
                Layout layout = textView.getLayout();
                TextPaint textPaint = textView.getPaint();
                String text = textView.getText().toString();
                final float left = layout.getLineLeft(0);
                final float right = layout.getLineRight(0);
                textPaint.getTextBounds(text, 0, text.length(), mTextBounds);
                mViewRect.left = (int) (left + view.getX());
                mViewRect.top = (int) (view.getY() - (textPaint.ascent() + textPaint.descent()) * 0.5f);
                mViewRect.right = (int) (right + view.getX());
                mViewRect.bottom = (int) (view.getY() + view.getHeight());
            } else {
                mViewRect.left = (int) view.getX();
                mViewRect.top = (int) view.getY();
                mViewRect.right = mViewRect.left + view.getWidth();
                mViewRect.bottom = mViewRect.top + view.getHeight();
            }
        } else {
            mViewRect.left = (int) view.getX();
            mViewRect.top = (int) view.getY();
            mViewRect.right = mViewRect.left + view.getWidth();
            mViewRect.bottom = mViewRect.top + view.getHeight();
        }
        return mViewRect;
    }

    /**
     * Same bounds as the one-argument version, widened on each side by the given dp converted to
     * pixels; 18 dp at density 2 adds 36 px per side.
     */
    protected Rect getViewRect(View view, int paddingLeftDp, int paddingRightDp, int paddingTopDp, int paddingBottomDp) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getLineCount() == 1) {
                Layout layout = textView.getLayout();
                TextPaint textPaint = textView.getPaint();
                String text = textView.getText().toString();
                final float left = layout.getLineLeft(0);
                final float right = layout.getLineRight(0);
                textPaint.getTextBounds(text, 0, text.length(), mTextBounds);
                mViewRect.left = (int) (left + view.getX() - toPxFromDp(paddingLeftDp));
                mViewRect.top = (int) (view.getY() - (textPaint.ascent() + textPaint.descent()) * 0.5f - toPxFromDp(paddingTopDp));
                mViewRect.right = (int) (right + view.getX() + toPxFromDp(paddingRightDp));
                mViewRect.bottom = (int) (view.getY() + view.getHeight() + toPxFromDp(paddingBottomDp));
            } else {
                mViewRect.left = (int) view.getX() - toPxFromDp(paddingLeftDp);
                mViewRect.top = (int) view.getY() - toPxFromDp(paddingTopDp);
                mViewRect.right = (int) view.getX() + view.getWidth() + toPxFromDp(paddingRightDp);
                mViewRect.bottom = (int) view.getY() + view.getHeight() + toPxFromDp(paddingBottomDp);
            }
        } else {
            mViewRect.left = (int) view.getX() - toPxFromDp(paddingLeftDp);
            mViewRect.top = (int) view.getY() - toPxFromDp(paddingTopDp);
            mViewRect.right = (int) view.getX() + view.getWidth() + toPxFromDp(paddingRightDp);
            mViewRect.bottom = (int) view.getY() + view.getHeight() + toPxFromDp(paddingBottomDp);
        }
        return mViewRect;
    }

    /**
     * Square of side 2 × TAP_TOLERANCE centered on the tap, written into the shared mTapRect; the
     * hit tests then require this whole square to fit inside a view's rect.
     */
    protected Rect getTapRect(int x, int y) {
        mTapRect.left = x - TAP_TOLERANCE;
        mTapRect.top = y - TAP_TOLERANCE;
        mTapRect.right = x + TAP_TOLERANCE;
        mTapRect.bottom = y + TAP_TOLERANCE;
        return mTapRect;
    }

    /**
     * Runs one numbered command and returns whether it counted as handled. Commands that change
     * settings apply them locally with onUpdateWatchFaceSettings and then persist and broadcast
     * them with synchronizeSettings, in that order. Commands 17, 20, 22 and 23 act but leave
     * handled false, and commands 6 and 10 can be refused by the background tap setting.
     */
    protected boolean onHandleTapCommand(int tapCommand) {
        boolean handled = false;
        // Meteogram faces cycle chart types through a different settings method, so the
        // forecast-period commands branch on this.
        final boolean isMeteogramInstance = (this instanceof MeteogramWatchFaceCanvasView);
        Context context = getContext();
        String[] entries;
        String[] entryValues;
        int[] resources;
        switch (tapCommand) {
            // Command 1 calls iterateThroughNumericBattery on the settings, then applies and syncs
            // the result.
            case 1:
                mSettings.iterateThroughNumericBattery();
                onUpdateWatchFaceSettings(mSettings);
                synchronizeSettings();
                handled = true;
                break;
            // Commands 2, 4 and 5 all open the hourly forecast, which does nothing until weather
            // data exists.
            case 2:
            case 4:
            case 5:
                startHourlyForecastActivity();
                handled = true;
                break;
            case 18:
                startDailyForecastActivity();
                handled = true;
                break;
            // Command 6 cycles styles. With three styles and the current one at index 2, the next
            // index 3 passes the last index and wraps to 0. The chosen style is stored under this
            // face's name, so create() restores it next time.
            case 6:
                boolean canBeHandled = true;
                if (mSettings != null && !mSettings.canUseTapCommandBackground()) {
                    canBeHandled = false;
                }
                if (canBeHandled && hasStyle()) {
                    final int stylesCount = mStyles.size();
                    int styleIndex = mStyles.indexOfKey(mStyle);
                    int newStyle = styleIndex + 1;
                    if (newStyle > stylesCount - 1) {
                        newStyle = 0;
                    }
                    setStyle(mStyles.keyAt(newStyle));

                    WearSettings.setStyle(getName(), mStyle);

                    handled = true;
                }
                break;
            // Commands 7 and 8 advance the top chart, pick a matching bottom chart, then apply and
            // sync.
            case 7:
            case 8:
                iterateThroughActiveChartType();
                onUpdateWatchFaceSettings(mSettings);

                synchronizeSettings();
                handled = true;
                break;
            case 21:
                iterateThroughActiveChartTypeOnMeteogram();
                onUpdateWatchFaceSettings(mSettings);

                synchronizeSettings();
                handled = true;
                break;
            // With a subscription, command 9 steps the forecast period left and shows it in a
            // toast. Landing on 7d advances the chart type once when the top chart is not
            // temperature (on non-meteogram faces, not temperature or wind speed). Without a
            // subscription the tap only cycles the chart type.
            case 9:
                if (mSettings.hasSubscription()) {
                    mSettings.iterateLeftThroughActiveCustomForecastPeriod();
                    if (mSettings.getActiveForecastPeriod().equals("7d")) {
                        String currentChart = mSettings.getActiveScreenTopForecastChartType();
                        if (isMeteogramInstance) {
                            if (!currentChart.equals("temperature")) {
                                iterateThroughActiveChartTypeOnMeteogram();
                            }
                        } else {
                            if (!currentChart.equals("temperature") && !currentChart.equals("wind_speed")) {
                                iterateThroughActiveChartType();
                            }
                        }
                    }
                    onUpdateWatchFaceSettings(mSettings);

                    synchronizeSettings();
                    showCenteredToast(mSettings.getActiveForecastPeriod());
                } else {
                    iterateThroughActiveChartType();
                    onUpdateWatchFaceSettings(mSettings);

                    synchronizeSettings();
                }
                handled = true;
                break;
            // Command 19 mirrors command 9 but steps the forecast period to the right.
            case 19:
                if (mSettings.hasSubscription()) {
                    mSettings.iterateRightThroughActiveCustomForecastPeriod();
                    if (mSettings.getActiveForecastPeriod().equals("7d")) {
                        String currentChart = mSettings.getActiveScreenTopForecastChartType();
                        if (isMeteogramInstance) {
                            if (!currentChart.equals("temperature")) {
                                iterateThroughActiveChartTypeOnMeteogram();
                            }
                        } else {
                            if (!currentChart.equals("temperature") && !currentChart.equals("wind_speed")) {
                                iterateThroughActiveChartType();
                            }
                        }
                    }
                    onUpdateWatchFaceSettings(mSettings);

                    synchronizeSettings();
                    showCenteredToast(mSettings.getActiveForecastPeriod());
                } else {
                    iterateThroughActiveChartType();
                    onUpdateWatchFaceSettings(mSettings);

                    synchronizeSettings();
                }
                handled = true;
                break;
            // Command 10 cycles background colors, only on the hourly and weather forecast faces
            // that publish a color list. An entry with a comma is a two-color gradient. If the
            // stored colors match no entry, getColorIndexPosition returns 0 and entry 1 is chosen;
            // after the last entry the index wraps to 0.
            case 10:
                canBeHandled = true;
                if (mSettings != null && !mSettings.canUseTapCommandBackground()) {
                    canBeHandled = false;
                }
                if (canBeHandled) {
                    int[] backgroundColor = WearSettings.getBackgroundColor(SettingsActivity.getStyleWatchFaceName(getName()));
                    String[] colors = null;
                    if (this instanceof HourlyForecastWatchFaceCanvasView) {
                        colors = HourlyForecastWatchFaceCanvasView.BACKGROUND_COLORS;
                    } else if (this instanceof WeatherForecastWatchFaceCanvasView) {
                        colors = WeatherForecastWatchFaceCanvasView.BACKGROUND_COLORS;
                    }

                    if (colors != null) {
                        int colorIndex = getColorIndexPosition(colors, backgroundColor);
                        int newColorIndex = colorIndex + 1;
                        if (newColorIndex > colors.length - 1) {
                            newColorIndex = 0;
                        }
                        String backgroundColorString = colors[newColorIndex];
                        // a comma separates the two colors of a gradient background
                        if (backgroundColorString.indexOf(",") == -1) {
                            backgroundColor = new int[]{Color.parseColor(backgroundColorString)};
                        } else {
                            String[] backgroundColorStringArray = backgroundColorString.split(Pattern.quote(","));
                            backgroundColor = new int[]{Color.parseColor(backgroundColorStringArray[0]), Color.parseColor(backgroundColorStringArray[1])};
                        }

                        WearSettings.setBackgroundColor(getName(), backgroundColor);

                        onUpdateBackgroundColor(backgroundColor, getName());
                        handled = true;
                    }
                }
                break;
            // Command 11 changes what the fitness view shows. When fitness is off, only a prompt
            // notification is sent. Daily-fit and fit-graph faces cycle the data type and drop the
            // goal; other faces step through the custom fitness list, whose entries are either a
            // goal or a data type.
            case 11:
                if (!mSettings.isFitEnabled()) {
                    WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
                } else {
                    if (this instanceof DailyFitWatchFaceCanvasView || this instanceof FitGraphWatchFaceCanvasView) {
                        mSettings.iterateThroughFitDataType();
                        mSettings.setFitGoal(-1);
                        if (mFitnessModel != null) {
                            mFitnessModel.clearGoal();
                        }
                        onUpdateWatchFaceSettings(mSettings);
                        onUpdateWatchFaceFitnessData(mFitnessModel);

                        final String fitDataType = mSettings.getFitDataType();
                        if (fitDataType != null) {
                            if (fitDataType.equals("distance")) {
                                showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_distance));
                            } else if (fitDataType.equals("steps")) {
                                showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_steps));
                            } else if (fitDataType.equals("calories")) {
                                showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_calories));
                            } else if (fitDataType.equals("activity_total_duration")) {
                                showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_activity_total_duration));
                            }

                            synchronizeSettings();
                        }
                    } else {
                        // The index of the chosen custom entry is stored per face, so the next tap
                        // continues from it.
                        int customFitDataIndex = WearSettings.getCustomFitDataIndex(getName());
                        CustomFitDataVO nextCustomFitData = mSettings.getNextCustomFitData(customFitDataIndex);
                        WearSettings.setCustomFitDataIndex(getName(), nextCustomFitData.getDataIndex());
                        // A goal entry is not applied locally: the please-wait message is shown
                        // and the goal is sent to the worker service through
                        // updateSettingFromWearable instead.
                        if (nextCustomFitData.isFitGoal()) {
                            showPleaseWaitMessage();

                            final int fitGoal = nextCustomFitData.getFitGoal();
                            mSettings.setFitGoal(fitGoal);
                            updateSettingFromWearable("setFitGoal", String.valueOf(fitGoal));
                        } else if (nextCustomFitData.isFitDataType()) {
                            final String fitDataType = nextCustomFitData.getFitDataType();
                            mSettings.setFitDataType(fitDataType);
                            mSettings.setFitGoal(-1);
                            if (mFitnessModel != null) {
                                mFitnessModel.clearGoal();
                            }
                            onUpdateWatchFaceSettings(mSettings);
                            onUpdateWatchFaceFitnessData(mFitnessModel);

                            if (fitDataType != null) {
                                if (fitDataType.equals("distance")) {
                                    showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_distance));
                                } else if (fitDataType.equals("steps")) {
                                    showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_steps));
                                } else if (fitDataType.equals("calories")) {
                                    showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_calories));
                                } else if (fitDataType.equals("activity_total_duration")) {
                                    showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_activity_total_duration));
                                }

                                synchronizeSettings();
                            }
                        }
                    }
                }
                handled = true;
                break;
            // Commands 12 to 15 each select one fixed fitness data type. When fitness is off they
            // only send the enable prompt, and when the type is already active they do nothing.
            case 12:
                if (!mSettings.isFitEnabled()) {
                    WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
                } else {
                    if (!mSettings.hasFitDataType("calories")) {
                        if (mFitnessModel != null) {
                            mFitnessModel.clearGoal();
                        }
                        mSettings.setFitDataType("calories");
                        onUpdateWatchFaceSettings(mSettings);
                        onUpdateWatchFaceFitnessData(mFitnessModel);
                        showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_calories));
                        synchronizeSettings();
                    }
                }
                handled = true;
                break;
            case 13:
                if (!mSettings.isFitEnabled()) {
                    WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
                } else {
                    if (!mSettings.hasFitDataType("distance")) {
                        if (mFitnessModel != null) {
                            mFitnessModel.clearGoal();
                        }
                        mSettings.setFitDataType("distance");
                        onUpdateWatchFaceSettings(mSettings);
                        onUpdateWatchFaceFitnessData(mFitnessModel);
                        showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_distance));
                        synchronizeSettings();
                    }
                }
                handled = true;
                break;
            case 14:
                if (!mSettings.isFitEnabled()) {
                    WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
                } else {
                    if (!mSettings.hasFitDataType("steps")) {
                        if (mFitnessModel != null) {
                            mFitnessModel.clearGoal();
                        }
                        mSettings.setFitDataType("steps");
                        onUpdateWatchFaceSettings(mSettings);
                        onUpdateWatchFaceFitnessData(mFitnessModel);
                        showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_steps));
                        synchronizeSettings();
                    }
                }
                handled = true;
                break;
            case 15:
                if (!mSettings.isFitEnabled()) {
                    WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
                } else {
                    if (!mSettings.hasFitDataType("activity_total_duration")) {
                        if (mFitnessModel != null) {
                            mFitnessModel.clearGoal();
                        }
                        mSettings.setFitDataType("activity_total_duration");
                        onUpdateWatchFaceSettings(mSettings);
                        onUpdateWatchFaceFitnessData(mFitnessModel);
                        showCenteredToast(getString(R.string.pref_fit_data_type_entry_value_activity_total_duration));
                        synchronizeSettings();
                    }
                }
                handled = true;
                break;
            // Command 20 opens the fitness settings screen in a new task.
            case 20:
                Intent fitSettingsIntent = new Intent(context, WearFitSettingsActivity.class);
                fitSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(fitSettingsIntent);
                break;
            // Command 23 passes the heart rate history bytes and, when the monitor has measured
            // before (its timestamp is not -1), the time of the last measurement.
            case 23:
                Intent intent = new Intent(context, HeartRateMonitorSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("heart_rate_monitor_history", getHeartMonitorHistory());
                final long timestamp = mHeartRateMonitor.getLastMeasureTimestamp();
                if (timestamp != -1) {
                    intent.putExtra("heart_rate_monitor_measure_timestamp", timestamp);
                }
                context.startActivity(intent);
                break;
            // Command 17 opens the radar settings screen.
            case 17:
                Intent weatherRadarSettingsIntent = new Intent(context, WearRadarSettingsActivity.class);
                weatherRadarSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(weatherRadarSettingsIntent);
                break;
            // Command 3 opens a location picker only with settings, a subscription, custom
            // locations enabled and at least one custom location. Entry 0 is always the current
            // location and the custom ones follow, so two custom locations give three entries; an
            // image resource of -1 marks an entry with no image.
            case 3:
                if (mSettings != null && mSettings.hasSubscription()) {
                    if (mSettings.canUseCustomLocation()) {
                        SettingsItemData data = null;
                        CustomLocationVO[] customLocationVOs = mSettings.getCustomLocations();
                        if (customLocationVOs != null) {
                            int len = customLocationVOs.length;
                            if (len > 0) {
                                // the current location comes first, followed by the custom ones
                                final int listSize = 1 + len;
                                entries = new String[listSize];
                                entryValues = new String[listSize];
                                resources = new int[listSize];
                                CustomLocationVO currentLocation = CustomLocationVO.createCurrentLocation();
                                entries[0] = currentLocation.getName();
                                entryValues[0] = currentLocation.serialize();
                                resources[0] = -1;
                                for (int i = 0; i < len; i++) {
                                    CustomLocationVO customLocationVO = customLocationVOs[i];
                                    int index = i + 1;
                                    entries[index] = customLocationVO.getName();
                                    entryValues[index] = customLocationVO.serialize();
                                    resources[index] = -1;
                                }

                                data = new SettingsItemData(getString(R.string.premium_feature_title_custom_location), -1, "setUseLocation", entries, entryValues, resources, null);
                            }
                        }

                        // The picker receives the settings key setUseLocation along with the
                        // parallel entry, value and image arrays, so each shown entry has its
                        // serialized location at the same index.
                        if (data != null) {
                            Intent sub_settings_intent = new Intent(context, SubSettingsActivity.class);
                            sub_settings_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_KEY", data.getKey());
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_LABEL", data.getLabel());
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_ENTRIES", data.getEntries());
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_ENTRY_VALUES", data.getEntryValues());
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IMAGE_RESOURCES", data.getResources());
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", false);
                            sub_settings_intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_CAN_RETURN_TO_MAIN_MENU", false);
                            sub_settings_intent.putExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME", getName());
                            context.startActivity(sub_settings_intent);

                            handled = true;
                            break;
                        }
                    }
                }
                break;
            // Command 22 locks command taps, or asks to unlock them.
            case 22:
                onTapCommandTapLock();
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Locking happens at once and is persisted. Unlocking is not done here: the confirmation
     * activity is opened, and the unlock itself happens when the unlock broadcast reaches
     * unlockTapLock.
     */
    protected void onTapCommandTapLock() {
        if (mTapLockView != null) {
            if (mTapLockView.isLocked()) {
                Intent tapCommandIntent = new Intent(getContext(), TapUnlockConfirmationActivity.class);
                tapCommandIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(tapCommandIntent);
            } else {
                mTapLockView.changeState();
                mIsTapLocked = mTapLockView.isLocked();
                WearSettings.setIsTapCommandLocked(mIsTapLocked);
                needToInvalidate();
            }
        }
    }

    /**
     * Any toast still on screen is cancelled first, so quick repeated taps replace the message
     * instead of queueing. Nothing is shown for a null message or when the tooltip setting is off;
     * before settings arrive, toasts are allowed.
     */
    protected void showCenteredToast(String message) {
        if (mToast != null) {
            mToast.cancel();
        }

        if ((mSettings == null || mSettings.canUseTapCommandTooltip()) && message != null) {
            mToast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
            // The toast's own view may be null, so the text centering is applied only when the
            // standard message TextView is found.
            TextView v = mToast.getView() == null ? null : (TextView) mToast.getView().findViewById(android.R.id.message);
            if (v != null) {
                v.setGravity(Gravity.CENTER);
            }
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    /**
     * Advances the top chart type, then derives the bottom chart from the top one and the period.
     * For 7d, temperature pairs with pop and wind_speed with humidity. For other periods,
     * temperature gives pop, wind_speed gives sky, dew_point gives humidity and mslp gives sky.
     * Other top types keep their previous bottom. The toast shows both translated names on two
     * lines.
     */
    private void iterateThroughActiveChartType() {
        mSettings.iterateThroughActiveChartTypeTop();
        String l_top = mSettings.getActiveScreenTopForecastChartType();
        String l_bottom = mSettings.getActiveForecastPeriod();

        if (l_bottom.equals("7d")) {
            if (l_top.equals("temperature")) {
                mSettings.setActiveChartTypeBottom("pop");
            } else if (l_top.equals("wind_speed")) {
                mSettings.setActiveChartTypeBottom("humidity");
            }
        } else {
            if (l_top.equals("temperature")) {
                mSettings.setActiveChartTypeBottom("pop");
            } else if (l_top.equals("wind_speed")) {
                mSettings.setActiveChartTypeBottom("sky");
            } else if (l_top.equals("dew_point")) {
                mSettings.setActiveChartTypeBottom("humidity");
            } else if (l_top.equals("mslp")) {
                mSettings.setActiveChartTypeBottom("sky");
            }
        }


        showCenteredToast(getTranslatedChartType(mSettings.getActiveScreenTopForecastChartType()) + "\n" +
                getTranslatedChartType(mSettings.getActiveScreenBottomForecastChartType()));
    }

    /**
     * Meteogram faces have a third chart. For 7d the bottom chart is pop and the bottom-bottom
     * chart humidity. For other periods the bottom is humidity when the top is dew_point and pop
     * otherwise, and the bottom-bottom chart is sky in every case. The toast lists top, bottom,
     * bottom-bottom and bottom-top chart types.
     */
    private void iterateThroughActiveChartTypeOnMeteogram() {
        mSettings.iterateThroughActiveChartTypeOnMeteogram();
        String l_top = mSettings.getActiveScreenTopForecastChartType();
        String l_bottom_top = mSettings.getMeteogramBottomTopForecastChartType();

        String l_bottom = mSettings.getActiveForecastPeriod();

        if (l_bottom.equals("7d")) {
            mSettings.setActiveChartTypeBottom("pop");
            mSettings.setMeteogramBottomBottomForecastChartType("humidity");

        } else {
            if (l_top.equals("temperature")) {
                mSettings.setActiveChartTypeBottom("pop");
            } else if (l_top.equals("dew_point")) {
                mSettings.setActiveChartTypeBottom("humidity");
            } else {
                mSettings.setActiveChartTypeBottom("pop");
            }

            if (l_bottom_top.equals("wind_speed")) {
                mSettings.setMeteogramBottomBottomForecastChartType("sky");
            } else if (l_bottom_top.equals("mslp")) {
                mSettings.setMeteogramBottomBottomForecastChartType("sky");
            } else {
                mSettings.setMeteogramBottomBottomForecastChartType("sky");
            }
        }

        showCenteredToast(getTranslatedChartType(mSettings.getActiveScreenTopForecastChartType()) + "\n" +
                getTranslatedChartType(mSettings.getActiveScreenBottomForecastChartType()) + "\n" +
                getTranslatedChartType(mSettings.getMeteogramBottomBottomForecastChartType()) + "\n" +
                getTranslatedChartType(mSettings.getMeteogramBottomTopForecastChartType()));
    }

    /**
     * Maps a settings chart key to a localized label; an unknown key is returned unchanged, and
     * the key must not be null.
     */
    protected String getTranslatedChartType(String type) {
        if (type.equals("sky")) {
            type = getString(R.string.pref_forecast_entry_value_cloud_cover);
        } else if (type.equals("wind_speed")) {
            type = getString(R.string.wind);
        } else if (type.equals("temperature")) {
            type = getString(R.string.pref_title_temperature_measurement_units_system);
        } else if (type.equals("none")) {
            type = getString(R.string.pref_forecast_entry_value_none);
        } else if (type.equals("dew_point")) {
            type = getString(R.string.pref_forecast_entry_value_dew_point);
        } else if (type.equals("humidity")) {
            type = getString(R.string.pref_forecast_entry_value_humidity);
        } else if (type.equals("mslp")) {
            type = getString(R.string.pref_forecast_entry_value_mslp);
        } else if (type.equals("pop")) {
            type = getString(R.string.precipitation);
        } else if (type.equals("qpf")) {
            type = getString(R.string.pref_forecast_entry_value_qpf);
        }


        return type;
    }


    /**
     * Writes the settings bytes locally first, then hands the same bytes to the worker service
     * with the quiet change action. Does nothing without settings.
     */
    private void synchronizeSettings() {
        if (mSettings != null) {
            byte[] binarySettings = mSettings.toBytes();
            WearSettings.saveSettings(binarySettings);
            Context c = getContext();
            Intent intent = new Intent(c, WearWorkerIntentService.class);
            intent.setAction("INTENT_ACTION_SETTINGS_CHANGED_QUIETLY");
            intent.putExtra("INTENT_EXTRA_SETTINGS_CHANGED_QUIETLY", binarySettings);
            c.startService(intent);
        }
    }


    /**
     * Gets current color position based on color pair
     *
     * @param array       array with color pairs
     * @param colorValues color pair
     * @return current color position
     */
    private int getColorIndexPosition(String[] array, final int[] colorValues) {
        // Returns the index of the first entry equal to the given colors. One value matches only
        // entries without a comma; two values match only comma pairs in the same order. No match,
        // null input or any other value count gives 0. For ["#000000", "#FF0000,#0000FF"] and the
        // values red and blue, the result is 1.
        int result = 0;

        if (colorValues != null) {
            int size = array.length;
            int valuesCount = colorValues.length;
            for (int i = 0; i < size; i++) {
                String color = array[i];
                if (valuesCount == 1) {
                    if (color.indexOf(",") == -1 && Color.parseColor(color) == colorValues[0]) {
                        return i;
                    }
                } else if (valuesCount == 2) {
                    if (color.indexOf(",") != -1) {
                        String[] colors = color.split(Pattern.quote(","));
                        if (Color.parseColor(colors[0]) == colorValues[0] && Color.parseColor(colors[1]) == colorValues[1]) {
                            return i;
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * True while the face still lacks the data it needs: the weather model, plus the fitness model
     * when fitness is enabled.
     */
    public boolean canShowPleaseWaitMessageAtStart() {
        //returns true while the required data has not been loaded yet
        boolean canShow = false;
        if (mSettings != null ? mSettings.isFitEnabled() : false) {
            canShow = mFitnessModel == null || mWeatherModel == null;
        } else {
            canShow = mWeatherModel == null;
        }
        return canShow;
    }

    /**
     * Child views call these three methods, and each forwards to the matching listener call.
     */
    @Override
    public void onViewNeedToInvalidate() {
        needToInvalidate();
    }

    @Override
    public void onViewNeedToInvalidateData() {
        needToInvalidateData();
    }

    @Override
    public void onViewNeedToLayout() {
        needToLayout();
    }

    /**
     * Taps are matched in a fixed priority order, so where views overlap the earlier test wins.
     * Complications come first and still work while command taps are locked; then the lock icon;
     * after that a lock makes every other tap return false. The result only says whether a target
     * was hit, not whether the command did anything.
     */
    @Override
    public boolean onTapCommand(int x, int y) {

        int complicationID = -1;
        if ((complicationID = getTappedComplicationId(x, y)) != -1) {
            //single complication was tapped
            onComplicationTap(complicationID);
        } else if (isOnTapLockTap(x, y)) {
            //the user wants to lock/unlock TapCommand
            onHandleTapCommand(22);
        } else if (mIsTapLocked) {
            //TapCommand is locked so ignore the command
            return false;
        } else if (isOnHeartRateTap(x, y)) {
            onHandleTapCommand(23);
        } else if (isOnBatteryTap(x, y)) {
            onHandleTapCommand(1);
        } else if (isOnLocationTap(x, y)) {
            onHandleTapCommand(3);
        } else if (isOnCurrentDateTap(x, y)) {
            onHandleTapCommand(18);
        } else if (isOnDigitalClockTap(x, y)) {
            onHandleTapCommand(2);
        } else if (mCanHandleOnGoogleFitTap && isOnGoogleFitTap(x, y)) {
            onHandleTapCommand(11);
        } else if (isOnCurrentTemperatureTap(x, y)) {
            onHandleTapCommand(4);
        } else if (isOnCurrentWindSpeedTap(x, y)) {
            onHandleTapCommand(5);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Decides whether a tap gets the allowed or the refused visual feedback. While locked, only
     * the lock icon is allowed, and only if command taps are enabled. The location target is
     * allowed only with a subscription and custom locations, matching what command 3 needs.
     * Complications are not checked here, and the order differs from onTapCommand.
     */
    @Override
    public boolean onTapAllowed(int x, int y) {
        boolean result = false;


        //user wants to change state of tap lock -- it has got maximum priority
        if (isOnTapLockTap(x, y)) {
            if (mSettings != null && mSettings.canUseTapCommand()) {
                if (mIsTapLocked) {
                    return true;
                } else {
                    result = true;
                }
            }
        }


        // When unlocked and the lock icon was hit, result is already true and stays true unless a
        // later target sets it false, which only the location test can do.
        if (mIsTapLocked) {
            result = false;
        } else if (isOnBatteryTap(x, y)) {
            result = true;
        } else if (isOnDigitalClockTap(x, y)) {
            result = true;
        } else if (isOnLocationTap(x, y)) {
            result = false;
            if (mSettings != null && mSettings.hasSubscription() && mSettings.canUseCustomLocation()) {
                result = true;
            }
        } else if (isOnCurrentTemperatureTap(x, y)) {
            result = true;
        } else if (isOnCurrentWindSpeedTap(x, y)) {
            result = true;
        } else if (isOnGoogleFitTap(x, y)) {
            result = true;
        } else if (isOnCurrentDateTap(x, y)) {
            result = true;
        } else if (isOnHeartRateTap(x, y)) {
            result = true;
        }


        return result;
    }

    /**
     * Updates for other faces are ignored by name. The new colors may switch weather or photo mode
     * through setBackgroundColors.
     */
    @Override
    public void onUpdateBackgroundColor(final int[] colorValues, String watchFaceName) {
        if (watchFaceName.equals(getName())) {
            setBackgroundColors(colorValues);
            mIsBackgroundColorsDirty = true;
            needToInvalidate();
        }
    }

    /**
     * Only stores the values; no redraw or relayout is requested here.
     */
    @Override
    public void onUpdateStyle(final int style, String watchFaceName) {
        mStyle = style;
    }

    @Override
    public void onUpdateChartDataType(String chartDataType, String watchFaceName) {
        mChartDataType = chartDataType;
    }

    /**
     * The tick reaches the monitor only when monitoring is enabled and the device has the sensor.
     */
    @Override
    public void onTimeTick() {
        if (mHeartRateMonitor != null && mCanUseHeartRateMonitor && mHasHeartRateSensor) {
            mHeartRateMonitor.onTimeTick();
        }
    }

    /**
     * Time is stored first because other methods, such as setImageResources for the wind
     * indicator, read mTime later. The trial check runs on every tick, so a trial that ends is
     * blocked without a settings change. Then the radar age text and the clock text are refreshed,
     * and a relayout plus redraw is requested.
     */
    @Override
    public void onTimeChanged(Time time) {
        mTime = time;

        if (isFreeTrialWatchface()) {
            checkPremiumWatchface();
        }

        setRadarDataTimestamp();
        setTimeAndDate(mTime);
        requestLayout();
        needToInvalidate();
    }

    /**
     * A null watchFaceName applies to every face. The engine's background is ignored while a photo
     * or weather background owns the picture. The previous bitmap is recycled before the new one
     * is kept, so callers must not keep drawing the old one. A radar bitmap also refreshes the
     * low-bit copy used on low-bit ambient screens.
     */
    @Override
    public void onUpdateWatchFaceBackground(final Bitmap backgroundBitmap, Bitmap radarBitmap, String watchFaceName) {
        if (watchFaceName == null || watchFaceName.equals(getName())) {
            if (backgroundBitmap != null && !mIsPhotoBackgroundMode && !mIsWeatherBackgroundMode) {
                if (this.mBackgroundBitmap != null) {
                    this.mBackgroundBitmap.recycle();
                }
                this.mBackgroundBitmap = backgroundBitmap;
            }

            if (radarBitmap != null) {
                if (mRadarBitmap != null) {
                    mRadarBitmap.recycle();
                }
                mRadarBitmap = radarBitmap;
                createRadarLowBit(radarBitmap);
            }

            setBackgroundImageResources();
        }
    }

    /**
     * Renders the radar through the contrast color matrix onto black, into an RGB_565 buffer, so
     * areas that were transparent come out black. The buffer is allocated on the first call with
     * that bitmap's size and reused afterwards.
     */
    private Bitmap createRadarLowBit(Bitmap bitmap) {
        if (mRadarLowBitBitmap == null) {
            mRadarLowBitBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        }

        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(false);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(getColorMatrix());

        paint.setColorFilter(f);
        Canvas canvas = new Canvas(mRadarLowBitBitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
        canvas.setBitmap(null);
        return mRadarLowBitBitmap;
    }


    /**
     * Each RGB channel is multiplied by 255 and shifted by the constant offset. ColorMatrix clamps
     * results to 0..255, so almost every channel ends fully off or fully on, while alpha passes
     * through unchanged.
     */
    private ColorMatrix getColorMatrix() {
        ColorMatrix cm = new ColorMatrix();

        //Here you can decide which color values will be retained
        ColorMatrix filter = new ColorMatrix(new float[]{
                255, 0, 0, 0, -14280,
                0, 255, 0, 0, -14280,
                0, 0, 255, 0, -14280,
                0, 0, 0, 1, 0
        });

        // Concatenating onto the identity matrix leaves the filter matrix as the result.
        cm.postConcat(filter);
        return cm;
    }

    /**
     * Reloads the photo only when photo mode is active; otherwise it only clears the missing-photo
     * notification.
     */
    @Override
    public void onPhotoBackgroundChanged() {
        setPhotoBackgroundMode();
    }

    /**
     * Applies new settings. Comparing against the cached previous values decides whether weather
     * text must be rebuilt (time format, units, forecast visibility, custom location or its name,
     * wind unit) and whether fitness data is refreshed. The first call has no previous settings,
     * skips the comparison, and sets up the heart rate monitor after the assignment. Afterwards
     * the date formatter, clock text, tap lock, premium state and all views are refreshed, so
     * settings must be non-null.
     */
    @Override
    public void onUpdateWatchFaceSettings(SettingsVO settings) {
        boolean needToUpdateWeatherAfterSetNewSettings = false;
        boolean needToUpdateFitnessDataAndRelayout = false;

        if (mSettings != null && settings != null) {
            //compare previous settings with the new ones

            if (mIsTimeFormat24h != settings.isTimeFormat24h()) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            if (mIsTemperatureUnitsMetric != settings.isTemperatureUnitsMetric()) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            if (mCanShowHourlyForecastActive != settings.canShowForecastOnActive()) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            if (mCanUseCustomLocation != settings.canUseCustomLocation()) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            // Both units must be non-null for a difference to count.
            if (mWindSpeedUnit != null && settings.getWindSpeedUnit() != null && !settings.getWindSpeedUnit().equals(mWindSpeedUnit)) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            // A new custom location name counts only while custom locations are on.
            if (settings.canUseCustomLocation() && settings.getCustomLocationName() != null &&
                    (mCustomLocationName == null || (!settings.getCustomLocationName().equals(mCustomLocationName)))) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            // Turning the monitor setting on creates the monitor; turning it off releases it.
            if (mCanUseHeartRateMonitor != settings.canUseHeartRateMonitor()) {
                mCanUseHeartRateMonitor = settings.canUseHeartRateMonitor();
                if (mCanUseHeartRateMonitor) {
                    createHeartRateMonitor();
                } else {
                    releaseHeartRateMonitor();
                }
            }

            // Minutes from the settings become milliseconds: an interval of 15 gives 900000 ms.
            long timeInterval = settings.getCustomHeartRateMeasureInterval() * TimeUnit.MINUTES.toMillis(1);

            // -1 and -2 select continuous measuring. The switch happens only when the mode
            // changed, and the raw value is kept in mHeartRateMeasureInterval.
            if (settings.getCustomHeartRateMeasureInterval() == -1 ||
                    settings.getCustomHeartRateMeasureInterval() == -2) {

                if (mHeartRateMeasureMode != settings.getCustomHeartRateMeasureInterval()) {
                    // Pending interval measurements are dropped before continuous measuring takes
                    // over.
                    stopDelayedHeartRateMeasuring();
                    //switch to continuous measuring
                    startHeartRateContinuousMeasuring();
                }

                mHeartRateMeasureInterval = settings.getCustomHeartRateMeasureInterval();
            } else if (settings.getCustomHeartRateMeasureInterval() == 0) {
                //user disabled measuring heart rate
                stopDelayedHeartRateMeasuring();
                stopHeartRateMeasuring();
                if (hasHeartRateMonitorView()) {
                    mHeartRateMonitorView.setMeasureCompleteState();
                }
                mHeartRateMeasureInterval = settings.getCustomHeartRateMeasureInterval();
            } else {

                // Remembered before stopping, so a measurement that was not running is started
                // right away after rescheduling.
                boolean isMeasuringHeartRate = mIsHeartRateSportModeMeasuringStarted ||
                        mIsHeartRateMeasuringStarted;

                //there is a new heart rate interval and we can use heart rate monitor with new interval
                if (timeInterval < 0) {
                    //check if new time interval is lower than zero - then use default
                    timeInterval = TimeUnit.MINUTES.toMillis(1) * 10;
                }

                // Only a changed interval restarts the schedule: the running measurement is
                // stopped, the next one is queued one interval ahead, and one starts now if none
                // was running.
                if (mCanUseHeartRateMonitor && mHeartRateMeasureInterval != timeInterval) {
                    //check if new interval is not equal to the previous
                    mHeartRateMeasureInterval = timeInterval;

                    // The current measurement is stopped and the view set to complete, so the new
                    // schedule starts from a finished state.
                    stopHeartRateMeasuring();
                    if (hasHeartRateMonitorView()) {
                        mHeartRateMonitorView.setMeasureCompleteState();
                    }

                    startDelayedHeartRateMeasuring();

                    if (!isMeasuringHeartRate) {
                        startHeartRateMeasuring();
                    }
                }
            }

            // Stored last, so the continuous-mode check above compares against the previous
            // setting.
            mHeartRateMeasureMode = settings.getCustomHeartRateMeasureInterval();
        }

        // With monitoring off, any queued measurement is dropped.
        if (!mCanUseHeartRateMonitor) {
            stopDelayedHeartRateMeasuring();
        }

        mSettings = settings;
        // The first settings received skip the comparison above, so the monitor is created here.
        if (mCanUseHeartRateMonitor != mSettings.canUseHeartRateMonitor()) {
            mCanUseHeartRateMonitor = mSettings.canUseHeartRateMonitor();
            if (mCanUseHeartRateMonitor) {
                createHeartRateMonitor();
            }
        }
        // Whether ambient mode reuses the active layout; layout(), setImageResources and many
        // visibility helpers read it.
        mCanUseSameActiveModeInAmbientMode = mSettings.canUseSameActiveModeInAmbientMode();

        if (mHeartRateMonitorView != null) {
            mHeartRateMonitorView.setCanUseSameActiveModeInAmbientMode(mCanUseSameActiveModeInAmbientMode);
            mHeartRateMonitorView.setHRmax(mSettings.getHRmax());
        }

        if (mHeartRateMonitor != null) {
            // Vibration on completion follows the settings.
            mHeartRateMonitor.setCanVibrate(mSettings.getHeartRateCanVibrateOnComplete());
        }


        // A trial face without a subscription starts its trial the first time settings arrive,
        // once per face name, and announces it with a notification.
        if (isFreeTrialWatchface() && !mSettings.hasSubscription() && getName() != null && !WearSettings.isFreeTrialStarted(getName()) && !WearSettings.isFreeTrialFinished(getName())) {
            //start free trial
            WearSettings.setFreeTrialStarted(getName());
            WearNotificationUtils.sendStartFreeTrialNotification(getContext());
        }


        mCanUseDigitalClockOnAmbientMode = mSettings.canUseDigitalClockOnAmbientMode();

        // Analog ambient hands are created only when first needed, from the default hand
        // drawables; in digital mode any existing hands are hidden.
        if (!mCanUseDigitalClockOnAmbientMode) {
            //user wants to use analog clock mode -> select default images

            //make sure that default images are already loaded in layout

            if (mAmbientAnalogClockHourImageView == null) {
                createAmbientAnalogClockHourImageView(R.drawable.analog_clock_ambient_hour_normal);
            }

            if (mAmbientAnalogClockMinuteImageView == null) {
                createAmbientAnalogClockMinuteImageView(R.drawable.analog_clock_ambient_minute_normal);
            }
        } else {
            //user wants to use digital clock mode

            //make sure that images are gone
            if (mAmbientAnalogClockHourImageView != null) {
                mAmbientAnalogClockHourImageView.setVisibility(View.GONE);
            }
            if (mAmbientAnalogClockMinuteImageView != null) {
                mAmbientAnalogClockMinuteImageView.setVisibility(View.GONE);
            }
        }


        // Cached for the comparisons in the next call.
        mIsTimeFormat24h = mSettings.isTimeFormat24h();
        mIsTemperatureUnitsMetric = mSettings.isTemperatureUnitsMetric();
        mCanShowHourlyForecastActive = mSettings.canShowForecastOnActive();
        mWindSpeedUnit = mSettings.getWindSpeedUnit();
        mCustomLocationName = mSettings.getCustomLocationName();
        mCanUseCustomLocation = mSettings.canUseCustomLocation();

        // The formatter is rebuilt with the chosen locale but an empty pattern; formatTimeAndDate
        // applies the real pattern on each use.
        if (mSettings.canUsePhoneLanguage()) {
            String language = mSettings.getPhoneLanguage();
            if (language != null) {
                mSimpleDateFormat = new SimpleDateFormat("", Locale.forLanguageTag(language));
            } else {
                //no phone language tag, fall back to the default locale
                mSimpleDateFormat = new SimpleDateFormat();
            }
        } else if (mSettings.canUseEnglishLanguage()) {
            mSimpleDateFormat = new SimpleDateFormat("", Locale.ENGLISH);
        } else {
            mSimpleDateFormat = new SimpleDateFormat();
        }

        // Only a switch from disabled to enabled marks fitness data and layout dirty, so the
        // fitness view gets data it never had.
        boolean newIsFitEnabled = mSettings.isFitEnabled();
        if (mIsFitEnabled != newIsFitEnabled) {

            //mIsFitEnabled is not complete check but it gives us information that fit was disabled before change
            if (!mIsFitEnabled && newIsFitEnabled) {
                needToUpdateFitnessDataAndRelayout = true;
            }

            //set new state
            mIsFitEnabled = newIsFitEnabled;
        }

        if (needToUpdateFitnessDataAndRelayout) {
            // Marking fitness data dirty makes setImageResources hand the model to the fitness
            // view.
            mIsFitnessDataDirty = true;
            mIsLayoutDirty = true;
        }

        // Reformats the clock with the new time format and locale; skipped when no time has
        // arrived yet.
        setTimeAndDate(mTime);

        if (needToUpdateWeatherAfterSetNewSettings) {
            // Weather marked dirty makes setImageResources rebuild the weather text with the new
            // units or format.
            mIsWeatherDataDirty = true;
        }

        // If settings hide the lock icon, the lock is released, since without the icon there is no
        // tap target to unlock it.
        if (mSettings.canUseTapCommand() && !mSettings.canShowTapLockIcon()) {
            unlockTapLock();
        }

        requestLayout();
        needToInvalidate();
        needToUpdateTime();

        checkPremiumWatchface();

        // setImageResources runs last, so it sees every flag and field set above.
        setImageResources();
    }


    /**
     * Radar counts as present only when the data has content and the rain radar type is selected;
     * settings must already exist.
     */
    @Override
    public void onUpdateWatchFaceHasRadarData(RadarDataVO data) {
        if (data != null) {
            mRadarData = data;
            mHasRadarData = data.hasData() && mSettings.isRainRadarType();
            setRadarDataTimestamp();
        }
    }

    /**
     * A model is treated as new when there was none, when any of its three epochs is newer, or
     * when its station differs. An older or equal model with the same station still replaces the
     * stored one but does not refresh the views.
     */
    @Override
    public void onUpdateWatchFaceWeatherData(WeatherModel model) {
        if (model != null) {
            // Without a previous model the new one is always treated as new.
            boolean isWeatherDataDirty = mWeatherModel == null;
            if (mWeatherModel != null) {
                if (model.getCurrentObservationEpoch() > mWeatherModel.getCurrentObservationEpoch()
                        || model.getForecastDayEpoch() > mWeatherModel.getForecastDayEpoch()
                        || model.getHourlyForecastEpoch()
                        > mWeatherModel.getHourlyForecastEpoch()) {
                    isWeatherDataDirty = true;
                }
            }

            // A station change counts only when both the stored and the new station are known.
            if (mCurrentStationId != null
                    && model.getCurrentStation() != null
                    && !model.getCurrentStation().equals(mCurrentStationId)) {
                isWeatherDataDirty = true;
            }

            // The station id is remembered even when the model is not new.
            mWeatherModel = model;
            mHasWeatherData = true;

            if(mWeatherModel != null) {
                mCurrentStationId = mWeatherModel.getCurrentStation();
            }

            // Only new data marks weather and layout dirty and pushes values into the views.
            if (isWeatherDataDirty) {
                mIsWeatherDataDirty = true;
                mIsLayoutDirty = true;
                setImageResources();
            }

            // Severe alerts are forwarded as a notification on every update that carries them; any
            // exception here is printed and ignored.
            try {
                if (mWeatherModel != null) {
                    //inform user if there's any severe weather alert
                    if (mSettings.canUseSevereAlertNotification()) {
                        if (mWeatherModel.getAlerts() != null) {
                            WearNotificationUtils.sendSevereAlertNotification(
                                    getContext(), mWeatherModel.getAlerts().getAlerts());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the new fitness model with the previous one field by field; any difference, a
     * changed goal or a changed data type marks it dirty. A goal that appears, or changes its
     * description, shows that description as a toast. Daily-fit and fit-graph faces always
     * refresh. A null model leaves the flag cleared and changes nothing else.
     */
    @Override
    public void onUpdateWatchFaceFitnessData(FitnessVO model) {
        mIsFitnessDataDirty = false;
        String fitDataType;
        if (model != null) {
            if (mFitnessModel != null) {
                if (model.hasGoal()) {
                    boolean showGoalMetMessage = false;

                    if (mFitnessModel.hasGoal()) {
                        // A goal with a different description is treated as a new goal and
                        // announced.
                        if (!model.getGoalDescription().equals(mFitnessModel.getGoalDescription())) {
                            mIsFitnessDataDirty = true;
                            showGoalMetMessage = true;
                        }

                        // A changed current goal value refreshes the view without a toast.
                        if (model.getCurrentGoalValue() != mFitnessModel.getCurrentGoalValue()) {
                            mIsFitnessDataDirty = true;
                        }
                    } else {
                        showGoalMetMessage = true;
                        mIsFitnessDataDirty = true;
                    }

                    if (showGoalMetMessage) {
                        showCenteredToast(model.getGoalDescription());
                    }
                }

                // Any change in calories, distance, steps or active time counts.
                if (mFitnessModel.getCalories() != model.getCalories()) {
                    mIsFitnessDataDirty = true;
                }

                if (mFitnessModel.getDistance() != model.getDistance()) {
                    mIsFitnessDataDirty = true;
                }

                if (mFitnessModel.getSteps() != model.getSteps()) {
                    mIsFitnessDataDirty = true;
                }

                if (mFitnessModel.getActivityTotalDurationInMs() != model.getActivityTotalDurationInMs()) {
                    mIsFitnessDataDirty = true;
                }

                if (mIsFitEnabled) {
                    if (mSettings != null) {
                        fitDataType = mSettings.getFitDataType();
                    } else {
                        // Without settings, the data type defaults to activity_total_duration.
                        fitDataType = "activity_total_duration";
                    }

                    // The data type is tracked only while fitness is enabled.
                    if (mFitDataType == null || !mFitDataType.equals(fitDataType)) {
                        mFitDataType = fitDataType;
                        mIsFitnessDataDirty = true;
                    }
                }
            } else {
                mIsFitnessDataDirty = true;
            }

            // These two faces plot fitness data, so they refresh on every update.
            if (this instanceof FitGraphWatchFaceCanvasView
                    || this instanceof  DailyFitWatchFaceCanvasView) {
                mIsFitnessDataDirty = true;
            }

            mFitnessModel = model;

            if (mIsFitnessDataDirty) {
                mIsLayoutDirty = true;
                setImageResources();
            }
        }
    }

    /**
     * Every non-null location marks location and layout dirty and refreshes the views, which also
     * updates the ambient location icon.
     */
    @Override
    public void onUpdateWatchFaceLocationData(LocationModel model) {
        if (model != null) {
            if (mLocationModel != null) {
                if (mLocationModel.getLatitude() != model.getLatitude()) {
                    if (mLocationModel.getLongitude() != model.getLongitude()) {
                        mIsWeatherDataDirty = true;
                    }
                }
            }

            mLocationModel = model;
            mHasLocationData = true;
            mIsLocationDataDirty = true;
            mIsLayoutDirty = true;
            setImageResources();
        }
    }

    @Override
    public void onWatchFaceMessage(String message, boolean shown) {
        setWatchFaceMessage(message, shown);
    }

    @Override
    public void onUpdateMapDistance(float distance) {
        mDistancePx = distance;
    }

    public void onRefreshComplete() {
        hidePleaseWaitMessage();
    }

    /**
     * The status is stored even without settings, so it can be replayed later. The view animates
     * only when battery saving is off, the custom animated radar is off, the screen is square, and
     * ambient is not reusing the active layout.
     */
    @Override
    public void onRefreshMobileBatteryStatus(float batteryStatus) {
        mPhoneBatteryStatus = batteryStatus;

        if (mSettings == null) {
            return;
        }

        if ((mIsInInteractiveMode && mSettings != null && mSettings.canShowPhoneBatteryLevelOnActiveScreen()
                || mIsInAmbientMode && mSettings != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen())
                && mPhoneBatteryLevelView != null) {
            // Animation starts from the battery-saving setting and is then vetoed by each of the
            // conditions below.
            boolean canAnimate = !mSettings.canSaveBatteryLife();
            if (mSettings.canUseCustomAnimatedRadar()) {
                canAnimate = false;
            }

            if (mIsRound) {
                canAnimate = false;
            }

            if (isActiveModeInAmbientMode()) {
                canAnimate = false;
            }

            mPhoneBatteryLevelView.setCanAnimate(canAnimate);
            mPhoneBatteryLevelView.setBatteryLevel(mPhoneBatteryStatus);
        }
    }

    /**
     * Same as the phone status but without the custom radar condition; settings must exist.
     */
    @Override
    public void onRefreshWearBatteryStatus(float batteryStatus) {
        mWearBatteryStatus = batteryStatus;

        if ((mIsInInteractiveMode && mSettings.canShowBatteryLevelOnActiveScreen()
                || mIsInAmbientMode && mSettings.canShowBatteryLevelOnAmbientScreen())
                && mWearBatteryLevelView != null) {
            boolean canAnimate = !mSettings.canSaveBatteryLife();
            if (mIsRound) {
                canAnimate = false;
            }

            if (isActiveModeInAmbientMode()) {
                canAnimate = false;
            }

            mWearBatteryLevelView.setCanAnimate(canAnimate);
            mWearBatteryLevelView.setBatteryLevel(mWearBatteryStatus);
        }
    }

    /**
     * Replays the last stored phone status; after a disconnect that stored value is -1 until a new
     * status arrives.
     */
    @Override
    public void onPeerConnected() {
        onRefreshMobileBatteryStatus(mPhoneBatteryStatus);
        mIsOfflineMode = false;
    }

    @Override
    public void onPeerDisconnected() {
        // -1 is passed as the phone status, and it is stored as well.
        onRefreshMobileBatteryStatus(-1F);
        mIsOfflineMode = true;
    }

    /**
     * The base face has no name. Subclasses return one, and the stored style, colors, trial and
     * fitness index settings are keyed by it.
     */
    @Override
    public String getName() {
        return null;
    }

    /**
     * The frame view is updated only in interactive mode; setImageResources applies the stored
     * frame when the face becomes interactive.
     */
    @Override
    public void onUpdateRadarAnimationFrame(int frame) {
        mRadarAnimationFrame = frame;
        if (mAnimatedRadarFrameView != null && mIsInInteractiveMode) {
            mAnimatedRadarFrameView.setAnimationFrame(mRadarAnimationFrame);
        }
    }

    public void setOnWatchFaceViewListener(OnWatchFaceViewListener onWatchFaceViewListener) {
        mOnWatchFaceViewListener = onWatchFaceViewListener;
    }

    public boolean isInAmbientMode() {
        return mIsInAmbientMode;
    }

    public boolean isSetInterruptionFilterAll() {
        return mIsSetInterruptionFilterAll;
    }

    public boolean isSetInterruptionFilterNone() {
        return mIsSetInterruptionFilterNone;
    }

    public boolean isSetInterruptionFilterPriority() {
        return mIsSetInterruptionFilterPriority;
    }

    public boolean isSetLowBitAmbient() {
        return mIsSetLowBitAmbient;
    }

    public boolean isSetBurnInProtection() {
        return mIsSetBurnInProtection;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public boolean isRound() {
        return mIsRound;
    }

    public boolean hasInsetBottom() {
        return mHasInsetBottom;
    }

    public int getInsetBottom()  {
        return mInsetBottom;
    }

    /**
     * Under the no-interruptions filter the card is treated as absent.
     */
    public boolean hasPeekCard() {
        if (mIsSetInterruptionFilterNone) {
            return false;
        }

        return mHasPeekCard;
    }

    public Rect getPeekCardPosition() {
        return mPeekCardPosition;
    }

    /**
     * Both post to the main-looper handler made in create(); calling them earlier fails because
     * the handler is still null.
     */
    protected boolean postOnUiThreadDelayed(Runnable runnable, long delay) {
        return mUIThreadHandler.postDelayed(runnable, delay);
    }

    protected boolean postOnUiThread(Runnable runnable) {
        return mUIThreadHandler.post(runnable);
    }

    /**
     * Hook run by create() before the stored style is read; subclasses fill mStyles here.
     */
    protected void createStyles() {
        // subclasses fill mStyles here
    }

    /**
     * Returns null for an unknown style id.
     */
    protected int[] getColorsForStyle(int index) {
        return mStyles.get(index);
    }

    /**
     * One-time setup, in an order that matters. Dimension fields are read first because later
     * steps and the subclass view builders use them. The sparse arrays are sized from the
     * complication ids, receivers are registered, styles are built before the stored style is
     * loaded, and the scratch rects are created before any hit test can run. The background mode
     * then follows either the style or the stored colors, and the location icons come last because
     * they use a dimension read at the top.
     */
    protected void create() {
        lock_icon_size = (int) getResources().getDimension(R.dimen.lock_icon_size);

        default_ambient_screen_weather_station_name_text_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_weather_station_name_text_size);

        default_ambient_screen_current_weather_text_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_weather_text_size);

        default_ambient_screen_current_weather_icon_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_weather_icon_size);

        default_ambient_screen_current_date_text_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_date_text_size);

        default_ambient_screen_current_hour_text_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_hour_text_size);

        default_ambient_screen_current_location_text_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_location_text_size);

        default_ambient_screen_current_location_icon_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_location_icon_size);

        default_ambient_screen_current_hour_pos_y = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_hour_pos_y);

        default_ambient_screen_current_location_pos_y = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_location_pos_y);

        default_ambient_screen_date_weather_pos_y = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_date_weather_pos_y);

        google_fit_text_size = Math.round(getResources()
                .getDimension(R.dimen.google_fit_text_size));

        google_fit_size = (int) getResources()
                .getDimension(R.dimen.google_fit_size);

        google_fit_small_size = (int) getResources()
                .getDimension(R.dimen.google_fit_small_size);

        iw_hourly_forecast_chart_icon_size = (int) getResources()
                .getDimension(R.dimen.iw_hourly_forecast_chart_icon_size);

        iw_hourly_forecast_chart_values_text_size = Math.round(getResources()
                .getDimension(R.dimen.iw_hourly_forecast_chart_values_text_size));

        iw_hourly_forecast_chart_axis_text_size = Math.round(getResources()
                .getDimension(R.dimen.iw_hourly_forecast_chart_axis_text_size));

        radar_animated_size = Math.round(getResources()
                .getDimension(R.dimen.radar_animated_size));

        radar_animated_text_size = Math.round(getResources()
                .getDimension(R.dimen.radar_animated_text_size));

        battery_icon_size = Math.round(getResources()
                .getDimension(R.dimen.battery_icon_size));

        // Read as a plain integer; setMarginTop later treats it as dp.
        default_ambient_screen_battery_margin_top = Math.round(getResources()
                .getInteger(R.integer.default_ambient_screen_battery_margin_top));

        // Stored as a string resource and parsed to float; it is multiplied by the face height to
        // size the ambient chart.
        default_ambient_screen_chart_height_scale = Float.parseFloat(getString(R.string.default_ambient_screen_chart_height_scale));

        // Capacity hints only; the arrays grow if more keys are put.
        mComplicationDataSparseArray = new SparseArray<>(getComplicationsIds().length);
        mComplicationViewSparseArray = new SparseArray<>(getComplicationsIds().length);

        mDitheredBitmapPaint = new Paint();
        mDitheredBitmapPaint.setFilterBitmap(true);
        mDitheredBitmapPaint.setDither(true);
        mDitheredBitmapPaint.setAntiAlias(false);

        mNotificationPaint = new Paint();
        mNotificationPaint.setStyle(Paint.Style.FILL);
        mNotificationPaint.setStrokeWidth(0);

        // One registration per action; destroy() unregisters the receiver once for all of them.
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.ShowPleaseWaitEvent.EVENT_SHOW"));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.HeartRateMeasureNowEvent.EVENT_MEASURE"));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.HeartRateStopMeasureEvent.EVENT_STOP"));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.UpdateHeartRateMeasureIntervalEvent.EVENT_UPDATE"));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.UpdateFitnessDataEvent.EVENT_UPDATE"));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.TapLockUnlockEvent.EVENT_UNLOCK"));

        createStyles();

        // The lock state is global, while style and chart type are stored per face name.
        mIsTapLocked = WearSettings.isTapCommandLocked();
        mStyle = WearSettings.getStyle(getName());
        mChartDataType = WearSettings.getChartDataType(getName());

        mTapRect = new Rect();
        mViewRect = new Rect();
        mTextBounds = new Rect();

        final Context context = getContext();

        WearNotificationUtils.cancelGoogleFitEnablePromptNotification(context);
        WearNotificationUtils.cancelPhotoBackgroundMissingBitmapNotification(context);
        WearNotificationUtils.cancelBuySubscriptionNotification(context);
        WearNotificationUtils.cancelStartFreeTrialNotification(context);

        // If the installed Play services version is lower than the required one, including -1 when
        // it is not found, a notification is sent; otherwise any earlier one is cancelled.
        if (getInstalledGooglePlayServicesVersion() < getRequiredGooglePlayServicesVersion()) {
            WearNotificationUtils.sendGooglePlayVersionErrorNotification(context);
        } else {
            WearNotificationUtils.cancelGooglePlayVersionErrorNotification(context);
        }

        // Main-looper handlers, so posted runnables run on the main thread.
        mUIThreadHandler = new Handler(Looper.getMainLooper());
        mAutoHideMessageHandler = new Handler(Looper.getMainLooper());

        // Anti-aliased, dithered paint for shaded drawing.
        mShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShaderPaint.setDither(true);

        mColorPaint = new Paint();
        mSimpleDateFormat = new SimpleDateFormat();
        mDate = new Date();

        // The draw list starts empty here, and every create* method adds to it, so those methods
        // can only run after this point.
        mViews = new ArrayList<>();

        // Empty rects; drawBackgroundImage fills in the fields it needs.
        mRectSrc = new Rect(0, 0, 0, 0);
        mRectDst = new Rect(0, 0, 0, 0);

        // Faces with styles derive the background mode from the style id (0 weather, 1 photo) and
        // let verifyBackgroundMode override it per face; both image modes use black behind the
        // picture.
        if (hasStyle()) {
            mIsWeatherBackgroundMode = mStyle == 0;
            mIsPhotoBackgroundMode = mStyle == 1;
            verifyBackgroundMode();
            if (mIsWeatherBackgroundMode || mIsPhotoBackgroundMode) {
                mBackgroundColor = Color.BLACK;
            }
            if (mIsPhotoBackgroundMode) {
                setPhotoBackgroundMode();
            }
        } else {
            // Faces without styles use the colors stored for their name.
            int[] colors = WearSettings.getBackgroundColor(getName());
            setBackgroundColors(colors);
        }

        mCustomLocationDrawable = new BitmapDrawable(getResources(), VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_action_location_on, default_ambient_screen_current_location_icon_size, default_ambient_screen_current_location_icon_size));
        mMyLocationDrawable = new BitmapDrawable(getResources(), VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_action_my_location, default_ambient_screen_current_location_icon_size, default_ambient_screen_current_location_icon_size));
    }

    /**
     * Stores one color or a two-color gradient. The values 0 and 1 double as mode markers: a
     * single 0 selects weather mode and a single 1 photo mode, and a pair needs both entries equal
     * to 0 or 1. Null falls back to getBackgroundColor, and arrays of other lengths change no
     * colors. The face-specific override, black backing for image modes, photo reload and cleared
     * weather condition follow in every case.
     */
    protected void setBackgroundColors(int[] colors) {
        if (colors == null) {
            mBackgroundColor = getBackgroundColor();
        } else {
            switch (colors.length) {
                case 1:
                    mBackgroundColor = colors[0];
                    mIsWeatherBackgroundMode = mBackgroundColor == 0;
                    mIsPhotoBackgroundMode = mBackgroundColor == 1;
                    break;
                case 2:
                    mBackgroundColor = colors[0];
                    mBackgroundColor_1 = colors[0];
                    mBackgroundColor_2 = colors[1];
                    mIsWeatherBackgroundMode = mBackgroundColor_1 == 0 && mBackgroundColor_2 == 0;
                    mIsPhotoBackgroundMode = mBackgroundColor_1 == 1 && mBackgroundColor_2 == 1;
                    break;
            }
        }

        verifyBackgroundMode();
        if (mIsWeatherBackgroundMode || mIsPhotoBackgroundMode) {
            mBackgroundColor = Color.BLACK;
        }

        setPhotoBackgroundMode();

        // Clearing the condition makes the next setImageResources decode the weather background
        // again.
        mWeatherBackgroundModeCondition = null;
    }

    /**
     * Per-face override of the background mode: the first listed face class always uses the photo,
     * the other listed classes never use an image background, and remaining faces keep what the
     * caller computed.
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
     * Loads the stored photo at face size; a missing photo raises a notification and a present one
     * clears it. With palette generation on, the palette is built asynchronously and the redraw is
     * left to onPaletteGenerated; the destroyed check covers a result that arrives after
     * destroy().
     */
    protected void setPhotoBackgroundMode() {
        if (mIsPhotoBackgroundMode) {
            mPhotoBackgroundBitmap = WearSettings.getPhotoBackground(mWidth, mHeight);
            if (mPhotoBackgroundBitmap == null) {
                WearNotificationUtils.sendPhotoBackgroundMissingBitmapNotification(getContext());
            } else {
                WearNotificationUtils.cancelPhotoBackgroundMissingBitmapNotification(getContext());
            }

            if(mBackgroundCanGeneratePalette && mPhotoBackgroundBitmap != null) {
                Palette.Builder builder = new Palette.Builder(mPhotoBackgroundBitmap);
                builder.maximumColorCount(16);
                builder.generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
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
     * Releases everything and leaves the object unusable: mViews and mContext become null, so
     * later draw or addView calls would fail. mIsDestroyed is set first so palette callbacks skip.
     * mBackgroundImage is only nulled, because the setters here always point it at one of the
     * other bitmaps, which are recycled or nulled separately.
     */
    public void destroy() {
        mIsDestroyed = true;

        releaseHeartRateMonitor();

        // Each animator loses its listeners before cancel, so no update runs into released fields.
        if (mRotateRadarLineAnimation != null) {
            mRotateRadarLineAnimation.removeAllUpdateListeners();
            mRotateRadarLineAnimation.removeAllListeners();
            mRotateRadarLineAnimation.cancel();
            mRotateRadarLineAnimation = null;
        }

        if (mWindAnimation != null) {
            mWindAnimation.removeAllUpdateListeners();
            mWindAnimation.removeAllListeners();
            mWindAnimation.cancel();
            mWindAnimation = null;
        }

        // Unregistered once and set to null, so a second destroy skips it.
        if (mReceiver != null) {
            BroadcastManager.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        // Model references are dropped so the objects can be collected.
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

        // Child views that implement IDestroyable are destroyed too; other children are just
        // dropped with the list.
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
     * Runs the subclass layout hook for the current shape and mode when the layout is dirty or
     * forced; ambient reuses the active layout when the same-mode setting is on. The dirty flag is
     * cleared afterwards either way.
     */
    public void layout(int width, int height, boolean forceLayout) {
        if(forceLayout) {
            mIsLayoutDirty = true;
        }

        if (mIsLayoutDirty) {
            // Interactive mode always uses the active layout for the shape.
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

    /**
     * Paint order: background color, background image, child views, then in ambient mode the
     * notification card on top. Nothing is drawn while the face is not visible.
     */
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

            if (mIsInAmbientMode && hasPeekCard()) {
                // Opacity mode 0 means an opaque card. A translucent card uses alpha 179 (178.5
                // rounded, about 70 %) on normal screens and alpha 0 on low-bit screens, where
                // only an opaque card gets a border line.
                boolean opaqueCard = mSettings.getPeekCardOpacityMode() == 0;
                mNotificationPaint.setStyle(Paint.Style.FILL);
                mNotificationPaint.setColor(Color.BLACK);
                if (opaqueCard) {
                    mNotificationPaint.setAlpha(255);
                } else {
                    mNotificationPaint.setAlpha(mIsSetLowBitAmbient ? 0 : Math.round(178.5f));
                }
                canvas.drawRect(mPeekCardPosition, mNotificationPaint);

                boolean drawNotificationBorder = opaqueCard || !mIsSetLowBitAmbient;
                if (drawNotificationBorder) {
                    // Stroke width 0, set in create(), draws a one-pixel hairline along the card's
                    // top edge.
                    mNotificationPaint.setStyle(Paint.Style.STROKE);
                    mNotificationPaint.setColor(Color.WHITE);
                    canvas.drawLine(mPeekCardPosition.left, mPeekCardPosition.top, mPeekCardPosition.right, mPeekCardPosition.top, mNotificationPaint);
                }
            }

            // The colors-dirty flag lasts only until the next visible frame.
            mIsBackgroundColorsDirty = false;
        }
    }

    /**
     * Ambient mode always paints black, whatever background color is stored.
     */
    protected void drawBackgroundColor(Canvas canvas) {
        if (mIsInInteractiveMode) {
            canvas.drawColor(mBackgroundColor);
        } else {
            canvas.drawColor(Color.BLACK);
        }
    }

    /**
     * Crops the background bitmap to the face, centered vertically, and leaves the bottom inset
     * uncovered. With a 400 px tall bitmap, a 320 px face and a 30 px inset, the source rows run
     * from 40 to 330 and the destination from 0 to 290. Dithering is used only on low-bit screens.
     */
    protected void drawBackgroundImage(Canvas canvas) {
        if (mBackgroundImage != null && mBackgroundImageVisibility == 0) {
            if (!mBackgroundImage.isRecycled()) {
                mRectDst.right = mWidth;
                mRectDst.bottom = mHeight - mInsetBottom;
                mRectSrc.right = mWidth;
                // Shifting by one halves the extra height, so the crop starts half of it down.
                mRectSrc.top = (mBackgroundImage.getHeight() - mHeight) >> 1; //divide by 2
                mRectSrc.bottom = (mRectSrc.top + mHeight) - mInsetBottom;
                try {
                    canvas.drawBitmap(mBackgroundImage, mRectSrc, mRectDst, mIsSetLowBitAmbient ? mDitheredBitmapPaint : null);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Paints children in list order, so views added later appear on top.
     */
    protected void drawViews(Canvas canvas) {
        int viewsSize = mViews.size();
        for (int i = 0; i < viewsSize; i++) {
            drawViewOnCanvas(mViews.get(i), canvas);
        }
    }

    /**
     * opacity is 0..1; 0.5 gives alpha 127 after truncation.
     */
    protected void drawRect(Canvas canvas, int left, int top, int right, int bottom,  int color, float opacity) {
        mColorPaint.setColor(color);
        mColorPaint.setAlpha((int)(opacity * 255));
        canvas.drawRect(left, top, right, bottom, mColorPaint);
    }

    /**
     * Reacts only to real changes: the layout is marked dirty, the clock text is reformatted for
     * the new mode, and setImageResources reapplies visibilities.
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

    /**
     * The values compared are those of NotificationManager's all (1), priority (2) and none (3)
     * filters; any other value clears all three flags.
     */
    public void onInterruptionFilterChanged(int interruptionFilter) {
        mIsSetInterruptionFilterNone = interruptionFilter == 3;
        mIsSetInterruptionFilterAll = interruptionFilter == 1;
        mIsSetInterruptionFilterPriority = interruptionFilter == 2;
    }

    /**
     * A zero-size rect at the origin means no card; any other rect records a card. A relayout is
     * requested in both cases.
     */
    public void onPeekCardPositionUpdate(Rect rect) {
        mHasPeekCard = !(rect.left == 0 && rect.top == 0 && rect.width() == 0 && rect.height() == 0);
        mPeekCardPosition = rect;
        requestLayout();
    }

    /**
     * Redraws only when one of the two capabilities changed.
     */
    public void onPropertiesChanged(boolean isSetLowBitAmbient, boolean isSetBurnInProtection) {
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

    /**
     * The center fields are not recomputed; alignParentBottom and drawBackgroundImage read the new
     * inset directly.
     */
    public void setInsetBottom(int insetBottom) {
        mInsetBottom = insetBottom;
        mHasInsetBottom = mInsetBottom > 0;
    }

    protected boolean hasSizeSet() {
        return mWidth != -1 && mHeight != -1;
    }

    /**
     * Truncates toward zero: 5 dp at density 1.5 gives 7 px.
     */
    protected static int toPxFromDp(int dp) {
        return (int)(dp * DENSITY);
    }

    /**
     * Divides by the scaled density, so 28 px at 2.0 gives 14 sp. Without a context the value is
     * returned unchanged.
     */
    protected int toSpFromPx(int px) {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        return displayMetrics != null ? (int)((float)px / displayMetrics.scaledDensity) : px;
    }

    /**
     * Only marks the layout dirty and asks for a redraw; layout() does the work on its next call.
     */
    public void requestLayout() {
        mIsLayoutDirty = true;
        needToInvalidate();
    }

    /**
     * These four relays do nothing when no listener is set, as after destroy().
     */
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

    /**
     * Both return null once the context is gone.
     */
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
     * Does nothing until both time and settings exist. It refreshes the formatter's time zone on
     * every call, so a zone change shows at the next update, then formats clock and date and, in
     * ambient mode, turns the analog ambient hands.
     */
    protected void setTimeAndDate(Time time) {
        if(time != null && mSettings != null) {
            if (!mIsSetInterruptionFilterNone) {
                // Vibrates once per full hour (minute 0) unless the no-interruptions filter is on;
                // mVibrateTimestamp stops repeats within the same minute.
                if (mSettings != null
                        && mSettings.canVibrateOnFullHour()
                        && time.minute == 0) {
                    String timestamp = time.hour + ":" + time.minute;
                    if (mVibrateTimestamp == null || !mVibrateTimestamp.equals(timestamp)) {
                        mVibrateTimestamp = timestamp;
                        VibrateUtils.vibrateOnFullHour(getContext());
                    }
                }
            }

            if(mSimpleDateFormat != null) {
                // Uses the default zone as it is at call time.
                mSimpleDateFormat.setTimeZone(TimeZone.getDefault());
            }
            //set date
            mDate.setTime(time.toMillis(true));
            // The hour from Time decides the AM/PM suffix; mDate has just been set from the same
            // time.
            formatTimeAndDate(time.hour, mDate);

            if(mIsInAmbientMode) {
                updateAmbientAnalogClock(time);
            }
        }
    }

    /**
     * Angles in degrees: the hour hand moves 30° per hour plus 0.5° per minute, and the minute and
     * second hands 6° per unit. At 15:45 the hour is 3, giving 90 + 22.5 = 112.5°, set as 112
     * after the int cast; the minute hand is at 270°.
     */
    protected void updateAnalogClock(Time time) {
        // Hour modulo 12 maps 15 to 3.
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
     * Runs only when ambient mode uses analog hands; seconds are not shown in ambient.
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
     * Sets the clock and date text for the mode and shape. In 24-hour format the clock uses H:mm,
     * such as 9:05, with no AM/PM. In 12-hour format, active round layouts append the suffix as a
     * small superscript inside the clock text, active square layouts put it in its own view, and
     * ambient appends it at a quarter size. The span covers the last two characters, so the suffix
     * must be two characters long.
     */
    protected void formatTimeAndDate(int hour, Date calendar) {
        boolean canUseActiveModeLayout = isActiveModeInAmbientMode();
        boolean is24h = mSettings.isTimeFormat24h();
        SimpleDateFormat simpleDateFormat = mSimpleDateFormat;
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
                    // DateUtils.getAMPM picks PM or AM from the 24-hour value.
                    String string = simpleDateFormat.format(calendar)
                            + DateUtils.getAMPM(hour, "PM", "AM");
                    int stringLength = string.length();
                    SpannableStringBuilder value = new SpannableStringBuilder(string);
                    // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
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
                value.setSpan(STYLE_SPAN_SUPERSCRIPT, stringLength - 2, stringLength, 33);
                value.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, stringLength - 2, stringLength, 33);
                mDigitalClockTextView.setText(value);
            }
            if (mDigitalClockAMPMTextView != null) {
                mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(hour, "PM", "AM"));
            }
        }
        // Date patterns: round active layouts show MMM d in upper case (JAN 5 in English), square
        // active layouts d MMM (5 Jan), and ambient EEE d MMM (Mon 5 Jan).
        if (mIsInInteractiveMode || canUseActiveModeLayout) {
            if (mIsRound) {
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
     * Looks up the icon for the condition in the given icon set. When none exists it falls back to
     * that set's no-data icon, found by name; Resources.getIdentifier returns 0 when that name is
     * missing too.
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
     * Without a matching wind icon the previous image stays.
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
     * Setting the bitmap or its visibility both request a redraw; draw() reads them on the next
     * frame.
     */
    protected void setBackgroundImage(Bitmap bitmap) {
        mBackgroundImage = bitmap;
        needToInvalidate();
    }

    protected void setBackgroundImageVisibility(int visibility) {
        mBackgroundImageVisibility = visibility;
        needToInvalidate();
    }

    /**
     * Central refresh after any data, settings or mode change. It pushes dirty data into the
     * views, picks every view's visibility for the current mode and settings, sets the background
     * picture and calls the subclass prepare hook, then clears the three data dirty flags and asks
     * for a redraw. Because the flags are cleared at the end, new data reaches the views only
     * during this call. Settings must be non-null.
     */
    protected void setImageResources() {
        final boolean canShow10DaysForecastAmbient = mSettings.canShowForecastOnAmbient();
        final boolean canShow10DaysForecastInteractive = mSettings.canShowForecastOnActive();
        final boolean isHourlyForecastScreen = this instanceof HourlyForecastWatchFaceCanvasView;
        final boolean isWeatherForecastScreen = this instanceof WeatherForecastWatchFaceCanvasView;
        final boolean isActiveModeAmbient = isActiveModeInAmbientMode();

        setComplicationsOnAmbientModeChanged(mIsInAmbientMode);

        // The hourly forecast face always shows its chart, and the weather forecast face never
        // shows the active hourly chart, whatever the setting.
        boolean canShow10DaysForecast = canShow10DaysForecastInteractive;
        if (isHourlyForecastScreen) {
            canShow10DaysForecast = true;
        }
        if (isWeatherForecastScreen) {
            canShow10DaysForecast = false;
        }

        // The heart rate view is shown only while monitoring is enabled, and it learns the mode
        // before it is made visible.
        if (hasHeartRateMonitorView()) {
            if (mCanUseHeartRateMonitor) {
                mHeartRateMonitorView.onAmbientModeChanged(mIsInAmbientMode);
                mHeartRateMonitorView.setVisibility(View.VISIBLE);
            } else {
                mHeartRateMonitorView.setVisibility(View.GONE);
            }
        }

        // City text: a city from the location model wins, and a country is used only until the
        // weather model supplies a city. With a location of country X and no city, and a weather
        // city Y, the view ends up showing Y.
        if (mCityTextView != null) {
            boolean isCurrentLocationFromSettings = false;
            String location = null;
            // Location model data counts only after a location update has set mHasLocationData.
            if (mHasLocationData && mLocationModel != null) {
                if (mLocationModel.hasCity()) {
                    location = mLocationModel.getCity();
                    isCurrentLocationFromSettings = true;
                } else if (mLocationModel.hasCountry()) {
                    location = mLocationModel.getCountry();
                }

                if (location != null) {
                    mCityTextView.setText(location);
                }
            }
            if (!isCurrentLocationFromSettings) {
                if (mWeatherModel != null) {
                    final WundergroundWeatherVO weatherVO = mWeatherModel.getWundergroundWeather();
                    if (weatherVO != null) {
                        final LocationVO locationVO = weatherVO.getLocation();
                        if (locationVO != null) {
                            location = locationVO.getCity();
                            if (location != null) {
                                mCityTextView.setText(location);
                            }
                        }
                    }
                }
            }
        }
        // Same lookup for the ambient copy, in upper case. It is visible only in ambient mode with
        // text, and only when ambient is not reusing the active layout.
        if (mCityInAmbientTextView != null) {
            if (mSettings.canShowLocationInAmbientMode()) {
                boolean isCurrentLocationFromSettings = false;
                String location = null;
                if (mHasLocationData && mLocationModel != null) {
                    if (mLocationModel.hasCity()) {
                        location = mLocationModel.getCity();
                        isCurrentLocationFromSettings = true;
                    } else if (mLocationModel.hasCountry()) {
                        location = mLocationModel.getCountry();
                    }

                    if (location != null) {
                        mCityInAmbientTextView.setText(location.toUpperCase());
                    }
                }
                if (!isCurrentLocationFromSettings) {
                    if (mWeatherModel != null) {
                        final WundergroundWeatherVO weatherVO = mWeatherModel.getWundergroundWeather();
                        if (weatherVO != null) {
                            final LocationVO locationVO = weatherVO.getLocation();
                            if (locationVO != null) {
                                location = locationVO.getCity();
                                if (location != null) {
                                    mCityInAmbientTextView.setText(location.toUpperCase());
                                }
                            }
                        }
                    }
                }
                if (mCanUseSameActiveModeInAmbientMode) {
                    mCityInAmbientTextView.setVisibility(View.GONE);
                } else {
                    mCityInAmbientTextView.setVisibility(mIsInAmbientMode && mCityInAmbientTextView.getText().length() > 0 ? View.VISIBLE : View.GONE);
                }
                // The icon switches between the custom and the current-location drawable only
                // while the view is visible and the location has just changed.
                if (mCityInAmbientTextView.getVisibility() == View.VISIBLE && mIsLocationDataDirty) {
                    if (mSettings.canUseCustomLocation()) {
                        mCityInAmbientTextView.setCompoundDrawablesWithIntrinsicBounds(mCustomLocationDrawable, null, null, null);
                    } else {
                        mCityInAmbientTextView.setCompoundDrawablesWithIntrinsicBounds(mMyLocationDrawable, null, null, null);
                    }
                }
            } else {
                mCityInAmbientTextView.setVisibility(View.GONE);
            }
        }

        // The text and icons below change only when new weather data arrived.
        if (mHasWeatherData && mIsWeatherDataDirty) {
            if (mStationIdTextView != null) {
                mStationIdTextView.setText(mWeatherModel.getStationId());
            }
            if (mWeatherTemperatureTextView != null) {
                // Whole degrees plus unit: 21.7 metric shows 21°C, and an unavailable value shows
                // -°C.
                final int temperature = (int) mWeatherModel.getTemperature(mSettings.isTemperatureUnitsMetric());
                if (WeatherModel.isValueNotAvailable(temperature)) {
                    mWeatherTemperatureTextView.setText(new StringBuilder().append("-\u00B0").append((mSettings.isTemperatureUnitsMetric() ? "C" : "F")).toString());
                } else {
                    mWeatherTemperatureTextView.setText(new StringBuilder().append(temperature).append("\u00B0").append((mSettings.isTemperatureUnitsMetric() ? "C" : "F")).toString());
                }
            }
            if(mWindSpeedTextView != null) {
                final String windSpeedUnit = mSettings.getWindSpeedUnit();
                // Speed and gust in the chosen unit: speed 12 and gust 20 in km/h give 12»20km/h,
                // while a gust that is not above the speed, or is unavailable, gives 12km/h. An
                // unavailable speed leaves the old text.
                final int windSpeed = mWeatherModel.getWindSpeed(windSpeedUnit);
                final int windGust = mWeatherModel.getWindGust(windSpeedUnit);
                if (!WeatherModel.isValueNotAvailable(windSpeed)) {
                    if (WeatherModel.isValueNotAvailable(windGust)) {
                        mWindSpeedTextView.setText(windSpeed + windSpeedUnit);
                    } else if(windGust > windSpeed) {
                        mWindSpeedTextView.setText(windSpeed + "\u00BB" + windGust + windSpeedUnit);
                    } else {
                        mWindSpeedTextView.setText(windSpeed + windSpeedUnit);
                    }
                }
            }
            if (mWeatherIconImageView != null) {
                setWeatherIcon(mWeatherIconImageView, getIconSet(), mWeatherModel.getWeatherIcon());
            }
            if (mWindDirIconImageView != null) {
                setWindDirIcon(mWindDirIconImageView, getWindIconSet(), mWeatherModel.getWindDirFromWindDegrees());
            }
        }

        // The radar line spins only in interactive mode with a background bitmap, and never with
        // battery saving or the custom animated radar.
        if (hasRadarLine()) {
            if (mSettings.canSaveBatteryLife() || mSettings.canUseCustomAnimatedRadar()) {
                stopRadarAnimation();
            } else if (hasBackgroundBitmap()) {
                if (mIsInInteractiveMode) {
                    startRadarAnimation();
                } else {
                    stopRadarAnimation();
                }
            }
        }

        // The wind indicator uses the hourly forecast for the current hour, or the first hour if
        // none matches now. Arrow icons get 180° added to the direction and bar icons do not, so a
        // direction of 90° turns an arrow to 270°. mTime must be set, since it supplies the
        // current hour.
        if (hasWindIndicator()) {
            if (mWeatherModel != null && mSettings.canShowWindIndicator()) {
                if (isActiveModeAmbient) {
                    mWindIndicatorImageView.setVisibility(View.VISIBLE);
                } else {
                    mWindIndicatorImageView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                }

                final WundergroundWeatherVO wundergroundWeatherVO = mWeatherModel.getWundergroundWeather();

                if (wundergroundWeatherVO != null && !wundergroundWeatherVO.hasErrors()) {
                    final HourlyForecastVO hourlyForecastVO = wundergroundWeatherVO.getHourlyForecast();
                    if (hourlyForecastVO != null && hourlyForecastVO.hasForecast()) {
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(mTime.toMillis(true));

                        final HourlyForecastHourVO hourlyForecastHourVO = hourlyForecastVO.getForecastForHour(calendar);
                        HourlyForecastHourVO forecast;
                        if (hourlyForecastHourVO == null) {
                            forecast = hourlyForecastVO.getForecast().get(0);
                        } else {
                            forecast = hourlyForecastHourVO;
                        }
                        if (forecast != null) {
                            int degrees = forecast.getWdirDegrees();
                            degrees += mSettings.isWindIndicatorType_WindBar() ? 0 : 180;

                            // The direction goes with two speed values: one for the arrow bitmap
                            // and the knot value for the barb bitmap.
                            startWindAnimation(degrees, forecast.getWspdMetric(), (int) forecast.getWindKts());
                        }
                    }
                }
            } else {
                mWindIndicatorImageView.setVisibility(View.GONE);
            }
        }

        // Text anti-aliasing is switched off only on low-bit ambient screens.
        if (mHeartRateMonitorView != null) {
            mHeartRateMonitorView.isTextAntiAliased(isTextAntiAliased());
        }
        if (mPhoneBatteryLevelView != null) {
            mPhoneBatteryLevelView.isTextAntiAliased(isTextAntiAliased());
        }
        if (mWearBatteryLevelView != null) {
            mWearBatteryLevelView.isTextAntiAliased(isTextAntiAliased());
        }

        // The ambient chart gets new data only when weather is dirty and the ambient forecast
        // setting is on. It shows only in real ambient mode, not when ambient reuses the active
        // layout.
        if (mAmbientHourlyWeatherView != null) {
            mAmbientHourlyWeatherView.setIsInAmbientMode(true);
            mAmbientHourlyWeatherView.setSettings(mSettings);

            mAmbientHourlyWeatherView.isTextAntiAliased(isTextAntiAliased());

            if (isActiveModeAmbient || mIsInAmbientMode) {
                // Low-bit and burn-in handling apply whenever the screen is dimmed, including the
                // active layout reused in ambient.
                mAmbientHourlyWeatherView.setSpecialScreen(mIsSetLowBitAmbient, mIsSetBurnInProtection);
            } else {
                mAmbientHourlyWeatherView.setSpecialScreen(false, false);
            }

            // New chart data is sent only with fresh weather; otherwise the chart keeps what it
            // has.
            if (canShow10DaysForecastAmbient && mIsWeatherDataDirty) {
                mAmbientHourlyWeatherView.setIsOfflineMode(mIsOfflineMode);
                mAmbientHourlyWeatherView.setDataProvider(mWeatherModel);
            }

            if (canShow10DaysForecastAmbient && mAmbientHourlyWeatherView.hasHourlyForecast()) {
                if (mIsInAmbientMode) {
                    mAmbientHourlyWeatherView.setChartType(mSettings.getAmbientScreenTopForecastChartType(), mSettings.getAmbientScreenBottomForecastChartType());
                    mAmbientHourlyWeatherView.setStyle(1);
                }
                if (isActiveModeAmbient) {
                    mAmbientHourlyWeatherView.setVisibility(View.GONE);
                } else {
                    mAmbientHourlyWeatherView.setVisibility(mIsInAmbientMode ? View.VISIBLE : View.GONE);
                }
            } else {
                mAmbientHourlyWeatherView.setVisibility(View.GONE);
            }
        }
        // The active chart uses the active chart types in interactive mode and the ambient types
        // when ambient reuses the active layout. Style 2 is used on the radar face, 4 on the
        // hourly face and 3 otherwise.
        if (mActiveHourlyWeatherView != null) {
            mActiveHourlyWeatherView.setIsInAmbientMode(false);
            mActiveHourlyWeatherView.setIsActiveModeInAmbientMode(isActiveModeAmbient);

            if (isActiveModeAmbient || mIsInAmbientMode) {
                mActiveHourlyWeatherView.setSpecialScreen(mIsSetLowBitAmbient, mIsSetBurnInProtection);
            } else {
                mActiveHourlyWeatherView.setSpecialScreen(false, false);
            }

            mActiveHourlyWeatherView.setSettings(mSettings);
            if (canShow10DaysForecast && mIsWeatherDataDirty) {
                mActiveHourlyWeatherView.setIsOfflineMode(mIsOfflineMode);
                mActiveHourlyWeatherView.setDataProvider(mWeatherModel);
            }
            if (canShow10DaysForecast && mActiveHourlyWeatherView.hasHourlyForecast()) {
                if (mIsInInteractiveMode) {
                    mActiveHourlyWeatherView.setChartType(mSettings.getActiveScreenTopForecastChartType(), mSettings.getActiveScreenBottomForecastChartType());
                } else if (isActiveModeAmbient) {
                    mActiveHourlyWeatherView.setChartType(mSettings.getAmbientScreenTopForecastChartType(), mSettings.getAmbientScreenBottomForecastChartType());
                }
                // Style numbers are passed straight to the chart view.
                int style = 3;
                if (this instanceof WeatherRadarWatchFaceCanvasView) {
                    style = 2;
                } else if (isHourlyForecastScreen) {
                    style = 4;
                }
                mActiveHourlyWeatherView.setStyle(style);
                if (isActiveModeAmbient) {
                    mActiveHourlyWeatherView.setVisibility(View.VISIBLE);
                } else {
                    mActiveHourlyWeatherView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                }
            } else {
                mActiveHourlyWeatherView.setVisibility(View.GONE);
            }
        }

        // The multi-day view is shown whenever it has forecast data, in interactive mode or when
        // ambient reuses the active layout.
        if (mDaysForecastWeatherView != null) {
            mDaysForecastWeatherView.setSettings(mSettings);

            if (mIsWeatherDataDirty) {
                mDaysForecastWeatherView.setDataProvider(mWeatherModel);
            }
            if (mDaysForecastWeatherView.hasForecast10Days()) {
                if (isActiveModeAmbient) {
                    mDaysForecastWeatherView.setVisibility(View.VISIBLE);
                } else {
                    mDaysForecastWeatherView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                }
            } else {
                mDaysForecastWeatherView.setVisibility(View.GONE);
            }
        }

        // Each battery view follows the active or ambient screen setting for the current mode and
        // replays the stored level when shown.
        if (mWearBatteryLevelView != null) {
            if (mIsInInteractiveMode || isActiveModeAmbient) {
                if (mSettings.canShowBatteryLevelOnActiveScreen()) {
                    mWearBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
                    mWearBatteryLevelView.setVisibility(View.VISIBLE);

                    // Replaying the stored level also updates the animation flag for the mode.
                    onRefreshWearBatteryStatus(mWearBatteryStatus);
                } else {
                    mWearBatteryLevelView.setVisibility(View.GONE);
                }
            } else {
                if (mSettings.canShowBatteryLevelOnAmbientScreen()) {
                    mWearBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
                    mWearBatteryLevelView.setVisibility(View.VISIBLE);

                    onRefreshWearBatteryStatus(mWearBatteryStatus);
                } else {
                    mWearBatteryLevelView.setVisibility(View.GONE);
                }
            }
        }

        if (mPhoneBatteryLevelView != null) {
            if (mIsInInteractiveMode || isActiveModeAmbient) {
                if (mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                    mPhoneBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
                    mPhoneBatteryLevelView.setVisibility(View.VISIBLE);

                    onRefreshMobileBatteryStatus(mPhoneBatteryStatus);
                } else {
                    mPhoneBatteryLevelView.setVisibility(View.GONE);
                }
            } else {
                if (mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                    mPhoneBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
                    mPhoneBatteryLevelView.setVisibility(View.VISIBLE);

                    onRefreshMobileBatteryStatus(mPhoneBatteryStatus);
                } else {
                    mPhoneBatteryLevelView.setVisibility(View.GONE);
                }
            }
        }

        // A message shows only in interactive mode and only while it has text.
        if (mWatchfaceMessageTextView != null) {
            final boolean hasText = mWatchfaceMessageTextView.getText().length() > 0;
            if (hasText) {
                mWatchfaceMessageTextView.setVisibility(mIsInInteractiveMode && hasText ? View.VISIBLE : View.GONE);
            } else {
                mWatchfaceMessageTextView.setVisibility(View.GONE);
            }
        }

        // The radar age text is shown in interactive mode and hidden again after
        // mKeepRadarTimestampVisibleFor ms by a posted runnable; each call that shows it posts
        // another one.
        if (mRadarDataTimestampTextView != null) {
            if (mSettings.canShowDataUpdatedMessage()) {
                final boolean hasText = mRadarDataTimestampTextView.getText().length() > 0;
                if (hasText) {
                    mRadarDataTimestampTextView.setVisibility(mIsInInteractiveMode && hasText ? View.VISIBLE : View.GONE);
                } else {
                    mRadarDataTimestampTextView.setVisibility(View.GONE);
                }

                if (hasText && mRadarDataTimestampTextView.getVisibility() == View.VISIBLE) {
                    postOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRadarDataTimestampTextView.setVisibility(View.GONE);
                            needToInvalidate();
                        }
                    }, mKeepRadarTimestampVisibleFor);
                }
            } else {
                mRadarDataTimestampTextView.setVisibility(View.GONE);
            }
        }

        // The animated radar frame shows only in interactive mode, with the custom animated radar
        // on, on faces that allow it.
        if (mAnimatedRadarFrameView != null) {
            if (mSettings.canUseCustomAnimatedRadar()) {
                if (mIsInInteractiveMode) {
                    if (canUseAnimatedRadarOnInteractiveScreen()) {
                        mAnimatedRadarFrameView.setVisibility(View.VISIBLE);
                        mAnimatedRadarFrameView.setAnimationFrame(mRadarAnimationFrame);
                    } else {
                        mAnimatedRadarFrameView.setVisibility(View.GONE);
                    }
                } else {
                    mAnimatedRadarFrameView.setVisibility(View.GONE);
                }
            } else {
                mAnimatedRadarFrameView.setVisibility(View.GONE);
            }
        }

        // Station id appears only in real ambient mode, and only when the setting is on.
        if (mStationIdTextView != null) {
            if (mSettings.canShowWeatherStationId()) {
                if (mCanUseSameActiveModeInAmbientMode) {
                    mStationIdTextView.setVisibility(View.GONE);
                } else {
                    mStationIdTextView.setVisibility(mIsInInteractiveMode ? View.GONE : View.VISIBLE);
                }
            } else {
                mStationIdTextView.setVisibility(View.GONE);
            }
        }

        // Fitness view visibility: daily-fit faces always show it in interactive mode and follow
        // the ambient setting otherwise; fit-graph faces show it only in real ambient mode when
        // the ambient setting allows; other faces follow the active or ambient setting.
        if (mFitnessView != null) {
            if (mSettings.isFitEnabled()) {
                final boolean canShowActive = mSettings.canShowGoogleFitOnActiveScreen();
                final boolean canShowAmbient = mSettings.canShowGoogleFitOnAmbientScreen();

                mFitnessView.setSettings(mSettings);
                mFitnessView.onAmbientModeChanged(mIsInAmbientMode);
                if (mFitnessModel != null) {
                    if (mIsFitnessDataDirty) {
                        mFitnessView.setDataProvider(mFitnessModel);
                    }
                }

                final boolean isDailyFitScreen = this instanceof DailyFitWatchFaceCanvasView;
                final boolean isFitGraphScreen = this instanceof FitGraphWatchFaceCanvasView;
                if (isDailyFitScreen) {
                    if (mIsInAmbientMode) {
                        mFitnessView.setVisibility(canShowAmbient ? View.VISIBLE : View.GONE);
                    } else {
                        mFitnessView.setVisibility(View.VISIBLE);
                    }
                } else if (isFitGraphScreen) {
                    if (mIsInAmbientMode) {
                        if (isActiveModeAmbient) {
                            mFitnessView.setVisibility(View.GONE);
                        } else {
                            mFitnessView.setVisibility(canShowAmbient ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        mFitnessView.setVisibility(View.GONE);
                    }
                } else {
                    if (mIsInAmbientMode) {
                        mFitnessView.setVisibility(canShowAmbient ? View.VISIBLE : View.GONE);
                    } else {
                        mFitnessView.setVisibility(canShowActive ? View.VISIBLE : View.GONE);
                    }
                }
            } else {
                mFitnessView.setVisibility(View.GONE);
            }
        }

        // Analog ambient hands are visible only in ambient mode with analog selected.
        if (mIsInAmbientMode) {
            if (!mSettings.canUseDigitalClockOnAmbientMode()) {
                if (getAmbientAnalogClockHourImageView() != null) {
                    getAmbientAnalogClockHourImageView().setVisibility(View.VISIBLE);
                }
                if (getAmbientAnalogClockMinuteImageView() != null) {
                    getAmbientAnalogClockMinuteImageView().setVisibility(View.VISIBLE);
                }
            } else {
                if (getAmbientAnalogClockHourImageView() != null) {
                    getAmbientAnalogClockHourImageView().setVisibility(View.GONE);
                }
                if (getAmbientAnalogClockMinuteImageView() != null) {
                    getAmbientAnalogClockMinuteImageView().setVisibility(View.GONE);
                }
            }
        } else {
            if (getAmbientAnalogClockHourImageView() != null) {
                getAmbientAnalogClockHourImageView().setVisibility(View.GONE);
            }
            if ( getAmbientAnalogClockMinuteImageView() != null) {
                getAmbientAnalogClockMinuteImageView().setVisibility(View.GONE);
            }
        }

        // Without a subscription, a premium face shows its watermark in interactive mode unless it
        // is a trial face whose trial is still running.
        if (isPremiumWatchface() && !mSettings.hasSubscription()) {
            if (mPremiumWatermarImageView != null) {
                if (!isFreeTrialWatchface()) {
                    mPremiumWatermarImageView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                } else if (WearSettings.isFreeTrialFinished(getName())) {
                    mPremiumWatermarImageView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                } else {
                    mPremiumWatermarImageView.setVisibility(View.GONE);
                }
            }
        }

        // Interactive background: weather mode decodes a picture for the current condition only
        // when the condition changed, photo mode loads the photo if it is missing, and plain mode
        // drops both cached pictures and uses the engine background if there is one.
        if (mIsInInteractiveMode) {
            if (mTapLockView != null) {
                if (hasTapLockView()) {
                    mTapLockView.setVisibility(View.VISIBLE);
                } else {
                    mTapLockView.setVisibility(View.GONE);
                }
            }
            if (mIsWeatherBackgroundMode) {
                if (mWeatherModel != null) {
                    final String currentCondition = mWeatherModel.getWeatherIcon();
                    // The weather background is decoded again only for a new condition, and the
                    // palette is rebuilt with it.
                    if (mWeatherBackgroundModeCondition == null || !mWeatherBackgroundModeCondition.equals(currentCondition)) {
                        mWeatherBackgroundModeCondition = currentCondition;
                        if (mWeatherBackgroundOptions == null) {
                            mWeatherBackgroundOptions = new BitmapFactory.Options();
                            mWeatherBackgroundOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            mWeatherBackgroundOptions.inDither = true;
                        }
                        final int id = WeatherBackgroundUtils.getWeatherBackgroundImageResource(currentCondition);
                        // getScaledBitmapFromResource sizes the decoded picture to the face; the
                        // previous decoded bitmap is simply replaced.
                        mWeatherBackgroundBitmap = getScaledBitmapFromResource(id, mWidth, mHeight, mWeatherBackgroundOptions);
                        if (mBackgroundCanGeneratePalette && mWeatherBackgroundBitmap != null) {
                            Palette.Builder builder = new Palette.Builder(mWeatherBackgroundBitmap);
                            builder.maximumColorCount(16);
                            builder.generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    if (!mIsDestroyed) {
                                        onPaletteGenerated(palette);
                                    }
                                }
                            });
                        }
                    }
                }
                if (mIsInInteractiveMode) {
                    setBackgroundImageVisibility(View.VISIBLE);
                    setBackgroundImage(mWeatherBackgroundBitmap);
                }
            } else if(mIsPhotoBackgroundMode) {
                if (mIsInInteractiveMode) {
                    if (mPhotoBackgroundBitmap == null) {
                        setPhotoBackgroundMode();
                    }
                    setBackgroundImageVisibility(View.VISIBLE);
                    setBackgroundImage(mPhotoBackgroundBitmap);
                }
            } else {
                // Leaving both image modes drops their bitmaps and the cached condition.
                mPhotoBackgroundBitmap = null;
                mWeatherBackgroundBitmap = null;
                mWeatherBackgroundModeCondition = null;

                if (hasBackgroundBitmap()) {
                    setBackgroundImageVisibility(View.VISIBLE);
                    setBackgroundImage(mBackgroundBitmap);
                }
            }
            // The subclass prepare hook runs after visibilities are set, so it can restyle the
            // visible views.
            setCityTextViewVisibility();
            if (!mIsRound) {
                prepareSquareActiveView();
            } else {
                prepareRoundActiveView();
            }
        } else {
            // Ambient background: the radar picture when radar may show on the dimmed screen,
            // using the low-bit copy on low-bit screens; otherwise no picture.
            if (mTapLockView != null) {
                if (hasTapLockView()) {
                    mTapLockView.setVisibility(View.GONE);
                }
            }

            if (hasRadarBitmap()) {
                if (canShowRadarInDimmedScreen()) {
                    setBackgroundImageVisibility(View.VISIBLE);
                    // Without a low-bit copy, the full-color radar is used even on low-bit
                    // screens.
                    if (mRadarLowBitBitmap != null) {
                        setBackgroundImage(!mIsSetLowBitAmbient ? mRadarBitmap : mRadarLowBitBitmap);
                    } else {
                        setBackgroundImage(mRadarBitmap);
                    }
                } else {
                    setBackgroundImageVisibility(View.GONE);
                }
            } else {
                setBackgroundImageVisibility(View.GONE);
            }
            setCityTextViewVisibility();
            // When ambient reuses the active layout, the active prepare hook is used.
            if (!mIsRound) {
                if (mCanUseSameActiveModeInAmbientMode) {
                    prepareSquareActiveView();
                } else {
                    prepareSquareAmbientView();
                }
            } else {
                if (mCanUseSameActiveModeInAmbientMode) {
                    prepareRoundActiveView();
                } else {
                    prepareRoundAmbientView();
                }
            }
        }

        // Data flags are cleared here, so the next call sends data again only if a callback marks
        // it dirty.
        mIsLocationDataDirty = false;
        mIsWeatherDataDirty = false;
        mIsFitnessDataDirty = false;

        needToInvalidate();
    }

    /**
     * Lighter version of the background step of setImageResources, run when a new engine
     * background or radar arrives. In interactive mode it shows the engine background when one
     * exists, unless both image modes are flagged; in ambient mode it chooses the radar picture or
     * none by the same rules.
     */
    protected void setBackgroundImageResources() {
        if (mIsInInteractiveMode) {
            if (!mIsWeatherBackgroundMode && hasBackgroundBitmap()) {
                setBackgroundImageVisibility(View.VISIBLE);
                setBackgroundImage(mBackgroundBitmap);
            } else {
                if (!mIsPhotoBackgroundMode && hasBackgroundBitmap()) {
                    setBackgroundImageVisibility(View.VISIBLE);
                    setBackgroundImage(mBackgroundBitmap);
                }
            }
        } else {
            if (hasRadarBitmap()) {
                if (canShowRadarInDimmedScreen()) {
                    setBackgroundImageVisibility(View.VISIBLE);

                    if (mRadarLowBitBitmap != null) {
                        setBackgroundImage(!mIsSetLowBitAmbient ? mRadarBitmap :
                                mRadarLowBitBitmap);
                    } else {
                        setBackgroundImage(mRadarBitmap);
                    }
                } else {
                    setBackgroundImageVisibility(View.GONE);
                }
            } else {
                setBackgroundImageVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing until both the text view and radar data exist.
     */
    private void setRadarDataTimestamp() {
        if (mRadarDataTimestampTextView != null && mRadarData != null) {
            int timestamp = mRadarData.getTimestamp();

            // Radar data younger than 5 minutes shows no timestamp
            if (timestamp >= 5) {
                mRadarDataTimestampTextView.setText(setRadarDataTimestampText(timestamp));
            } else {
                mRadarDataTimestampTextView.setText("");
            }
        }
    }

    /**
     * Turns an age in minutes into a localized plural: under 60 as minutes, under 1440 as rounded
     * hours, otherwise as rounded days. 90 minutes gives 2 hours, since 1.5 rounds up, and 2000
     * minutes gives 1 day.
     */
    protected String setRadarDataTimestampText(int timestamp) {
        String displayTimestamp;

        Resources res = getResources();

        if (timestamp < 60) {
            displayTimestamp = res.getQuantityString(R.plurals.radar_timestamp_minute, timestamp,
                    timestamp);
        } else if (timestamp < 1440) {
            // Rounded to whole hours: 90 minutes is 1.5 and becomes 2.
            int div_timestamp = Math.round((float) timestamp / 60);

            displayTimestamp = res.getQuantityString(R.plurals.radar_timestamp_hour,
                    div_timestamp, div_timestamp);
        } else {
            int div_timestamp = Math.round((float) timestamp / 1440);

            displayTimestamp = res.getQuantityString(R.plurals.radar_timestamp_day, div_timestamp,
                    div_timestamp);
        }

        return displayTimestamp;
    }

    protected void setWatchFaceMessage(final String message) {
        setWatchFaceMessage(message, false);
    }

    protected void showPleaseWaitMessage() {
        setWatchFaceMessage(getString(R.string.create_started));
    }

    /**
     * Clears the message only if it is still the please-wait text, so another message shown
     * meanwhile stays.
     */
    protected void hidePleaseWaitMessage() {
        mIsForceToShowPleaseWaitMessage = false;

        if (mWatchfaceMessageTextView != null &&
                mWatchfaceMessageTextView.getText().equals(getString(R.string.create_started))) {
            setWatchFaceMessage(null);
        }
    }

    /**
     * A null message hides and empties the view; other text is visible only in interactive mode.
     * Any pending auto-hide is cancelled first, so an older timer cannot clear this message; with
     * autoHide, the message clears itself after 3 seconds.
     */
    protected void setWatchFaceMessage(final String message, boolean autoHide) {
        if (mWatchfaceMessageTextView != null) {
            if (message == null) {
                mWatchfaceMessageTextView.setVisibility(View.GONE);
                mWatchfaceMessageTextView.setText("");
            } else {
                mWatchfaceMessageTextView.setVisibility((mIsInInteractiveMode) ? View.VISIBLE :
                        View.GONE);
                mWatchfaceMessageTextView.setText(message);
            }

            needToInvalidate();

            // removeCallbacksAndMessages(null) clears every pending runnable on this handler.
            mAutoHideMessageHandler.removeCallbacksAndMessages(null);

            if (autoHide) {
                mAutoHideMessageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWatchFaceMessage(null);
                    }
                }, 3000L);
            }
        }
    }

    protected boolean hasBackgroundBitmap() {
        return mBackgroundBitmap != null;
    }

    protected boolean hasRadarBitmap() {
        return mRadarBitmap != null;
    }

    protected boolean hasRadarLine() {
        return mRadarLineImageView != null;
    }

    /**
     * Starts a fresh endless linear turn from the current angle to 360° further, one turn per 6000
     * ms (60° per second), redrawing on every frame. An older animator is cancelled and stripped
     * of listeners first, so two never run together.
     */
    protected void startRadarAnimation() {
        if (hasRadarLine()) {
            if (mSettings.canSaveBatteryLife() || mSettings.canUseCustomAnimatedRadar()) {
                return;
            }

            if (mRotateRadarLineAnimation != null) {
                mRotateRadarLineAnimation.cancel();
                mRotateRadarLineAnimation.removeAllUpdateListeners();
                mRotateRadarLineAnimation.removeAllListeners();
            }

            // Starting from the current rotation keeps the line from jumping when the animation
            // restarts.
            mRotateRadarLineAnimation = ValueAnimator.ofFloat(mRadarLineImageView.getRotation(),
                    mRadarLineImageView.getRotation() + 360.0F);
            mRotateRadarLineAnimation.setDuration(6000L);
            mRotateRadarLineAnimation.setRepeatCount(ValueAnimator.INFINITE);
            mRotateRadarLineAnimation.setInterpolator(new LinearInterpolator());
            mRotateRadarLineAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mRadarLineImageView.setRotation((Float) valueAnimator.getAnimatedValue());

                    needToInvalidate();
                }
            });
            mRotateRadarLineAnimation.start();

            mRadarLineImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses rather than ends the animator and removes its update listener; the next start
     * replaces it.
     */
    private void stopRadarAnimation() {
        if (hasRadarLine()) {
            if (mRotateRadarLineAnimation != null) {
                mRotateRadarLineAnimation.removeAllUpdateListeners();
                mRotateRadarLineAnimation.pause();
            }

            mRadarLineImageView.setVisibility(View.GONE);

            needToInvalidate();
        }
    }

    protected boolean hasWindIndicator() {
        return mWindIndicatorImageView != null;
    }

    /**
     * Picks the indicator bitmap by type, then turns it to the direction. With battery saving or
     * the custom animated radar it jumps there at once; otherwise it animates from the current
     * angle after a 500 ms delay, over 1000 ms with overshoot. The animator interpolates
     * numerically, so going from 350° to 10° turns back through 340°.
     */
    protected void startWindAnimation(float windDirection, float windStrength, int windSpeedKmph) {
        if (hasWindIndicator()) {
            if (mWindAnimation != null) {
                mWindAnimation.cancel();
                mWindAnimation.removeAllUpdateListeners();
                mWindAnimation.removeAllListeners();
            }

            if (mSettings.isWindIndicatorType_WindArrow()) {
                mWindIndicatorImageView.setImageBitmap(getWindStrengthBitmap(windStrength));
            } else if (mSettings.isWindIndicatorType_WindBar()) {
                mWindIndicatorImageView.setImageBitmap(getWindSpeedBarbsIcon(windSpeedKmph,
                        WIND_BAR_ICON_SIZE));
            }

            if (mSettings.canSaveBatteryLife() || mSettings.canUseCustomAnimatedRadar()) {
                mWindIndicatorImageView.setRotation(windDirection);

                if (isActiveModeInAmbientMode()) {
                    mWindIndicatorImageView.setVisibility(View.VISIBLE);
                } else {
                    mWindIndicatorImageView.setVisibility((mIsInInteractiveMode) ?
                            View.VISIBLE :
                            View.GONE);
                }

                needToInvalidate();
            } else {
                // No animator is created when the indicator already points at the target.
                if (mWindIndicatorImageView.getRotation() != windDirection) {
                    mWindAnimation = ValueAnimator.ofFloat(mWindIndicatorImageView.getRotation(),
                            windDirection);
                    mWindAnimation.setStartDelay(500L);
                    mWindAnimation.setDuration(1000L);
                    mWindAnimation.setInterpolator(new OvershootInterpolator());
                    mWindAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            mWindIndicatorImageView.setRotation((Float) valueAnimator
                                    .getAnimatedValue());

                            needToInvalidate();
                        }
                    });
                    mWindAnimation.start();
                }
            }
        }
    }

    /**
     * The resource name is built from the indicator style, for example wind_indicator_0_white for
     * the default style.
     */
    private Bitmap getWindStrengthBitmap(float windStrength) {
        int resId = getResources().getIdentifier(
                "wind_indicator_0_" + getWindIndicatorStyle(),
                "drawable",
                getContext().getPackageName()
        );

        return VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), resId);
    }

    /**
     * Style suffix and color hooks for faces that need a different indicator; the base uses white.
     */
    protected String getWindIndicatorStyle() {
        return "white";
    }

    protected int getWindIndicatorColor() {
        return Color.WHITE;
    }

    /**
     * Round faces show the hourly forecast in the active state by default.
     */
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        return mIsRound;
    }

    /**
     * Measures a view and lays it out at (0,0); position is set separately with setX and setY.
     * Sizes are dp, except the two layout-param sentinels: WRAP_CONTENT lets the view choose
     * (UNSPECIFIED), and MATCH_PARENT uses the face size minus the view's margins. 40 dp at
     * density 2 measures exactly 80 px.
     */
    protected void setViewSize(View view, int widthDp, int heightDp) {
        if (view != null) {
            int widthMeasureSpec;
            int heightMeasureSpec;

            // WRAP_CONTENT is checked first, then MATCH_PARENT; anything else is a dp size.
            if (widthDp == LayoutParams.WRAP_CONTENT) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            } else if (widthDp == LayoutParams.MATCH_PARENT) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth - getMarginLeft(view)
                        - getMarginRight(view), View.MeasureSpec.EXACTLY);
            } else {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(toPxFromDp(widthDp),
                        View.MeasureSpec.EXACTLY);
            }

            if (heightDp == LayoutParams.WRAP_CONTENT) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            } else if (heightDp == LayoutParams.MATCH_PARENT) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeight - getMarginTop(view) -
                        getMarginBottom(view), View.MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(toPxFromDp(heightDp),
                        View.MeasureSpec.EXACTLY);
            }

            view.measure(widthMeasureSpec, heightMeasureSpec);
            // Layout at (0,0) keeps left and top at zero, so setX and setY alone position the
            // view.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    /**
     * Measures the chart view and also tells it its size directly.
     */
    protected void setHourlyWeatherViewSizePx(HourlyWeatherView hourlyWeatherView, int widthPx,
                                              int heightPx) {
        setViewSizePx(hourlyWeatherView, widthPx, heightPx);

        hourlyWeatherView.setSize(widthPx, heightPx);
    }

    /**
     * Pixel version of setViewSize, with the same sentinel handling.
     */
    protected void setViewSizePx(View view, int widthPx, int heightPx) {
        if (view != null) {
            int widthMeasureSpec;
            int heightMeasureSpec;

            if (widthPx == LayoutParams.WRAP_CONTENT) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
            } else if (widthPx == LayoutParams.MATCH_PARENT) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth - getMarginLeft(view)
                        - getMarginRight(view), View.MeasureSpec.EXACTLY);
            } else {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthPx,
                        View.MeasureSpec.EXACTLY);
            }

            if (heightPx == LayoutParams.WRAP_CONTENT) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
            } else if (heightPx == LayoutParams.MATCH_PARENT) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeight - getMarginTop(view)
                        - getMarginBottom(view), View.MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightPx,
                        View.MeasureSpec.EXACTLY);
            }

            view.measure(widthMeasureSpec, heightMeasureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    /**
     * Every view is laid out at (0,0), so setX and setY live in its translation and getMatrix
     * carries position, rotation and scale. setMatrix replaces the canvas transform for this draw,
     * and restore() brings back the previous one. Invisible views are skipped.
     */
    protected void drawViewOnCanvas(View view, Canvas canvas) {
        if (view.getVisibility() == View.VISIBLE) {
            canvas.save();
            // The canvas matrix is replaced, not concatenated.
            canvas.setMatrix(view.getMatrix());

            view.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Fallback color when no stored colors exist; subclasses override it.
     */
    protected int getBackgroundColor() {
        return Color.MAGENTA;
    }

    /**
     * RelativeLayout parameters are used only to hold margins; the margin helpers cast to this
     * type.
     */
    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    /* Sets the padding for a view expressed in DP */
    protected void setPadding(View view, int leftDp, int topDp, int rightDp, int bottomDp) {
        // Padding arguments are dp, converted with toPxFromDp.
        view.setPadding(
                toPxFromDp(leftDp),
                toPxFromDp(topDp),
                toPxFromDp(rightDp),
                toPxFromDp(bottomDp));
    }

    /* Sets margins for a view expressed in DP */
    protected void setMargin(View view, int leftDp, int topDp, int rightDp, int bottomDp) {
        // All margin values are dp, converted to pixels; a view without parameters gets default
        // ones first.
        setMarginLeft(view, leftDp);
        setMarginRight(view, rightDp);
        setMarginTop(view, topDp);
        setMarginBottom(view, bottomDp);
    }

    /* Sets top margin for a view expressed in DP */
    protected void setMarginTop(View view, int topMarginDp) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();

        if (params == null) {
            params = createDefaultLayoutParams();
        }

        params.topMargin = toPxFromDp(topMarginDp);

        view.setLayoutParams(params);
    }

    /* Sets bottom margin for a view expressed in DP */
    protected void setMarginBottom(View view, int bottomMarginDp) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();

        if (params == null) {
            params = createDefaultLayoutParams();
        }

        params.bottomMargin = toPxFromDp(bottomMarginDp);

        view.setLayoutParams(params);
    }

    /* Sets left margin for a view expressed in DP */
    protected void setMarginLeft(View view, int leftMarginDp) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();

        if (params == null) {
            params = createDefaultLayoutParams();
        }

        params.leftMargin = toPxFromDp(leftMarginDp);

        view.setLayoutParams(params);
    }

    /* Sets right margin for a view expressed in DP */
    protected void setMarginRight(View view, int rightMarginDp) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();

        if (params == null) {
            params = createDefaultLayoutParams();
        }

        params.rightMargin = toPxFromDp(rightMarginDp);

        view.setLayoutParams(params);
    }

    /* Gets top margin for a view expressed in PX */
    protected int getMarginTop(View view) {
        // Margin getters return pixels, and 0 for a view without parameters.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        return (params != null) ? params.topMargin : 0;
    }

    /* Gets bottom margin for a view expressed in PX */
    protected int getMarginBottom(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        return (params != null) ? params.bottomMargin : 0;
    }

    /* Gets left margin for a view expressed in PX */
    protected int getMarginLeft(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        return (params != null) ? params.leftMargin : 0;
    }

    /* Gets right margin for a view expressed in PX */
    protected int getMarginRight(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        return (params != null) ? params.rightMargin : 0;
    }

    protected boolean isViewVisible(View view) {
        return (view.getVisibility() == View.VISIBLE);
    }

    /* Gets the actual width of a view in PX */
    protected int getViewWidth(View view) {
        // Measured width times horizontal scale: 100 px at scale 0.5 counts as 50 px.
        int width = view.getMeasuredWidth();
        int scaledWidth = (int) (width * view.getScaleX());

        return scaledWidth;
    }

    /* Gets the actual height of a view in PX */
    protected int getViewHeight(View view) {
        // For a TextView without font padding, the font's bottom metric is taken off, so alignment
        // uses the text body rather than the space below it: a 60 px measure with bottom 8 gives
        // 52.
        int height;

        if (view instanceof TextView && !((TextView) view).getIncludeFontPadding()) {
            TextView textView = (TextView) view;
            Paint paint = textView.getPaint();
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

            height = (int) (view.getMeasuredHeight() * view.getScaleY()) - metrics.bottom;
        } else {
            height = (int) (view.getMeasuredHeight() * view.getScaleY());
        }

        return height;
    }

    /**
     * The align helpers read measured sizes, so setViewSize or setViewSizePx must run first.
     */
    protected void alignParentTop(View view) {
        setY(view, getMarginTop(view));
    }

    /**
     * Places the bottom edge above the margin and the inset: face 320, inset 30 and a view 40 high
     * give y 250.
     */
    protected void alignParentBottom(View view) {
        setY(view, mHeight - getMarginBottom(view) - getViewHeight(view) - mInsetBottom);
    }

    protected void alignParentLeft(View view) {
        view.setX(getMarginLeft(view));
    }

    protected void alignParentRight(View view) {
        view.setX(mWidth - getMarginRight(view) - getViewWidth(view));
    }

    protected void alignVerticalOnPositionY(View view, int positionY) {
        setY(view, positionY - (getViewHeight(view) >> 1));
    }

    /**
     * (320 - 100) shifted right once gives x 110.
     */
    protected void alignCenterHorizontal(View view) {
        view.setX(Math.round((mWidth - getViewWidth(view)) >> 1));
    }

    protected void alignCenterVertical(View view) {
        setY(view, (mHeight - getViewHeight(view)) >> 1);
    }

    /**
     * Centers view vertically on viewToAlign's center line.
     */
    protected void alignCenterVertical(View view, View viewToAlign) {
        setY(view, viewToAlign.getY() + (getViewHeight(viewToAlign) >> 1) - (getViewHeight(view)
                >> 1));
    }

    protected void alignCenterInParent(View view) {
        view.setX((mWidth - getViewWidth(view)) >> 1);
        setY(view, (mHeight - getViewHeight(view)) >> 1);
    }

    /* Align a view above a parent view */
    protected void alignAbove(View view, View parentView) {
        // The view's bottom margin becomes the gap above parentView.
        setY(view, parentView.getY() - getMarginBottom(view) - getViewHeight(view));
    }

    /* Move a view's Y position by a displacement defined in DP units */
    protected void offsetYBy(View view, int offsetDp) {
        setY(view, view.getY() + toPxFromDp(offsetDp));
    }

    /* Move a view's X position by a displacement defined in DP units */
    protected void offsetXBy(View view, int offsetDp) {
        view.setX(view.getX() + toPxFromDp(offsetDp));
    }

    /* Align a view below a parent view */
    protected void alignBelow(View view, View parentView) {
        // The view's top margin becomes the gap below parentView.
        setY(view, parentView.getY() + getViewHeight(parentView) + getMarginTop(view));
    }

    /* Align a view's top with another view's top */
    protected void alignTop(View view, View viewToAlign) {
        // Uses getY, which adds the font offset of unpadded TextViews.
        setY(view, getY(viewToAlign) + getMarginTop(view));
    }

    /* Align a view's bottom with another view's bottom */
    protected void alignBottom(View view, View viewToAlign) {
        setY(view, getY(viewToAlign) + getViewHeight(viewToAlign) - getViewHeight(view) -
                getMarginBottom(view));
    }

    /* Align a view's left edge with another view's left edge */
    protected void alignLeft(View view, View viewToAlign) {
        view.setX(viewToAlign.getX() + getMarginLeft(view));
    }

    /* Align a view's right edge with another view's right edge */
    protected void alignRight(View view, View viewToAlign) {
        view.setX(viewToAlign.getX() + getViewWidth(viewToAlign) - getViewWidth(view) -
                getMarginRight(view));
    }

    /* Align a view on the left side of another view */
    protected void alignToLeftOf(View view, View parentView) {
        view.setX(parentView.getX() - getViewWidth(view) - getMarginRight(view));
    }

    /* Align a view on the right side of another view */
    protected void alignToRightOf(View view, View parentView) {
        view.setX(parentView.getX() + getViewWidth(parentView) + getMarginLeft(view));
    }

    /* Gets the distance between two views in the horizontal axis in PX */
    protected float distanceBetweenViewsInX(View firstView, View secondView) {
        // Gap between facing edges; negative when the views overlap.
        float distanceBetweenViews;

        if (firstView.getX() < secondView.getX()) {
            distanceBetweenViews = secondView.getX() - (firstView.getX() + getViewWidth(firstView));
        } else {
            distanceBetweenViews = firstView.getX() - (secondView.getX() +
                    getViewWidth(secondView));
        }

        return distanceBetweenViews;
    }

    /* Gets the distance between two views in the vertical axis in PX */
    protected float distanceBetweenViewsInY(View firstView, View secondView) {
        // Vertical gap; when the first view is above and is a TextView, its bottom margin is added
        // to its extent.
        float distanceBetweenViews;

        if (firstView.getY() < secondView.getY()) {
            if (firstView instanceof TextView) {
                TextView textView = (TextView) firstView;
                distanceBetweenViews = secondView.getY() - (textView.getY() +
                        getViewHeight(textView) + getMarginBottom(textView));
            } else {
                distanceBetweenViews = secondView.getY() - (firstView.getY() +
                        getViewHeight(firstView));
            }
        } else {
            distanceBetweenViews = firstView.getY() - (secondView.getY() +
                    getViewHeight(secondView));
        }

        return distanceBetweenViews;
    }

    /* Gets the distance between a view and an X coord. */
    protected float distanceBetweenViewInX(View view, float x) {
        // Distance from the view's nearer edge to the coordinate.
        float distance;

        if (view.getX() < x) {
            distance = x - (view.getX() + getViewWidth(view));
        } else {
            distance = view.getX() - x;
        }

        return distance;
    }

    /* Gets the distance between a view and a Y coord. */
    protected float distanceBetweenViewInY(View view, float y) {
        float distance;

        if (view.getY() < y) {
            distance = y - (view.getY() + getViewHeight(view));
        } else {
            distance = view.getY() - y;
        }

        return distance;
    }

    /* Lays out the visible views in a row; unless left aligned, the row is centered on x */
    protected void alignContainer(float x, float y, View[] containerChildViews, int verticalAlign,
                                  int horizontalAlign) {
        // Places visible views side by side from x. Unless horizontalAlign is Gravity.LEFT, x is
        // treated as the center: widths 40 and 60 px with 4 px margins on both sides of the first
        // give a total of 108, so a center of 160 starts the row at 106. Null or hidden views take
        // no space. Each view is then aligned to y by its center, top or bottom.
        int maxChildViews = containerChildViews.length;

        if (horizontalAlign != Gravity.LEFT) {
            int totalWidth = 0;

            for (int i = 0; i < maxChildViews; i++) {
                View view = containerChildViews[i];

                if (view != null && view.getVisibility() == View.VISIBLE) {
                    totalWidth += getViewWidth(view) + getMarginLeft(view) + getMarginRight(view);
                }
            }

            // Half the total width is taken off so the row centers on x.
            x = x - (totalWidth >> 1);
        }

        for (int i = 0; i < maxChildViews; i++) {
            View view = containerChildViews[i];

            if (view != null && view.getVisibility() == View.VISIBLE) {
                x = x + getMarginLeft(view);
                view.setX(x);
                x = x + getViewWidth(view) + getMarginRight(view);

                // CENTER_VERTICAL uses y as the row's middle, TOP as its top and BOTTOM as its
                // bottom; other values leave y alone.
                if (verticalAlign == Gravity.CENTER_VERTICAL) {
                    setY(view, y - getViewHeight(view) * 0.5F);
                } else if (verticalAlign == Gravity.TOP) {
                    setY(view, y);
                } else if (verticalAlign == Gravity.BOTTOM) {
                    setY(view, y - getViewHeight(view));
                }
            }
        }
    }

    /**
     * Like alignContainer, but always centered on x and placed yOffsetDp below view; every child
     * must be non-null, and hidden children still take space.
     */
    protected void alignContainerBelow(View view, float x, int yOffsetDp, View[] containerChildViews,
                                       int verticalAlign) {
        int maxChildViews = containerChildViews.length;
        int totalWidth = 0;

        for (int i = 0; i < maxChildViews; i++) {
            View childView = containerChildViews[i];
            totalWidth += getViewWidth(childView) + getMarginLeft(childView) + getMarginRight
                    (childView);
        }

        x = x - (totalWidth >> 1);
        // The row's y is the bottom of view plus its bottom margin and the extra dp offset.
        float y = view.getY() + getViewHeight(view) + getMarginBottom(view) +
                toPxFromDp(yOffsetDp);

        for (int i = 0; i < maxChildViews; i++) {
            View childView = containerChildViews[i];

            x = x + getMarginLeft(childView);
            childView.setX(x);
            x = x + getViewWidth(childView) + getMarginRight(childView);

            if (verticalAlign == Gravity.CENTER_VERTICAL) {
                setY(childView, y - (getViewHeight(childView) >> 1));
            } else if (verticalAlign == Gravity.TOP) {
                setY(childView, y);
            } else if (verticalAlign == Gravity.BOTTOM) {
                setY(childView, y - getViewHeight(childView));
            }
        }
    }

    /**
     * The pixel size is converted to sp and set as sp, which comes back to about the same pixels:
     * 28 px at scale 2 becomes 14 sp, drawn as 28 px.
     */
    protected TextView createSingleLineTextView(Typeface typeface, int textSizeDp, int color) {
        TextView textView = new TextView(getContext());
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        // setTextSize in sp turns the converted value back into pixels with the same scaled
        // density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, toSpFromPx(textSizeDp));
        textView.setTextColor(color);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(createDefaultLayoutParams());
        setMargin(textView, 0, 0, 0, 0);

        return textView;
    }

    /**
     * The pixel size is applied directly; includeFontPadding decides whether setY and getY apply
     * the font offset.
     */
    protected TextView createSingleLineTextView(Typeface typeface, float textSizePx, int color,
                                                boolean includeFontPadding) {
        TextView textView = new TextView(getContext());
        textView.setIncludeFontPadding(includeFontPadding);
        textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textView.setTextColor(color);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(createDefaultLayoutParams());
        setMargin(textView, 0, 0, 0, 0);

        return textView;
    }

    /**
     * These set sizes in sp, dp and px respectively, so the same number gives different pixel
     * sizes on dense screens.
     */
    protected void setTextSizeInSP(TextView textView, int textSizeSpInPx) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSpInPx);
    }

    protected void setTextSizeInDIP(TextView textView, int textSizeDipInPx) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDipInPx);
    }

    protected void setTextSizeInPX(TextView textView, float textSizePxInPx) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePxInPx);
    }

    /**
     * Shifts the text by the font's top metric plus the text size, so the glyphs rather than the
     * padded box sit at yInPx; with top -30 and size 28 the view goes 2 px above yInPx.
     */
    protected void setTextViewPositionInPX(TextView textView, float xInPx, float yInPx) {
        Paint paint = textView.getPaint();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

        textView.setX(xInPx);
        textView.setY(metrics.top + textView.getTextSize() + yInPx);
    }

    /**
     * Only unpadded TextViews get the font offset on y; other views are placed as given.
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
     * Rounds to whole pixels. Unpadded TextViews are shifted by text size plus the font's top
     * metric, the same offset that setTextViewPositionInPX uses.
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
     * Reports an unpadded TextView's y with the absolute font offset added.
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
     * The dp coordinates are cut to whole dp before conversion, so 10.7 dp counts as 10.
     */
    protected void setTextViewPositionInDP(TextView textView, float x, float y) {
        Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
        textView.setX(toPxFromDp((int) x));
        textView.setY(toPxFromDp((int) y) + ( textView.getTextSize() + fontMetrics.top ));
    }

    /**
     * Multi-line variants have no line limit; the int version converts pixels through sp, like
     * createSingleLineTextView.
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
     * Pivot at the top-left corner, so rotation and scaling turn around that corner instead of the
     * center; FIT_XY stretches the image to the measured size.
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
     * The padding numbers go to the nine-patch as pixels, not dp.
     */
    protected void createDigitalClockBackgroundDrawable(int left, int top, int right, int bottom) {
        mDigitalClockBackgroundDrawable = createNinePatchDrawable(R.drawable.round_shape, left, top, right, bottom);
    }

    /**
     * Filtering and dithering on the layer paint smooth scaled icons.
     */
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
     * The text views built by these create methods have no font padding, so placing them goes
     * through the setY and getY offsets.
     */
    protected void createWeatherTemperatureTextView(Typeface typeface, int textSizePX, int textColor) {
        mWeatherTemperatureTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mWeatherTemperatureTextView);
    }

    /**
     * Hidden until setImageResources decides the fitness view should show.
     */
    protected void createFitnessView() {
        mFitnessView = new FitnessView(getContext());
        mFitnessView.setVisibility(View.GONE);
        mFitnessView.setOnViewNeedToInvalidateListener(this);
        addView(mFitnessView);
    }

    /**
     * The view starts with the stored lock state and stays hidden until setImageResources shows
     * it.
     */
    protected void createTapLockView() {
        mTapLockView = new TapLockView(getContext());
        mTapLockView.setVisibility(View.GONE);
        mTapLockView.setState(mIsTapLocked);
        this.addView(mTapLockView);
        setMargin(mTapLockView, 4, 4, 4, 4);
    }

    protected void createStationIdTextView() {
        mStationIdTextView = createSingleLineTextView(RobotoFontFamily.createRobotoLight(), default_ambient_screen_weather_station_name_text_size, Color.WHITE, false);
        mStationIdTextView.setVisibility(View.GONE);
        addView(mStationIdTextView);
    }

    /**
     * The view joins the draw list here but is not keyed for lookup; addComplicationView must be
     * called to give it an id.
     */
    protected ComplicationView createComplicationView() {
        ComplicationView mComplicationView = new ComplicationView(getContext());
        setDefaultComplicationViewStyleAndSize(mComplicationView);
        mComplicationView.setOnViewNeedToInvalidateListener(this);
        this.addView(mComplicationView);
        return mComplicationView;
    }

    /**
     * Defaults in dp: 14 for titles, 12 for text and ranged values, 20 for icons, 40 for small
     * images and 2 for the range stroke.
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
            // Large images are sized to the whole face.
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

    protected void createWindSpeedTextView(Typeface typeface, int textSizePX, int textColor) {
        mWindSpeedTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mWindSpeedTextView);
    }

    protected void createPressureTextView(Typeface typeface, int textSizePX, int textColor) {
        mPressureTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mPressureTextView);
    }

    protected void createDigitalClockTextView(Typeface typeface, int textSizePX, int textColor) {
        mDigitalClockTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mDigitalClockTextView);
    }

    protected void createDigitalClockAMPMTextView(Typeface typeface, int textSizePX, int textColor) {
        mDigitalClockAMPMTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mDigitalClockAMPMTextView);
    }

    protected void createCurrentDateTextView(Typeface typeface, int textSizePX, int textColor) {
        mCurrentDateTextView = createSingleLineTextView(typeface, textSizePX, textColor, false);
        addView(mCurrentDateTextView);
    }

    /**
     * Ambient row contents, left to right, for alignContainer: temperature, icon, date. The two
     * shorter variants leave out the weather or the date.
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

    /**
     * Message box with a nine-patch background, 16 dp margins, 5 px nine-patch padding and 5 dp
     * view padding; the text size is 20 px.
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
     * Returns null when the resource cannot be decoded or is not a nine-patch.
     */
    protected NinePatchDrawable createNinePatchDrawable(int res, int left, int top, int right, int bottom) {
        NinePatchDrawable result = null;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            // isNinePatchChunk is false for the null chunk that a plain bitmap returns.
            if (NinePatch.isNinePatchChunk(chunk)) {
                Rect padding = new Rect(left, top, right, bottom);
                result = new NinePatchDrawable(getResources(), bitmap, chunk, padding, null);
            }
        }
        return result;
    }

    /**
     * 0xE0FFFFFF is white with alpha 224 of 255.
     */
    protected void createCityTextView() {
        mCityTextView = createSingleLineTextView(createRobotoLightTypeface(), 28, 0xE0FFFFFF, false);
        mCityTextView.setGravity(Gravity.CENTER);
        mCityTextView.setVisibility(View.GONE);
        addView(mCityTextView);
        setMargin(mCityTextView, 16, 0, 16, 0);
    }

    /**
     * Built only when the device has a heart rate sensor, so callers must check
     * hasHeartRateMonitorView. Animation is turned off when WearSettings reports one particular
     * device model with a 320 px wide face and a 30 px inset. The maximum heart rate comes from
     * settings, or a computed default before settings arrive.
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
     * Measures the heart rate view at its own preferred size.
     */
    protected void setHeartRateMonitorViewSize() {
        if (hasHeartRateMonitorView()) {
            setViewSize(mHeartRateMonitorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Starts with the current-location icon; mMyLocationDrawable must already exist, so create()
     * must have run.
     */
    protected void createCityInAmbientTextView() {
        mCityInAmbientTextView = createSingleLineTextView(createRobotoLightTypeface(), default_ambient_screen_current_location_text_size,  Color.WHITE, false);
        mCityInAmbientTextView.setGravity(Gravity.CENTER_VERTICAL);
        mCityInAmbientTextView.setCompoundDrawablesWithIntrinsicBounds(mMyLocationDrawable, null , null, null);
        mCityInAmbientTextView.setCompoundDrawablePadding(PADDING_2_DP);
        mCityInAmbientTextView.setVisibility(View.GONE);
        addView(mCityInAmbientTextView);
    }

    protected void createRadarDataTimestampTextView() {
        NinePatchDrawable drawable = createNinePatchDrawable(R.drawable.hotword_protection, 5, 5, 5, 5);
        mRadarDataTimestampTextView = createSingleLineTextView(createRobotoLightTypeface(), 20, Color.WHITE, false);
        mRadarDataTimestampTextView.setGravity(Gravity.CENTER);
        mRadarDataTimestampTextView.setBackground(drawable);
        mRadarDataTimestampTextView.setVisibility(View.GONE);
        setPadding(mRadarDataTimestampTextView, 5, 5, 5, 5);
        addView(mRadarDataTimestampTextView);
    }

    /**
     * Places the radar frame by the gravity combination; any other value leaves it where it was.
     * The view must be measured first.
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
     * Top places the text 58 dp down; bottom places it 29 dp up, or just above a notification
     * card; center uses no margins. It is always centered horizontally, so other gravity values
     * only recenter it.
     */
    protected void setRadarDataTimestampGravity(int gravity) {
        if (mRadarDataTimestampTextView != null) {
            if(Gravity.TOP == gravity){
                // Margins are set before aligning because the align helpers read them.
                setMarginTop(mRadarDataTimestampTextView, 58);
                setMarginBottom(mRadarDataTimestampTextView, 0);
                alignParentTop(mRadarDataTimestampTextView);

            }else if (Gravity.CENTER == gravity) {
                setMarginTop(mRadarDataTimestampTextView, 0);
                setMarginBottom(mRadarDataTimestampTextView, 0);
                alignCenterVertical(mRadarDataTimestampTextView);

            }else if(Gravity.BOTTOM == gravity){
                if (!hasPeekCard()) {
                    setMarginTop(mRadarDataTimestampTextView, 0);
                    setMarginBottom(mRadarDataTimestampTextView, 29);
                    alignParentBottom(mRadarDataTimestampTextView);

                } else {
                    setMarginTop(mRadarDataTimestampTextView, 0);
                    setMarginBottom(mRadarDataTimestampTextView, 0);
                    alignParentBottom(mRadarDataTimestampTextView);
                    // With a card shown, the text moves up by the card height plus 4 dp.
                    mRadarDataTimestampTextView.setY(mRadarDataTimestampTextView.getY() - mPeekCardPosition.height() - toPxFromDp( 4));
                }
            }
            alignCenterHorizontal(mRadarDataTimestampTextView);
        }
    }

    /**
     * Any previous battery view is removed from the draw list and destroyed first, so repeated
     * calls replace rather than stack views.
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
     * Hidden until setImageResources enables it.
     */
    protected void createAnimatedRadarFrameView(float scale, @ColorInt int tintColor) {
        mAnimatedRadarFrameView = new AnimatedRadarFrameView(getContext(), scale, tintColor);
        mAnimatedRadarFrameView.setOnViewNeedToInvalidateListener(this);
        mAnimatedRadarFrameView.setVisibility(View.GONE);
        addView(mAnimatedRadarFrameView);
    }

    /**
     * Chart views use the chart sizes read in create().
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

    /**
     * Created once; later calls only change the image.
     */
    protected void createRadarLineImageView(int radarLineResId) {

        if (mRadarLineImageView == null) {

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mRadarLineImageView = new ImageView(getContext());
            mRadarLineImageView.setLayerPaint(paint);
            mRadarLineImageView.setImageResource(radarLineResId);
            mRadarLineImageView.setAdjustViewBounds(false);
            mRadarLineImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mRadarLineImageView.setVisibility(View.GONE);
            mRadarLineImageView.setLayoutParams(createDefaultLayoutParams());
            addView(mRadarLineImageView);
        } else {
            mRadarLineImageView.setImageResource(radarLineResId);
        }
    }

    /**
     * Returns a hidden hand view with a bitmap scaled to the face height; unlike the other
     * builders it does not add the view to the draw list.
     */
    protected ImageView createAnalogClockImageView(int analogClockResId) {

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
     * The hand bitmap is scaled to the face height; the view is created once, and later calls only
     * swap the bitmap.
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

    /**
     * Ambient hands are created on demand by onUpdateWatchFaceSettings when analog ambient is
     * chosen.
     */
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

    protected NinePatchDrawable getDigitalClockBackgroundDrawable() {
        return mDigitalClockBackgroundDrawable;
    }

    protected AnimatedRadarFrameView getAnimatedRadarFrameView() {
        return mAnimatedRadarFrameView;
    }

    protected ImageView getRadarLineImageView() {
        return mRadarLineImageView;
    }

    /**
     * These getters return null when the layout never built the view; hit tests and layouts call
     * them.
     */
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

    protected boolean hasWeatherIconImageView() {
        return mWeatherIconImageView != null;
    }

    protected boolean hasWindDirIconImageView() {
        return mWindDirIconImageView != null;
    }

    protected Paint createBitmapPaintWithFilter() {

        Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        return bitmapPaint;
    }

    protected Paint createPaintWithAntiAlias() {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        return paint;
    }

    /**
     * No duplicate check: a view added twice is drawn twice.
     */
    protected void addView(View child) {

        mViews.add(child);
    }

    /**
     * Removes the first occurrence without destroying the view.
     */
    protected void removeView(View view) {

        if (mViews.contains(view)) {
            mViews.remove(view);
        }
    }

    /**
     * Typeface factories delegate to RobotoFontFamily.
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
     * Styles the shared views for the default round ambient screen: white light text at the
     * ambient sizes, anti-aliasing by screen type, and the ambient row chosen from the weather and
     * date settings. When neither is shown, the previous row stays. Temperature, clock, date,
     * icon, ambient city and both battery views must exist.
     */
    protected void prepareDefaultRoundAmbientView() {

        boolean canUseDigitalClockOnAmbientMode = mSettings.canUseDigitalClockOnAmbientMode();
        boolean canShowCurrentWeatherOnAmbient = mSettings.canShowCurrentWeatherOnAmbient();
        boolean canShowCurrentDateOnAmbient = mSettings.canShowCurrentDateOnAmbient();

        if (hasHeartRateMonitorView()) {

            // With the digital clock the heart rate sits 10 dp from the left edge; with analog
            // hands it has no margin.
            if (canUseDigitalClockOnAmbientMode) {

                setMargin(mHeartRateMonitorView, 10, 0, 0, 0);
                mHeartRateMonitorView.setTextAlign("right");
            } else {

                setMargin(mHeartRateMonitorView, 0, 0, 0, 0);
                mHeartRateMonitorView.setTextAlign("right");
            }

            mHeartRateMonitorView.setTextColor(getAmbientTextColor());
        }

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
        weatherTemperatureTextView.setTextColor(Color.WHITE);
        weatherTemperatureTextView.setAlpha(0.9f);
        weatherTemperatureTextView.setVisibility(canShowCurrentWeatherOnAmbient ? View.VISIBLE:View.GONE);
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
        weatherIconImageView.setColorFilter(Color.WHITE);
        weatherIconImageView.setVisibility(canShowCurrentWeatherOnAmbient ? View.VISIBLE:View.GONE);

        getCurrentDateTextView().setVisibility(canShowCurrentDateOnAmbient ? View.VISIBLE:View.GONE);

        setMarginBottom(getAmbientHourlyWeatherView(), 0);
        setMargin(mCityInAmbientTextView, 0, 4, 0, 4);

        setMarginTop(getDigitalClockTextView(), 0);
        setPadding(getDigitalClockTextView(), 0, 0, 0, 0);

        setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
        setMargin(getCurrentDateTextView(), 0, 0, 0, 0);

        getWearBatteryLevelView().setDefaultTypeface();
        getPhoneBatteryLevelView().setDefaultTypeface();
        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);

        setMarginTop(getWearBatteryLevelView(), default_ambient_screen_battery_margin_top);
        setMarginTop(getPhoneBatteryLevelView(), default_ambient_screen_battery_margin_top);

        getDigitalClockTextView().setBackground(null);
        mCityInAmbientTextView.getPaint().setAntiAlias(isTextAntiAliased());

        if (mStationIdTextView != null) {

            mStationIdTextView.setGravity(Gravity.CENTER);
            mStationIdTextView.getPaint().setAntiAlias(isTextAntiAliased());

            int bottomMargin = mHasInsetBottom ? 0:10;
            setMargin(mStationIdTextView, 0, 4, 0, bottomMargin);
        }

        // The fitness view becomes a thin white arc with centered text and no labels or
        // background; the stroke is thicker on one device model reported by WearSettings.
        if (hasFitnessView()) {

            mFitnessView.setTextTypeface(RobotoFontFamily.createRobotoCondensed());
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setCanDrawBackground(false);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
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

    /**
     * Lays out the default round ambient screen. With the digital clock, the clock is placed at
     * its configured y, or when nothing else is shown it is centered in the upper half: face 320
     * and clock 60 give y 50, pushed down by the battery icon size when a battery shows. The
     * weather and date row is centered on the date-weather y plus half the icon size. With analog
     * hands, icon and temperature go left and the date right, all vertically centered.
     */
    protected void layoutDefaultRoundAmbientView(){

        boolean canUseDigitalClockOnAmbientMode = mSettings.canUseDigitalClockOnAmbientMode();

        boolean showStationId = mSettings.canShowWeatherStationId();

        boolean canShowCurrentWeatherOnAmbient = mSettings.canShowCurrentWeatherOnAmbient();

        boolean canShowCurrentDateOnAmbient = mSettings.canShowCurrentDateOnAmbient();

        boolean canShowLocationInAmbientMode = mSettings.canShowLocationInAmbientMode();

        boolean canShowdBatteryLevelOrPhoneBatteryLevel = mSettings.canShowBatteryLevelOnAmbientScreen() || mSettings.canShowPhoneBatteryLevelOnAmbientScreen();


        getCurrentDateTextView().setText(getCurrentDateTextView().getText().toString().toUpperCase());

        setViewSizePx(getWeatherIconImageView(), default_ambient_screen_current_weather_icon_size, default_ambient_screen_current_weather_icon_size);


        setViewSize(getWeatherTemperatureTextView(),WRAP_CONTENT,WRAP_CONTENT);

        setViewSize(getCurrentDateTextView(),WRAP_CONTENT,WRAP_CONTENT);

        setViewSize(getDigitalClockTextView(),MATCH_PARENT,WRAP_CONTENT);


        if (getWearBatteryLevelView() != null)
        {
            setViewSize(getWearBatteryLevelView(),WRAP_CONTENT,WRAP_CONTENT);
        }

        // The fitness arc spans the whole face, centered.
        if (hasFitnessView()){

            setViewSize(mFitnessView,MATCH_PARENT,MATCH_PARENT);

            alignCenterInParent(mFitnessView);
        }

        // With analog hands the heart rate sits above the center by its own height plus 8 dp.
        if (hasHeartRateMonitorView()){

            setHeartRateMonitorViewSize();

            if (canUseDigitalClockOnAmbientMode){

                alignParentLeft(mHeartRateMonitorView);

                alignCenterVertical(mHeartRateMonitorView);
            }
            else {

                alignCenterInParent(mHeartRateMonitorView);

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
                setY(getDigitalClockTextView(), (mHeight * 0.5f - getViewHeight(getDigitalClockTextView())) * 0.5f);
                if (canShowdBatteryLevelOrPhoneBatteryLevel)
                    getDigitalClockTextView().setY(getDigitalClockTextView().getY() + battery_icon_size);
            }



            alignCenterHorizontal(getDigitalClockTextView());

            alignContainer(getCenterX(), Math.round(default_ambient_screen_date_weather_pos_y + default_ambient_screen_current_weather_icon_size * 0.5f),mAmbientLayout,Gravity.CENTER_VERTICAL,LinearLayout.VERTICAL);

            if (mCityInAmbientTextView != null)
            {

                setViewSize(mCityInAmbientTextView,WRAP_CONTENT,WRAP_CONTENT);

                alignCenterHorizontal(mCityInAmbientTextView);

                if (canShowCurrentDateOnAmbient || canShowCurrentWeatherOnAmbient)
                    setY(mCityInAmbientTextView,default_ambient_screen_current_location_pos_y);
                else
                    setY(mCityInAmbientTextView,default_ambient_screen_date_weather_pos_y);
            }


            boolean show2d = false;

            if (mSettings.getAmbientForecastPeriod() != null)
                show2d = mSettings.getAmbientForecastPeriod().equals("2d");


            HourlyWeatherView ambientHourlyWeatherView = getAmbientHourlyWeatherView();

            if (!showStationId){
                if (!mHasInsetBottom){

                    setHourlyWeatherViewSizePx(ambientHourlyWeatherView,show2d ? mWidth - 50 : MATCH_PARENT,(int)(mHeight * default_ambient_screen_chart_height_scale) - iw_hourly_forecast_chart_icon_size - PADDING_14_DP);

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
        else {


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

                setY(mCityInAmbientTextView,default_ambient_screen_date_weather_pos_y - default_ambient_screen_current_hour_pos_y);
            }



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

            getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));

            getPhoneBatteryLevelView().setX(centerX);
        }
    }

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

        currentDateTextView.setVisibility(View.VISIBLE);

        currentDateTextView.setTypeface(createRobotoLightTypeface());

        setTextSizeInPX(currentDateTextView, default_ambient_screen_current_date_text_size);

        currentDateTextView.setTextColor(Color.WHITE);

        currentDateTextView.setAlpha(0.9f);

        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());


        ImageView currentWeatherIcon = getWeatherIconImageView();

        currentWeatherIcon.setVisibility(View.VISIBLE);

        currentWeatherIcon.setAlpha(1.0f);

        currentWeatherIcon.setColorFilter(Color.WHITE);

        currentWeatherIcon.setVisibility(showCurrentWeatherOnAmbientScreen ? View.VISIBLE : View.GONE);


        if (getDigitalClockAMPMTextView() != null)
            getDigitalClockAMPMTextView().setVisibility(View.GONE);

        if (mStationIdTextView != null) {

            mStationIdTextView.setGravity(Gravity.CENTER);

            mStationIdTextView.getPaint().setAntiAlias(isTextAntiAliased());

            setMargin(mStationIdTextView,0,2,0,2);
        }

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

    @Override
    public boolean isPremiumWatchface() {
        return false;
    }

    public boolean isFreeTrialWatchface() {
        return false;
    }

    protected void layoutDefaultSquareAmbientView() {
        boolean useDigital = mSettings.canUseDigitalClockOnAmbientMode();
        boolean canShowStationId = mSettings.canShowWeatherStationId();
        boolean canShowWeather = mSettings.canShowCurrentWeatherOnAmbient();
        boolean canShowDate = mSettings.canShowCurrentDateOnAmbient();
        boolean canShowLocation = mSettings.canShowLocationInAmbientMode();

        boolean canShowAmbOnlyLocation = canShowLocation && !(canShowWeather || canShowDate);
        boolean has_battery_on_ambient = mSettings.canShowBatteryLevelOnAmbientScreen()
                || mSettings.canShowPhoneBatteryLevelOnAmbientScreen();
        getCurrentDateTextView().setText(getCurrentDateTextView().getText().toString().toUpperCase());
        setViewSizePx(getWeatherIconImageView(), default_ambient_screen_current_weather_icon_size,
                default_ambient_screen_current_weather_icon_size);
        setViewSize(getWeatherTemperatureTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getCurrentDateTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (getDigitalClockAMPMTextView() != null) {
            setViewSize(getDigitalClockAMPMTextView(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (hasFitnessView()) {
            setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
            alignParentRight(mFitnessView);
            alignParentTop(mFitnessView);
        }
        if (hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();
            alignParentLeft(mHeartRateMonitorView);
            alignParentTop(mHeartRateMonitorView);
        }

        if (useDigital) {
            if (canShowWeather || canShowDate || canShowAmbOnlyLocation) {
                setY(getDigitalClockTextView(), default_ambient_screen_current_hour_pos_y);
            } else {
                setY(getDigitalClockTextView(),
                        (mHeight * 0.5f - getViewHeight(getDigitalClockTextView())) * 0.5f);
                if (has_battery_on_ambient) {
                    getDigitalClockTextView().setY(getDigitalClockTextView()
                            .getY() + battery_icon_size);
                }
            }
            alignCenterHorizontal(getDigitalClockTextView());

            alignContainer(getCenterX(), Math.round(default_ambient_screen_date_weather_pos_y
                            + default_ambient_screen_current_weather_icon_size * 0.5f),
                    mAmbientLayout, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);

            if (mCityInAmbientTextView != null) {
                setViewSize(mCityInAmbientTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterHorizontal(mCityInAmbientTextView);
                if (canShowDate || canShowWeather) {
                    setY(mCityInAmbientTextView, default_ambient_screen_current_location_pos_y);
                } else {
                    setY(mCityInAmbientTextView, default_ambient_screen_date_weather_pos_y);
                }
            }

            if (mStationIdTextView != null) {
                setViewSize(mStationIdTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterHorizontal(mStationIdTextView);
                alignParentBottom(mStationIdTextView);
            }

            HourlyWeatherView hourlyWeatherView = getAmbientHourlyWeatherView();
            if (!canShowStationId) {
                setHourlyWeatherViewSizePx(hourlyWeatherView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (mHeight * default_ambient_screen_chart_height_scale)
                                - iw_hourly_forecast_chart_icon_size));
                alignParentBottom(hourlyWeatherView);
            } else {
                // The chart is placed above the station id view, so the station id must be placed
                // at the bottom first, as above. It also requires mStationIdTextView to be
                // non-null whenever the station id setting is on.
                setHourlyWeatherViewSizePx(hourlyWeatherView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (mHeight * default_ambient_screen_chart_height_scale) - getViewHeight(mStationIdTextView)
                                - iw_hourly_forecast_chart_icon_size));
                alignAbove(hourlyWeatherView, getStationIdTextView());
            }
        } else {

            setMargin(getWeatherIconImageView(), 8, 0, 0, 0);
            setMargin(getWeatherTemperatureTextView(), 8, 0, 0, 0);
            setMargin(getCurrentDateTextView(), 0, 0, 8, 0);
            alignParentLeft(getWeatherIconImageView());
            alignCenterVertical(getWeatherIconImageView());
            alignToRightOf(getWeatherTemperatureTextView(), getWeatherIconImageView());
            alignCenterVertical(getWeatherTemperatureTextView());
            alignParentRight(getCurrentDateTextView());
            alignCenterVertical(getCurrentDateTextView());

            if (mCityInAmbientTextView != null) {
                setViewSize(mCityInAmbientTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterHorizontal(mCityInAmbientTextView);

                setY(mCityInAmbientTextView, default_ambient_screen_date_weather_pos_y
                        - default_ambient_screen_current_hour_pos_y);
            }

            if (mStationIdTextView != null) {
                setViewSize(mStationIdTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterHorizontal(mStationIdTextView);
                alignParentBottom(mStationIdTextView);
            }

            HourlyWeatherView hourlyWeatherView = getAmbientHourlyWeatherView();
            if (!canShowStationId) {
                setHourlyWeatherViewSizePx(hourlyWeatherView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (mHeight * default_ambient_screen_chart_height_scale)
                                - iw_hourly_forecast_chart_icon_size));
                alignParentBottom(hourlyWeatherView);
            } else {
                setHourlyWeatherViewSizePx(hourlyWeatherView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (mHeight * default_ambient_screen_chart_height_scale) - getViewHeight(mStationIdTextView)
                                - iw_hourly_forecast_chart_icon_size));
                alignAbove(hourlyWeatherView, getStationIdTextView());
            }
        }

        if (!useDigital) {
            if (mAmbientAnalogClockHourImageView != null) {
                setViewSize(mAmbientAnalogClockHourImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterInParent(mAmbientAnalogClockHourImageView);
            }

            if (mAmbientAnalogClockMinuteImageView != null) {
                setViewSize(mAmbientAnalogClockMinuteImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterInParent(mAmbientAnalogClockMinuteImageView);
            }
        }

        setViewSize(getWearBatteryLevelView(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if ((mSettings.canShowBatteryLevelOnAmbientScreen()
                && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen())) {
            alignParentTop(getWearBatteryLevelView());
            alignCenterHorizontal(getWearBatteryLevelView());
        } else if (!mSettings.canShowBatteryLevelOnAmbientScreen()
                && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            alignParentTop(getPhoneBatteryLevelView());
            alignCenterHorizontal(getPhoneBatteryLevelView());
        } else if (mSettings.canShowBatteryLevelOnAmbientScreen()
                && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            alignParentTop(getPhoneBatteryLevelView());
            alignParentTop(getWearBatteryLevelView());

            int centerX = getCenterX();
            getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
            getPhoneBatteryLevelView().setX(centerX);
        }
    }

    protected void setStyleValues(int[] resources) {

    }

    protected void setStyle(int style) {
        mStyle = style;
        mIsWeatherBackgroundMode = (style == 0);
        mIsPhotoBackgroundMode = (style == 1);

        verifyBackgroundMode();
        setPhotoBackgroundMode();
    }

    protected boolean hasStyle() {
        return (mStyle != -1);
    }

    protected Bitmap getScaledBitmapFromResource(int resourceId, int width, int height,
                                                 BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId, options);
        if ((bitmap != null) && (bitmap.getWidth() != width) && (bitmap.getHeight() != height)) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = scaledBitmap;
        }
        return bitmap;
    }

    protected String getIconSet() {
        return "svg_mini_white_";

    }

    protected String getWindIconSet() {
        return "svg_meteogram_";
    }

    protected String getFormattedTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        SimpleDateFormat sdf;
        if (mSettings.canUsePhoneLanguage()) {
            String localeName = mSettings.getPhoneLanguage();
            if (localeName != null) {
                sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H:mm" : "h:mm a",
                        Locale.forLanguageTag(localeName));
            } else {
                sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H:mm" : "h:mm a");
            }
        } else if (mSettings.canUseEnglishLanguage()) {
            sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H:mm" : "h:mm a", Locale.ENGLISH);
        } else {
            sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H:mm" : "h:mm a");
        }

        return sdf.format(calendar.getTime());
    }

    protected String getFormattedHour(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);

        SimpleDateFormat sdf;
        if (mSettings.canUsePhoneLanguage()) {
            String localeName = mSettings.getPhoneLanguage();
            if (localeName != null) {
                sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha",
                        Locale.forLanguageTag(localeName));
            } else {
                sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha");
            }
        } else if (mSettings.canUseEnglishLanguage()) {
            sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha", Locale.ENGLISH);
        } else {
            sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha");
        }

        return sdf.format(calendar.getTime());
    }

    protected void createEmptyBackgroundBitmap() {
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
        mBackgroundBitmap = Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
        setBackgroundImage(mBackgroundBitmap);
    }

    protected void createPremiumWatermarkView() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        mPremiumWatermarImageView = createImageView();

        Bitmap bitmap = getScaledBitmapFromResource(R.drawable.watchface_go_premium_overlay,
                mWidth, mHeight, options);
        mPremiumWatermarImageView.setImageBitmap(bitmap);
        addView(mPremiumWatermarImageView);
    }

    protected void checkPremiumWatchface() {
        if (!isPremiumWatchface()) {
            return;
        }

        if (!mSettings.hasSubscription()) {
            if (isFreeTrialWatchface()) {
                if (WearSettings.isFreeTrialFinished(getName())) {
                    blockPremiumWatchface();
                } else {
                    unblockPremiumWatchface();
                }
            } else {
                blockPremiumWatchface();
            }
        } else {
            unblockPremiumWatchface();
        }
    }

    protected void blockPremiumWatchface() {
        if (mPremiumWatermarImageView != null) {
            mPremiumWatermarImageView.setVisibility(View.VISIBLE);
            needToInvalidate();
        }
        WearNotificationUtils.sendBuySubscriptionNotification(getContext());
    }

    protected void unblockPremiumWatchface() {
        if (mPremiumWatermarImageView != null) {
            mPremiumWatermarImageView.setVisibility(View.GONE);
            needToInvalidate();
        }
        WearNotificationUtils.cancelBuySubscriptionNotification(getContext());
    }

    protected void layoutPremiumWatermark() {
        if (mPremiumWatermarImageView != null) {
            setViewSize(mPremiumWatermarImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            alignCenterInParent(mPremiumWatermarImageView);
        }
    }

    protected boolean canUseAnimatedRadarOnInteractiveScreen() {
        return ((this instanceof WeatherMapWatchFaceCanvasView)
                || (this instanceof WeatherRadarWatchFaceCanvasView));
    }

    protected void onPaletteGenerated(Palette palette) {

    }

    private int getInstalledGooglePlayServicesVersion() {
        int googlePlayServicesVersion = -1;
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            googlePlayServicesVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return googlePlayServicesVersion;
    }

    private int getRequiredGooglePlayServicesVersion() {
        return getResources().getInteger(R.integer.google_play_services_version);
    }

    protected boolean hasFitnessView() {
        return ((mSettings != null) && (mFitnessView != null))
                && mSettings.isFitEnabled();
    }

    protected boolean hasTapLockView() {
        return ((mSettings != null) && (mTapLockView != null))
                && mSettings.canUseTapCommand()
                && mSettings.canShowTapLockIcon();
    }

    protected void updateSettingFromWearable(String name, String value) {
        Context context = getContext();

        // The value is packed as "name=value|<standalone key>=false". For example, name "a" and
        // value "b" give
        // "a=b|mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE=false". The same
        // flag is also sent as a boolean extra.
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append("=");
        builder.append(value);
        builder.append("|");
        builder.append("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE");
        builder.append("=");
        builder.append(String.valueOf(false));

        String serializedSettings = builder.toString();

        Intent intent = new Intent(context, WearWorkerIntentService.class);
        intent.setAction("intent_action_update_settings_from_wearable");
        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_SERIALIZED_SETTINGS", serializedSettings);
        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", false);
        context.stopService(intent);
        context.startService(intent);
    }

    private int getForecastActivityStyle() {
        return ((this instanceof WeatherRadarWatchFaceCanvasView)
                || (this instanceof DailyFitWatchFaceCanvasView)
                || (this instanceof FitGraphWatchFaceCanvasView)
                || (this instanceof LCDWeatherWatchFaceCanvasView)
                || (this instanceof MeteogramWatchFaceCanvasView))
                ? 2
                : ((this instanceof WeatherMapWatchFaceCanvasView)
                || (this instanceof AnalogWeatherWatchFaceCanvasView)
                || (this instanceof BarChartForecastWatchFaceCanvasView))
                ? 3
                : 1;
    }

    private void startHourlyForecastActivity() {
        if (mWeatherModel == null) {
            return;
        }

        Intent forecastIntent = new Intent(getContext(), HourlyForecastActivity.class);
        forecastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        forecastIntent.putExtra("WatchfaceActivity.INTENT_EXTRA_FORECAST_ACTIVITY_BACKGROUND_STYLE",
                getForecastActivityStyle());
        getContext().startActivity(forecastIntent);
    }

    private void startDailyForecastActivity() {
        if (mWeatherModel == null) {
            return;
        }

        Intent forecastIntent = new Intent(getContext(), DailyForecastActivity.class);
        forecastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        forecastIntent.putExtra("WatchfaceActivity.INTENT_EXTRA_FORECAST_ACTIVITY_BACKGROUND_STYLE",
                getForecastActivityStyle());
        getContext().startActivity(forecastIntent);
    }

    private void onHeartRateMeasureNowEvent() {
        startHeartRateMeasuring();
    }

    protected void onHeartRateStopMeasureEvent() {
        stopHeartRateMeasuring();
        stopDelayedHeartRateMeasuring();
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setMeasureCompleteState();
        }

        mSettings.setCustomHeartRateMeasureInterval(0);
        synchronizeSettings();

        insertHeartRateData();
    }

    private void onUpdateHeartRateMeasureIntervalEvent(int measureMode) {
        if (mSettings.getCustomHeartRateMeasureInterval() != measureMode) {
            mSettings.setCustomHeartRateMeasureInterval(measureMode);
            synchronizeSettings();
        }

        mHeartRateMeasureMode = measureMode;
        if ((measureMode == -1)
                || (measureMode == -2)) {
            stopDelayedHeartRateMeasuring();
            startHeartRateContinuousMeasuring();
        } else if (measureMode == 0) {
            stopDelayedHeartRateMeasuring();
            stopHeartRateMeasuring();
            if (hasHeartRateMonitorView()) {
                mHeartRateMonitorView.setMeasureCompleteState();
            }
        } else {
            boolean wasHeartRateMeasuringStarted = mIsHeartRateSportModeMeasuringStarted
                    || mIsHeartRateMeasuringStarted;

            stopHeartRateMeasuring();
            if (hasHeartRateMonitorView()) {
                mHeartRateMonitorView.setMeasureCompleteState();
            }

            if (mCanUseHeartRateMonitor) {
                if (mHeartRateMeasureInterval != (measureMode * TimeUnit.MINUTES.toMillis(1))) {
                    mHeartRateMeasureInterval = measureMode * TimeUnit.MINUTES.toMillis(1);
                    startDelayedHeartRateMeasuring();
                }
            }

            if (!wasHeartRateMeasuringStarted) {
                startHeartRateMeasuring();
            }
        }
    }

    protected boolean isHeartRateMeasuringStarted() {
        return mIsHeartRateSportModeMeasuringStarted || mIsHeartRateMeasuringStarted;
    }

    protected byte[] getHeartMonitorHistory() {
        return (mHeartRateMonitor != null) ? mHeartRateMonitor.getHeartMonitorHistory() : null;
    }

    protected void startDelayedHeartRateMeasuring() {
        if (mHasHeartRateSensor && mCanUseHeartRateMonitor) {
            mHeartRateMeasureHandler.removeMessages(1);
            mHeartRateMeasureHandler.sendEmptyMessageDelayed(1,
                    mHeartRateMeasureInterval);
        }
    }

    protected void stopDelayedHeartRateMeasuring() {
        mHeartRateMeasureHandler.removeMessages(1);
    }

    protected boolean hasHeartRateSensor() {
        boolean hasHeartRateSensor = false;
        // The heart rate sensor is not used on Asus ZenWatch devices
        if (!mIsApplication && !WearSettings.isAnyAsusZenWatch()) {
            try {
                hasHeartRateSensor = SensorUtils.hasSensorHeartRate(getContext());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return hasHeartRateSensor;
    }

    protected void createHeartRateMonitor() {
        if (mHasHeartRateSensor) {
            if (getContext() != null) {
                mHeartRateMonitor = new HeartRateMonitor(getContext());
                mHeartRateMonitor.setHeartRateMonitorListener(this);
                if (mHeartRateMeasureMode == 10) {
                    startHeartRateMeasuring();
                    startDelayedHeartRateMeasuring();
                }
            }
        }
    }

    protected void releaseHeartRateMonitor() {
        if (mHasHeartRateSensor && getContext() != null) {
            stopDelayedHeartRateMeasuring();
            if (mHeartRateMonitor != null) {
                mHeartRateMonitor.release();
            }
            mIsHeartRateMeasuringStarted = false;
            mIsHeartRateSportModeMeasuringStarted = false;
            mHeartRateMonitor = null;
        }
    }

    protected void startHeartRateContinuousMeasuring() {
        if (mHasHeartRateSensor && mCanUseHeartRateMonitor && mHeartRateMonitor != null && !mIsHeartRateSportModeMeasuringStarted) {
            if (!mHeartRateMonitor.hasBodySensorsPermissionGranted()) {
                mHeartRateMonitor.requestBodySensorsPermission();
            } else {
                mIsHeartRateSportModeMeasuringStarted = true;
                mHeartRateMonitor.setMeasureInterval(mSettings.getCustomHeartRateMeasureInterval());
                boolean startResult = mHeartRateMonitor.startHeartRateContinuousMeasuring();
                if (hasHeartRateMonitorView()) {
                    if (startResult) {
                        mHeartRateMonitorView.setMeasureStartedState();
                    } else {
                        mHeartRateMonitorView.setMeasureAbortedState();
                    }
                }
            }
        }
    }

    protected void startHeartRateMeasuring() {
        if (mHasHeartRateSensor && mCanUseHeartRateMonitor && mHeartRateMonitor != null && !mIsHeartRateMeasuringStarted) {
            if (!mHeartRateMonitor.hasBodySensorsPermissionGranted()) {
                mHeartRateMonitor.requestBodySensorsPermission();
            } else {
                mIsHeartRateMeasuringStarted = true;
                mHeartRateMonitor.setMeasureInterval(mSettings.getCustomHeartRateMeasureInterval());
                boolean startResult = mHeartRateMonitor.startHeartRateMeasuring();
                if (hasHeartRateMonitorView()) {
                    if (startResult) {
                        mHeartRateMonitorView.setMeasureStartedState();
                    } else {
                        mHeartRateMonitorView.setMeasureAbortedState();
                    }
                }
            }
        }
    }

    protected boolean isHeartRateMeasuringStoped() {
        return !mHasHeartRateSensor || (!mIsHeartRateMeasuringStarted && !mIsHeartRateSportModeMeasuringStarted);
    }

    protected void stopHeartRateMeasuring() {
        if (mHasHeartRateSensor) {
            mIsHeartRateMeasuringStarted = false;
            mIsHeartRateSportModeMeasuringStarted = false;
            if (mHeartRateMonitor != null) {
                mHeartRateMonitor.stopHeartRateMeasuring();
            }
        }
    }

    @Override
    public void onHeartRateChanged(int value, int accuracy) {
        if (hasHeartRateMonitorView() && mCanUseHeartRateMonitor) {
            mHeartRateMonitorView.setAccuracy(accuracy);
            mHeartRateMonitorView.setValue(value);
        }
    }

    @Override
    public void onHeartRateContinuousMeasureCompleted() {
        onHeartRateStopMeasureEvent();
        insertHeartRateData();
    }

    @Override
    public void onHeartRateMeasureCompleted() {
        stopHeartRateMeasuring();
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setMeasureCompleteState();
        }
        insertHeartRateData();
    }

    @Override
    public void onHeartRateMeasureAborted() {
        stopHeartRateMeasuring();
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setMeasureAbortedState();
        }
        insertHeartRateData();
    }

    private void insertHeartRateData() {
        if (mSettings != null && mSettings.canInsertHeartRateData()) {
            byte[] heartRateData = getHeartMonitorHistory();
            if (heartRateData != null && heartRateData.length > 0) {
                Context context = getContext();
                Intent intent = new Intent(context, WearWorkerIntentService.class);
                intent.setAction("INTENT_ACTION_INSERT_HEART_RATE_DATA");
                intent.putExtra("INTENT_EXTRA_HEART_RATE_DATA", heartRateData);
                context.startService(intent);
            }
        }
    }

    protected boolean isActiveModeInAmbientMode() {
        return mCanUseSameActiveModeInAmbientMode && mIsInAmbientMode;
    }

    protected boolean hasRadarInAmbientScreen() {
        return mSettings != null ? mSettings.canShowRadarInDimmedScreen() : false;
    }

    protected boolean canShowRadarInDimmedScreen() {
        boolean result = false;
        if (mSettings != null) {
            result = mSettings.canShowRadarInDimmedScreen();
            if (result) {
                String radarType = mSettings.getRadarType();
                if (radarType != null && !radarType.equals("radar_rain")) {
                    result = false;
                }
            }
        }
        return result;
    }

    protected int getAmbientTextColor() {
        final int result;
        if (mIsSetLowBitAmbient) {
            result = -6710887;
        } else if (hasRadarInAmbientScreen()) {
            result = -3355444;
        } else {
            result = -8421505;
        }
        return result;
    }

    protected boolean isWeatherForecastVisible() {
        boolean result = true;
        if (isActiveModeInAmbientMode()) {
            result = mSettings.canShowForecastOnAmbient();
        }
        return result;
    }

    protected boolean isCurrentWeatherVisible() {
        boolean result = true;
        if (isActiveModeInAmbientMode()) {
            result = mSettings.canShowCurrentWeatherOnAmbient();
        }
        return result;
    }

    protected boolean isCurrentDateVisible() {
        boolean result = true;
        if (isActiveModeInAmbientMode()) {
            result = mSettings.canShowCurrentDateOnAmbient();
        }
        return result;
    }

    protected boolean isLocationVisible() {
        boolean result = true;
        if (isActiveModeInAmbientMode()) {
            result = mSettings.canShowLocationInAmbientMode();
        }
        return result;
    }

    protected boolean isFitVisible() {
        boolean result;
        if (!isActiveModeInAmbientMode()) {
            result = hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen();
        } else {
            result = hasFitnessView() && mSettings.canShowGoogleFitOnAmbientScreen();
        }
        return result;
    }

    protected void setCityTextViewVisibility() {
        if (mCityTextView != null) {
            if (mCityTextView.getText().length() > 0) {
                if (isActiveModeInAmbientMode()) {
                    mCityTextView.setVisibility(isLocationVisible() ? View.VISIBLE : View.GONE);
                } else {
                    mCityTextView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                }
            } else {
                mCityTextView.setVisibility(View.GONE);
            }
        }
    }

    protected boolean isTextAntiAliased() {
        return !mIsInAmbientMode || !mIsSetLowBitAmbient;
    }

    protected void unlockTapLock() {
        if (mTapLockView != null && mTapLockView.isLocked()) {
            mTapLockView.setUnlocked();
            mIsTapLocked = mTapLockView.isLocked();
            WearSettings.setIsTapCommandLocked(mIsTapLocked);
            needToInvalidate();
        }
    }

    protected Bitmap getWindSpeedBarbsIcon(int windSpeedKnts, int imageSize) {
        final int iconRes;
        if (windSpeedKnts < 5) {
            iconRes = R.drawable.ic_wind_calm;
        } else if (windSpeedKnts >= 5 && windSpeedKnts < 10) {
            iconRes = R.drawable.ic_wind_knots_5;
        } else if (windSpeedKnts >= 10 && windSpeedKnts < 15) {
            iconRes = R.drawable.ic_wind_knots_10;
        } else if (windSpeedKnts >= 15 && windSpeedKnts < 20) {
            iconRes = R.drawable.ic_wind_knots_15;
        } else if (windSpeedKnts >= 20 && windSpeedKnts < 25) {
            iconRes = R.drawable.ic_wind_knots_20;
        } else if (windSpeedKnts >= 25 && windSpeedKnts < 30) {
            iconRes = R.drawable.ic_wind_knots_25;
        } else if (windSpeedKnts >= 30 && windSpeedKnts < 35) {
            iconRes = R.drawable.ic_wind_knots_30;
        } else if (windSpeedKnts >= 35 && windSpeedKnts < 40) {
            iconRes = R.drawable.ic_wind_knots_35;
        } else if (windSpeedKnts >= 40 && windSpeedKnts < 45) {
            iconRes = R.drawable.ic_wind_knots_40;
        } else if (windSpeedKnts >= 45 && windSpeedKnts < 50) {
            iconRes = R.drawable.ic_wind_knots_45;
        } else if (windSpeedKnts >= 50 && windSpeedKnts < 55) {
            iconRes = R.drawable.ic_wind_knots_50;
        } else if (windSpeedKnts >= 55 && windSpeedKnts < 60) {
            iconRes = R.drawable.ic_wind_knots_55;
        } else if (windSpeedKnts >= 60 && windSpeedKnts < 65) {
            iconRes = R.drawable.ic_wind_knots_60;
        } else {
            iconRes = R.drawable.ic_wind_knots_65;
        }

        Bitmap result = Bitmap.createBitmap(imageSize, imageSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(result);

        Bitmap srcBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), iconRes, imageSize, imageSize);
        canvasResult.drawBitmap(srcBitmap, 0, 0, null);
        srcBitmap.recycle();
        canvasResult.setBitmap(null);

        return result;
    }

    /**
     * Returns the complication ids for the specific watchface
     *
     * @return int[] - containing complication ids
     */
    @Override
    public int[] getComplicationsIds() {
        return new int[0];
    }

    /**
     * Returns the complication supported types for the specific watchface
     *
     * @return int[][] - containing supported types per complication
     */
    public int[][] getComplicationSupportedTypes() {
        return new int[0][0];
    }

    /**
     * Stores the updated complication data and redraws the complication
     *
     * @param complicationId    Complication id
     * @param complicationData  Complication data object
     */
    @Override
    public void onComplicationDataUpdate(int complicationId, ComplicationData complicationData) {
        mComplicationDataSparseArray.put(complicationId, complicationData);
        drawComplication(System.currentTimeMillis(), complicationId);
        needToInvalidate();
        needToLayout();
    }

    protected ComplicationView getComplicationViewById(final int id) {
        return mComplicationViewSparseArray.get(id);
    }

    protected void addComplicationView(ComplicationView view) {
        mComplicationViewSparseArray.put(mComplicationViewIndex++, view);
    }

    /**
     * Drawing complications
     *
     * @param currentTimeMillis    Current time in milliseconds
     * @param complicationId       Complication id
     */
    protected void drawComplication(long currentTimeMillis, int complicationId) {
        final ComplicationData complicationData = mComplicationDataSparseArray.get(complicationId);
        final ComplicationView complicationView = mComplicationViewSparseArray.get(complicationId);
        if ((complicationView != null) && (complicationData != null)) {
            if (isComplicationActiveConfiguredNotEmpty(complicationData, currentTimeMillis)) {
                complicationView.setComplicationData(complicationData, currentTimeMillis);
            } else if (complicationData.getType() == ComplicationData.TYPE_NOT_CONFIGURED
                    || complicationData.getType() == ComplicationData.TYPE_EMPTY) {
                complicationView.setComplicationData(null, currentTimeMillis);
            }
        }
    }

    protected void setComplicationsTintColor(int color) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                complicationView.setComplicationTintColor(color);
            }
        }
    }

    protected void setComplicationsAccentColor(int color) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                complicationView.setComplicationAccentColor(color);
            }
        }
    }

    protected void setComplicationsOnAmbientModeChanged(final boolean isInAmbientMode) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                complicationView.onAmbientModeChanged(isInAmbientMode);
            }
        }
    }

    protected void setComplicationsAntiAlias(boolean isAntiAlias) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                complicationView.setAntiAlias(isAntiAlias);
            }
        }
    }

    protected void setComplicationsVisibility(int visibility) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                complicationView.setVisibility(visibility);
            }
        }
    }

    protected void setComplicationsVisibility(int visibility, int complicationType) {
        for (int i = 0, size = mComplicationViewSparseArray.size(); i < size; i++) {
            ComplicationView complicationView = mComplicationViewSparseArray.get(i);
            if (complicationView != null) {
                if (complicationView.getComplicationType() == complicationType) {
                    complicationView.setVisibility(visibility);
                }
            }
        }
    }

    protected ComplicationView setComplicationSize(int id) {
        ComplicationView view = getComplicationViewById(id);
        if (view != null) {
            setViewSize(view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (view.isTypeLargeImage()) {
                alignCenterInParent(view);
            }
        }
        return view;
    }

    protected boolean isComplicationActiveConfiguredNotEmpty(ComplicationData complicationData, long currentTimeMillis) {
        return complicationData != null
                && complicationData.isActiveAt(currentTimeMillis)
                && complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED
                && complicationData.getType() != ComplicationData.TYPE_EMPTY;
    }

    /*
    * Determines if tap inside a complication area or returns -1.
    * */
    public int getTappedComplicationId(int x, int y) {
        int complicationId;
        ComplicationData complicationData;
        ComplicationView view;
        long currentTimeMillis = System.currentTimeMillis();
        for (int comp : getComplicationsIds()) {
            complicationId = comp;
            complicationData = mComplicationDataSparseArray.get(complicationId);
            if (isComplicationActiveConfiguredNotEmpty(complicationData, currentTimeMillis)) {
                view = mComplicationViewSparseArray.get(complicationId);
                Rect tapRect = getTapRect(x, y);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    int plus = 4;
                    Rect viewRect = getViewRect(view, plus, plus, plus, plus);
                    if (viewRect.contains(tapRect)) {
                        return complicationId;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Called when a complication has been tapped. Sends the complication's tap action,
     * or asks for the complication permission when it is missing.
     *
     * @param complicationId The ID of the complication that was tapped.
     */
    protected void onComplicationTap(int complicationId) {
        ComplicationData complicationData = mComplicationDataSparseArray.get(complicationId);
        if (complicationData != null) {
            if (complicationData.getTapAction() != null) {
                try {
                    complicationData.getTapAction().send();
                } catch (PendingIntent.CanceledException e) {
                }
                needToInvalidate();
            } else if (complicationData.getType() == ComplicationData.TYPE_NO_PERMISSION) {
                Context context = getContext();
                Intent complicationHelperIntent = ComplicationHelperActivity.createPermissionRequestHelperIntent(context,
                        new ComponentName(context, getWatchFaceServiceClass()));
                context.startActivity(complicationHelperIntent);
            }
        }
    }

    private Class<?> getWatchFaceServiceClass() {
        Class<?> mWatchFaceServiceClass = null;
        if (this instanceof AnalogWeatherWatchFaceCanvasView) {
            mWatchFaceServiceClass = AnalogWeatherWatchFaceService.class;
        } else if (this instanceof BarChartForecastWatchFaceCanvasView) {
            mWatchFaceServiceClass = BarChartForecastWatchFaceService.class;
        } else if (this instanceof ClassicWatchFaceCanvasView) {
            mWatchFaceServiceClass = ClassicWatchFaceService.class;
        } else if (this instanceof DailyFitWatchFaceCanvasView) {
            mWatchFaceServiceClass = DailyFitWatchFaceService.class;
        } else if (this instanceof DigitalWatchFaceCanvasView) {
            mWatchFaceServiceClass = DigitalWatchFaceService.class;
        } else if (this instanceof FitGraphWatchFaceCanvasView) {
            mWatchFaceServiceClass = FitGraphWatchFaceService.class;
        } else if (this instanceof HourlyForecastWatchFaceCanvasView) {
            mWatchFaceServiceClass = HourlyForecastWatchFaceService.class;
        } else if (this instanceof InstaWeatherWatchFaceCanvasView) {
            mWatchFaceServiceClass = InstaWeatherWatchFaceService.class;
        } else if (this instanceof LCDWeatherWatchFaceCanvasView) {
            mWatchFaceServiceClass = LCDWeatherWatchFaceService.class;
        } else if (this instanceof MeteogramWatchFaceCanvasView) {
            mWatchFaceServiceClass = MeteogramWatchFaceService.class;
        } else if (this instanceof WeatherForecastWatchFaceCanvasView) {
            mWatchFaceServiceClass = WeatherForecastWatchFaceService.class;
        } else if (this instanceof WeatherMapWatchFaceCanvasView) {
            mWatchFaceServiceClass = WeatherMapWatchFaceService.class;
        } else if (this instanceof WeatherRadarWatchFaceCanvasView) {
            mWatchFaceServiceClass = WeatherRadarWatchFaceService.class;
        }
        return mWatchFaceServiceClass;
    }

    protected abstract void layoutRoundActiveView();

    protected abstract void layoutRoundAmbientView();

    protected abstract void layoutSquareActiveView();

    protected abstract void layoutSquareAmbientView();

    protected abstract void prepareRoundActiveView();

    protected abstract void prepareRoundAmbientView();

    protected abstract void prepareSquareActiveView();

    protected abstract void prepareSquareAmbientView();
}
