/*
 * Preference listener that reacts only to changes of the IAB TCF consent string key. It logs the
 * change and passes 500L to the b method of the service's T task.
 */
package app.measurement;

import android.content.SharedPreferences;

public final class ConsentPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public z0_2 service;

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        final var service = this.service;
        service.getClass();
        // Comparing from the literal keeps a null key from throwing.
        if ("IABTCF_TCString".equals(key)) {
            service.f().N.g("IABTCF_TCString change picked up in listener.");
            final l task = service.T;
            u4.l.i(task);
            task.b(500L);
        }
    }
}
