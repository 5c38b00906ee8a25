/*
 * Shows a complication error reached through the error tap action; for a missing location
 * permission it runs the request flow instead of showing text. onCreate reads the error code from
 * the intent. The permission code starts requestLocation, which picks a rationale dialog, a
 * settings dialog or the system prompt, while any other code puts its constant name into the text
 * view. Permission results record a denial flag per permission in shared preferences. A grant
 * removes the message view, asks the weather provider's complications to update and finishes with
 * RESULT_OK.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.wearable.complications.ProviderUpdateRequester;
import android.support.wearable.view.BoxInsetLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.services.complications.provider.weather.WeatherComplicationProviderService;

public class ComplicationProviderErrorActivity extends PermissionActivity {

    public static final String ERROR_CODE_EXTRA = "ERROR_CODE_EXTRA";

    private BoxInsetLayout mContainerView;
    private TextView mTextView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from settings removes the message view only if a location permission is now
        // granted; the activity stays open either way.
        if(requestCode == REQUEST_CODE_OPEN_SETTINGS) {
            if(hasLocationPermissionGranted()) {
                removePermissionMessageView(getViews());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(requestCode == PERMISSION_LOCATION_REQUEST_CODE) {
            if(!hasLocationPermissionGranted()) {
                // Both flags are set, so on a later visit with no rationale offered,
                // requestLocation picks the settings dialog through hasPermissionDenied.
                setPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION, true);
                setPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, true);
                // A rationale still being offered means the permission was refused but not
                // blocked, so the activity finishes with RESULT_CANCELED.
                if(shouldShowRequestLocationPermissionRationale()) {
                    setResultCanceledAndFinish();
                } else {
                    // The message view may be null when the system prompt was shown directly
                    // without a dialog; otherwise its button is pointed at settings.
                    if(mPermissionMessageView != null) {
                        if(!shouldShowRequestLocationPermissionRationale()) {
                            mPermissionMessageView.setAction(getString(R.string.wear_permission_settings));
                            mPermissionMessageView.setActionIcon(R.drawable.ic_settings);
                        } else {
                            mPermissionMessageView.setAction(getString(R.string.wear_enable_permission));
                            mPermissionMessageView.setActionIcon(R.drawable.ic_action_location_on);
                        }
                    }
                }
            } else {
                // Clearing the flags lets requestLocation go back to the system prompt if the
                // permission is later revoked.
                setPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION, false);
                setPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, false);
                removePermissionMessageView(getViews());
                // Runs before finishing, so complications that show the permission error are asked
                // to refresh right away.
                requestComplicationUpdate();
                setResultOKAndFinish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestComplicationUpdate() {
        // Targets only the weather provider service; requestUpdateAll covers every active
        // complication that this service supplies.
        ProviderUpdateRequester requester =
            new ProviderUpdateRequester(getApplicationContext(),
                                        new ComponentName(getApplicationContext(), WeatherComplicationProviderService.class));
        requester.requestUpdateAll();
    }

    @Override
    public void onRequestPermissionClick() {
        // While a rationale is offered the system prompt can still appear; otherwise only the
        // settings screen can change the permission.
        if(shouldShowRequestLocationPermissionRationale()) {
            requestLocationPermissions();
        } else {
            openAppPermissionsSettings();
        }
    }

    @Override
    protected FrameLayout getViews() {
        return (FrameLayout)findViewById(R.id.container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_complication_provider_error);
        setAmbientEnabled();

        getWindow().getDecorView().setBackgroundColor(Color.argb(255, 66, 66, 66));

        // Without an intent the message stays empty and the code stays -1; with an intent that
        // lacks the extra, the code becomes 0, which is NO_ERROR and maps to an empty message.
        String message = "";
        int errorCode = -1;
        Intent intent = getIntent();
        if(intent != null) {
            errorCode = intent.getIntExtra(ERROR_CODE_EXTRA, 0);
            message = getErrorMessage(errorCode);
        }

        // On this path the container and text view are never looked up, so updateDisplay returns
        // early.
        if(errorCode == ComplicationProviderErrors.LOCATION_PERMISSION_NOT_GRANTED_ERROR) {
            requestLocation();
        } else {
            mContainerView = (BoxInsetLayout)findViewById(R.id.container);
            mTextView = (TextView) findViewById(R.id.text);
            mTextView.setText(message);
        }
    }

    private void requestLocation() {
        // Does nothing when either location permission is already granted.
        if(!hasLocationPermissionGranted()) {
            if(shouldShowRequestLocationPermissionRationale()) {
                createLocationPermissionRequestDialog(getViews());
            } else {
                // A stored denial flag together with no rationale means the system prompt would no
                // longer appear, so the settings dialog is used; with no flags this is treated as
                // a first request.
                if(hasPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                   hasPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    createLocationAppSettingsPermissionDialog(getViews());
                } else {
                    requestLocationPermissions();
                }
            }
        }
    }

    /**
     * Maps each known code to its constant name; NO_ERROR and unknown codes give an empty string.
     */
    private String getErrorMessage(int errorCode) {
        if (errorCode == ComplicationProviderErrors.LOCATION_ERROR) {
            return "LOCATION_ERROR";
        } else if(errorCode == ComplicationProviderErrors.LOCATION_PERMISSION_NOT_GRANTED_ERROR) {
            return "LOCATION_PERMISSION_NOT_GRANTED_ERROR";
        } else if(errorCode == ComplicationProviderErrors.WEATHER_ERROR) {
            return "WEATHER_ERROR";
        } else {
            return "";
        }
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        updateDisplay();
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        updateDisplay();
    }

    @Override
    public void onExitAmbient() {
        updateDisplay();
        super.onExitAmbient();
    }

    private void updateDisplay() {
        // Views are not set up while the permission request is shown
        if (mContainerView == null || mTextView == null) {
            return;
        }
        // Ambient mode uses white text on black; interactive mode removes the container background
        // and uses black text over the dark grey window background set in onCreate.
        if (isAmbient()) {
            mContainerView.setBackgroundColor(getResources().getColor(android.R.color.black));
            mTextView.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            mContainerView.setBackground(null);
            mTextView.setTextColor(getResources().getColor(android.R.color.black));
        }
    }
}
