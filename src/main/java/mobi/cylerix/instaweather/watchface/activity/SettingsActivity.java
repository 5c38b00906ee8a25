/*
 * Builds the settings menu for a watch face, or for the standalone app when no face is identified,
 * and sends each tapped item on to a detail screen. onCreate works out which face is being
 * configured, from an explicit name extra or from the watch face component extra, and records any
 * incoming key/data pair in a map shared by every instance. getDataProvider then assembles the
 * list items for that face, followed by location, fitness and general items that depend on the
 * loaded settings. Taps reach onItemClick through a gesture detector attached to the list, which
 * starts SubSettingsActivity, or the complication chooser for the classic face's complications,
 * and then finishes this screen. onDestroy sends the user back to LauncherActivity when a
 * standalone session is closed without any item being tapped.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.DefaultOffsettingHelper;
import android.support.wearable.view.WearableRecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.SettingsListAdapter;
import mobi.cylerix.instaweather.watchface.common.data.CustomGoalVO;
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.data.ComplicationItemData;
import mobi.cylerix.instaweather.watchface.data.SettingsItemData;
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
import mobi.cylerix.instaweather.watchface.view.ClassicWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.HourlyForecastWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.InstaWeatherWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WeatherForecastWatchFaceCanvasView;

/**
 * Doubles as the list's item touch listener so that raw touch events can be fed to a gesture
 * detector; the RecyclerView callbacks only observe events and never consume them.
 */
public class SettingsActivity extends WearableActivity implements RecyclerView.OnItemTouchListener{

    /**
     * Intent extra naming the settings key; the same key travels out to SubSettingsActivity and,
     * when it arrives back together with INTENT_EXTRA_DATA, onCreate stores the pair in mSettings.
     */
    public static final String INTENT_EXTRA_KEY = "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_KEY";
    /**
     * Intent extra holding the chosen value for INTENT_EXTRA_KEY; onCreate records it only when
     * both extras are present.
     */
    public static final String INTENT_EXTRA_DATA = "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_DATA";
    /**
     * Extra carrying the tapped item's label to the detail screen.
     */
    public static final String INTENT_EXTRA_LABEL = "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_LABEL";
    /**
     * Extra carrying the display strings of the tapped item's choices, index-aligned with
     * INTENT_EXTRA_ENTRY_VALUES.
     */
    public static final String INTENT_EXTRA_ENTRIES = "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_ENTRIES";
    /**
     * Extra carrying the stored values of the tapped item's choices, one per entry at the same
     * index.
     */
    public static final String INTENT_EXTRA_ENTRY_VALUES = "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_ENTRY_VALUES";
    /**
     * Extra carrying the tapped item's per-entry image resource ids, also index-aligned with the
     * entries.
     */
    public static final String INTENT_EXTRA_IMAGE_RESOURCES = "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IMAGE_RESOURCES";
    /**
     * Extra key declared alongside the others; this activity neither reads nor writes it.
     */
    public static final String INTENT_EXTRA_SERIALIZED_SETTINGS = "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_SERIALIZED_SETTINGS";
    /**
     * Extra flag read in onCreate and forwarded to the detail screen; it is also used as a key
     * inside mSettings so the standalone state is part of the recorded settings.
     */
    public static final String INTENT_EXTRA_IS_FROM_STANDALONE = "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE";
    /**
     * Extra flag forwarded unchanged to the detail screen; it defaults to true when absent.
     */
    public static final String INTENT_EXTRA_CAN_RETURN_TO_MAIN_MENU = "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_CAN_RETURN_TO_MAIN_MENU";
    /**
     * Extra carrying the serialized complication data of an item, added only when that item has
     * complication data.
     */
    public static final String INTENT_EXTRA_COMPLICATIONS = "mobi.cylerix.instaweather.watchface.INTENT_EXTRA_COMPLICATIONS";

    /**
     * Static flag reset to false in onDestroy; nothing else in this class reads it.
     */
    private static boolean sIsFromStandAloneSet = false;

    /**
     * Static, so it is shared by every instance and survives from one launch of this screen to the
     * next while the process is alive; each launch adds or replaces entries instead of starting
     * empty.
     */
    private static HashMap<String, String> mSettings = new HashMap<String, String>();

    /**
     * Set as soon as any list item is tapped; onDestroy checks it so that tapping an item does not
     * also relaunch the launcher.
     */
    private boolean mIsClicked = false;
    /**
     * True when this screen was opened by the standalone app and not from a watch face's
     * configuration; it decides whether the face picker item is shown and whether closing returns
     * to the launcher.
     */
    private boolean mIsFromStandalone = false;
    /**
     * Only passed through to the detail screen; true unless the intent says otherwise.
     */
    private boolean mCanReturnToMainMenu = true;
    /**
     * Name of the watch face being configured; it selects the face-specific items in
     * getDataProvider and can be null, in which case the default branch is used.
     */
    private String mWatchFaceName;
    private WearableRecyclerView mListView;
    private SettingsListAdapter mAdapter;

    /**
     * Turns the raw touch stream from the list into single-tap events; see onInterceptTouchEvent.
     */
    private GestureDetectorCompat mGestureDetector;

    /**
     * Order matters here: the watch face name and standalone flag must be settled before
     * getDataProvider runs, because the list content depends on both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // Keeps the watch screen awake while the menu is open, but only for a limited time.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The Handler is created on the UI thread and so posts back to it; 5 * 60 * 1000L is
        // 300000 ms, so the keep-awake flag is cleared five minutes after creation even if the
        // screen is still open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }, 5 * 60 * 1000L);

        Intent intent = getIntent();

        // key and data arrive together when returning from a detail screen; either may be null on
        // a first launch.
        String key = intent.getStringExtra(INTENT_EXTRA_KEY);
        String data = intent.getStringExtra(INTENT_EXTRA_DATA);
        // Defaults to false, but the block below can override it when no explicit watch face name
        // is supplied.
        mIsFromStandalone = intent.getBooleanExtra(INTENT_EXTRA_IS_FROM_STANDALONE, false);
        mCanReturnToMainMenu = intent.getBooleanExtra(INTENT_EXTRA_CAN_RETURN_TO_MAIN_MENU, true);
        // The name extra uses a literal key rather than one of this class's constants, so both
        // sides must spell it the same way.
        mWatchFaceName = intent.getStringExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME");

        // Without an explicit name, the standalone state is derived from the presence of a watch
        // face component: a component means the system opened this as a face configuration screen,
        // and its absence means the app was opened on its own.
        if (mWatchFaceName == null) {
            ComponentName watchfaceComponent = intent.getParcelableExtra("android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT");

            if (watchfaceComponent != null) {
                // Returns null when the component's class name matches none of the known services,
                // which leads getDataProvider into its default branch.
                mWatchFaceName = getWatchFaceNameFromComponent(watchfaceComponent);
                mIsFromStandalone = false;
            } else {
                mIsFromStandalone = true;
            }
        }

        // Clears the previous launch's flag before storing the current one, so the shared map
        // always reflects the latest launch.
        if (mSettings.containsKey(INTENT_EXTRA_IS_FROM_STANDALONE)) {
            mSettings.remove(INTENT_EXTRA_IS_FROM_STANDALONE);
        }

        // Stored as the text "true" or "false".
        mSettings.put(INTENT_EXTRA_IS_FROM_STANDALONE, String.valueOf(mIsFromStandalone));

        // A pair is recorded only when both key and data exist; a key alone, or data alone, leaves
        // the map untouched.
        if (key != null && data != null) {
            // Replaces any earlier value for the same key, so the map keeps exactly one value per
            // settings key.
            if (mSettings.containsKey(key)) {
                mSettings.remove(key);
            }

            mSettings.put(key, data);
        }

        // The application context is used so the detector does not keep a reference to this
        // activity.
        mGestureDetector = new GestureDetectorCompat(getApplicationContext(), new SimpleGestureListener());

        mAdapter = new SettingsListAdapter();
        // The full item list is built once at creation time; later changes to the loaded settings
        // are not reflected until the screen is recreated.
        mAdapter.setDataProvider(getDataProvider());

        mListView = (WearableRecyclerView) findViewById(R.id.settings_list);
        mListView.setAdapter(mAdapter);
        // Enables circular scrolling by rotary-style gestures on round screens, and centers the
        // first and last items so they can be brought to the middle.
        mListView.setCircularScrollingGestureEnabled(true);
        mListView.setOffsettingHelper(new DefaultOffsettingHelper());
        mListView.setCenterEdgeItems(true);
        // Registers this activity as the item touch listener; onDestroy removes it again.
        mListView.addOnItemTouchListener(this);
    }

    /**
     * Maps a watch face service component to the face name string used throughout this class by
     * checking whether the component's short class name contains each service's simple class name.
     * The branches are tried in order and the first match wins, so a name that contained two of
     * the simple names would resolve to the earlier one. Example: a component whose short class
     * name ends in LCDWeatherWatchFaceService fails the first five checks and returns
     * "LCDWeatherWatchface". Null is returned for a null component or for no match.
     */
    private String getWatchFaceNameFromComponent(ComponentName watchfaceComponent) {
        if (watchfaceComponent != null) {
            // getShortClassName drops the package prefix when the class lives in the component's
            // own package, so contains is used instead of equals to tolerate a leading dot or a
            // different package.
            String watchFaceComponentName = watchfaceComponent.getShortClassName();

            if (watchFaceComponentName.contains(HourlyForecastWatchFaceService.class.getSimpleName())) {
                return "HourlyForecastWatchface";
            } else if (watchFaceComponentName.contains(WeatherForecastWatchFaceService.class.getSimpleName())) {
                return "WeatherForecastWatchface";
            } else if (watchFaceComponentName.contains(WeatherMapWatchFaceService.class.getSimpleName())) {
                return "WeatherMapWatchface";
            } else if (watchFaceComponentName.contains(WeatherRadarWatchFaceService.class.getSimpleName())) {
                return "WeatherRadarWatchface";
            } else if (watchFaceComponentName.contains(BarChartForecastWatchFaceService.class.getSimpleName())) {
                return "BarChartForecastWatchface";
            } else if (watchFaceComponentName.contains(LCDWeatherWatchFaceService.class.getSimpleName())) {
                return "LCDWeatherWatchface";
            } else if (watchFaceComponentName.contains(AnalogWeatherWatchFaceService.class.getSimpleName())) {
                return "AnalogWeatherWatchface";
            } else if (watchFaceComponentName.contains(MeteogramWatchFaceService.class.getSimpleName())) {
                return "MeteogramWatchface";
            } else if (watchFaceComponentName.contains(DailyFitWatchFaceService.class.getSimpleName())) {
                return "DailyFitWatchface";
            } else if (watchFaceComponentName.contains(FitGraphWatchFaceService.class.getSimpleName()))  {
                return "FitGraphWatchface";
            } else if (watchFaceComponentName.contains(InstaWeatherWatchFaceService.class.getSimpleName()))  {
                return "InstaWeatherWatchface";
            } else if (watchFaceComponentName.contains(DigitalWatchFaceService.class.getSimpleName())) {
                return "DigitalWatchface";
            } else if (watchFaceComponentName.contains(ClassicWatchFaceService.class.getSimpleName())) {
                return "ClassicWatchface";
            }
        }

        return null;
    }

    /**
     * Builds the menu items in a fixed order: the standalone face picker, classic complications,
     * one face-specific section chosen by mWatchFaceName, custom locations, fitness items, and
     * then the five general items every screen gets. Each item carries a label, a key, display
     * entries, entry values and per-entry image resources, all three arrays aligned by index.
     */
    private SettingsItemData[] getDataProvider() {
        // Loaded once per build; every check below guards against a null result, which simply
        // hides the subscription, location and fitness items.
        SettingsVO settings = WearSettings.loadSettings();

        ArrayList<SettingsItemData> data = new ArrayList<SettingsItemData>();

        // The face picker only makes sense in the standalone app, where no particular face is
        // already chosen.
        if (mIsFromStandalone) {
            // Ten faces are listed with display names, stored values and preview drawables in the
            // same order; adding a face means adding an element at the same position in all three
            // arrays.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface), -1,
                    "setStandAloneAppWatchface", new String[]{
                            getString(R.string.weather_radar_watchface),
                            getString(R.string.weather_map_watchface),
                            getString(R.string.hourly_forecast_watchface),
                            getString(R.string.weather_forecast_watchface),
                            getString(R.string.bar_chart_forecast_watchface),
                            getString(R.string.lcd_weather_watchface),
                            getString(R.string.analog_weather_watchface),
                            getString(R.string.meteogram_watchface),
                            getString(R.string.daily_fit_watchface),
                            getString(R.string.fit_graph_watchface)},
                    new String[]{
                            getString(R.string.standalone_app_entry_value_WeatherRadarWatchfaceActivity),
                            getString(R.string.standalone_app_entry_value_WeatherMapWatchfaceActivity),
                            getString(R.string.standalone_app_entry_value_HourlyForecastWatchfaceActivity),
                            getString(R.string.standalone_app_entry_value_WeatherForecastWatchfaceActivity),
                            getString(R.string.standalone_app_entry_value_BarChartForecastWatchfaceActivity),
                            getString(R.string.standalone_app_entry_value_LCDWeatherWatchfaceActivity),
                            getString(R.string.standalone_app_entry_value_AnalogWeatherWatchfaceActivity),
                            getString(R.string.standalone_app_entry_value_MeteogramWatchfaceActivity),
                            getString(R.string.standalone_app_entry_value_DailyFitWatchfaceActivity),
                            getString(R.string.standalone_app_entry_value_FitGraphWatchfaceActivity)
                    }, new int[]{
                    R.drawable.weather_radar_list_view,
                    R.drawable.weather_map_list_view,
                    R.drawable.hourly_forecast_list_view,
                    R.drawable.weather_forecast_list_view,
                    R.drawable.bar_chart_forecast_list_view,
                    R.drawable.lcd_weather_list_view,
                    R.drawable.analog_weather_list_view,
                    R.drawable.meteogram_list_view,
                    R.drawable.daily_fit_list_view,
                    R.drawable.fit_graph_list_view
            }, null));
        }

        /**
         * Complications.
         */

        if (mWatchFaceName != null && mWatchFaceName.equals("ClassicWatchface")) {
            // The classic face gets a complications item in addition to its color item further
            // down; its four entries use the values "0" to "3".
            SettingsItemData complications = new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface_complications), -1,
                    "setComplications", new String[]{
                    "Left",
                    "Right",
                    "Bottom Left",
                    "Bottom Right"
            }, new String[]{
                    "0",
                    "1",
                    "2",
                    "3"
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1
            }, null);

            // The ids and their supported types come from the canvas view as parallel arrays, so
            // index i of one belongs to index i of the other.
            int[] complicationIds = ClassicWatchFaceCanvasView.getStaticComplicationsIds();
            int[][] complicationSupportedTypes = ClassicWatchFaceCanvasView.getStaticComplicationSupportedTypes();
            int complicationsCount = complicationIds.length;
            ComplicationItemData[] complicationItemDatas = new ComplicationItemData[complicationsCount];

            // Each ComplicationItemData ties one complication id and its allowed types to the
            // classic service's class name.
            for(int i = 0; i < complicationsCount; ++i) {
                complicationItemDatas[i] = new ComplicationItemData(
                        ClassicWatchFaceService.class.getName(),
                        complicationIds[i],
                        complicationSupportedTypes[i]);
            }

            // The attached complication data is what onItemClick later checks and serializes into
            // INTENT_EXTRA_COMPLICATIONS.
            complications.setComplications(complicationItemDatas);

            data.add(complications);
        }

        /**
         * Watchfaces.
         */

        if (mWatchFaceName != null && mWatchFaceName.equals("WeatherForecastWatchface")) {
            // The entry values are taken from the canvas view's BACKGROUND_COLORS, so the stored
            // value of each of the 17 choices is defined there and must stay aligned with these
            // labels and the color resources array.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface_color), -1,
                    "updateBackgroundColor", new String[]{
                    getString(R.string.pref_blue),
                    getString(R.string.pref_weather_background),
                    getString(R.string.pref_photo_background),
                    getString(R.string.pref_red),
                    getString(R.string.pref_pink),
                    getString(R.string.pref_purple),
                    getString(R.string.pref_deep_purple),
                    getString(R.string.pref_indigo),
                    getString(R.string.pref_light_blue),
                    getString(R.string.pref_teal),
                    getString(R.string.pref_green),
                    getString(R.string.pref_light_green),
                    getString(R.string.pref_orange),
                    getString(R.string.pref_deep_orange),
                    getString(R.string.pref_brown),
                    getString(R.string.pref_blue_grey),
                    getString(R.string.pref_dark)
            }, WeatherForecastWatchFaceCanvasView.BACKGROUND_COLORS, new int[]{
                    -14641678,
                    -2,
                    -2,
                    -835275,
                    -1499806,
                    -6608976,
                    -10077514,
                    -12693324,
                    -16602892,
                    -16673401,
                    -11817137,
                    -7683767,
                    -26880,
                    -174559,
                    -8891322,
                    -10519414,
                    -14671840
            }, null));
        } else if (mWatchFaceName != null && mWatchFaceName.equals("HourlyForecastWatchface")) {
            // Same pattern as the forecast face, with ten choices whose values come from
            // HourlyForecastWatchFaceCanvasView.BACKGROUND_COLORS.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface_color), -1,
                    "updateBackgroundColor", new String[]{
                    getString(R.string.pref_dark_blue),
                    getString(R.string.pref_weather_background),
                    getString(R.string.pref_photo_background),
                    getString(R.string.pref_gray),
                    getString(R.string.pref_purple),
                    getString(R.string.pref_blue),
                    getString(R.string.pref_aqua),
                    getString(R.string.pref_lime),
                    getString(R.string.pref_orange),
                    getString(R.string.pref_black)
            }, HourlyForecastWatchFaceCanvasView.BACKGROUND_COLORS, new int[]{
                    -16748107,
                    -2,
                    -2,
                    -10263452,
                    -7067216,
                    -16602893,
                    -16729133,
                    -3679687,
                    -92416,
                    -16777216
            }, null));

            // The custom forecast period items appear only for subscribers; without a subscription
            // the face shows just its color and chart type items.
            if (settings != null && settings.hasSubscription()) {
                // The active-screen and ambient-screen periods are separate settings with the same
                // five choices, stored as the short codes "6h" through "7d".
                data.add(new SettingsItemData(
                        getString(R.string.pref_title_custom_forecast_active), -1,
                        "setActiveCustomHourlyForecastPeriod", new String[]{
                        getString(R.string.pref_custom_forecast_6h),
                        getString(R.string.pref_custom_forecast_12h),
                        getString(R.string.pref_custom_forecast_24h),
                        getString(R.string.pref_custom_forecast_2d),
                        getString(R.string.pref_custom_forecast_7d)
                }, new String[]{
                        String.valueOf("6h"),
                        String.valueOf("12h"),
                        String.valueOf("24h"),
                        String.valueOf("2d"),
                        String.valueOf("7d")
                }, new int[]{
                        -1,
                        -1,
                        -1,
                        -1,
                        -1
                }, null));

                // Same choices as the active-screen period, stored under a different key.
                data.add(new SettingsItemData(
                        getString(R.string.pref_title_custom_forecast_ambient), -1,
                        "setAmbientCustomHourlyForecastPeriod", new String[]{
                        getString(R.string.pref_custom_forecast_6h),
                        getString(R.string.pref_custom_forecast_12h),
                        getString(R.string.pref_custom_forecast_24h),
                        getString(R.string.pref_custom_forecast_2d),
                        getString(R.string.pref_custom_forecast_7d)
                }, new String[]{
                        String.valueOf("6h"),
                        String.valueOf("12h"),
                        String.valueOf("24h"),
                        String.valueOf("2d"),
                        String.valueOf("7d")
                }, new int[]{
                        -1,
                        -1,
                        -1,
                        -1,
                        -1
                }, null));
            }

            // Chooses what the upper chart plots; the stored values are plain identifiers rather
            // than localized text, so they stay stable across languages.
            data.add(new SettingsItemData(
                    getString(R.string.pref_title_top_forecast_chart_type), -1,
                    "setActiveScreenTopForecastChartType", new String[]{
                    getString(R.string.pref_forecast_entry_value_temperature),
                    getString(R.string.pref_forecast_entry_value_wind_speed),
                    getString(R.string.pref_forecast_entry_value_dew_point),
                    getString(R.string.pref_forecast_entry_value_mslp)
            }, new String[]{
                    "temperature",
                    "wind_speed",
                    "dew_point",
                    "mslp"
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1
            }, null));

            // Chooses what the lower chart plots; "none" is offered here but not for the top
            // chart.
            data.add(new SettingsItemData(
                    getString(R.string.pref_title_bottom_forecast_chart_type), -1,
                    "setActiveScreenBottomForecastChartType", new String[]{
                    getString(R.string.pref_forecast_entry_value_pop),
                    getString(R.string.pref_forecast_entry_value_humidity),
                    getString(R.string.pref_forecast_entry_value_cloud_cover),
                    getString(R.string.pref_forecast_entry_value_none)
            }, new String[]{
                    "pop",
                    "humidity",
                    "sky",
                    "none"
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1
            }, null));
        } else if (mWatchFaceName != null && mWatchFaceName.equals("MeteogramWatchface")) {
            // The stored value is the same integer as the item's resource entry, written as
            // decimal text with String.valueOf.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface_color), -1,
                    "updateStyle", new String[]{
                    getString(R.string.pref_ice_blue),
                    getString(R.string.pref_paper_white),
                    getString(R.string.pref_blue_sky),
                    getString(R.string.pref_nite_time)
            }, new String[]{
                    String.valueOf(-9662799),
                    String.valueOf(-1118482),
                    String.valueOf(-16615491),
                    String.valueOf(-16777216)
            }, new int[]{
                    -9662799,
                    -1118482,
                    -16615491,
                    -16777216
            }, null));

            // As with the hourly face, the period items are gated on a subscription.
            if (settings != null && settings.hasSubscription()) {
                data.add(new SettingsItemData(
                        getString(R.string.pref_title_custom_forecast_active), -1,
                        "setActiveCustomHourlyForecastPeriod", new String[]{
                        getString(R.string.pref_custom_forecast_6h),
                        getString(R.string.pref_custom_forecast_12h),
                        getString(R.string.pref_custom_forecast_24h),
                        getString(R.string.pref_custom_forecast_2d),
                        getString(R.string.pref_custom_forecast_7d)
                }, new String[]{
                        String.valueOf("6h"),
                        String.valueOf("12h"),
                        String.valueOf("24h"),
                        String.valueOf("2d"),
                        String.valueOf("7d")
                }, new int[]{
                        -1,
                        -1,
                        -1,
                        -1,
                        -1
                }, null));

                data.add(new SettingsItemData(
                        getString(R.string.pref_title_custom_forecast_ambient), -1,
                        "setAmbientCustomHourlyForecastPeriod", new String[]{
                        getString(R.string.pref_custom_forecast_6h),
                        getString(R.string.pref_custom_forecast_12h),
                        getString(R.string.pref_custom_forecast_24h),
                        getString(R.string.pref_custom_forecast_2d),
                        getString(R.string.pref_custom_forecast_7d)
                }, new String[]{
                        String.valueOf("6h"),
                        String.valueOf("12h"),
                        String.valueOf("24h"),
                        String.valueOf("2d"),
                        String.valueOf("7d")
                }, new int[]{
                        -1,
                        -1,
                        -1,
                        -1,
                        -1
                }, null));
            }

            // Same top chart choices as the hourly face.
            data.add(new SettingsItemData(
                    getString(R.string.pref_title_top_forecast_chart_type), -1,
                    "setActiveScreenTopForecastChartType", new String[]{
                    getString(R.string.pref_forecast_entry_value_temperature),
                    getString(R.string.pref_forecast_entry_value_wind_speed),
                    getString(R.string.pref_forecast_entry_value_dew_point),
                    getString(R.string.pref_forecast_entry_value_mslp)
            }, new String[]{
                    "temperature",
                    "wind_speed",
                    "dew_point",
                    "mslp"
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1
            }, null));

            // Same bottom chart choices as the hourly face.
            data.add(new SettingsItemData(
                    getString(R.string.pref_title_bottom_forecast_chart_type), -1,
                    "setActiveScreenBottomForecastChartType", new String[]{
                    getString(R.string.pref_forecast_entry_value_pop),
                    getString(R.string.pref_forecast_entry_value_humidity),
                    getString(R.string.pref_forecast_entry_value_cloud_cover),
                    getString(R.string.pref_forecast_entry_value_none)
            }, new String[]{
                    "pop",
                    "humidity",
                    "sky",
                    "none"
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1
            }, null));

            // Only the meteogram face offers the wind direction display choice between an icon and
            // a letter.
            data.add(new SettingsItemData(
                    getString(R.string.pref_title_wind_dir), -1,
                    "setWindDirIndicatorType", new String[]{
                    getString(R.string.pref_wind_dir_icon),
                    getString(R.string.pref_wind_dir_letter),
            }, new String[]{
                    "icon",
                    "letter"
            }, new int[]{
                    -1,
                    -1
            }, null));
        } else if (mWatchFaceName != null && mWatchFaceName.equals("BarChartForecastWatchface")) {
            // Four styles, each stored as the decimal text of the integer also placed in the
            // resources array.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface_color), -1,
                    "updateStyle", new String[]{
                    getString(R.string.pref_warm),
                    getString(R.string.pref_cold),
                    getString(R.string.pref_fresh),
                    getString(R.string.pref_dark)
            }, new String[]{
                    String.valueOf(-2206641),
                    String.valueOf(-10236764),
                    String.valueOf(-9190829),
                    String.valueOf(-8344113)
            }, new int[]{
                    -2206641,
                    -10236764,
                    -9190829,
                    -8344113
            }, null));
        } else if (mWatchFaceName != null && mWatchFaceName.equals("WeatherRadarWatchface") ||
                mWatchFaceName != null && mWatchFaceName.equals("WeatherRadarWhiteWatchface") ||
                mWatchFaceName != null && mWatchFaceName.equals("WeatherRadar2Watchface") ||
                mWatchFaceName != null && mWatchFaceName.equals("WeatherRadarTerrainWatchface") ||
                mWatchFaceName != null && mWatchFaceName.equals("WeatherRadarSatelliteWatchface")) {
            // The radar face and its variant names share one section; because && binds tighter
            // than ||, each alternative is its own null check and comparison. Variant names come
            // only through the explicit name extra, since getWatchFaceNameFromComponent never
            // returns them. Map styles are stored as "1" to "4" and each has a preview drawable.
            data.add(new SettingsItemData(
                    getString(R.string.pref_title_map_style), -1,
                    "updateStyleUseImageResource", new String[]{
                    getString(R.string.pref_black),
                    getString(R.string.pref_white),
                    getString(R.string.pref_color),
                    getString(R.string.pref_satellite)
            }, new String[]{
                    String.valueOf(1),
                    String.valueOf(2),
                    String.valueOf(3),
                    String.valueOf(4)
            }, new int[] {
                    R.drawable.weather_radar_list_view,
                    R.drawable.weather_radar_white_list_view,
                    R.drawable.weather_radar_2_list_view,
                    R.drawable.satellite_list_view
            }, null));

            // Near, medium and far are stored as 12, 8 and 6, so a closer view has a larger
            // number.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_radar_scale), -1,
                    "setMapZoom", new String[]{
                    getString(R.string.pref_near),
                    getString(R.string.pref_medium),
                    getString(R.string.pref_far)
            }, new String[]{
                    String.valueOf(12),
                    String.valueOf(8),
                    String.valueOf(6)
            }, new int[] {
                    -1,
                    -1,
                    -1
            }, null));

            // The stored values keep the spelling "sattelite", so any code that reads them must
            // match that spelling exactly.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_radar_type), -1,
                    "setRadarType", new String[]{
                    getString(R.string.pref_radar_rain),
                    getString(R.string.pref_radar_satellite_infrared),
                    getString(R.string.pref_radar_satellite_visible),
                    getString(R.string.pref_radar_rain_satellite_infrared),
                    getString(R.string.pref_radar_rain_satellite_visible)
            }, new String[]{
                    "radar_rain",
                    "radar_sattelite_infrared",
                    "radar_sattelite_visible",
                    "radar_rain_sattelite_infrared",
                    "radar_rain_sattelite_visible"
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            }, null));

            // The animated radar toggle is offered only to subscribers, stored as "false" or
            // "true".
            if (settings != null && settings.hasSubscription()) {
                data.add(new SettingsItemData(
                        getString(R.string.pref_title_animated_radar), -1,
                        "canUseCustomAnimatedRadar", new String[]{
                        getString(R.string.pref_disabled),
                        getString(R.string.pref_enabled)
                }, new String[]{
                        String.valueOf(Boolean.FALSE),
                        String.valueOf(Boolean.TRUE)
                }, new int[]{
                        -1,
                        -1
                }, null));
            }
        } else if (mWatchFaceName != null && mWatchFaceName.equals("WeatherMapWatchface") ||
                mWatchFaceName != null && mWatchFaceName.equals("WeatherMapTerrainWatchface") ||
                mWatchFaceName != null && mWatchFaceName.equals("WeatherMapSatelliteWatchface")) {
            // The map face and its variants offer only two styles, stored as "1" and "2"; the
            // numbers mean something different here than in the radar section.
            data.add(new SettingsItemData(
                    getString(R.string.pref_title_map_style), -1,
                    "updateStyleUseImageResource", new String[]{
                    getString(R.string.pref_color),
                    getString(R.string.pref_satellite)
            }, new String[]{
                    String.valueOf(1),
                    String.valueOf(2)
            }, new int[]{
                    R.drawable.weather_map_list_view,
                    R.drawable.satellite_list_view
            }, null));

            // Same zoom choices as the radar face.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_radar_scale), -1,
                    "setMapZoom", new String[]{
                    getString(R.string.pref_near),
                    getString(R.string.pref_medium),
                    getString(R.string.pref_far)
            }, new String[]{
                    String.valueOf(12),
                    String.valueOf(8),
                    String.valueOf(6)
            }, new int[] {
                    -1,
                    -1,
                    -1
            }, null));

            // Same radar type choices and stored values as the radar face.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_radar_type), -1,
                    "setRadarType", new String[]{
                    getString(R.string.pref_radar_rain),
                    getString(R.string.pref_radar_satellite_infrared),
                    getString(R.string.pref_radar_satellite_visible),
                    getString(R.string.pref_radar_rain_satellite_infrared),
                    getString(R.string.pref_radar_rain_satellite_visible)
            }, new String[]{
                    "radar_rain",
                    "radar_sattelite_infrared",
                    "radar_sattelite_visible",
                    "radar_rain_sattelite_infrared",
                    "radar_rain_sattelite_visible"
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            }, null));

            // Same subscriber-only animation toggle as the radar face.
            if (settings != null && settings.hasSubscription()) {
                data.add(new SettingsItemData(
                        getString(R.string.pref_title_animated_radar), -1,
                        "canUseCustomAnimatedRadar", new String[]{
                        getString(R.string.pref_disabled),
                        getString(R.string.pref_enabled)
                }, new String[]{
                        String.valueOf(Boolean.FALSE),
                        String.valueOf(Boolean.TRUE)
                }, new int[]{
                        -1,
                        -1
                }, null));
            }
        } else if (mWatchFaceName != null && mWatchFaceName.equals("LCDWeatherWatchface")) {
            // Five styles, each stored as decimal text of the paired integer.
            data.add(new SettingsItemData(
                getString(R.string.pref_wear_title_watchface_color), -1,
                "updateStyle", new String[]{
                getString(R.string.pref_lcd),
                getString(R.string.pref_glow),
                getString(R.string.pref_inversed),
                getString(R.string.pref_orange),
                getString(R.string.pref_hulk)
        }, new String[]{
                String.valueOf(-3878978),
                String.valueOf(-2491457),
                String.valueOf(-16777216),
                String.valueOf(-41672),
                String.valueOf(-14926591)
        }, new int[]{
                -3878978,
                -2491457,
                -16777216,
                -41672,
                -14926591
        }, null));
        } else if (mWatchFaceName != null && mWatchFaceName.equals("AnalogWeatherWatchface")) {
            // Twenty-one styles; the labels, the stored text values and the resource integers must
            // stay in the same order, since the adapter and detail screen match them by index.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface_color), -1,
                    "updateStyle", new String[]{
                    getString(R.string.pref_red),
                    getString(R.string.pref_pink),
                    getString(R.string.pref_purple),
                    getString(R.string.pref_deep_purple),
                    getString(R.string.pref_indigo),
                    getString(R.string.pref_blue),
                    getString(R.string.pref_light_blue),
                    getString(R.string.pref_teal),
                    getString(R.string.pref_green),
                    getString(R.string.pref_light_green),
                    getString(R.string.pref_orange),
                    getString(R.string.pref_deep_orange),
                    getString(R.string.pref_brown),
                    getString(R.string.pref_blue_grey),
                    getString(R.string.pref_mint),
                    getString(R.string.pref_yellow),
                    getString(R.string.pref_lime),
                    getString(R.string.pref_dark_orange),
                    getString(R.string.pref_dark_pink),
                    getString(R.string.pref_dark_blue),
                    getString(R.string.pref_red_and_black),
            }, new String[]{
                    String.valueOf(-2939612),
                    String.valueOf(-1499806),
                    String.valueOf(-6608976),
                    String.valueOf(-10077514),
                    String.valueOf(-12693324),
                    String.valueOf(-14641678),
                    String.valueOf(-16602892),
                    String.valueOf(-16673401),
                    String.valueOf(-11817137),
                    String.valueOf(-7683767),
                    String.valueOf(-26880),
                    String.valueOf(-174559),
                    String.valueOf(-8891322),
                    String.valueOf(-10519414),
                    String.valueOf(-15087718),
                    String.valueOf(-11776),
                    String.valueOf(-4593875),
                    String.valueOf(-1543645),
                    String.valueOf(-769167),
                    String.valueOf(-9448961),
                    String.valueOf(-837319)
            }, new int[]{
                    -2939612,
                    -1499806,
                    -6608976,
                    -10077514,
                    -12693324,
                    -14641678,
                    -16602892,
                    -16673401,
                    -11817137,
                    -7683767,
                    -26880,
                    -174559,
                    -8891322,
                    -10519414,
                    -15087718,
                    -11776,
                    -4593875,
                    -1543645,
                    -769167,
                    -9448961,
                    -837319
            }, null));
        } else if (mWatchFaceName != null && mWatchFaceName.equals("DailyFitWatchface")) {
            // Here the third stored value, "1", differs from its resource integer, so a stored
            // value is not always the text form of the resource.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface_color), -1,
                    "updateStyle", new String[]{
                    getString(R.string.pref_dark),
                    getString(R.string.pref_white),
                    getString(R.string.pref_photo_background)
            }, new String[]{
                    String.valueOf(-16777216),
                    String.valueOf(-2),
                    String.valueOf(1)
            }, new int[]{
                    -16777216,
                    -2,
                    -2
            }, null));
        } else if (mWatchFaceName != null && mWatchFaceName.equals("FitGraphWatchface")) {
            // Same shape as the daily fit face, with the same special value "1" for the third
            // choice.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface_color), -1,
                    "updateStyle", new String[]{
                    getString(R.string.pref_dark),
                    getString(R.string.pref_paper_white),
                    getString(R.string.pref_photo_background)
            }, new String[]{
                    String.valueOf(-16777216),
                    String.valueOf(-1118482),
                    String.valueOf(1)
            }, new int[]{
                    -16777216,
                    -1118482,
                    -2
            }, null));
        } else if (mWatchFaceName != null && mWatchFaceName.equals("InstaWeatherWatchface")) {
            // Skins are labeled "1" to "4" and stored using the canvas view's SKIN constants, so
            // the stored values follow those constants and not the labels.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_skin), -1,
                    "updateStyle", new String[]{
                    "1",
                    "2",
                    "3",
                    "4"
            }, new String[]{
                    String.valueOf(InstaWeatherWatchFaceCanvasView.SKIN_1),
                    String.valueOf(InstaWeatherWatchFaceCanvasView.SKIN_2),
                    String.valueOf(InstaWeatherWatchFaceCanvasView.SKIN_3),
                    String.valueOf(InstaWeatherWatchFaceCanvasView.SKIN_4)
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1
            }, null));
        } else if (mWatchFaceName != null && mWatchFaceName.equals("DigitalWatchface")) {
            // The digital face offers one chart data type list combining the top and bottom chart
            // choices of the forecast faces, plus "qpf".
            data.add(new SettingsItemData(
                    getString(R.string.pref_title_chart_data_type), -1,
                    "setChartDataType", new String[]{
                    getString(R.string.pref_forecast_entry_value_temperature),
                    getString(R.string.pref_forecast_entry_value_wind_speed),
                    getString(R.string.pref_forecast_entry_value_dew_point),
                    getString(R.string.pref_forecast_entry_value_mslp),
                    getString(R.string.pref_forecast_entry_value_pop),
                    getString(R.string.pref_forecast_entry_value_humidity),
                    getString(R.string.pref_forecast_entry_value_cloud_cover),
                    getString(R.string.pref_forecast_entry_value_qpf)
            }, new String[]{
                    "temperature",
                    "wind_speed",
                    "dew_point",
                    "mslp",
                    "pop",
                    "humidity",
                    "sky",
                    "qpf"
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            }, null));

            // Ten styles, each stored as decimal text of its integer.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface_color), -1,
                    "updateStyle", new String[]{
                    getString(R.string.pref_dark),
                    getString(R.string.pref_light),
                    getString(R.string.pref_red),
                    getString(R.string.pref_green),
                    getString(R.string.pref_light_green),
                    getString(R.string.pref_orange),
                    getString(R.string.pref_blue),
                    getString(R.string.pref_dark_pink),
                    getString(R.string.pref_pink),
                    getString(R.string.pref_dark_blue)
            }, new String[]{
                    String.valueOf(-15392214),
                    String.valueOf(-3679270),
                    String.valueOf(-326634),
                    String.valueOf(-16458740),
                    String.valueOf(-16458752),
                    String.valueOf(-28672),
                    String.valueOf(-9515777),
                    String.valueOf(-41847),
                    String.valueOf(-2817915),
                    String.valueOf(-16777165)
            }, new int[]{
                    -15392214,
                    -3679270,
                    -326634,
                    -16458740,
                    -16458752,
                    -28672,
                    -9515777,
                    -41847,
                    -2817915,
                    -16777165
            }, null));
        } else if (mWatchFaceName != null && mWatchFaceName.equals("ClassicWatchface")) {
            // Reached only when the name is "ClassicWatchface", together with the complications
            // item added earlier; its two labels are literal text rather than string resources.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_watchface_color), -1,
                    "updateStyle", new String[]{
                    "Classic",
                    "Carbon"
            }, new String[]{
                    String.valueOf(-394535),
                    String.valueOf(-1292236),
            }, new int[]{
                    -394535,
                    -1292236
            }, null));
        } else {
            // Default branch, also taken when mWatchFaceName is null (for example a standalone
            // launch with no known face): only map zoom and radar type are offered.
            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_radar_scale), -1,
                    "setMapZoom", new String[]{
                    getString(R.string.pref_near),
                    getString(R.string.pref_medium),
                    getString(R.string.pref_far)
            }, new String[]{
                    String.valueOf(12),
                    String.valueOf(8),
                    String.valueOf(6)
            }, new int[] {
                    -1,
                    -1,
                    -1
            }, null));

            data.add(new SettingsItemData(
                    getString(R.string.pref_wear_title_radar_type), -1,
                    "setRadarType", new String[]{
                    getString(R.string.pref_radar_rain),
                    getString(R.string.pref_radar_satellite_infrared),
                    getString(R.string.pref_radar_satellite_visible),
                    getString(R.string.pref_radar_rain_satellite_infrared),
                    getString(R.string.pref_radar_rain_satellite_visible)
            }, new String[]{
                    "radar_rain",
                    "radar_sattelite_infrared",
                    "radar_sattelite_visible",
                    "radar_rain_sattelite_infrared",
                    "radar_rain_sattelite_visible"
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            }, null));
        }

        // Needs all three of a loaded settings object, a subscription and permission to use custom
        // locations.
        if (settings != null && settings.hasSubscription() && settings.canUseCustomLocation()) {
            CustomLocationVO[] customLocations = settings.getCustomLocations();

            // A null or empty location array adds no item at all, so "current location" is offered
            // only alongside at least one custom location.
            if (customLocations != null) {
                int customLocationsCount = customLocations.length;

                if (customLocationsCount > 0) {
                    // One slot more than the number of custom locations, because slot 0 is the
                    // current location. Example: two saved locations give arrays of length 3, with
                    // the current location at 0 and the saved ones at 1 and 2.
                    String[] entries = new String[customLocationsCount + 1];
                    String[] entryValues = new String[customLocationsCount + 1];
                    int[] resources = new int[customLocationsCount + 1];

                    CustomLocationVO currentLocation = CustomLocationVO.createCurrentLocation();
                    entries[0] = currentLocation.getName();
                    // Values are whole serialized location objects, so the detail screen returns a
                    // full location and not an index.
                    entryValues[0] = currentLocation.serialize();
                    resources[0] = -1;

                    // Shifting by one keeps each saved location at index i + 1, after the
                    // current-location slot.
                    for (int i = 0; i < customLocationsCount; ++i) {
                        CustomLocationVO customLocation = customLocations[i];
                        entries[i + 1] = customLocation.getName();
                        entryValues[i + 1] = customLocation.serialize();
                        resources[i + 1] = -1;
                    }

                    data.add(new SettingsItemData(
                            getString(R.string.premium_feature_title_custom_location), -1,
                            "setUseLocation", entries, entryValues, resources, null));
                }
            }
        }

        // The fitness items are shown only when fitness is enabled in the loaded settings.
        if (settings != null && settings.isFitEnabled()) {
            data.add(new SettingsItemData(
                    getString(R.string.pref_header_google_fit), -1,
                    "setFitDataType", new String[]{
                    getString(R.string.pref_fit_data_type_entry_value_calories),
                    getString(R.string.pref_fit_data_type_entry_value_distance),
                    getString(R.string.pref_fit_data_type_entry_value_steps),
                    getString(R.string.pref_fit_data_type_entry_value_activity_total_duration)
            }, new String[]{
                    "calories",
                    "distance",
                    "steps",
                    "activity_total_duration"
            }, new int[]{
                    -1,
                    -1,
                    -1,
                    -1
            }, null));

            // The goals list is a separate item from the data type and appears only when the goal
            // array is non-null.
            CustomGoalVO[] customGoals = settings.getCustomFitGoals();

            if (customGoals != null) {
                // One slot more than the number of goals, for the leading "none" entry.
                int customGoalsCount = customGoals.length + 1;

                if (customGoalsCount > 0) {
                    String[] entries = new String[customGoalsCount];
                    String[] entryValues = new String[customGoalsCount];
                    int[] resources = new int[customGoalsCount];

                    entries[0] = getString(R.string.pref_forecast_entry_value_none);
                    // "None" is stored as "-1"; real goals are stored by their index in the goals
                    // array, not by name.
                    entryValues[0] = String.valueOf(-1);
                    resources[0] = -1;

                    // Example: goals [A, B] give entries [none, A, B] and values ["-1", "0", "1"],
                    // so entry i maps to goal i - 1.
                    for (int i = 1; i < customGoalsCount; ++i) {
                        entries[i] = customGoals[i - 1].getName();
                        entryValues[i] = String.valueOf(i - 1);
                        resources[i] = -1;
                    }

                    data.add(new SettingsItemData(
                            getString(R.string.pref_title_fit_goals), -1,
                            "setFitGoal", entries, entryValues, resources, null));
                }
            }
        }

        // From here on, the items are added for every face and every launch mode.
        data.add(new SettingsItemData(
                getString(R.string.pref_title_time), -1,
                "setTimeFormat24h", new String[]{
                getString(R.string.pref_12h),
                getString(R.string.pref_24h)
        }, new String[]{
                String.valueOf(Boolean.FALSE),
                String.valueOf(Boolean.TRUE)
        }, new int[]{
                -1,
                -1
        }, null));

        // Imperial is stored as "false" and metric as "true".
        data.add(new SettingsItemData(
                getString(R.string.pref_title_temperature_measurement_units_system), -1,
                "setTemperatureUnitsMetric", new String[]{
                getString(R.string.pref_imperial),
                getString(R.string.pref_metric)
        }, new String[]{
                String.valueOf(Boolean.FALSE),
                String.valueOf(Boolean.TRUE)
        }, new int[]{
                -1,
                -1
        }, null));

        // Same false/true encoding for distance units.
        data.add(new SettingsItemData(
                getString(R.string.pref_title_distance_measurement_units_system), -1,
                "setDistanceUnitsMetric", new String[]{
                getString(R.string.pref_distance_imperial),
                getString(R.string.pref_distance_metric)
        }, new String[]{
                String.valueOf(Boolean.FALSE),
                String.valueOf(Boolean.TRUE)
        }, new int[]{
                -1,
                -1
        }, null));

        // Wind units are stored as short unit symbols, including "km/h" and "m/s", which contain
        // characters a reader of the values must accept.
        data.add(new SettingsItemData(
                getString(R.string.pref_title_wind_speed_units_system), -1,
                "setWindSpeedUnit", new String[]{
                getString(R.string.pref_wind_speed_unit_entry_value_knots),
                getString(R.string.pref_wind_speed_unit_entry_value_mph),
                getString(R.string.pref_wind_speed_unit_entry_value_kph),
                getString(R.string.pref_wind_speed_unit_entry_value_ms),
                getString(R.string.pref_wind_speed_unit_entry_value_beaufort)
        }, new String[]{
                "kts",
                "mph",
                "km/h",
                "m/s",
                "BF"
        }, new int[]{
                -1,
                -1,
                -1,
                -1,
                -1
        }, null));

        // Disabled is stored as "false" and enabled as "true".
        data.add(new SettingsItemData(
                getString(R.string.pref_title_numeric_battery_level), -1,
                "setCanShowNumericBatteryLevel", new String[]{
                getString(R.string.pref_disabled),
                getString(R.string.pref_enabled)
        }, new String[]{
                String.valueOf(Boolean.FALSE),
                String.valueOf(Boolean.TRUE)
        }, new int[]{
                -1,
                -1
        }, null));

        // The returned array is sized exactly to the number of items added.
        return data.toArray(new SettingsItemData[data.size()]);
    }

    /**
     * Unregisters the touch listener and releases the adapter before deciding whether to return to
     * the launcher.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mListView != null) {
            mListView.removeOnItemTouchListener(this);
        }

        if (mAdapter != null) {
            mAdapter.destroy();
        }

        // Only a standalone session closed without tapping an item relaunches the launcher; a tap
        // sets mIsClicked first, so going on to a detail screen never triggers it.
        if (!mIsClicked && mIsFromStandalone) {
            Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        sIsFromStandAloneSet = false;
    }

    /**
     * Joins every entry of the shared map into "key=value|" pairs, each followed by a bar
     * including the last. Example: a map holding only the standalone flag set to true gives
     * "<INTENT_EXTRA_IS_FROM_STANDALONE>=true|". The pair order follows HashMap iteration and not
     * insertion order. An empty map yields null instead of an empty string.
     */
    private String toSerializedSettings() {
        if (mSettings.size() > 0) {
            StringBuilder builder = new StringBuilder();

            for (String key : mSettings.keySet()) {
                builder.append(key);
                builder.append("=");
                builder.append(mSettings.get(key));
                builder.append("|");
            }

            return builder.toString();
        }

        return null;
    }

    /**
     * Collapses the radar and map variant names to their base name so that variants share one
     * style setting. Example: "WeatherRadarTerrainWatchface" returns "WeatherRadarWatchface",
     * while an unknown name such as "DigitalWatchface" is returned unchanged and null stays null.
     */
    public static String getStyleWatchFaceName(String baseWatchFaceName) {
        String styleWatchFaceName = null;

        if (baseWatchFaceName == null) {
            styleWatchFaceName = null;
        } else if (baseWatchFaceName.equals("WeatherRadarWatchface") ||
                baseWatchFaceName.equals("WeatherRadarWhiteWatchface") ||
                baseWatchFaceName.equals("WeatherRadar2Watchface") ||
                baseWatchFaceName.equals("WeatherRadarSatelliteWatchface") ||
                baseWatchFaceName.equals("WeatherRadarTerrainWatchface")) {
            styleWatchFaceName = "WeatherRadarWatchface";
        } else if (baseWatchFaceName.equals("WeatherMapWatchface") ||
                baseWatchFaceName.equals("WeatherMapSatelliteWatchface") ||
                baseWatchFaceName.equals("WeatherMapTerrainWatchface")){
            styleWatchFaceName = "WeatherMapWatchface";
        } else {
            styleWatchFaceName = baseWatchFaceName;
        }

        return styleWatchFaceName;
    }

    /**
     * Every event is passed to the gesture detector, but false is returned so the RecyclerView
     * keeps handling scrolling itself; taps are recognized on the side by the detector.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);

        return false;
    }

    /**
     * Empty because onInterceptTouchEvent never returns true, so the RecyclerView never routes
     * events here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    /**
     * Looks up the tapped item and either opens the classic complication chooser or opens
     * SubSettingsActivity with the item's key, label, entries, values, images and launch flags,
     * then finishes this screen either way. mIsClicked is set first so that onDestroy, which runs
     * after finish, does not also relaunch the launcher.
     */
    private void onItemClick(int position) {
        final SettingsItemData data = mAdapter.getItem(position);
        mIsClicked = true;

        // Only the "setComplications" item on the classic face takes the chooser route; every
        // other item, including a complications key on any other face, goes to the detail screen.
        if (isClassicWatchFaceComplication(data.getKey())) {
            Intent intent = new Intent(getApplicationContext(), ClassicComplicationChooserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            finish();
        } else {
            // The detail intent is built and started on a separate thread while finish is called
            // right away on the UI thread, so the detail screen's start is not ordered with this
            // screen's closing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), SubSettingsActivity.class);
                    intent.putExtra(INTENT_EXTRA_KEY, data.getKey());
                    intent.putExtra(INTENT_EXTRA_LABEL, data.getLabel());
                    intent.putExtra(INTENT_EXTRA_ENTRIES, data.getEntries());
                    intent.putExtra(INTENT_EXTRA_ENTRY_VALUES, data.getEntryValues());
                    intent.putExtra(INTENT_EXTRA_IMAGE_RESOURCES, data.getResources());
                    intent.putExtra(INTENT_EXTRA_IS_FROM_STANDALONE, mIsFromStandalone);
                    intent.putExtra(INTENT_EXTRA_CAN_RETURN_TO_MAIN_MENU, mCanReturnToMainMenu);
                    // The face name is forwarded under the same literal key that onCreate reads,
                    // so the detail screen can send it back when it reopens this menu.
                    intent.putExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME", mWatchFaceName);

                    // Complication data exists only on the classic face's complications item, so
                    // other items never carry INTENT_EXTRA_COMPLICATIONS.
                    if (data.hasComplicationData()) {
                        intent.putExtra(INTENT_EXTRA_COMPLICATIONS, data.complicationsToByteArray());
                    }

                    startActivity(intent);
                }
            }).start();

            finish();
        }
    }

    /**
     * True only for the key "setComplications" while configuring the classic face; a null key or a
     * null face name gives false.
     */
    private boolean isClassicWatchFaceComplication(String key) {
        return key != null && key.equals("setComplications") &&
                mWatchFaceName != null && mWatchFaceName.equals("ClassicWatchface");
    }

    /**
     * Turns confirmed single taps into item clicks. onSingleTapConfirmed fires only once a double
     * tap has been ruled out, so there is a short delay before the click is handled.
     */
    private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The tap coordinates are mapped to the child view under them; a tap in a gap between
            // items finds no view and is ignored.
            View view = mListView.findChildViewUnder(e.getX(), e.getY());

            if (view != null) {
                onItemClick(mListView.getChildAdapterPosition(view));
            }

            return super.onSingleTapConfirmed(e);
        }
    }
}
