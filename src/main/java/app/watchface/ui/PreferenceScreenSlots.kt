/*
 * Supplies the composable content for several watch screens and list slots through one invoke
 * entry point, choosing the content by caseIndex. The branches fall into three groups. Navigation
 * destinations receive a NavBackStackEntry and render a full screen. Card slots receive an
 * AppCardScope and draw a storm-category icon. List item slots receive a LazyItemScope and draw an
 * action button. The remembered handlers and states follow a fixed pattern: open a replaceable
 * group, compare the keys with composer.changed, read rememberedValue, rebuild when a key changed
 * or the slot is Composer.Empty, then store the result and close the group. The slots are read by
 * position, so the order of these calls must stay the same on every composition.
 */
package app.watchface.ui

import android.app.Activity
import android.content.Context
import android.os.BaseBundle
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.billing.BillingViewModel
import app.compose.scope.NavBackStackEntry
import app.compose.scope.NavController
import app.cyclone.ui.PlaceListDefaults
import app.fires.ComposeSupport
import app.graphics.vector.ColorProducer
import app.graphics.vector.Close
import app.graphics.vector.ImageVector
import app.graphics.vector.ImageVectorBuilder
import app.graphics.vector.LineTo
import app.graphics.vector.MoveTo
import app.preferences.sources.PreferenceDefaults
import app.settings.MultiTypeContainer
import app.settings.MultiTypeHolder
import app.settings.MultiTypeWrapper
import app.tasks.CompositionLocals
import app.ui.RadarUiUtils
import app.weather.ui.FeatureScreens
import app.weather.ui.NoopCoroutineAlpha
import app.weather.ui.NoopCoroutineDelta
import app.weather.ui.NoopCoroutineSierra
import app.wear.complication.WearComposeUtils
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData

/**
 * The roles of owner and payload depend on caseIndex. For example, owner is a PreferencesActivity
 * in case 0 and a TropicalCyclonePlaceListActivity in cases 3 and 4. A caseIndex paired with the
 * wrong owner or payload type fails with a ClassCastException at the first cast.
 */
class PreferenceScreenSlots(
    private val owner: Any,
    private val caseIndex: Int,
    private val payload: Any,
) : ItemContentFunction {
    /**
     * Every branch returns Unit. The changed argument is read only by the card and list item
     * branches, which use it to decide whether to skip.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any {
        // This is the bare Modifier companion. It is used only as the base for the icon size in
        // cases 3 and 4.
        val modifier = Modifier
        return when (caseIndex) {
            0 -> {
                val entry = scope as NavBackStackEntry
                val composer = composer as Composer
                // This effect is started with the key Unit before any group is opened.
                ComposeUtils.launchedEffect(composer, NoOpCoroutine(2, null), Unit)
                val activity = owner as PreferencesActivity
                val viewModel = activity.getViewModel()
                // The group wraps the remembered navigation callback so that its slot stays
                // separate from the slots that PreferencesScreen uses after endReplaceableGroup.
                composer.startReplaceableGroup(-401465122)
                val navController = payload as NavController
                val navControllerChanged = composer.changed(navController)
                var onNavigate = composer.rememberedValue()
                // The callback is rebuilt only when the NavController differs from the last
                // composition or nothing has been stored yet. Otherwise the same callback instance
                // is passed to PreferencesScreen again.
                if (navControllerChanged || onNavigate == Composer.Empty) {
                    onNavigate = ChartOptionSetter(navController, 6)
                    composer.updateRememberedValue(onNavigate)
                }
                val callback = onNavigate as ActionCallback
                composer.endReplaceableGroup()
                activity.PreferencesScreen(viewModel, callback, composer, 8)
                Unit
            }
            1 -> {
                val entry = scope as NavBackStackEntry
                val composer = composer as Composer
                // This first slot is read outside any group and has no key. The coroutine scope is
                // therefore created once for this position and kept across recompositions.
                var rememberedHolder = composer.rememberedValue()
                if (rememberedHolder == Composer.Empty) {
                    val holder = ScopeHolder(ComposeUtils.createCoroutineScope(composer))
                    composer.updateRememberedValue(holder)
                    rememberedHolder = holder
                }
                // The local scope hides the scope parameter. From here on, scope refers to the
                // remembered coroutine scope, and that scope is one of the keys of the setup
                // effect below.
                val scope = (rememberedHolder as ScopeHolder).coroutineScope as ScopeContext
                composer.startReplaceableGroup(1072702718)
                var rememberedState = composer.rememberedValue()
                if (rememberedState == Composer.Empty) {
                    // The selection starts at -1, which maps to an empty range text below. In this
                    // method only the setup coroutine receives selectionState, so any other value
                    // comes from there.
                    rememberedState = ComposeUtils.createMutableState(-1, ComposerEmpty.mutationPolicy)
                    composer.updateRememberedValue(rememberedState)
                }
                val selectionState = rememberedState as MutableState<Int>
                composer.endReplaceableGroup()
                val weatherApi = PreferenceDefaults.aerisWeatherApi
                val activity = owner as RadarComplicationProviderConfigActivity
                val radarRange = PreferenceDefaults.radarRangePreference(activity.applicationContext)
                val selectedValue = (selectionState.value as Number).toInt()
                // The selection is mapped to a range label through half-open bands. For example, 5
                // to 7 give "6", 9 gives "8", 11 to 15 give "12", and -1, 0 to 4, or 16 and above
                // give "".
                val rangeText = if (5 <= selectedValue && selectedValue < 8) {
                    "6"
                } else {
                    if (8 <= selectedValue && selectedValue < 11) {
                        "8"
                    } else {
                        if (11 <= selectedValue && selectedValue < 16) "12" else ""
                    }
                }
                composer.startReplaceableGroup(1072713376)
                val activityChanged = composer.changed(activity)
                val navController = payload as NavController
                // A plain or is used, not a short-circuiting ||, so changed is called for both
                // keys. Every call consumes a slot, and skipping one would shift the slots that
                // follow.
                val selectKeysChanged = activityChanged or composer.changed(navController)
                var rememberedSelect = composer.rememberedValue()
                if (selectKeysChanged || rememberedSelect == Composer.Empty) {
                    rememberedSelect = SelectHandler(activity, 1, navController)
                    composer.updateRememberedValue(rememberedSelect)
                }
                val onSelect = rememberedSelect as Function2<*, *, *>
                composer.endReplaceableGroup()
                // Both the radar range preference and the computed label are read again on each
                // recomposition, so a new selection value shows up in the provider list as soon as
                // the state changes.
                ComposeSupport.ProviderList(radarRange, rangeText, onSelect, composer, 8)
                composer.startReplaceableGroup(1072729621)
                // The setup coroutine is rebuilt when either the coroutine scope or the activity
                // changes. It holds selectionState, so it can update the same state the label is
                // computed from.
                val setupKeysChanged = composer.changed(scope) or composer.changed(activity)
                var rememberedSetup = composer.rememberedValue()
                if (setupKeysChanged || rememberedSetup == Composer.Empty) {
                    rememberedSetup = RadarComplicationSetupCoroutine(scope, activity, selectionState, null)
                    composer.updateRememberedValue(rememberedSetup)
                }
                val setupEffect = rememberedSetup as Function2<*, *, *>
                composer.endReplaceableGroup()
                // The remembered setup is launched with the key Unit, after the provider list has
                // been composed.
                ComposeUtils.launchedEffect(composer, setupEffect, Unit)
                Unit
            }
            2 -> {
                val entry = scope as NavBackStackEntry
                val composer = composer as Composer
                composer.startReplaceableGroup(298342737)
                val navController = payload as NavController
                val navControllerChanged = composer.changed(navController)
                var rememberedHandler = composer.rememberedValue()
                if (navControllerChanged || rememberedHandler == Composer.Empty) {
                    rememberedHandler = ChartOptionHandler(navController, 8)
                    composer.updateRememberedValue(rememberedHandler)
                }
                val callback = rememberedHandler as ActionCallback
                composer.endReplaceableGroup()
                (owner as WeatherComplicationProviderConfigActivity).ConfigScreen(callback, composer, 0)
                Unit
            }
            3 -> {
                val appCardScope = scope as AppCardScope
                val composer = composer as Composer
                // When the changed mask, ANDed with 0x11, equals 16 and the composer allows
                // skipping, the group's previous output is kept. For example, a mask of 0x10 can
                // skip, while 0x11 or 0x00 always redraws.
                if (((changed as Number).toInt() and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val activity = owner as TropicalCyclonePlaceListActivity
                    // The icon's width and height both come from the card padding value.
                    val iconModifier = modifier.size(PlaceListDefaults.cardPadding(composer))
                    // The payload is read as ITropicalWeatherData, and its storm category picks
                    // the icon resource.
                    val stormCategory = (payload as ITropicalWeatherData).getStormCategory()
                    WearComposeUtils.DrawTextWithModifier(
                        PainterResources.loadPainter(
                            TropicalCyclonePlaceListActivity.getCategoryIconRes(activity, stormCategory),
                            composer,
                            0,
                        ),
                        null,
                        iconModifier,
                        null,
                        null,
                        0.0f,
                        null,
                        composer,
                        48,
                        120,
                    )
                }
                Unit
            }
            4 -> {
                val appCardScope = scope as AppCardScope
                val composer = composer as Composer
                if (((changed as Number).toInt() and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val activity = owner as TropicalCyclonePlaceListActivity
                    val iconModifier = modifier.size(PlaceListDefaults.cardPadding(composer))
                    // This is the same drawing as case 3, except that the category comes from
                    // ITropicalWeatherTrackData, so this branch expects a track payload.
                    val stormCategory = (payload as ITropicalWeatherTrackData).getStormCategory()
                    WearComposeUtils.DrawTextWithModifier(
                        PainterResources.loadPainter(
                            TropicalCyclonePlaceListActivity.getCategoryIconRes(activity, stormCategory),
                            composer,
                            0,
                        ),
                        null,
                        iconModifier,
                        null,
                        null,
                        0.0f,
                        null,
                        composer,
                        48,
                        120,
                    )
                }
                Unit
            }
            5 -> {
                val item = scope as LazyItemScope
                val composer = composer as Composer
                // This uses the same skip rule as the card slots: a masked value of 16 combined
                // with a skipping composer leaves the button untouched.
                if (((changed as Number).toInt() and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(478918286)
                    val dataProvider = owner as DataProvider
                    val providerChanged = composer.changed(dataProvider)
                    val onDeleteAll = payload as ActionCallback
                    // The provider is compared by value with changed, while the callback is
                    // compared with changedInstance. A new callback instance therefore rebuilds
                    // the handler even if it would compare equal.
                    val keysChanged = providerChanged or composer.changedInstance(onDeleteAll)
                    var rememberedHandler = composer.rememberedValue()
                    if (keysChanged || rememberedHandler == Composer.Empty) {
                        rememberedHandler = ScreenActionHandler(dataProvider, 7, onDeleteAll)
                        composer.updateRememberedValue(rememberedHandler)
                    }
                    val onClick = rememberedHandler as ActionCallback
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null,
                        "Delete All",
                        null,
                        false,
                        null,
                        null,
                        null,
                        onClick,
                        0,
                        false,
                        0.0f,
                        composer,
                        48,
                        0,
                        1917,
                    )
                }
                Unit
            }
            6 -> {
                val entry = scope as NavBackStackEntry
                val composer = composer as Composer
                ComposeUtils.launchedEffect(composer, NoopCoroutineSierra(2, null), Unit)
                // The Activity is found from the current LocalContext instead of being taken from
                // owner, because in this branch owner is the ForecastState.
                val activity: Activity = Statistics.findActivity(composer.consume(CompositionLocals.localContext) as Context)
                // The payload must be a MultiTypeHolder whose target is the preferences state.
                // Cases 8 and the default expect a MultiTypeWrapper and a MultiTypeContainer
                // instead.
                val state = ((payload as MultiTypeHolder).target as PreferencesState) as MutableState<*>
                FeatureScreens.WeatherScreen(activity, owner as ForecastState, null, state, composer, 0)
                Unit
            }
            7 -> {
                val item = scope as LazyItemScope
                val composer = composer as Composer
                if (((changed as Number).toInt() and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val label = RadarUiUtils.getStringResource(2131952079, composer)
                    val secondaryLabel = RadarUiUtils.getStringResource(2131951882, composer)
                    // The icon is built once and then cached in HandlerProvider.diamondIcon. Later
                    // compositions, and any other reader of that field, reuse the same ImageVector
                    // instead of rebuilding its paths.
                    var diamondIcon: ImageVector? = HandlerProvider.diamondIcon
                    if (diamondIcon == null) {
                        // The icon is drawn as five closed paths on a 24 by 24 viewport, each
                        // filled with the same solid default color.
                        val builder = ImageVectorBuilder("Filled.Diamond", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val defaultType = ColorProducer.defaultType
                        val fillColor = ColorConstants.defaultColor
                        val list = ArrayList<Any>(32)
                        list.add(MoveTo(12.16f, 3.0f))
                        list.add(LineTo(-0.32f, 0.0f))
                        list.add(LineTo(-2.63f, 5.25f))
                        list.add(LineTo(5.58f, 0.0f))
                        val close = Close.instance
                        list.add(close)
                        ImageVectorBuilder.addPath(builder, list, 0, SolidColor(fillColor), 1.0f, 1.0f)
                        val list1 = ArrayList<Any>(32)
                        list1.add(MoveTo(16.46f, 8.25f))
                        list1.add(LineTo(5.16f, 0.0f))
                        list1.add(LineTo(-2.62f, -5.25f))
                        list1.add(LineTo(-5.16f, 0.0f))
                        list1.add(close)
                        ImageVectorBuilder.addPath(builder, list1, 0, SolidColor(fillColor), 1.0f, 1.0f)
                        val list2 = ArrayList<Any>(32)
                        list2.add(MoveTo(21.38f, 9.75f))
                        list2.add(LineTo(-8.63f, 0.0f))
                        list2.add(LineTo(0.0f, 10.35f))
                        list2.add(close)
                        ImageVectorBuilder.addPath(builder, list2, 0, SolidColor(fillColor), 1.0f, 1.0f)
                        val list3 = ArrayList<Any>(32)
                        list3.add(MoveTo(11.25f, 20.1f))
                        list3.add(LineTo(0.0f, -10.35f))
                        list3.add(LineTo(-8.63f, 0.0f))
                        list3.add(close)
                        ImageVectorBuilder.addPath(builder, list3, 0, SolidColor(fillColor), 1.0f, 1.0f)
                        val list4 = ArrayList<Any>(32)
                        list4.add(MoveTo(7.54f, 8.25f))
                        list4.add(LineTo(2.62f, -5.25f))
                        list4.add(LineTo(-5.16f, 0.0f))
                        list4.add(LineTo(-2.62f, 5.25f))
                        list4.add(close)
                        ImageVectorBuilder.addPath(builder, list4, 0, SolidColor(fillColor), 1.0f, 1.0f)
                        diamondIcon = builder.build()
                        // The cache is written only after build returns, so a partly built icon is
                        // never stored.
                        HandlerProvider.diamondIcon = diamondIcon
                    }
                    val toggleColors = ComposeSupport.getToggleColors(composer)
                    composer.startReplaceableGroup(-1275616735)
                    val context = owner as Context
                    val contextChanged = composer.changed(context)
                    val billingViewModel = payload as BillingViewModel
                    // The click handler is rebuilt whenever the Context or the BillingViewModel
                    // changes. Both keys are checked with a non-short-circuiting or so that the
                    // slots stay aligned.
                    val keysChanged = contextChanged or composer.changed(billingViewModel)
                    var rememberedHandler = composer.rememberedValue()
                    if (keysChanged || rememberedHandler == Composer.Empty) {
                        rememberedHandler = ScreenActionHandler(context, 11, billingViewModel)
                        composer.updateRememberedValue(rememberedHandler)
                    }
                    val onClick = rememberedHandler as ActionCallback
                    composer.endReplaceableGroup()
                    ComposeSupport.ActionButton(
                        null,
                        label,
                        secondaryLabel,
                        false,
                        diamondIcon,
                        null,
                        toggleColors,
                        onClick,
                        0,
                        false,
                        0.0f,
                        composer,
                        0,
                        0,
                        1833,
                    )
                }
                Unit
            }
            8 -> {
                val entry = scope as NavBackStackEntry
                val composer = composer as Composer
                ComposeUtils.launchedEffect(composer, NoopCoroutineDelta(2, null), Unit)
                // In this branch owner is the ForecastState and payload is a MultiTypeWrapper
                // whose target is the preferences state.
                ComposeSupport.MapSettingsScreen(
                    owner as ForecastState,
                    null,
                    ((payload as MultiTypeWrapper).target as PreferencesState) as MutableState<*>,
                    composer,
                    0,
                )
                Unit
            }
            else -> {
                val entry = scope as NavBackStackEntry
                val composer = composer as Composer
                val bundle: BaseBundle? = entry.arguments
                // A missing arguments bundle gives -1. A bundle that lacks the "dataIndex" key
                // gives 0, which is the default of getInt, so that case cannot be told apart from
                // a real index 0.
                val dataIndex = if (bundle != null) bundle.getInt("dataIndex") else -1
                ComposeUtils.launchedEffect(composer, NoopCoroutineAlpha(2, null), Unit)
                // This destination handles every caseIndex not matched above. The payload must be
                // a MultiTypeContainer wrapping the preferences state.
                PlaceListScreens.DataScreen(
                    owner as ForecastState,
                    null,
                    ((payload as MultiTypeContainer).target as PreferencesState) as MutableState<*>,
                    dataIndex,
                    composer,
                    0,
                )
                Unit
            }
        }
    }
}
