/*
 * Calls create() on the preferences repository in the caller's context, then switches to
 * Dispatchers.Main to run startWearApp.
 */
package app.di

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.WearApp

internal suspend fun createWearApp(app: WearApp) {
    app.preferencesRepository.create()
    withContext(Dispatchers.Main) {
        startWearApp(app)
    }
}
