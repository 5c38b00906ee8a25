// Stand-in for com.google.android.wearable.compat.WearableActivityController of the watch's wearable shared library
// (com.google.android.wearable, part of the device's system, not served by any registry), which androidx.wear's
// AmbientLifecycleObserver drives: the system's ambient-mode controller of an activity. This device stand-in is a
// watch that stays interactive, so it never enters ambient on its own; the activity's lifecycle calls reach it as
// they reach the system's.
package com.google.android.wearable.compat;

import android.app.Activity;
import android.os.Bundle;
import java.io.FileDescriptor;
import java.io.PrintWriter;

public class WearableActivityController {

	/** What the system tells the activity about ambient mode. */
	public abstract static class AmbientCallback {
		public void onEnterAmbient(Bundle ambientDetails) {
		}

		public void onUpdateAmbient() {
		}

		public void onExitAmbient() {
		}

		public void onInvalidateAmbientOffload() {
		}
	}

	private final String tag;
	private final Activity activity;
	private final AmbientCallback callback;
	private boolean ambientEnabled;
	private boolean ambient;
	private boolean autoResume;
	private boolean ambientOffload;

	public WearableActivityController(String tag, Activity activity, AmbientCallback callback) {
		this.tag = tag;
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	/** An activity that leaves ends its ambient mode. */
	public void onDestroy() {
		if (ambient) {
			ambient = false;
			callback.onExitAmbient();
		}
	}

	public void setAmbientEnabled() {
		ambientEnabled = true;
	}

	public void setAutoResumeEnabled(boolean enabled) {
		autoResume = enabled;
	}

	public void setAmbientOffloadEnabled(boolean enabled) {
		ambientOffload = enabled;
	}

	public boolean isAmbient() {
		return ambient;
	}

	public void dump(String prefix, FileDescriptor fd, PrintWriter writer) {
		writer.println(prefix + tag + ": ambientEnabled=" + ambientEnabled + " ambient=" + ambient + " autoResume="
				+ autoResume + " ambientOffload=" + ambientOffload + " activity=" + activity);
	}
}
