/*
 * Hands a service or an activity its dependencies by reading them from the shared AppModule's
 * providers.
 */
package app.di

import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.internal.GeneratedComponent
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity_GeneratedInjector

/** The component of one service or activity: it reaches the app's singletons through [appModule]. */
class AppComponent(@JvmField val appModule: AppModule) : GeneratedComponent, ServiceComponent, ActivityComponent,
    PreferencesActivity_GeneratedInjector {
    /**
     * Returns the module itself, which holds the singletons.
     */
    val singletonComponent: AppModule get() = appModule

    /**
     * Each field comes from a singleton provider, so every PreferencesActivity gets the same
     * repository, subscription manager and alert player. The casts undo the providers' Any type.
     */
    override fun injectPreferencesActivity(activity: PreferencesActivity) {
        activity.repository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        activity.billing = appModule.billingProvider.get() as SubscriptionManager
        activity.alertPlayer = appModule.alertPlayerProvider.get() as AlertPlayer
    }
}
