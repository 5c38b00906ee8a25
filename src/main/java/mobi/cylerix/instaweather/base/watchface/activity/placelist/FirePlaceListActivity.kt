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
import java.util.ArrayList
import lifecyclesupport.LifecycleScopes
import lifecyclesupport.ViewModelFactory
import listfactory.ListStates
import liststate.ListState
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import placelistcompose.ContextAvailableListener
import app.watchface.ui.PlaceListComposable
import app.watchface.ui.ScreenRouter
import app.cyclone.ui.FireDetailsCard
import app.cyclone.ui.FireDistanceCard
import placelistui.FireListLambdas
import app.cyclone.ui.FireLocationCard
import app.cyclone.ui.FirePlaceListLoader
import app.cyclone.ui.PlaceListActionLambda
import app.cyclone.ui.PlaceListDefaults
import platform.ContextLocals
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
 * Place list screen for fire entries. drawFireList lays out the whole list, and drawFireItem
 * renders one card for each IFireData.
 */
class FirePlaceListActivity : PlaceListDefaults(), ComponentManagerProvider {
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
        addContextListener(ContextAvailableListener(this, 10))
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelFactory {
        return ViewModelFactories.activityFactory(this, super.getDefaultViewModelProviderFactory())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // This calls super.onCreate first, so the base setup runs even when the screen is about to
        // finish.
        initStateHolder(savedInstanceState)
        // Without an intent the screen closes at once and the loader is never launched.
        if (intent == null) {
            finish()
            return
        }
        // The loader runs on the main dispatcher inside this activity's lifecycle scope.
        CoroutineLauncher.launch(LifecycleScopes.scopeOf(this), CoroutineDispatchers.main, null, FirePlaceListLoader(this, null), 2)
    }

    public override fun onDestroy() {
        super.onDestroy()
        val holder = stateHolder
        if (holder != null) {
            // This drops the view-model creation extras so the holder no longer keeps them once
            // this activity is destroyed.
            holder.extras = null
        }
    }

    fun initStateHolder(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The holder is used only when the application provides components. Otherwise stateHolder
        // stays null and onDestroy skips it.
        if (application is ComponentManagerProvider) {
            val holder = getComponentManager().getSavedStateHolder()
            stateHolder = holder
            // Extras are filled in only while the holder is invalid. A valid holder keeps the
            // extras it already has.
            if (holder.isInvalid()) {
                holder.extras = defaultViewModelCreationExtras
            }
        }
    }

    /**
     * Composable list body. changed holds three bits per parameter, in the order appPrefs,
     * userLocation, fireList, this.
     */
    fun drawFireList(appPrefs: ApplicationPreferences, userLocation: Location?, fireList: ArrayList<IFireData>, composer: Composer, changed: Int) {
        composer.startRestartGroup(1633700477)
        // When the caller has not already settled appPrefs (bits 1-2 clear), it is compared here.
        // Bit 8 selects an instance comparison. The result is 4 for changed and 2 for unchanged.
        var dirty: Int = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.changed(appPrefs) else composer.changedInstance(appPrefs)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changedInstance(userLocation)) 32 else 16)
        }
        if ((changed and 384) == 0) {
            dirty = dirty or (if (composer.changedInstance(fireList)) 256 else 128)
        }
        if ((changed and 3072) == 0) {
            dirty = dirty or (if (composer.changedInstance(this)) 2048 else 1024)
        }
        // 1171 masks the force bit plus the "unchanged" bit of each of the four slots. A value of
        // 1170 (2|16|128|1024) means all four are unchanged and no recompose is forced.
        if ((dirty and 1171) == 1170 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val listState: ListState = ListStates.rememberListState(composer)
            val focusHandle: FocusHandle = FocusHandles.rememberFocusHandle(composer)
            PlaceListScaffolds.PlaceListScaffold(
                null, FireListLambdas.scaffoldSlot, ComposableLambdas.rememberLambda(-1353644862, ScreenRouter(listState, 19), composer), null,
                ComposableLambdas.rememberLambda(1216480196, ScreenRouter(listState, 20), composer),
                ComposableLambdas.rememberLambda(-1793424571, PlaceListComposable(listState, focusHandle, fireList, this, appPrefs, userLocation, 1), composer),
                composer, 221616, 9
            )
        }
        val endRestartGroup = composer.endRestartGroup()
        if (endRestartGroup != null) {
            // On a restart this lambda redraws with the same arguments and the original changed
            // flags.
            endRestartGroup.updateScope = PlaceListActionLambda(this, appPrefs, userLocation, fireList, changed, 0)
        }
    }

    /**
     * One fire card. It uses the same changed layout as drawFireList, with fireData in the third
     * slot.
     */
    fun drawFireItem(appPrefs: ApplicationPreferences, userLocation: Location?, fireData: IFireData, composer: Composer, changed: Int) {
        composer.startRestartGroup(1371823812)
        var dirty: Int = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.changed(appPrefs) else composer.changedInstance(appPrefs)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changedInstance(userLocation)) 32 else 16)
        }
        if ((changed and 384) == 0) {
            dirty = dirty or (if (composer.changedInstance(fireData)) 256 else 128)
        }
        if ((changed and 3072) == 0) {
            dirty = dirty or (if (composer.changedInstance(this)) 2048 else 1024)
        }
        if ((dirty and 1171) == 1170 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val context = composer.consume(ContextLocals.localContext) as Context
            val isDistanceUnitsMetric = appPrefs.isDistanceUnitsMetric
            composer.startReplaceableGroup(-785155296)
            var rememberedDistance: Any? = composer.rememberedValue()
            val empty: ComposerEmpty = ComposerMarkers.empty
            // This is computed on the first composition of this slot and reused on later
            // recompositions. The value is rounded before toInt.
            if (rememberedDistance === empty) {
                val location: LatLng = fireData.location
                rememberedDistance = Rounding.roundDouble(PlaceListDefaults.distanceTo(userLocation, location))
                composer.updateRememberedValue(rememberedDistance)
            }
            val distanceDegrees = (rememberedDistance as Number).toInt()
            composer.endGroup(false)
            composer.startReplaceableGroup(-785151328)
            var rememberedConverted: Any? = composer.rememberedValue()
            if (rememberedConverted === empty) {
                // This is derived from the remembered distance and the unit flag as read on the
                // first composition.
                rememberedConverted = PlaceListDefaults.convertDistance(distanceDegrees, isDistanceUnitsMetric)
                composer.updateRememberedValue(rememberedConverted)
            }
            val distanceMeters = (rememberedConverted as Number).toInt()
            composer.endGroup(false)
            val areaAcres = Rounding.roundFloat(fireData.fireAreaInAcres)
            val durationDays: Long = fireData.fireDurationInDays
            val percentContained = Rounding.roundFloat(fireData.percentContained)
            composer.startReplaceableGroup(-785140318)
            var rememberedDuration: Any? = composer.rememberedValue()
            if (rememberedDuration === empty) {
                // toInt keeps the low 32 bits of the day count, and the plural form is chosen from
                // that Int.
                rememberedDuration = context.resources.getQuantityString(R.plurals.placeListFire_day, durationDays.toInt())
                composer.updateRememberedValue(rememberedDuration)
            }
            val durationText = rememberedDuration as String
            composer.endGroup(false)
            val cardPalette: CardPalette = PlaceListDefaults.cardBackground(composer)
            val modifier: UiModifier = c_2.h(c_2.b(ModifierCompanion.instance, 1.0f), null, 3)
            WeatherComposablesKt.WeatherSurface(
                CardClickAction(13), ComposableLambdas.rememberLambda(-493041081, FireDistanceCard(distanceMeters, isDistanceUnitsMetric, distanceDegrees, this, 0), composer), FireListLambdas.cardSlot,
                ComposableLambdas.rememberLambda(1520804297, FireLocationCard(fireData, this), composer), modifier, false,
                ComposableLambdas.rememberLambda(246605068, FireLocationCard(this, fireData), composer), cardPalette, 0L, 0L, 0L, 0L,
                ComposableLambdas.rememberLambda(1199102311, FireDetailsCard(areaAcres, this, durationDays, durationText, percentContained, fireData), composer), composer, 1600950, 384, 3872
            )
        }
        val endRestartGroup = composer.endRestartGroup()
        if (endRestartGroup != null) {
            endRestartGroup.updateScope = PlaceListActionLambda(this, appPrefs, userLocation, fireData, changed, 1)
        }
    }

    // Lazily creates the component manager; double-checked under the lock.
    fun getComponentManager(): ComponentManager {
        // The unlocked check avoids the lock once the manager exists. The second check, under the
        // lock, stops two threads from each creating one.
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        // This is never null here, because the branch above assigns it under the lock whenever it
        // was missing.
        return componentManager!!
    }
}
