package mobi.cylerix.instaweather.base.watchface.activity

import G8.PreferencesRepository
import G8.SubscriptionManager
import H9.ListPreferenceData
import H9.PremiumListPreferenceData
import I2.X_2
import O.W_2
import O.b0_2
import O.e_2
import O.n_2
import O.r_2
import P8.MapPreferencesLoader
import P8.ScreenRouter
import P8.MapPreferencesFactory
import P8.MapPreferencesLambda
import P8.MapSliderCallback
import P8.MapPreferenceSectionContent
import P8.SelectionHandler
import P8.MapPreferencesCloseAction
import P8.WeatherTextStyles
import P8.MapPreferencesContent
import P8.ComposeContentLambda
import P8.PreferenceChangeLambda
import P8.ActivityInjector
import P8.WeatherMapPreferencesLambda2
import P8.MapPreferenceValueHandler
import P8.WeatherMapPreferencesContent2
import P8.WeatherMapPreferencesContent3
import P8.InjectionListener
import P8.PreferenceTitles
import V1.T_2
import W.c_2
import Y7.B_2
import Y7.L
import android.os.Bundle
import android.util.Log
import app.flow2.MapPreferencesRepository
import app.flow2.MapSettingsRepository
import app.flow2.MapSettingsRepository2
import app.fires.ComposeSupport
import app.activity.EdgeActivity
import B8.ApplicationPreferences
import E7.ScaffoldComponents
import app.weather.prefs.WeatherMapPreferences

class WeatherMapPreferencesActivity : EdgeActivity(), w7.b_2 {
    /**
     * Each property passes a distinct index from 0 to 8 to MapPreferencesFactory. Reusing an index
     * would give two properties the same input.
     */
    val radarSensitivityPref: A7.r_2 = A7.a_2.d(MapPreferencesFactory(this, 0))
    val radarLayerPref: A7.r_2 = A7.a_2.d(MapPreferencesFactory(this, 1))
    val satelliteOpacityPref: A7.r_2 = A7.a_2.d(MapPreferencesFactory(this, 2))
    val mapTypePref: A7.r_2 = A7.a_2.d(MapPreferencesFactory(this, 3))
    val mapPresetPref: A7.r_2 = A7.a_2.d(MapPreferencesFactory(this, 4))
    val weatherProviderPref: A7.r_2 = A7.a_2.d(MapPreferencesFactory(this, 5))
    val radarProviderPref: A7.r_2 = A7.a_2.d(MapPreferencesFactory(this, 6))
    val radarOpacityPref: A7.r_2 = A7.a_2.d(MapPreferencesFactory(this, 7))
    val zoomPref: A7.r_2 = A7.a_2.d(MapPreferencesFactory(this, 8))

    @Volatile
    var activityComponentManager: u7.b_2? = null
    val componentLock = Any()
    var injected = false

    init {
        // This runs at construction, before onCreate and before any lateinit field below is
        // assigned.
        g(InjectionListener(this, 8))
    }

    /**
     * These lateinit fields are read by the preference methods. Reading one before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var preferencesRepository: PreferencesRepository
    lateinit var billingRepository: SubscriptionManager
    lateinit var mapWatchFacePreferencesRepository: MapSettingsRepository2
    lateinit var mapAppPreferencesRepository: MapSettingsRepository
    var bitmapCache: S2.a_2? = null

    override fun b(): Any {
        return activityComponentManagerInstance().b()
    }

    override val defaultViewModelProviderFactory: V1.b0_2
        get() = p3.s_2.y(
            this,
            super.defaultViewModelProviderFactory
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        // injectOnCreate calls super.onCreate. Dropping this call would skip the superclass
        // onCreate, which Android rejects at runtime.
        injectOnCreate(savedInstanceState)
        // A missing intent or missing "fromWatchface" extra both count as true, so the watch face
        // settings are the default.
        val isWeatherWatchFace: Boolean = intent?.getBooleanExtra("fromWatchface", true) ?: true
        // The loader receives the watch face flag read just above. It must be read before this
        // call.
        B_2.x(T_2.i(this), L.b, null, MapPreferencesLoader(this, isWeatherWatchFace, null), 2)
    }

    fun getBilling(): SubscriptionManager = billingRepository

    override fun onDestroy() {
        super.onDestroy()
        // Clearing B on the kept cache drops its reference to defaultViewModelCreationExtras once
        // the activity is gone.
        bitmapCache?.B = null
    }

    fun activityComponentManagerInstance(): u7.b_2 {
        if (activityComponentManager == null) {
            synchronized(componentLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = u7.b_2(this)
                }
            }
        }
        // The field is only ever assigned a non-null value, so !! cannot throw after the block.
        return activityComponentManager!!
    }

    fun injectOnCreate(bundle: Bundle?) {
        // super.onCreate runs before the component lookup, so the activity is created before c()
        // is asked for its value.
        super.onCreate(bundle)
        // bitmapCache stays null when the application is not a w7.b_2, and onDestroy then does
        // nothing through the safe call.
        if (application is w7.b_2) {
            val cache = activityComponentManagerInstance().c()
            bitmapCache = cache
            // B is assigned only when B() returns true. Otherwise the existing value is kept.
            if (cache.B()) {
                cache.B = defaultViewModelCreationExtras
            }
        }
    }

    fun ProviderLayerPreference(
        repository: MapPreferencesRepository,
        settings: b0_2,
        billing: SubscriptionManager,
        onChanged: O7.a_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(-1961523669)
        // Parameter flags sit in three-bit groups masked by 6, 0x30, 0x180, 0xc00 and 0x6000. A
        // group already set in changed is kept as is. An empty group gets the higher value (4, 32,
        // 256, 2048, 16384) when g or i returns true, and the lower value (2, 16, 128, 1024, 8192)
        // otherwise.
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (if ((changed and 0x200) == 0) composer.g(billing) else composer.i(billing)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(onChanged)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.i(this)) 16384 else 8192)
        }
        // The skip test keeps bit 0 plus one bit per parameter group. 9362 = 2+16+128+1024+8192,
        // so it matches only when bit 0 is clear and every group holds its lower value. A() must
        // also return true before P() is called instead of the body.
        if ((dirty and 0x2493) == 9362 && composer.A()) {
            composer.P()
        } else {
            composer.V(-1650127157)
            var dialogState = composer.K()
            val empty = n_2.a
            // n_2.a is compared by identity. Only then is a new state created with initial value
            // false and passed to f0, so later passes read the same dialog state.
            if (dialogState === empty) {
                dialogState = e_2.Q(false, W_2.F)
                composer.f0(dialogState)
            }
            val showPremiumDialog = dialogState as b0_2
            composer.r(false)
            val data = mapPresetPref.value as PremiumListPreferenceData
            val provider = (settings.value as WeatherMapPreferences).provider
            val layer = (settings.value as WeatherMapPreferences).layer
            // the selected entry is keyed by provider and layer together
            val key = provider + "__" + layer
            composer.V(-1650116802)
            // The handler is rebuilt when the settings group holds 32, the repository group holds
            // 4 (or has bit 8 set and i reports a change), the onChanged group holds 2048, or
            // i(this) is true. Otherwise the K() value is reused, unless it is n_2.a.
            val invalid = ((dirty and 0x70) == 32) or composer.i(this) or
                ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composer.i(repository))) or
                ((dirty and 0x1c00) == 2048)
            var handler = composer.K()
            if (invalid || handler === empty) {
                handler = ComposeContentLambda(settings, this, repository, onChanged, showPremiumDialog, 1)
                composer.f0(handler)
            }
            val onSelect = handler as O7.f_2
            composer.r(false)
            ComposeSupport.PremiumListPreference(data, key, onSelect, composer, 8)
            // billing.isPremium() is read again on every pass while the dialog flag is true. The
            // result is not cached.
            if (showPremiumDialog.value as Boolean) {
                val premium = billing.isPremium()
                composer.V(-1650090023)
                // The dismiss action depends on billing and this only. Settings and onChanged
                // changes do not rebuild it.
                val billingChanged = (dirty and 0x380) == 256 || ((dirty and 0x200) != 0 && composer.i(billing))
                val invalidDismiss = composer.i(this) or billingChanged
                var dismiss = composer.K()
                if (invalidDismiss || dismiss === empty) {
                    // The last argument differs in each method that builds
                    // MapPreferencesCloseAction (0 to 5), so copies of this block must keep their
                    // own value.
                    dismiss = MapPreferencesCloseAction(billing, this, 2)
                    composer.f0(dismiss)
                }
                val onDismiss = dismiss as O7.a_2
                composer.r(false)
                ComposeSupport.PremiumDialog(premium, onDismiss, composer, 0)
            }
        }
        // When t() returns a scope, d receives the original arguments and changed, not dirty. The
        // last argument of WeatherTextStyles is 2 here. Each of the six methods using it passes a
        // different value from 0 to 5.
        val scope = composer.t()
        if (scope != null) {
            scope.d = WeatherTextStyles(this, repository, settings, billing, onChanged, changed, 2)
        }
    }

    fun RadarHoursPreference(
        watchFace: Boolean,
        preferences: PreferencesRepository,
        repository: MapPreferencesRepository,
        appSettings: b0_2,
        settings: b0_2,
        onChanged: O7.a_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(-568947629)
        var dirty = if ((changed and 6) == 0) {
            (if (composer.h(watchFace)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            // Bit 0x40 of changed picks i instead of g for preferences. Bit 0x200 does the same
            // for repository.
            dirty = dirty or (if (if ((changed and 0x40) == 0) composer.g(preferences) else composer.i(preferences)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (if ((changed and 0x200) == 0) composer.g(repository) else composer.i(repository)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.g(appSettings)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.g(settings)) 16384 else 8192)
        }
        if ((0x30000 and changed) == 0) {
            dirty = dirty or (if (composer.i(onChanged)) 131072 else 65536)
        }
        if ((0x180000 and changed) == 0) {
            dirty = dirty or (if (composer.i(this)) 1048576 else 524288)
        }
        // 599186 = 2+16+128+1024+8192+65536+524288. This is the all-lower pattern for the seven
        // groups of watchFace, preferences, repository, appSettings, settings, onChanged and this.
        if ((0x92493 and dirty) == 599186 && composer.A()) {
            composer.P()
        } else {
            val data = radarOpacityPref.value as ListPreferenceData
            // The watch face reads radar hours from the application settings. Otherwise they come
            // from the map settings, so the two sources never mix.
            val hours = if (watchFace) {
                (appSettings.value as ApplicationPreferences).radarHours
            } else {
                (settings.value as WeatherMapPreferences).radarHours
            }
            // Bucket examples: 5 to 7 select "6", 8 to 10 select "8", 11 to 15 select "12". 4, 16
            // and negatives select "", which matches no bucket. These ranges must stay aligned
            // with radarSensitivityLabel.
            val selected = if (hours in 5 until 8) {
                "6"
            } else if (hours in 8 until 11) {
                "8"
            } else if (hours in 11 until 16) {
                "12"
            } else {
                ""
            }
            composer.V(805192129)
            // appSettings, settings and this do not take part in this test. A change to those
            // alone keeps the previous ActivityInjector.
            val invalid = ((dirty and 0xe) == 4) or
                ((dirty and 0x70) == 32 || ((dirty and 0x40) != 0 && composer.i(preferences))) or
                ((dirty and 0x380) == 256 || ((dirty and 0x200) != 0 && composer.i(repository))) or
                ((dirty and 0x70000) == 131072)
            var handler = composer.K()
            if (invalid || handler === n_2.a) {
                handler = ActivityInjector(watchFace, preferences, repository, onChanged)
                composer.f0(handler)
            }
            val onSelect = handler as O7.e_2
            composer.r(false)
            ComposeSupport.ListPreference(data, selected, onSelect, composer, 8)
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = WeatherMapPreferencesLambda2(this, watchFace, preferences, repository, appSettings, settings, onChanged, changed)
        }
    }

    fun RadarSensitivityPreference(
        repository: MapPreferencesRepository,
        settings: b0_2,
        billing: SubscriptionManager,
        onChanged: O7.a_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(-1568963043)
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (if ((changed and 0x200) == 0) composer.g(billing) else composer.i(billing)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(onChanged)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.i(this)) 16384 else 8192)
        }
        if ((dirty and 0x2493) == 9362 && composer.A()) {
            composer.P()
        } else {
            composer.V(308481849)
            var dialogState = composer.K()
            val empty = n_2.a
            if (dialogState === empty) {
                dialogState = e_2.Q(false, W_2.F)
                composer.f0(dialogState)
            }
            val showPremiumDialog = dialogState as b0_2
            composer.r(false)
            val data = radarSensitivityPref.value as PremiumListPreferenceData
            // radarSensitivity is turned into a String so it can be compared with the list
            // entries.
            val selected = (settings.value as WeatherMapPreferences).radarSensitivity.toString()
            composer.V(308488281)
            // Unlike ProviderLayerPreference and ZoomPreference, this method's test does not
            // include i(this), because SelectionHandler does not receive this.
            val settingsChanged = (dirty and 0x70) == 32
            val invalid = ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composer.i(repository))) or
                settingsChanged or ((dirty and 0x1c00) == 2048)
            var handler = composer.K()
            if (invalid || handler === empty) {
                // The last argument of SelectionHandler is 3 here, 0 in WeatherProviderPreference,
                // 2 in MapPresetPreference and 1 in MapTypePreference. Each method keeps its own
                // value.
                handler = SelectionHandler(settings, repository, onChanged, showPremiumDialog, 3)
                composer.f0(handler)
            }
            val onSelect = handler as O7.f_2
            composer.r(false)
            ComposeSupport.PremiumListPreference(data, selected, onSelect, composer, 8)
            if (showPremiumDialog.value as Boolean) {
                val premium = billing.isPremium()
                composer.V(308504551)
                val billingChanged = (dirty and 0x380) == 256 || ((dirty and 0x200) != 0 && composer.i(billing))
                val invalidDismiss = composer.i(this) or billingChanged
                var dismiss = composer.K()
                if (invalidDismiss || dismiss === empty) {
                    dismiss = MapPreferencesCloseAction(billing, this, 5)
                    composer.f0(dismiss)
                }
                val onDismiss = dismiss as O7.a_2
                composer.r(false)
                ComposeSupport.PremiumDialog(premium, onDismiss, composer, 0)
            }
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = WeatherTextStyles(this, repository, settings, billing, onChanged, changed, 5)
        }
    }

    fun WeatherProviderPreference(
        repository: MapPreferencesRepository,
        settings: b0_2,
        billing: SubscriptionManager,
        onChanged: O7.a_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(582184414)
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (if ((changed and 0x200) == 0) composer.g(billing) else composer.i(billing)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(onChanged)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.i(this)) 16384 else 8192)
        }
        if ((dirty and 0x2493) == 9362 && composer.A()) {
            composer.P()
        } else {
            composer.V(-1081221360)
            var dialogState = composer.K()
            val empty = n_2.a
            if (dialogState === empty) {
                dialogState = e_2.Q(false, W_2.F)
                composer.f0(dialogState)
            }
            val showPremiumDialog = dialogState as b0_2
            composer.r(false)
            val data = weatherProviderPref.value as PremiumListPreferenceData
            val selected = (settings.value as WeatherMapPreferences).weatherProvider
            composer.V(-1081215452)
            val settingsChanged = (dirty and 0x70) == 32
            val invalid = ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composer.i(repository))) or
                settingsChanged or ((dirty and 0x1c00) == 2048)
            var handler = composer.K()
            if (invalid || handler === empty) {
                handler = SelectionHandler(settings, repository, onChanged, showPremiumDialog, 0)
                composer.f0(handler)
            }
            val onSelect = handler as O7.f_2
            composer.r(false)
            ComposeSupport.PremiumListPreference(data, selected, onSelect, composer, 8)
            if (showPremiumDialog.value as Boolean) {
                val premium = billing.isPremium()
                composer.V(-1081199554)
                val billingChanged = (dirty and 0x380) == 256 || ((dirty and 0x200) != 0 && composer.i(billing))
                val invalidDismiss = composer.i(this) or billingChanged
                var dismiss = composer.K()
                if (invalidDismiss || dismiss === empty) {
                    dismiss = MapPreferencesCloseAction(billing, this, 0)
                    composer.f0(dismiss)
                }
                val onDismiss = dismiss as O7.a_2
                composer.r(false)
                ComposeSupport.PremiumDialog(premium, onDismiss, composer, 0)
            }
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = WeatherTextStyles(this, repository, settings, billing, onChanged, changed, 0)
        }
    }

    fun SatelliteOpacityPreference(
        repository: MapPreferencesRepository,
        settings: b0_2,
        onChanged: O7.a_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(857409796)
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.i(onChanged)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(this)) 2048 else 1024)
        }
        // Four groups (repository, settings, onChanged, this): 1170 = 2+16+128+1024.
        if ((dirty and 0x493) == 1170 && composer.A()) {
            composer.P()
        } else {
            val data = satelliteOpacityPref.value as ListPreferenceData
            val selected = (settings.value as WeatherMapPreferences).satelliteOpacity.toString()
            composer.V(879041554)
            // i(this) is always evaluated, even when the repository group already forces a
            // rebuild.
            val thisChanged = composer.i(this)
            val invalid = ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composer.i(repository))) or
                thisChanged or ((dirty and 0x380) == 256)
            var handler = composer.K()
            if (invalid || handler === n_2.a) {
                // The last argument is 0 here and 1 in RadarLayerPreference.
                handler = MapSliderCallback(this, repository, onChanged, 0)
                composer.f0(handler)
            }
            val onSelect = handler as O7.e_2
            composer.r(false)
            ComposeSupport.ListPreference(data, selected, onSelect, composer, 8)
        }
        val scope = composer.t()
        if (scope != null) {
            // MapPreferenceSectionContent takes 0 here and 1 in RadarLayerPreference.
            scope.d = MapPreferenceSectionContent(this, repository, settings, onChanged, changed, 0)
        }
    }

    fun ProviderDetailScreen(
        repository: MapPreferencesRepository,
        settings: b0_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(-1402851159)
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.i(this)) 256 else 128)
        }
        // Three groups (repository, settings, this): 146 = 2+16+128.
        if ((dirty and 0x93) == 146 && composer.A()) {
            composer.P()
        } else {
            val navigator = Q3.a_2.y(composer)
            val scrollState = X_2.e(composer)
            ScaffoldComponents.PreferenceScaffold(
                null,
                PreferenceTitles.providerTitle,
                c_2.c(-1184180754, ScreenRouter(navigator, 11), composer),
                null,
                c_2.c(1974842096, ScreenRouter(navigator, 12), composer),
                c_2.c(1406869873, WeatherMapPreferencesContent2(navigator, scrollState, settings, this, repository, 1), composer),
                composer,
                221616,
                9
            )
        }
        val scope = composer.t()
        if (scope != null) {
            // MapPreferencesLambda takes 1 here, 2 in PresetDetailScreen and 0 in
            // OverlayDetailScreen.
            scope.d = MapPreferencesLambda(this, repository, settings, changed, 1)
        }
    }

    fun PresetDetailScreen(
        repository: MapPreferencesRepository,
        settings: b0_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(-1965171935)
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.i(this)) 256 else 128)
        }
        if ((dirty and 0x93) == 146 && composer.A()) {
            composer.P()
        } else {
            val navigator = Q3.a_2.y(composer)
            val scrollState = X_2.e(composer)
            ScaffoldComponents.PreferenceScaffold(
                null,
                PreferenceTitles.presetTitle,
                c_2.c(1478801574, ScreenRouter(navigator, 13), composer),
                null,
                c_2.c(1608666152, ScreenRouter(navigator, 14), composer),
                c_2.c(-473885207, WeatherMapPreferencesContent2(navigator, scrollState, settings, this, repository, 2), composer),
                composer,
                221616,
                9
            )
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = MapPreferencesLambda(this, repository, settings, changed, 2)
        }
    }

    fun OverlayDetailScreen(
        repository: MapPreferencesRepository,
        settings: b0_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(1037890960)
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.i(this)) 256 else 128)
        }
        if ((dirty and 0x93) == 146 && composer.A()) {
            composer.P()
        } else {
            val navigator = Q3.a_2.y(composer)
            val scrollState = X_2.e(composer)
            ScaffoldComponents.PreferenceScaffold(
                null,
                PreferenceTitles.overlayTitle,
                c_2.c(1050237227, ScreenRouter(navigator, 5), composer),
                null,
                c_2.c(1263854313, ScreenRouter(navigator, 6), composer),
                c_2.c(-776820792, WeatherMapPreferencesContent2(navigator, scrollState, settings, this, repository, 0), composer),
                composer,
                221616,
                9
            )
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = MapPreferencesLambda(this, repository, settings, changed, 0)
        }
    }

    fun CategoryScreen(
        repository: MapPreferencesRepository,
        settings: b0_2,
        onFirstClick: O7.a_2,
        onSecondClick: O7.a_2,
        onThirdClick: O7.a_2,
        onFourthClick: O7.a_2,
        onFifthClick: O7.a_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(-1045530037)
        // Only settings, onFirstClick to onFourthClick, and this are checked here. repository and
        // onFifthClick get no group bits filled.
        var dirty = if ((changed and 0x30) == 0) {
            (if (composer.g(settings)) 32 else 16) or changed
        } else {
            changed
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.i(onFirstClick)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(onSecondClick)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.i(onThirdClick)) 16384 else 8192)
        }
        if ((0x30000 and changed) == 0) {
            dirty = dirty or (if (composer.i(onFourthClick)) 131072 else 65536)
        }
        if ((0xc00000 and changed) == 0) {
            dirty = dirty or (if (composer.i(this)) 8388608 else 4194304)
        }
        // 4269200 = 16+128+1024+8192+65536+4194304. The mask 0x412491 also requires bit 0 of
        // changed to be clear.
        if ((dirty and 0x412491) == 4269200 && composer.A()) {
            composer.P()
        } else {
            val navigator = Q3.a_2.y(composer)
            val scrollState = X_2.e(composer)
            ScaffoldComponents.PreferenceScaffold(
                null,
                PreferenceTitles.categoryTitle,
                c_2.c(-1521832240, ScreenRouter(navigator, 7), composer),
                null,
                c_2.c(-837871534, ScreenRouter(navigator, 8), composer),
                c_2.c(
                    1651592467,
                    MapPreferencesContent(navigator, scrollState, this, settings, onFourthClick, onFirstClick, onSecondClick, onThirdClick),
                    composer
                ),
                composer,
                221616,
                9
            )
        }
        val scope = composer.t()
        if (scope != null) {
            // PreferenceChangeLambda receives onFifthClick even though the body above never uses
            // it, so every parameter reaches the scope.
            scope.d = PreferenceChangeLambda(
                this, repository, settings, onFirstClick, onSecondClick, onThirdClick, onFourthClick, onFifthClick, changed
            )
        }
    }

    fun MapPresetPreference(
        repository: MapPreferencesRepository,
        settings: b0_2,
        billing: SubscriptionManager,
        onChanged: O7.a_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(162557310)
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (if ((changed and 0x200) == 0) composer.g(billing) else composer.i(billing)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(onChanged)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.i(this)) 16384 else 8192)
        }
        if ((dirty and 0x2493) == 9362 && composer.A()) {
            composer.P()
        } else {
            composer.V(2047845304)
            var dialogState = composer.K()
            val empty = n_2.a
            if (dialogState === empty) {
                dialogState = e_2.Q(false, W_2.F)
                composer.f0(dialogState)
            }
            val showPremiumDialog = dialogState as b0_2
            composer.r(false)
            val data = radarProviderPref.value as PremiumListPreferenceData
            val selected = (settings.value as WeatherMapPreferences).mapPreset.toString()
            composer.V(2047851181)
            val settingsChanged = (dirty and 0x70) == 32
            val invalid = ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composer.i(repository))) or
                settingsChanged or ((dirty and 0x1c00) == 2048)
            var handler = composer.K()
            if (invalid || handler === empty) {
                handler = SelectionHandler(settings, repository, onChanged, showPremiumDialog, 2)
                composer.f0(handler)
            }
            val onSelect = handler as O7.f_2
            composer.r(false)
            ComposeSupport.PremiumListPreference(data, selected, onSelect, composer, 8)
            if (showPremiumDialog.value as Boolean) {
                val premium = billing.isPremium()
                composer.V(2047867110)
                val billingChanged = (dirty and 0x380) == 256 || ((dirty and 0x200) != 0 && composer.i(billing))
                val invalidDismiss = composer.i(this) or billingChanged
                var dismiss = composer.K()
                if (invalidDismiss || dismiss === empty) {
                    dismiss = MapPreferencesCloseAction(billing, this, 4)
                    composer.f0(dismiss)
                }
                val onDismiss = dismiss as O7.a_2
                composer.r(false)
                ComposeSupport.PremiumDialog(premium, onDismiss, composer, 0)
            }
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = WeatherTextStyles(this, repository, settings, billing, onChanged, changed, 4)
        }
    }

    fun MapTypePreference(
        repository: MapPreferencesRepository,
        settings: b0_2,
        billing: SubscriptionManager,
        onChanged: O7.a_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(-781262436)
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (if ((changed and 0x200) == 0) composer.g(billing) else composer.i(billing)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(onChanged)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.i(this)) 16384 else 8192)
        }
        if ((dirty and 0x2493) == 9362 && composer.A()) {
            composer.P()
        } else {
            composer.V(-678471310)
            var dialogState = composer.K()
            val empty = n_2.a
            if (dialogState === empty) {
                dialogState = e_2.Q(false, W_2.F)
                composer.f0(dialogState)
            }
            val showPremiumDialog = dialogState as b0_2
            composer.r(false)
            val data = mapTypePref.value as PremiumListPreferenceData
            val selected = (settings.value as WeatherMapPreferences).mapType
            composer.V(-678465823)
            val settingsChanged = (dirty and 0x70) == 32
            val invalid = ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composer.i(repository))) or
                settingsChanged or ((dirty and 0x1c00) == 2048)
            var handler = composer.K()
            if (invalid || handler === empty) {
                handler = SelectionHandler(settings, repository, onChanged, showPremiumDialog, 1)
                composer.f0(handler)
            }
            val onSelect = handler as O7.f_2
            composer.r(false)
            ComposeSupport.PremiumListPreference(data, selected, onSelect, composer, 8)
            if (showPremiumDialog.value as Boolean) {
                val premium = billing.isPremium()
                composer.V(-678450080)
                val billingChanged = (dirty and 0x380) == 256 || ((dirty and 0x200) != 0 && composer.i(billing))
                val invalidDismiss = composer.i(this) or billingChanged
                var dismiss = composer.K()
                if (invalidDismiss || dismiss === empty) {
                    dismiss = MapPreferencesCloseAction(billing, this, 3)
                    composer.f0(dismiss)
                }
                val onDismiss = dismiss as O7.a_2
                composer.r(false)
                ComposeSupport.PremiumDialog(premium, onDismiss, composer, 0)
            }
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = WeatherTextStyles(this, repository, settings, billing, onChanged, changed, 3)
        }
    }

    fun ZoomPreference(
        repository: MapPreferencesRepository,
        settings: b0_2,
        billing: SubscriptionManager,
        onChanged: O7.a_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(-59427041)
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (if ((changed and 0x200) == 0) composer.g(billing) else composer.i(billing)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(onChanged)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.i(this)) 16384 else 8192)
        }
        if ((dirty and 0x2493) == 9362 && composer.A()) {
            composer.P()
        } else {
            composer.V(-1644455785)
            var dialogState = composer.K()
            val empty = n_2.a
            if (dialogState === empty) {
                dialogState = e_2.Q(false, W_2.F)
                composer.f0(dialogState)
            }
            val showPremiumDialog = dialogState as b0_2
            composer.r(false)
            val data = zoomPref.value as PremiumListPreferenceData
            val selected = (settings.value as WeatherMapPreferences).zoom
            composer.V(-1644449356)
            val settingsOrThisChanged = ((dirty and 0x70) == 32) or composer.i(this)
            val invalid = ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composer.i(repository))) or
                settingsOrThisChanged or ((dirty and 0x1c00) == 2048)
            var handler = composer.K()
            if (invalid || handler === empty) {
                handler = ComposeContentLambda(settings, this, repository, onChanged, showPremiumDialog, 0)
                composer.f0(handler)
            }
            val onSelect = handler as O7.f_2
            composer.r(false)
            ComposeSupport.PremiumListPreference(data, selected, onSelect, composer, 8)
            if (showPremiumDialog.value as Boolean) {
                val premium = billing.isPremium()
                composer.V(-1644425243)
                val billingChanged = (dirty and 0x380) == 256 || ((dirty and 0x200) != 0 && composer.i(billing))
                val invalidDismiss = composer.i(this) or billingChanged
                var dismiss = composer.K()
                if (invalidDismiss || dismiss === empty) {
                    dismiss = MapPreferencesCloseAction(billing, this, 1)
                    composer.f0(dismiss)
                }
                val onDismiss = dismiss as O7.a_2
                composer.r(false)
                ComposeSupport.PremiumDialog(premium, onDismiss, composer, 0)
            }
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = WeatherTextStyles(this, repository, settings, billing, onChanged, changed, 1)
        }
    }

    fun MainPreferencesScreen(
        preferences: PreferencesRepository,
        repository: MapPreferencesRepository,
        appSettings: b0_2,
        settings: b0_2,
        watchFace: Boolean,
        onFirstClick: O7.a_2,
        onSecondClick: O7.a_2,
        onThirdClick: O7.a_2,
        onFourthClick: O7.a_2,
        onFifthClick: O7.a_2,
        onSixthClick: O7.a_2,
        onSeventhClick: O7.a_2,
        onEighthClick: O7.a_2,
        onNinthClick: O7.a_2,
        onTenthClick: O7.a_2,
        onEleventhClick: O7.a_2,
        onTwelfthClick: O7.a_2,
        composer: r_2,
        changed: Int,
        changedHigh: Int,
    ) {
        composer.X(400673948)
        // Thirteen callbacks, this and five other inputs need more three-bit groups than one Int
        // holds. dirty covers preferences through onFifthClick (ten groups, 30 bits). dirtyHigh
        // covers onSixthClick through onTwelfthClick plus this.
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(preferences) else composer.i(preferences)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (if ((changed and 0x40) == 0) composer.g(repository) else composer.i(repository)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.g(appSettings)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.g(settings)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.h(watchFace)) 16384 else 8192)
        }
        if ((changed and 0x30000) == 0) {
            dirty = dirty or (if (composer.i(onFirstClick)) 131072 else 65536)
        }
        if ((changed and 0x180000) == 0) {
            dirty = dirty or (if (composer.i(onSecondClick)) 1048576 else 524288)
        }
        if ((changed and 0xc00000) == 0) {
            dirty = dirty or (if (composer.i(onThirdClick)) 8388608 else 4194304)
        }
        if ((changed and 0x6000000) == 0) {
            dirty = dirty or (if (composer.i(onFourthClick)) 67108864 else 33554432)
        }
        if ((changed and 0x30000000) == 0) {
            dirty = dirty or (if (composer.i(onFifthClick)) 536870912 else 268435456)
        }
        // dirtyHigh restarts at mask 6. The group masks repeat from the bottom of changedHigh.
        var dirtyHigh = if ((changedHigh and 6) == 0) {
            changedHigh or (if (composer.i(onSixthClick)) 4 else 2)
        } else {
            changedHigh
        }
        if ((changedHigh and 0x30) == 0) {
            dirtyHigh = dirtyHigh or (if (composer.i(onSeventhClick)) 32 else 16)
        }
        if ((changedHigh and 0x180) == 0) {
            dirtyHigh = dirtyHigh or (if (composer.i(onEighthClick)) 256 else 128)
        }
        if ((changedHigh and 0xc00) == 0) {
            dirtyHigh = dirtyHigh or (if (composer.i(onNinthClick)) 2048 else 1024)
        }
        if ((changedHigh and 0x6000) == 0) {
            dirtyHigh = dirtyHigh or (if (composer.i(onTenthClick)) 16384 else 8192)
        }
        if ((changedHigh and 0x30000) == 0) {
            dirtyHigh = dirtyHigh or (if (composer.i(onEleventhClick)) 131072 else 65536)
        }
        if ((changedHigh and 0x180000) == 0) {
            dirtyHigh = dirtyHigh or (if (composer.i(onTwelfthClick)) 1048576 else 524288)
        }
        if ((changedHigh and 0xc00000) == 0) {
            dirtyHigh = dirtyHigh or (if (composer.i(this)) 8388608 else 4194304)
        }
        // Both words must show the all-lower pattern: 306783378 for the ten groups in dirty and
        // 4793490 = 2+16+128+1024+8192+65536+524288+4194304 for the eight groups in dirtyHigh.
        if ((dirty and 0x12492493) == 306783378 && (0x492493 and dirtyHigh) == 4793490 && composer.A()) {
            composer.P()
        } else {
            val navigator = Q3.a_2.y(composer)
            val scrollState = X_2.e(composer)
            composer.V(295961247)
            // v() is read only while K() yields n_2.a. After that the stored Boolean is reused on
            // every pass.
            var flagState = composer.K()
            val empty = n_2.a
            if (flagState === empty) {
                flagState = Q3.a_2.v()
                composer.f0(flagState)
            }
            val rememberedFlag = flagState as Boolean
            composer.r(false)
            composer.V(295964796)
            var customPreset = composer.K()
            // customPreset is evaluated only on the first pass. Later changes to mapPreset in
            // settings do not re-evaluate it.
            if (customPreset === empty) {
                // preset 9 marks a custom map configuration
                customPreset = (settings.value as WeatherMapPreferences).mapPreset == 9
                composer.f0(customPreset)
            }
            customPreset as Boolean
            composer.r(false)
            ScaffoldComponents.PreferenceScaffold(
                null,
                PreferenceTitles.mainTitle,
                c_2.c(310622433, ScreenRouter(navigator, 9), composer),
                null,
                c_2.c(-864302109, ScreenRouter(navigator, 10), composer),
                c_2.c(
                    -1451764380,
                    WeatherMapPreferencesContent3(
                        navigator, scrollState, watchFace, this, settings, onEleventhClick, onFirstClick,
                        onSecondClick, repository, onThirdClick, onFourthClick, onFifthClick, appSettings,
                        preferences, onSeventhClick, onSixthClick, onTwelfthClick, onTenthClick, onEighthClick,
                        onNinthClick, rememberedFlag
                    ),
                    composer
                ),
                composer,
                221616,
                9
            )
        }
        val scope = composer.t()
        if (scope != null) {
            // MapPreferenceValueHandler gets both changed and changedHigh in their original form,
            // not dirty or dirtyHigh.
            scope.d = MapPreferenceValueHandler(
                this, preferences, repository, appSettings, settings, watchFace, onFirstClick, onSecondClick,
                onThirdClick, onFourthClick, onFifthClick, onSixthClick, onSeventhClick, onEighthClick,
                onNinthClick, onTenthClick, onEleventhClick, onTwelfthClick, changed, changedHigh
            )
        }
    }

    fun RadarLayerPreference(
        repository: MapPreferencesRepository,
        settings: b0_2,
        onChanged: O7.a_2,
        composer: r_2,
        changed: Int,
    ) {
        composer.X(241562905)
        var dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(repository) else composer.i(repository)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(settings)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.i(onChanged)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(this)) 2048 else 1024)
        }
        // Same four-group pattern as SatelliteOpacityPreference: 1170 = 2+16+128+1024.
        if ((dirty and 0x493) == 1170 && composer.A()) {
            composer.P()
        } else {
            val data = radarLayerPref.value as ListPreferenceData
            // radarLayer is turned into a String to match the list entries.
            val selected = (settings.value as WeatherMapPreferences).radarLayer.toString()
            composer.V(1779540025)
            val thisChanged = composer.i(this)
            val invalid = ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composer.i(repository))) or
                thisChanged or ((dirty and 0x380) == 256)
            var handler = composer.K()
            if (invalid || handler === n_2.a) {
                handler = MapSliderCallback(this, repository, onChanged, 1)
                composer.f0(handler)
            }
            val onSelect = handler as O7.e_2
            composer.r(false)
            ComposeSupport.ListPreference(data, selected, onSelect, composer, 8)
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = MapPreferenceSectionContent(this, repository, settings, onChanged, changed, 1)
        }
    }

    companion object {
        @JvmStatic
        fun settingsFor(
            activity: WeatherMapPreferencesActivity,
            watchFace: Boolean,
        ): MapPreferencesRepository =
            if (watchFace) {
                activity.mapWatchFacePreferencesRepository
            } else {
                activity.mapAppPreferencesRepository
            }

        @JvmStatic
        fun presetCustom(repository: MapPreferencesRepository) {
            // Only a MapSettingsRepository is changed. Any other repository is left untouched
            // without error.
            if (repository is MapSettingsRepository) {
                Log.d(MapSettingsRepository::class.java.name, "setMapPresetCustom()")
                // copy keeps every other field and sets mapPreset to 9, the value
                // MainPreferencesScreen checks for a custom preset. The whole settings object is
                // then replaced.
                repository.settings = repository.settings.copy(
                    mapPreset = 9
                )
            }
        }

        @JvmStatic
        fun radarSensitivityLabel(
            activity: WeatherMapPreferencesActivity,
            value: Int,
        ): String {
            // These ranges match the radar hours buckets: 7 falls in the first, 10 in the second,
            // 15 in the third. Anything outside 5 to 15 yields "".
            return when (value) {
                in 5 until 8 -> activity.getString(2131951790)
                in 8 until 11 -> activity.getString(2131951916)
                in 11 until 16 -> activity.getString(2131951995)
                else -> ""
            }
        }
    }
}
