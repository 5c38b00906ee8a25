/*
 * Stand-in for android.support.wearable.activity.WearableActivity of the Wearable Support Library, which no
 * registry serves. An Activity that can be told to follow the watch's ambient mode: the host (or a test) calls
 * enterAmbient, updateAmbient and exitAmbient, as the system's ambient controller would.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
	private boolean ambientEnabled;
	private boolean ambient;

	public final void setAmbientEnabled() {
		ambientEnabled = true;
	}

	public final boolean isAmbient() {
		return ambient;
	}

	public void onEnterAmbient(Bundle ambientDetails) {
	}

	public void onUpdateAmbient() {
	}

	public void onExitAmbient() {
	}

	/** The system's ambient controller: ambient mode reaches only activities that enabled it. */
	public final void enterAmbient(Bundle ambientDetails) {
		if (ambientEnabled && !ambient) {
			ambient = true;
			onEnterAmbient(ambientDetails == null ? new Bundle() : ambientDetails);
		}
	}

	public final void updateAmbient() {
		if (ambient) {
			onUpdateAmbient();
		}
	}

	public final void exitAmbient() {
		if (ambient) {
			ambient = false;
			onExitAmbient();
		}
	}
}
