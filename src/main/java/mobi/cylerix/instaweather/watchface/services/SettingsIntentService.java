/*
 * Queues a settings snapshot as JobIntentService work. On the work thread it forwards those bytes
 * unchanged to the watch, choosing the message path from the cache flag.
 */
package mobi.cylerix.instaweather.watchface.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import mobi.cylerix.instaweather.watchface.tasks.SendMessageTask;

public class SettingsIntentService extends JobIntentService {

    /**
     * Helper Constants
     */
    private static final String TAG = SettingsIntentService.class.getName();


    /**
     * Default constructor
     */
    public SettingsIntentService() {
        super();
    }


    /**
     * Every enqueue for this service class uses the same job id, 1000. The settings bytes and the
     * flag travel as intent extras.
     */
    public static void startSettingsChangedService(Context context, byte[] settingsBytes, boolean forceDisableCache) {

        Intent intent = new Intent(context, SettingsIntentService.class);
        intent.setAction("SettingsIntentService.INTENT_ACTION_SETTINGS_CHANGED");
        intent.putExtra("SettingsIntentService.INTENT_EXTRA_SETTINGS", settingsBytes);
        intent.putExtra("SettingsIntentService.INTENT_EXTRA_SETTINGS_FORCE_DISABLE_CACHE", forceDisableCache);
        enqueueWork(context, SettingsIntentService.class, 1000, intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {

        if (intent != null) {

            final String action = intent.getAction();
            // Work enqueued with any other action is ignored.
            if (action.equals("SettingsIntentService.INTENT_ACTION_SETTINGS_CHANGED")) {

                byte[] settingsBytes = intent.getByteArrayExtra("SettingsIntentService.INTENT_EXTRA_SETTINGS");
                boolean forceDisableCache = intent.getBooleanExtra("SettingsIntentService.INTENT_EXTRA_SETTINGS_FORCE_DISABLE_CACHE", false);

                // A false forceDisableCache sends /settings-updated/, and true sends
                // /settings-updated-force-disable-cache/. A failed send is only printed.
                final SendMessageTask settingsUpdatedWear = new SendMessageTask(getApplicationContext(), !forceDisableCache ? "/settings-updated/" : "/settings-updated-force-disable-cache/");
                settingsUpdatedWear.setBytes(settingsBytes);
                try {
                    settingsUpdatedWear.executeCommand();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                settingsUpdatedWear.release();

                stopSelf();
            }
        }
    }
}
