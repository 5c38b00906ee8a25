/*
 * Renders the scrollable place lists and the tropical feed of a watch screen as one composable
 * lambda, with caseIndex choosing what it draws. Objects from the first constructor serve cases 0
 * to 3. Each of those cases casts the untyped fields to the types its activity needs and builds a
 * full-size rotary-scrollable modifier. It then caches a PlaceListContent in the composer's slot
 * table, keyed on the list, activity, state and extra values, and hands it to
 * RadarUiUtils.lazyColumn. The second constructor always sets caseIndex 4, whose path reads a
 * Boolean state and a TropicalState and shows a centered message box, a loading indicator or the
 * feed list built from TropicalFeedContent. Casts throw ClassCastException if a field's runtime
 * type does not match the case, so constructor arguments and caseIndex must agree.
 */
package app.watchface.ui

import android.location.Location
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import app.activity.BaseActivity
import app.navigation.AppNavigator
import app.prefs.PreferencesState
import app.fires.ComposeSupport
import app.progress.AppText
import app.text.PreferenceState
import app.text.TropicalState
import app.text.TropicalStateEmpty
import app.text.TropicalStateError
import app.text.TropicalStateLoading
import app.ui.LayoutModifiers
import app.ui.RadarUiUtils
import app.weather.util.WeatherUtils
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

/**
 * Implements the (Composer, Int) -> Unit shape directly, so the Compose runtime calls invoke with
 * the current composer and a changed bitmask; every field is fixed at construction and read again
 * on each recomposition.
 */
class PlaceListComposable : (Composer, Int) -> Unit {
    /**
     * Selects the branch in invoke: 0 casts activity to PreferencesActivity, 1 to
     * FirePlaceListActivity, 2 to StormCellPlaceListActivity and 3 to
     * TropicalCyclonePlaceListActivity; any other value, including the 4 set by the second
     * constructor, takes the permission and feed path.
     */
    val caseIndex: Int
    /**
     * Passed both to WeatherUtils.rememberRotaryState and as the second argument of lazyColumn in
     * every branch that shows a list.
     */
    val paddingValues: AppNavigator
    /**
     * Holds a FocusRequester for cases 0 to 3 and a State for the feed path; the other Any? fields
     * likewise change type by case, so each branch casts them before use.
     */
    val layoutModifier: Any?
    val items: Any?
    val activity: Any?
    val state: Any?
    val extra: Any?

    constructor(
        paddingValues: AppNavigator,
        layoutModifier: FocusRequester,
        items: Any?,
        activity: BaseActivity,
        state: Any?,
        extra: Any?,
        caseIndex: Int
    ) {
        this.caseIndex = caseIndex
        this.paddingValues = paddingValues
        this.layoutModifier = layoutModifier
        this.items = items
        this.activity = activity
        this.state = state
        this.extra = extra
    }

    /**
     * Builds the feed variant: activity gets a Boolean state, state gets the TropicalState holder,
     * layoutModifier gets a second state, and items and extra get the two callbacks that
     * TropicalFeedContent receives.
     */
    constructor(
        state: MutableState<*>,
        paddingValues: AppNavigator,
        layoutModifier: MutableState<*>,
        items: Function0<*>,
        extra: Function1<*, *>,
        activity: MutableState<*>
    ) {
        // Fixed at 4, so invoke always falls into its else branch for objects built here.
        this.caseIndex = 4
        this.state = state
        this.paddingValues = paddingValues
        this.layoutModifier = layoutModifier
        this.items = items
        this.extra = extra
        this.activity = activity
    }

    /**
     * Only the low two bits of changed are inspected here; the rest of the mask is not read by any
     * branch.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (caseIndex) {
            0 -> {
                // The body is skipped and the previous output kept only when the low two bits
                // equal 2 and the composer reports skipping; e.g. changed = 6 (low bits 2) may
                // skip, while changed = 1 (low bits 1) always recomposes.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Fills the parent and feeds rotary input to a scroll state remembered from
                    // paddingValues, with the FocusRequester in layoutModifier as the focus
                    // target.
                    val modifier = Modifier.fillMaxSize().rotaryScrollable(
                        WeatherUtils.rememberRotaryState(paddingValues, composer),
                        layoutModifier as FocusRequester,
                        false
                    )
                    // The replace group with a fixed key scopes the remembered slot below; every
                    // path must reach the matching endReplaceGroup or the slot table becomes
                    // unbalanced.
                    composer.startReplaceGroup(-95134426)
                    val list = items as List<*>
                    val invalid1 = composer.changedInstance(list)
                    val preferencesActivity = activity as PreferencesActivity
                    // Results are joined with a non-short-circuit or, so every changed and
                    // changedInstance call runs on each pass; each call reads a slot in order, and
                    // skipping one would shift the slots read by later calls. changedInstance
                    // compares by identity, changed by equality.
                    val invalid2 = invalid1 or composer.changedInstance(preferencesActivity)
                    val preferencesState = state as State<*>
                    val invalid3 = invalid2 or composer.changed(preferencesState)
                    val callback = extra as Function1<*, *>
                    val invalid4 = invalid3 or composer.changed(callback)
                    // rememberedValue returns Composer.Empty on first composition, which forces
                    // the content to be built even when no input reports a change.
                    var content = composer.rememberedValue()
                    // The content is rebuilt only when one of the four inputs changed or nothing
                    // is stored yet; otherwise the cached PlaceListContent instance is passed on
                    // again.
                    if (invalid4 || content == Composer.Empty) {
                        // The State is cast on to MutableState here, so for case 0 it must in fact
                        // be mutable; the trailing 0 is the selector this case hands to
                        // PlaceListContent.
                        content = PlaceListContent(
                            list,
                            preferencesActivity,
                            preferencesState as MutableState<*>,
                            callback,
                            0
                        )
                        composer.updateRememberedValue(content)
                    }
                    composer.endReplaceGroup()
                    // All list branches call lazyColumn with the same arguments apart from the
                    // modifier, paddingValues and the cached content, so a layout change for one
                    // list means editing each branch.
                    RadarUiUtils.lazyColumn(
                        modifier,
                        paddingValues,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        null,
                        0,
                        null,
                        null,
                        content as Function1<*, *>,
                        composer,
                        0,
                        0,
                        4092
                    )
                }
            }

            // Fire list: same flow as case 0, but items must be an ArrayList, state a
            // PreferencesState and extra a Location; all four are compared by identity, so a new
            // but equal list still rebuilds the content.
            1 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier.fillMaxSize().rotaryScrollable(
                        WeatherUtils.rememberRotaryState(paddingValues, composer),
                        layoutModifier as FocusRequester,
                        false
                    )
                    composer.startReplaceGroup(-1664631163)
                    val items2 = items as ArrayList<*>
                    val invalid1 = composer.changedInstance(items2)
                    val activityFire = activity as FirePlaceListActivity
                    val invalid2 = invalid1 or composer.changedInstance(activityFire)
                    val stateProvider = state as PreferencesState
                    val invalid3 = invalid2 or composer.changedInstance(stateProvider)
                    val location = extra as Location
                    val invalid4 = invalid3 or composer.changedInstance(location)
                    var content = composer.rememberedValue()
                    if (invalid4 || content == Composer.Empty) {
                        // Selector 2 goes with the fire activity, while cases 2 and 3 pass 3 and 4
                        // and case 0 passes 0, so the selector never equals caseIndex.
                        content = PlaceListContent(items2, activityFire, stateProvider, location, 2)
                        composer.updateRememberedValue(content)
                    }
                    composer.endReplaceGroup()
                    RadarUiUtils.lazyColumn(
                        modifier,
                        paddingValues,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        null,
                        0,
                        null,
                        null,
                        content as Function1<*, *>,
                        composer,
                        0,
                        0,
                        4092
                    )
                }
            }

            // Storm-cell list, identical to case 1 apart from the activity type, the group key and
            // the selector 3.
            2 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier.fillMaxSize().rotaryScrollable(
                        WeatherUtils.rememberRotaryState(paddingValues, composer),
                        layoutModifier as FocusRequester,
                        false
                    )
                    composer.startReplaceGroup(1040496240)
                    val items2 = items as ArrayList<*>
                    val invalid1 = composer.changedInstance(items2)
                    val activityStorm = activity as StormCellPlaceListActivity
                    val invalid2 = invalid1 or composer.changedInstance(activityStorm)
                    val stateP = state as PreferencesState
                    val invalid3 = invalid2 or composer.changedInstance(stateP)
                    val location = extra as Location
                    val invalid4 = invalid3 or composer.changedInstance(location)
                    var content = composer.rememberedValue()
                    if (invalid4 || content == Composer.Empty) {
                        content = PlaceListContent(items2, activityStorm, stateP, location, 3)
                        composer.updateRememberedValue(content)
                    }
                    composer.endReplaceGroup()
                    RadarUiUtils.lazyColumn(
                        modifier,
                        paddingValues,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        null,
                        0,
                        null,
                        null,
                        content as Function1<*, *>,
                        composer,
                        0,
                        0,
                        4092
                    )
                }
            }

            // Tropical-cyclone list: unlike the other cases, items is a single
            // ITropicalWeatherData object rather than a list, passed on with selector 4.
            3 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier.fillMaxSize().rotaryScrollable(
                        WeatherUtils.rememberRotaryState(paddingValues, composer),
                        layoutModifier as FocusRequester,
                        false
                    )
                    composer.startReplaceGroup(1796984235)
                    val item = items as ITropicalWeatherData
                    val invalid1 = composer.changedInstance(item)
                    val activityTropic = activity as TropicalCyclonePlaceListActivity
                    val invalid2 = invalid1 or composer.changedInstance(activityTropic)
                    val stateTropic = state as PreferencesState
                    val invalid3 = invalid2 or composer.changedInstance(stateTropic)
                    val location = extra as Location
                    val invalid4 = invalid3 or composer.changedInstance(location)
                    var content = composer.rememberedValue()
                    if (invalid4 || content == Composer.Empty) {
                        content = PlaceListContent(item, activityTropic, stateTropic, location, 4)
                        composer.updateRememberedValue(content)
                    }
                    composer.endReplaceGroup()
                    RadarUiUtils.lazyColumn(
                        modifier,
                        paddingValues,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        null,
                        0,
                        null,
                        null,
                        content as Function1<*, *>,
                        composer,
                        0,
                        0,
                        4092
                    )
                }
            }

            else -> {
                // Feed path, reached for caseIndex 4 and for any other value outside 0 to 3.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // activity holds a MutableState whose value must be a Boolean; reading value
                    // during composition subscribes this lambda, so toggling the state recomposes
                    // the screen.
                    val boolean = (activity as MutableState<*>).value as Boolean
                    val alignment = Alignment.Center
                    // When the flag is false, a centered message replaces the feed and the
                    // TropicalState is not read at all.
                    if (!boolean) {
                        composer.startReplaceGroup(-1517576267)
                        // Centered box with a single message
                        val boxModifier = LayoutModifiers.fullSize()
                        // The box is built by hand in a fixed order: measure policy, composition
                        // locals, composite key hash, then modifier, and only after that the child
                        // content.
                        val measurePolicy = maybeCachedBoxMeasurePolicy(alignment, false)
                        val compositeKeyHash = composer.compoundKeyHash
                        val localMap = composer.currentCompositionLocalMap
                        val materializedModifier = composer.materializeModifier(boxModifier)
                        val nodeFactory = ComposeUiNode.Constructor
                        if (composer.applier !is Applier<*>) {
                            invalidApplier()
                        }
                        // startReusableNode must be paired with the endNode below; createNode runs
                        // only while inserting, otherwise the existing node is reused and only its
                        // properties are updated.
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        // Updater.set calls the setter only when inserting or when the value
                        // differs from the one last stored for this node.
                        Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                        Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                        // The key hash is kept in its own slot and applied only when inserting or
                        // when the stored hash differs from the current one.
                        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                            composer.updateRememberedValue(compositeKeyHash)
                            composer.apply(compositeKeyHash, setCompositeKeyHash)
                        }
                        Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)
                        // The message comes from the error_location_permission_required resource
                        // and is centered within the box.
                        AppText.text(
                            RadarUiUtils.stringResource(R.string.error_location_permission_required, composer),
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            TextAlign.Center,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            0,
                            0,
                            130558
                        )
                        // Closes the node before the group that surrounds it; closing them in the
                        // other order would break the slot structure.
                        composer.endNode()
                        composer.endReplaceGroup()
                    } else {
                        // Group for the path where the flag is true; it encloses all four state
                        // renderings and is closed at the end of the else branch.
                        composer.startReplaceGroup(-1517199400)
                        // state must hold a State whose value is a TropicalState; reading it
                        // subscribes this lambda, so each state change re-runs the dispatch below.
                        val arg = (state as State<*>).value as TropicalState
                        // PreferenceState carries the feed items; the other states handled below
                        // are matched by equality against single values.
                        if (arg is PreferenceState) {
                            composer.startReplaceGroup(-1517131262)
                            val places = arg.items
                            // The focus target comes from
                            // TileChartPreferenceCommandActivity.params rather than from the
                            // layoutModifier field, which holds a State on this path.
                            val focusRequester = TileChartPreferenceCommandActivity.params(composer)
                            // The test:feed tag marks the list for UI tests; rotary scrolling uses
                            // the same remembered state keyed on paddingValues as the list cases.
                            val modifier = Modifier.testTag("test:feed").fillMaxSize().rotaryScrollable(
                                WeatherUtils.rememberRotaryState(paddingValues, composer),
                                focusRequester,
                                false
                            )
                            composer.startReplaceGroup(-1988581957)
                            val invalid1 = composer.changed(arg)
                            val statusP = layoutModifier as State<*>
                            // Five inputs invalidate the cached feed content: the state object,
                            // the layoutModifier State, both callbacks and the items list; places
                            // is compared by identity, the others by equality.
                            val invalid = invalid1 or composer.changed(statusP) or
                                    composer.changed(items as Function0<*>) or composer.changedInstance(places) or
                                    composer.changed(extra as Function1<*, *>)
                            var content = composer.rememberedValue()
                            // TropicalFeedContent is rebuilt only when one of those inputs changed
                            // or nothing is stored yet, then stored and used for this pass.
                            if (invalid || content == Composer.Empty) {
                                val feedContent = TropicalFeedContent(
                                    arg,
                                    places,
                                    statusP as MutableState<*>,
                                    items as Function0<*>,
                                    extra as Function1<*, *>
                                )
                                composer.updateRememberedValue(feedContent)
                                content = feedContent
                            }
                            composer.endReplaceGroup()
                            // Same lazyColumn call as in the list cases except for its final
                            // argument.
                            RadarUiUtils.lazyColumn(
                                modifier,
                                paddingValues,
                                null,
                                false,
                                null,
                                null,
                                null,
                                false,
                                null,
                                0,
                                null,
                                null,
                                content as Function1<*, *>,
                                composer,
                                0,
                                0,
                                3580
                            )
                            // Closes the PreferenceState group; the outer group for this path is
                            // closed after the whole if/else.
                            composer.endReplaceGroup()
                        } else {
                            // Each remaining state gets its own group key, so switching between
                            // empty, loading and error replaces the previous box instead of
                            // updating it in place.
                            val isEmpty = arg == TropicalStateEmpty
                            // The applier is read once and reused for the check in each of the
                            // three boxes.
                            val currentApplier = composer.applier
                            if (isEmpty) {
                                composer.startReplaceGroup(-1515603458)
                                val boxModifier = LayoutModifiers.fullSize()
                                val measurePolicy = maybeCachedBoxMeasurePolicy(alignment, false)
                                val compositeKeyHash = composer.compoundKeyHash
                                val localMap = composer.currentCompositionLocalMap
                                val materializedModifier = composer.materializeModifier(boxModifier)
                                val nodeFactory = ComposeUiNode.Constructor
                                if (currentApplier !is Applier<*>) {
                                    invalidApplier()
                                }
                                composer.startReusableNode()
                                if (composer.inserting) {
                                    composer.createNode(nodeFactory)
                                } else {
                                    composer.useNode()
                                }
                                Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                                    composer.updateRememberedValue(compositeKeyHash)
                                    composer.apply(compositeKeyHash, setCompositeKeyHash)
                                }
                                Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)
                                // The empty state shows the title_no_active_tropical_systems
                                // string.
                                AppText.text(
                                    RadarUiUtils.stringResource(R.string.title_no_active_tropical_systems, composer),
                                    null,
                                    0L,
                                    0L,
                                    null,
                                    null,
                                    null,
                                    0L,
                                    null,
                                    TextAlign.Center,
                                    0L,
                                    0,
                                    false,
                                    0,
                                    0,
                                    null,
                                    null,
                                    composer,
                                    0,
                                    0,
                                    130558
                                )
                                composer.endNode()
                                composer.endReplaceGroup()
                            } else if (arg == TropicalStateLoading) {
                                composer.startReplaceGroup(-1515180897)
                                val boxModifier = LayoutModifiers.fullSize()
                                val measurePolicy = maybeCachedBoxMeasurePolicy(alignment, false)
                                val compositeKeyHash = composer.compoundKeyHash
                                val localMap = composer.currentCompositionLocalMap
                                val materializedModifier = composer.materializeModifier(boxModifier)
                                val nodeFactory = ComposeUiNode.Constructor
                                if (currentApplier !is Applier<*>) {
                                    invalidApplier()
                                }
                                composer.startReusableNode()
                                if (composer.inserting) {
                                    composer.createNode(nodeFactory)
                                } else {
                                    composer.useNode()
                                }
                                Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                                    composer.updateRememberedValue(compositeKeyHash)
                                    composer.apply(compositeKeyHash, setCompositeKeyHash)
                                }
                                Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)
                                // The loading state puts ComposeSupport.loadingIndicator with the
                                // loading_title string inside the box instead of text.
                                ComposeSupport.loadingIndicator(R.string.loading_title, composer, 0)
                                composer.endNode()
                                composer.endReplaceGroup()
                            } else {
                                // Any TropicalState other than PreferenceState,
                                // TropicalStateEmpty, TropicalStateLoading and TropicalStateError
                                // opens and closes an empty group and then throws
                                // NoWhenBranchMatchedException, ending this composition with an
                                // exception.
                                if (arg != TropicalStateError) {
                                    composer.startReplaceGroup(-1988604142)
                                    composer.endReplaceGroup()
                                    throw NoWhenBranchMatchedException()
                                }
                                // The error state builds the same centered box as the empty and
                                // loading states.
                                composer.startReplaceGroup(-1514869719)
                                val boxModifier = LayoutModifiers.fullSize()
                                val measurePolicy = maybeCachedBoxMeasurePolicy(alignment, false)
                                val compositeKeyHash = composer.compoundKeyHash
                                val localMap = composer.currentCompositionLocalMap
                                val materializedModifier = composer.materializeModifier(boxModifier)
                                val nodeFactory = ComposeUiNode.Constructor
                                if (currentApplier !is Applier<*>) {
                                    invalidApplier()
                                }
                                composer.startReusableNode()
                                if (composer.inserting) {
                                    composer.createNode(nodeFactory)
                                } else {
                                    composer.useNode()
                                }
                                Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                                    composer.updateRememberedValue(compositeKeyHash)
                                    composer.apply(compositeKeyHash, setCompositeKeyHash)
                                }
                                Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)
                                // The text here is a literal string rather than a resource, and
                                // AppText.text receives 6 as its first flag value instead of 0.
                                AppText.text(
                                    "No active tropical storms.",
                                    null,
                                    0L,
                                    0L,
                                    null,
                                    null,
                                    null,
                                    0L,
                                    null,
                                    TextAlign.Center,
                                    0L,
                                    0,
                                    false,
                                    0,
                                    0,
                                    null,
                                    null,
                                    composer,
                                    6,
                                    0,
                                    130558
                                )
                                composer.endNode()
                                composer.endReplaceGroup()
                            }
                        }
                        // Closes the group opened before the TropicalState was read, after
                        // whichever state branch ran.
                        composer.endReplaceGroup()
                    }
                }
            }
        }
    }
}
