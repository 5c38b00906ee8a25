package mobi.cylerix.instaweather.base.watchface.activity.placelist

import actions.CardClickAction
import android.content.Context
import android.location.Location
import android.os.Bundle
import androidx.compose.foundation.layout.c_2
import cardstyle.CardPalette
import com.google.android.gms.maps.model.LatLng
import componentapi.ComponentManagerProvider
import componentsupport.ComponentManager
import app.core.lists.WeatherComposablesKt
import composelambdas.ComposableLambdas
import coroutinesupport.CoroutineDispatchers
import coroutinesupport.CoroutineLauncher
import focus.FocusHandles
import focushandle.FocusHandle
import functions.SuspendBlock
import groupsupport.ComposerGroups
import java.util.Date
import keys.UnitKey
import lifecyclesupport.LifecycleScopes
import lifecyclesupport.ViewModelFactory
import listfactory.ListStates
import liststate.ListState
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData
import placelistcompose.ContextAvailableListener
import app.watchface.ui.PlaceListComposable
import app.watchface.ui.ScreenRouter
import placelistcompose.TropicalCardTitle
import app.cyclone.ui.PlaceListActionLambda
import app.cyclone.ui.PlaceListDefaults
import app.cyclone.ui.PlaceWeatherLoader
import placelistui.ScrollToItemEffect
import placelistui.TrackListRestartLambda
import placelistui.TropicalCycloneListLambdas
import placelistui.TropicalDistanceCard
import placelistui.TropicalWeatherDate
import platform.ContextLocals
import app.prefs.ApplicationPreferences
import rounding.Rounding
import runtime.Composer
import runtime.ComposerEmpty
import runtime.ComposerMarkers
import runtime.Effects
import scaffold.PlaceListScaffolds
import statehandle.StateHolder
import tropicalcompose.TropicalInfoContent
import uimodifier.ModifierCompanion
import uimodifier.UiModifier
import viewmodelsupport.ViewModelFactories
import weatherhelper.WeatherHelper

/**
 * Place list screen for tropical cyclones. It shows a list of cyclones or the track points of one
 * cyclone, each drawn as a card.
 */
class TropicalCyclonePlaceListActivity : PlaceListDefaults(), ComponentManagerProvider {
    @JvmField
    var stateHolder: StateHolder? = null

    /**
     * This field is volatile so that a manager published under the lock is visible to the unlocked
     * first check.
     */
    @Volatile
    @JvmField
    var componentManager: ComponentManager? = null

    @JvmField
    var weatherHelper: WeatherHelper? = null

    @JvmField
    val lock = Any()

    @JvmField
    var injected = false

    init {
        // The listener is registered at construction, so it is in place before the context becomes
        // available.
        addContextListener(ContextAvailableListener(this, 12))
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelFactory {
        return ViewModelFactories.activityFactory(this, super.getDefaultViewModelProviderFactory())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // This calls super.onCreate first, so the base setup runs even when the screen finishes
        // right away.
        initStateHolder(savedInstanceState)
        // Without an intent the screen closes and the loader is never launched.
        if (intent == null) {
            finish()
            return
        }
        CoroutineLauncher.launch(LifecycleScopes.scopeOf(this), CoroutineDispatchers.main, null, PlaceWeatherLoader(this, null), 2)
    }

    companion object {
        @JvmStatic
        fun getCategoryIconRes(activity: TropicalCyclonePlaceListActivity, category: String): Int {
            // Codes are matched exactly and are case-sensitive. Any other value, including an
            // empty string, falls back to the generic storm icon.
            return when (category) {
                "H1" -> R.drawable.ic_tropical_hurricane_h1
                "H2" -> R.drawable.ic_tropical_hurricane_h2
                "H3" -> R.drawable.ic_tropical_hurricane_h3
                "H4" -> R.drawable.ic_tropical_hurricane_h4
                "H5" -> R.drawable.ic_tropical_hurricane_h5
                "STY" -> R.drawable.ic_tropical_super_typhoon
                "TY" -> R.drawable.ic_tropical_typhoon
                "TS" -> R.drawable.ic_tropical_tropical_storm
                "TD" -> R.drawable.ic_tropical_tropical_depression
                else -> R.drawable.ic_tropical_storm
            }
        }
    }

    /**
     * This has five parameter slots in changed: appPrefs, userLocation, tropicalWeatherData,
     * selectedIndex and this. selectedIndex is compared as an Int.
     */
    fun drawTropicalTrackList(appPrefs: ApplicationPreferences, userLocation: Location?, tropicalWeatherData: ITropicalWeatherData, selectedIndex: Int, composer: Composer, changed: Int) {
        composer.startRestartGroup(1715937000)
        // Bits 1-2 clear means the caller left appPrefs undecided, so it is compared here. Bit 8
        // switches to an instance comparison.
        var dirty: Int = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.changed(appPrefs) else composer.changedInstance(appPrefs)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changedInstance(userLocation)) 32 else 16)
        }
        if ((changed and 384) == 0) {
            dirty = dirty or (if (composer.changedInstance(tropicalWeatherData)) 256 else 128)
        }
        if ((changed and 3072) == 0) {
            // selectedIndex occupies bits 10-12, where 2048 means changed and 1024 means
            // unchanged.
            dirty = dirty or (if (composer.changedInt(selectedIndex)) 2048 else 1024)
        }
        if ((changed and 24576) == 0) {
            dirty = dirty or (if (composer.changedInstance(this)) 16384 else 8192)
        }
        // 9363 adds the fifth slot's low bit, 8192, to the four-slot mask. A value of 9362
        // (2|16|128|1024|8192) means every input is unchanged and no recompose is forced.
        if ((dirty and 9363) == 9362 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val listState: ListState = ListStates.rememberListState(composer)
            val focusHandle: FocusHandle = FocusHandles.rememberFocusHandle(composer)
            PlaceListScaffolds.PlaceListScaffold(
                null, TropicalCycloneListLambdas.scaffoldSlot, ComposableLambdas.rememberLambda(126928387, ScreenRouter(listState, 23), composer), null,
                ComposableLambdas.rememberLambda(-214750527, ScreenRouter(listState, 24), composer),
                ComposableLambdas.rememberLambda(-385589984, PlaceListComposable(listState, focusHandle, tropicalWeatherData, this, appPrefs, userLocation, 3), composer),
                composer, 221616, 9
            )
            // The effect is keyed on the constant UnitKey.instance rather than on selectedIndex.
            val effectKey = UnitKey.instance
            composer.startReplaceableGroup(-471014885)
            // The scroll effect is rebuilt when the selected index or the list state changes.
            val invalid = ((dirty and 7168) == 2048) or composer.changed(listState)
            var rememberedEffect: Any? = composer.rememberedValue()
            // On the first composition the remembered slot holds the empty marker, so the effect
            // is created then even when nothing is invalid.
            if (invalid || rememberedEffect === ComposerMarkers.empty) {
                // This captures the current listState and selectedIndex, so it scrolls to the
                // index passed in this composition.
                rememberedEffect = ScrollToItemEffect(listState, selectedIndex, null)
                composer.updateRememberedValue(rememberedEffect)
            }
            val effect = rememberedEffect as SuspendBlock
            composer.endGroup(false)
            Effects.launchedEffect(composer, effect, effectKey)
        }
        val endRestartGroup = composer.endRestartGroup()
        if (endRestartGroup != null) {
            // This restart lambda also carries selectedIndex, because it is the only draw method
            // with a fifth argument.
            endRestartGroup.updateScope = TrackListRestartLambda(this, appPrefs, userLocation, tropicalWeatherData, selectedIndex, changed)
        }
    }

    /**
     * One track point card. It uses the four-slot changed layout, with weatherTrackData in the
     * third slot.
     */
    fun drawTropicalTrackItem(appPrefs: ApplicationPreferences, userLocation: Location?, weatherTrackData: ITropicalWeatherTrackData, composer: Composer, changed: Int) {
        composer.startRestartGroup(-702948878)
        var dirty: Int = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.changed(appPrefs) else composer.changedInstance(appPrefs)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changedInstance(userLocation)) 32 else 16)
        }
        if ((changed and 384) == 0) {
            dirty = dirty or (if (composer.changedInstance(weatherTrackData)) 256 else 128)
        }
        if ((changed and 3072) == 0) {
            dirty = dirty or (if (composer.changedInstance(this)) 2048 else 1024)
        }
        if ((dirty and 1171) == 1170 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val context = composer.consume(ContextLocals.localContext) as Context
            val isDistanceUnitsMetric = appPrefs.isDistanceUnitsMetric
            composer.startReplaceableGroup(-1361876934)
            var rememberedDate: Any? = composer.rememberedValue()
            val empty: ComposerEmpty = ComposerMarkers.empty
            // The date is built once from timeInMillis for this slot and reused on recompositions.
            if (rememberedDate === empty) {
                rememberedDate = Date(weatherTrackData.timeInMillis)
                composer.updateRememberedValue(rememberedDate)
            }
            val date = rememberedDate as Date
            // Closes the date group and opens the distance group.
            var rememberedDistance: Any? = ComposerGroups.switchReplaceableGroup(composer, false, -1361874044)
            // The distance is computed once for this slot. It is rounded, then truncated by toInt.
            if (rememberedDistance === empty) {
                val location: LatLng = weatherTrackData.location
                rememberedDistance = Rounding.roundDouble(PlaceListDefaults.distanceTo(userLocation, location))
                composer.updateRememberedValue(rememberedDistance)
            }
            val distanceDegrees = (rememberedDistance as Number).toInt()
            composer.endGroup(false)
            composer.startReplaceableGroup(-1361870076)
            var rememberedConverted: Any? = composer.rememberedValue()
            if (rememberedConverted === empty) {
                // This is derived from the remembered distance and the unit flag as read on the
                // first composition.
                rememberedConverted = PlaceListDefaults.convertDistance(distanceDegrees, isDistanceUnitsMetric)
                composer.updateRememberedValue(rememberedConverted)
            }
            val distanceMeters = (rememberedConverted as Number).toInt()
            composer.endGroup(false)
            val cardPalette: CardPalette = PlaceListDefaults.cardBackground(composer)
            val modifier: UiModifier = c_2.h(c_2.b(ModifierCompanion.instance, 1.0f), null, 3)
            WeatherComposablesKt.WeatherSurface(
                CardClickAction(15), ComposableLambdas.rememberLambda(513467407, TropicalDistanceCard(distanceMeters, isDistanceUnitsMetric, distanceDegrees, this, 1), composer), TropicalCycloneListLambdas.trackCardSlot,
                ComposableLambdas.rememberLambda(1013669965, TropicalWeatherDate(context, date, appPrefs.timeFormat, this, 1), composer), modifier, false,
                ComposableLambdas.rememberLambda(1763973802, TropicalCardTitle(this, 4, weatherTrackData), composer), cardPalette, 0L, 0L, 0L, 0L,
                ComposableLambdas.rememberLambda(1863266543, TropicalInfoContent(weatherTrackData, appPrefs.borderVisible, this, appPrefs.detailsVisible, 4), composer), composer, 1600950, 384, 3872
            )
        }
        val endRestartGroup = composer.endRestartGroup()
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = PlaceListActionLambda(this, appPrefs, userLocation, weatherTrackData, changed, 4)
        }
    }

    /**
     * One cyclone card. It follows the same steps as drawTropicalTrackItem, but passes mode 3 and
     * restart id 5 instead of 4.
     */
    fun drawTropicalWeatherItem(appPrefs: ApplicationPreferences, userLocation: Location?, tropicalWeatherData: ITropicalWeatherData, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1762212152)
        var dirty: Int = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.changed(appPrefs) else composer.changedInstance(appPrefs)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changedInstance(userLocation)) 32 else 16)
        }
        if ((changed and 384) == 0) {
            dirty = dirty or (if (composer.changedInstance(tropicalWeatherData)) 256 else 128)
        }
        if ((changed and 3072) == 0) {
            dirty = dirty or (if (composer.changedInstance(this)) 2048 else 1024)
        }
        if ((dirty and 1171) == 1170 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val context = composer.consume(ContextLocals.localContext) as Context
            val isDistanceUnitsMetric = appPrefs.isDistanceUnitsMetric
            composer.startReplaceableGroup(1820679801)
            var rememberedDate: Any? = composer.rememberedValue()
            val empty: ComposerEmpty = ComposerMarkers.empty
            // The date is built once from timeInMillis for this slot and reused on recompositions.
            if (rememberedDate === empty) {
                rememberedDate = Date(tropicalWeatherData.timeInMillis)
                composer.updateRememberedValue(rememberedDate)
            }
            val date = rememberedDate as Date
            // Closes the date group and opens the distance group.
            var rememberedDistance: Any? = ComposerGroups.switchReplaceableGroup(composer, false, 1820682691)
            // The distance is computed once for this slot. It is rounded, then truncated by toInt.
            if (rememberedDistance === empty) {
                val location: LatLng = tropicalWeatherData.location
                rememberedDistance = Rounding.roundDouble(PlaceListDefaults.distanceTo(userLocation, location))
                composer.updateRememberedValue(rememberedDistance)
            }
            val distanceDegrees = (rememberedDistance as Number).toInt()
            composer.endGroup(false)
            composer.startReplaceableGroup(1820686659)
            var rememberedConverted: Any? = composer.rememberedValue()
            if (rememberedConverted === empty) {
                // This is derived from the remembered distance and the unit flag as read on the
                // first composition.
                rememberedConverted = PlaceListDefaults.convertDistance(distanceDegrees, isDistanceUnitsMetric)
                composer.updateRememberedValue(rememberedConverted)
            }
            val distanceMeters = (rememberedConverted as Number).toInt()
            composer.endGroup(false)
            val cardPalette: CardPalette = PlaceListDefaults.cardBackground(composer)
            val modifier: UiModifier = c_2.h(c_2.b(ModifierCompanion.instance, 1.0f), null, 3)
            WeatherComposablesKt.WeatherSurface(
                CardClickAction(15), ComposableLambdas.rememberLambda(-2116329179, TropicalDistanceCard(distanceMeters, isDistanceUnitsMetric, distanceDegrees, this, 0), composer), TropicalCycloneListLambdas.weatherCardSlot,
                ComposableLambdas.rememberLambda(-1135578397, TropicalWeatherDate(context, date, appPrefs.timeFormat, this, 0), composer), modifier, false,
                ComposableLambdas.rememberLambda(-1811935872, TropicalCardTitle(this, 3, tropicalWeatherData), composer), cardPalette, 0L, 0L, 0L, 0L,
                ComposableLambdas.rememberLambda(939542021, TropicalInfoContent(tropicalWeatherData, appPrefs.borderVisible, this, appPrefs.detailsVisible, 3), composer), composer, 1600950, 384, 3872
            )
        }
        val endRestartGroup = composer.endRestartGroup()
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = PlaceListActionLambda(this, appPrefs, userLocation, tropicalWeatherData, changed, 5)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        val holder = stateHolder
        if (holder != null) {
            // This releases the view-model creation extras held for this activity.
            holder.extras = null
        }
    }

    fun initStateHolder(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The holder is used only when the application provides components. Otherwise stateHolder
        // stays null.
        if (application is ComponentManagerProvider) {
            val holder = getComponentManager().getSavedStateHolder()
            stateHolder = holder
            // Extras are assigned only while the holder is invalid.
            if (holder.isInvalid()) {
                holder.extras = defaultViewModelCreationExtras
            }
        }
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    // Lazily creates the component manager; double-checked under the lock.
    fun getComponentManager(): ComponentManager {
        // The first check skips the lock once the manager exists. The second, under the lock,
        // stops a duplicate from being created.
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        // This is non-null here because the block above assigns it when it was missing.
        return componentManager!!
    }
}
