/*
 * Configuration screen for the radar complication. It first settles location permission, and only
 * after that does it build the settings menu. The menu has two levels: getMainMenuDataProvider
 * lists three categories keyed by DATA_TYPE_* strings, and getSubMenuDataProvider maps a category
 * key to its choices, keyed by PROVIDER_DATA_TYPE_* strings. onItemAction turns a chosen key into
 * a stored zoom, type or smoothing value for the inherited mComplicationId and finishes with an OK
 * result. Permission outcomes come back through request code 1 (runtime dialog) and request code 2
 * (settings screen); the superclass handles every other code.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.radar;

import android.Manifest;
import android.content.Intent;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.services.complications.provider.ComplicationProviderConfigActivity;
import mobi.cylerix.instaweather.watchface.services.complications.provider.ComplicationProviderConfigData;

public class RadarComplicationProviderConfigActivity extends ComplicationProviderConfigActivity {
    /**
     * Category keys for the main menu; getSubMenuDataProvider compares incoming keys against
     * exactly these strings.
     */
    private static final String DATA_TYPE_RADAR_TYPE = "DATA_TYPE_RADAR_TYPE";
    private static final String DATA_TYPE_RADAR_ZOOM = "DATA_TYPE_RADAR_ZOOM";
    private static final String DATA_TYPE_RADAR_SMOOTHING = "DATA_TYPE_RADAR_SMOOTHING";

    /**
     * Choice keys for the submenus; onItemAction matches each one to a single stored value, so a
     * new choice needs an entry in both places.
     */
    private static final String PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN = "PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN";
    private static final String PROVIDER_DATA_TYPE_RADAR_TYPE_SATTELITE_VISIBLE = "PROVIDER_DATA_TYPE_RADAR_TYPE_SATTELITE_VISIBLE";
    private static final String PROVIDER_DATA_TYPE_RADAR_TYPE_SATTELITE_INFRARED = "PROVIDER_DATA_TYPE_RADAR_TYPE_SATTELITE_INFRARED";
    private static final String PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN_AND_SATTELITE_INFRARED = "PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN_AND_SATTELITE_INFRARED";
    private static final String PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN_AND_SATTELITE_VISIBLE = "PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN_AND_SATTELITE_VISIBLE";
    private static final String PROVIDER_DATA_TYPE_MAP_ZOOM_CLOSE = "PROVIDER_DATA_TYPE_MAP_ZOOM_CLOSE";
    private static final String PROVIDER_DATA_TYPE_MAP_ZOOM_MEDIUM = "PROVIDER_DATA_TYPE_MAP_ZOOM_MEDIUM";
    private static final String PROVIDER_DATA_TYPE_MAP_ZOOM_FAR = "PROVIDER_DATA_TYPE_MAP_ZOOM_FAR";
    private static final String PROVIDER_DATA_TYPE_RADAR_SMOOTHING_DISABLED = "PROVIDER_DATA_TYPE_RADAR_SMOOTHING_DISABLED";
    private static final String PROVIDER_DATA_TYPE_RADAR_SMOOTHING_ENABLED = "PROVIDER_DATA_TYPE_RADAR_SMOOTHING_ENABLED";

    /**
     * Only request code 2 is handled here, and permission is checked again on return. If it was
     * granted, the message view is swapped for the settings. If it is still missing, nothing
     * changes and the permission message stays on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 2: returning from the app permission settings
        boolean permissionFlowCompleted =
                (requestCode == 2);

        if (permissionFlowCompleted) {
            if (hasLocationPermissionGranted()) {
                // permission OK.
                removePermissionMessageView(getViews());
                createProviderSettingsView();
            }
        } else {
            // Other request codes are passed on unchanged, so the superclass's own results keep
            // working.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles request code 1 and forwards every other code to the superclass. On a grant, the
     * denied flags are cleared and the settings view replaces the message. On a denial, both
     * location permissions are flagged as denied. The screen is then either closed or left with
     * its message pointing to the app settings.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // request code 1: location permission request
        boolean permissionFlowCompleted =
                (requestCode == 1);

        if (permissionFlowCompleted) {
            if (!hasLocationPermissionGranted()) {
                // Both flags are set because initialize reads both. With either one set and no
                // rationale available, the next launch shows the app-settings dialog instead of
                // requesting again.
                setPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION, true);
                setPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, true);

                // If a rationale can still be shown, the user declined without choosing never ask
                // again; the screen closes as canceled, and the next initialize shows the
                // rationale dialog.
                if (shouldShowRequestLocationPermissionRationale()) {
                    setResultCanceledAndFinish();
                } else {
                    // The message view exists only if an earlier step created one. When the
                    // permission was requested directly from initialize, there may be no view to
                    // update.
                    if (mPermissionMessageView != null) {
                        if (!shouldShowRequestLocationPermissionRationale()) {
                            // The action now opens the app permission settings, matching what
                            // onRequestPermissionClick does when no rationale is available.
                            mPermissionMessageView.setAction(this.getString(R.string.wear_permission_settings));
                            mPermissionMessageView.setActionIcon(R.drawable.ic_settings);
                        } else {
                            mPermissionMessageView.setAction(this.getString(R.string.wear_enable_permission));
                            mPermissionMessageView.setActionIcon(R.drawable.ic_action_location_on);
                        }
                    }
                }
            } else {
                // permission OK.
                setPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION, false);
                // Clearing both flags means that if the permission is later revoked, initialize
                // requests it again rather than going straight to the app-settings dialog.
                setPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, false);

                // The permission message is removed before the settings view is built, so only the
                // settings remain shown.
                removePermissionMessageView(getViews());
                createProviderSettingsView();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns three categories in the order zoom, type, smoothing. Each key is one that
     * getSubMenuDataProvider recognises, so every category opens a list of choices.
     */
    @Override
    protected ArrayList<ComplicationProviderConfigData> getMainMenuDataProvider() {
        ArrayList<ComplicationProviderConfigData> array = new ArrayList<>(2);

        // radar zoom
        ComplicationProviderConfigData mapZoom = new ComplicationProviderConfigData(
                this.getString(R.string.pref_wear_title_radar_scale),
                DATA_TYPE_RADAR_ZOOM);
        array.add(mapZoom);

        // radar type
        ComplicationProviderConfigData mapType = new ComplicationProviderConfigData(
                this.getString(R.string.pref_wear_title_radar_type),
                DATA_TYPE_RADAR_TYPE);
        array.add(mapType);

        // radar smoothing
        ComplicationProviderConfigData smoothing = new ComplicationProviderConfigData(
                this.getString(R.string.pref_title_radar_smoothing),
                DATA_TYPE_RADAR_SMOOTHING);
        array.add(smoothing);

        return array;
    }

    /**
     * Returns the choices for a category key: three for zoom (near, medium, far), five for type,
     * and two for smoothing (enabled first). A null or unrecognised key returns null, not an empty
     * list.
     */
    @Override
    protected ArrayList<ComplicationProviderConfigData> getSubMenuDataProvider(String dataType) {
        ArrayList<ComplicationProviderConfigData> array = null;

        if (dataType != null) {
            if (dataType.equals(DATA_TYPE_RADAR_ZOOM)) {
                array = new ArrayList<>(3);
                ComplicationProviderConfigData close = new ComplicationProviderConfigData(
                        this.getString(R.string.pref_near),
                        PROVIDER_DATA_TYPE_MAP_ZOOM_CLOSE);
                array.add(close);
                ComplicationProviderConfigData medium = new ComplicationProviderConfigData(
                        this.getString(R.string.pref_medium),
                        PROVIDER_DATA_TYPE_MAP_ZOOM_MEDIUM);
                array.add(medium);
                ComplicationProviderConfigData far = new ComplicationProviderConfigData(
                        this.getString(R.string.pref_far),
                        PROVIDER_DATA_TYPE_MAP_ZOOM_FAR);
                array.add(far);
            } else if (dataType.equals(DATA_TYPE_RADAR_TYPE)) {
                array = new ArrayList<>(5);

                // radar types
                ComplicationProviderConfigData rain = new ComplicationProviderConfigData(
                        this.getString(R.string.pref_radar_rain),
                        PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN);
                array.add(rain);
                ComplicationProviderConfigData satInfrared = new ComplicationProviderConfigData(
                        this.getString(R.string.pref_radar_satellite_infrared),
                        PROVIDER_DATA_TYPE_RADAR_TYPE_SATTELITE_INFRARED);
                array.add(satInfrared);
                ComplicationProviderConfigData satVisible = new ComplicationProviderConfigData(
                        this.getString(R.string.pref_radar_satellite_visible),
                        PROVIDER_DATA_TYPE_RADAR_TYPE_SATTELITE_VISIBLE);
                array.add(satVisible);
                ComplicationProviderConfigData rainSatInfrared = new ComplicationProviderConfigData(
                        this.getString(R.string.pref_radar_rain_satellite_infrared),
                        PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN_AND_SATTELITE_INFRARED);
                array.add(rainSatInfrared);
                ComplicationProviderConfigData rainSatVisible = new ComplicationProviderConfigData(
                        this.getString(R.string.pref_radar_rain_satellite_visible),
                        PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN_AND_SATTELITE_VISIBLE);
                array.add(rainSatVisible);
            } else if (dataType.equals(DATA_TYPE_RADAR_SMOOTHING)) {
                array = new ArrayList<>(2);

                // radar smoothing
                ComplicationProviderConfigData enabled = new ComplicationProviderConfigData(
                        this.getString(R.string.pref_enabled),
                        PROVIDER_DATA_TYPE_RADAR_SMOOTHING_ENABLED);
                array.add(enabled);
                ComplicationProviderConfigData disabled = new ComplicationProviderConfigData(
                        this.getString(R.string.pref_disabled),
                        PROVIDER_DATA_TYPE_RADAR_SMOOTHING_DISABLED);
                array.add(disabled);
            }
        }

        return array;
    }

    /**
     * Each setter writes through RadarComplicationProviderSettings under mComplicationId, so every
     * complication instance keeps its own preferences file. The application context is passed so
     * the write does not depend on this activity's lifetime.
     */
    private void setRadarType(String radarType) {
        RadarComplicationProviderSettings.setRadarType(this.getApplicationContext(), mComplicationId, radarType);
    }

    private void setRadarZoom(int radarZoom) {
        RadarComplicationProviderSettings.setRadarZoom(this.getApplicationContext(), mComplicationId, radarZoom);
    }

    private void setRadarSmoothing(boolean radarSmoothing) {
        RadarComplicationProviderSettings.setRadarSmoothing(this.getApplicationContext(), mComplicationId, radarSmoothing);
    }

    /**
     * Three-way permission decision. On a first launch there is no permission, no rationale and no
     * denied flag, so the system dialog is requested. After a plain decline, a rationale is
     * available, so the rationale message is shown. After never ask again, there is no rationale
     * but the flags are set, so the screen points to the app settings.
     */
    @Override
    protected void initialize() {
        if (!hasLocationPermissionGranted()) {
            if (shouldShowRequestLocationPermissionRationale()) { // user denied permission before (without checking "Never ask again")
                // user denied permission but you can still show some message (don't check "Never ask again")
                createLocationPermissionRequestDialog(getViews());
            } else if ((!hasPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION))
                    && (!hasPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION))) {
                // user never denied permission or just pressed back in onRequestPermissionsResult()
                requestLocationPermissions();
            } else { // user checked "Never ask again" -> even if we do not have permission, request wont show up
                createLocationAppSettingsPermissionDialog(getViews());
            }
        } else {
            // permission OK.
            createProviderSettingsView();
        }
    }

    /**
     * Action for the permission message. While a rationale is still available, a fresh request can
     * show the system dialog. Otherwise the request would not show up, so the app settings screen
     * opens, and its return is handled in onActivityResult.
     */
    @Override
    public void onRequestPermissionClick() {
        if (shouldShowRequestLocationPermissionRationale()) {
            // not checked "Never ask again" -> request permission.
            requestLocationPermissions();
        } else {
            // checked "Never ask again" -> open app settings.
            openAppPermissionsSettings();
        }
    }

    /**
     * Maps a chosen key to its stored value and closes with an OK result. A null or unrecognised
     * key, such as a category key, stores nothing and leaves the screen open.
     */
    @Override
    protected void onItemAction(String data) {
        if (data != null) {
            if (data.equals(PROVIDER_DATA_TYPE_MAP_ZOOM_CLOSE)) {
                // Zoom numbers rise as the view gets nearer: near stores 12, medium 8, far 6.
                // Medium equals the default that RadarComplicationProviderSettings returns when
                // nothing is stored.
                setRadarZoom(12);
                setResultOKAndFinish();
            } else if (data.equals(PROVIDER_DATA_TYPE_MAP_ZOOM_MEDIUM)) {
                setRadarZoom(8);
                setResultOKAndFinish();
            } else if (data.equals(PROVIDER_DATA_TYPE_MAP_ZOOM_FAR)) {
                setRadarZoom(6);
                setResultOKAndFinish();
            } else if (data.equals(PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN)) {
                // These radar type strings are stored exactly as written; the rain value is also
                // the default that the settings reader falls back to.
                setRadarType("radar_rain");
                setResultOKAndFinish();
            } else if (data.equals(PROVIDER_DATA_TYPE_RADAR_TYPE_SATTELITE_VISIBLE)) {
                setRadarType("radar_sattelite_visible");
                setResultOKAndFinish();
            } else if (data.equals(PROVIDER_DATA_TYPE_RADAR_TYPE_SATTELITE_INFRARED)) {
                setRadarType("radar_sattelite_infrared");
                setResultOKAndFinish();
            } else if (data.equals(PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN_AND_SATTELITE_INFRARED)) {
                setRadarType("radar_rain_sattelite_infrared");
                setResultOKAndFinish();
            } else if (data.equals(PROVIDER_DATA_TYPE_RADAR_TYPE_RAIN_AND_SATTELITE_VISIBLE)) {
                setRadarType("radar_rain_sattelite_visible");
                setResultOKAndFinish();
            } else if (data.equals(PROVIDER_DATA_TYPE_RADAR_SMOOTHING_ENABLED)) {
                setRadarSmoothing(true);
                setResultOKAndFinish();
            } else if (data.equals(PROVIDER_DATA_TYPE_RADAR_SMOOTHING_DISABLED)) {
                setRadarSmoothing(false);
                setResultOKAndFinish();
            }
        }
    }
}
