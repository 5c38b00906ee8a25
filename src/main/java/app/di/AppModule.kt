/*
 * Builds the app's shared objects behind cached providers: preference DataStores, repositories,
 * the subscription manager, remote config, the HTTP client, Room databases and analytics. A
 * provider's lambda calls get() on the providers it needs, so asking for one object, billing for
 * example, first creates its dependencies (the preferences store, the repository and the review
 * state). Providers return Any, so every consumer casts the result back. The module is also the
 * service component manager's entry point, and it gives each service an AppComponent over these
 * same singletons.
 */
package app.di

import android.app.Application
import android.app.Service
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.room.Room
import app.alerts.AlertPlayer
import app.alerts.LocationProvider
import app.alerts.MapLayersState
import app.alerts.MetarFetcher
import app.alerts.MetarRepository
import app.alerts.PreferencesRepository
import app.alerts.RadarAnalytics
import app.alerts.SubscriptionManager
import app.alerts.WeatherSyncLauncher
import app.flow2.MapSettingsRepository
import app.flow2.MapSettingsRepository2
import app.fires.WeatherRepository2
import app.functions.LoggingInterceptor
import app.velrotro.VelroTroRepository
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import mobi.cylerix.instaweather.base.room.AppDatabase
import mobi.cylerix.weather.map.room.CitiesDatabase
import okhttp3.OkHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The watch app's singleton component, made by hand in the shape of a Hilt component: one
 * provider per dependency, each built once on first get(). It holds the singletons that the
 * app's start, its services and its activities take from it; DependencyFactory describes the
 * rest of the graph.
 */
class AppModule(val application: Application) : GeneratedComponent, ServiceComponentManager.ServiceComponentBuilderEntryPoint {

    val applicationContextModule = ApplicationContextModule(application)

    /**
     * Wraps create in Dagger's DoubleCheck, which runs it at most once under a lock and returns
     * the cached object afterwards. The type is erased to Any, which is why every get() below is
     * cast.
     */
    private fun <T : Any> singleton(create: () -> T): Provider<Any> {
        val provider: Provider<Any> = Provider { create() }
        return DoubleCheck.provider<Any>(provider)
    }

    /** The "application_preferences" store; keys left in the SharedPreferences file of that name are moved in. */
    val applicationDataStoreProvider = singleton {
        // A corrupt file is replaced by empty preferences, so the stored settings are lost but the
        // store still opens. The SharedPreferences migration runs before the first read. IO plus
        // SupervisorJob keeps the store's scope alive if one of its jobs fails. Keeping the store
        // in a singleton also keeps to DataStore's rule of one active instance per file.
        PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            migrations = listOf(SharedPreferencesMigration(application, "application_preferences")),
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { application.preferencesDataStoreFile("application_preferences") }
        )
    }

    val preferencesRepositoryProvider = singleton {
        // Resolving the store here creates it the first time the repository is built.
        PreferencesRepository(application, applicationDataStoreProvider.get() as androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>)
    }

    /**
     * Uses the same corruption handling and scope as the application store, over its own file and
     * its own SharedPreferences migration.
     */
    val reviewDataStoreProvider = singleton {
        PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            migrations = listOf(SharedPreferencesMigration(application, "review_access_preferences")),
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { application.preferencesDataStoreFile("review_access_preferences") }
        )
    }

    @Suppress("UNCHECKED_CAST")
    val reviewProvider = singleton {
        // Built from the review store and the preferences repository, so the first get() builds
        // both of those.
        MapLayersState(
            application,
            reviewDataStoreProvider.get() as androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>,
            preferencesRepositoryProvider.get() as PreferencesRepository
        )
    }

    val billingProvider = singleton {
        // Depends on the repository and on MapLayersState, so its first get() also builds the
        // preferences store and the review store. The same instances are shared with
        // remoteConfigRepositoryProvider below.
        SubscriptionManager(application, preferencesRepositoryProvider.get() as PreferencesRepository, reviewProvider.get() as MapLayersState)
    }

    /** Fetches are throttled to once an hour; the defaults come from the XML defaults resource. */
    val remoteConfigProvider = singleton {
        // Configures the default Firebase app's instance. The settings, defaults and activate
        // calls each return tasks, and none of them is awaited before the instance is returned.
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build()
        )
        remoteConfig.setDefaultsAsync(2132148226)
        // Makes the values of an earlier fetch active, if any exist. No fetch is started here.
        remoteConfig.activate()
        remoteConfig
    }

    val remoteConfigRepositoryProvider = singleton {
        // Combines remote config with the same repository, subscription manager and review state
        // instances that the other providers hand out.
        WeatherSyncLauncher(
            remoteConfigProvider.get() as FirebaseRemoteConfig,
            preferencesRepositoryProvider.get() as PreferencesRepository,
            billingProvider.get() as SubscriptionManager,
            reviewProvider.get() as MapLayersState
        )
    }

    /**
     * AppComponent injects this player into PreferencesActivity.
     */
    val alertPlayerProvider = singleton { AlertPlayer(application) }

    /** The weather-map settings of the app's map screen and of the map watch face, one store each. */
    val mapSettingsDataStoreProvider = singleton {
        // Unlike the two stores above, this store has no SharedPreferences migration, so a first
        // run starts empty.
        PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { application.preferencesDataStoreFile("wear_weather_map_app_preferences") }
        )
    }

    /**
     * A separate file, so the watch face's map choices never mix with the map screen's.
     */
    val mapSettingsDataStore2Provider = singleton {
        PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { application.preferencesDataStoreFile("wear_weather_map_watch_face_preferences") }
        )
    }

    @Suppress("UNCHECKED_CAST")
    val mapSettingsRepositoryProvider = singleton {
        // Each map repository is tied to its own store, so swapping the two providers would swap
        // the app's settings with the face's.
        MapSettingsRepository(mapSettingsDataStoreProvider.get() as androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>)
    }

    @Suppress("UNCHECKED_CAST")
    val mapSettingsRepository2Provider = singleton {
        MapSettingsRepository2(mapSettingsDataStore2Provider.get() as androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>)
    }

    val locationProviderProvider = singleton { LocationProvider(application) }

    /** Each call is logged once; calls time out after 30 s to connect and 30 s to read. */
    val httpClientProvider = singleton {
        // One client is shared by every HTTP user here. The interceptor is added as an application
        // interceptor, and each timeout applies to its own phase of a call.
        OkHttpClient.Builder().addInterceptor(LoggingInterceptor(0))
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }

    /**
     * Reuses the shared client, so its timeouts and interceptor apply here too.
     */
    val metarFetcherProvider = singleton { MetarFetcher(httpClientProvider.get() as OkHttpClient) }

    /**
     * Room opens the file lazily, on the first query, not when build() returns.
     */
    val appDatabaseProvider = singleton { Room.databaseBuilder(application, AppDatabase::class.java, "app-database").build() }

    /**
     * Exposed as searchRepositoryProvider, it wraps the single app database.
     */
    val searchRepositoryProvider = singleton { MetarRepository(appDatabaseProvider.get() as AppDatabase) }

    /** The asset is copied only when no database file exists yet; an existing file is opened as is. */
    val citiesDatabaseProvider = singleton {
        Room.databaseBuilder(application, CitiesDatabase::class.java, "cities-database.db")
            .createFromAsset("database/cities.db").build()
    }

    /**
     * The analytics instance tied to the application.
     */
    val firebaseAnalyticsProvider = singleton { FirebaseAnalytics.getInstance(application) }

    /**
     * RadarAnalytics wraps that single analytics instance.
     */
    val analyticsProvider = singleton { RadarAnalytics(firebaseAnalyticsProvider.get() as FirebaseAnalytics) }

    /** The map's road-weather repository, one for the app. */
    val velroTroRepositoryProvider = singleton { VelroTroRepository(application) }

    /** The map's fires and lightning data: a new one for each face or screen that asks. */
    fun weatherSource(): WeatherRepository2 = WeatherRepository2(application)

    // The names under which the activities and services ask for the same singletons.
    val repositoryProvider get() = preferencesRepositoryProvider
    /**
     * These getters return the existing providers rather than new ones, so an object fetched under
     * either name is the same instance.
     */
    val settingsRepositoryProvider get() = preferencesRepositoryProvider
    val subscriptionManagerProvider get() = billingProvider
    val radarAnalyticsProvider get() = analyticsProvider
    val mapLayersStateProvider get() = reviewProvider

    /** Services get a component that hands out this module's singletons. */
    override fun serviceComponentBuilder(): ServiceComponentBuilder = object : ServiceComponentBuilder {
        // The given service is not stored, and the builder returns itself.
        override fun service(service: Service): ServiceComponentBuilder = this
        // Each build() makes a new AppComponent, but every one reads this module's providers, so
        // the singletons are shared.
        override fun build(): AppComponent = AppComponent(this@AppModule)
    }
}
