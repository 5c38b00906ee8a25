/*
 * Draws one of three Compose screen bodies, picked by kind. Each secondary constructor fixes the
 * kind and routes its arguments into the shared properties, so one property holds different types
 * per kind: onClick, for example, is a Function0 in kinds 0 and 1 but an O.b0_2 in kind 2. invoke
 * receives a composer and a flags number. Kinds 0 and 1 pass a cached PreferencesScreenContent to
 * J9.a_2.c, while kind 2 shows either a state-driven screen or a loading label, depending on a
 * Boolean state.
 */
package app.watchface.ui

import android.content.Context

import androidx.compose.foundation.layout.FillElement

import app.watchface.provider.DataProvider
import app.alerts.PreferencesRepository
import app.watchface.screen.ScreenActions
import app.watchface.screen.ScreenModel
import app.watchface.screen.ScreenOptions
import app.watchface.screen.ScreenState

import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import mobi.cylerix.instaweather.watchface.R

class ContentLambda private constructor(
    val kind: Int,
    val rotaryState: Any?,
    val modifier: Any?,
    val onClick: Any?,
    val preferencesState: Any?,
    val dataState: Any?,
    val onPremiumClick: Any?,
    val activity: Any?,
) : Function2<Any?, Any?, Any?> {

    constructor(
        rotaryState: J2.z_2,
        modifier: f0.m_2,
        preferencesState: O.b0_2,
        dataState: PreferencesRepository,
        onClick: Function0<*>,
        activity: PreferencesActivity,
        onPremiumClick: Function0<*>,
    ) : this(0, rotaryState, modifier, onClick, preferencesState, dataState, onPremiumClick, activity)

    /**
     * Kind 1 reuses the same slots with other types: preferencesState holds a List, dataState a
     * DataProvider, onPremiumClick a Function1 and activity a plain Context.
     */
    constructor(
        rotaryState: J2.z_2,
        modifier: f0.m_2,
        preferencesState: List<*>,
        dataState: DataProvider,
        onPremiumClick: Function1<*, *>,
        activity: Context,
        onClick: Function0<*>,
    ) : this(1, rotaryState, modifier, onClick, preferencesState, dataState, onPremiumClick, activity)

    /**
     * Kind 2 stores a ScreenModel in rotaryState, a Context in modifier, a ScreenActions in
     * onPremiumClick and O.b0_2 holders in the other slots, which invoke reads through .value.
     */
    constructor(
        rotaryState: ScreenModel,
        modifier: Context,
        preferencesState: O.b0_2,
        dataState: O.b0_2,
        onClick: O.b0_2,
        onPremiumClick: ScreenActions,
        activity: O.b0_2,
    ) : this(2, rotaryState, modifier, onClick, preferencesState, dataState, onPremiumClick, activity)

    override fun invoke(arg0: Any?, arg1: Any?): Any? {
        val unit = Unit
        // O.n_2.a is compared by identity with the value from composer.K() below, and an identical
        // value forces the lambda to be built.
        val composerEmpty = O.n_2.a
        val modifier = modifier
        val preferencesState = preferencesState
        val rotaryState = rotaryState
        val activity = activity
        val onPremiumClick = onPremiumClick
        val onClick = onClick
        val dataState = dataState
        when (kind) {
            0 -> {
                val composer = arg0 as O.r_2
                val changed = arg1 as Number
                // Only the low two bits of the flags count here. When they equal 2 and
                // composer.A() is true, only composer.P() runs: flags 6 (binary 110) qualify,
                // while 3 or 7 do not and run the full body.
                if ((3 and changed.toInt()) == 2 && composer.A()) {
                    composer.P()
                } else {
                    // The modifier starts from the FillElement in
                    // androidx.compose.foundation.layout.c_2.c and combines the caller's modifier
                    // with what Y5.m0_2.d returns for rotaryState, which also goes to J9.a_2.c
                    // below.
                    val modifier2 = androidx.wear.compose.foundation.rotary.a_2.a(
                        androidx.compose.foundation.layout.c_2.c,
                        Y5.m0_2.d(rotaryState as J2.z_2, composer),
                        modifier as f0.m_2,
                        false
                    )
                    composer.V(-1876584751)
                    val preferencesState = preferencesState as O.W0_2
                    // These checks use `or`, not `||`, so all five calls run on every pass even
                    // after one returns true; switching to `||` would skip the later calls. This
                    // inner changed shadows the flags value above.
                    val changed = composer.g(preferencesState) or
                            composer.i(dataState as PreferencesRepository) or
                            composer.g(onClick as Function0<*>) or
                            composer.i(activity as PreferencesActivity) or
                            composer.g(onPremiumClick as Function0<*>)
                    var key = composer.K()
                    // A new PreferencesScreenContent is built and given to composer.f0 only when a
                    // check is true or the stored value is the empty marker; otherwise the earlier
                    // instance is used, with the arguments it captured at its last build.
                    if (changed || key === composerEmpty) {
                        key = PreferencesScreenContent(
                            preferencesState as O.b0_2,
                            dataState as PreferencesRepository,
                            onClick as Function0<*>,
                            activity as PreferencesActivity,
                            onPremiumClick as Function0<*>
                        )
                        composer.f0(key)
                    }
                    val key2 = key as Function1<*, *>
                    // composer.r(false) follows the composer.V call made for this group, and it
                    // runs before the list call.
                    composer.r(false)
                    J9.a_2.c(
                        modifier2,
                        rotaryState as J2.z_2,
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
                        key2,
                        composer,
                        0,
                        0,
                        4092
                    )
                }
                return unit
            }

            1 -> {
                val composer = arg0 as O.r_2
                val changed = arg1 as Number
                if ((3 and changed.toInt()) == 2 && composer.A()) {
                    composer.P()
                } else {
                    val modifier2 = androidx.wear.compose.foundation.rotary.a_2.a(
                        androidx.compose.foundation.layout.c_2.c,
                        Y5.m0_2.d(rotaryState as J2.z_2, composer),
                        modifier as f0.m_2,
                        false
                    )
                    composer.V(1909846890)
                    val changed = composer.i(preferencesState as List<*>) or
                            composer.i(dataState as DataProvider) or
                            composer.g(onPremiumClick as Function1<*, *>) or
                            composer.i(activity as Context) or
                            composer.g(onClick as Function0<*>)
                    var key = composer.K()
                    if (changed || key === composerEmpty) {
                        key = PreferencesScreenContent(
                            preferencesState as List<*>,
                            dataState as DataProvider,
                            onPremiumClick as Function1<*, *>,
                            activity as Context,
                            onClick as Function0<*>
                        )
                        composer.f0(key)
                    }
                    val key2 = key as Function1<*, *>
                    composer.r(false)
                    // Kind 1 mirrors kind 0, and this call differs only in its tenth argument (1
                    // instead of 0) and its last value.
                    J9.a_2.c(
                        modifier2,
                        rotaryState as J2.z_2,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        null,
                        1,
                        null,
                        null,
                        key2,
                        composer,
                        0,
                        0,
                        3580
                    )
                }
                return unit
            }

            else -> {
                val composer = arg0 as O.r_2
                val changed = arg1 as Number
                if ((changed.toInt() and 3) == 2 && composer.A()) {
                    composer.P()
                } else if ((preferencesState as O.b0_2).value as Boolean) {
                    composer.V(-587012054)
                    val modifier3: FillElement = androidx.compose.foundation.layout.c_2.c
                    // Both states are read on every pass through this branch, and a value of
                    // another type throws ClassCastException.
                    val screenState = (dataState as O.b0_2).value as ScreenState
                    val screenOptions = (onClick as O.b0_2).value as ScreenOptions
                    // The nested group holds only the cached ContextAction(13, context), rebuilt
                    // when composer.i(context) is true or the stored value is the empty marker.
                    // This branch makes two composer.V calls and two composer.r(false) calls; keep
                    // them matched when editing.
                    composer.V(812355485)
                    val context = modifier as Context
                    val changed2 = composer.i(context)
                    var nextKey2 = composer.K()
                    if (changed2 || nextKey2 === composerEmpty) {
                        nextKey2 = ContextAction(13, context)
                        composer.f0(nextKey2)
                    }
                    val appScanPage = nextKey2 as Function1<*, *>
                    composer.r(false)
                    // StateContent gets the ScreenActions, the constant 2 and the O.b0_2 kept in
                    // activity, and the result of W.c_2.c is the last lambda passed to C_2.b.
                    val lambda2 = W.c_2.c(
                        -1699577242, StateContent(
                            onPremiumClick as ScreenActions,
                            2,
                            activity as O.b0_2
                        ), composer
                    )
                    com.google.android.gms.internal.play_billing.C_2.b(
                        false,
                        modifier3,
                        rotaryState as ScreenModel,
                        null,
                        null,
                        screenState,
                        screenOptions,
                        null,
                        appScanPage,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        lambda2,
                        composer,
                        48,
                        0x180000,
                        64857
                    )
                    composer.r(false)
                } else {
                    composer.V(-587353860)
                    val modifier4: FillElement = androidx.compose.foundation.layout.c_2.c
                    // This branch builds its layout by direct composer calls. If composer.a is not
                    // an O.f_2, O.e_2.L() is called and a NullPointerException is thrown, and
                    // composer.O_3 chooses between composer.m and composer.i0.
                    val rootAlignment = A.m_2.e(a0.b_2.E, false)
                    val density2 = composer.P_3
                    val nextKey = composer.n()
                    val composeModifier = a0.a_2.d(composer, modifier4)
                    val compositionLocalAccessor = z0.i_2.b
                    if (composer.a !is O.f_2) {
                        O.e_2.L()
                        throw NullPointerException()
                    }
                    composer.Z()
                    if (composer.O_3) {
                        composer.m(compositionLocalAccessor)
                    } else {
                        composer.i0()
                    }
                    O.e_2.X(composer, z0.i_2.e, rootAlignment)
                    O.e_2.X(composer, z0.i_2.d, nextKey)
                    val setDensity = z0.i_2.f
                    // The density value goes to e.b_2.r only when composer.O_3 is true or
                    // composer.K() differs from it, so an unchanged value skips that call.
                    if (composer.O_3 || composer.K() != density2) {
                        e.b_2.r(density2, composer, density2, setDensity)
                    }
                    O.e_2.X(composer, z0.i_2.c, composeModifier)
                    val loadingLabel = J9.a_2.B(R.string.loading, composer)
                    L2.F0_2.b(
                        loadingLabel,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        R0.f_2(3),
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
                    // These two r calls mirror, in reverse order, the composer.V and composer.Z
                    // calls at the start of this branch; keep them matched when editing.
                    composer.r(true)
                    composer.r(false)
                }
                return unit
            }
        }
    }
}
