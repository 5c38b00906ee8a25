package mobi.cylerix.instaweather.base.watchface.activity.placelist

import actions.CardClickAction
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
import java.util.ArrayList
import lifecyclesupport.LifecycleScopes
import lifecyclesupport.ViewModelFactory
import listfactory.ListStates
import liststate.ListState
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import placelistcompose.ContextAvailableListener
import app.watchface.ui.PlaceListComposable
import app.watchface.ui.ScreenRouter
import app.watchface.ui.StormCellInfoContent
import app.cyclone.ui.FireDistanceCard
import app.cyclone.ui.PlaceListActionLambda
import app.cyclone.ui.PlaceListDefaults
import app.cyclone.ui.StormCellCard
import placelistui.StormCellListLambdas
import app.cyclone.ui.StormCellListLoader
import app.prefs.ApplicationPreferences
import rounding.Rounding
import runtime.Composer
import runtime.ComposerEmpty
import runtime.ComposerMarkers
import scaffold.PlaceListScaffolds
import statehandle.StateHolder
import uimodifier.ModifierCompanion
import uimodifier.UiModifier
import viewmodelsupport.ViewModelFactories
import weatherhelper.WeatherHelper

/**
 * Place list screen for storm cells. drawStormCellList lays out the list, and drawStormCellItem
 * renders one card for each IStormCellData.
 */
class StormCellPlaceListActivity : PlaceListDefaults(), ComponentManagerProvider {
    @JvmField
    var stateHolder: StateHolder? = null

    /**
     * This field is volatile so that a manager published under the lock is visible to the unlocked
     * first check in getComponentManager.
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
        // The listener is registered at construction, so it is in place before the activity's
        // context becomes available.
        addContextListener(ContextAvailableListener(this, 11))
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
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
        CoroutineLauncher.launch(LifecycleScopes.scopeOf(this), CoroutineDispatchers.main, null, StormCellListLoader(this, null), 2)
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

    /**
     * changed holds three bits per parameter, in the order appPrefs, userLocation, stormCellList,
     * this. In each slot, 4 means changed and 2 means unchanged.
     */
    fun drawStormCellList(appPrefs: ApplicationPreferences, userLocation: Location?, stormCellList: ArrayList<IStormCellData>, composer: Composer, changed: Int) {
        composer.startRestartGroup(-2104852232)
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
            dirty = dirty or (if (composer.changedInstance(stormCellList)) 256 else 128)
        }
        if ((changed and 3072) == 0) {
            dirty = dirty or (if (composer.changedInstance(this)) 2048 else 1024)
        }
        // The body is skipped only when all four slots read unchanged, the force bit is clear and
        // the composer allows skipping. For example, 2|16|128|1024 = 1170.
        if ((dirty and 1171) == 1170 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val listState: ListState = ListStates.rememberListState(composer)
            val focusHandle: FocusHandle = FocusHandles.rememberFocusHandle(composer)
            PlaceListScaffolds.PlaceListScaffold(
                null, StormCellListLambdas.scaffoldSlot, ComposableLambdas.rememberLambda(1579111443, ScreenRouter(listState, 21), composer), null,
                ComposableLambdas.rememberLambda(1309946065, ScreenRouter(listState, 22), composer),
                ComposableLambdas.rememberLambda(1175363376, PlaceListComposable(listState, focusHandle, stormCellList, this, appPrefs, userLocation, 2), composer),
                composer, 221616, 9
            )
        }
        val endRestartGroup = composer.endRestartGroup()
        if (endRestartGroup != null) {
            // The restart lambda reruns this item with the same arguments and changed flags.
            endRestartGroup.updateScope = PlaceListActionLambda(this, appPrefs, userLocation, stormCellList, changed, 2)
        }
    }

    /**
     * One storm cell card. It uses the same changed layout as the list, with cellData in the third
     * slot.
     */
    fun drawStormCellItem(appPrefs: ApplicationPreferences, userLocation: Location?, cellData: IStormCellData, composer: Composer, changed: Int) {
        composer.startRestartGroup(550661112)
        var dirty: Int = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.changed(appPrefs) else composer.changedInstance(appPrefs)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changedInstance(userLocation)) 32 else 16)
        }
        if ((changed and 384) == 0) {
            dirty = dirty or (if (composer.changedInstance(cellData)) 256 else 128)
        }
        if ((changed and 3072) == 0) {
            dirty = dirty or (if (composer.changedInstance(this)) 2048 else 1024)
        }
        if ((dirty and 1171) == 1170 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val isDistanceUnitsMetric = appPrefs.isDistanceUnitsMetric
            composer.startReplaceableGroup(-314980800)
            var rememberedDistance: Any? = composer.rememberedValue()
            val empty: ComposerEmpty = ComposerMarkers.empty
            // This is computed once for this slot and reused on recompositions. The distance is
            // rounded, then truncated by toInt.
            if (rememberedDistance === empty) {
                val location: LatLng = cellData.location
                rememberedDistance = Rounding.roundDouble(PlaceListDefaults.distanceTo(userLocation, location))
                composer.updateRememberedValue(rememberedDistance)
            }
            val distanceDegrees = (rememberedDistance as Number).toInt()
            composer.endGroup(false)
            composer.startReplaceableGroup(-314976832)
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
                CardClickAction(14), ComposableLambdas.rememberLambda(915208187, FireDistanceCard(distanceMeters, isDistanceUnitsMetric, distanceDegrees, this, 1), composer), StormCellListLambdas.cardSlot,
                ComposableLambdas.rememberLambda(913373821, StormCellCard(cellData, this), composer), modifier, false,
                ComposableLambdas.rememberLambda(-1236861376, StormCellCard(this, cellData), composer), cardPalette, 0L, 0L, 0L, 0L,
                ComposableLambdas.rememberLambda(518666011, StormCellInfoContent(cellData, appPrefs.borderVisible, this, isDistanceUnitsMetric), composer), composer, 1600950, 384, 3872
            )
        }
        val endRestartGroup = composer.endRestartGroup()
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = PlaceListActionLambda(this, appPrefs, userLocation, cellData, changed, 3)
        }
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
