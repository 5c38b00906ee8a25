/*
 * Builds the body of three rotary-scrollable list screens, with caseIndex choosing between the one
 * backed by PreferencesModel and PreferencesActivity, the one backed by
 * WeatherMapPreferencesActivity, and the feed backed by FeedModel. Each call receives a Composer
 * and an int of flags. It either skips the whole body or builds a full-size modifier bound to
 * focusRequester and listState. A ScalingListContentLambda built from the captured fields is
 * cached in the composition, rebuilt only when a checked input changes, and passed on as the list
 * content. For a non-subscriber, the feed branch also emits a full-size node that holds
 * ListOverlay.
 */
package app.watchface.ui

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import app.components.ListOverlay
import app.feed.FeedModel
import app.preferences.PreferencesModel
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

/**
 * Composable list screens selected by [caseIndex]: 0 preferences, 1 weather map preferences, 2 feed.
 */
class ComposeContentLambda : Function2<Any?, Any?, Any?> {
    /**
     * Value 0 selects the PreferencesModel screen and 1 the weather map screen; every other value,
     * not just 2, falls through to the feed branch.
     */
    @JvmField val caseIndex: Int
    /**
     * The same state object is passed both to the rotary modifier setup and to the list call, so
     * the list and the rotary modifier are built from the same scroll state.
     */
    @JvmField val listState: ScalingLazyListState
    @JvmField val focusRequester: FocusRequester
    /**
     * In case 0 and case 1 this is cast back to MutableState for the content lambda. In the feed
     * branch its value is also read as ApplicationPreferences to decide whether the overlay is
     * shown.
     */
    @JvmField val state: State<*>
    /**
     * Holds a PreferencesModel in case 0, a WeatherMapPreferencesActivity in case 1 and a
     * FeedModel in the feed branch. The casts in invoke assume the constructor was given the
     * matching type.
     */
    @JvmField val owner: Any?
    @JvmField val host: Any?
    @JvmField val firstCapture: Any?
    @JvmField val secondCapture: Any?
    @JvmField val thirdCapture: Any?

    constructor(
        listState: ScalingLazyListState,
        focusRequester: FocusRequester,
        state: MutableState<*>,
        owner: Any?,
        activity: Activity,
        firstCapture: Any?,
        secondCapture: Any?,
        thirdCapture: Any?,
        caseIndex: Int
    ) {
        this.caseIndex = caseIndex
        this.listState = listState
        this.focusRequester = focusRequester
        this.state = state
        this.owner = owner
        // The activity is stored in host. Case 0 later casts it to PreferencesActivity and the
        // feed branch casts it to Activity.
        this.host = activity
        this.firstCapture = firstCapture
        this.secondCapture = secondCapture
        this.thirdCapture = thirdCapture
    }

    /**
     * Always produces a case 1 instance. The field roles are swapped compared with the other
     * constructor: the activity goes to owner and the fourth callback goes to host, which is how
     * case 1 reads them back.
     */
    constructor(
        listState: ScalingLazyListState,
        focusRequester: FocusRequester,
        activity: WeatherMapPreferencesActivity,
        state: MutableState<*>,
        firstCapture: Function0<Unit>,
        secondCapture: Function0<Unit>,
        thirdCapture: Function0<Unit>,
        fourthCapture: Function0<Unit>
    ) {
        this.caseIndex = 1
        this.listState = listState
        this.focusRequester = focusRequester
        this.owner = activity
        this.state = state
        this.firstCapture = firstCapture
        this.secondCapture = secondCapture
        this.thirdCapture = thirdCapture
        this.host = fourthCapture
    }

    /**
     * p1 must be a Composer and p2 a Number carrying flags. The result is Unit on every path.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val composer = p1 as Composer
                // The body is skipped only when the low two bits of p2 are exactly 2 and the
                // composer reports skipping. For example, p2 = 2 gives 2 and 3 = 2, so the body
                // may be skipped. p2 = 3 or p2 = 0 never skips, so the body always runs.
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier.fillMaxSize()
                        .rotaryScrollable(Y5.m0_2.d(listState, composer), focusRequester, false)
                    // Each branch opens a replace group with its own key around the cached lambda.
                    // This keeps the value remembered by one case from being handed to another.
                    composer.startReplaceGroup(1009082845)
                    // Kotlin's infix or evaluates both sides, unlike ||, so every
                    // changed/changedInstance call runs on each pass. The composer records each
                    // input even when an earlier check has already returned true.
                    val invalid = composer.changed(state) or composer.changedInstance(owner) or
                        composer.changedInstance(host) or composer.changed(firstCapture) or
                        composer.changed(secondCapture) or composer.changed(thirdCapture)
                    var content = composer.rememberedValue()
                    // Composer.Empty means nothing has been cached at this slot yet, as on first
                    // composition. In that case, or after any checked input changed, a fresh
                    // lambda is built and stored; otherwise the cached one is reused.
                    if (invalid || content === Composer.Empty) {
                        content = ScalingListContentLambda(
                            state as MutableState<*>,
                            owner as PreferencesModel,
                            host as PreferencesActivity,
                            firstCapture as Function0<Unit>,
                            secondCapture as Function0<Unit>,
                            thirdCapture as Function0<Unit>,
                            0
                        )
                        composer.updateRememberedValue(content)
                    }
                    composer.endReplaceGroup()
                    // The cached lambda is cast to a ScalingLazyListScope receiver function and
                    // passed in as the list content, together with the rotary modifier, listState
                    // and the composer.
                    J9.a_2.c(
                        modifier, listState, null, false, null, null, null, false, null, 0, null, null,
                        content as Function1<ScalingLazyListScope, Unit>, composer, 0, 0, 4092
                    )
                }
            }

            1 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier.fillMaxSize()
                        .rotaryScrollable(Y5.m0_2.d(listState, composer), focusRequester, false)
                    composer.startReplaceGroup(-998062724)
                    // Checks the same six inputs as case 0 in a different order. host is checked
                    // with changed here because in this case it holds a callback, not the
                    // activity.
                    val invalid = composer.changedInstance(owner) or composer.changed(state) or
                        composer.changed(firstCapture) or composer.changed(secondCapture) or
                        composer.changed(thirdCapture) or composer.changed(host)
                    var content = composer.rememberedValue()
                    if (invalid || content === Composer.Empty) {
                        content = ScalingListContentLambda(
                            owner as WeatherMapPreferencesActivity,
                            state as MutableState<*>,
                            firstCapture as Function0<Unit>,
                            secondCapture as Function0<Unit>,
                            thirdCapture as Function0<Unit>,
                            host as Function0<Unit>
                        )
                        composer.updateRememberedValue(content)
                    }
                    composer.endReplaceGroup()
                    J9.a_2.c(
                        modifier, listState, null, false, null, null, null, false, null, 0, null, null,
                        content as Function1<ScalingLazyListScope, Unit>, composer, 0, 0, 4092
                    )
                }
            }

            else -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val fillModifier = Modifier.fillMaxSize()
                    // The test tag is placed before the fill modifier and the rotary handler, so
                    // the tagged node covers the full-size scrollable list.
                    val modifier = Modifier.testTag("test:feed").then(fillModifier)
                        .rotaryScrollable(Y5.m0_2.d(listState, composer), focusRequester, false)
                    composer.startReplaceGroup(1697963176)
                    // Only these four inputs decide whether the content is rebuilt. firstCapture
                    // is checked by instance because it is cast to a Context below.
                    val invalid = composer.changed(state) or composer.changedInstance(owner) or
                        composer.changedInstance(host) or composer.changedInstance(firstCapture)
                    var content = composer.rememberedValue()
                    if (invalid || content === Composer.Empty) {
                        content = ScalingListContentLambda(
                            state as MutableState<*>,
                            secondCapture as MutableState<*>,
                            owner as FeedModel,
                            host as Activity,
                            thirdCapture as MutableState<*>,
                            firstCapture as Context,
                            2
                        )
                        composer.updateRememberedValue(content)
                    }
                    composer.endReplaceGroup()
                    J9.a_2.c(
                        modifier, listState, null, false, null, null, null, false, null, 0, null, null,
                        content as Function1<ScalingLazyListScope, Unit>, composer, 0, 0, 3580
                    )
                    // state.value must be an ApplicationPreferences here, or the cast fails at run
                    // time. The value is read during composition, so a change in hasSubscription
                    // recomposes this branch and adds or drops the overlay node.
                    if (!(state.value as ApplicationPreferences).hasSubscription) {
                        // Full-size box node drawing the overlay above the list
                        val measurePolicy = A.m_2.e(a0.b_2.H, false)
                        val keyHash = composer.compoundKeyHash
                        val localMap = composer.currentCompositionLocalMap
                        val materialized = a0.a_2.d(composer, fillModifier)
                        val factory = z0.i_2.b
                        // The node can only be emitted through an Applier. Any other applier ends
                        // in a thrown NullPointerException before a node is started.
                        if (composer.applier !is Applier<*>) {
                            O.e_2.L()
                            throw NullPointerException()
                        }
                        // While inserting, a new node is created from the factory. On later passes
                        // the node already at this position is reused, so the overlay keeps its
                        // node across recompositions.
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        O.e_2.X(composer, z0.i_2.e, measurePolicy)
                        O.e_2.X(composer, z0.i_2.d, localMap)
                        val setKeyHash = z0.i_2.f
                        // The key hash is written only on insertion or when the remembered value
                        // differs from the current hash. This avoids repeating the update on every
                        // recomposition.
                        if (composer.inserting || composer.rememberedValue() != keyHash) {
                            e.b_2.r(keyHash, composer, keyHash, setKeyHash)
                        }
                        O.e_2.X(composer, z0.i_2.c, materialized)
                        // Composed between startReusableNode and endNode, so ListOverlay becomes
                        // the child of this full-size node and receives the same listState as the
                        // list.
                        ListOverlay(listState, composer, 0)
                        composer.endNode()
                    }
                }
            }
        }
        return Unit
    }
}
