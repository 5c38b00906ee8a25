/*
 * Keeps all phone-side settings of the app as static fields. They are persisted to a private
 * SharedPreferences file, with extra private files for the last location, the photo background and
 * the weather model. initializeWithContext must run first: it stores the Context, resets fields to
 * defaults and loads stored values over them, and most other methods depend on that Context.
 * Setters act only when a value changes and then call save, which rewrites every persisted key and
 * may post a delayed onSaved to the Listener. Settings from the wearable arrive as a
 * "key=value|key=value" string, and many getters return fixed defaults unless a subscription is
 * recorded.
 */
package mobi.cylerix.instaweather.watchface.common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.android.vending.billing.util.SkuDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import mobi.cylerix.instaweather.watchface.common.Constants;
import mobi.cylerix.instaweather.watchface.common.data.CustomGoalVO;
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;
import mobi.cylerix.instaweather.watchface.common.events.SettingsUpdatedFromWearableEvent;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;

public final class MobileSettings {

    /**
     * Stored in sLastUsedZoomTypeName to mark that the plain zoom setter ran last. The same text
     * is also the key that updateSettingsFromWearable matches for zoom commands from the wearable.
     */
    private static final String MAP_ZOOM_NAME = "setMapZoom";
    /**
     * Marker for the custom zoom. getMapZoom returns sCustomMapZoom only when this marker is the
     * last one used and a subscription is recorded.
     */
    private static final String CUSTOM_MAP_ZOOM_NAME = "setCustomMapZoom";
    private static final long DAY = 1000 * 60 * 60 * 24;
    private static final long MONTH = DAY * 30;

    /**
     * Clears the flag that storePhotoBackground sets. A caller can consume one photo change this
     * way; the flag then stays false until a store with a different path.
     */
    public static void resetIsPhotoBackgroundChanged() {
        sIsPhotoBackgroundChanged = false;
    }

    public static boolean isPhotoBackgroundChanged() {
        return sIsPhotoBackgroundChanged;
    }

    public static SkuDetails getMonthlySubscriptionDetails() {
        return sMonthlySubscriptionDetails;
    }

    public static SkuDetails getYearlySubscriptionDetails() {
        return sYearlySubscriptionDetails;
    }

    public static String getMonthlySubscriptionPrice() {
        return sMonthlySubscriptionPrice;
    }

    public static void setMonthlySubscriptionPrice(String price) {
        MobileSettings.sMonthlySubscriptionPrice = price;
    }

    public static String getYearlySubscriptionPrice() {
        return sYearlySubscriptionPrice;
    }

    /**
     * Filled only by setYearlySubscriptionDetails. It stays null until non-null details arrive,
     * and it is set back to null when formatting fails.
     */
    public static String getYearlySubscriptionPricePerMonth() {
        return sYearlySubscriptionPricePerMonth;
    }

    public static void setYearlySubscriptionPrice(String price) {
        MobileSettings.sYearlySubscriptionPrice = price;
    }

    public static void setPhoneLanguage(String phoneLanguage) {
        MobileSettings.sPhoneLanguage = phoneLanguage;
    }

    /**
     * Returns the stored language. If nothing is stored, it takes the default locale's language
     * code (for example "en") and caches it in the field. That cached value reaches
     * SharedPreferences only with the next save.
     */
    public static String getPhoneLanguage() {

        if (MobileSettings.sPhoneLanguage == null) {
            MobileSettings.sPhoneLanguage = Locale.getDefault().getLanguage();
        }

        return MobileSettings.sPhoneLanguage;

    }

    /**
     * Persists with save(false), which skips the listener, and then calls dispatchOnSaved. The
     * listener therefore receives onSaved(true) instead of onSaved(false). Passing the current
     * value does nothing.
     */
    public static void canUsePhoneLanguage(boolean canUsePhoneLanguage) {
        if (MobileSettings.sCanUsePhoneLanguage != canUsePhoneLanguage) {
            MobileSettings.sCanUsePhoneLanguage = canUsePhoneLanguage;
            save(false);
            dispatchOnSaved();
        }
    }

    public static boolean canUsePhoneLanguage() {
        return MobileSettings.sCanUsePhoneLanguage;
    }

    /**
     * Same pattern as the phone-language flag: persisted without the save callback, then announced
     * through dispatchOnSaved so the listener sees onSaved(true).
     */
    public static void canUseEnglishLanguage(boolean canUseEnglishLanguage) {
        if (MobileSettings.sCanUseEnglishLanguage != canUseEnglishLanguage) {
            MobileSettings.sCanUseEnglishLanguage = canUseEnglishLanguage;
            save(false);
            dispatchOnSaved();
        }
    }

    public static boolean canUseEnglishLanguage() {
        return MobileSettings.sCanUseEnglishLanguage;
    }

    /**
     * Adds a named location and reports whether it was accepted. It returns false for three cases:
     * a name already in the list (exact, case-sensitive match), a location that
     * CustomLocationVO.isCurrentLocation flags, and the name "GPS". With save true, the whole list
     * is serialized into one string set under "sCustomLocations". save() never writes that key, so
     * this branch is the only place the list is persisted.
     */
    public static boolean addCustomLocation(double lat, double lng, String name, boolean save) {

        final int listSize = sCustomLocations.size();

        for (int i = 0; i < listSize; i++) {
            if (sCustomLocations.get(i).getName().equals(name)) {
                return false;
            }
        }

        // The object is built before the checks below because isCurrentLocation inspects the
        // finished value object, not the raw arguments.
        final CustomLocationVO customLocationVO = new CustomLocationVO(lat, lng, name);

        if (!CustomLocationVO.isCurrentLocation(customLocationVO)) {

            if (!name.equals("GPS")) {

                sCustomLocations.add(customLocationVO);

                if (save) {

                    final int customLocationsSize = sCustomLocations.size();
                    // A HashSet keeps no order, so on reload the locations come back in the set's
                    // iteration order, not insertion order. Two entries with identical serialized
                    // text collapse into one.
                    final Set<String> savedCustomLocations = new HashSet<String>(customLocationsSize);

                    for (int i = 0; i < customLocationsSize; i++) {
                        savedCustomLocations.add(sCustomLocations.get(i).serialize());
                    }

                    final SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
                    editor.putStringSet("sCustomLocations", savedCustomLocations);
                    // apply writes asynchronously. The in-memory list is already updated, so
                    // readers see the new entry before the write reaches disk.
                    editor.apply();

                }

                return true;

            }

        }

        return false;

    }

    /**
     * Returns the live list itself. Changes made by callers show up in later reads and in the next
     * serialization done by addCustomLocation.
     */
    public static ArrayList<CustomLocationVO> getCustomLocations() {
        return sCustomLocations;
    }

    public static void setMonthlySubscriptionDetails(SkuDetails skuDetails) {
        MobileSettings.sMonthlySubscriptionDetails = skuDetails;
    }

    /**
     * Stores the details and derives a per-month price text for the yearly plan. The micros amount
     * is divided by 12, scaled by 0.000001 and formatted as currency with at most two fraction
     * digits. For example, 23,990,000 micros gives 1,999,166.67 micros, about 1.9992, shown as
     * 2.00. Any exception leaves the per-month text null; a null argument leaves it as it was.
     */
    public static void setYearlySubscriptionDetails(SkuDetails skuDetails) {

        MobileSettings.sYearlySubscriptionDetails = skuDetails;

        if (skuDetails != null) {

            try {

                // The symbol and format come from the device's default locale, not from the
                // SkuDetails.
                final NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
                format.setMaximumFractionDigits(2);

                sYearlySubscriptionPricePerMonth = format.format(((float) skuDetails.getPriceAmountMicros() / 12.0f) * 0.000001f);

            } catch (Exception e) {
                e.printStackTrace();
                sYearlySubscriptionPricePerMonth = null;
            }

        }

    }

    /**
     * Like most setters here, it writes only when the value changes, via save(true). Setting the
     * same value again neither writes nor notifies the listener.
     */
    public static void setCanShowWeatherStationId(boolean canShowWeatherStationId) {
        if (MobileSettings.sCanShowWeatherStationId != canShowWeatherStationId) {
            MobileSettings.sCanShowWeatherStationId = canShowWeatherStationId;
            save(true);
        }
    }

    public static boolean canShowWeatherStationId() {
        return MobileSettings.sCanShowWeatherStationId;
    }

    /**
     * The stored value may be null, so the check is null-safe on that side. A differing value is
     * persisted with save(false) and then announced by dispatchOnSaved. Passing null while a
     * station is stored stores null, which hasSelectedPWS then reports as no selection.
     */
    public static void setSelectedPWS(String selectedPWS) {

        if (MobileSettings.sSelectedPWS == null ||
            !MobileSettings.sSelectedPWS.equals(selectedPWS)) {

            MobileSettings.sSelectedPWS = selectedPWS;
            save(false);
            dispatchOnSaved();

        }

    }

    public static boolean hasSelectedPWS() {
        return MobileSettings.sSelectedPWS != null;
    }

    public static String getSelectedPWS() {
        return MobileSettings.sSelectedPWS;
    }

    /**
     * A new data type invalidates the chosen goal, so sFitGoal goes back to -1 (which hasFitGoal
     * reads as no goal) before the save.
     */
    public static void setFitDataType(String fitDataType) {

        if (MobileSettings.sFitDataType == null || !MobileSettings.sFitDataType.equals(fitDataType)) {
            MobileSettings.sFitDataType = fitDataType;
            MobileSettings.sFitGoal = -1;
            save(true);
        }

    }

    public static String getFitDataType() {
        return MobileSettings.sFitDataType;
    }

    /**
     * Returns false when no type is stored, instead of throwing on the null field.
     */
    public static boolean hasFitDataType(String fitDataType) {
        return MobileSettings.sFitDataType == null ? false : MobileSettings.sFitDataType.equals(fitDataType);
    }

    /**
     * Copies the fields the wearable owns from a SettingsVO and persists them with save(false), so
     * the listener is not notified. A null argument is ignored. The active forecast period is
     * taken here without the subscription check that updateSettingsFromWearable applies to the
     * same field.
     */
    public static void synchronize(SettingsVO wearSettings) {

        if (wearSettings != null) {

            MobileSettings.sCanShowNumericBatteryLevel = wearSettings.canShowNumericBatteryLevel();
            MobileSettings.sIsTimeFormat24h = wearSettings.isTimeFormat24h();
            MobileSettings.sActiveScreenTopForecastChartType = wearSettings.getActiveScreenTopForecastChartType();
            MobileSettings.sActiveScreenBottomForecastChartType = wearSettings.getActiveScreenBottomForecastChartType();
            MobileSettings.sCustomHourlyActiveForecastPeriod = wearSettings.getActiveForecastPeriod();
            MobileSettings.sMeteogramBottomTopForecastChartType = wearSettings.getMeteogramBottomTopForecastChartType();
            MobileSettings.sMeteogramBottomBottomForecastChartType = wearSettings.getMeteogramBottomBottomForecastChartType();
            MobileSettings.sFitDataType = wearSettings.getFitDataType();
            MobileSettings.sCustomHeartRateMeasureInterval = wearSettings.getCustomHeartRateMeasureInterval();

            save(false);

        }

    }

    public static String getMeteogramBottomTopForecastChartType() {
        return MobileSettings.sMeteogramBottomTopForecastChartType;
    }

    public static String getMeteogramBottomBottomForecastChartType() {
        return MobileSettings.sMeteogramBottomBottomForecastChartType;
    }

    /**
     * Tooltip and background depend on the master tap-command switch. While it is off they report
     * false, but their own stored values are kept for when it is turned back on.
     */
    public static boolean canUseTapCommandTooltip() {
        return !MobileSettings.sCanUseTapCommand ? false : MobileSettings.sCanUseTapCommandTooltip;
    }

    public static boolean canUseTapCommand() {
        return MobileSettings.sCanUseTapCommand;
    }

    public static boolean canUseTapCommandBackground() {
        return !MobileSettings.sCanUseTapCommand ? false : MobileSettings.sCanUseTapCommandBackground;
    }

    public static void setCanUseTapCommandTooltip(boolean canUseTapCommandTooltip) {

        if (MobileSettings.sCanUseTapCommandTooltip != canUseTapCommandTooltip) {
            MobileSettings.sCanUseTapCommandTooltip = canUseTapCommandTooltip;
            save(true);
        }

    }

    /**
     * Persisted with save(false), so no onSaved callback follows this change.
     */
    public static void setCanStartInstallGuide(boolean canStartInstallGuide) {

        if (MobileSettings.sCanStartInstallGuide != canStartInstallGuide) {
            MobileSettings.sCanStartInstallGuide = canStartInstallGuide;
            save(false);
        }

    }

    public static boolean canStartInstallGuide() {
        return MobileSettings.sCanStartInstallGuide;
    }

    public static void setCanUseTapCommand(boolean canUseTapCommand) {

        if (MobileSettings.sCanUseTapCommand != canUseTapCommand) {
            MobileSettings.sCanUseTapCommand = canUseTapCommand;
            save(true);
        }

    }

    public static void setCanUseTapCommandBackground(boolean canUseTapCommandBackground) {

        if (MobileSettings.sCanUseTapCommandBackground != canUseTapCommandBackground) {
            MobileSettings.sCanUseTapCommandBackground = canUseTapCommandBackground;
            save(true);
        }

    }

    public static void setCanUseTapCommandVisualFeedback(boolean canUseTapCommandVisualFeedback) {
        if (MobileSettings.sCanUseTapCommandVisualFeedback != canUseTapCommandVisualFeedback) {
            MobileSettings.sCanUseTapCommandVisualFeedback = canUseTapCommandVisualFeedback;
            save(true);
        }
    }

    public static boolean canUseTapCommandVisualFeedback() {
        return MobileSettings.sCanUseTapCommandVisualFeedback;
    }

    /**
     * The distance is stored as given; no range check is made here.
     */
    public static void setAllowedDistanceToPWS(int allowedDistanceToPWS) {

        if (MobileSettings.sAllowedDistanceToPWS != allowedDistanceToPWS) {
            MobileSettings.sAllowedDistanceToPWS = allowedDistanceToPWS;
            save(true);
        }

    }

    public static int getAllowedDistanceToPWS() {
        return MobileSettings.sAllowedDistanceToPWS;
    }

    public static void setCanUseHeartRateMonitor(boolean canUseHeartRateMonitor) {

        if (MobileSettings.sCanUseHeartRateMonitor != canUseHeartRateMonitor) {
            MobileSettings.sCanUseHeartRateMonitor = canUseHeartRateMonitor;
            save(true);
        }

    }

    public static boolean canUseHeartRateMonitor() {
        return MobileSettings.sCanUseHeartRateMonitor;
    }

    public static void setCanInsertHeartRateData(boolean canInsertHeartRateData) {

        if (MobileSettings.sCanInsertHeartRateData != canInsertHeartRateData) {
            MobileSettings.sCanInsertHeartRateData = canInsertHeartRateData;
            save(true);
        }

    }

    public static boolean canInsertHeartRateData() {
        return MobileSettings.sCanInsertHeartRateData;
    }

    /**
     * Change-only write with listener notification, like the other heart-rate flags.
     */
    public static void setHeartRateCanVibrateOnComplete(boolean canVibrate) {

        if (MobileSettings.sHeartRateCanVibrateOnComplete != canVibrate) {
            MobileSettings.sHeartRateCanVibrateOnComplete = canVibrate;
            save(true);
        }

    }

    public static boolean getHeartRateCanVibrateOnComplete() {
        return MobileSettings.sHeartRateCanVibrateOnComplete;
    }

    public static void setCanUseSameActiveModeInAmbientMode(boolean canUseSameActiveModeInAmbientMode) {

        if (MobileSettings.sCanUseSameActiveModeInAmbientMode != canUseSameActiveModeInAmbientMode) {
            MobileSettings.sCanUseSameActiveModeInAmbientMode = canUseSameActiveModeInAmbientMode;
            save(true);
        }

    }

    public static boolean canUseSameActiveModeInAmbientMode() {
        return MobileSettings.sCanUseSameActiveModeInAmbientMode;
    }

    public static void setCanShowCurrentWeatherOnActive(boolean canShowCurrentWeatherOnActive) {

        if (MobileSettings.sCanShowCurrentWeatherOnActive != canShowCurrentWeatherOnActive) {
            MobileSettings.sCanShowCurrentWeatherOnActive = canShowCurrentWeatherOnActive;
            save(true);
        }

    }

    public static void setCanShowCurrentWeatherOnAmbient(boolean canShowCurrentWeatherOnAmbient) {

        if (MobileSettings.sCanShowCurrentWeatherOnAmbient != canShowCurrentWeatherOnAmbient) {
            MobileSettings.sCanShowCurrentWeatherOnAmbient = canShowCurrentWeatherOnAmbient;
            save(true);
        }

    }

    public static boolean canShowCurrentWeatherOnActive() {
        return MobileSettings.sCanShowCurrentWeatherOnActive;
    }

    public static boolean canShowCurrentWeatherOnAmbient() {
        return MobileSettings.sCanShowCurrentWeatherOnAmbient;
    }

    public static void setCanShowCurrentDateOnActive(boolean canShowCurrentDateOnActive) {

        if (MobileSettings.sCanShowCurrentDateOnActive != canShowCurrentDateOnActive) {
            MobileSettings.sCanShowCurrentDateOnActive = canShowCurrentDateOnActive;
            save(true);
        }

    }

    public static boolean canShowCurrentDateOnActive() {
        return MobileSettings.sCanShowCurrentDateOnActive;
    }

    public static void setCanShowCurrentDateOnAmbient(boolean canShowCurrentDateOnAmbient) {

        if (MobileSettings.sCanShowCurrentDateOnAmbient != canShowCurrentDateOnAmbient) {
            MobileSettings.sCanShowCurrentDateOnAmbient = canShowCurrentDateOnAmbient;
            save(true);
        }

    }

    public static boolean canShowCurrentDateOnAmbient() {
        return MobileSettings.sCanShowCurrentDateOnAmbient;
    }

    public static void setCanShowTapLockIcon(boolean canShowTapLockIcon) {
        if (MobileSettings.sCanShowTapLockIcon != canShowTapLockIcon) {
            MobileSettings.sCanShowTapLockIcon = canShowTapLockIcon;
            save(true);
        }
    }

    public static boolean canShowTapLockIcon() {
        return MobileSettings.sCanShowTapLockIcon;
    }

    /**
     * Replaces the goal list. When non-null, the trimmed names are joined with "|" (for example
     * "Run " and "Walk" become "Run|Walk") and written straight to "sCustomGoals", because save()
     * does not cover that key. save(true) runs even when nothing changed. A null array clears only
     * memory; the stored names stay and load rebuilds them. A name containing "|" comes back as
     * several goals on the next load.
     */
    public static void setFitGoals(CustomGoalVO[] fitGoals) {

        MobileSettings.sCustomGoals = fitGoals;

        if (MobileSettings.sCustomGoals != null) {

            final int length = MobileSettings.sCustomGoals.length;
            final StringBuffer goals = new StringBuffer();

            for (int i = 0; i < length; i++) {

                goals.append(MobileSettings.sCustomGoals[i].getName().trim());

                if (i < length - 1) {
                    goals.append("|");
                }

            }

            SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
            editor.putString("sCustomGoals", goals.toString());
            editor.apply();

        }

        save(true);

    }

    public static CustomGoalVO[] getFitGoals() {
        return MobileSettings.sCustomGoals;
    }

    /**
     * -1 is reserved for no goal and is the exact value hasFitGoal tests.
     */
    public static void setFitGoal(int fitGoal) {

        if (MobileSettings.sFitGoal != fitGoal) {
            MobileSettings.sFitGoal = fitGoal;
            save(true);
        }

    }

    public static int getFitGoal() {
        return MobileSettings.sFitGoal;
    }

    public static boolean hasFitGoal() {
        return MobileSettings.sFitGoal != -1;
    }

    /**
     * Writes even when the value is unchanged, and without listener notification.
     */
    public static void canShowStandaloneModeWarningDialog(boolean canShowStandaloneModeWarningDialog) {
        MobileSettings.sCanShowStandaloneModeWarningDialog = canShowStandaloneModeWarningDialog;
        save(false);
    }

    public static boolean canShowStandaloneModeWarningDialog() {
        return MobileSettings.sCanShowStandaloneModeWarningDialog;
    }

    /**
     * Same unconditional save(false) as the standalone-mode dialog flag.
     */
    public static void canShowWatchFaceModeWarningDialog(boolean canShowWatchFaceModeWarningDialog) {
        MobileSettings.sCanShowWatchFaceModeWarningDialog = canShowWatchFaceModeWarningDialog;
        save(false);
    }

    public static boolean canShowWatchFaceModeWarningDialog() {
        return MobileSettings.sCanShowWatchFaceModeWarningDialog;
    }

    /**
     * Applies a settings message from the wearable. The text is split on "|" into commands and
     * each command on "=" into key and value; unknown keys are ignored and empty commands skipped.
     * Every command needs "=" and a non-empty value, otherwise split drops the value and split[1]
     * throws ArrayIndexOutOfBoundsException. A value containing a second "=" is cut at it. Each
     * changed field sets commitChanges, and one broadcast plus one save(true) follow at the end.
     */
    public static void updateSettingsFromWearable(String receivedSettings) {

        if (receivedSettings != null) {

            boolean commitChanges = false;

            // Pattern.quote is needed because split takes a regex, and a bare "|" would match the
            // empty string between every character.
            final String[] commands = receivedSettings.split(Pattern.quote("|"));

            for (final String command : commands) {

                if (command.length() != 0) {

                    final String[] split = command.split(Pattern.quote("="));

                    final String key = split[0];
                    final String value = split[1];

                    // Zoom from the wearable updates both values: the custom zoom only for
                    // subscribers, the plain zoom always. sLastUsedZoomTypeName is not touched, so
                    // getMapZoom keeps choosing by whichever setter ran last on the phone.
                    if (key.equals(MAP_ZOOM_NAME)) {

                        // A non-numeric value throws NumberFormatException out of this method.
                        // Changes from earlier commands in the same message then stay in memory
                        // but are not saved.
                        final int intVal = Integer.parseInt(value);

                        if (MobileSettings.sHasSubscription &&
                            MobileSettings.sCustomMapZoom != intVal) {
                            MobileSettings.sCustomMapZoom = intVal;
                            commitChanges = true;
                        }

                        if (MobileSettings.sMapZoom != intVal) {
                            MobileSettings.sMapZoom = intVal;
                            commitChanges = true;
                        }

                    } else if (key.equals("setRadarType")) {

                        if (MobileSettings.sRadarType == null ||
                            !MobileSettings.sRadarType.equals(value)) {
                            MobileSettings.sRadarType = value;
                            commitChanges = true;
                        }

                    } else if (key.equals("setActiveScreenTopForecastChartType")) {

                        if (MobileSettings.sActiveScreenTopForecastChartType == null ||
                            !MobileSettings.sActiveScreenTopForecastChartType.equals(value)) {
                            MobileSettings.sActiveScreenTopForecastChartType = value;
                            commitChanges = true;
                        }

                    } else if (key.equals("setActiveScreenBottomForecastChartType")) {

                        if (MobileSettings.sActiveScreenBottomForecastChartType == null ||
                            !MobileSettings.sActiveScreenBottomForecastChartType.equals(value)) {
                            MobileSettings.sActiveScreenBottomForecastChartType = value;
                            commitChanges = true;
                        }

                    } else if (key.equals("setStandAloneAppWatchface")) {

                        if (MobileSettings.sStandAloneAppWatchface == null ||
                            !MobileSettings.sStandAloneAppWatchface.equals(value)) {
                            // Marks the watch face as changed for the listener callback that the
                            // final save schedules; that callback clears the flag afterwards.
                            MobileSettings.sIsStandAloneAppWatchfaceChanged = true;
                            MobileSettings.sStandAloneAppWatchface = value;
                            commitChanges = true;
                        }

                    } else if (key.equals("setActiveCustomHourlyForecastPeriod")) {

                        // Subscription-gated keys: without a subscription the incoming value is
                        // dropped, not kept for later.
                        if (MobileSettings.sHasSubscription &&
                            (MobileSettings.sCustomHourlyActiveForecastPeriod == null ||
                             !MobileSettings.sCustomHourlyActiveForecastPeriod.equals(value))) {
                            MobileSettings.sCustomHourlyActiveForecastPeriod = value;
                            commitChanges = true;
                        }

                    } else if (key.equals("setAmbientCustomHourlyForecastPeriod")) {

                        if (MobileSettings.sHasSubscription &&
                            (MobileSettings.sCustomHourlyAmbientForecastPeriod == null ||
                             !MobileSettings.sCustomHourlyAmbientForecastPeriod.equals(value))) {
                            MobileSettings.sCustomHourlyAmbientForecastPeriod = value;
                            commitChanges = true;
                        }

                    } else if (key.equals("setTimeFormat24h")) {

                        // Boolean.parseBoolean gives true only for "true" in any letter case. Any
                        // other value, including malformed text, is read as false and can switch a
                        // setting off.
                        if (MobileSettings.sIsTimeFormat24h != Boolean.parseBoolean(value)) {
                            MobileSettings.sIsTimeFormat24h = Boolean.parseBoolean(value);
                            commitChanges = true;
                        }

                    } else if (key.equals("setTemperatureUnitsMetric")) {

                        if (MobileSettings.sIsTemperatureUnitsMetric != Boolean.parseBoolean(value)) {
                            MobileSettings.sIsTemperatureUnitsMetric = Boolean.parseBoolean(value);
                            commitChanges = true;
                        }

                    } else if (key.equals("setDistanceUnitsMetric")) {

                        if (MobileSettings.sIsDistanceUnitsMetric != Boolean.parseBoolean(value)) {
                            MobileSettings.sIsDistanceUnitsMetric = Boolean.parseBoolean(value);
                            commitChanges = true;
                        }

                    } else if (key.equals("setWindSpeedUnit")) {

                        if (MobileSettings.sWindSpeedUnit == null ||
                            !MobileSettings.sWindSpeedUnit.equals(value)) {
                            MobileSettings.sWindSpeedUnit = value;
                            commitChanges = true;
                        }

                    } else if (key.equals("canUseCustomAnimatedRadar")) {

                        if (MobileSettings.sHasSubscription &&
                            MobileSettings.sCanUseCustomAnimatedRadar != Boolean.parseBoolean(value)) {
                            MobileSettings.sCanUseCustomAnimatedRadar = Boolean.parseBoolean(value);
                            commitChanges = true;
                        }

                    } else if (key.equals("setCanShowNumericBatteryLevel")) {

                        if (MobileSettings.sCanShowNumericBatteryLevel != Boolean.parseBoolean(value)) {
                            MobileSettings.sCanShowNumericBatteryLevel = Boolean.parseBoolean(value);
                            commitChanges = true;
                        }

                    } else if (key.equals("setTimeFormat24h")) {

                        if (MobileSettings.sIsTimeFormat24h != Boolean.parseBoolean(value)) {
                            MobileSettings.sIsTimeFormat24h = Boolean.parseBoolean(value);
                            commitChanges = true;
                        }

                    } else if (key.equals("setTemperatureUnitsMetric")) {

                        if (MobileSettings.sIsTemperatureUnitsMetric != Boolean.parseBoolean(value)) {
                            MobileSettings.sIsTemperatureUnitsMetric = Boolean.parseBoolean(value);
                            commitChanges = true;
                        }

                    } else if (key.equals("setDistanceUnitsMetric")) {

                        if (MobileSettings.sIsDistanceUnitsMetric != Boolean.parseBoolean(value)) {
                            MobileSettings.sIsDistanceUnitsMetric = Boolean.parseBoolean(value);
                            commitChanges = true;
                        }

                    } else if (key.equals("setWindSpeedUnit")) {

                        if (MobileSettings.sWindSpeedUnit == null ||
                            !MobileSettings.sWindSpeedUnit.equals(value)) {
                            MobileSettings.sWindSpeedUnit = value;
                            commitChanges = true;
                        }

                    } else if (key.equals("canUseCustomAnimatedRadar")) {

                        if (MobileSettings.sHasSubscription &&
                            MobileSettings.sCanUseCustomAnimatedRadar != Boolean.parseBoolean(value)) {
                            MobileSettings.sCanUseCustomAnimatedRadar = Boolean.parseBoolean(value);
                            commitChanges = true;
                        }

                    } else if (key.equals("setCanShowNumericBatteryLevel")) {

                        if (MobileSettings.sCanShowNumericBatteryLevel != Boolean.parseBoolean(value)) {
                            MobileSettings.sCanShowNumericBatteryLevel = Boolean.parseBoolean(value);
                            commitChanges = true;
                        }

                    } else if (key.equals("setUseLocation")) {

                        // Location changes take a separate path. The value is parsed by
                        // CustomLocationVO, applied through setUseLocation (which saves on its
                        // own) and announced at once by its own broadcast. commitChanges is not
                        // set, so this command alone causes no second save. A value the parser
                        // returns as null is ignored.
                        final CustomLocationVO customLocation = CustomLocationVO.createFromSerialized(value);

                        if (customLocation != null) {

                            MobileSettings.setUseLocation(customLocation.getLatitude(),
                                                          customLocation.getLongitude(),
                                                          customLocation.getName());

                            BroadcastManager.sendBroadcast(new SettingsUpdatedFromWearableEvent());

                        }

                    } else if (key.equals("setFitDataType")) {

                        // Same rule as setFitDataType: a new data type resets the goal to -1.
                        if (MobileSettings.sFitDataType == null ||
                            !MobileSettings.sFitDataType.equals(value)) {
                            MobileSettings.sFitDataType = value;
                            MobileSettings.sFitGoal = -1;
                            commitChanges = true;
                        }

                    } else if (key.equals("setWindDirIndicatorType")) {

                        if (MobileSettings.sWindDirIndicatorType == null ||
                            !MobileSettings.sWindDirIndicatorType.equals(value)) {
                            MobileSettings.sWindDirIndicatorType = value;
                            commitChanges = true;
                        }

                    } else if (key.equals("setFitGoal")) {

                        // The value is parsed before comparing, so a malformed number aborts the
                        // message just like a malformed zoom value.
                        final int intVal = Integer.parseInt(value);

                        if (MobileSettings.sFitGoal != intVal) {
                            MobileSettings.sFitGoal = intVal;
                            commitChanges = true;
                        }

                    }

                }

            }

            // The event goes out when at least one field changed. The fields are already updated
            // in memory by then; save follows right after and also schedules the onSaved(false)
            // callback.
            if (commitChanges) {

                BroadcastManager.sendBroadcast(new SettingsUpdatedFromWearableEvent());

                save(true);

            }

        }

    }

    /**
     * Entry point: it must be called before any method that touches preferences or files. Defaults
     * come first so that fields load does not read, such as the resume counter, start fresh; load
     * then overwrites the rest. Calling it again reloads from storage. The location list is not
     * cleared, but addCustomLocation rejects names already present, so no duplicates appear.
     */
    public static void initializeWithContext(Context context) {
        MobileSettings.sContext = context;
        initializeWithDefaults();
        load();
    }

    /**
     * Resets in-memory values, including session-only ones that load never reads, such as
     * sResumedCounter and the watch-face change flag. Most other fields are overwritten by load
     * right after.
     */
    private static void initializeWithDefaults() {

        MobileSettings.sIsTemperatureUnitsMetric = true;
        MobileSettings.sIsDistanceUnitsMetric = true;
        MobileSettings.sIsTimeFormat24h = true;
        MobileSettings.sMapZoom = 8;
        MobileSettings.sMapBrightness = 0.8f;
        MobileSettings.sCanShowRainAlertNotification = false;
        MobileSettings.sStandAloneAppWatchface = null;
        MobileSettings.sRadarType = "radar_rain";
        MobileSettings.sIsStandAloneAppWatchfaceChanged = false;
        MobileSettings.sRadarSmoothing = true;
        MobileSettings.sCanSaveBatteryLife = true;
        MobileSettings.sCanShowForecastOnAmbient = true;
        MobileSettings.sCanShowForecastIconOnAmbient = false;
        MobileSettings.sCanShowForecastOnActive = false;
        MobileSettings.sCanShowBatteryLevelOnActiveScreen = false;
        MobileSettings.sCanShowNumericBatteryLevel = false;
        MobileSettings.sCanShowDataUpdatedMessage = false;
        MobileSettings.sCanShowWindIndicator = true;
        MobileSettings.sCanShowRadarInDimmedScreen = false;
        MobileSettings.sRainAlertNotificationDistance = 5;
        MobileSettings.sCanForceDefaultRainRadarTypeChange = true;
        MobileSettings.sLastUsedZoomTypeName = MAP_ZOOM_NAME;
        MobileSettings.sCanShowStandaloneModeWarningDialog = true;
        MobileSettings.sCustomHeartRateMeasureInterval = 10;

        MobileSettings.sHasSubscription = false;
        MobileSettings.sSubscriptionStart = -1;
        MobileSettings.sSubscriptionEnd = -1;
        MobileSettings.sCanUseCustomLocation = false;
        MobileSettings.sCustomLocationName = null;
        MobileSettings.sCustomLocationLat = -1;
        MobileSettings.sCustomLocationLng = -1;
        MobileSettings.sCustomMapZoom = 8;
        MobileSettings.sCustomUpdateInterval = 30;
        MobileSettings.sCustomKeepScreenOn = 3;
        MobileSettings.sAllowedDistanceToPWS = 2;
        MobileSettings.sCustomHourlyActiveForecastPeriod = "12h";
        MobileSettings.sCustomHourlyAmbientForecastPeriod = "12h";
        MobileSettings.sCustomICAO = null;
        MobileSettings.sCanUseCustomICAO = false;
        MobileSettings.sCanUseCustomAnimatedRadar = false;
        MobileSettings.sCanUseSevereAlertNotification = false;
        // The 1 set here is replaced by load's stored value, whose default is 0.
        MobileSettings.sLaunchCounter = 1;
        // Starting at 1 makes the very first appResumed count as a launch.
        MobileSettings.sResumedCounter = 1;

        MobileSettings.sCanUseSpecialScreenMode = false;
        MobileSettings.sCanUseSpecialScreenMode = false;

    }

    private static Context getContext() {
        return MobileSettings.sContext;
    }

    /**
     * All four conditions must hold. -1 in either coordinate is the unset marker, so a real
     * coordinate of exactly -1 is also treated as unset.
     */
    public static boolean canUseCustomLocation() {

        return hasSubscription()                     &&
               MobileSettings.sCanUseCustomLocation  &&
               MobileSettings.sCustomLocationLat != -1 &&
               MobileSettings.sCustomLocationLng != -1;

    }

    /**
     * Returns the same -1 marker whenever canUseCustomLocation fails, for example after a
     * subscription ends while the coordinates are still stored.
     */
    public static double getCustomLocationLatitude() {
        return !canUseCustomLocation() ? -1 : MobileSettings.sCustomLocationLat;
    }

    public static double getCustomLocationLongitude() {
        return !canUseCustomLocation() ? -1 : MobileSettings.sCustomLocationLng;
    }

    /**
     * Returned without the subscription gate that the coordinate getters apply.
     */
    public static String getCustomLocationName() {
        return MobileSettings.sCustomLocationName;
    }

    /**
     * Stores the coordinates that canUseCustomLocation and its getters read. The name is replaced
     * together with them, and save(true) persists all three and notifies the listener.
     */
    public static void setUseLocation(double latitude, double longitude, String name) {

        if (MobileSettings.sCustomLocationLat != latitude &&
            MobileSettings.sCustomLocationLng != longitude) {

            MobileSettings.sCustomLocationLat = latitude;
            MobileSettings.sCustomLocationLng = longitude;
            MobileSettings.sCustomLocationName = name;

            save(true);

        }

    }

    /**
     * Counts a launch and writes only that counter, through its own editor, without a full save or
     * listener callback. Before initializeWithContext there is no Context and nothing happens.
     */
    public static void appLaunched() {

        if (getContext() != null) {

            MobileSettings.sLaunchCounter++;

            final SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
            editor.putLong("sLaunchCounter", MobileSettings.sLaunchCounter);
            editor.apply();

        }

    }

    /**
     * Counts every second resume as a launch. The counter starts at 1 after initialization, so the
     * first resume makes it 2, resets it to 0 and calls appLaunched. After that, resumes go 0→1
     * (nothing) and 1→2 (launch again). The counter is never stored, so each process start begins
     * at 1.
     */
    public static void appResumed() {

        MobileSettings.sResumedCounter++;

        if (MobileSettings.sResumedCounter > 1) {
            MobileSettings.sResumedCounter = 0;
            appLaunched();
        }

    }

    /**
     * Reads versionCode for this package. Any failure, including a null Context before
     * initialization, is swallowed and returns -1.
     */
    public static int getVersion() {

        PackageInfo packageInfo = null;

        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (final Exception e) {
        }

        return packageInfo != null ? packageInfo.versionCode : -1;

    }

    /**
     * Without a subscription the flag reads false while its stored value is kept. The setter below
     * likewise ignores changes while unsubscribed.
     */
    public static boolean isEnabledCustomPWS() {
        return !MobileSettings.sHasSubscription ? false : MobileSettings.sIsEnabledCustomPWS;
    }

    public static void setEnabledCustomPWS(boolean isEnabledCustomPWS) {

        if (MobileSettings.sHasSubscription && MobileSettings.sIsEnabledCustomPWS != isEnabledCustomPWS) {
            MobileSettings.sIsEnabledCustomPWS = isEnabledCustomPWS;
            save(true);
        }

    }

    public static boolean isPushNotificationEnabled() {
        return MobileSettings.sIsPushNotificationEnabled;
    }

    public static void setPushNotificationEnabled(boolean isPushNotificationEnabled) {

        if (MobileSettings.sIsPushNotificationEnabled != isPushNotificationEnabled) {
            MobileSettings.sIsPushNotificationEnabled = isPushNotificationEnabled;
            save(true);
        }

    }

    /**
     * Only one listener is held. A new registration replaces the old one, and the callbacks posted
     * by save and dispatchOnSaved read this field when they run.
     */
    public static void setListener(Listener listener) {
        MobileSettings.sListener = listener;
    }

    public static boolean isTemperatureUnitsMetric() {
        return MobileSettings.sIsTemperatureUnitsMetric;
    }

    public static boolean isDistanceUnitsMetric() {
        return MobileSettings.sIsDistanceUnitsMetric;
    }

    public static boolean isTimeFormat24h() {
        return MobileSettings.sIsTimeFormat24h;
    }

    public static boolean canShowRainAlertNotification() {
        return MobileSettings.sCanShowRainAlertNotification;
    }

    public static boolean canShowRadarInDimmedScreen() {
        return MobileSettings.sCanShowRadarInDimmedScreen;
    }

    public static boolean canShowBatteryLevelOnActiveScreen() {
        return MobileSettings.sCanShowBatteryLevelOnActiveScreen;
    }

    public static boolean canShowGoogleFitOnActiveScreen() {
        return MobileSettings.sCanShowGoogleFitOnActiveScreen;
    }

    public static boolean canShowGoogleFitOnAmbientScreen() {
        return MobileSettings.sCanShowGoogleFitOnAmbientScreen;
    }

    public static boolean canUseDigitalClockOnAmbientMode() {
        return MobileSettings.sCanUseDigitalClockOnAmbientMode;
    }

    public static boolean canVibrateOnFullHour() {
        return MobileSettings.sCanVibrateOnFullHour;
    }

    public static boolean canUseNewPhotoActionInPhotoBackground() {
        return MobileSettings.sCanUseNewPhotoActionInPhotoBackground;
    }

    public static boolean canShowPhoneBatteryLevelOnActiveScreen() {
        return MobileSettings.sCanShowPhoneBatteryLevelOnActiveScreen;
    }

    public static boolean canShowBatteryLevelOnAmbientScreen() {
        return MobileSettings.sCanShowBatteryLevelOnAmbientScreen;
    }

    public static boolean canShowPhoneBatteryLevelOnAmbientScreen() {
        return MobileSettings.sCanShowPhoneBatteryLevelOnAmbientScreen;
    }

    public static boolean canShowNumericBatteryLevel() {
        return MobileSettings.sCanShowNumericBatteryLevel;
    }

    public static boolean canShowDataUpdatedMessage() {
        return MobileSettings.sCanShowDataUpdatedMessage;
    }

    public static boolean canShowWindIndicator() {
        return MobileSettings.sCanShowWindIndicator;
    }

    public static String getWindIndicatorType() {
        return MobileSettings.sWindIndicatorType;
    }

    public static boolean canSaveBatteryLife() {
        return MobileSettings.sCanSaveBatteryLife;
    }

    public static boolean hasSubscription() {
        return MobileSettings.sHasSubscription;
    }

    public static boolean hasMonthlySubscription() {
        return MobileSettings.sHasMonthlySubscription;
    }

    public static boolean hasYearlySubscription() {
        return MobileSettings.sHasYearlySubscription;
    }

    public static boolean canUseSpecialScreenMode() {
        return MobileSettings.sCanUseSpecialScreenMode;
    }

    public static boolean canUseMETAR() {
        return MobileSettings.sCanUseMETAR;
    }

    public static boolean canShowLocationInAmbientMode() {
        return MobileSettings.sCanShowLocationInAmbientMode;
    }

    public static String getUUID() {
        return MobileSettings.sUUID;
    }

    public static boolean canShowForecastOnAmbient() {
        return MobileSettings.sCanShowForecastOnAmbient;
    }

    public static boolean canShowForecastIconOnAmbient() {
        return MobileSettings.sCanShowForecastIconOnAmbient;
    }

    public static boolean canShowForecastOnActive() {
        return MobileSettings.sCanShowForecastOnActive;
    }

    /**
     * Smoothing reads as off in locales that isInCountryWhereSmoothingNotWorking matches, whatever
     * the stored value. The locale is checked on every call.
     */
    public static boolean getRadarSmoothing() {
        return isInCountryWhereSmoothingNotWorking() ? false : MobileSettings.sRadarSmoothing;
    }

    /**
     * Picks between two zoom values: the custom zoom only when subscribed and the last zoom setter
     * was setCustomMapZoom. Example: plain 8, custom 12, last used custom gives 12 for a
     * subscriber and 8 once the subscription lapses. A null marker is first repaired to the plain
     * zoom name.
     */
    public static int getMapZoom() {

        if (MobileSettings.sLastUsedZoomTypeName == null) {
            MobileSettings.sLastUsedZoomTypeName = MAP_ZOOM_NAME;
        }

        final boolean useCustomZoomLevel = MobileSettings.sLastUsedZoomTypeName.equals(CUSTOM_MAP_ZOOM_NAME);

        return hasSubscription() && useCustomZoomLevel ? MobileSettings.sCustomMapZoom :
                                                         MobileSettings.sMapZoom;

    }

    /**
     * Non-subscribers always get "12h" here, while their stored choice stays untouched. The same
     * gate applies below to the ambient period, the ICAO code (null), the custom radar flag
     * (false), the update interval (30) and keep-screen-on (3).
     */
    public static String getActiveForecastPeriod() {
        return hasSubscription() ? MobileSettings.sCustomHourlyActiveForecastPeriod : "12h";
    }

    public static String getAmbientForecastPeriod() {
        return hasSubscription() ? MobileSettings.sCustomHourlyAmbientForecastPeriod : "12h";
    }

    public static String getCustomICAO() {
        return hasSubscription() ? MobileSettings.sCustomICAO : null;
    }

    public static boolean canUseCustomICAO() {
        return hasSubscription() ? MobileSettings.sCanUseCustomICAO : false;
    }

    public static boolean canUseCustomAnimatedRadar() {
        return hasSubscription() ? MobileSettings.sCanUseCustomAnimatedRadar : false;
    }

    public static boolean isCreatingAnimatedRadarFrames() {
        return MobileSettings.sIsCreatingAnimatedRadarFrames;
    }

    public static boolean canUseSevereAlertNotification() {
        return MobileSettings.sCanUseSevereAlertNotification;
    }

    public static int getUpdateInterval() {
        return hasSubscription() ? MobileSettings.sCustomUpdateInterval : 30;
    }

    public static int getKeepScreenOn() {
        return hasSubscription() ? MobileSettings.sCustomKeepScreenOn : 3;
    }

    /**
     * Raw stored values without the subscription gate; the gated versions are getMapZoom,
     * getUpdateInterval and getKeepScreenOn.
     */
    public static int getCustomMapZoom() {
        return MobileSettings.sCustomMapZoom;
    }

    public static int getCustomUpdateInterval() {
        return MobileSettings.sCustomUpdateInterval;
    }

    public static int getCustomHeartRateMeasureInterval() {
        return MobileSettings.sCustomHeartRateMeasureInterval;
    }

    public static int getCustomKeepScreenOn() {
        return MobileSettings.sCustomKeepScreenOn;
    }

    public static int getRainAlertNotificationDistance() {
        return MobileSettings.sRainAlertNotificationDistance;
    }

    public static String getRadarType() {
        return MobileSettings.sRadarType;
    }

    public static float getMapBrightness() {
        return MobileSettings.sMapBrightness;
    }

    public static String getStandAloneAppWatchface() {
        return MobileSettings.sStandAloneAppWatchface;
    }

    public static boolean isStandAloneAppWatchfaceChanged() {
        return MobileSettings.sIsStandAloneAppWatchfaceChanged;
    }

    public static void setMapBrightness(float mapBrightness) {

        // Floats are compared exactly, so any difference in the value, however small, causes a
        // full save.
        if (MobileSettings.sMapBrightness != mapBrightness) {
            MobileSettings.sMapBrightness = mapBrightness;
            save(true);
        }

    }

    public static void setRadarSmoothing(boolean radarSmoothing) {

        if (MobileSettings.sRadarSmoothing != radarSmoothing) {
            MobileSettings.sRadarSmoothing = radarSmoothing;
            save(true);
        }

    }

    /**
     * Stores the flag even without a subscription; canUseCustomLocation() adds the subscription
     * check when reading.
     */
    public static void canUseCustomLocation(boolean canUseCustomLocation) {

        if (MobileSettings.sCanUseCustomLocation != canUseCustomLocation) {
            MobileSettings.sCanUseCustomLocation = canUseCustomLocation;
            save(true);
        }

    }

    public static void setCanUseSpecialScreenMode(boolean canUseSpecialScreenMode) {

        if (MobileSettings.sCanUseSpecialScreenMode != canUseSpecialScreenMode) {
            MobileSettings.sCanUseSpecialScreenMode = canUseSpecialScreenMode;
            save(true);
        }

    }

    public static void setCanUseMETAR(boolean canUseMETAR) {

        if (MobileSettings.sCanUseMETAR != canUseMETAR) {
            MobileSettings.sCanUseMETAR = canUseMETAR;
            save(true);
        }

    }

    public static void setCanShowLocationInAmbientMode(boolean canShowLocationInAmbientMode) {

        if (MobileSettings.sCanShowLocationInAmbientMode != canShowLocationInAmbientMode) {
            MobileSettings.sCanShowLocationInAmbientMode = canShowLocationInAmbientMode;
            save(true);
        }

    }

    /**
     * Turning fit off also clears the connected flag, so both are saved together. Turning it on
     * leaves the connected flag as it was.
     */
    public static void setFitEnabled(boolean fitEnabled) {

        if (MobileSettings.sIsFitEnabled != fitEnabled) {

            MobileSettings.sIsFitEnabled = fitEnabled;

            if (!MobileSettings.sIsFitEnabled) {
                MobileSettings.sIsFitConnected = false;
            }

            save(true);

        }

    }

    public static boolean isFitEnabled() {
        return MobileSettings.sIsFitEnabled;
    }

    public static void setFitConnected(boolean fitConnected) {

        if (MobileSettings.sIsFitConnected != fitConnected) {
            MobileSettings.sIsFitConnected = fitConnected;
            save(true);
        }

    }

    public static boolean isFitConnected() {
        return MobileSettings.sIsFitConnected;
    }

    public static void setCanSaveBatteryLife(boolean canSaveBatteryLife) {

        if (MobileSettings.sCanSaveBatteryLife != canSaveBatteryLife) {
            MobileSettings.sCanSaveBatteryLife = canSaveBatteryLife;
            save(true);
        }

    }

    /**
     * Records a subscription purchase or its loss. It does nothing in developer mode or when the
     * subscribed state is unchanged, so switching between monthly and yearly while subscribed is
     * not recorded. On gain, the end date is purchaseTime plus the plan period plus one more
     * month: two calendar months for monthly, a year and a month for yearly, one month for any
     * other SKU. On loss, start and end return to -1 and both plan flags clear.
     */
    public static void setSubscription(boolean hasSubscription, String subscriptionSku, long purchaseTime) {

        if (!MobileSettings.sIsDeveloperMode &&
            MobileSettings.sHasSubscription != hasSubscription) {

            MobileSettings.sHasSubscription = hasSubscription;

            if (MobileSettings.sHasSubscription) {

                // subscription start
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(purchaseTime);

                // subscriptionSku must be non-null whenever hasSubscription is true, because
                // equals is called on it.
                if (subscriptionSku.equals("mobi.cylerix.instaweather.watchface.subscription.monthly")) {
                    calendar.add(Calendar.MONTH, 1);
                    MobileSettings.sHasMonthlySubscription = true;
                }

                if (subscriptionSku.equals("mobi.cylerix.instaweather.watchface.subscription.yearly")) {
                    calendar.add(Calendar.YEAR, 1);
                    MobileSettings.sHasYearlySubscription = true;
                }

                // This month is added for every SKU, on top of the plan-specific period above.
                calendar.add(Calendar.MONTH, 1);

                MobileSettings.sSubscriptionStart = purchaseTime;

                // subscription end
                MobileSettings.sSubscriptionEnd = calendar.getTimeInMillis();

            } else {

                MobileSettings.sSubscriptionStart = -1;
                MobileSettings.sSubscriptionEnd = -1;
                MobileSettings.sHasMonthlySubscription = false;
                MobileSettings.sHasYearlySubscription = false;

            }

            save(true);

        }

    }

    /**
     * While true, setSubscription changes nothing, and only setDeveloperSubscription can alter the
     * subscription state. The flag is not persisted and resets with the process.
     */
    public static void setDeveloperMode(boolean isDeveloperMode) {
        MobileSettings.sIsDeveloperMode = isDeveloperMode;
    }

    /**
     * Performs the same calculation as setSubscription but always runs. It switches developer mode
     * on first, so setSubscription calls are ignored for the rest of the process.
     */
    public static void setDeveloperSubscription(boolean hasSubscription, String subscriptionSku, long purchaseTime) {

        MobileSettings.sIsDeveloperMode = true;

        if (MobileSettings.sHasSubscription != hasSubscription) {

            MobileSettings.sHasSubscription = hasSubscription;

            if (MobileSettings.sHasSubscription) {

                // subscription start
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(purchaseTime);

                if (subscriptionSku.equals("mobi.cylerix.instaweather.watchface.subscription.monthly")) {
                    calendar.add(Calendar.MONTH, 1);
                    MobileSettings.sHasMonthlySubscription = true;
                }

                if (subscriptionSku.equals("mobi.cylerix.instaweather.watchface.subscription.yearly")) {
                    calendar.add(Calendar.YEAR, 1);
                    MobileSettings.sHasYearlySubscription = true;
                }

                calendar.add(Calendar.MONTH, 1);

                MobileSettings.sSubscriptionStart = purchaseTime;

                // subscription end
                MobileSettings.sSubscriptionEnd = calendar.getTimeInMillis();

            } else {

                MobileSettings.sSubscriptionStart = -1;
                MobileSettings.sSubscriptionEnd = -1;
                MobileSettings.sHasMonthlySubscription = false;
                MobileSettings.sHasYearlySubscription = false;

            }

            save(true);

        }

    }

    public static void setCanShowBatteryLevelOnActiveScreen(boolean canShowBatteryLevelOnActiveScreen) {

        if (MobileSettings.sCanShowBatteryLevelOnActiveScreen != canShowBatteryLevelOnActiveScreen) {
            MobileSettings.sCanShowBatteryLevelOnActiveScreen = canShowBatteryLevelOnActiveScreen;
            save(true);
        }

    }

    public static void setCanShowGoogleFitOnAmbientScreen(boolean canShowGoogleFitOnAmbientScreen) {

        if (MobileSettings.sCanShowGoogleFitOnAmbientScreen != canShowGoogleFitOnAmbientScreen) {
            MobileSettings.sCanShowGoogleFitOnAmbientScreen = canShowGoogleFitOnAmbientScreen;
            save(true);
        }

    }

    public static void setCanVibrateOnFullHour(boolean canVibrateOnFullHour) {

        if (MobileSettings.sCanVibrateOnFullHour != canVibrateOnFullHour) {

            MobileSettings.sCanVibrateOnFullHour = canVibrateOnFullHour;

            save(true);

        }

    }

    /**
     * Persisted with save(false), so this change produces no onSaved callback.
     */
    public static void setCanUseNewPhotoActionInPhotoBackground(boolean canUseNewPhotoActionInPhotoBackground) {

        if (MobileSettings.sCanUseNewPhotoActionInPhotoBackground != canUseNewPhotoActionInPhotoBackground) {

            MobileSettings.sCanUseNewPhotoActionInPhotoBackground = canUseNewPhotoActionInPhotoBackground;

            save(false);

        }

    }

    public static void setCanUseDigitalClockOnAmbientMode(boolean canUseDigitalClockOnAmbientMode) {

        if (MobileSettings.sCanUseDigitalClockOnAmbientMode != canUseDigitalClockOnAmbientMode) {

            MobileSettings.sCanUseDigitalClockOnAmbientMode = canUseDigitalClockOnAmbientMode;

            save(true);

        }

    }

    public static void setCanShowGoogleFitOnActiveScreen(boolean canShowGoogleFitOnActiveScreen) {

        if (MobileSettings.sCanShowGoogleFitOnActiveScreen != canShowGoogleFitOnActiveScreen) {
            MobileSettings.sCanShowGoogleFitOnActiveScreen = canShowGoogleFitOnActiveScreen;
            save(true);
        }

    }

    public static void setCanShowPhoneBatteryLevelOnActiveScreen(boolean canShowPhoneBatteryLevelOnActiveScreen) {

        if (MobileSettings.sCanShowPhoneBatteryLevelOnActiveScreen != canShowPhoneBatteryLevelOnActiveScreen) {
            MobileSettings.sCanShowPhoneBatteryLevelOnActiveScreen = canShowPhoneBatteryLevelOnActiveScreen;
            save(true);
        }

    }

    public static void setCanShowBatteryLevelOnAmbientScreen(boolean canShowBatteryLevelOnAmbientScreen) {

        if (MobileSettings.sCanShowBatteryLevelOnAmbientScreen != canShowBatteryLevelOnAmbientScreen) {
            MobileSettings.sCanShowBatteryLevelOnAmbientScreen = canShowBatteryLevelOnAmbientScreen;
            save(true);
        }

    }

    public static void setCanShowPhoneBatteryLevelOnAmbientScreen(boolean canShowPhoneBatteryLevelOnAmbientScreen) {

        if (MobileSettings.sCanShowPhoneBatteryLevelOnAmbientScreen != canShowPhoneBatteryLevelOnAmbientScreen) {
            MobileSettings.sCanShowPhoneBatteryLevelOnAmbientScreen = canShowPhoneBatteryLevelOnAmbientScreen;
            save(true);
        }

    }

    public static void setCanShowNumericBatteryLevel(boolean canShowNumericBatteryLevel) {

        if (MobileSettings.sCanShowNumericBatteryLevel != canShowNumericBatteryLevel) {
            MobileSettings.sCanShowNumericBatteryLevel = canShowNumericBatteryLevel;
            save(true);
        }

    }

    public static void setCanShowDataUpdatedMessage(boolean canShowDataUpdatedMessage) {

        if (MobileSettings.sCanShowDataUpdatedMessage != canShowDataUpdatedMessage) {
            MobileSettings.sCanShowDataUpdatedMessage = canShowDataUpdatedMessage;
            save(true);
        }

    }

    public static void setCanShowWindIndicator(boolean canShowWindIndicator) {

        if (MobileSettings.sCanShowWindIndicator != canShowWindIndicator) {
            MobileSettings.sCanShowWindIndicator = canShowWindIndicator;
            save(true);
        }

    }

    public static void setWindIndicatorType(String windIndicatorType) {

        if (MobileSettings.sWindIndicatorType == null ||
            !MobileSettings.sWindIndicatorType.equals(windIndicatorType)) {
            MobileSettings.sWindIndicatorType = windIndicatorType;
            save(true);
        }

    }

    public static void setCanShowRadarInDimmedScreen(boolean canShowRadarInDimmedScreen) {

        if (MobileSettings.sCanShowRadarInDimmedScreen != canShowRadarInDimmedScreen) {
            MobileSettings.sCanShowRadarInDimmedScreen = canShowRadarInDimmedScreen;
            save(true);
        }

    }

    public static void setCanShowForecastOnAmbient(boolean canShowForecastOnAmbient) {

        if (MobileSettings.sCanShowForecastOnAmbient != canShowForecastOnAmbient) {
            MobileSettings.sCanShowForecastOnAmbient = canShowForecastOnAmbient;
            save(true);
        }

    }

    public static void setCanShowForecastIconOnAmbient(boolean canShowForecastIconOnAmbient) {

        if (MobileSettings.sCanShowForecastIconOnAmbient != canShowForecastIconOnAmbient) {
            MobileSettings.sCanShowForecastIconOnAmbient = canShowForecastIconOnAmbient;
            save(true);
        }

    }

    public static void setCanShowForecastOnActive(boolean canShowForecastOnActive) {

        if (MobileSettings.sCanShowForecastOnActive != canShowForecastOnActive) {
            MobileSettings.sCanShowForecastOnActive = canShowForecastOnActive;
            save(true);
        }

    }

    /**
     * Marks plain zoom as last used only when the value changes. Setting the same value leaves the
     * marker alone, so getMapZoom may keep returning the custom zoom.
     */
    public static void setMapZoom(int mapZoom) {

        if (MobileSettings.sMapZoom != mapZoom) {
            MobileSettings.sLastUsedZoomTypeName = MAP_ZOOM_NAME;
            MobileSettings.sMapZoom = mapZoom;
            save(true);
        }

    }

    public static void setCustomUpdateInterval(int customUpdateInterval) {

        if (MobileSettings.sCustomUpdateInterval != customUpdateInterval) {
            MobileSettings.sCustomUpdateInterval = customUpdateInterval;
            save(true);
        }

    }

    public static void setCustomHeartRateMeasureInterval(int customHeartRateMeasureInterval) {

        if (MobileSettings.sCustomHeartRateMeasureInterval != customHeartRateMeasureInterval) {
            MobileSettings.sCustomHeartRateMeasureInterval = customHeartRateMeasureInterval;
            save(true);
        }

    }

    public static void setCustomKeepScreenOn(int customKeepScreenOn) {

        if (MobileSettings.sCustomKeepScreenOn != customKeepScreenOn) {
            MobileSettings.sCustomKeepScreenOn = customKeepScreenOn;
            save(true);
        }

    }

    /**
     * A change here marks custom zoom as last used, which getMapZoom honours only for subscribers.
     */
    public static void setCustomMapZoom(int customMapZoom) {

        if (MobileSettings.sCustomMapZoom != customMapZoom) {
            MobileSettings.sLastUsedZoomTypeName = CUSTOM_MAP_ZOOM_NAME;
            MobileSettings.sCustomMapZoom = customMapZoom;
            save(true);
        }

    }

    public static void setRainAlertNotificationDistance(int rainAlertNotificationDistance) {

        if (MobileSettings.sRainAlertNotificationDistance != rainAlertNotificationDistance) {
            MobileSettings.sRainAlertNotificationDistance = rainAlertNotificationDistance;
            save(true);
        }

    }

    /**
     * Calls equals on the stored period, which is non-null after load because the load default is
     * "12h". Unlike the wearable path, no subscription check is made.
     */
    public static void setActiveCustomHourlyForecastPeriod(String period) {

        if (!MobileSettings.sCustomHourlyActiveForecastPeriod.equals(period)) {
            MobileSettings.sCustomHourlyActiveForecastPeriod = period;
            save(true);
        }

    }

    public static void setAmbientCustomHourlyForecastPeriod(String period) {

        if (!MobileSettings.sCustomHourlyAmbientForecastPeriod.equals(period)) {
            MobileSettings.sCustomHourlyAmbientForecastPeriod = period;
            save(true);
        }

    }

    /**
     * Accepts only non-null codes of exactly four characters and ignores any other input without
     * notice.
     */
    public static void setCustomICAO(String icao) {

        if (icao != null &&
            icao.length() == 4 &&
            MobileSettings.sCustomICAO != icao) {
            MobileSettings.sCustomICAO = icao;
            save(true);
        }

    }

    /**
     * Stores the flag regardless of subscription; the getter reports false until a subscription
     * exists.
     */
    public static void canUseCustomICAO(boolean canUseCustomICAO) {

        if (MobileSettings.sCanUseCustomICAO != canUseCustomICAO) {
            MobileSettings.sCanUseCustomICAO = canUseCustomICAO;
            save(true);
        }

    }

    /**
     * Unlike the wearable path, this setter stores the flag even without a subscription;
     * canUseCustomAnimatedRadar() still reads false until subscribed.
     */
    public static void canUseCustomAnimatedRadar(boolean canUseCustomAnimatedRadar) {

        if (MobileSettings.sCanUseCustomAnimatedRadar != canUseCustomAnimatedRadar) {
            MobileSettings.sCanUseCustomAnimatedRadar = canUseCustomAnimatedRadar;
            save(true);
        }

    }

    public static void canUseSevereAlertNotification(boolean canUseSevereAlertNotification) {

        if (MobileSettings.sCanUseSevereAlertNotification != canUseSevereAlertNotification) {
            MobileSettings.sCanUseSevereAlertNotification = canUseSevereAlertNotification;
            save(true);
        }

    }

    /**
     * The change flag is cleared first, so it reflects only this call. It becomes true when the
     * value differs, and save(true) then schedules the listener, whose callback clears it again.
     */
    public static void setStandAloneAppWatchface(String standAloneAppWatchface) {

        MobileSettings.sIsStandAloneAppWatchfaceChanged = false;

        if (MobileSettings.sStandAloneAppWatchface == null ||
           !MobileSettings.sStandAloneAppWatchface.equals(standAloneAppWatchface)) {
            MobileSettings.sIsStandAloneAppWatchfaceChanged = true;
            MobileSettings.sStandAloneAppWatchface = standAloneAppWatchface;
            save(true);
        }

    }

    public static void setWindSpeedUnit(String windSpeedUnit) {

        if (MobileSettings.sWindSpeedUnit == null ||
           !MobileSettings.sWindSpeedUnit.equals(windSpeedUnit)) {
            MobileSettings.sWindSpeedUnit = windSpeedUnit;
            save(true);
        }

    }

    public static String getWindSpeedUnit() {
        return MobileSettings.sWindSpeedUnit;
    }

    public static void setActiveScreenBottomForecastChartType(String activeScreenBottomForecastChartType) {

        if (MobileSettings.sActiveScreenBottomForecastChartType == null ||
            !MobileSettings.sActiveScreenBottomForecastChartType.equals(activeScreenBottomForecastChartType)) {
            MobileSettings.sActiveScreenBottomForecastChartType = activeScreenBottomForecastChartType;
            save(true);
        }

    }

    public static String getActiveScreenBottomForecastChartType() {
        return MobileSettings.sActiveScreenBottomForecastChartType;
    }

    public static void setAmbientScreenBottomForecastChartType(String ambientScreenBottomForecastChartType) {

        if (MobileSettings.sAmbientScreenBottomForecastChartType == null ||
            !MobileSettings.sAmbientScreenBottomForecastChartType.equals(ambientScreenBottomForecastChartType)) {
            MobileSettings.sAmbientScreenBottomForecastChartType = ambientScreenBottomForecastChartType;
            save(true);
        }

    }

    public static String getAmbientScreenBottomForecastChartType() {
        return MobileSettings.sAmbientScreenBottomForecastChartType;
    }

    public static void setActiveScreenTopForecastChartType(String activeScreenTopForecastChartType) {

        if (MobileSettings.sActiveScreenTopForecastChartType == null ||
            !MobileSettings.sActiveScreenTopForecastChartType.equals(activeScreenTopForecastChartType)) {
            MobileSettings.sActiveScreenTopForecastChartType = activeScreenTopForecastChartType;
            save(true);
        }

    }

    public static void setMeteogramBottomTopForecastChartType(String meteogramBottomTopForecastChartType) {

        if (MobileSettings.sMeteogramBottomTopForecastChartType == null ||
            !MobileSettings.sMeteogramBottomTopForecastChartType.equals(meteogramBottomTopForecastChartType)) {
            MobileSettings.sMeteogramBottomTopForecastChartType = meteogramBottomTopForecastChartType;
            save(true);
        }

    }

    public static void setMeteogramBottomBottomForecastChartType(String meteogramBottomBottomForecastChartType) {

        if (MobileSettings.sMeteogramBottomBottomForecastChartType == null ||
            !MobileSettings.sMeteogramBottomBottomForecastChartType.equals(meteogramBottomBottomForecastChartType)) {
            MobileSettings.sMeteogramBottomBottomForecastChartType = meteogramBottomBottomForecastChartType;
            save(true);
        }

    }

    public static String getActiveScreenTopForecastChartType() {
        return MobileSettings.sActiveScreenTopForecastChartType;
    }

    /**
     * -1 means no intro was completed, as hasAppIntroVersionCompleted tests. The value is
     * persisted without listener notification.
     */
    public static void setAppIntroVersionCompleted(int sAppIntroVersionCompleted) {

        if (MobileSettings.sAppIntroVersionCompleted != sAppIntroVersionCompleted) {
            MobileSettings.sAppIntroVersionCompleted = sAppIntroVersionCompleted;
            save(false);
        }

    }

    /**
     * Calls equals on the stored type, which load keeps non-null through its default "icon".
     */
    public static void setWindDirIndicatorTypeIcon() {

        if (!MobileSettings.sWindDirIndicatorType.equals("icon")) {
            MobileSettings.sWindDirIndicatorType = "icon";
            save(true);
        }

    }

    public static void setWindDirIndicatorTypeLetter() {

        if (!MobileSettings.sWindDirIndicatorType.equals("letter")) {
            MobileSettings.sWindDirIndicatorType = "letter";
            save(true);
        }

    }

    public static String getWindDirIndicatorType() {
        return MobileSettings.sWindDirIndicatorType;
    }

    public static int getAppIntroVersionCompleted() {
        return MobileSettings.sAppIntroVersionCompleted;
    }

    public static boolean hasAppIntroVersionCompleted() {
        return MobileSettings.sAppIntroVersionCompleted != -1;
    }

    public static void setAmbientScreenTopForecastChartType(String ambientScreenTopForecastChartType) {

        if (MobileSettings.sAmbientScreenTopForecastChartType == null ||
            !MobileSettings.sAmbientScreenTopForecastChartType.equals(ambientScreenTopForecastChartType)) {
            MobileSettings.sAmbientScreenTopForecastChartType = ambientScreenTopForecastChartType;
            save(true);
        }

    }

    public static void setHRmax(int HRmax) {

        if (MobileSettings.sHRmax != HRmax) {
            MobileSettings.sHRmax = HRmax;
            save(true);
        }

    }

    /**
     * A null argument is ignored, so a known model name is never erased here. The name is saved
     * without listener notification.
     */
    public static void setWearableModelName(String wearableModelName) {

        if (wearableModelName != null) {

            if (MobileSettings.sWearableModelName == null ||
                !MobileSettings.sWearableModelName.equals(wearableModelName)) {
                MobileSettings.sWearableModelName = wearableModelName;
                save(false);
            }

        }

    }

    public static String getWearableModelName() {
        return MobileSettings.sWearableModelName;
    }

    public static boolean hasWearableModelName() {
        return MobileSettings.sWearableModelName != null;
    }

    /**
     * A difference in either dimension triggers the save. hasWearableScreenSize reads -1 in either
     * one as unknown.
     */
    public static void setWearableScreenSize(int wearableScreenWidth, int wearableScreenHeight) {

        if (MobileSettings.sWearableScreenWidth != wearableScreenWidth ||
            MobileSettings.sWearableScreenHeight != wearableScreenHeight) {

            MobileSettings.sWearableScreenWidth = wearableScreenWidth;
            MobileSettings.sWearableScreenHeight = wearableScreenHeight;

            save(false);

        }

    }

    public static boolean hasWearableScreenSize() {
        return MobileSettings.sWearableScreenWidth != -1 && MobileSettings.sWearableScreenHeight != -1;
    }

    public static int getWearableScreenWidth() {
        return MobileSettings.sWearableScreenWidth;
    }

    public static int getWearableScreenHeight() {
        return MobileSettings.sWearableScreenHeight;
    }

    public static int getHRmax() {
        return MobileSettings.sHRmax;
    }

    public static void setPeekCardOpacityMode(int peekCardOpacityMode) {

        if (MobileSettings.sPeekCardOpacityMode != peekCardOpacityMode) {
            MobileSettings.sPeekCardOpacityMode = peekCardOpacityMode;
            save(true);
        }

    }

    public static int getPeekCardOpacityMode() {
        return MobileSettings.sPeekCardOpacityMode;
    }

    public static void setForecastCanUsePWS(boolean canUse) {

        if (MobileSettings.sForecastCanUsePWS != canUse) {
            MobileSettings.sForecastCanUsePWS = canUse;
            save(true);
        }

    }

    public static boolean getForecastCanUsePWS() {
        return MobileSettings.sForecastCanUsePWS;
    }

    public static String getAmbientScreenTopForecastChartType() {
        return MobileSettings.sAmbientScreenTopForecastChartType;
    }

    /**
     * A null chart type is replaced by "pop" in memory (not saved) before comparing. The four
     * bottom-chart checks cover "pop", "none", "humidity" and "sky"; for any other string all four
     * return false.
     */
    public static boolean isActiveScreenBottomForecastChartType_POP() {

        if (MobileSettings.sActiveScreenBottomForecastChartType == null) {
            MobileSettings.sActiveScreenBottomForecastChartType = "pop";
        }

        return MobileSettings.sActiveScreenBottomForecastChartType.equals("pop");

    }

    public static boolean isActiveScreenBottomForecastChartType_None() {

        if (MobileSettings.sActiveScreenBottomForecastChartType == null) {
            MobileSettings.sActiveScreenBottomForecastChartType = "pop";
        }

        return MobileSettings.sActiveScreenBottomForecastChartType.equals("none");

    }

    public static boolean isActiveScreenBottomForecastChartType_Humidity() {

        if (MobileSettings.sActiveScreenBottomForecastChartType == null) {
            MobileSettings.sActiveScreenBottomForecastChartType = "pop";
        }

        return MobileSettings.sActiveScreenBottomForecastChartType.equals("humidity");

    }

    public static boolean isActiveScreenBottomForecastChartType_Sky() {

        if (MobileSettings.sActiveScreenBottomForecastChartType == null) {
            MobileSettings.sActiveScreenBottomForecastChartType = "pop";
        }

        return MobileSettings.sActiveScreenBottomForecastChartType.equals("sky");

    }

    /**
     * Ambient bottom charts use the same four values and the same "pop" fallback as the active
     * ones.
     */
    public static boolean isAmbientScreenBottomForecastChartType_POP() {

        if (MobileSettings.sAmbientScreenBottomForecastChartType == null) {
            MobileSettings.sAmbientScreenBottomForecastChartType = "pop";
        }

        return MobileSettings.sAmbientScreenBottomForecastChartType.equals("pop");

    }

    public static boolean isAmbientScreenBottomForecastChartType_None() {

        if (MobileSettings.sAmbientScreenBottomForecastChartType == null) {
            MobileSettings.sAmbientScreenBottomForecastChartType = "pop";
        }

        return MobileSettings.sAmbientScreenBottomForecastChartType.equals("none");

    }

    public static boolean isAmbientScreenBottomForecastChartType_Humidity() {

        if (MobileSettings.sAmbientScreenBottomForecastChartType == null) {
            MobileSettings.sAmbientScreenBottomForecastChartType = "pop";
        }

        return MobileSettings.sAmbientScreenBottomForecastChartType.equals("humidity");

    }

    public static boolean isAmbientScreenBottomForecastChartType_Sky() {

        if (MobileSettings.sAmbientScreenBottomForecastChartType == null) {
            MobileSettings.sAmbientScreenBottomForecastChartType = "pop";
        }

        return MobileSettings.sAmbientScreenBottomForecastChartType.equals("sky");

    }

    /**
     * Top-chart checks fall back to "temperature" for a null type. The known values are
     * "temperature", "none", "wind_speed", "dew_point" and "mslp".
     */
    public static boolean isActiveScreenTopForecastChartType_Temperature() {

        if (MobileSettings.sActiveScreenTopForecastChartType == null) {
            MobileSettings.sActiveScreenTopForecastChartType = "temperature";
        }

        return MobileSettings.sActiveScreenTopForecastChartType.equals("temperature");

    }

    public static boolean isActiveScreenTopForecastChartType_None() {

        if (MobileSettings.sActiveScreenTopForecastChartType == null) {
            MobileSettings.sActiveScreenTopForecastChartType = "temperature";
        }

        return MobileSettings.sActiveScreenTopForecastChartType.equals("none");

    }

    public static boolean isActiveScreenTopForecastChartType_WindSpeed() {

        if (MobileSettings.sActiveScreenTopForecastChartType == null) {
            MobileSettings.sActiveScreenTopForecastChartType = "temperature";
        }

        return MobileSettings.sActiveScreenTopForecastChartType.equals("wind_speed");

    }

    public static boolean isActiveScreenTopForecastChartType_DewPoint() {

        if (MobileSettings.sActiveScreenTopForecastChartType == null) {
            MobileSettings.sActiveScreenTopForecastChartType = "temperature";
        }

        return MobileSettings.sActiveScreenTopForecastChartType.equals("dew_point");

    }

    public static boolean isActiveScreenTopForecastChartType_MSLP() {

        if (MobileSettings.sActiveScreenTopForecastChartType == null) {
            MobileSettings.sActiveScreenTopForecastChartType = "temperature";
        }

        return MobileSettings.sActiveScreenTopForecastChartType.equals("mslp");

    }

    /**
     * Ambient top charts use the same five values and the "temperature" fallback as the active top
     * chart.
     */
    public static boolean isAmbientScreenTopForecastChartType_Temperature() {

        if (MobileSettings.sAmbientScreenTopForecastChartType == null) {
            MobileSettings.sAmbientScreenTopForecastChartType = "temperature";
        }

        return MobileSettings.sAmbientScreenTopForecastChartType.equals("temperature");

    }

    public static boolean isAmbientScreenTopForecastChartType_None() {

        if (MobileSettings.sAmbientScreenTopForecastChartType == null) {
            MobileSettings.sAmbientScreenTopForecastChartType = "temperature";
        }

        return MobileSettings.sAmbientScreenTopForecastChartType.equals("none");

    }

    public static boolean isAmbientScreenTopForecastChartType_WindSpeed() {

        if (MobileSettings.sAmbientScreenTopForecastChartType == null) {
            MobileSettings.sAmbientScreenTopForecastChartType = "temperature";
        }

        return MobileSettings.sAmbientScreenTopForecastChartType.equals("wind_speed");

    }

    public static boolean isAmbientScreenTopForecastChartType_DewPoint() {

        if (MobileSettings.sAmbientScreenTopForecastChartType == null) {
            MobileSettings.sAmbientScreenTopForecastChartType = "temperature";
        }

        return MobileSettings.sAmbientScreenTopForecastChartType.equals("dew_point");

    }

    public static boolean isAmbientScreenTopForecastChartType_MSLP() {

        if (MobileSettings.sAmbientScreenTopForecastChartType == null) {
            MobileSettings.sAmbientScreenTopForecastChartType = "temperature";
        }

        return MobileSettings.sAmbientScreenTopForecastChartType.equals("mslp");

    }

    public static void setRadarType(String radarType) {

        if (MobileSettings.sRadarType == null ||
           !MobileSettings.sRadarType.equals(radarType)) {
            MobileSettings.sRadarType = radarType;
            save(true);
        }

    }

    public static void setTimeFormat24h(boolean timeFormat24h) {

        if (MobileSettings.sIsTimeFormat24h != timeFormat24h) {
            MobileSettings.sIsTimeFormat24h = timeFormat24h;
            save(true);
        }

    }

    public static void setCanShowRainAlertNotification(boolean canShowRainAlertNotification) {

        if (MobileSettings.sCanShowRainAlertNotification != canShowRainAlertNotification) {
            MobileSettings.sCanShowRainAlertNotification = canShowRainAlertNotification;
            save(true);
        }

    }

    public static void setTemperatureUnitsMetric(boolean isTemperatureUnitsMetric) {

        if (MobileSettings.sIsTemperatureUnitsMetric != isTemperatureUnitsMetric) {
            MobileSettings.sIsTemperatureUnitsMetric = isTemperatureUnitsMetric;
            save(true);
        }

    }

    public static void setDistanceUnitsMetric(boolean isDistanceUnitsMetric) {

        if (MobileSettings.sIsDistanceUnitsMetric != isDistanceUnitsMetric) {
            MobileSettings.sIsDistanceUnitsMetric = isDistanceUnitsMetric;
            save(true);
        }

    }

    /**
     * Snapshots a Location by writing it into a Parcel, marshalling it to bytes and storing them
     * in the private file "location", replacing any earlier file. Write errors are only logged. A
     * null location does nothing.
     */
    public static void saveLastKnownLocation(Location location) {

        if (location != null) {

            Parcel parcel = Parcel.obtain();
            location.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            byte[] bytes = parcel.marshall();
            // The parcel is recycled right after marshall because the bytes are a separate array
            // that no longer depends on it.
            parcel.recycle();

            if (bytes != null) {

                FileOutputStream fileOutputStream = null;

                try {

                    fileOutputStream = getContext().openFileOutput("location", Context.MODE_PRIVATE);
                    fileOutputStream.write(bytes);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    if (fileOutputStream != null) {

                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

        }

    }

    /**
     * Reverses saveLastKnownLocation. It returns null when the file is missing or the read failed.
     * The buffer is sized from the file length and filled by one read call.
     */
    public static Location loadLastKnownLocation() {

        Location location = null;

        final File lastKnownLocation = new File(getContext().getFilesDir(), "location");

        if (lastKnownLocation.exists()) {

            byte[] bytes = null;

            FileInputStream fileInputStream = null;

            try {

                bytes = new byte[(int) lastKnownLocation.length()];
                fileInputStream = getContext().openFileInput("location");
                fileInputStream.read(bytes, 0, bytes.length);

            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            } finally {

                if (fileInputStream != null) {

                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            if (bytes != null) {

                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // Rewinds to the start so createFromParcel reads from the first byte of the
                // restored data.
                parcel.setDataPosition(0);
                location = Location.CREATOR.createFromParcel(parcel);
                parcel.recycle();

            }

        }

        return location;

    }

    /**
     * Returns the marshalled bytes of a new SettingsVO. A receiver must unmarshall them with the
     * same Parcelable layout to read them back.
     */
    public static byte[] toByteArray() {

        Parcelable parcelable = new SettingsVO();

        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        return bytes;

    }

    public static Parcelable toParcelable() {
        return new SettingsVO();
    }

    /**
     * The preferences file is named after the fully qualified class name. Moving or renaming this
     * class would point at a new, empty file and lose the stored settings.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(MobileSettings.class.getName(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Reads each persisted key with its default. Several keys differ from their field names and
     * must stay as written to keep existing data readable. Temperature units use "sIsUnitsMetric",
     * the ambient forecast "sCanShowHourlyForecast" and the active forecast
     * "sCanShowHourlyForecastActive". Active battery levels use "sCanShowBatteryLevel" and
     * "sCanShowPhoneBatteryLevel", and the active forecast period uses
     * "sCustomHourlyForecastPeriod".
     */
    private static void load() {

        final SharedPreferences sharedPreferences = getSharedPreferences(getContext());

        MobileSettings.sIsTemperatureUnitsMetric = sharedPreferences.getBoolean("sIsUnitsMetric", true);
        // When no distance key is stored, distance units follow the temperature choice just read.
        MobileSettings.sIsDistanceUnitsMetric = sharedPreferences.getBoolean("sIsDistanceUnitsMetric", MobileSettings.sIsTemperatureUnitsMetric);
        // When nothing is stored, the clock format follows the device's 12/24-hour setting.
        MobileSettings.sIsTimeFormat24h = sharedPreferences.getBoolean("sIsTimeFormat24h", is24HourFormatOnDevice(getContext()));
        MobileSettings.sMapZoom = sharedPreferences.getInt("sMapZoom", 8);
        MobileSettings.sMapBrightness = sharedPreferences.getFloat("sMapBrightness", 0.8f);
        MobileSettings.sCanShowRainAlertNotification = sharedPreferences.getBoolean("sCanShowRainAlertNotification", false);
        MobileSettings.sStandAloneAppWatchface = sharedPreferences.getString("sStandAloneAppWatchface", null);
        MobileSettings.sRadarType = sharedPreferences.getString("sRadarType", "radar_rain");
        // The wind speed default here is "km/h", which replaces the "kts" field initializer as
        // soon as the class is initialized.
        MobileSettings.sWindSpeedUnit = sharedPreferences.getString("sWindSpeedUnit", "km/h");
        // These defaults match the null fallbacks in the chart-type checks: "pop" for bottom
        // charts and "temperature" for top charts.
        MobileSettings.sActiveScreenBottomForecastChartType = sharedPreferences.getString("sActiveScreenBottomForecastChartType", "pop");
        MobileSettings.sAmbientScreenBottomForecastChartType = sharedPreferences.getString("sAmbientScreenBottomForecastChartType", "pop");
        MobileSettings.sActiveScreenTopForecastChartType = sharedPreferences.getString("sActiveScreenTopForecastChartType", "temperature");
        MobileSettings.sMeteogramBottomTopForecastChartType = sharedPreferences.getString("sMeteogramBottomTopForecastChartType", "wind_speed");
        MobileSettings.sMeteogramBottomBottomForecastChartType = sharedPreferences.getString("sMeteogramBottomBottomForecastChartType", "sky");
        MobileSettings.sAmbientScreenTopForecastChartType = sharedPreferences.getString("sAmbientScreenTopForecastChartType", "temperature");
        MobileSettings.sWindDirIndicatorType = sharedPreferences.getString("sWindDirIndicatorType", "icon");
        MobileSettings.sPhotoBackgroundPath = sharedPreferences.getString("sPhotoBackgroundPath", null);
        MobileSettings.sSelectedPWS = sharedPreferences.getString("sSelectedPWS", null);
        MobileSettings.sPeekCardOpacityMode = sharedPreferences.getInt("sPeekCardOpacityMode", 1);
        MobileSettings.sForecastCanUsePWS = sharedPreferences.getBoolean("sForecastCanUsePWS", true);

        MobileSettings.sRadarSmoothing = sharedPreferences.getBoolean("sRadarSmoothing", true);
        MobileSettings.sCanSaveBatteryLife = sharedPreferences.getBoolean("sCanSaveBatteryLife", true);
        MobileSettings.sIsFitEnabled = sharedPreferences.getBoolean("sIsFitEnabled", false);
        MobileSettings.sIsFitConnected = sharedPreferences.getBoolean("sIsFitConnected", false);

        MobileSettings.sCanUseSpecialScreenMode = sharedPreferences.getBoolean("sCanUseSpecialScreenMode", false);
        MobileSettings.sCanUseMETAR = sharedPreferences.getBoolean("sCanUseMETAR", false);
        MobileSettings.sCanShowLocationInAmbientMode = sharedPreferences.getBoolean("sCanShowLocationInAmbientMode", true);
        MobileSettings.sCanShowStandaloneModeWarningDialog = sharedPreferences.getBoolean("sCanShowStandaloneModeWarningDialog", true);
        MobileSettings.sCanShowWatchFaceModeWarningDialog = sharedPreferences.getBoolean("sCanShowWatchFaceModeWarningDialog", true);
        MobileSettings.sCanShowForecastOnAmbient = sharedPreferences.getBoolean("sCanShowHourlyForecast", true);
        MobileSettings.sCanShowForecastIconOnAmbient = sharedPreferences.getBoolean("sCanShowForecastIconOnAmbient", false);
        MobileSettings.sCanShowForecastOnActive = sharedPreferences.getBoolean("sCanShowHourlyForecastActive", false);
        MobileSettings.sCanShowBatteryLevelOnActiveScreen = sharedPreferences.getBoolean("sCanShowBatteryLevel", false);
        MobileSettings.sCanShowPhoneBatteryLevelOnActiveScreen = sharedPreferences.getBoolean("sCanShowPhoneBatteryLevel", false);
        MobileSettings.sCanShowGoogleFitOnActiveScreen = sharedPreferences.getBoolean("sCanShowGoogleFitOnActiveScreen", true);
        MobileSettings.sCanShowGoogleFitOnAmbientScreen = sharedPreferences.getBoolean("sCanShowGoogleFitOnAmbientScreen", true);
        MobileSettings.sCanUseDigitalClockOnAmbientMode = sharedPreferences.getBoolean("sCanUseDigitalClockOnAmbientMode", true);
        MobileSettings.sCanVibrateOnFullHour = sharedPreferences.getBoolean("sCanVibrateOnFullHour", false);
        MobileSettings.sCanUseNewPhotoActionInPhotoBackground = sharedPreferences.getBoolean("sCanUseNewPhotoActionInPhotoBackground", false);
        MobileSettings.sCanShowBatteryLevelOnAmbientScreen = sharedPreferences.getBoolean("sCanShowBatteryLevelOnAmbientScreen", false);
        MobileSettings.sCanShowPhoneBatteryLevelOnAmbientScreen = sharedPreferences.getBoolean("sCanShowPhoneBatteryLevelOnAmbientScreen", false);
        MobileSettings.sCanShowNumericBatteryLevel = sharedPreferences.getBoolean("sCanShowNumericBatteryLevel", false);
        MobileSettings.sCanShowDataUpdatedMessage = sharedPreferences.getBoolean("sCanShowDataUpdatedMessage", false);
        MobileSettings.sCanShowWindIndicator = sharedPreferences.getBoolean("sCanShowWindIndicator", true);
        MobileSettings.sWindIndicatorType = sharedPreferences.getString("sWindIndicatorType", "wind_arrow");
        MobileSettings.sCanShowRadarInDimmedScreen = sharedPreferences.getBoolean("sCanShowRadarInDimmedScreen", false);
        MobileSettings.sRainAlertNotificationDistance = sharedPreferences.getInt("sRainAlertNotificationDistance", 5);
        // With nothing stored, HRmax comes from Constants.calculateDefaultHRmax.
        MobileSettings.sHRmax = sharedPreferences.getInt("sHRmax", Constants.calculateDefaultHRmax());

        MobileSettings.sWearableScreenWidth = sharedPreferences.getInt("sWearableScreenWidth", -1);
        MobileSettings.sWearableScreenHeight = sharedPreferences.getInt("sWearableScreenHeight", -1);
        MobileSettings.sWearableModelName = sharedPreferences.getString("sWearableModelName", null);

        // A missing marker means plain zoom, matching the null repair in getMapZoom.
        MobileSettings.sLastUsedZoomTypeName = sharedPreferences.getString("sLastUsedZoomTypeName", MAP_ZOOM_NAME);
        MobileSettings.sFitDataType = sharedPreferences.getString("sFitDataType", "activity_total_duration");

        // The default is 0 here, which overrides the 1 that initializeWithDefaults set.
        MobileSettings.sLaunchCounter = sharedPreferences.getLong("sLaunchCounter", 0);

        MobileSettings.sAppIntroVersionCompleted = sharedPreferences.getInt("sAppIntroVersionCompleted", -1);

        MobileSettings.sPhoneLanguage = sharedPreferences.getString("sPhoneLanguage", null);
        MobileSettings.sCanUsePhoneLanguage = sharedPreferences.getBoolean("sCanUsePhoneLanguage", false);
        MobileSettings.sCanUseEnglishLanguage = sharedPreferences.getBoolean("sCanUseEnglishLanguage", false);

        MobileSettings.sCanShowWeatherStationId = sharedPreferences.getBoolean("sCanShowWeatherStationId", false);

        MobileSettings.sCanUseTapCommandBackground = sharedPreferences.getBoolean("sCanUseTapCommandBackground", true);
        MobileSettings.sCanUseTapCommandVisualFeedback = sharedPreferences.getBoolean("sCanUseTapCommandVisualFeedback", true);
        MobileSettings.sCanUseTapCommandTooltip = sharedPreferences.getBoolean("sCanUseTapCommandTooltip", true);
        MobileSettings.sCanUseTapCommand = sharedPreferences.getBoolean("sCanUseTapCommand", true);
        MobileSettings.sCanShowTapLockIcon = sharedPreferences.getBoolean("sCanShowTapLockIcon", true);

        MobileSettings.sFitGoal = sharedPreferences.getInt("sFitGoal", -1);

        MobileSettings.sCanUseHeartRateMonitor = sharedPreferences.getBoolean("sCanUseHeartRateMonitor", false);
        MobileSettings.sCanInsertHeartRateData = sharedPreferences.getBoolean("sCanInsertHeartRateData", false);

        MobileSettings.sCanUseSameActiveModeInAmbientMode = sharedPreferences.getBoolean("sCanUseSameActiveModeInAmbientMode", false);

        MobileSettings.sCanShowCurrentWeatherOnActive = sharedPreferences.getBoolean("sCanShowCurrentWeatherOnActive", true);
        MobileSettings.sCanShowCurrentWeatherOnAmbient = sharedPreferences.getBoolean("sCanShowCurrentWeatherOnAmbient", true);
        MobileSettings.sCanShowCurrentDateOnActive = sharedPreferences.getBoolean("sCanShowCurrentDateOnActive", true);
        MobileSettings.sCanShowCurrentDateOnAmbient = sharedPreferences.getBoolean("sCanShowCurrentDateOnAmbient", true);

        MobileSettings.sHeartRateCanVibrateOnComplete = sharedPreferences.getBoolean("sHeartRateCanVibrateOnComplete", true);

        MobileSettings.sCanStartInstallGuide = sharedPreferences.getBoolean("sCanStartInstallGuide", true);

        // The UUID is created once on the first load and written at once with its own editor. It
        // stays the same across launches until the app's data is cleared.
        MobileSettings.sUUID = sharedPreferences.getString("sUUID", null);

        if (MobileSettings.sUUID == null) {

            MobileSettings.sUUID = generateUUID();

            final SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
            editor.putString("sUUID", MobileSettings.sUUID);
            editor.apply();

        }

        // One-shot radar default: this flag reads true until the first save, which always writes
        // false. While it is true, if the radar type is "radar_rain" and
        // canForceDefaultRainRadarTypeChange approves the locale, the type becomes
        // "radar_sattelite_infrared" in memory, and the next save stores it.
        MobileSettings.sCanForceDefaultRainRadarTypeChange = sharedPreferences.getBoolean("sCanForceDefaultRainRadarTypeChange", true);

        if (MobileSettings.canForceDefaultRainRadarTypeChange()) {
            MobileSettings.sRadarType = "radar_sattelite_infrared";
        }

        MobileSettings.sHasSubscription = sharedPreferences.getBoolean("sHasSubscription", false);
        MobileSettings.sHasMonthlySubscription = sharedPreferences.getBoolean("sHasMonthlySubscription", false);
        MobileSettings.sHasYearlySubscription = sharedPreferences.getBoolean("sHasYearlySubscription", false);
        MobileSettings.sSubscriptionStart = sharedPreferences.getLong("sSubscriptionStart", -1);
        MobileSettings.sSubscriptionEnd = sharedPreferences.getLong("sSubscriptionEnd", -1);

        MobileSettings.sCanUseCustomLocation = sharedPreferences.getBoolean("sCanUseCustomLocation", false);
        MobileSettings.sCustomLocationName = sharedPreferences.getString("sCustomLocationName", null);
        // Coordinates are stored as floats and widened back to double here, so only float
        // precision survives a round trip.
        MobileSettings.sCustomLocationLat = sharedPreferences.getFloat("sCustomLocationLat", -1);
        MobileSettings.sCustomLocationLng = sharedPreferences.getFloat("sCustomLocationLng", -1);
        MobileSettings.sCustomMapZoom = sharedPreferences.getInt("sCustomMapZoom", 8);
        MobileSettings.sCustomUpdateInterval = sharedPreferences.getInt("sCustomUpdateInterval", 30);
        MobileSettings.sCustomHeartRateMeasureInterval = sharedPreferences.getInt("sCustomHeartRateMeasureInterval", 10);
        MobileSettings.sCustomKeepScreenOn = sharedPreferences.getInt("sCustomKeepScreenOn", 3);
        MobileSettings.sAllowedDistanceToPWS = sharedPreferences.getInt("sAllowedDistanceToPWS", 2);
        MobileSettings.sCustomHourlyActiveForecastPeriod = sharedPreferences.getString("sCustomHourlyForecastPeriod", "12h");
        MobileSettings.sCustomHourlyAmbientForecastPeriod = sharedPreferences.getString("sCustomHourlyAmbientForecastPeriod", "12h");
        MobileSettings.sCustomICAO = sharedPreferences.getString("sCustomICAO", null);

        MobileSettings.sCanUseCustomICAO = sharedPreferences.getBoolean("sCanUseCustomICAO", false);
        MobileSettings.sCanUseCustomAnimatedRadar = sharedPreferences.getBoolean("sCanUseCustomAnimatedRadar", false);
        MobileSettings.sCanUseSevereAlertNotification = sharedPreferences.getBoolean("sCanUseSevereAlertNotification", false);

        MobileSettings.sIsPushNotificationEnabled = sharedPreferences.getBoolean("sIsPushNotificationEnabled", true);
        MobileSettings.sIsEnabledCustomPWS = sharedPreferences.getBoolean("sIsEnabledCustomPWS", false);

        // migrate old custom location
        if (MobileSettings.sCustomLocationLat != -1 &&
            MobileSettings.sCustomLocationLng != -1) {
            // The legacy single location joins the list with save false, so the string set is not
            // rewritten here. Duplicate names and the name "GPS" are dropped as with any add.
            addCustomLocation(MobileSettings.sCustomLocationLat,
                              MobileSettings.sCustomLocationLng,
                              MobileSettings.sCustomLocationName,
                              false);
        }

        // Each entry is parsed back from its serialized form and re-added through
        // addCustomLocation. The same acceptance rules therefore apply again on every load.
        final Set<String> savedCustomLocations = sharedPreferences.getStringSet("sCustomLocations", null);

        if (savedCustomLocations != null) {

            for (String serializedCustomLocation : savedCustomLocations) {

                CustomLocationVO customLocationVO = CustomLocationVO.createFromSerialized(serializedCustomLocation);

                addCustomLocation(customLocationVO.getLatitude(),
                                  customLocationVO.getLongitude(),
                                  customLocationVO.getName(),
                                  false);

            }

        }

        // Goals are rebuilt from their names alone, since only the names are stored.
        final String customGoals = sharedPreferences.getString("sCustomGoals", null);

        if (customGoals != null) {

            // Pattern.quote again keeps "|" from acting as a regex alternation.
            final String[] customGoalNames = customGoals.split(Pattern.quote("|"));

            final int length = customGoalNames.length;

            MobileSettings.sCustomGoals = new CustomGoalVO[length];

            for (int i = 0; i < length; i++) {
                MobileSettings.sCustomGoals[i] = new CustomGoalVO(customGoalNames[i]);
            }

        }

    }

    /**
     * Writes every persisted field through one editor and commits with apply, so the disk write is
     * asynchronous and the caller does not wait. The custom locations, goals and UUID are stored
     * elsewhere. With informListener true and a listener set, a callback is posted after 100 ms on
     * sHandler. Pending callbacks are removed first, so several saves in quick succession produce
     * a single onSaved(false).
     */
    private static void save(final boolean informListener) {

        final SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
        editor.putBoolean("sIsUnitsMetric", MobileSettings.sIsTemperatureUnitsMetric);
        editor.putBoolean("sIsDistanceUnitsMetric", MobileSettings.sIsDistanceUnitsMetric);
        editor.putBoolean("sIsTimeFormat24h", MobileSettings.sIsTimeFormat24h);
        editor.putBoolean("sCanShowRainAlertNotification", MobileSettings.sCanShowRainAlertNotification);
        editor.putInt("sMapZoom", MobileSettings.sMapZoom);
        editor.putFloat("sMapBrightness", MobileSettings.sMapBrightness);
        // putString with null removes the key, so a null field reads back as load's default on the
        // next start.
        editor.putString("sStandAloneAppWatchface", MobileSettings.sStandAloneAppWatchface);
        editor.putString("sRadarType", MobileSettings.sRadarType);
        editor.putString("sWindSpeedUnit", MobileSettings.sWindSpeedUnit);
        editor.putString("sActiveScreenBottomForecastChartType", MobileSettings.sActiveScreenBottomForecastChartType);
        editor.putString("sAmbientScreenBottomForecastChartType", MobileSettings.sAmbientScreenBottomForecastChartType);
        editor.putString("sActiveScreenTopForecastChartType", MobileSettings.sActiveScreenTopForecastChartType);
        editor.putString("sMeteogramBottomTopForecastChartType", MobileSettings.sMeteogramBottomTopForecastChartType);
        editor.putString("sMeteogramBottomBottomForecastChartType", MobileSettings.sMeteogramBottomBottomForecastChartType);
        editor.putString("sAmbientScreenTopForecastChartType", MobileSettings.sAmbientScreenTopForecastChartType);
        editor.putString("sWindDirIndicatorType", MobileSettings.sWindDirIndicatorType);
        editor.putString("sPhotoBackgroundPath", MobileSettings.sPhotoBackgroundPath);
        editor.putString("sSelectedPWS", MobileSettings.sSelectedPWS);
        editor.putInt("sPeekCardOpacityMode", MobileSettings.sPeekCardOpacityMode);
        editor.putBoolean("sForecastCanUsePWS", MobileSettings.sForecastCanUsePWS);
        editor.putString("sFitDataType", MobileSettings.sFitDataType);

        editor.putBoolean("sRadarSmoothing", MobileSettings.sRadarSmoothing);
        editor.putBoolean("sCanSaveBatteryLife", MobileSettings.sCanSaveBatteryLife);
        editor.putBoolean("sIsFitEnabled", MobileSettings.sIsFitEnabled);
        editor.putBoolean("sIsFitConnected", MobileSettings.sIsFitConnected);

        editor.putBoolean("sCanUseSpecialScreenMode", MobileSettings.sCanUseSpecialScreenMode);
        editor.putBoolean("sCanUseMETAR", MobileSettings.sCanUseMETAR);
        editor.putBoolean("sCanShowLocationInAmbientMode", MobileSettings.sCanShowLocationInAmbientMode);
        editor.putBoolean("sCanShowStandaloneModeWarningDialog", MobileSettings.sCanShowStandaloneModeWarningDialog);
        editor.putBoolean("sCanShowWatchFaceModeWarningDialog", MobileSettings.sCanShowWatchFaceModeWarningDialog);
        editor.putBoolean("sCanShowHourlyForecast", MobileSettings.sCanShowForecastOnAmbient);
        editor.putBoolean("sCanShowForecastIconOnAmbient", MobileSettings.sCanShowForecastIconOnAmbient);
        editor.putBoolean("sCanShowHourlyForecastActive", MobileSettings.sCanShowForecastOnActive);
        editor.putBoolean("sCanShowBatteryLevel", MobileSettings.sCanShowBatteryLevelOnActiveScreen);
        editor.putBoolean("sCanShowPhoneBatteryLevel", MobileSettings.sCanShowPhoneBatteryLevelOnActiveScreen);
        editor.putBoolean("sCanShowGoogleFitOnAmbientScreen", MobileSettings.sCanShowGoogleFitOnAmbientScreen);
        editor.putBoolean("sCanUseDigitalClockOnAmbientMode", MobileSettings.sCanUseDigitalClockOnAmbientMode);
        editor.putBoolean("sCanVibrateOnFullHour", MobileSettings.sCanVibrateOnFullHour);
        editor.putBoolean("sCanUseNewPhotoActionInPhotoBackground", MobileSettings.sCanUseNewPhotoActionInPhotoBackground);
        editor.putBoolean("sCanShowGoogleFitOnActiveScreen", MobileSettings.sCanShowGoogleFitOnActiveScreen);
        editor.putBoolean("sCanShowBatteryLevelOnAmbientScreen", MobileSettings.sCanShowBatteryLevelOnAmbientScreen);
        editor.putBoolean("sCanShowPhoneBatteryLevelOnAmbientScreen", MobileSettings.sCanShowPhoneBatteryLevelOnAmbientScreen);
        editor.putBoolean("sCanShowNumericBatteryLevel", MobileSettings.sCanShowNumericBatteryLevel);
        editor.putBoolean("sCanShowDataUpdatedMessage", MobileSettings.sCanShowDataUpdatedMessage);
        editor.putBoolean("sCanShowWindIndicator", MobileSettings.sCanShowWindIndicator);
        editor.putString("sWindIndicatorType", MobileSettings.sWindIndicatorType);
        editor.putBoolean("sCanShowRadarInDimmedScreen", MobileSettings.sCanShowRadarInDimmedScreen);
        editor.putInt("sRainAlertNotificationDistance", MobileSettings.sRainAlertNotificationDistance);
        editor.putInt("sHRmax", MobileSettings.sHRmax);
        editor.putInt("sWearableScreenWidth", MobileSettings.sWearableScreenWidth);
        editor.putInt("sWearableScreenHeight", MobileSettings.sWearableScreenHeight);
        editor.putString("sWearableModelName", MobileSettings.sWearableModelName);
        editor.putLong("sLaunchCounter", MobileSettings.sLaunchCounter);
        editor.putInt("sAppIntroVersionCompleted", MobileSettings.sAppIntroVersionCompleted);
        // Always false, which ends the one-shot radar default after the first save of any kind.
        editor.putBoolean("sCanForceDefaultRainRadarTypeChange", false);

        editor.putBoolean("sHasSubscription", MobileSettings.sHasSubscription);
        editor.putBoolean("sHasMonthlySubscription", MobileSettings.sHasMonthlySubscription);
        editor.putBoolean("sHasYearlySubscription", MobileSettings.sHasYearlySubscription);
        editor.putLong("sSubscriptionStart", MobileSettings.sSubscriptionStart);
        editor.putLong("sSubscriptionEnd", MobileSettings.sSubscriptionEnd);

        editor.putBoolean("sCanUseCustomLocation", MobileSettings.sCanUseCustomLocation);
        editor.putString("sCustomLocationName", MobileSettings.sCustomLocationName);
        // Narrowing to float rounds coordinates: near a latitude of 52 the stored steps are about
        // 0.000004 degrees.
        editor.putFloat("sCustomLocationLat", (float) MobileSettings.sCustomLocationLat);
        editor.putFloat("sCustomLocationLng", (float) MobileSettings.sCustomLocationLng);
        editor.putInt("sCustomMapZoom", MobileSettings.sCustomMapZoom);
        editor.putInt("sCustomUpdateInterval", MobileSettings.sCustomUpdateInterval);
        editor.putInt("sCustomHeartRateMeasureInterval", MobileSettings.sCustomHeartRateMeasureInterval);
        editor.putInt("sCustomKeepScreenOn", MobileSettings.sCustomKeepScreenOn);
        editor.putInt("sAllowedDistanceToPWS", MobileSettings.sAllowedDistanceToPWS);
        editor.putString("sLastUsedZoomTypeName", MobileSettings.sLastUsedZoomTypeName);
        editor.putString("sCustomHourlyForecastPeriod", MobileSettings.sCustomHourlyActiveForecastPeriod);
        editor.putString("sCustomHourlyAmbientForecastPeriod", MobileSettings.sCustomHourlyAmbientForecastPeriod);
        editor.putString("sCustomICAO", MobileSettings.sCustomICAO);
        editor.putBoolean("sCanUseCustomICAO", MobileSettings.sCanUseCustomICAO);
        editor.putBoolean("sCanUseSevereAlertNotification", MobileSettings.sCanUseSevereAlertNotification);
        editor.putBoolean("sCanUseCustomAnimatedRadar", MobileSettings.sCanUseCustomAnimatedRadar);

        editor.putString("sPhoneLanguage", MobileSettings.sPhoneLanguage);
        editor.putBoolean("sCanUsePhoneLanguage", MobileSettings.sCanUsePhoneLanguage);
        editor.putBoolean("sCanUseEnglishLanguage", MobileSettings.sCanUseEnglishLanguage);

        editor.putBoolean("sCanShowWeatherStationId", MobileSettings.sCanShowWeatherStationId);

        editor.putBoolean("sIsPushNotificationEnabled", MobileSettings.sIsPushNotificationEnabled);
        editor.putBoolean("sIsEnabledCustomPWS", MobileSettings.sIsEnabledCustomPWS);

        editor.putBoolean("sCanUseTapCommandTooltip", MobileSettings.sCanUseTapCommandTooltip);
        editor.putBoolean("sCanUseTapCommandBackground", MobileSettings.sCanUseTapCommandBackground);
        editor.putBoolean("sCanUseTapCommandVisualFeedback", MobileSettings.sCanUseTapCommandVisualFeedback);
        editor.putBoolean("sCanUseTapCommand", MobileSettings.sCanUseTapCommand);
        editor.putBoolean("sCanShowTapLockIcon", MobileSettings.sCanShowTapLockIcon);

        editor.putBoolean("sCanUseHeartRateMonitor", MobileSettings.sCanUseHeartRateMonitor);
        editor.putBoolean("sCanInsertHeartRateData", MobileSettings.sCanInsertHeartRateData);
        editor.putBoolean("sHeartRateCanVibrateOnComplete", MobileSettings.sHeartRateCanVibrateOnComplete);

        editor.putBoolean("sCanUseSameActiveModeInAmbientMode", MobileSettings.sCanUseSameActiveModeInAmbientMode);

        editor.putBoolean("sCanShowCurrentWeatherOnActive", MobileSettings.sCanShowCurrentWeatherOnActive);
        editor.putBoolean("sCanShowCurrentWeatherOnAmbient", MobileSettings.sCanShowCurrentWeatherOnAmbient);
        editor.putBoolean("sCanShowCurrentDateOnActive", MobileSettings.sCanShowCurrentDateOnActive);
        editor.putBoolean("sCanShowCurrentDateOnAmbient", MobileSettings.sCanShowCurrentDateOnAmbient);

        editor.putBoolean("sCanStartInstallGuide", MobileSettings.sCanStartInstallGuide);

        editor.putInt("sFitGoal", MobileSettings.sFitGoal);

        editor.apply();

        // Without a registered listener no callback is posted at all, and nothing is replayed when
        // one registers later.
        if (informListener && MobileSettings.sListener != null) {

            // removeCallbacksAndMessages(null) clears every pending runnable on this handler,
            // including one from dispatchOnSaved. A save within 100 ms of a dispatch therefore
            // replaces its onSaved(true) with onSaved(false).
            MobileSettings.sHandler.removeCallbacksAndMessages(null);
            MobileSettings.sHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    MobileSettings.sListener.onSaved(false);
                    // The watch-face change flag is cleared only after the listener has run, so
                    // the listener can still read isStandAloneAppWatchfaceChanged inside onSaved.
                    MobileSettings.sIsStandAloneAppWatchfaceChanged = false;
                }

            }, 100);

        }

    }

    /**
     * Schedules onSaved(true) after 100 ms without writing anything; setters that persist with
     * save(false) call it to notify. It shares the handler with save, so a pending callback of
     * either kind is replaced.
     */
    public static void dispatchOnSaved() {

        if (MobileSettings.sListener != null) {

            MobileSettings.sHandler.removeCallbacksAndMessages(null);
            MobileSettings.sHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    MobileSettings.sListener.onSaved(true);
                }

            }, 100);

        }

    }

    /**
     * Decides the one-shot radar switch. The locale's ISO3 country is checked only while the flag
     * is set and the current type is "radar_rain". Failing to get the country yields false and
     * leaves the radar type alone. Example: "POL" is in the list and yields false; "ITA" is not
     * and yields true.
     */
    private static boolean canForceDefaultRainRadarTypeChange() {

        boolean countryMatched = false;

        if (MobileSettings.sCanForceDefaultRainRadarTypeChange &&
            MobileSettings.sRadarType.equals("radar_rain")) {

            String country = null;

            try {
                // getISO3Country throws MissingResourceException when the locale has no
                // three-letter code; the catch below turns that into false.
                country = Locale.getDefault().getISO3Country().toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
                return countryMatched;
            }

            final String[] countries = { "POL", "USA", "CAN", "MEX", "AUS", "GBR", "IRL", "DEU", "FRA", "NLD", "BEL", "LUX", "DNK", "CHE" };

            for (String c : countries) {

                if (c.equals(country)) {
                    countryMatched = true;
                    break;
                }

            }

            // the rain radar stays the default only in the listed countries
            countryMatched = !countryMatched;

        }

        return countryMatched;

    }

    /**
     * Returns true only when the default locale's ISO3 country is "CAN". An unresolvable country
     * yields false, so smoothing keeps its stored setting. getRadarSmoothing runs this check on
     * every read.
     */
    public static boolean isInCountryWhereSmoothingNotWorking() {

        boolean countryMatched = false;

        String country = null;

        try {
            country = Locale.getDefault().getISO3Country().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return countryMatched;
        }

        final String[] countries = { "CAN" };

        for (String c : countries) {

            if (c.equals(country)) {
                countryMatched = true;
                break;
            }

        }

        return countryMatched;

    }

    /**
     * Builds a one-line "Settings [ name=value, ... ]" text from a subset of the fields. The last
     * entry has no trailing comma before " ]".
     */
    private static String _toString() {

        final StringBuilder sb = new StringBuilder();

        sb.append("Settings [ ");

        sb.append("isTemperatureUnitsMetric=");
        sb.append(MobileSettings.sIsTemperatureUnitsMetric);
        sb.append(", ");

        sb.append("isDistanceUnitsMetric=");
        sb.append(MobileSettings.sIsDistanceUnitsMetric);
        sb.append(", ");

        sb.append("isTimeFormat24h=");
        sb.append(MobileSettings.sIsTimeFormat24h);
        sb.append(", ");

        sb.append("mapZoom=");
        sb.append(MobileSettings.sMapZoom);
        sb.append(", ");

        sb.append("mapBrightness=");
        sb.append(MobileSettings.sMapBrightness);
        sb.append(", ");

        sb.append("canShowRainAlertNotification=");
        sb.append(MobileSettings.sCanShowRainAlertNotification);
        sb.append(", ");

        sb.append("standAloneAppWatchface=");
        sb.append(MobileSettings.sStandAloneAppWatchface);
        sb.append(", ");

        sb.append("isStandAloneAppWatchfaceChanged=");
        sb.append(MobileSettings.sIsStandAloneAppWatchfaceChanged);
        sb.append(", ");

        sb.append("radarType=");
        sb.append(MobileSettings.sRadarType);
        sb.append(", ");

        sb.append("radarSmoothing=");
        sb.append(MobileSettings.sRadarSmoothing);
        sb.append(", ");

        sb.append("canSaveBatteryLife=");
        sb.append(MobileSettings.sCanSaveBatteryLife);
        sb.append(", ");

        sb.append("canShowForecastOnAmbient=");
        sb.append(MobileSettings.sCanShowForecastOnAmbient);
        sb.append(", ");

        sb.append("canShowForecastOnActive=");
        sb.append(MobileSettings.sCanShowForecastOnActive);
        sb.append(", ");

        sb.append("canShowBatteryLevelOnActiveScreen=");
        sb.append(MobileSettings.sCanShowBatteryLevelOnActiveScreen);
        sb.append(", ");

        sb.append("useLocationName=");
        sb.append(MobileSettings.sCustomLocationName);
        sb.append(", ");

        sb.append("canShowDataUpdatedMessage=");
        sb.append(MobileSettings.sCanShowDataUpdatedMessage);
        sb.append(", ");

        sb.append("rainAlertNotificationDistance=");
        sb.append(MobileSettings.sRainAlertNotificationDistance);
        sb.append(", ");

        sb.append("canShowWindIndicator=");
        sb.append(MobileSettings.sCanShowWindIndicator);
        sb.append(", ");

        sb.append("canShowRadarInDimmedScreen=");
        sb.append(MobileSettings.sCanShowRadarInDimmedScreen);
        sb.append(", ");

        sb.append("canUseCustomLocation=");
        sb.append(MobileSettings.sCanUseCustomLocation);
        sb.append(", ");

        sb.append("hasSubscription=");
        sb.append(MobileSettings.sHasSubscription);
        sb.append(", ");

        sb.append("customMapZoom=");
        sb.append(MobileSettings.sCustomMapZoom);
        sb.append(", ");

        sb.append("customUpdateInterval=");
        sb.append(MobileSettings.sCustomUpdateInterval);
        sb.append(", ");

        sb.append("customHourlyForecastPeriod=");
        sb.append(MobileSettings.sCustomHourlyActiveForecastPeriod);
        sb.append(", ");

        sb.append("canShowNumericBatteryLevel=");
        sb.append(MobileSettings.sCanShowNumericBatteryLevel);
        sb.append(", ");

        sb.append("sCanUseSpecialScreenMode=");
        sb.append(MobileSettings.sCanUseSpecialScreenMode);
        sb.append(", ");

        sb.append("sCanUseMETAR=");
        sb.append(MobileSettings.sCanUseMETAR);
        sb.append(", ");

        sb.append("customKeepScreenOn=");
        sb.append(MobileSettings.sCustomKeepScreenOn);
        sb.append(", ");

        sb.append("customICAO=");
        sb.append(MobileSettings.sCustomICAO);
        sb.append(", ");

        sb.append("canUseCustomAnimatedRadar=");
        sb.append(MobileSettings.sCanUseCustomAnimatedRadar);

        sb.append(" ]");

        return sb.toString();

    }

    /**
     * Returns a random (version 4) UUID in its 36-character hyphenated text form.
     */
    private static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Asks the platform for the device's 24-hour setting and falls back to true if that call
     * throws.
     */
    public static boolean is24HourFormatOnDevice(Context context) {

        boolean is24Hour = false;

        try {
            is24Hour = DateFormat.is24HourFormat(context);
        } catch (Exception e) {
            e.printStackTrace();
            is24Hour = true;
        }

        return is24Hour;

    }

    /**
     * Stores a bitmap as the photo background. It is compressed to PNG, which is lossless so the
     * quality argument has no effect, and written to the private file "photo_background". File
     * errors are only logged, so the path and change flag are updated even when the write failed.
     * save(true) then notifies the listener. A null bitmap does nothing.
     */
    public static void storePhotoBackground(Bitmap bitmap, String photoPath) {

        if (bitmap != null) {

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapByteArray = baos.toByteArray();

            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream fileOutputStream = null;

            try {

                fileOutputStream = getContext().openFileOutput("photo_background", Context.MODE_PRIVATE);
                fileOutputStream.write(bitmapByteArray);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (fileOutputStream != null) {

                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            // Change detection compares paths only, not image content, so a new bitmap from the
            // same path is reported as unchanged.
            if (MobileSettings.sPhotoBackgroundPath != null &&
                    MobileSettings.sPhotoBackgroundPath.equals(photoPath)) {
                MobileSettings.sIsPhotoBackgroundChanged = false;
            } else {
                MobileSettings.sIsPhotoBackgroundChanged = true;
            }

            MobileSettings.sPhotoBackgroundPath = photoPath;

            save(true);

        }

    }

    /**
     * Deletes the stored image and reports whether a file was removed; it returns false when none
     * existed. sPhotoBackgroundPath stays set, so storing again from the same path reports no
     * change.
     */
    public static boolean deletePhotoBackground() {

        boolean result = false;

        final File photoBackground = new File(getContext().getFilesDir(), "photo_background");

        if (photoBackground.exists()) {
            result = photoBackground.delete();
        }

        return result;

    }

    /**
     * Returns the stored PNG bytes, or null when the file is missing or unreadable. The buffer is
     * sized to the file length and filled by a single read.
     */
    public static byte[] getPhotoBackground() {

        byte[] bytes = null;
        final File photoBackground = new File(getContext().getFilesDir(), "photo_background");

        if (photoBackground.exists()) {

            FileInputStream fileInputStream = null;

            try {

                bytes = new byte[(int) photoBackground.length()];
                fileInputStream = getContext().openFileInput("photo_background");
                fileInputStream.read(bytes, 0, bytes.length);

            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            } finally {

                if (fileInputStream != null) {

                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        }

        return bytes;

    }

    /**
     * Checks only whether the file exists, independent of sPhotoBackgroundPath.
     */
    public static boolean hasPhotoBackground() {

        final File photoBackground = new File(getContext().getFilesDir(), "photo_background");
        return photoBackground.exists();

    }

    /**
     * Uses the same Parcel-to-file scheme as saveLastKnownLocation, for a WeatherModel in the
     * private file "weather_model". A null model does nothing, and write errors are only logged.
     */
    public static void saveWeatherModel(WeatherModel weatherModel) {

        if (weatherModel != null) {

            Parcel parcel = Parcel.obtain();
            weatherModel.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            byte[] bytes = parcel.marshall();
            parcel.recycle();

            if (bytes != null) {

                FileOutputStream fileOutputStream = null;

                try {

                    fileOutputStream = getContext().openFileOutput("weather_model", Context.MODE_PRIVATE);
                    fileOutputStream.write(bytes);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    if (fileOutputStream != null) {

                        try {

                            fileOutputStream.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

        }

    }

    /**
     * Reads "weather_model" back into a WeatherModel. Read errors and unmarshalling errors are
     * both caught, so a missing, unreadable or incompatible file yields null.
     */
    public static WeatherModel loadWeatherModel() {

        WeatherModel weatherModel = null;

        final File weatherModelFile = new File(getContext().getFilesDir(), "weather_model");

        if (weatherModelFile.exists()) {

            byte[] bytes = null;

            FileInputStream fileInputStream = null;

            try {

                bytes = new byte[(int) weatherModelFile.length()];
                fileInputStream = getContext().openFileInput("weather_model");
                fileInputStream.read(bytes, 0, bytes.length);

            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            } finally {

                if (fileInputStream != null) {

                    try {

                        fileInputStream.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            if (bytes != null) {

                try {

                    final Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    weatherModel = WeatherModel.CREATOR.createFromParcel(parcel);
                    parcel.recycle();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        return weatherModel;

    }

    /**
     * Callback for persisted changes. dispatched is false when it comes from save(true) and true
     * when it comes from dispatchOnSaved. It runs on sHandler's thread.
     */
    public interface Listener {
        public void onSaved(boolean dispatched);
    }

    /**
     * Created at class initialization with the no-argument constructor, so it binds to the Looper
     * of the thread that first uses this class, and every onSaved runs there. That thread must
     * have a Looper, or class initialization fails.
     */
    private static Handler sHandler = new Handler();
    private static Listener sListener;

    /**
     * Session-only flag set by storePhotoBackground and never persisted.
     */
    private static boolean sIsPhotoBackgroundChanged = false;
    private static SkuDetails sMonthlySubscriptionDetails;
    private static SkuDetails sYearlySubscriptionDetails;
    private static String sMonthlySubscriptionPrice;
    private static String sYearlySubscriptionPrice;
    private static String sYearlySubscriptionPricePerMonth;
    private static String sPhoneLanguage = null;
    private static boolean sCanUsePhoneLanguage = false;
    private static boolean sCanUseEnglishLanguage = false;

    /**
     * Set by initializeWithContext and used for every preference and file access. It is null
     * before that call.
     */
    private static Context sContext;
    private static boolean sIsTemperatureUnitsMetric = true;
    private static boolean sIsDistanceUnitsMetric = true;
    private static boolean sIsTimeFormat24h = true;
    private static int sMapZoom = 8;
    private static float sMapBrightness = 0.8f;
    private static boolean sCanShowRainAlertNotification = false;
    private static String sStandAloneAppWatchface = null;
    /**
     * True from a watch-face change until the end of the next listener callback that save
     * schedules.
     */
    private static boolean sIsStandAloneAppWatchfaceChanged = false;
    private static String sRadarType = "radar_rain";

    private static boolean sRadarSmoothing = true;
    private static boolean sCanSaveBatteryLife = true;
    private static boolean sIsFitEnabled = false;
    private static boolean sIsFitConnected = false;

    private static boolean sCanUseSpecialScreenMode = false;
    private static boolean sCanUseMETAR = false;
    private static boolean sCanShowLocationInAmbientMode = true;
    /**
     * Replaced by load's default "km/h" when nothing is stored.
     */
    private static String sWindSpeedUnit = "kts";
    private static String sActiveScreenBottomForecastChartType = "pop";
    private static String sAmbientScreenBottomForecastChartType = "pop";
    private static String sActiveScreenTopForecastChartType = "temperature";
    private static String sAmbientScreenTopForecastChartType = "temperature";
    private static String sMeteogramBottomTopForecastChartType = "wind_speed";
    private static String sMeteogramBottomBottomForecastChartType = "sky";
    private static int sPeekCardOpacityMode = 1;
    private static int sCustomHeartRateMeasureInterval = 10;
    private static boolean sForecastCanUsePWS = true;

    private static String sFitDataType = "activity_total_duration";

    private static boolean sCanShowForecastOnAmbient = true;
    private static boolean sCanShowForecastIconOnAmbient = false;
    private static boolean sCanShowForecastOnActive = false;
    private static boolean sCanShowBatteryLevelOnActiveScreen = false;
    private static boolean sCanShowPhoneBatteryLevelOnActiveScreen = false;
    private static boolean sCanShowBatteryLevelOnAmbientScreen = false;
    private static boolean sCanShowPhoneBatteryLevelOnAmbientScreen = false;
    private static boolean sCanShowNumericBatteryLevel = false;
    private static boolean sCanShowDataUpdatedMessage = false;
    private static boolean sCanShowWindIndicator = true;
    private static String sWindIndicatorType = "wind_arrow";
    private static int sRainAlertNotificationDistance = 5;
    private static boolean sCanShowRadarInDimmedScreen = false;
    private static boolean sCanShowStandaloneModeWarningDialog = true;
    private static boolean sCanShowWatchFaceModeWarningDialog = true;

    private static boolean sCanShowCurrentWeatherOnActive = true;
    private static boolean sCanShowCurrentWeatherOnAmbient = true;

    private static boolean sCanShowCurrentDateOnActive = true;
    private static boolean sCanShowCurrentDateOnAmbient = true;

    private static boolean sCanStartInstallGuide = true;

    private static boolean sCanShowGoogleFitOnActiveScreen = true;
    private static boolean sCanShowGoogleFitOnAmbientScreen = true;
    private static boolean sCanUseDigitalClockOnAmbientMode = true;
    private static boolean sCanUseNewPhotoActionInPhotoBackground = false;

    /**
     * -1 means no goal is selected.
     */
    private static int sFitGoal = -1;
    private static String sSelectedPWS = null;

    /**
     * The default is computed once at class initialization.
     */
    private static int sHRmax = Constants.calculateDefaultHRmax();

    /**
     * Both dimensions stay -1 until the wearable reports its screen size.
     */
    private static int sWearableScreenWidth = -1;
    private static int sWearableScreenHeight = -1;
    private static String sWearableModelName = null;
    private static boolean sCanVibrateOnFullHour = false;
    private static String sPhotoBackgroundPath = null;

    private static boolean sCanUseTapCommandTooltip = true;
    private static boolean sCanUseTapCommandBackground = true;
    private static boolean sCanUseTapCommandVisualFeedback = true;
    private static boolean sCanUseHeartRateMonitor = false;
    private static boolean sCanInsertHeartRateData = false;
    private static boolean sHeartRateCanVibrateOnComplete = true;
    private static boolean sCanUseSameActiveModeInAmbientMode = false;

    private static boolean sCanUseTapCommand = true;
    private static boolean sCanShowTapLockIcon = true;

    /**
     * Kept for the process only, never persisted.
     */
    private static boolean sIsDeveloperMode = false;

    /**
     * Persisted launch count, 0 on a fresh install.
     */
    private static long sLaunchCounter;

    /**
     * Resume counter that appResumed uses to decide launches; not persisted.
     */
    private static long sResumedCounter;

    private static int sAppIntroVersionCompleted = -1;

    private static String sWindDirIndicatorType = "icon";

    private static boolean sCanUseCustomLocation = false;
    private static boolean sCanUseCustomICAO = false;
    /**
     * Has no initializer; load reads it from preferences with default true.
     */
    private static boolean sCanForceDefaultRainRadarTypeChange;

    private static boolean sHasSubscription = false;
    private static boolean sHasMonthlySubscription = false;
    private static boolean sHasYearlySubscription = false;
    /**
     * Purchase time and computed end, in epoch milliseconds, -1 without a subscription.
     */
    private static long sSubscriptionStart;
    private static long sSubscriptionEnd;
    private static String sCustomLocationName;
    /**
     * -1 in either coordinate marks no legacy custom location.
     */
    private static double sCustomLocationLat;
    private static double sCustomLocationLng;
    /**
     * Saved locations, filled by load and addCustomLocation and persisted only by
     * addCustomLocation with save true.
     */
    private static ArrayList<CustomLocationVO> sCustomLocations = new ArrayList<CustomLocationVO>();
    /**
     * These three have no initializer and are 0 until initializeWithDefaults sets 8, 30 and 3,
     * which load then overwrites with stored values.
     */
    private static int sCustomMapZoom;
    private static int sCustomUpdateInterval;
    private static int sCustomKeepScreenOn;
    private static int sAllowedDistanceToPWS = 2;
    private static String sCustomHourlyActiveForecastPeriod = "12h";
    private static String sCustomHourlyAmbientForecastPeriod = "12h";
    private static String sCustomICAO;
    private static boolean sCanUseCustomAnimatedRadar = false;
    private static boolean sIsCreatingAnimatedRadarFrames = false;

    private static boolean sCanUseSevereAlertNotification = false;

    private static boolean sCanShowWeatherStationId = false;

    private static boolean sIsPushNotificationEnabled = true;
    private static boolean sIsEnabledCustomPWS = false;

    /**
     * Holds MAP_ZOOM_NAME or CUSTOM_MAP_ZOOM_NAME and decides which zoom getMapZoom returns.
     */
    private static String sLastUsedZoomTypeName;

    /**
     * Installation id, created once in load and stored under its own key.
     */
    private static String sUUID;

    /**
     * Null until load finds stored names or setFitGoals runs.
     */
    private static CustomGoalVO[] sCustomGoals;

}
