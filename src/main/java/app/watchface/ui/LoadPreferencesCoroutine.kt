/*
 * Reads the preferences from the activity's repository in the caller's context, then applies them
 * to the activity on the main dispatcher.
 */
package app.watchface.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity

suspend fun loadPreferences(activity: PreferencesActivity) {

    val preferences = activity.getRepository().readPreferences()

    // apply the loaded preferences on the main thread
    withContext(Dispatchers.Main.immediate, ApplyPreferencesBlock(activity, preferences, null))
}
