/*
 * Drives the settings screen shown when a home-screen widget is placed or edited. It reads the
 * widget id and a first-placement flag from the launching intent or saved state, and hosts a
 * preference fragment built by a subclass. It finishes by returning a result to the widget host
 * and queuing a refresh of every widget of the provider. Alongside, it runs a location permission
 * flow across onResume, the runtime request callback and the return from the app settings screen.
 * Two flags record which permission dialog is up so it can be shown again, and a private
 * preferences file remembers past denials.
 */
package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.appwidget.CustomAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.CustomAppWidgetUpdateService;
import mobi.cylerix.instaweather.watchface.common.utils.PermissionUtils;

public abstract class AppWidgetConfigActivity extends AppCompatActivity {

    /**
     * Key for the first-placement flag. When the extra is absent it reads as true, so a caller
     * opening an existing widget for editing must pass false.
     */
    public static final String EXTRA_INITIAL_WIDGET_CONFIGURATION = "AppWidgetConfigActivity.EXTRA_INITIAL_WIDGET_CONFIGURATION";


    /**
     * Stays INVALID_APPWIDGET_ID when neither the intent nor saved state carries an id, and that
     * value then goes into every result and update intent.
     */
    protected int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * True selects the save menu and sets activity results. False selects the sync menu and leaves
     * the result untouched.
     */
    protected boolean mIsInitialWidgetConfiguration = true;
    /**
     * The one permission dialog on screen. Each show method dismisses the previous dialog before
     * replacing it, so two never stack.
     */
    protected AlertDialog mPermissionDialog;

    /**
     * At most one of these two flags is true. Showing a dialog sets its own flag and clears the
     * other, and pressing its button clears it. Because onStop dismisses the dialog but keeps the
     * flag, onResume can show it again.
     */
    private boolean mHasLocationPermissionRequestDialog = false;
    private boolean mHasLocationAppSettingsPermissionDialog = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            mAppWidgetId = intentExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            mIsInitialWidgetConfiguration = intentExtras.getBoolean(EXTRA_INITIAL_WIDGET_CONFIGURATION, true);
        }

        // Saved state is read here only when the intent gave no valid id, so an id from the intent
        // is kept. onRestoreInstanceState later overwrites these fields anyway, before onResume
        // runs.
        if (savedInstanceState != null && mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            mAppWidgetId = savedInstanceState.getInt("mAppWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            mIsInitialWidgetConfiguration = savedInstanceState.getBoolean("mIsInitialWidgetConfiguration", true);

            mHasLocationPermissionRequestDialog = savedInstanceState.getBoolean("mHasLocationPermissionRequestDialog", false);
            mHasLocationAppSettingsPermissionDialog = savedInstanceState.getBoolean("mHasLocationAppSettingsPermissionDialog", false);
        }

        // A canceled result is set up front so that leaving by back or any path without saving
        // reports a cancel to the widget host, which then does not keep the new widget.
        if (mIsInitialWidgetConfiguration) {
            setResult(RESULT_CANCELED, getResultIntent());
            checkWidgetLimit();
        }

        setContentView(R.layout.app_widget_config_layout);

        final Toolbar toolbar = getToolbar();
        setSupportActionBar(toolbar);

        toolbar.setTitle(R.string.title_app_widget_settings);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setResultCanceledAndFinish();
            }
        });

        setTitle(R.string.title_app_widget_settings);

        // On recreation the fragment manager restores the fragment it already has, so adding
        // another would show two.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.content, getPreferenceFragment(mAppWidgetId, getAppWidgetProviderClass(),
                            getAppWidgetProviderName(), getAppWidgetName(), getAppWidgetConfigName()))
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 5 is the request code used when opening the app settings screen. On return the
        // permission is checked again, since the user may have changed it there.
        if (requestCode == 5) {
            checkIsLocationPermissionGranted();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate and onRestoreInstanceState.
        outState.putInt("mAppWidgetId", mAppWidgetId);
        outState.putBoolean("mIsInitialWidgetConfiguration", mIsInitialWidgetConfiguration);

        outState.putBoolean("mHasLocationPermissionRequestDialog", mHasLocationPermissionRequestDialog);
        outState.putBoolean("mHasLocationAppSettingsPermissionDialog", mHasLocationAppSettingsPermissionDialog);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onCreate and unconditionally, so restored values replace any read from
        // the intent.
        mAppWidgetId = savedInstanceState.getInt("mAppWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        mIsInitialWidgetConfiguration = savedInstanceState.getBoolean("mIsInitialWidgetConfiguration", true);

        mHasLocationPermissionRequestDialog = savedInstanceState.getBoolean("mHasLocationPermissionRequestDialog", false);
        mHasLocationAppSettingsPermissionDialog = savedInstanceState.getBoolean("mHasLocationAppSettingsPermissionDialog", false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A dialog that was open before the activity stopped is shown again. Otherwise the
        // permission is checked afresh, which may open a dialog or a system prompt.
        if (mHasLocationPermissionRequestDialog) {
            showLocationPermissionRequestDialog();
        } else if (mHasLocationAppSettingsPermissionDialog) {
            showLocationAppSettingsPermissionDialog();
        } else {
            checkIsLocationPermissionGranted();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
    }


    /**
     * The class and three strings come from the getter hooks further down. The base version
     * returns null, so subclasses build the actual fragment.
     */
    protected PreferenceFragment getPreferenceFragment(final int appWidgetId, Class<?> appWidgetProviderClass,
                                                       String metaDataPreviewImageResourceTag, String metaDataNameResourceTag,
                                                       String metaDataConfigurationClassResourceTag) {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();

        if (mIsInitialWidgetConfiguration) {
            menuInflater.inflate(R.menu.app_widget_config_menu_save, menu);
        } else {
            menuInflater.inflate(R.menu.app_widget_config_menu_sync, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items end the same way. Any item id returns true, so no item is passed on to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_app_widget_config_save:
                setResultOkAndFinish();
                break;
            case R.id.action_app_widget_config_sync:
                setResultOkAndFinish();
                break;
        }

        return true;
    }

    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * The same intent, carrying only the widget id, is used for both OK and canceled results.
     */
    protected Intent getResultIntent() {
        final Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

        return intent;
    }

    /**
     * A result is set only on first placement, but the update is queued in both modes.
     */
    protected void setResultOkAndFinish() {
        if (mIsInitialWidgetConfiguration) {
            setResult(RESULT_OK, getResultIntent());
        }

        startAppWidgetUpdate();
        finish();
    }

    protected void setResultCanceledAndFinish() {
        if (mIsInitialWidgetConfiguration) {
            setResult(RESULT_CANCELED, getResultIntent());
        }

        finish();
    }

    /**
     * Collects the ids of every placed widget of the provider, an empty array if none. It passes
     * them along with this screen's single id under a separate key. Subclasses can add extras
     * through injectCustomExtra before the intent is queued.
     */
    protected void startAppWidgetUpdate() {
        final Context context = getApplicationContext();
        final ComponentName widgetComponentName = getWidgetComponentName(context);

        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = widgetManager.getAppWidgetIds(widgetComponentName);

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), CustomAppWidgetUpdateService.class.getName());

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_ID", mAppWidgetId);
        intent = injectCustomExtra(intent);

        CustomAppWidgetUpdateService.enqueueUpdate(context, intent);
    }

    /**
     * Subclass hook, run when a widget is placed, for a widget kind that limits how many may be placed.
     */
    protected void checkWidgetLimit() {
    }

    /**
     * Default hook that returns the intent unchanged.
     */
    protected Intent injectCustomExtra(final Intent intent) {
        return intent;
    }

    /**
     * Subclasses for another provider override this so the refresh covers that provider's widgets.
     */
    protected ComponentName getWidgetComponentName(final Context context) {
        return new ComponentName(context, CustomAppWidgetProvider.class);
    }

    protected Class<?> getAppWidgetProviderClass() {
        return null;
    }

    protected String getAppWidgetProviderName() {
        return null;
    }

    protected String getAppWidgetName() {
        return null;
    }

    protected String getAppWidgetConfigName() {
        return null;
    }


    /**
     * The flag is set before the dialog is built so a save during display records it. The dialog
     * cannot be canceled, so only its button closes it. That button clears the flag before
     * requesting, and the request result then decides what shows next.
     */
    private void showLocationPermissionRequestDialog() {
        mHasLocationPermissionRequestDialog = true;
        mHasLocationAppSettingsPermissionDialog = false;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_location_required_dialog_title);
        builder.setMessage(R.string.permission_explanation_location_dialog_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.allow_permission, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHasLocationPermissionRequestDialog = false;

                requestPermissionLocation();
            }
        });

        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }

        mPermissionDialog = builder.create();
        mPermissionDialog.show();
    }

    /**
     * Same pattern as the request dialog, but its button leads to the system app details screen,
     * where the user can grant the permission by hand.
     */
    private void showLocationAppSettingsPermissionDialog() {
        mHasLocationAppSettingsPermissionDialog = true;
        mHasLocationPermissionRequestDialog = false;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_location_required_dialog_title);
        builder.setMessage(R.string.permission_explanation_location_app_settings_dialog_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHasLocationAppSettingsPermissionDialog = false;

                openAppPermissionsSettings();
            }
        });

        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }

        mPermissionDialog = builder.create();
        mPermissionDialog.show();
    }


    /**
     * True when the system wants an explanation shown for either location permission.
     */
    private boolean shouldShowRequestLocationPermissionRationale() {
        return shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Does nothing when either permission is held. Example with neither held: if a rationale is
     * due, the request dialog shows. If not and a denial is stored, the settings dialog shows.
     * With no stored denial, as on first run, the system prompt is requested directly.
     */
    private void checkIsLocationPermissionGranted() {
        if (!hasPermissionLocation()) {
            if (shouldShowRequestLocationPermissionRationale()) {
                showLocationPermissionRequestDialog();
            } else {
                // A previous denial without rationale means the system will not ask again
                if (hasPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
                        || hasPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showLocationAppSettingsPermissionDialog();
                } else {
                    requestPermissionLocation();
                }
            }
        }
    }

    /**
     * Holding either coarse or fine location is enough.
     */
    private boolean hasPermissionLocation() {
        final boolean hasCoarseLocationPermission = PermissionUtils.hasSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION);
        final boolean hasFineLocationPermission = PermissionUtils.hasSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION);

        return (hasCoarseLocationPermission || hasFineLocationPermission);
    }

    /**
     * Request code 1 is matched in onRequestPermissionsResult, and the array order fixes the
     * result indexes: 0 is coarse, 1 is fine.
     */
    private void requestPermissionLocation() {
        requestPermissions(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                },
                1);
    }

    /**
     * If no activity can handle the intent, nothing opens, and the dialog flag has already been
     * cleared.
     */
    private void openAppPermissionsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            boolean isPermissionCoarseLocationGranted = false;
            boolean isPermissionFineLocationGranted = false;

            // Any length other than two, such as the empty array returned when the request is
            // interrupted, leaves both false and counts as a denial.
            if (grantResults.length == 2) {
                isPermissionCoarseLocationGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                isPermissionFineLocationGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            }

            // Example: {DENIED, GRANTED} grants fine, so both stored denials are cleared. When
            // both are denied and no rationale is due, the system will not prompt again, so the
            // settings dialog is shown instead of the request dialog.
            if (!isPermissionCoarseLocationGranted && !isPermissionFineLocationGranted) {
                setPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION, true);
                setPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, true);

                if (!shouldShowRequestLocationPermissionRationale()) {
                    showLocationAppSettingsPermissionDialog();
                } else {
                    showLocationPermissionRequestDialog();
                }
            } else {
                setPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION, false);
                setPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Keys in this file are permission names, and values mean the last request was denied.
     */
    private SharedPreferences getPermissionsSharedPreferences() {
        return getSharedPreferences("iw_wear_permissions", Context.MODE_PRIVATE);
    }

    private void setPermissionDenied(final String permissionName, final boolean isDenied) {
        final SharedPreferences.Editor editor = getPermissionsSharedPreferences().edit();
        editor.putBoolean(permissionName, isDenied);
        editor.apply();
    }

    /**
     * Defaults to false, so a permission never requested counts as not denied.
     */
    private boolean hasPermissionDenied(final String permissionName) {
        return getPermissionsSharedPreferences().getBoolean(permissionName, false);
    }

}
