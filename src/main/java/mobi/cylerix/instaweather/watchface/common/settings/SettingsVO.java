/*
 * Holds a snapshot of the watch face's display, weather, radar, fitness and tap-command settings,
 * and moves that snapshot between processes or devices as a Parcel or a byte array. The public
 * constructor copies every value from static getters on MobileSettings and SettingsManager. The
 * private Parcel constructor rebuilds the same state from a stream that writeToParcel produced, so
 * those two methods must read and write the same fields in the same order and with the same types.
 * Both constructors finish by building the fit data map from the custom goals. Apart from plain
 * getters and setters, a few iterate methods step a string option through a fixed array with the
 * shared next helper.
 */
package mobi.cylerix.instaweather.watchface.common.settings;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.HeartRateZones;
import mobi.cylerix.instaweather.watchface.common.data.CustomFitDataVO;
import mobi.cylerix.instaweather.watchface.common.data.CustomGoalVO;
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;

/**
 * Fields are plain, unsynchronized state: the setters and iterate methods change them in place,
 * and toBytes or writeToParcel send whatever values are present at the moment of the call.
 */
public class SettingsVO implements Parcelable {
    /**
     * The Parcelable contract needs this static field. createFromParcel passes the parcel to the
     * private constructor, which expects the read position to be at the first byte that
     * writeToParcel wrote. fromBytes also calls it directly.
     */
    public static final Creator<SettingsVO> CREATOR = new Creator<SettingsVO>() {
        @Override
        public SettingsVO createFromParcel(Parcel in) {
            return new SettingsVO(in);
        }

        @Override
        public SettingsVO[] newArray(int size) {
            // Returns an array of nulls of the requested size; the caller fills the elements.
            return new SettingsVO[size];
        }
    };

    private boolean isTemperatureUnitsMetric;
    /**
     * isCompactLayout is carried through the parcel like the others, but the public constructor
     * sets it to a constant false instead of reading it from a settings source.
     */
    private boolean isDistanceUnitsMetric, isTimeFormat24h,
            isCompactLayout, radarSmoothing;
    private int mapZoom;
    private float mapBrightness;
    private boolean canShowRainAlertNotification;
    private String standAloneAppWatchface;
    private boolean isStandAloneAppWatchfaceChanged;
    /**
     * Both constructors overwrite this starting value, so a null can arrive from MobileSettings or
     * from the parcel; getRadarType puts the radar_rain default back when that happens.
     */
    private String radarType = "radar_rain";
    private int version;
    /**
     * The initializer value of 10 runs first, but both constructors then replace it from
     * SettingsManager or the parcel.
     */
    private int alertLeadTime = 10;
    private boolean canSaveBatteryLife, canShowForecastOnAmbient, canShowForecastOnActive, canShowBatteryLevelOnActiveScreen, canShowMapLegend,
            canShowWeatherIcons, canShowTemperature, canShowNumericBatteryLevel, canShowDataUpdatedMessage;
    private int rainAlertNotificationDistance;
    private boolean canShowWindIndicator, canShowRadarInDimmedScreen;
    private String forecastSummary;
    private boolean hasSubscription;
    private int updateInterval;
    private String hourlyForecastPeriod;
    private String customLocationLabel;
    private String customWeatherStation;
    private int keepScreenOn;
    private boolean canShowCustomWeatherStation;
    private boolean canShowWindDirection;
    private boolean canShowCustomAnimatedRadar;
    private boolean canShowAlerts;
    /**
     * The public constructor always fills this as an array the size of the source list. When the
     * parcel holds a null array, the Parcel constructor leaves this field null, so code reading it
     * after unparcelling has to handle null.
     */
    private CustomLocationVO[] customLocations;
    private boolean canShowDateHeader;
    private boolean canShowCurrentWeather;
    private boolean canShowTodayWeather;
    private boolean canShowWeekForecast;
    private boolean canShowWindArrow;
    private String stationName;
    private boolean hasWeatherAlerts;
    private boolean canShowHumidity;
    private boolean canShowPrecipitation;
    private String weatherProvider;
    private boolean canShowPressure;
    private boolean canShowUvIndex;
    private String timeZoneId;
    private String localeTag;
    private boolean canShowSunTimes;
    private boolean canShowMoonPhase;
    private boolean canShowVisibility;
    private boolean canShowIconSet;
    private boolean canShowCloudCover;
    private boolean canShowRadarLegend;
    private boolean canShowCompass;
    private boolean canShowHourlyForecast;
    private boolean canShowDailyForecast;
    private boolean canShowStatusBar;
    private boolean canShowLastUpdate;
    private boolean canShowSunriseTimes;
    private boolean canSpecialScreenMode;
    private boolean canShowAmbientOverlay;
    private boolean canShowExtendedInfo;
    /**
     * initFitData uses the length of this array, not goalCount, to decide how many custom entries
     * to add. A null array counts as zero goals.
     */
    private CustomGoalVO[] goals;
    private boolean useSpecialMode;
    /**
     * Both constructors replace the -1 starting value: one with
     * SettingsManager.getLastUpdateTime(), the other with the long from the parcel.
     */
    private long lastUpdateTime = -1;
    private double latitude, longitude;
    private String locationName, statusMessage;
    private int brightnessLevel;
    /**
     * The initializer calls HeartRateZones.getDefaultZone() for every new instance, unparcelled
     * ones included, before the constructor body overwrites screenMode.
     */
    private int goalCount, screenMode = HeartRateZones.getDefaultZone();
    /**
     * This map is never written to the parcel. Each constructor rebuilds it through initFitData,
     * with integer keys from 0 up to four plus the number of goals, minus one.
     */
    private SparseArray<CustomFitDataVO> fitDataMap;
    private boolean canUseMetar;
    private String activeScreenTopForecastChartType, activeScreenBottomForecastChartType,
            meteogramBottomTopForecastChartType, meteogramBottomBottomForecastChartType, fitDataType;
    private int customHeartRateMeasureInterval;
    private boolean canShowBatteryLevelOnAmbientScreen, canShowPhoneBatteryLevelOnAmbientScreen, canShowPhoneBatteryLevelOnActiveScreen, isFitEnabled, canShowGoogleFitOnActiveScreen, canUseHeartRateMonitor, canUseTapCommandBackground, canUseCustomLocation, canShowWeatherStationId, canShowGoogleFitOnAmbientScreen, canUseTapCommandTooltip, canUsePhoneLanguage, canUseEnglishLanguage, canUseTapCommandVisualFeedback, canUseTapCommand, canUseDigitalClockOnAmbientMode, canShowForecastIconOnAmbient, canShowCurrentWeatherOnAmbient, canShowCurrentDateOnAmbient, canInsertHeartRateData, canShowLocationInAmbientMode, canShowTapLockIcon, canUseSameActiveModeInAmbientMode, canUseSevereAlertNotification, canVibrateOnFullHour, heartRateCanVibrateOnComplete, canShowCurrentDateOnActive, canShowCurrentWeatherOnActive;
    private String windSpeedUnit, ambientForecastPeriod, phoneLanguage, windDirIndicatorType, ambientScreenBottomForecastChartType, ambientScreenTopForecastChartType, windIndicatorType;
    private int peekCardOpacityMode, hRmax, fitGoal;

    /**
     * Reads the current value of each setting once. Later changes in MobileSettings or
     * SettingsManager do not reach this instance, so a fresh snapshot needs a new object.
     */
    public SettingsVO() {
        super();
        this.isTemperatureUnitsMetric = MobileSettings.isTemperatureUnitsMetric();
        this.isDistanceUnitsMetric = MobileSettings.isDistanceUnitsMetric();
        this.isTimeFormat24h = MobileSettings.isTimeFormat24h();
        // This is the only flag here that is not read from a settings source.
        this.isCompactLayout = false;
        this.mapZoom = MobileSettings.getMapZoom();
        this.mapBrightness = MobileSettings.getMapBrightness();
        this.canShowRainAlertNotification = MobileSettings.canShowRainAlertNotification();
        this.standAloneAppWatchface = MobileSettings.getStandAloneAppWatchface();
        this.isStandAloneAppWatchfaceChanged = MobileSettings.isStandAloneAppWatchfaceChanged();
        this.radarType = MobileSettings.getRadarType();
        this.version = MobileSettings.getVersion();
        this.radarSmoothing = MobileSettings.getRadarSmoothing();
        this.canSaveBatteryLife = MobileSettings.canSaveBatteryLife();
        this.canShowForecastOnAmbient = MobileSettings.canShowForecastOnAmbient();
        this.canShowForecastOnActive = MobileSettings.canShowForecastOnActive();
        this.canShowBatteryLevelOnActiveScreen = MobileSettings.canShowBatteryLevelOnActiveScreen();
        this.canShowMapLegend = SettingsManager.canShowMapLegend();
        this.canShowWeatherIcons = SettingsManager.canShowWeatherIcons();
        this.canShowTemperature = SettingsManager.canShowTemperature();
        this.canShowNumericBatteryLevel = MobileSettings.canShowNumericBatteryLevel();
        this.canShowDataUpdatedMessage = MobileSettings.canShowDataUpdatedMessage();
        this.rainAlertNotificationDistance = MobileSettings.getRainAlertNotificationDistance();
        this.canShowWindIndicator = MobileSettings.canShowWindIndicator();
        this.forecastSummary = SettingsManager.getForecastSummary();
        this.canShowRadarInDimmedScreen = MobileSettings.canShowRadarInDimmedScreen();
        this.canSpecialScreenMode = MobileSettings.canUseSpecialScreenMode();
        this.canUseMetar = MobileSettings.canUseMETAR();
        // The five custom text fields are declared lower in the class. They have no initializers,
        // so where they are declared does not change what the constructor assigns.
        this.customTitle = SettingsManager.getCustomTitle();
        this.customSubtitle = SettingsManager.getCustomSubtitle();
        this.customNote = SettingsManager.getCustomNote();
        this.customFooter = SettingsManager.getCustomFooter();
        this.customHeader = SettingsManager.getCustomHeader();
        hasSubscription = MobileSettings.hasSubscription();
        updateInterval = MobileSettings.getUpdateInterval();
        hourlyForecastPeriod = MobileSettings.getActiveForecastPeriod();
        customLocationLabel = SettingsManager.getCustomLocationLabel();
        keepScreenOn = MobileSettings.getKeepScreenOn();
        customWeatherStation = MobileSettings.getCustomICAO();
        canShowCustomWeatherStation = MobileSettings.canUseCustomICAO();
        canShowWindDirection = SettingsManager.canShowWindDirection();
        canShowCustomAnimatedRadar = MobileSettings.canUseCustomAnimatedRadar();
        canShowAlerts = SettingsManager.canShowAlerts();
        statusMessage = SettingsManager.getStatusMessage();

        // The array is sized exactly to the list, so ArrayList.toArray stores the elements into it
        // instead of allocating a new one.
        ArrayList<CustomLocationVO> l = MobileSettings.getCustomLocations();
        customLocations = new CustomLocationVO[l.size()];
        l.toArray(customLocations);

        this.latitude = MobileSettings.getCustomLocationLatitude();
        this.longitude = MobileSettings.getCustomLocationLongitude();
        this.locationName = MobileSettings.getCustomLocationName();
        this.brightnessLevel = SettingsManager.getBrightnessLevel();
        this.canShowDateHeader = SettingsManager.canShowDateHeader();
        this.canShowCurrentWeather = SettingsManager.canShowCurrentWeather();
        this.canShowTodayWeather = SettingsManager.canShowTodayWeather();
        this.canShowWeekForecast = SettingsManager.canShowWeekForecast();
        this.canShowWindArrow = SettingsManager.canShowWindArrow();
        this.stationName = SettingsManager.getStationName();
        this.hasWeatherAlerts = SettingsManager.hasWeatherAlerts();
        this.canShowHumidity = SettingsManager.canShowHumidity();
        this.canShowPrecipitation = SettingsManager.canShowPrecipitation();
        this.weatherProvider = SettingsManager.getWeatherProvider();
        this.canShowPressure = SettingsManager.canShowPressure();
        this.canShowUvIndex = SettingsManager.canShowUvIndex();
        this.timeZoneId = SettingsManager.getTimeZoneId();
        this.localeTag = SettingsManager.getLocaleTag();
        this.canShowSunTimes = SettingsManager.canShowSunTimes();
        this.canShowMoonPhase = SettingsManager.canShowMoonPhase();
        this.canShowVisibility = SettingsManager.canShowVisibility();
        this.canShowIconSet = SettingsManager.canShowIconSet();
        this.canShowCloudCover = SettingsManager.canShowCloudCover();
        this.alertLeadTime = SettingsManager.getAlertLeadTime();
        this.canShowRadarLegend = SettingsManager.canShowRadarLegend();
        this.canShowCompass = SettingsManager.canShowCompass();
        this.screenMode = SettingsManager.getScreenMode();
        this.canShowHourlyForecast = SettingsManager.canShowHourlyForecast();
        this.canShowDailyForecast = SettingsManager.canShowDailyForecast();
        this.canShowStatusBar = SettingsManager.canShowStatusBar();
        this.canShowLastUpdate = SettingsManager.canShowLastUpdate();
        this.canShowSunriseTimes = SettingsManager.canShowSunriseTimes();
        this.canShowAmbientOverlay = SettingsManager.canShowAmbientOverlay();
        this.canShowExtendedInfo = SettingsManager.canShowExtendedInfo();
        this.goalCount = SettingsManager.getGoalCount();
        // goals has to be assigned before initFitData runs at the end of this constructor, because
        // that method sizes the fit data map from it.
        this.goals = MobileSettings.getFitGoals();
        this.useSpecialMode = SettingsManager.useSpecialMode();
        this.lastUpdateTime = SettingsManager.getLastUpdateTime();
        this.activeScreenTopForecastChartType = MobileSettings.getActiveScreenTopForecastChartType();
        this.activeScreenBottomForecastChartType = MobileSettings.getActiveScreenBottomForecastChartType();
        this.meteogramBottomTopForecastChartType = MobileSettings.getMeteogramBottomTopForecastChartType();
        this.meteogramBottomBottomForecastChartType = MobileSettings.getMeteogramBottomBottomForecastChartType();
        this.fitDataType = MobileSettings.getFitDataType();
        this.customHeartRateMeasureInterval = MobileSettings.getCustomHeartRateMeasureInterval();
        this.canShowBatteryLevelOnAmbientScreen = MobileSettings.canShowBatteryLevelOnAmbientScreen();
        this.canShowPhoneBatteryLevelOnAmbientScreen = MobileSettings.canShowPhoneBatteryLevelOnAmbientScreen();
        this.canShowPhoneBatteryLevelOnActiveScreen = MobileSettings.canShowPhoneBatteryLevelOnActiveScreen();
        this.windSpeedUnit = MobileSettings.getWindSpeedUnit();
        this.isFitEnabled = MobileSettings.isFitEnabled();
        this.canShowGoogleFitOnActiveScreen = MobileSettings.canShowGoogleFitOnActiveScreen();
        this.canUseHeartRateMonitor = MobileSettings.canUseHeartRateMonitor();
        this.canUseTapCommandBackground = MobileSettings.canUseTapCommandBackground();
        this.ambientForecastPeriod = MobileSettings.getAmbientForecastPeriod();
        this.canUseCustomLocation = MobileSettings.canUseCustomLocation();
        this.canShowWeatherStationId = MobileSettings.canShowWeatherStationId();
        this.canShowGoogleFitOnAmbientScreen = MobileSettings.canShowGoogleFitOnAmbientScreen();
        this.phoneLanguage = MobileSettings.getPhoneLanguage();
        this.peekCardOpacityMode = MobileSettings.getPeekCardOpacityMode();
        this.canUseTapCommandTooltip = MobileSettings.canUseTapCommandTooltip();
        this.canUsePhoneLanguage = MobileSettings.canUsePhoneLanguage();
        this.canUseEnglishLanguage = MobileSettings.canUseEnglishLanguage();
        this.windDirIndicatorType = MobileSettings.getWindDirIndicatorType();
        this.hRmax = MobileSettings.getHRmax();
        this.canUseTapCommandVisualFeedback = MobileSettings.canUseTapCommandVisualFeedback();
        this.fitGoal = MobileSettings.getFitGoal();
        this.canUseTapCommand = MobileSettings.canUseTapCommand();
        this.canUseDigitalClockOnAmbientMode = MobileSettings.canUseDigitalClockOnAmbientMode();
        this.canShowForecastIconOnAmbient = MobileSettings.canShowForecastIconOnAmbient();
        this.canShowCurrentWeatherOnAmbient = MobileSettings.canShowCurrentWeatherOnAmbient();
        this.canShowCurrentDateOnAmbient = MobileSettings.canShowCurrentDateOnAmbient();
        this.canInsertHeartRateData = MobileSettings.canInsertHeartRateData();
        this.canShowLocationInAmbientMode = MobileSettings.canShowLocationInAmbientMode();
        this.canShowTapLockIcon = MobileSettings.canShowTapLockIcon();
        this.canUseSameActiveModeInAmbientMode = MobileSettings.canUseSameActiveModeInAmbientMode();
        this.canUseSevereAlertNotification = MobileSettings.canUseSevereAlertNotification();
        this.canVibrateOnFullHour = MobileSettings.canVibrateOnFullHour();
        this.ambientScreenBottomForecastChartType = MobileSettings.getAmbientScreenBottomForecastChartType();
        this.ambientScreenTopForecastChartType = MobileSettings.getAmbientScreenTopForecastChartType();
        this.heartRateCanVibrateOnComplete = MobileSettings.getHeartRateCanVibrateOnComplete();
        this.canShowCurrentDateOnActive = MobileSettings.canShowCurrentDateOnActive();
        this.canShowCurrentWeatherOnActive = MobileSettings.canShowCurrentWeatherOnActive();
        this.windIndicatorType = MobileSettings.getWindIndicatorType();
        // This call must stay last: the number of map entries it builds depends on goals, which is
        // assigned above.
        initFitData();
    }

    /**
     * Reads fields in exactly the sequence and types that writeToParcel writes them. That sequence
     * is not the declaration order: for example, isDistanceUnitsMetric comes after canUseMetar,
     * and the custom location array sits between canShowMapLegend and latitude. Adding, moving or
     * retyping a field means editing both methods in the same way. Otherwise every later read is
     * shifted onto the wrong bytes and silently yields wrong values.
     */
    private SettingsVO(Parcel in) {
        super();
        // Each boolean is one byte. Any non-zero byte reads as true, and writeToParcel writes 1 or
        // 0.
        this.isTemperatureUnitsMetric = in.readByte() != 0;
        this.isTimeFormat24h = in.readByte() != 0;
        this.isCompactLayout = in.readByte() != 0;
        this.mapZoom = in.readInt();
        this.mapBrightness = in.readFloat();
        this.canShowRainAlertNotification = in.readByte() != 0;
        this.isStandAloneAppWatchfaceChanged = in.readByte() != 0;
        this.standAloneAppWatchface = in.readString();
        this.radarType = in.readString();
        this.version = in.readInt();
        this.radarSmoothing = in.readByte() != 0;
        this.canSaveBatteryLife = in.readByte() != 0;
        this.canShowForecastOnAmbient = in.readByte() != 0;
        this.canShowBatteryLevelOnActiveScreen = in.readByte() != 0;
        this.canShowForecastOnActive = in.readByte() != 0;
        this.canShowDataUpdatedMessage = in.readByte() != 0;
        this.rainAlertNotificationDistance = in.readInt();
        this.canShowWindIndicator = in.readByte() != 0;
        this.canShowRadarInDimmedScreen = in.readByte() != 0;
        this.canShowNumericBatteryLevel = in.readByte() != 0;
        this.canSpecialScreenMode = in.readByte() != 0;
        this.canUseMetar = in.readByte() != 0;
        // This read is out of declaration order on purpose: it matches the write of
        // isDistanceUnitsMetric after canUseMetar in writeToParcel.
        this.isDistanceUnitsMetric = in.readByte() != 0;
        this.customTitle = in.readString();
        this.customSubtitle = in.readString();
        this.customNote = in.readString();
        this.customFooter = in.readString();
        this.customHeader = in.readString();
        hasSubscription = in.readByte() != 0;
        updateInterval = in.readInt();
        hourlyForecastPeriod = in.readString();
        keepScreenOn = in.readInt();
        customWeatherStation = in.readString();
        canShowCustomWeatherStation = in.readByte() != 0;
        canShowCustomAnimatedRadar = in.readByte() != 0;
        canShowWindDirection = in.readByte() != 0;
        canShowAlerts = in.readByte() != 0;
        statusMessage = in.readString();
        canShowMapLegend = in.readByte() != 0;

        // The class loader lets the parcel create CustomLocationVO instances. The result is typed
        // as a Parcelable array, so each element is cast on its own into a new CustomLocationVO
        // array.
        Parcelable[] parcelables = in.readParcelableArray(CustomLocationVO.class.getClassLoader());
        // When the written array was null, nothing is copied and customLocations stays null. An
        // empty written array gives an empty customLocations array.
        if (parcelables != null) {
            int count = parcelables.length;
            customLocations = new CustomLocationVO[count];
            for (int i = 0; i < count; i++) {
                customLocations[i] = (CustomLocationVO) parcelables[i];
            }
        }

        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.locationName = in.readString();
        this.brightnessLevel = in.readInt();
        this.canShowDateHeader = in.readByte() != 0;
        this.canShowCurrentWeather = in.readByte() != 0;
        this.canShowTodayWeather = in.readByte() != 0;
        this.canShowWeekForecast = in.readByte() != 0;
        this.canShowWeatherIcons = in.readByte() != 0;
        this.canShowTemperature = in.readByte() != 0;
        this.canShowWindArrow = in.readByte() != 0;
        this.stationName = in.readString();
        this.customLocationLabel = in.readString();
        this.hasWeatherAlerts = in.readByte() != 0;
        this.canShowHumidity = in.readByte() != 0;
        this.canShowPrecipitation = in.readByte() != 0;
        this.weatherProvider = in.readString();
        this.canShowPressure = in.readByte() != 0;
        this.canShowUvIndex = in.readByte() != 0;
        this.timeZoneId = in.readString();
        this.localeTag = in.readString();
        this.canShowSunTimes = in.readByte() != 0;
        this.canShowMoonPhase = in.readByte() != 0;
        this.canShowVisibility = in.readByte() != 0;
        this.canShowIconSet = in.readByte() != 0;
        this.canShowCloudCover = in.readByte() != 0;
        // alertLeadTime is an int between two boolean bytes here. writeToParcel has the same int
        // at the same point between canShowCloudCover and canShowRadarLegend.
        this.alertLeadTime = in.readInt();
        this.canShowRadarLegend = in.readByte() != 0;
        this.canShowCompass = in.readByte() != 0;
        this.screenMode = in.readInt();
        this.canShowHourlyForecast = in.readByte() != 0;
        this.canShowDailyForecast = in.readByte() != 0;
        this.canShowStatusBar = in.readByte() != 0;
        this.canShowLastUpdate = in.readByte() != 0;
        this.canShowSunriseTimes = in.readByte() != 0;
        this.canShowAmbientOverlay = in.readByte() != 0;
        this.canShowExtendedInfo = in.readByte() != 0;
        this.forecastSummary = in.readString();
        // goalCount is read as its own int, separately from the goals array that follows. The two
        // values are not checked against each other.
        this.goalCount = in.readInt();

        // The parcelables local variable is reused for the goals array, with the same
        // element-by-element cast and the same null rule as the location array above.
        parcelables = in.readParcelableArray(CustomGoalVO.class.getClassLoader());
        if (parcelables != null) {
            int count = parcelables.length;
            goals = new CustomGoalVO[count];
            for (int i = 0; i < count; i++) {
                goals[i] = (CustomGoalVO) parcelables[i];
            }
        }
        this.useSpecialMode = in.readByte() != 0;
        this.lastUpdateTime = in.readLong();
        this.activeScreenTopForecastChartType = in.readString();
        this.activeScreenBottomForecastChartType = in.readString();
        this.meteogramBottomTopForecastChartType = in.readString();
        this.meteogramBottomBottomForecastChartType = in.readString();
        this.fitDataType = in.readString();
        this.customHeartRateMeasureInterval = in.readInt();
        this.canShowBatteryLevelOnAmbientScreen = in.readByte() != 0;
        this.canShowPhoneBatteryLevelOnAmbientScreen = in.readByte() != 0;
        this.canShowPhoneBatteryLevelOnActiveScreen = in.readByte() != 0;
        this.windSpeedUnit = in.readString();
        this.isFitEnabled = in.readByte() != 0;
        this.canShowGoogleFitOnActiveScreen = in.readByte() != 0;
        this.canUseHeartRateMonitor = in.readByte() != 0;
        this.canUseTapCommandBackground = in.readByte() != 0;
        this.ambientForecastPeriod = in.readString();
        this.canUseCustomLocation = in.readByte() != 0;
        this.canShowWeatherStationId = in.readByte() != 0;
        this.canShowGoogleFitOnAmbientScreen = in.readByte() != 0;
        this.phoneLanguage = in.readString();
        this.peekCardOpacityMode = in.readInt();
        this.canUseTapCommandTooltip = in.readByte() != 0;
        this.canUsePhoneLanguage = in.readByte() != 0;
        this.canUseEnglishLanguage = in.readByte() != 0;
        this.windDirIndicatorType = in.readString();
        this.hRmax = in.readInt();
        this.canUseTapCommandVisualFeedback = in.readByte() != 0;
        this.fitGoal = in.readInt();
        this.canUseTapCommand = in.readByte() != 0;
        this.canUseDigitalClockOnAmbientMode = in.readByte() != 0;
        this.canShowForecastIconOnAmbient = in.readByte() != 0;
        this.canShowCurrentWeatherOnAmbient = in.readByte() != 0;
        this.canShowCurrentDateOnAmbient = in.readByte() != 0;
        this.canInsertHeartRateData = in.readByte() != 0;
        this.canShowLocationInAmbientMode = in.readByte() != 0;
        this.canShowTapLockIcon = in.readByte() != 0;
        this.canUseSameActiveModeInAmbientMode = in.readByte() != 0;
        this.canUseSevereAlertNotification = in.readByte() != 0;
        this.canVibrateOnFullHour = in.readByte() != 0;
        this.ambientScreenBottomForecastChartType = in.readString();
        this.ambientScreenTopForecastChartType = in.readString();
        this.heartRateCanVibrateOnComplete = in.readByte() != 0;
        this.canShowCurrentDateOnActive = in.readByte() != 0;
        this.canShowCurrentWeatherOnActive = in.readByte() != 0;
        this.windIndicatorType = in.readString();
        // Rebuilds the fit data map from the goals that were just read, because the map itself is
        // not part of the parcel.
        initFitData();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getAlertLeadTime() {
        return alertLeadTime;
    }

    public String getWeatherProvider() {
        return weatherProvider;
    }

    public boolean canShowHourlyForecast() {
        return canShowHourlyForecast;
    }

    public boolean canShowExtendedInfo() {
        return canShowExtendedInfo;
    }

    public boolean canShowDailyForecast() {
        return canShowDailyForecast;
    }

    public boolean canShowStatusBar() {
        return canShowStatusBar;
    }

    public boolean canShowLastUpdate() {
        return canShowLastUpdate;
    }

    public boolean canShowSunriseTimes() {
        return canShowSunriseTimes;
    }

    public boolean canShowCompass() {
        return canShowCompass;
    }

    public boolean canShowIconSet() {
        return canShowIconSet;
    }

    public boolean canShowRadarLegend() {
        return canShowRadarLegend;
    }

    public boolean canShowCloudCover() {
        return canShowCloudCover;
    }

    public boolean canShowUvIndex() {
        return canShowUvIndex;
    }

    public boolean canShowAmbientOverlay() {
        return canShowAmbientOverlay;
    }

    public boolean canShowPressure() {
        return canShowPressure;
    }

    public boolean canShowPrecipitation() {
        return canShowPrecipitation;
    }

    public boolean canShowHumidity() {
        return canShowHumidity;
    }

    public boolean hasWeatherAlerts() {
        return hasWeatherAlerts;
    }

    /**
     * Returns false whenever no station name is stored, even if the argument is null as well.
     * Otherwise this is plain string equality, so a null argument against a stored name also gives
     * false.
     */
    public boolean matchesStationName(String stationName) {
        return this.stationName == null ? false : this.stationName.equals(stationName);
    }

    public String getStationName() {
        return stationName;
    }

    public int getGoalCount() {
        return goalCount;
    }

    public boolean canShowWindArrow() {
        return canShowWindArrow;
    }

    public boolean canShowWeekForecast() {
        return canShowWeekForecast;
    }

    public boolean canShowTodayWeather() {
        return canShowTodayWeather;
    }

    public void setCanShowTodayWeather(boolean canShowTodayWeather) {
        this.canShowTodayWeather = canShowTodayWeather;
    }

    public boolean canShowCurrentWeather() {
        return canShowCurrentWeather;
    }

    public boolean canShowDateHeader() {
        return canShowDateHeader;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean canShowAlerts() {
        return canShowAlerts;
    }

    /**
     * Writes the default back into the field, so after the first call a null radar type stays
     * radar_rain. A later writeToParcel then sends radar_rain instead of null.
     */
    public String getRadarType() {
        if (radarType == null) {
            radarType = "radar_rain";
        }
        return radarType;
    }

    /**
     * Accepts null; the next getRadarType call turns null back into radar_rain.
     */
    public void setRadarType(String value) {
        radarType = value;
    }

    public void setHourlyForecastPeriod(String value) {
        hourlyForecastPeriod = value;
    }

    /**
     * Returns the same field that getActiveForecastPeriod returns.
     */
    public String getHourlyForecastPeriod() {
        return hourlyForecastPeriod;
    }

    /**
     * The hourly forecast period of the active screen.
     */
    public String getActiveForecastPeriod() {
        return hourlyForecastPeriod;
    }

    public String getActiveScreenTopForecastChartType() {
        return activeScreenTopForecastChartType;
    }

    public String getActiveScreenBottomForecastChartType() {
        return activeScreenBottomForecastChartType;
    }

    public String getMeteogramBottomTopForecastChartType() {
        return meteogramBottomTopForecastChartType;
    }

    public String getMeteogramBottomBottomForecastChartType() {
        return meteogramBottomBottomForecastChartType;
    }

    public String getFitDataType() {
        return fitDataType;
    }

    public int getCustomHeartRateMeasureInterval() {
        return customHeartRateMeasureInterval;
    }

    public String getCustomLocationLabel() {
        return customLocationLabel;
    }

    public String getCustomWeatherStation() {
        return customWeatherStation;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    /**
     * Filled by both constructors and by setCustomTitle.
     */
    private String customTitle;

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }


    public void setCustomSubtitle(String customSubtitle) {
        this.customSubtitle = customSubtitle;
    }

    /**
     * customNote has no setter, so only the two constructors assign it. customSubtitle and
     * customFooter each have one.
     */
    private String customSubtitle, customNote, customFooter;

    public String getCustomSubtitle() {
        return customSubtitle;
    }

    public String getCustomNote() {
        return customNote;
    }

    public String getCustomFooter() {
        return customFooter;
    }

    public void setCustomFooter(String mFooter) {
        customFooter = mFooter;
    }

    /**
     * Like customNote, customHeader is set only by the constructors.
     */
    private String customHeader;

    public String getCustomHeader() {
        return customHeader;
    }

    public int getKeepScreenOn() {
        return keepScreenOn;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public int getRainAlertNotificationDistance() {
        return rainAlertNotificationDistance;
    }

    public boolean canShowCustomWeatherStation() {
        return canShowCustomWeatherStation;
    }

    public boolean canShowWindDirection() {
        return canShowWindDirection;
    }

    /**
     * Reads the field named canShowCustomAnimatedRadar. The public constructor fills that field
     * from MobileSettings.canUseCustomAnimatedRadar().
     */
    public boolean canUseCustomAnimatedRadar() {
        return canShowCustomAnimatedRadar;
    }

    /**
     * The public constructor fills this value from MobileSettings.canUseSpecialScreenMode().
     * toString prints it as canUseSpecialScreenMode.
     */
    public boolean canSpecialScreenMode() {
        return canSpecialScreenMode;
    }

    public boolean isTemperatureUnitsMetric() {
        return isTemperatureUnitsMetric;
    }

    public void setTemperatureUnitsMetric(boolean isTemperatureUnitsMetric) {
        this.isTemperatureUnitsMetric = isTemperatureUnitsMetric;
    }

    public boolean isDistanceUnitsMetric() {
        return isDistanceUnitsMetric;
    }

    public void setDistanceUnitsMetric(boolean isDistanceUnitsMetric) {
        this.isDistanceUnitsMetric = isDistanceUnitsMetric;
    }

    public boolean isTimeFormat24h() {
        return isTimeFormat24h;
    }

    public void setTimeFormat24h(boolean isTimeFormat24h) {
        this.isTimeFormat24h = isTimeFormat24h;
    }

    public boolean canShowForecastOnAmbient() {
        return canShowForecastOnAmbient;
    }

    public boolean canShowDataUpdatedMessage() {
        return canShowDataUpdatedMessage;
    }

    public boolean canShowWindIndicator() {
        return canShowWindIndicator;
    }

    public String getForecastSummary() {
        return forecastSummary;
    }

    public boolean canShowForecastOnActive() {
        return canShowForecastOnActive;
    }

    public boolean canSaveBatteryLife() {
        return canSaveBatteryLife;
    }

    public boolean canShowRainAlertNotification() {
        return canShowRainAlertNotification;
    }

    public boolean canShowRadarInDimmedScreen() {
        return canShowRadarInDimmedScreen;
    }

    /**
     * getRadarZoom returns this same field.
     */
    public int getMapZoom() {
        return mapZoom;
    }

    public void setMapZoom(int mapZoom) {
        this.mapZoom = mapZoom;
    }

    public boolean getRadarSmoothing() {
        return radarSmoothing;
    }

    public void setRadarSmoothing(boolean radarSmoothing) {
        this.radarSmoothing = radarSmoothing;
    }

    public boolean canShowBatteryLevelOnActiveScreen() {
        return canShowBatteryLevelOnActiveScreen;
    }

    public boolean canShowMapLegend() {
        return canShowMapLegend;
    }

    public boolean canShowWeatherIcons() {
        return canShowWeatherIcons;
    }

    public boolean canShowTemperature() {
        return canShowTemperature;
    }

    public boolean canShowNumericBatteryLevel() {
        return canShowNumericBatteryLevel;
    }

    public boolean canUseMetar() {
        return canUseMetar;
    }

    /**
     * Returns null for null or empty input instead of an empty settings object. The bytes must
     * come from toBytes built from this same field layout, or the reads drift.
     */
    public static final SettingsVO fromBytes(byte[] bytes) {
        SettingsVO settings = null;
        if (bytes != null && bytes.length != 0) {
            // Parcel.obtain takes a parcel from the platform pool, and the recycle call below
            // gives it back once the object is built.
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position after the copied bytes. Resetting it to 0 lets
            // createFromParcel start at the first field.
            parcel.setDataPosition(0);
            settings = CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        return settings;
    }

    /**
     * Prints only part of the fields, from the units flags through canShowCustomAnimatedRadar, and
     * some under other labels, such as customICAO for customWeatherStation.
     */
    @Override
    public String toString() {
        return "Settings [ isTemperatureUnitsMetric=" + isTemperatureUnitsMetric
                + ", isDistanceUnitsMetric=" + isDistanceUnitsMetric
                + ", isTimeFormat24h=" + isTimeFormat24h
                + ", mapZoom=" + mapZoom
                + ", mapBrightness=" + mapBrightness
                + ", canShowRainAlertNotification=" + canShowRainAlertNotification
                + ", standAloneAppWatchface=" + standAloneAppWatchface
                + ", isStandAloneAppWatchfaceChanged=" + isStandAloneAppWatchfaceChanged
                + ", radarType=" + radarType
                + ", version=" + version
                + ", radarSmoothing=" + radarSmoothing
                + ", canSaveBatteryLife=" + canSaveBatteryLife
                + ", canShowForecastOnAmbient=" + canShowForecastOnAmbient
                + ", canShowForecastOnActive=" + canShowForecastOnActive
                + ", canShowBatteryLevelOnActiveScreen=" + canShowBatteryLevelOnActiveScreen
                + ", canShowDataUpdatedMessage=" + canShowDataUpdatedMessage
                + ", rainAlertNotificationDistance=" + rainAlertNotificationDistance
                + ", canShowWindIndicator=" + canShowWindIndicator
                + ", canShowRadarInDimmedScreen=" + canShowRadarInDimmedScreen
                + ", canShowNumericBatteryLevel=" + canShowNumericBatteryLevel
                + ", canUseSpecialScreenMode=" + canSpecialScreenMode
                + ", canUseMETAR=" + canUseMetar
                + ", hasSubscription=" + hasSubscription
                + ", updateInterval=" + updateInterval
                + ", hourlyForecastPeriod=" + hourlyForecastPeriod
                + ", keepScreenOn=" + keepScreenOn
                + ", customICAO=" + customWeatherStation
                + ", canUseCustomICAO=" + canShowCustomWeatherStation
                + ", canUseCustomAnimatedRadar=" + canShowCustomAnimatedRadar
                + " ]";
    }

    /**
     * Returns 0 because none of the parcelled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor. Each line must stay
     * matched in position and type by the read there: writeByte with readByte, writeInt with
     * readInt, writeString with readString, and so on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean becomes the byte 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.isTemperatureUnitsMetric ? 1 : 0));
        dest.writeByte((byte) (this.isTimeFormat24h ? 1 : 0));
        dest.writeByte((byte) (this.isCompactLayout ? 1 : 0));
        dest.writeInt(this.mapZoom);
        dest.writeFloat(this.mapBrightness);
        dest.writeByte((byte) (this.canShowRainAlertNotification ? 1 : 0));
        dest.writeByte((byte) (this.isStandAloneAppWatchfaceChanged ? 1 : 0));
        dest.writeString(this.standAloneAppWatchface);
        dest.writeString(this.radarType);
        dest.writeInt(this.version);
        dest.writeByte((byte) (this.radarSmoothing ? 1 : 0));
        dest.writeByte((byte) (this.canSaveBatteryLife ? 1 : 0));
        dest.writeByte((byte) (this.canShowForecastOnAmbient ? 1 : 0));
        dest.writeByte((byte) (this.canShowBatteryLevelOnActiveScreen ? 1 : 0));
        dest.writeByte((byte) (this.canShowForecastOnActive ? 1 : 0));
        dest.writeByte((byte) (this.canShowDataUpdatedMessage ? 1 : 0));
        dest.writeInt(this.rainAlertNotificationDistance);
        dest.writeByte((byte) (this.canShowWindIndicator ? 1 : 0));
        dest.writeByte((byte) (this.canShowRadarInDimmedScreen ? 1 : 0));
        dest.writeByte((byte) (this.canShowNumericBatteryLevel ? 1 : 0));
        dest.writeByte((byte) (this.canSpecialScreenMode ? 1 : 0));
        dest.writeByte((byte) (this.canUseMetar ? 1 : 0));
        // isDistanceUnitsMetric is written here rather than next to the other unit flags, and the
        // reader expects it at exactly this point.
        dest.writeByte((byte) (this.isDistanceUnitsMetric ? 1 : 0));
        dest.writeString(this.customTitle);
        dest.writeString(this.customSubtitle);
        dest.writeString(this.customNote);
        dest.writeString(this.customFooter);
        dest.writeString(this.customHeader);
        dest.writeByte((byte) (this.hasSubscription ? 1 : 0));
        dest.writeInt(this.updateInterval);
        dest.writeString(this.hourlyForecastPeriod);
        dest.writeInt(this.keepScreenOn);
        dest.writeString(this.customWeatherStation);
        dest.writeByte((byte) (this.canShowCustomWeatherStation ? 1 : 0));
        dest.writeByte((byte) (this.canShowCustomAnimatedRadar ? 1 : 0));
        dest.writeByte((byte) (this.canShowWindDirection ? 1 : 0));
        dest.writeByte((byte) (this.canShowAlerts ? 1 : 0));
        dest.writeString(this.statusMessage);
        dest.writeByte((byte) (this.canShowMapLegend ? 1 : 0));

        // A null customLocations is allowed here; the Parcel constructor then leaves the field
        // null on the other side.
        dest.writeParcelableArray(this.customLocations, flags);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.locationName);
        dest.writeInt(this.brightnessLevel);
        dest.writeByte((byte) (this.canShowDateHeader ? 1 : 0));
        dest.writeByte((byte) (this.canShowCurrentWeather ? 1 : 0));
        dest.writeByte((byte) (this.canShowTodayWeather ? 1 : 0));
        dest.writeByte((byte) (this.canShowWeekForecast ? 1 : 0));
        dest.writeByte((byte) (this.canShowWeatherIcons ? 1 : 0));
        dest.writeByte((byte) (this.canShowTemperature ? 1 : 0));
        dest.writeByte((byte) (this.canShowWindArrow ? 1 : 0));
        dest.writeString(this.stationName);
        dest.writeString(this.customLocationLabel);
        dest.writeByte((byte) (this.hasWeatherAlerts ? 1 : 0));
        dest.writeByte((byte) (this.canShowHumidity ? 1 : 0));
        dest.writeByte((byte) (this.canShowPrecipitation ? 1 : 0));
        dest.writeString(this.weatherProvider);
        dest.writeByte((byte) (this.canShowPressure ? 1 : 0));
        dest.writeByte((byte) (this.canShowUvIndex ? 1 : 0));
        dest.writeString(this.timeZoneId);
        dest.writeString(this.localeTag);
        dest.writeByte((byte) (this.canShowSunTimes ? 1 : 0));
        dest.writeByte((byte) (this.canShowMoonPhase ? 1 : 0));
        dest.writeByte((byte) (this.canShowVisibility ? 1 : 0));
        dest.writeByte((byte) (this.canShowIconSet ? 1 : 0));
        dest.writeByte((byte) (this.canShowCloudCover ? 1 : 0));

        dest.writeInt(this.alertLeadTime);

        dest.writeByte((byte) (this.canShowRadarLegend ? 1 : 0));
        dest.writeByte((byte) (this.canShowCompass ? 1 : 0));
        dest.writeInt(this.screenMode);
        dest.writeByte((byte) (this.canShowHourlyForecast ? 1 : 0));
        dest.writeByte((byte) (this.canShowDailyForecast ? 1 : 0));
        dest.writeByte((byte) (this.canShowStatusBar ? 1 : 0));
        dest.writeByte((byte) (this.canShowLastUpdate ? 1 : 0));
        dest.writeByte((byte) (this.canShowSunriseTimes ? 1 : 0));
        dest.writeByte((byte) (this.canShowAmbientOverlay ? 1 : 0));
        dest.writeByte((byte) (this.canShowExtendedInfo ? 1 : 0));
        dest.writeString(this.forecastSummary);
        // goalCount and the goals array are written one after the other but independently; neither
        // is derived from the other.
        dest.writeInt(this.goalCount);
        dest.writeParcelableArray(this.goals, flags);
        dest.writeByte((byte) (this.useSpecialMode ? 1 : 0));
        dest.writeLong(this.lastUpdateTime);
        dest.writeString(this.activeScreenTopForecastChartType);
        dest.writeString(this.activeScreenBottomForecastChartType);
        dest.writeString(this.meteogramBottomTopForecastChartType);
        dest.writeString(this.meteogramBottomBottomForecastChartType);
        dest.writeString(this.fitDataType);
        dest.writeInt(this.customHeartRateMeasureInterval);
        dest.writeByte((byte) (this.canShowBatteryLevelOnAmbientScreen ? 1 : 0));
        dest.writeByte((byte) (this.canShowPhoneBatteryLevelOnAmbientScreen ? 1 : 0));
        dest.writeByte((byte) (this.canShowPhoneBatteryLevelOnActiveScreen ? 1 : 0));
        dest.writeString(this.windSpeedUnit);
        dest.writeByte((byte) (this.isFitEnabled ? 1 : 0));
        dest.writeByte((byte) (this.canShowGoogleFitOnActiveScreen ? 1 : 0));
        dest.writeByte((byte) (this.canUseHeartRateMonitor ? 1 : 0));
        dest.writeByte((byte) (this.canUseTapCommandBackground ? 1 : 0));
        dest.writeString(this.ambientForecastPeriod);
        dest.writeByte((byte) (this.canUseCustomLocation ? 1 : 0));
        dest.writeByte((byte) (this.canShowWeatherStationId ? 1 : 0));
        dest.writeByte((byte) (this.canShowGoogleFitOnAmbientScreen ? 1 : 0));
        dest.writeString(this.phoneLanguage);
        dest.writeInt(this.peekCardOpacityMode);
        dest.writeByte((byte) (this.canUseTapCommandTooltip ? 1 : 0));
        dest.writeByte((byte) (this.canUsePhoneLanguage ? 1 : 0));
        dest.writeByte((byte) (this.canUseEnglishLanguage ? 1 : 0));
        dest.writeString(this.windDirIndicatorType);
        dest.writeInt(this.hRmax);
        dest.writeByte((byte) (this.canUseTapCommandVisualFeedback ? 1 : 0));
        dest.writeInt(this.fitGoal);
        dest.writeByte((byte) (this.canUseTapCommand ? 1 : 0));
        dest.writeByte((byte) (this.canUseDigitalClockOnAmbientMode ? 1 : 0));
        dest.writeByte((byte) (this.canShowForecastIconOnAmbient ? 1 : 0));
        dest.writeByte((byte) (this.canShowCurrentWeatherOnAmbient ? 1 : 0));
        dest.writeByte((byte) (this.canShowCurrentDateOnAmbient ? 1 : 0));
        dest.writeByte((byte) (this.canInsertHeartRateData ? 1 : 0));
        dest.writeByte((byte) (this.canShowLocationInAmbientMode ? 1 : 0));
        dest.writeByte((byte) (this.canShowTapLockIcon ? 1 : 0));
        dest.writeByte((byte) (this.canUseSameActiveModeInAmbientMode ? 1 : 0));
        dest.writeByte((byte) (this.canUseSevereAlertNotification ? 1 : 0));
        dest.writeByte((byte) (this.canVibrateOnFullHour ? 1 : 0));
        dest.writeString(this.ambientScreenBottomForecastChartType);
        dest.writeString(this.ambientScreenTopForecastChartType);
        dest.writeByte((byte) (this.heartRateCanVibrateOnComplete ? 1 : 0));
        dest.writeByte((byte) (this.canShowCurrentDateOnActive ? 1 : 0));
        dest.writeByte((byte) (this.canShowCurrentWeatherOnActive ? 1 : 0));
        // windIndicatorType is currently the last value. A new field is easiest to add after it,
        // as a write here and a matching read at the end of the Parcel constructor.
        dest.writeString(this.windIndicatorType);
    }

    /**
     * Returns the latitude that the public constructor read with
     * MobileSettings.getCustomLocationLatitude().
     */
    public double getCustomLocationLat() {
        return latitude;
    }

    public double getCustomLocationLng() {
        return longitude;
    }

    public String getCustomLocationName() {
        return locationName;
    }

    public void setStationName(String mStationName) {
        stationName = mStationName;
    }

    // Four built-in fit data types, followed by one entry per custom goal.
    private void initFitData() {
        // Four built-in slots plus one per goal. For example, three goals give a count of 7, and a
        // null goals array gives 4.
        int count = 4 + (goals != null ? goals.length : 0);
        // count is only an initial capacity hint. The entries themselves come from the append
        // calls.
        fitDataMap = new SparseArray<CustomFitDataVO>(count);
        fitDataMap.append(0, new CustomFitDataVO("distance"));
        fitDataMap.append(1, new CustomFitDataVO("steps"));
        fitDataMap.append(2, new CustomFitDataVO("calories"));
        fitDataMap.append(3, new CustomFitDataVO("activity_total_duration"));

        // i walks the map keys from 4 up to count minus 1, while j counts goal positions from 0.
        // With two goals, key 4 gets CustomFitDataVO(0) and key 5 gets CustomFitDataVO(1). Keys
        // are always appended in increasing order, which is the case SparseArray.append handles
        // cheaply.
        for (int i = 4, j = 0; i < count; i++, j++) {
            fitDataMap.append(i, new CustomFitDataVO(j));
        }
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getLocaleTag() {
        return localeTag;
    }

    public boolean canShowSunTimes() {
        return canShowSunTimes;
    }

    public boolean canShowMoonPhase() {
        return canShowMoonPhase;
    }

    public boolean canShowVisibility() {
        return canShowVisibility;
    }
    public boolean canShowBatteryLevelOnAmbientScreen() {
        return canShowBatteryLevelOnAmbientScreen;
    }

    public boolean canShowPhoneBatteryLevelOnAmbientScreen() {
        return canShowPhoneBatteryLevelOnAmbientScreen;
    }

    public boolean canShowPhoneBatteryLevelOnActiveScreen() {
        return canShowPhoneBatteryLevelOnActiveScreen;
    }

    public String getWindSpeedUnit() {
        return windSpeedUnit;
    }

    public boolean isFitEnabled() {
        return isFitEnabled;
    }

    public boolean canShowGoogleFitOnActiveScreen() {
        return canShowGoogleFitOnActiveScreen;
    }

    public boolean canUseHeartRateMonitor() {
        return canUseHeartRateMonitor;
    }

    public boolean canUseTapCommandBackground() {
        return canUseTapCommandBackground;
    }

    public String getAmbientForecastPeriod() {
        return ambientForecastPeriod;
    }

    public boolean canUseCustomLocation() {
        return canUseCustomLocation;
    }

    public boolean canShowWeatherStationId() {
        return canShowWeatherStationId;
    }

    public boolean canShowGoogleFitOnAmbientScreen() {
        return canShowGoogleFitOnAmbientScreen;
    }

    public String getPhoneLanguage() {
        return phoneLanguage;
    }

    public int getPeekCardOpacityMode() {
        return peekCardOpacityMode;
    }

    public boolean canUseTapCommandTooltip() {
        return canUseTapCommandTooltip;
    }

    public boolean canUsePhoneLanguage() {
        return canUsePhoneLanguage;
    }

    public boolean canUseEnglishLanguage() {
        return canUseEnglishLanguage;
    }

    public String getWindDirIndicatorType() {
        return windDirIndicatorType;
    }

    public int getHRmax() {
        return hRmax;
    }

    public boolean canUseTapCommandVisualFeedback() {
        return canUseTapCommandVisualFeedback;
    }

    public int getFitGoal() {
        return fitGoal;
    }

    public boolean canUseTapCommand() {
        return canUseTapCommand;
    }

    public boolean canUseDigitalClockOnAmbientMode() {
        return canUseDigitalClockOnAmbientMode;
    }

    public boolean canShowForecastIconOnAmbient() {
        return canShowForecastIconOnAmbient;
    }

    public boolean canShowCurrentWeatherOnAmbient() {
        return canShowCurrentWeatherOnAmbient;
    }

    public boolean canShowCurrentDateOnAmbient() {
        return canShowCurrentDateOnAmbient;
    }

    public boolean canInsertHeartRateData() {
        return canInsertHeartRateData;
    }

    public boolean canShowLocationInAmbientMode() {
        return canShowLocationInAmbientMode;
    }

    public boolean canShowTapLockIcon() {
        return canShowTapLockIcon;
    }

    public boolean canUseSameActiveModeInAmbientMode() {
        return canUseSameActiveModeInAmbientMode;
    }

    public boolean canUseSevereAlertNotification() {
        return canUseSevereAlertNotification;
    }

    public boolean canVibrateOnFullHour() {
        return canVibrateOnFullHour;
    }

    public String getAmbientScreenBottomForecastChartType() {
        return ambientScreenBottomForecastChartType;
    }

    public String getAmbientScreenTopForecastChartType() {
        return ambientScreenTopForecastChartType;
    }

    public boolean getHeartRateCanVibrateOnComplete() {
        return heartRateCanVibrateOnComplete;
    }

    public boolean canShowCurrentDateOnActive() {
        return canShowCurrentDateOnActive;
    }

    public boolean canShowCurrentWeatherOnActive() {
        return canShowCurrentWeatherOnActive;
    }

    public String getWindIndicatorType() {
        return windIndicatorType;
    }

    public String getStandAloneAppWatchface() {
        return standAloneAppWatchface;
    }

    public boolean isStandAloneAppWatchfaceChanged() {
        return isStandAloneAppWatchfaceChanged;
    }

    public int getVersion() {
        return version;
    }

    public boolean hasSubscription() {
        return hasSubscription;
    }

    /**
     * Returns the stored array itself, not a copy. Changes a caller makes to its elements show up
     * in this object and in the next parcel.
     */
    public CustomLocationVO[] getCustomLocations() {
        return customLocations;
    }

    /**
     * Also returns the stored array itself, and it may be null after unparcelling. Its length is
     * what initFitData used to size the fit data map.
     */
    public CustomGoalVO[] getCustomFitGoals() {
        return goals;
    }

    /**
     * Returns the same value as getMapZoom.
     */
    public int getRadarZoom() {
        return mapZoom;
    }

    /**
     * Goes through getRadarType, so a null radar type counts as radar_rain and equals is never
     * called on null.
     */
    public boolean isRainRadarType() {
        return getRadarType().equals("radar_rain");
    }

    /**
     * A null argument gives false. A non-null argument is compared with equals against
     * fitDataType, so a null stored type also gives false.
     */
    public boolean hasFitDataType(String type) {
        return type != null && type.equals(fitDataType);
    }

    public boolean isWindIndicatorType_WindArrow() {
        // Putting the constant first means a null windIndicatorType gives false instead of
        // throwing. The other three type checks below use the same pattern.
        return "wind_arrow".equals(windIndicatorType);
    }

    public boolean isWindIndicatorType_WindBar() {
        return "wind_bar".equals(windIndicatorType);
    }

    public boolean isWindDirIndicatorTypeIcon() {
        return "icon".equals(windDirIndicatorType);
    }

    public boolean isWindDirIndicatorTypeLetter() {
        return "letter".equals(windDirIndicatorType);
    }

    public void setActiveScreenTopForecastChartType(String type) {
        activeScreenTopForecastChartType = type;
    }

    /**
     * Sets the same field that getActiveScreenBottomForecastChartType returns; no other method
     * here changes that field.
     */
    public void setActiveChartTypeBottom(String type) {
        activeScreenBottomForecastChartType = type;
    }

    public void setWindSpeedUnit(String unit) {
        windSpeedUnit = unit;
    }

    public void setCanShowWeatherStationId(boolean canShow) {
        canShowWeatherStationId = canShow;
    }

    public void setMeteogramBottomBottomForecastChartType(String type) {
        meteogramBottomBottomForecastChartType = type;
    }

    public void setFitDataType(String type) {
        fitDataType = type;
    }

    public void setFitGoal(int goal) {
        fitGoal = goal;
    }

    public void setCustomHeartRateMeasureInterval(int interval) {
        customHeartRateMeasureInterval = interval;
    }

    /**
     * Despite the name, this flips the numeric battery flag on and off: two calls return it to
     * where it started.
     */
    public void iterateThroughNumericBattery() {
        canShowNumericBatteryLevel = !canShowNumericBatteryLevel;
    }

    /**
     * Moves the top chart of the active screen to the next type; the 7-day forecast has only
     * temperature and wind speed.
     */
    public void iterateThroughActiveChartTypeTop() {
        // The array is chosen by the current hourly forecast period. For example, with period 24h
        // and top chart dew_point, next finds index 2 in TOP_CHART_TYPES and returns mslp. With
        // period 7d and top chart dew_point, that value is not in TOP_CHART_TYPES_7D, so next
        // falls back to temperature.
        activeScreenTopForecastChartType = next("7d".equals(hourlyForecastPeriod) ? TOP_CHART_TYPES_7D : TOP_CHART_TYPES,
                activeScreenTopForecastChartType, 1);
    }

    /**
     * The meteogram shows the top chart and, below it, a second chart: the second one moves first,
     * then the top one. The 7-day forecast keeps temperature on top.
     */
    public void iterateThroughActiveChartTypeOnMeteogram() {
        // The lower chart flips between wind_speed and mslp on every call. next never returns null
        // here, so the equals call below is always made on a real string.
        meteogramBottomTopForecastChartType = next(METEOGRAM_CHART_TYPES, meteogramBottomTopForecastChartType, 1);
        // For 7d the top chart is fixed to temperature on every call, whatever it was before,
        // while the lower chart still flips.
        if ("7d".equals(hourlyForecastPeriod)) {
            activeScreenTopForecastChartType = "temperature";
        } else if (meteogramBottomTopForecastChartType.equals(METEOGRAM_CHART_TYPES[0])) {
            activeScreenTopForecastChartType = next(METEOGRAM_TOP_CHART_TYPES, activeScreenTopForecastChartType, 1);
        }
    }

    public void iterateLeftThroughActiveCustomForecastPeriod() {
        // Steps backwards with a wrap: from 6h, the index is (0 - 1 + 5) % 5 = 4, which gives 7d.
        // A null or unknown period becomes 6h in either direction.
        hourlyForecastPeriod = next(FORECAST_PERIODS, hourlyForecastPeriod, -1);
    }

    public void iterateRightThroughActiveCustomForecastPeriod() {
        // Steps forwards with a wrap: from 7d, the index is (4 + 1) % 5 = 0, which gives 6h.
        hourlyForecastPeriod = next(FORECAST_PERIODS, hourlyForecastPeriod, 1);
    }

    public void iterateThroughFitDataType() {
        // Cycles only through the four built-in type names. Custom goals are reached through
        // getNextCustomFitData, not through this method.
        fitDataType = next(FIT_DATA_TYPES, fitDataType, 1);
    }

    /**
     * The fit data entry after the one at index (the built-in types, then one per goal), wrapping
     * around; its data index says where it stands.
     */
    public CustomFitDataVO getNextCustomFitData(int index) {
        // Wraps over every map entry. With two goals the size is 6, so index 5 gives key 0
        // (distance) and index 3 gives key 4, the first goal. Inputs from 0 to size minus 1, and
        // -1, all land on an existing key.
        int next = (index + 1) % fitDataMap.size();
        CustomFitDataVO data = fitDataMap.get(next);
        // The map holds one instance per key, so this sets the data index on the shared entry
        // itself. Every caller that fetches the same key sees the same object.
        data.setDataIndex(next);
        return data;
    }

    /**
     * Produces the byte form that fromBytes reads. It passes flags 0 to writeToParcel and returns
     * the pooled parcel once the bytes are copied out.
     */
    public byte[] toBytes() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * The order of each array is the cycling order used by next, and no element may be null
     * because next calls equals on each one. TOP_CHART_TYPES_7D is the 7-day subset that
     * iterateThroughActiveChartTypeTop uses.
     */
    private static final String[] TOP_CHART_TYPES = {"temperature", "wind_speed", "dew_point", "mslp"};
    private static final String[] TOP_CHART_TYPES_7D = {"temperature", "wind_speed"};
    private static final String[] METEOGRAM_TOP_CHART_TYPES = {"temperature", "dew_point"};
    /**
     * Index 0 of this array is what iterateThroughActiveChartTypeOnMeteogram checks to decide when
     * the top meteogram chart moves on.
     */
    private static final String[] METEOGRAM_CHART_TYPES = {"wind_speed", "mslp"};
    /**
     * The 7d entry must keep the exact spelling that the chart methods compare
     * hourlyForecastPeriod against.
     */
    private static final String[] FORECAST_PERIODS = {"6h", "12h", "24h", "2d", "7d"};
    /**
     * These names match the first four CustomFitDataVO entries that initFitData creates, in the
     * same order.
     */
    private static final String[] FIT_DATA_TYPES = {"distance", "steps", "calories", "activity_total_duration"};

    /**
     * The value step places after current in values, wrapping around; an unknown current value
     * gives the first.
     */
    private static String next(String[] values, String current, int step) {
        // A linear search, which is cheap because every array holds five entries or fewer. If a
        // value appeared twice, its first position would win.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                // Adding values.length keeps the index non-negative for a step of -1. For example,
                // with four values and current at index 0, (0 - 1 + 4) % 4 = 3, the last value.
                // The steps used here are 1 and -1.
                return values[(i + step + values.length) % values.length];
            }
        }
        // Used when current is null or not in the array, so any stale or unknown stored value
        // resets to the first option instead of failing.
        return values[0];
    }
}
