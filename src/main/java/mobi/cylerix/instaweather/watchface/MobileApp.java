/*
 * Initializes the app-wide singletons once per process and forwards every settings save to the
 * settings service. The managers are set up before the listener is attached, so a save reported to
 * it can already serialize the settings.
 */
package mobi.cylerix.instaweather.watchface;

import android.app.Application;
import android.util.Log;

import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsManager;
import mobi.cylerix.instaweather.watchface.common.utils.NetworkUtils;
import mobi.cylerix.instaweather.watchface.services.SettingsIntentService;
import mobi.cylerix.instaweather.watchface.common.utils.StorageCache;

/**
 * The phone app. It starts the legacy broadcast manager and the settings stores and caches that
 * its screens, commands and services read, and sends the settings to the watch each time they are
 * saved: a plain save with the cache allowed, an explicit dispatch with the cache disabled.
 */
public class MobileApp extends Application {

    private static final String TAG = "MobileApp";

    @Override
    public void onCreate() {
        super.onCreate();
        BroadcastManager.initializeWithApplicationContext(this);
        SettingsManager.initializeWithContext(this);
        MobileSettings.initializeWithContext(this);
        StorageCache.initializeWithContext(this);
        NetworkUtils.initializeWithContext(this);
        // Each save sends the whole settings as a byte array, not only what changed, together with
        // whether the save was dispatched.
        MobileSettings.setListener(new MobileSettings.Listener() {
            @Override
            public void onSaved(boolean dispatched) {
                SettingsIntentService.startSettingsChangedService(MobileApp.this, MobileSettings.toByteArray(), dispatched);
            }
        });
    }

    /**
     * Records one analytics event: what it is about, what happened and a detail.
     */
    public static void logEvent(String category, String action, String label) {
        // Only writes an info log line: ("ui", "tap", null) gives "event ui/tap", and a non-empty
        // label adds ": " followed by the label.
        Log.i(TAG, "event " + category + "/" + action + (label == null || label.isEmpty() ? "" : ": " + label));
    }
}
