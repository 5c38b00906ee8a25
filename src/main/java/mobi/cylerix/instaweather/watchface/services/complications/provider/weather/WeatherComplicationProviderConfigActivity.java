/*
 * Configuration screen for the weather complication: it gets location permission first, then
 * offers a two-level menu of data type and unit, and saves the choice for the current complication
 * through WeatherComplicationProviderSettings. initialize picks one of three permission paths. The
 * system answers through onRequestPermissionsResult or onActivityResult, and each swaps the
 * permission message for the settings view once access is granted. A chosen menu item is turned
 * into stored values in onItemAction, which then finishes with an OK result. A fresh grant also
 * asks every active weather complication to refresh.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.weather;

import android.content.ComponentName;
import android.content.Intent;
import android.support.wearable.complications.ProviderUpdateRequester;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.services.complications.provider.ComplicationProviderConfigActivity;
import mobi.cylerix.instaweather.watchface.services.complications.provider.ComplicationProviderConfigData;

public class WeatherComplicationProviderConfigActivity extends ComplicationProviderConfigActivity {

    /**
     * Main-menu item keys. getSubMenuDataProvider and onItemAction compare incoming strings
     * against these. They differ from the stored data-type values "temperature" and "wind_speed".
     */
    private static final String DATA_TYPE_TEMPERATURE = "DATA_TYPE_TEMPERATURE";
    private static final String DATA_TYPE_WIND_SPEED = "DATA_TYPE_WIND_SPEED";

    /**
     * Sub-menu item keys. onItemAction maps each to a stored value: C and F become the metric flag
     * true or false, and the wind keys become "BF", "kts", "km/h", "mph" or "m/s".
     */
    private static final String PROVIDER_DATA_TYPE_UNIT_C = "PROVIDER_DATA_TYPE_UNIT_C";
    private static final String PROVIDER_DATA_TYPE_UNIT_F = "PROVIDER_DATA_TYPE_UNIT_F";
    private static final String PROVIDER_DATA_TYPE_UNIT_BEAUFORT = "PROVIDER_DATA_TYPE_UNIT_BEAUFORT";
    private static final String PROVIDER_DATA_TYPE_UNIT_KNOTS = "PROVIDER_DATA_TYPE_UNIT_KNOTS";
    private static final String PROVIDER_DATA_TYPE_UNIT_KPH = "PROVIDER_DATA_TYPE_UNIT_KPH";
    private static final String PROVIDER_DATA_TYPE_UNIT_MPH = "PROVIDER_DATA_TYPE_UNIT_MPH";
    private static final String PROVIDER_DATA_TYPE_UNIT_MS = "PROVIDER_DATA_TYPE_UNIT_MS";


    /**
     * Only request code 2 is handled here; any other code goes to the superclass. If permission is
     * still missing, the permission message simply stays on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 2) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (hasLocationPermissionGranted()) {
            removePermissionMessageView(getViews());
            createProviderSettingsView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled here; other codes go to the superclass.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Marking both location permissions as denied makes initialize take the app-settings
        // dialog path next time, instead of asking the system again, whenever no rationale is due.
        if (!hasLocationPermissionGranted()) {
            setPermissionDenied("android.permission.ACCESS_COARSE_LOCATION", true);
            setPermissionDenied("android.permission.ACCESS_FINE_LOCATION", true);
            // While the system still offers a rationale the user can be asked again later, so the
            // activity ends canceled. Otherwise an existing message view is given a new action.
            if (shouldShowRequestLocationPermissionRationale()) {
                setResultCanceledAndFinish();
            } else if (mPermissionMessageView != null) {
                if (!shouldShowRequestLocationPermissionRationale()) {
                    // This label and icon match onRequestPermissionClick, which opens the app
                    // permission settings when no rationale is due.
                    mPermissionMessageView.setAction(getString(R.string.wear_permission_settings));
                    mPermissionMessageView.setActionIcon(R.drawable.ic_settings);
                } else {
                    mPermissionMessageView.setAction(getString(R.string.wear_enable_permission));
                    mPermissionMessageView.setActionIcon(R.drawable.ic_action_location_on);
                }
            }
        } else {
            // Clearing the denied flags lets a later initialize request permission normally. The
            // update request makes complications that showed "--" for missing permission run their
            // update path again.
            setPermissionDenied("android.permission.ACCESS_COARSE_LOCATION", false);
            setPermissionDenied("android.permission.ACCESS_FINE_LOCATION", false);
            removePermissionMessageView(getViews());
            createProviderSettingsView();
            requestComplicationUpdate();
        }
    }

    /**
     * The returned list always holds Temperature then Wind speed, in that order. The item values
     * are the DATA_TYPE keys that getSubMenuDataProvider and onItemAction recognise.
     */
    @Override
    protected ArrayList<ComplicationProviderConfigData> getMainMenuDataProvider() {
        ArrayList<ComplicationProviderConfigData> mainMenuDataProvider = new ArrayList<ComplicationProviderConfigData>(2);
        if (isDataType_Temperature()) {
            if (isTemperatureUnit_C()) {

            }
        } else if (isDataType_WindSpeed()) {
            if (isWindSpeedUnit_Beaufort()) {
            } else if (isWindSpeedUnit_Knots()) {
            } else if (isWindSpeedUnit_Kph()) {
            } else if (isWindSpeedUnit_Mph()) {
            } else if (isWindSpeedUnit_Ms()) {
            }
        }
        mainMenuDataProvider.add(new ComplicationProviderConfigData("Temperature", DATA_TYPE_TEMPERATURE));
        mainMenuDataProvider.add(new ComplicationProviderConfigData("Wind speed", DATA_TYPE_WIND_SPEED));
        return mainMenuDataProvider;
    }

    /**
     * Returns null for a null or unknown key. Temperature gets two units and wind speed gets five,
     * listed Kph first. Each item value is a PROVIDER_DATA_TYPE key that onItemAction handles.
     */
    @Override
    protected ArrayList<ComplicationProviderConfigData> getSubMenuDataProvider(String dataTypeMainMenuItem) {
        if (dataTypeMainMenuItem == null) {
            return null;
        } else if (dataTypeMainMenuItem.equals(DATA_TYPE_TEMPERATURE)) {
            ArrayList<ComplicationProviderConfigData> subMenuDataProvider = new ArrayList<ComplicationProviderConfigData>(2);
            subMenuDataProvider.add(new ComplicationProviderConfigData("C", PROVIDER_DATA_TYPE_UNIT_C));
            subMenuDataProvider.add(new ComplicationProviderConfigData("F", PROVIDER_DATA_TYPE_UNIT_F));
            return subMenuDataProvider;
        } else if (dataTypeMainMenuItem.equals(DATA_TYPE_WIND_SPEED)) {
            ArrayList<ComplicationProviderConfigData> subMenuDataProvider = new ArrayList<ComplicationProviderConfigData>(5);
            subMenuDataProvider.add(new ComplicationProviderConfigData("Kph", PROVIDER_DATA_TYPE_UNIT_KPH));
            subMenuDataProvider.add(new ComplicationProviderConfigData("Beaufort", PROVIDER_DATA_TYPE_UNIT_BEAUFORT));
            subMenuDataProvider.add(new ComplicationProviderConfigData("Mph", PROVIDER_DATA_TYPE_UNIT_MPH));
            subMenuDataProvider.add(new ComplicationProviderConfigData("Knots", PROVIDER_DATA_TYPE_UNIT_KNOTS));
            subMenuDataProvider.add(new ComplicationProviderConfigData("m/s", PROVIDER_DATA_TYPE_UNIT_MS));
            return subMenuDataProvider;
        } else {
            return null;
        }
    }

    /**
     * All writes are keyed by mComplicationId, so each complication keeps its own settings.
     */
    private void setTemperatureUnitsMetric(boolean metric) {
        WeatherComplicationProviderSettings.setTemperatureUnitsMetric(getApplicationContext(), mComplicationId, metric);
    }
    private void setWindSpeedUnits(String unit) {
        WeatherComplicationProviderSettings.setWindSpeedUnits(getApplicationContext(), mComplicationId, unit);
    }
    /**
     * The service later passes these strings to getWindSpeed and getWindGust and appends them to
     * the text. For example, "kts" with a speed of 12 shows as "12kts".
     */
    private void setWindSpeedUnits_KPH() {
        WeatherComplicationProviderSettings.setWindSpeedUnits(getApplicationContext(), mComplicationId, "km/h");
    }
    private void setWindSpeedUnits_BEAUFORT() {
        WeatherComplicationProviderSettings.setWindSpeedUnits(getApplicationContext(), mComplicationId, "BF");
    }
    private void setWindSpeedUnits_MPH() {
        WeatherComplicationProviderSettings.setWindSpeedUnits(getApplicationContext(), mComplicationId, "mph");
    }
    private void setWindSpeedUnits_KNOTS() {
        WeatherComplicationProviderSettings.setWindSpeedUnits(getApplicationContext(), mComplicationId, "kts");
    }
    private void setWindSpeedUnits_MS() {
        WeatherComplicationProviderSettings.setWindSpeedUnits(getApplicationContext(), mComplicationId, "m/s");
    }
    private void setDataType(String dataType) {
        WeatherComplicationProviderSettings.setDataType(getApplicationContext(), mComplicationId, dataType);
    }

    /**
     * Each check builds a new settings object from preferences, so it reflects the latest saved
     * value. With nothing saved, the metric default makes C true and F false.
     */
    private boolean isTemperatureUnit_C() {
        return WeatherComplicationProviderSettings.getSettings(getApplicationContext(), mComplicationId).isTemperatureUnitsMetric();
    }
    private boolean isTemperatureUnit_F() {
        return !WeatherComplicationProviderSettings.getSettings(getApplicationContext(), mComplicationId).isTemperatureUnitsMetric();
    }
    private boolean isWindSpeedUnit_Beaufort() {
        return WeatherComplicationProviderSettings.getSettings(getApplicationContext(), mComplicationId).isWindSpeedBeaufort();
    }
    private boolean isWindSpeedUnit_Knots() {
        return WeatherComplicationProviderSettings.getSettings(getApplicationContext(), mComplicationId).isWindSpeedKnots();
    }
    private boolean isWindSpeedUnit_Kph() {
        return WeatherComplicationProviderSettings.getSettings(getApplicationContext(), mComplicationId).isWindSpeedKph();
    }
    private boolean isWindSpeedUnit_Mph() {
        return WeatherComplicationProviderSettings.getSettings(getApplicationContext(), mComplicationId).isWindSpeedMph();
    }
    private boolean isWindSpeedUnit_Ms() {
        return WeatherComplicationProviderSettings.getSettings(getApplicationContext(), mComplicationId).isWindSpeedMs();
    }

    private String getDataType() {
        return WeatherComplicationProviderSettings.getSettings(getApplicationContext(), mComplicationId).getDataType();
    }
    /**
     * Compared against the same literals that setDataType_Temperature and setDataType_WindSpeed
     * write. With nothing saved, the settings default "temperature" applies.
     */
    private boolean isDataType_Temperature() {
        return getDataType().equals("temperature");
    }
    private boolean isDataType_WindSpeed() {
        return getDataType().equals("wind_speed");
    }
    private void setDataType_Temperature() {
        setDataType("temperature");
    }
    private void setDataType_WindSpeed() {
        setDataType("wind_speed");
    }

    /**
     * Without permission there are three paths: a rationale dialog when the system wants one; a
     * direct system request when neither permission is marked denied; otherwise a dialog pointing
     * to app settings. With permission granted, it goes straight to the settings view.
     */
    @Override
    protected void initialize() {
        if (!hasLocationPermissionGranted()) {
            if (shouldShowRequestLocationPermissionRationale()) {
                createLocationPermissionRequestDialog(getViews());
            } else if (!hasPermissionDenied("android.permission.ACCESS_COARSE_LOCATION") &&
                    !hasPermissionDenied("android.permission.ACCESS_FINE_LOCATION")) {
                requestLocationPermissions();
            } else {
                createLocationAppSettingsPermissionDialog(getViews());
            }
        } else {
            createProviderSettingsView();
        }
    }

    /**
     * When a rationale is due, the system prompt can still appear, so permission is requested
     * again. Otherwise only the app settings screen can grant it.
     */
    @Override
    public void onRequestPermissionClick() {
        if (shouldShowRequestLocationPermissionRationale()) {
            requestLocationPermissions();
        } else {
            openAppPermissionsSettings();
        }
    }

    /**
     * A unit item also stores its data type, so choosing Knots saves both "kts" and "wind_speed".
     * A main-menu key stores only the data type and keeps whatever unit was saved before. Null or
     * unknown items do nothing, and the activity stays open.
     */
    @Override
    protected void onItemAction(String item) {
        if (item == null) {
            return;
        }
        if (item.equals(PROVIDER_DATA_TYPE_UNIT_C)) {
            setTemperatureUnitsMetric(true);
            setDataType_Temperature();
            setResultOKAndFinish();
        } else if (item.equals(PROVIDER_DATA_TYPE_UNIT_F)) {
            setTemperatureUnitsMetric(false);
            setDataType_Temperature();
            setResultOKAndFinish();
        } else if (item.equals(PROVIDER_DATA_TYPE_UNIT_BEAUFORT)) {
            setWindSpeedUnits_BEAUFORT();
            setDataType_WindSpeed();
            setResultOKAndFinish();
        } else if (item.equals(PROVIDER_DATA_TYPE_UNIT_KNOTS)) {
            setWindSpeedUnits_KNOTS();
            setDataType_WindSpeed();
            setResultOKAndFinish();
        } else if (item.equals(PROVIDER_DATA_TYPE_UNIT_KPH)) {
            setWindSpeedUnits_KPH();
            setDataType_WindSpeed();
            setResultOKAndFinish();
        } else if (item.equals(PROVIDER_DATA_TYPE_UNIT_MPH)) {
            setWindSpeedUnits_MPH();
            setDataType_WindSpeed();
            setResultOKAndFinish();
        } else if (item.equals(PROVIDER_DATA_TYPE_UNIT_MS)) {
            setWindSpeedUnits_MS();
            setDataType_WindSpeed();
            setResultOKAndFinish();
        } else if (item.equals(DATA_TYPE_TEMPERATURE)) {
            setDataType_Temperature();
            setResultOKAndFinish();
        } else if (item.equals(DATA_TYPE_WIND_SPEED)) {
            setDataType_WindSpeed();
            setResultOKAndFinish();
        }
    }

    /**
     * requestUpdateAll asks for an update of every active complication served by
     * WeatherComplicationProviderService, which leads to its onComplicationUpdate.
     */
    private void requestComplicationUpdate() {
        ProviderUpdateRequester mComplicationProviderUpdateRequester = new ProviderUpdateRequester(getApplicationContext(), new ComponentName(getApplicationContext(), WeatherComplicationProviderService.class));
        mComplicationProviderUpdateRequester.requestUpdateAll();
    }
}
