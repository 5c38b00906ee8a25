/*
 * Asks for the body sensors permission and then closes. When Android reports that a rationale
 * should be shown, it displays a single round button, and tapping it opens the system Settings
 * screen and finishes. Otherwise it makes the runtime permission request directly.
 * onRequestPermissionsResult then finishes the activity when the answer arrives, whatever that
 * answer is.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.CircledImageView;
import android.view.View;

import mobi.cylerix.instaweather.watchface.R;

public class RequestBodySensorPermissionActivity extends WearableActivity {
//######################################################################################################################

//======================================================================================================================
// FIELD DEFINITIONS
	//------------------------------------------------------------------------------------------------------------------
	// PRIVATE STATIC FINAL FIELDS
	//------------------------------------------------------------------------------------------------------------------
	private static final String TAG = RequestBodySensorPermissionActivity.class.getSimpleName();

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_READ_BODY_SENSORS = 1;

	//------------------------------------------------------------------------------------------------------------------
	// PRIVATE FIELDS
	//------------------------------------------------------------------------------------------------------------------
	private boolean mShouldShowRequestPermissionRationale;

//######################################################################################################################

//======================================================================================================================
// LIFE CYCLE METHODS
    //------------------------------------------------------------------------------------------------------------------
    // OVERRIDDEN [WearableActivity] METHODS
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFF424242));
        // This is true after an earlier denial without the do-not-ask-again choice. It is false on
        // the first request and also after a permanent denial, and both of those cases take the
        // direct request branch.
        mShouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.BODY_SENSORS);
        if (mShouldShowRequestPermissionRationale) {
            setContentView(R.layout.activity_request_body_sensor_permission);
            final CircledImageView button = (CircledImageView) findViewById(R.id.button);
            final int colorSelected = (getResources().getColor(R.color.color_ripple));
            // Half the button's layout width, computed with a shift; this needs a fixed pixel
            // width in the layout. For example, a width of 80 gives 40, and the circle radius set
            // below becomes 38 so the 2-pixel border fits inside.
            final int radius = button.getLayoutParams().width >> 1;
            button.setImageResource(R.drawable.shield);
            button.setImageTint(Color.WHITE);
            button.setCircleRadius(radius - 2);
            // The pressed radius equals the normal one, so the circle keeps its size on touch.
            button.setCircleRadiusPressed(button.getCircleRadius());
            button.setCircleBorderColor(Color.WHITE);
            button.setCircleBorderWidth(2f);
            button.setCircleHidden(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recolors the border and icon with the ripple color as tap feedback just
                    // before leaving.
                    button.setCircleBorderColor(colorSelected);
                    button.setImageTint(colorSelected);
                    openAppPermissionsSettings();
                    // Finishes right after starting Settings, so this activity is gone before any
                    // result could come back.
                    finish();
                }
            });
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.BODY_SENSORS},
                    PERMISSION_REQUEST_READ_BODY_SENSORS);
        }
    }

//######################################################################################################################

//======================================================================================================================
// [ACTIVITY COMPAT] CALLBACK IMPLEMENTATION
    //------------------------------------------------------------------------------------------------------------------
    // OVERRIDDEN METHODS
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_READ_BODY_SENSORS: {
                if ((grantResults.length == 1) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                } else {
                }
            }
        }
        // Runs after the switch, so the activity finishes for any request code and whether or not
        // the permission was granted.
        finish();
    }

//######################################################################################################################

//======================================================================================================================
// PRIVATE METHODS
	//------------------------------------------------------------------------------------------------------------------
	private void openAppPermissionsSettings() {
		// ACTION_SETTINGS opens the system's main Settings screen, not a page for this app's
		// permissions.
		final Intent intent = new Intent(Settings.ACTION_SETTINGS);
		// Without an activity to handle the intent, starting it would throw
		// ActivityNotFoundException, so nothing is started in that case.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, 5);
		}
	}

//######################################################################################################################
}
