/*
 * A Wear OS settings screen for the weather map, run in one of two modes picked by the boolean
 * intent extra "fromWatchface" (watch face by default, or the app's own map). onCreate performs
 * the Hilt setup and then starts MapPreferencesLoader in the lifecycle scope; the loader hands
 * both settings objects to showPreferences, which sets the Compose content to WeatherMapContent.
 * That content is built from the composables below. Each picker writes through a SettingsWriter,
 * which settingsFor chooses by mode, and most pickers first set the map preset to custom through
 * presetCustom. Options flagged premium are shown to users without a subscription but open a
 * premium dialog instead of being applied.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.ScalingLazyColumn
import androidx.wear.compose.material.ScalingLazyListScope
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.rememberScalingLazyListState
import app.activity.EdgeActivity
import app.alerts.PreferencesRepository
import app.alerts.SubscriptionManager
import app.fires.ComposeSupport
import app.flow2.MapSettingsRepository
import app.flow2.MapSettingsRepository2
import app.flow2.SettingsWriter
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.PremiumListPreferenceData
import app.prefs.ApplicationPreferences
import app.watchface.ui.MapPreferencesCloseAction
import app.watchface.ui.MapPreferencesFactory
import app.watchface.ui.MapPreferencesLazyContent
import app.watchface.ui.MapPreferencesLoader
import app.watchface.ui.MapSliderCallback
import app.watchface.ui.WeatherMapContent
import app.watchface.ui.WildfireItemContent
import app.weather.prefs.WeatherMapPreferences
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.launch
import watchface.InjectOnContextAvailable
import mobi.cylerix.instaweather.base.R

/**
 * Hilt's activity component is created on first request in activityComponentManagerInstance and
 * shared through generatedComponent; the view model factory and the saved-state holder both come
 * from that same component.
 */
class WeatherMapPreferencesActivity : EdgeActivity(), GeneratedComponentManager<Any> {
    /**
     * Each option list is built once, on the first read of .value, by MapPreferencesFactory with
     * its own index. The casts where the lists are used fix the kind each one must be:
     * radarLayerPref, satelliteOpacityPref and radarOpacityPref are read as ListPreferenceData and
     * the rest as PremiumListPreferenceData, so a mismatch throws ClassCastException at the first
     * read.
     */
    val radarSensitivityPref = lazy { MapPreferencesFactory(this, 0)() }
    val radarLayerPref = lazy { MapPreferencesFactory(this, 1)() }
    val satelliteOpacityPref = lazy { MapPreferencesFactory(this, 2)() }
    val mapTypePref = lazy { MapPreferencesFactory(this, 3)() }
    val mapPresetPref = lazy { MapPreferencesFactory(this, 4)() }
    val weatherProviderPref = lazy { MapPreferencesFactory(this, 5)() }
    val radarProviderPref = lazy { MapPreferencesFactory(this, 6)() }
    val radarOpacityPref = lazy { MapPreferencesFactory(this, 7)() }
    val zoomPref = lazy { MapPreferencesFactory(this, 8)() }

    /**
     * Volatile so that the unlocked null check in activityComponentManagerInstance sees a manager
     * that another thread has fully published.
     */
    @Volatile
    var activityComponentManager: ActivityComponentManager? = null
    /**
     * The only lock guarding the creation of activityComponentManager.
     */
    val componentLock = Any()
    var injected = false

    /**
     * The listener runs when the activity's context becomes available, which ComponentActivity
     * signals during onCreate, so it runs inside the super.onCreate call in injectOnCreate.
     */
    init {
        addOnContextAvailableListener(InjectOnContextAvailable(this, 8))
    }

    /**
     * These lateinit fields are read only after onCreate. Reading one that was never assigned
     * throws UninitializedPropertyAccessException, and that includes getBilling and settingsFor.
     */
    lateinit var preferencesRepository: PreferencesRepository
    lateinit var billingRepository: SubscriptionManager
    internal lateinit var mapWatchFacePreferencesRepository: MapSettingsRepository2
    lateinit var mapAppPreferencesRepository: MapSettingsRepository
    /**
     * Null until injectOnCreate finds a GeneratedComponentManagerHolder application, and then the
     * holder that onDestroy clears.
     */
    var bitmapCache: SavedStateHandleHolder? = null

    /**
     * Delegates to the single manager, so every caller gets the component of this activity
     * instance.
     */
    override fun generatedComponent(): Any {
        return activityComponentManagerInstance().generatedComponent()
    }

    /**
     * Hilt's activity factory wraps the default one, which it receives as the fallback for view
     * models that Hilt does not provide.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(
            this,
            super.defaultViewModelProviderFactory
        )

    /**
     * injectOnCreate has to come first, because it makes the super.onCreate call that the rest of
     * the activity setup relies on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        injectOnCreate(savedInstanceState)
        // Both a null intent and a missing extra count as the watch face mode.
        val isWeatherWatchFace: Boolean = intent?.getBooleanExtra("fromWatchface", true) ?: true
        // The loader gets the launched coroutine's scope, and lifecycleScope cancels that scope
        // when the activity is destroyed, so loading stops together with the screen.
        lifecycleScope.launch { MapPreferencesLoader(this@WeatherMapPreferencesActivity, isWeatherWatchFace)(this) }
    }

    /** Shows the screens once MapPreferencesLoader has read both settings. */
    fun showPreferences(watchFace: Boolean, preferences: ApplicationPreferences, settings: WeatherMapPreferences) {
        // Calling this again replaces the whole composition with one built from the new settings.
        setContent { WeatherMapContent(this, watchFace, preferences, settings) }
    }

    /**
     * Returns the injected subscription manager as it stands. It throws if the field has not been
     * set yet.
     */
    fun getBilling(): SubscriptionManager = billingRepository

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the kept holder drops its reference to defaultViewModelCreationExtras once
        // the activity is gone.
        bitmapCache?.clear()
    }

    /**
     * Double-checked locking: the first check skips the lock once the manager exists, and the
     * second check inside the lock stops two racing threads from each creating a manager.
     */
    fun activityComponentManagerInstance(): ActivityComponentManager {
        if (activityComponentManager == null) {
            synchronized(componentLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = ActivityComponentManager(this)
                }
            }
        }
        // Never null at this point, because one of the two checks above has assigned the field.
        return activityComponentManager!!
    }

    /**
     * Takes the place of a direct super.onCreate call from onCreate, and the holder setup below
     * needs the activity to be created already.
     */
    fun injectOnCreate(bundle: Bundle?) {
        // super.onCreate runs before the component lookup, so the activity is created before the
        // holder is asked for.
        super.onCreate(bundle)
        // bitmapCache stays null when the application is not a GeneratedComponentManagerHolder,
        // and onDestroy then does nothing through the safe call.
        if (application is GeneratedComponentManagerHolder) {
            // The holder comes from the activity's single component manager, so it is the same
            // holder on every call for this instance.
            val cache = activityComponentManagerInstance().getSavedStateHandleHolder()
            bitmapCache = cache
            // The extras are set only on an invalid holder. Otherwise the existing value is kept.
            if (cache.isInvalid()) {
                cache.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * A premium option list: an option flagged premium opens the premium prompt for a user with no
     * subscription; any other pick is handed to [onPick] and the screen goes back.
     */
    @Composable
    private fun PremiumOptions(
        data: PremiumListPreferenceData,
        selected: String,
        settings: State<WeatherMapPreferences>,
        billing: SubscriptionManager,
        onChanged: () -> Unit,
        dismissVariant: Int,
        onPick: (String) -> Unit,
    ) {
        // remember keeps the dialog flag across recompositions of this option list. Only the
        // premium branch below sets it in the shown code.
        val showPremiumDialog = remember { mutableStateOf(false) }
        // The check reads hasSubscription at the moment of the click, so a subscription that
        // arrives while the screen is open unlocks premium options without a restart. onPick
        // writes first, and onChanged runs only after the write.
        ComposeSupport.PremiumListPreference(data, selected) { _, value, premium ->
            if (!settings.value.hasSubscription && premium) {
                showPremiumDialog.value = true
            } else {
                onPick(value)
                onChanged()
            }
        }
        // billing.hasOffer is read again on every pass while the dialog flag is true. The
        // result is not cached.
        if (showPremiumDialog.value) {
            // dismissVariant is passed through unchanged to the close action, one fixed number per
            // preference, and the screen itself does not interpret it.
            ComposeSupport.PremiumDialog(billing.hasOffer, MapPreferencesCloseAction(billing, this, dismissVariant))
        }
    }

    /** The radar layer: its value is the provider and the layer, joined by "__". */
    @Composable
    fun ProviderLayerPreference(
        repository: SettingsWriter,
        settings: State<WeatherMapPreferences>,
        billing: SubscriptionManager,
        onChanged: () -> Unit,
    ) {
        // The key is built the same way as the radar layer row in MainPreferencesScreen, so both
        // find the same list entry.
        val data = mapPresetPref.value as PremiumListPreferenceData
        // the selected entry is keyed by provider and layer together
        val key = settings.value.radarProvider + "__" + settings.value.radarLayer
        PremiumOptions(data, key, settings, billing, onChanged, 2) { value ->
            // Splitting happens at the first "__": the provider before it, the layer after it.
            val provider = value.substring(0, value.indexOf("__"))
            val layer = value.substring(value.indexOf("__") + 2)
            // The preset is marked custom before the new layer is stored, so the stored pair no
            // longer claims to match a preset.
            presetCustom(repository)
            repository.setRadarLayerPreset(provider, layer)
        }
    }

    /** The radar range: the watch face keeps it in the application settings, the map in its own. */
    @Composable
    fun RadarHoursPreference(
        watchFace: Boolean,
        preferences: PreferencesRepository,
        repository: SettingsWriter,
        appSettings: State<ApplicationPreferences>,
        settings: State<WeatherMapPreferences>,
        onChanged: () -> Unit,
    ) {
        // Here the list is radarOpacityPref read as a plain list. It is not premium-gated and it
        // does not mark the preset custom.
        val data = radarOpacityPref.value as ListPreferenceData
        // The watch face stores the range in the application settings as mapZoom, and the app map
        // stores it in its own settings as zoomLevel.
        val hours = if (watchFace) appSettings.value.mapZoom else settings.value.zoomLevel
        // The stored number is mapped to an option key by bands. For example, 10 falls in 8 until
        // 11 and selects "8", and 4 or 16 gives "" because they fall outside every band.
        ComposeSupport.ListPreference(data, radarRangeKey(hours)) { _, value ->
            if (watchFace) {
                preferences.setMapZoom(value.toInt())
            } else {
                repository.setZoomLevel(value.toInt())
            }
            // onChanged runs after whichever of the two writes was made.
            onChanged()
        }
    }

    /**
     * The sensitivity picker: it marks the preset custom and then stores the chosen option parsed
     * as an Int. The close action uses variant 5.
     */
    @Composable
    fun RadarSensitivityPreference(
        repository: SettingsWriter,
        settings: State<WeatherMapPreferences>,
        billing: SubscriptionManager,
        onChanged: () -> Unit,
    ) {
        // The list entries are strings, so the Int mode is matched through its decimal text. For
        // example, mode 2 selects the entry "2".
        val data = radarSensitivityPref.value as PremiumListPreferenceData
        // radarSensitivityMode is turned into a String so it can be compared with the list
        // entries.
        val selected = settings.value.radarSensitivityMode.toString()
        PremiumOptions(data, selected, settings, billing, onChanged, 5) { value ->
            presetCustom(repository)
            repository.setRadarSensitivityMode(value.toInt())
        }
    }

    /** Road weather along routes: its colour mode. */
    @Composable
    fun WeatherProviderPreference(
        repository: SettingsWriter,
        settings: State<WeatherMapPreferences>,
        billing: SubscriptionManager,
        onChanged: () -> Unit,
    ) {
        val data = weatherProviderPref.value as PremiumListPreferenceData
        PremiumOptions(data, settings.value.velroTroColorMode, settings, billing, onChanged, 0) { value ->
            presetCustom(repository)
            repository.setVelroTroColorMode(value)
        }
    }

    /**
     * The satellite overlay's opacity. The write and the call to onChanged are left to
     * MapSliderCallback, which gets variant 0 here and variant 1 in RadarLayerPreference.
     */
    @Composable
    fun SatelliteOpacityPreference(
        repository: SettingsWriter,
        settings: State<WeatherMapPreferences>,
        onChanged: () -> Unit,
    ) {
        val data = satelliteOpacityPref.value as ListPreferenceData
        val selected = settings.value.satelliteOverlayOpacity.toString()
        // No premium gate and no custom marking happen here. Anything of that kind would have to
        // come from the callback.
        ComposeSupport.ListPreference(data, selected, MapSliderCallback(this, repository, onChanged, 0))
    }

    /** One of the three layer screens: its rows. */
    @Composable
    private fun LayerScreen(
        repository: SettingsWriter,
        settings: State<WeatherMapPreferences>,
        caseIndex: Int,
    ) {
        // The rows bring their own header.
        PreferenceScaffold(null) {
            // The list's content scope is passed to the generated content, which adds the rows;
            // caseIndex picks the layer it builds.
            MapPreferencesLazyContent(settings, this@WeatherMapPreferencesActivity, repository, caseIndex)(this)
        }
    }

    /** Storm cells. */
    @Composable
    fun ProviderDetailScreen(repository: SettingsWriter, settings: State<WeatherMapPreferences>) =
        LayerScreen(repository, settings, 1)

    /** Tropical cyclones. */
    @Composable
    fun PresetDetailScreen(repository: SettingsWriter, settings: State<WeatherMapPreferences>) =
        LayerScreen(repository, settings, 2)

    /** Fires. */
    @Composable
    fun OverlayDetailScreen(repository: SettingsWriter, settings: State<WeatherMapPreferences>) =
        LayerScreen(repository, settings, 0)

    /** The layers: storm cells, tropical cyclones and fires open their own screens. */
    @Composable
    fun CategoryScreen(
        repository: SettingsWriter,
        settings: State<WeatherMapPreferences>,
        onFirstClick: () -> Unit,
        onSecondClick: () -> Unit,
        onThirdClick: () -> Unit,
        onFourthClick: () -> Unit,
        onFifthClick: () -> Unit,
    ) {
        // The widget preset row reads zoomPref, the same list that ZoomPreference edits, so its
        // label and value stay in step with that picker.
        val widgetPreset = zoomPref.value as PremiumListPreferenceData
        PreferenceScaffold(stringResource(R.string.pref_category_layers)) {
            item { ComposeSupport.ActionButton(text = stringResource(R.string.PREF_MAP_DATA_NEXRAD_STORM_CELLS_TITLE), secondaryText = onOff(settings.value.isStormCellsEnabled), onClick = onFirstClick) }
            item { ComposeSupport.ActionButton(text = stringResource(R.string.PREF_MAP_DATA_NHC_TROPICAL_CYCLONES_TITLE), secondaryText = onOff(settings.value.isTropicalCyclonesEnabled), onClick = onSecondClick) }
            item { ComposeSupport.ActionButton(text = stringResource(R.string.PREF_MAP_DATA_FIRES_TITLE), secondaryText = onOff(settings.value.isFiresEnabled), onClick = onThirdClick) }
            // The row shows the stored widget preset without checking whether the widget is
            // enabled, unlike ZoomPreference, which shows "none" when the widget is off.
            item {
                ComposeSupport.ActionButton(
                    text = widgetPreset.label,
                    secondaryText = ComposeSupport.findValueInDirectory(widgetPreset, settings.value.weatherWidgetPreset),
                    onClick = onFourthClick
                )
            }
        }
    }

    /**
     * Picks the "on" or "off" resource string. Being composable, it follows the current locale's
     * resources.
     */
    @Composable
    private fun onOff(enabled: Boolean): String =
        stringResource(if (enabled) R.string.map_layer_on else R.string.map_layer_off)

    @Composable
    fun MapPresetPreference(
        repository: SettingsWriter,
        settings: State<WeatherMapPreferences>,
        billing: SubscriptionManager,
        onChanged: () -> Unit,
    ) {
        // The map preset picker reads radarProviderPref, the same list that the preset row in
        // MainPreferencesScreen uses, and stores the chosen option parsed as an Int.
        val data = radarProviderPref.value as PremiumListPreferenceData
        val selected = settings.value.mapPreset.toString()
        // A preset sets the layers itself, so it is not marked custom first.
        PremiumOptions(data, selected, settings, billing, onChanged, 4) { value -> repository.setMapPreset(value.toInt()) }
    }

    @Composable
    fun MapTypePreference(
        repository: SettingsWriter,
        settings: State<WeatherMapPreferences>,
        billing: SubscriptionManager,
        onChanged: () -> Unit,
    ) {
        // The map provider is stored as the raw option string, so no conversion is needed in
        // either direction. The close action uses variant 3.
        val data = mapTypePref.value as PremiumListPreferenceData
        PremiumOptions(data, settings.value.mapProvider, settings, billing, onChanged, 3) { value ->
            presetCustom(repository)
            repository.setMapProvider(value)
        }
    }

    /** The weather widget's preset; "none" turns the widget off. */
    @Composable
    fun ZoomPreference(
        repository: SettingsWriter,
        settings: State<WeatherMapPreferences>,
        billing: SubscriptionManager,
        onChanged: () -> Unit,
    ) {
        // Uses the same zoomPref list that the widget row in CategoryScreen shows.
        val data = zoomPref.value as PremiumListPreferenceData
        // A disabled widget always shows as "none", whatever preset is still stored.
        val selected = if (settings.value.isMapWeatherWidgetEnabled) settings.value.weatherWidgetPreset else "none"
        PremiumOptions(data, selected, settings, billing, onChanged, 1) { value ->
            presetCustom(repository)
            // The enable flag is written before the preset. Choosing "none" stores enabled = false
            // and also stores "none" as the preset, while any other value turns the widget on with
            // that preset.
            repository.setMapWeatherWidgetEnabled(value != "none")
            repository.setWeatherWidgetPreset(value)
        }
    }

    /**
     * The home list. The map's own settings show its preset, layers, radar layer, sensitivity,
     * opacities and map type; the watch face's show the radar range kept in the application
     * settings instead of the layer rows.
     */
    @Composable
    fun MainPreferencesScreen(
        repository: SettingsWriter,
        appSettings: State<ApplicationPreferences>,
        settings: State<WeatherMapPreferences>,
        watchFace: Boolean,
        onLayersClick: () -> Unit,
        onRadarLayerClick: () -> Unit,
        onRadarSensitivityClick: () -> Unit,
        onRadarLayerOpacityClick: () -> Unit,
        onSatelliteLayerOpacityClick: () -> Unit,
        onMapTypeClick: () -> Unit,
        onRadarRangeClick: () -> Unit,
        onPreferencesClick: () -> Unit,
        onApplicationClick: () -> Unit,
        onLocationsClick: () -> Unit,
        onMapPresetsClick: () -> Unit,
        onVelroTroClick: () -> Unit,
    ) {
        // Reading settings.value here makes the function recompose when the map settings change,
        // and the item lambdas below use this snapshot. The range row reads appSettings inside its
        // own item.
        val state = settings.value
        PreferenceScaffold(stringResource(R.string.weather_map_settings_title)) {
            if (!watchFace) {
                // The preset row and the three rows after it exist only for the app map. The watch
                // face list starts at the sensitivity row.
                val presets = radarProviderPref.value as PremiumListPreferenceData
                item {
                    ComposeSupport.ActionButton(
                        text = presets.label,
                        // preset 9 marks a custom map configuration
                        secondaryText = ComposeSupport.findValueInDirectory(presets, state.mapPreset.toString()),
                        onClick = onMapPresetsClick
                    )
                }
                item { ComposeSupport.ActionButton(text = stringResource(R.string.pref_category_layers), onClick = onLayersClick) }
                val layers = mapPresetPref.value as PremiumListPreferenceData
                item {
                    ComposeSupport.ActionButton(
                        text = layers.label,
                        secondaryText = ComposeSupport.findValueInDirectory(layers, state.radarProvider + "__" + state.radarLayer),
                        onClick = onRadarLayerClick
                    )
                }
                // This row comes entirely from generated content and gets the shared settings
                // state, the activity, the writer and the fixed number 6.
                item {
                    WildfireItemContent(settings, this@WeatherMapPreferencesActivity, repository, 6)()
                }
            }
            // The sensitivity row is shown in both modes and reads the list that
            // RadarSensitivityPreference edits.
            val sensitivity = radarSensitivityPref.value as PremiumListPreferenceData
            item {
                ComposeSupport.ActionButton(
                    text = sensitivity.label,
                    secondaryText = ComposeSupport.findValueInDirectory(sensitivity, state.radarSensitivityMode.toString()),
                    onClick = onRadarSensitivityClick
                )
            }
            if (!watchFace) {
                val radarOpacity = radarLayerPref.value as ListPreferenceData
                item {
                    ComposeSupport.ActionButton(
                        text = radarOpacity.label,
                        secondaryText = ComposeSupport.findValueInDirectory(radarOpacity, state.radarOverlayOpacity.toString()),
                        onClick = onRadarLayerOpacityClick
                    )
                }
                val satelliteOpacity = satelliteOpacityPref.value as ListPreferenceData
                item {
                    ComposeSupport.ActionButton(
                        text = satelliteOpacity.label,
                        secondaryText = ComposeSupport.findValueInDirectory(satelliteOpacity, state.satelliteOverlayOpacity.toString()),
                        onClick = onSatelliteLayerOpacityClick
                    )
                }
            }
            // The map keeps its range with its zoom buttons; the face's is set here.
            if (watchFace) {
                // The range row reads the application settings' mapZoom, matching what
                // RadarHoursPreference writes in watch face mode. Its label comes from
                // radarSensitivityLabel, which uses the same bands as radarRangeKey.
                val range = radarOpacityPref.value as ListPreferenceData
                item {
                    ComposeSupport.ActionButton(
                        text = range.label,
                        secondaryText = radarSensitivityLabel(this@WeatherMapPreferencesActivity, appSettings.value.mapZoom),
                        onClick = onRadarRangeClick
                    )
                }
            }
            if (!watchFace) {
                val mapTypes = mapTypePref.value as PremiumListPreferenceData
                item {
                    ComposeSupport.ActionButton(
                        text = mapTypes.label,
                        secondaryText = ComposeSupport.findValueInDirectory(mapTypes, state.mapProvider),
                        onClick = onMapTypeClick
                    )
                }
                val roadWeather = weatherProviderPref.value as PremiumListPreferenceData
                item {
                    ComposeSupport.ActionButton(
                        text = roadWeather.label,
                        secondaryText = ComposeSupport.findValueInDirectory(roadWeather, state.velroTroColorMode),
                        onClick = onVelroTroClick
                    )
                }
            }
            item { ComposeSupport.ActionButton(text = stringResource(R.string.editor_location), onClick = onLocationsClick) }
            item { ComposeSupport.ActionButton(text = stringResource(R.string.settings_app_preferences), onClick = onPreferencesClick) }
            // Only the watch face list ends with a row that opens the application. The location
            // and app preference rows above it appear in both modes.
            if (watchFace) {
                item { ComposeSupport.ActionButton(text = stringResource(R.string.settings_open_app), onClick = onApplicationClick) }
            }
        }
    }

    /** The radar overlay's opacity. */
    @Composable
    fun RadarLayerPreference(
        repository: SettingsWriter,
        settings: State<WeatherMapPreferences>,
        onChanged: () -> Unit,
    ) {
        // radarLayerPref is the list that the radar opacity row in MainPreferencesScreen shows,
        // and the option keys are the opacity's decimal text.
        val data = radarLayerPref.value as ListPreferenceData
        val selected = settings.value.radarOverlayOpacity.toString()
        // Variant 1 tells this shared slider callback to handle the radar overlay rather than the
        // satellite one.
        ComposeSupport.ListPreference(data, selected, MapSliderCallback(this, repository, onChanged, 1))
    }

    /** A titled list with the time at the top and the scroll position at the side. */
    @Composable
    private fun PreferenceScaffold(title: String?, content: ScalingLazyListScope.() -> Unit) {
        // The same list state drives both the column and the position indicator, which is how the
        // indicator follows the scroll.
        val listState = rememberScalingLazyListState()
        Scaffold(
            timeText = { TimeText() },
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) }
        ) {
            ScalingLazyColumn(Modifier.fillMaxSize(), state = listState) {
                // A null title adds no header, so the list starts with the caller's first item.
                if (title != null) item { ComposeSupport.header(title) }
                content()
            }
        }
    }

    companion object {
        /**
         * Picks the writer by mode: the watch face gets mapWatchFacePreferencesRepository and the
         * app map gets mapAppPreferencesRepository. Both are lateinit, so this must run after
         * injection.
         */
        @JvmStatic
        fun settingsFor(
            activity: WeatherMapPreferencesActivity,
            watchFace: Boolean,
        ): SettingsWriter =
            if (watchFace) {
                activity.mapWatchFacePreferencesRepository
            } else {
                activity.mapAppPreferencesRepository
            }

        /**
         * Marks the current settings as a custom preset. Pickers call it before their own write,
         * so a later setMapPreset is the only thing that sets a named preset again.
         */
        @JvmStatic
        fun presetCustom(repository: SettingsWriter) {
            // A writer that is not a MapSettingsRepository is left unchanged, so this only takes
            // effect for a writer of that type.
            if (repository is MapSettingsRepository) {
                Log.d(MapSettingsRepository::class.java.name, "setMapPresetCustom()")
                // copy keeps every other field and sets mapPreset to 9, the value of a custom
                // preset. The whole settings object is then replaced.
                repository.settings = repository.settings.copy(
                    mapPreset = 9
                )
            }
        }

        /** The radar range option that [hours] falls in, or "" for none. */
        @JvmStatic
        fun radarRangeKey(hours: Int): String =
            if (hours in 5 until 8) {
                "6"
            } else if (hours in 8 until 11) {
                "8"
            } else if (hours in 11 until 16) {
                "12"
            } else {
                ""
            }

        /**
         * Maps a stored range to its display text using the same bands as radarRangeKey: 5 to 7, 8
         * to 10 and 11 to 15 each give their own string resource, and anything else gives "".
         */
        @JvmStatic
        fun radarSensitivityLabel(
            activity: WeatherMapPreferencesActivity,
            value: Int,
        ): String {
            // For example, a mapZoom of 12 falls in 11 until 16 and returns the third resource's
            // text, while 20 returns "" and leaves the row's secondary text empty.
            return when (value) {
                in 5 until 8 -> activity.getString(2131951790)
                in 8 until 11 -> activity.getString(2131951916)
                in 11 until 16 -> activity.getString(2131951995)
                else -> ""
            }
        }
    }
}
