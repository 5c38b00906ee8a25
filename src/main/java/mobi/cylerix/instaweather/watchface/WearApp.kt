/*
 * Builds the dependency container before the framework's onCreate and pulls the app-wide objects
 * out of it. It then initializes the watch's settings and caches and hands the last setup to a
 * background coroutine.
 */
package mobi.cylerix.instaweather.watchface

import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository
import com.google.firebase.analytics.FirebaseAnalytics
import app.alerts.RadarAnalytics
import android.app.Application
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import app.alerts.WeatherSyncLauncher
import app.core.lists.TrialLock
import app.di.AppModule
import app.di.createWearApp
import app.geo.TrialStateLoader
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager
import mobi.cylerix.instaweather.watchface.common.utils.WearStorageCache
import mobi.cylerix.instaweather.watchface.settings.WearSettings

/**
 * The watch app. It builds the app's component, reads the trial state, then loads the
 * preferences on the IO dispatcher and syncs remote config and starts billing on the main one.
 */
class WearApp : Application(), GeneratedComponentManager<Any> {

    /**
     * These are assigned at the start of onCreate, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appModule: AppModule
    lateinit var preferencesRepository: PreferencesRepository
    lateinit var remoteConfig: WeatherSyncLauncher
    lateinit var billing: SubscriptionManager

    /**
     * Returns appModule, so it must be assigned before anything, super.onCreate included, asks for
     * the component.
     */
    override fun generatedComponent(): Any = appModule

    override fun onCreate() {
        appModule = AppModule(this)
        // Each provider's result is cast to its concrete type, and a provider yielding another
        // type makes the cast throw during startup.
        preferencesRepository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        remoteConfig = appModule.remoteConfigRepositoryProvider.get() as WeatherSyncLauncher
        billing = appModule.billingProvider.get() as SubscriptionManager
        WeatherRepository.addAnalytics(RadarAnalytics(FirebaseAnalytics.getInstance(this)))
        super.onCreate()
        BroadcastManager.initializeWithApplicationContext(this)
        WearSettings.initializeWithContext(this)
        WearStorageCache.initializeWithContext(this)
        TrialLock.applicationContext = this
        TrialStateLoader().invokeSuspend()
        // GlobalScope ties this work to no lifecycle. It runs once per process start on the IO
        // dispatcher, and onCreate returns without waiting for it.
        GlobalScope.launch(Dispatchers.IO) { createWearApp(this@WearApp) }
    }
}
