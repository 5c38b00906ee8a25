/*
 * Writes a JSON object of settings into the preferences DataStore in one edit. Each key's type
 * comes from the matching public field of ApplicationPreferences, read by reflection. After the
 * edit, the repository is flagged and its loaded state is saved back.
 */
package app.preference

import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.services.MessageListenerFromMobileService
import org.json.JSONObject

/**
 * Applies the preferences the phone sent: each key that names a setting of
 * ApplicationPreferences is stored with that setting's type, under the name the settings writer
 * uses; other keys are skipped. The watch faces are then told to reload.
 */
class PreferenceUpdate(private val service: MessageListenerFromMobileService, private val json: JSONObject) {

    suspend fun invokeSuspend() {
        val repository = service.preferencesRepository
        // All keys go into one DataStore edit, so they are committed together. An exception inside
        // the block ends the edit and nothing is written.
        repository.dataSource.edit { prefs ->
            for (key in json.keys()) {
                val type = try {
                    // getField finds public fields only, so a key that matches a non-public field
                    // also counts as unknown.
                    ApplicationPreferences::class.java.getField(key).type
                } catch (e: NoSuchFieldException) {
                    Log.w(PreferenceUpdate::class.java.name, "unknown preference $key")
                    // Unknown keys are logged and skipped; the other keys are still written.
                    continue
                }
                // This one key is stored under another name; every other key keeps its own.
                val name = if (key == "isTropicalCyclonesEnabled") "isTropicalsEnabled" else key
                when (type) {
                    // Each value is read with the getter matching the field's type. A JSON value
                    // that cannot be read as that type throws and so abandons the whole edit.
                    Boolean::class.javaPrimitiveType -> prefs[booleanPreferencesKey(name)] = json.getBoolean(key)
                    Int::class.javaPrimitiveType -> prefs[intPreferencesKey(name)] = json.getInt(key)
                    Long::class.javaPrimitiveType -> prefs[longPreferencesKey(name)] = json.getLong(key)
                    // Read as a double, then narrowed to float.
                    Float::class.javaPrimitiveType -> prefs[floatPreferencesKey(name)] = json.getDouble(key).toFloat()
                    Double::class.javaPrimitiveType -> prefs[doublePreferencesKey(name)] = json.getDouble(key)
                    else -> prefs[stringPreferencesKey(name)] = json.getString(key)
                }
            }
        }
        // Set before the load and save below, and only after the edit has finished.
        repository.updatePending = true
        repository.save(repository.load())
    }
}
