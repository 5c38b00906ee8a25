package app.alerts

import android.util.Log
import androidx.datastore.preferences.core.edit
import app.events.DataUpdateNeededEvent
import app.prefs.ApplicationPreferences
import watchface.WatchFaceUtils

internal suspend fun emitStateCoroutine(owner: PreferencesRepository, settings: ApplicationPreferences) {
	val dataSource = owner.dataSource
	// The edit finishes before the emit, so collectors receive preferences loaded after this
	// write.
	dataSource.edit(SettingsSyncAction(owner, settings))
	Log.d(PreferencesRepository::class.java.name, "emit()")
	owner.updateFlow.emit(owner.loadPreferences())
	// The flag is cleared before the broadcast, so one pending update sends one event.
	if (owner.updatePending) {
		owner.updatePending = false
		WatchFaceUtils.sendLocalBroadcast(DataUpdateNeededEvent())
	}
}
