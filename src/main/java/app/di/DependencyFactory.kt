/*
 * Builds objects on demand for dependency injection. Each get() picks one construction branch from
 * kind and index: kind 0 covers app-wide objects such as preference DataStores, Room databases,
 * the HTTP client, Firebase objects and repositories, and every other kind covers view models.
 * Dependencies are pulled through providers on module and cast to their expected types, so
 * building one object can trigger building others first. Index 19, for instance, asks for remote
 * config, preferences, billing and review before it creates WeatherSyncLauncher. Both groups throw
 * AssertionError for an index they do not list: kind 0 accepts 0..29 and the other group accepts
 * 0..5.
 */
package app.di

import app.alerts.AlertPlayer
import app.alerts.LocationProvider
import app.alerts.MapLayersState
import app.alerts.GoogleMapsImageLoader
import app.alerts.MetarFetcher
import app.alerts.PreferencesRepository
import app.alerts.RadarAnalytics
import app.alerts.RadarImageCache
import app.alerts.MetarRepository
import app.alerts.WeatherSyncLauncher
import app.alerts.SubscriptionManager
import app.billing.BillingViewModel
import app.coroutines.CoroutineContextProvider
import app.flow2.MapSettingsRepository
import app.flow2.MapSettingsRepository2
import app.functions.LoggingInterceptor
import place.search.PlaceSearchViewModel
import app.map.MapViewModel
import app.places.PlaceSearchRepository
import location.radar.LocationViewModel
import app.util2.RoutesRepository
import app.sources.RoutesSource
import app.sources.SearchDestinationsSource
import app.storage.RoutesStore
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.ViewModel
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.storage.FirebaseStorage
import dagger.internal.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import mobi.cylerix.instaweather.base.room.AppDatabase
import mobi.cylerix.weather.map.room.CitiesDatabase
import mobi.cylerix.weather.map.routes.room.RoutesDatabase
import mobi.cylerix.weather.map.search.room.SearchDestinationsDatabase

/**
 * The same index means different things in the two groups, so index and kind must be read
 * together. For example, index 5 with kind 0 yields the watch-face preferences DataStore, while
 * index 5 with kind 1 yields a MapViewModel.
 */
class DependencyFactory(val module: AppModule, val index: Int, val kind: Int) : Provider<Any> {

    /**
     * The result is typed Any, so callers cast it. The unchecked casts below only hold while each
     * module provider hands back the type its branch expects. A mismatch surfaces as
     * ClassCastException at the cast, or later for the erased DataStore<Preferences> type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): Any {
        // Only the exact value 0 selects the app-wide group. Every other value, negative or
        // positive, falls through to the view model branch.
        if (kind == 0) {
            return when (index) {
                29 -> {
                    val context = module.application
                    // Unreadable file contents are replaced with empty preferences instead of
                    // failing every read. The DataStore runs in its own IO scope with a
                    // SupervisorJob, so a failing child job does not cancel that scope. Unlike
                    // indices 26, 23 and 12, no SharedPreferences migration is attached here.
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                        produceFile = { context.preferencesDataStoreFile("wear_weather_map_app_preferences") }
                    )
                }
                28 -> {
                    // DataStore<Preferences> is erased at runtime, so this cast checks only that
                    // the object is a DataStore, not its value type.
                    val dataStore = module.mapSettingsDataStore2Provider.get() as DataStore<Preferences>
                    MapSettingsRepository2(dataStore)
                }
                27 -> {
                    MainCoroutine()
                }
                26 -> {
                    val context = module.application
                    // SharedPreferencesMigration imports the SharedPreferences file of the same
                    // name into the DataStore before the first read completes. Existing values
                    // therefore carry over into the new file.
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
                        migrations = listOf(SharedPreferencesMigration(context, "tropical_storage_preferences")),
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                        produceFile = { context.preferencesDataStoreFile("tropical_storage_preferences") }
                    )
                }
                25 -> {
                    // Storage is bound to the FirebaseApp from firebaseAppProvider rather than the
                    // default app.
                    FirebaseStorage.getInstance(module.firebaseAppProvider.get() as FirebaseApp)
                }
                24 -> {
                    val context = module.application
                    val client = module.httpClientProvider.get() as OkHttpClient
                    GoogleMapsImageLoader(context, client)
                }
                23 -> {
                    val context = module.application
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
                        migrations = listOf(SharedPreferencesMigration(context, "review_access_preferences")),
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                        produceFile = { context.preferencesDataStoreFile("review_access_preferences") }
                    )
                }
                22 -> {
                    val context = module.application
                    val preferences = module.preferencesRepositoryProvider.get() as PreferencesRepository
                    val dataStore = module.reviewDataStoreProvider.get() as DataStore<Preferences>
                    // MapLayersState reads the review DataStore together with the shared
                    // preferences repository. Indices 21 and 19 reach it again through
                    // reviewProvider.
                    MapLayersState(context, dataStore, preferences)
                }
                21 -> {
                    val context = module.application
                    val preferences = module.preferencesRepositoryProvider.get() as PreferencesRepository
                    val review = module.reviewProvider.get() as MapLayersState
                    // Building this pulls in preferences and MapLayersState first. Requesting it
                    // can therefore create several DataStores before this constructor runs.
                    SubscriptionManager(context, preferences, review)
                }
                20 -> {
                    // At most one remote fetch per 3600 seconds, that is, one hour.
                    val settings = FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)
                        .build()
                    val remoteConfig = FirebaseRemoteConfig.getInstance()
                    // None of the returned Tasks is awaited. The instance can therefore be handed
                    // out before settings, defaults and activation have finished.
                    remoteConfig.setConfigSettingsAsync(settings)
                    // XML resource holding the remote config defaults
                    remoteConfig.setDefaultsAsync(2132148226)
                    // Activation applies only values already fetched. No fetch is started in this
                    // branch.
                    remoteConfig.activate()
                    remoteConfig
                }
                19 -> {
                    val remoteConfig = module.remoteConfigProvider.get() as FirebaseRemoteConfig
                    val preferences = module.preferencesRepositoryProvider.get() as PreferencesRepository
                    val billing = module.billingProvider.get() as SubscriptionManager
                    val review = module.reviewProvider.get() as MapLayersState
                    WeatherSyncLauncher(remoteConfig, preferences, billing, review)
                }
                18 -> {
                    // Connect and read are limited to 30 seconds each, while the write timeout
                    // keeps the OkHttp default.
                    val builder = OkHttpClient.Builder()
                        .addInterceptor(LoggingInterceptor(0))
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                    builder.build()
                }
                17 -> {
                    val client = module.httpClientProvider.get() as OkHttpClient
                    MetarFetcher(client)
                }
                16 -> {
                    val context = module.application
                    LocationProvider(context)
                }
                15 -> {
                    // Nothing is opened here. Room creates or opens the database file on first
                    // access.
                    Room.databaseBuilder(
                        module.application,
                        AppDatabase::class.java,
                        "app-database"
                    ).build()
                }
                14 -> {
                    val database = module.appDatabaseProvider.get() as AppDatabase
                    MetarRepository(database)
                }
                13 -> {
                    val context = module.application
                    AlertPlayer(context)
                }
                12 -> {
                    val context = module.application
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
                        migrations = listOf(SharedPreferencesMigration(context, "application_preferences")),
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                        produceFile = { context.preferencesDataStoreFile("application_preferences") }
                    )
                }
                11 -> {
                    val dataStore = module.applicationDataStoreProvider.get() as DataStore<Preferences>
                    PreferencesRepository(module.application, dataStore)
                }
                10 -> RadarImageCache(module.application)
                9 -> FirebaseAnalytics.getInstance(module.application)
                8 -> {
                    val analytics = module.firebaseAnalyticsProvider.get() as FirebaseAnalytics
                    RadarAnalytics(analytics)
                }
                7 -> {
                    val context = module.application
                    // The options carry only the application id, storage bucket and project id.
                    val options = FirebaseOptions.Builder()
                        .setApplicationId("YOUR_FIREBASE_APP_ID")
                        .setStorageBucket("YOUR_STORAGE_BUCKET")
                        .setProjectId("YOUR_PROJECT_ID")
                        .build()
                    // A named app is created alongside any default app. initializeApp throws
                    // IllegalStateException if an app with this name already exists, so this
                    // branch can run at most once per process.
                    FirebaseApp.initializeApp(context, options, "easy_weather")
                }
                6 -> {
                    FirebaseStorage.getInstance(module.firebaseAppProvider.get() as FirebaseApp)
                }
                5 -> {
                    val context = module.application
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                        produceFile = { context.preferencesDataStoreFile("wear_weather_map_watch_face_preferences") }
                    )
                }
                4 -> {
                    val dataStore = module.mapSettingsDataStoreProvider.get() as DataStore<Preferences>
                    MapSettingsRepository(dataStore)
                }
                3 -> {
                    Room.databaseBuilder(
                        module.application,
                        SearchDestinationsDatabase::class.java,
                        "search-destinations-database.db"
                    ).build()
                }
                2 -> {
                    Room.databaseBuilder(
                        module.application,
                        RoutesDatabase::class.java,
                        "routes-database.db"
                    ).build()
                }
                1 -> {
                    val context = module.application
                    // RoutesStore wraps the routes database from routesDatabaseProvider.
                    val routesStore = RoutesStore(module.routesDatabaseProvider.get() as RoutesDatabase)
                    // The databases are requested although the sources below do not take them
                    module.searchDestinationsDatabaseProvider.get()
                    val searchSource = SearchDestinationsSource(24)
                    module.routesDatabaseProvider.get()
                    val routesSource = RoutesSource(23)
                    // The repository combines the persisted store with the two sources.
                    RoutesRepository(context, routesStore, searchSource, routesSource)
                }
                0 -> {
                    // On first open, when no database file exists yet, Room copies the prepackaged
                    // database from the assets path instead of creating empty tables.
                    Room.databaseBuilder(
                        module.application,
                        CitiesDatabase::class.java,
                        "cities-database.db"
                    ).createFromAsset("database/cities.db").build()
                }
                else -> throw AssertionError(index)
            }
        } else {
            val context = module.application
            // Declaring the type as ViewModel makes the compiler require every class in this when
            // to extend ViewModel.
            val viewModel: ViewModel = when (index) {
                // MapViewModel takes its dependencies as a bundle from
                // module.mapViewDependencies() instead of single providers.
                5 -> MapViewModel(context, module.mapViewDependencies())
                // The analytics wrapper comes from analyticsProvider, which supplies a
                // RadarAnalytics.
                4 -> LocationViewModel(context, module.analyticsProvider.get() as RadarAnalytics)
                3 -> PlaceSearchRepository(context)
                2 -> CoroutineContextProvider(module.application)
                1 -> PlaceSearchViewModel(
                    module.application,
                    module.searchRepositoryProvider.get() as MetarRepository
                )
                // The billing view model shares the SubscriptionManager that billingProvider
                // supplies.
                0 -> BillingViewModel(context, module.billingProvider.get() as SubscriptionManager)
                else -> throw AssertionError(index)
            }
            return viewModel
        }
    }
}
