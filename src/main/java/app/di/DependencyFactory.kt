package app.di

import app.alerts.AlertPlayer
import app.alerts.LocationProvider
import app.alerts.MapLayersState
import app.alerts.MapOverlay
import app.alerts.MetarFetcher
import app.alerts.PreferencesRepository
import app.alerts.RadarAnalytics
import app.alerts.RadarImageCache
import app.alerts.RemoteConfigRepository
import app.alerts.SearchRepository
import app.alerts.SubscriptionManager
import app.billing.BillingViewModel
import app.coroutines.CoroutineContextProvider
import app.flow2.MapSettingsRepository
import app.flow2.MapSettingsRepository2
import app.functions.ActionInvoker
import app.functions.FunctionSwitch
import app.functions.LoggingInterceptor
import app.locations.LocationViewModel2
import app.map.MapViewModel
import app.places.PlaceSearchRepository
import app.radar.LocationRadarLayer
import app.routes.RoutesRepository
import app.sources.RoutesSource
import app.sources.SearchDestinationsSource
import app.storage.RoutesStore
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.ViewModel
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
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
 * Builds one object per get() call, chosen by kind and index: kind 0 selects plain dependencies
 * and any other kind selects a ViewModel. An index with no branch throws AssertionError carrying
 * that index.
 */
class DependencyFactory(val module: AppModule, val index: Int, val kind: Int) : x7.c_2<Any> {

    /**
     * Generic casts such as DataStore<Preferences> are unchecked, so a provider of the wrong
     * element type fails later at first use rather than here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): Any {
        if (kind == 0) {
            return when (index) {
                29 -> {
                    val context = module.applicationContextModule.provideContext()
                    // Each DataStore branch creates its own IO scope, so the same branch must run
                    // at most once per process; DataStore refuses two active instances on one
                    // file.
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = ReplaceFileCorruptionHandler(FunctionSwitch(28)),
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                        produceFile = ActionInvoker(context, 5)
                    )
                }
                28 -> {
                    val dataStore = module.mapSettingsDataStore2Provider.get() as DataStore<Preferences>
                    MapSettingsRepository2(dataStore)
                }
                27 -> {
                    MainCoroutine()
                }
                26 -> {
                    val context = module.applicationContextModule.provideContext()
                    // Keys from the "tropical_storage_preferences" SharedPreferences are copied in
                    // before the first read, and the migrated keys are removed from that file.
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = ReplaceFileCorruptionHandler(FunctionSwitch(1)),
                        migrations = listOf(SharedPreferencesMigration(context, "tropical_storage_preferences")),
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                        produceFile = ActionInvoker(context, 1)
                    )
                }
                25 -> {
                    // Same construction as branch 6, from the same FirebaseApp provider.
                    Q3.a_2.A(module.firebaseAppProvider.get() as FirebaseApp)
                }
                24 -> {
                    val context = module.applicationContextModule.provideContext()
                    val client = module.httpClientProvider.get() as OkHttpClient
                    MapOverlay(context, client)
                }
                23 -> {
                    val context = module.applicationContextModule.provideContext()
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = ReplaceFileCorruptionHandler(FunctionSwitch(2)),
                        migrations = listOf(SharedPreferencesMigration(context, "review_access_preferences")),
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                        produceFile = ActionInvoker(context, 2)
                    )
                }
                22 -> {
                    val context = module.applicationContextModule.provideContext()
                    val preferences = module.preferencesRepositoryProvider.get() as PreferencesRepository
                    // The review DataStore is passed here, and branches 21 and 19 in turn depend
                    // on this MapLayersState.
                    val dataStore = module.reviewDataStoreProvider.get() as DataStore<Preferences>
                    MapLayersState(context, dataStore, preferences)
                }
                21 -> {
                    val context = module.applicationContextModule.provideContext()
                    val preferences = module.preferencesRepositoryProvider.get() as PreferencesRepository
                    val review = module.reviewProvider.get() as MapLayersState
                    SubscriptionManager(context, preferences, review)
                }
                20 -> {
                    // Fetches are throttled to once per 3600 s (1 hour).
                    val settings = FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)
                        .build()
                    // getInstance() binds to the default FirebaseApp, not the one named
                    // "easy_weather" in branch 7.
                    val remoteConfig = FirebaseRemoteConfig.getInstance()
                    // None of the returned Tasks is awaited, so the instance is returned before
                    // settings, defaults and activation are known to have applied.
                    remoteConfig.setConfigSettingsAsync(settings)
                    // XML resource holding the remote config defaults
                    remoteConfig.setDefaultsAsync(2132148226)
                    remoteConfig.activate()
                    remoteConfig
                }
                19 -> {
                    val remoteConfig = module.remoteConfigProvider.get() as FirebaseRemoteConfig
                    val preferences = module.preferencesRepositoryProvider.get() as PreferencesRepository
                    val billing = module.billingProvider.get() as SubscriptionManager
                    val review = module.reviewProvider.get() as MapLayersState
                    RemoteConfigRepository(remoteConfig, preferences, billing, review)
                }
                18 -> {
                    // Added as an application interceptor, it sees each call once, not each
                    // redirect or retry. The write timeout stays at OkHttp's 10 s default.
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
                    val context = module.applicationContextModule.provideContext()
                    LocationProvider(context)
                }
                15 -> {
                    // No migrations are registered, so a schema version change without one makes
                    // opening the database fail.
                    Room.databaseBuilder(
                        module.applicationContextModule.provideContext(),
                        AppDatabase::class.java,
                        "app-database"
                    ).build()
                }
                14 -> {
                    val database = module.appDatabaseProvider.get() as AppDatabase
                    SearchRepository(database)
                }
                13 -> {
                    val context = module.applicationContextModule.provideContext()
                    AlertPlayer(context)
                }
                12 -> {
                    val context = module.applicationContextModule.provideContext()
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = ReplaceFileCorruptionHandler(FunctionSwitch(0)),
                        migrations = listOf(SharedPreferencesMigration(context, "application_preferences")),
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                        produceFile = ActionInvoker(context, 0)
                    )
                }
                11 -> {
                    val dataStore = module.applicationDataStoreProvider.get() as DataStore<Preferences>
                    PreferencesRepository(dataStore)
                }
                10 -> RadarImageCache(module.applicationContextModule.provideContext())
                9 -> FirebaseAnalytics.getInstance(module.applicationContextModule.provideContext())
                8 -> {
                    val analytics = module.firebaseAnalyticsProvider.get() as FirebaseAnalytics
                    RadarAnalytics(analytics)
                }
                7 -> {
                    val context = module.applicationContextModule.provideContext()
                    val options = FirebaseOptions.Builder()
                        .setApplicationId("YOUR_FIREBASE_APP_ID")
                        .setStorageBucket("YOUR_STORAGE_BUCKET")
                        .setProjectId("YOUR_PROJECT_ID")
                        .build()
                    // A second initializeApp with the same name throws IllegalStateException, so
                    // this branch must run only once per process.
                    FirebaseApp.initializeApp(context, options, "easy_weather")
                }
                6 -> {
                    Q3.a_2.A(module.firebaseAppProvider.get() as FirebaseApp)
                }
                5 -> {
                    val context = module.applicationContextModule.provideContext()
                    PreferenceDataStoreFactory.create(
                        corruptionHandler = ReplaceFileCorruptionHandler(FunctionSwitch(29)),
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                        produceFile = ActionInvoker(context, 6)
                    )
                }
                4 -> {
                    val dataStore = module.mapSettingsDataStoreProvider.get() as DataStore<Preferences>
                    MapSettingsRepository(dataStore)
                }
                3 -> {
                    // The string is the on-disk file name; changing it leaves existing data behind
                    // in the old file.
                    Room.databaseBuilder(
                        module.applicationContextModule.provideContext(),
                        SearchDestinationsDatabase::class.java,
                        "search-destinations-database.db"
                    ).build()
                }
                2 -> {
                    Room.databaseBuilder(
                        module.applicationContextModule.provideContext(),
                        RoutesDatabase::class.java,
                        "routes-database.db"
                    ).build()
                }
                1 -> {
                    val context = module.applicationContextModule.provideContext()
                    // routesDatabaseProvider is read twice in this branch, once here and once
                    // below.
                    val routesStore = RoutesStore(module.routesDatabaseProvider.get() as RoutesDatabase)
                    // The databases are requested although the sources below do not take them
                    module.searchDestinationsDatabaseProvider.get()
                    val searchSource = SearchDestinationsSource(24)
                    module.routesDatabaseProvider.get()
                    val routesSource = RoutesSource(23)
                    RoutesRepository(context, routesStore, searchSource, routesSource)
                }
                0 -> {
                    // The asset is copied only when no database file exists yet; an existing file
                    // is opened as is.
                    Room.databaseBuilder(
                        module.applicationContextModule.provideContext(),
                        CitiesDatabase::class.java,
                        "cities-database.db"
                    ).createFromAsset("database/cities.db").build()
                }
                else -> throw AssertionError(index)
            }
        } else {
            // One context is shared by all ViewModel branches; each get() builds a new ViewModel.
            val context = module.applicationContextModule.provideContext()
            val viewModel: ViewModel = when (index) {
                5 -> MapViewModel(context, module.mapViewDependencies())
                4 -> LocationRadarLayer(context, module.analyticsProvider.get() as RadarAnalytics)
                3 -> PlaceSearchRepository(context)
                2 -> CoroutineContextProvider(module.applicationContextModule.provideApplication())
                1 -> LocationViewModel2(
                    module.applicationContextModule.provideApplication(),
                    module.searchRepositoryProvider.get() as SearchRepository
                )
                0 -> BillingViewModel(context, module.billingProvider.get() as SubscriptionManager)
                else -> throw AssertionError(index)
            }
            return viewModel
        }
    }
}
