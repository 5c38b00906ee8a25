/*
 * Gives Wear activities a shared location permission flow: checking the grant, asking the system,
 * opening settings, and showing a full-screen PermissionMessageView in the FrameLayout that a
 * subclass returns from getViews. One message view is tracked at a time. Each create method
 * removes the previous view before adding a new one, and the new view reports its button through
 * onRequestPermissionClick, which does nothing here. Denials are stored per permission name in a
 * private shared preferences file, so subclasses can tell a refused request from a first one when
 * choosing between the request and settings dialogs.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.wearable.activity.WearableActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.material.PermissionMessageView;

public class PermissionActivity extends WearableActivity implements PermissionMessageView.IListener {

    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult; the two values
     * must stay distinct.
     */
    protected static final int PERMISSION_LOCATION_REQUEST_CODE = 1;
    protected static final int REQUEST_CODE_OPEN_SETTINGS = 2;

    protected PermissionMessageView mPermissionMessageView;

    /**
     * Returns null here, and the create methods call addView on the result, so subclasses that
     * show dialogs must override this.
     */
    protected FrameLayout getViews() {
        // Override
        return null;
    }

    /**
     * Removes the view from the container but keeps the field set; nothing happens when no view
     * exists or the container is null.
     */
    protected void removePermissionMessageView(FrameLayout views) {
        if(mPermissionMessageView != null) {
            if(views != null) {
                views.removeView(mPermissionMessageView);
            }
        }
    }

    protected boolean isScreenRound() {
        return getResources().getConfiguration().isScreenRound();
    }

    protected void createLocationPermissionRequestDialog(FrameLayout views) {
        // Remove old permission message view
        removePermissionMessageView(views);
        // Create new permission message view
        mPermissionMessageView = new PermissionMessageView(getApplicationContext(), isScreenRound(), this);
        mPermissionMessageView.setTitle(getString(R.string.wear_permission_message_header));
        mPermissionMessageView.setMessage(getString(R.string.permission_explanation_location_dialog_message));
        mPermissionMessageView.setAction(getString(R.string.wear_enable_permission));
        mPermissionMessageView.setActionIcon(R.drawable.ic_action_location_on);
        // MATCH_PARENT on both axes makes the message cover the whole container.
        mPermissionMessageView.setLayoutParams(new FrameLayout.LayoutParams(
                                               ViewGroup.LayoutParams.MATCH_PARENT,
                                               ViewGroup.LayoutParams.MATCH_PARENT));
        views.addView(mPermissionMessageView);
    }

    /**
     * Same as the request dialog but with the settings message, action text and icon, for the case
     * where the system prompt will no longer appear.
     */
    protected void createLocationAppSettingsPermissionDialog(FrameLayout views) {
        // Remove old permission message view
        removePermissionMessageView(views);
        // Create new permission message view
        mPermissionMessageView = new PermissionMessageView(getApplicationContext(), isScreenRound(), this);
        mPermissionMessageView.setTitle(getString(R.string.wear_permission_message_header));
        mPermissionMessageView.setMessage(getString(R.string.permission_explanation_location_app_settings_dialog_message));
        mPermissionMessageView.setAction(getString(R.string.wear_permission_settings));
        mPermissionMessageView.setActionIcon(R.drawable.ic_settings);
        mPermissionMessageView.setLayoutParams(new FrameLayout.LayoutParams(
                                               ViewGroup.LayoutParams.MATCH_PARENT,
                                               ViewGroup.LayoutParams.MATCH_PARENT));
        views.addView(mPermissionMessageView);
    }

    protected boolean hasLocationPermissionGranted() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
               (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
               (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    protected void requestLocationPermissions() {
        // Request location permissions
        requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION },
                PERMISSION_LOCATION_REQUEST_CODE);
    }

    protected boolean shouldShowRequestLocationPermissionRationale() {
        // True if either permission was refused but can still be requested; false before the first
        // request and once the prompt is blocked.
        return (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) ||
               (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    protected void openAppPermissionsSettings() {
        // Opens the general settings screen and returns under REQUEST_CODE_OPEN_SETTINGS; if no
        // activity handles the intent, nothing happens.
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        if(intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_OPEN_SETTINGS);
        }
    }

    protected void setResultOKAndFinish() {
        setResult(RESULT_OK);
        finish();
    }

    protected void setResultCanceledAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestPermissionClick() {
        // Override
    }

    protected SharedPreferences getPermissionsSharedPreferences() {
        // A private file kept apart from other preferences, keyed by permission name.
        return getSharedPreferences("iw_wear_permissions", Context.MODE_PRIVATE);
    }

    protected void setPermissionDenied(String name, boolean isDenied) {
        SharedPreferences preferences = getPermissionsSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, isDenied);
        // apply writes to disk asynchronously, but hasPermissionDenied sees the new value in
        // memory at once.
        editor.apply();
    }

    protected boolean hasPermissionDenied(String name) {
        SharedPreferences preferences = getPermissionsSharedPreferences();
        // Defaults to false, so a permission that was never recorded counts as not denied.
        return preferences.getBoolean(name, false);
    }
}
