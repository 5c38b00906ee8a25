/*
 * Syncs remote config settings first, then calls the billing object's onCreate.
 */
package app.di

import mobi.cylerix.instaweather.watchface.WearApp

internal suspend fun startWearApp(app: WearApp) {
    app.remoteConfig.syncSettings()
    app.billing.onCreate()
}
