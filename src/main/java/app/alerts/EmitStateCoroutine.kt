/*
 * Writes the given settings into the preferences data store, then emits the reloaded preferences
 * on the repository's update flow. The pending flag is cleared before the local
 * DataUpdateNeededEvent broadcast, so one pending update yields one broadcast.
 */
package app.alerts

import android.util.Log
import androidx.datastore.preferences.core.edit
import app.events.DataUpdateNeededEvent
import app.prefs.ApplicationPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager

internal suspend fun emitStateCoroutine(owner: PreferencesRepository, settings: ApplicationPreferences) {
	val dataSource = owner.dataSource
	val write = SettingsSyncAction(owner, settings, null)
	dataSource.edit { write.invoke(it, null) }
	Log.d(PreferencesRepository::class.java.name, "emit()")
	owner.updateFlow.emit(owner.loadPreferences())
	if (owner.updatePending) {
		owner.updatePending = false
		LocalBroadcastManager.getInstance(owner.context).sendBroadcast(DataUpdateNeededEvent().createLaunchIntent())
	}
}
