/*
 * Holds an abstract reader base and a companion object of static helpers. The base class forwards
 * every element-indexed read to a single-value read, and the typed reads it doesn't leave abstract
 * throw through throwUntypedUnsupported. The companion holds Compose functions for the tropical
 * storm screen, its banner, its list item and a header row, each going through the same steps: a
 * dirty-mask check, node emission, then registration of a restart lambda. It also has spherical
 * math on LatLng values, map-grid clustering of fire data, a zip end-of-central-directory search,
 * theme attribute and color lookups, and a tone solver for ARGB colors. Three companion vars act
 * as process-wide caches: getLayersIcon fills cachedLayersIcon, and getMapsCreator calls
 * createMapsCreator, which calls getDynamicContext, filling mapsCreator and dynamicMapsContext.
 */
package app.support

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.View
import androidx.annotation.AttrRes
import androidx.wear.compose.material.MaterialTheme
import cluster.FireCluster
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Objects
import java.util.zip.ZipException
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import preferences.AppPreferences
import tropical.InitialTropicalState
import tropical.TropicalViewModel

/**
 * Each element-indexed read (C, h, k, l, m, n, s, t and w) ignores its descriptor and index and
 * forwards to the matching single-value read (f, A, y, x, r, z, d, i and v), so a subclass only
 * has to supply the single reads. Both c and q return this, so the same object also serves
 * whenever a nested structure is opened.
 */
abstract class WeatherHelpers : m8.c_2, m8.a_2 {

    /**
     * Always throws j8.f_2 with the runtime class in its message; because the method is open, a
     * subclass can change the failure for every untyped read at once.
     */
    open fun throwUntypedUnsupported() {
        throw j8.f_2(
            "${this::class} can't retrieve untyped values"
        )
    }

    abstract fun releaseResources()

    abstract fun compareAndSetListenerNode(future: z3.h_2, expected: z3.c_2, update: z3.c_2): Boolean

    abstract fun compareAndSetResult(future: z3.h_2, expected: Any?, update: Any?): Boolean

    abstract fun compareAndSetWaiterNode(future: z3.h_2, expected: z3.g_2, update: z3.g_2): Boolean

    abstract fun linkNext(node: z3.g_2, next: z3.g_2)

    abstract fun bindThread(node: z3.g_2, thread: Thread)

    /**
     * throwUntypedUnsupported is declared to return Unit, so the trailing NullPointerException
     * gives this method a throwing end instead of a Double; it is reached only if an override of
     * throwUntypedUnsupported returns normally. B, f, i, y and z end the same way.
     */
    override fun A(): Double {
        throwUntypedUnsupported()
        throw NullPointerException()
    }

    override fun B(enumDescriptor: l8.g_2): Int {
        throwUntypedUnsupported()
        throw NullPointerException()
    }

    /**
     * Reads the element through f(), so in this class it throws unless a subclass overrides f.
     */
    override fun C(descriptor: l8.g_2, index: Int): Boolean = f()

    /**
     * Ending a structure needs no bookkeeping here, since c and q hand back this same object
     * rather than a separate child reader.
     */
    override fun a(descriptor: l8.g_2) {
    }

    override fun c(descriptor: l8.g_2): m8.a_2 = this

    abstract override fun d(): Long

    /**
     * Looks up the element's descriptor with descriptor.i(index) and passes it to q, which in this
     * class ignores it and returns this.
     */
    override fun e(descriptor: l8.g_2, index: Int): m8.c_2 = q(descriptor.i(index))

    override fun f(): Boolean {
        throwUntypedUnsupported()
        throw NullPointerException()
    }

    /**
     * Because this returns true, u always goes on to j and yields null only if a subclass
     * overrides g.
     */
    override fun g(): Boolean = true

    override fun h(descriptor: l8.g_2, index: Int): Double = A()

    override fun i(): Char {
        throwUntypedUnsupported()
        throw NullPointerException()
    }

    /**
     * Passes this reader to the deserializer, so nested values are read through the same object.
     */
    override fun <T> j(deserializer: j8.a_2<T>): T = deserializer.deserialize(this)

    override fun k(descriptor: l8.g_2, index: Int): String = y()

    override fun l(descriptor: l8.g_2, index: Int): Short = x()

    override fun m(descriptor: l8.g_2, index: Int): Int = r()

    override fun n(descriptor: l8.g_2, index: Int): Float = z()

    /**
     * previousValue is ignored; the element is always read again through j.
     */
    override fun <T> o(descriptor: l8.g_2, index: Int, deserializer: j8.a_2<T>, previousValue: T?): T =
        j(deserializer)

    override fun q(descriptor: l8.g_2): m8.c_2 = this

    abstract override fun r(): Int

    override fun s(descriptor: l8.g_2, index: Int): Long = d()

    override fun t(descriptor: l8.g_2, index: Int): Char = i()

    /**
     * Yields null only when both deserializer.descriptor.g() and this reader's g() are false; in
     * every other case the value comes from j.
     */
    override fun <T : Any> u(descriptor: l8.g_2, index: Int, deserializer: j8.a_2<T?>, previousValue: T?): T? =
        if (!deserializer.descriptor.g() && !g()) null else j(deserializer)

    abstract override fun v(): Byte

    override fun w(descriptor: l8.g_2, index: Int): Byte = v()

    abstract override fun x(): Short

    override fun y(): String {
        throwUntypedUnsupported()
        throw NullPointerException()
    }

    override fun z(): Float {
        throwUntypedUnsupported()
        throw NullPointerException()
    }

    companion object {
        const val defaultFlags: Int = 0

        /**
         * Stays null until the first getLayersIcon call, which stores the built icon here; every
         * later call returns this instance.
         */
        @JvmField
        var cachedLayersIcon: n0.f_2? = null

        /**
         * Module context stored and reused by getDynamicContext; getMapsCreator sets it back to
         * null after an UnsatisfiedLinkError, so that the next lookup runs again with version 1.
         */
        @JvmField
        var dynamicMapsContext: Context? = null

        /**
         * Creator cached by getMapsCreator; once it is non-null, getMapsCreator returns it without
         * the availability check or any of the setup calls.
         */
        @JvmField
        var mapsCreator: M4.d_2? = null

        /**
         * Draws a row whose content runs with two provided values: contentTint and the text style
         * MaterialTheme.c(composer).i. The caller's modifier and colors are kept only when the
         * lowest bit of changed is set and composer.z() is false. On every other full pass they
         * are replaced by a0.l.b, h0.u_2.g and MaterialTheme.a(composer).l, and the restart lambda
         * then carries those replacements.
         */
        @JvmStatic
        fun headerRow(
            modifier: a0.o_2,
            backgroundColor: Long,
            contentColor: Long,
            content: W.b_2,
            composer: O.r_2,
            changed: Int,
        ) {
            var resolvedModifier: a0.o_2
            var background = backgroundColor
            var contentTint = contentColor
            composer.X(-708661671)
            var dirty = changed or 0x36
            if ((changed and 0x180) == 0) {
                dirty = changed or 0xb6
            }
            // content adds 2048 when composer.i(content) reports a change and 1024 when it
            // doesn't, but only if changed has no bits in 0xc00 already.
            val dirtyWithContent =
                if ((changed and 0xc00) == 0) dirty or (if (composer.i(content)) 2048 else 1024) else dirty
            // When the masked flags equal 1170 and composer.A() is true, composer.P() stands in
            // for the whole body and the incoming modifier passes unchanged to the restart lambda.
            if ((dirtyWithContent and 0x493) == 1170 && composer.A()) {
                composer.P()
                resolvedModifier = modifier
            } else {
                composer.R()
                if ((changed and 1) != 0 && !composer.z()) {
                    composer.P()
                    resolvedModifier = modifier
                } else {
                    resolvedModifier = a0.l.b
                    background = h0.u_2.g
                    contentTint = MaterialTheme.a(composer).l
                }
                composer.s()
                // Wraps resolvedModifier in a fixed chain built from Float.NaN, 48f, 14f and the
                // resolved background; only the modifier and the background vary with the inputs.
                val rowModifier = F0.k.a(
                    androidx.compose.foundation.layout.b_2.j(
                        androidx.compose.foundation.a_2.a(
                            androidx.compose.foundation.layout.c_2.h(
                                androidx.compose.foundation.layout.b_2.f(
                                    androidx.compose.foundation.layout.c_2.a(resolvedModifier, Float.NaN, 48f)
                                ),
                                null,
                                3,
                            ),
                            background,
                            h0.I_2.a_3,
                        ),
                        14f,
                        0.0f,
                        2,
                    ),
                    true,
                    L2.I_2.B,
                )
                val measurePolicy = A.Q_2.a(A.h_2.a, a0.b_2.J, composer, 0)
                val compositeKeyHash = composer.P_3
                val localMap = composer.n()
                val materialized = a0.a_2.d(composer, rowModifier)
                val constructor = z0.i_2.b
                // The node can only be built when composer.a is an O.f_2; otherwise O.e_2.L() runs
                // and the function throws.
                if (composer.a !is O.f_2) {
                    O.e_2.L()
                    throw NullPointerException()
                }
                composer.Z()
                // composer.O_3 decides between composer.m(constructor) and composer.i0(). The
                // property writes below run in both cases, so the node always gets the current
                // measure policy, local map and materialized modifier.
                if (composer.O_3) {
                    composer.m(constructor)
                } else {
                    composer.i0()
                }
                O.e_2.X(composer, z0.i_2.e, measurePolicy)
                O.e_2.X(composer, z0.i_2.d, localMap)
                val setCompositeKeyHash = z0.i_2.f
                // The composite key hash is written only when O_3 is set or app.progress.K()
                // returns something other than compositeKeyHash.
                if (composer.O_3 || app.progress.K() != compositeKeyHash) {
                    e.b_2.r(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                O.e_2.X(composer, z0.i_2.c, materialized)
                // The array holds exactly two entries, and both are filled before O.e_2.b runs;
                // content reaches the wrapped lambda through L2.J.
                val providedValues = arrayOfNulls<O.p0_2>(2)
                providedValues[0] = L2.s_2.a.a(h0.u_2(contentTint))
                val textStyleLocal = L2.F0_2.a
                providedValues[1] = textStyleLocal.a(MaterialTheme.c(composer).i)
                O.e_2.b(providedValues, W.c_2.c(1760990389, L2.J(0, content), composer), composer, 56)
                composer.r(true)
            }
            // When composer.t() returns a scope, scope.d gets a lambda holding the resolved
            // modifier, the resolved colors, the content and the original changed rather than
            // dirty.
            val scope = composer.t()
            if (scope != null) {
                scope.d = L2.K(resolvedModifier, background, contentTint, content, changed)
            }
        }

        /**
         * Shows one of two boxes depending on AppPreferences.isPremium read from preferencesState.
         * When it is true, the box holds a single centered text. When it is false, the box is a
         * clickable card that calls onNonPremiumClick and holds an image, a column with a title
         * and a body text, and a badge image.
         */
        @JvmStatic
        fun liveTropicalBanner(
            preferencesState: O.b0_2,
            onNonPremiumClick: O7.a_2,
            composer: O.r_2,
            changed: Int,
        ) {
            composer.X(-10103020)
            // preferencesState adds 4 or 2 through composer.g, and onNonPremiumClick adds 32 or 16
            // through composer.i, unless changed already has bits in that parameter's slot. A
            // masked value of 18 means both took the lower flag, and in that case composer.A()
            // decides whether composer.P() replaces the body.
            var dirty = if ((changed and 6) == 0) {
                (if (composer.g(preferencesState)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.i(onNonPremiumClick)) 32 else 16)
            }
            if ((dirty and 0x13) == 18 && composer.A()) {
                composer.P()
            } else {
                // The cast requires preferencesState.value to hold an AppPreferences; any other
                // type throws ClassCastException.
                val isPremium = (preferencesState.value as AppPreferences).isPremium
                val center = a0.b_2.A
                val applier = composer.a
                // Each branch opens with composer.V and its own key and closes with
                // composer.r(false).
                if (isPremium) {
                    composer.V(-1167505088)
                    val boxModifier = qa.b_2.n()
                    val boxPolicy = A.m_2.e(center, false)
                    val compositeKeyHash = composer.P_3
                    val localMap = composer.n()
                    val materialized = a0.a_2.d(composer, boxModifier)
                    val constructor = z0.i_2.b
                    if (applier !is O.f_2) {
                        O.e_2.L()
                        throw NullPointerException()
                    }
                    composer.Z()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.i0()
                    }
                    O.e_2.X(composer, z0.i_2.e, boxPolicy)
                    O.e_2.X(composer, z0.i_2.d, localMap)
                    val setCompositeKeyHash = z0.i_2.f
                    if (composer.O_3 || app.progress.K() != compositeKeyHash) {
                        e.b_2.r(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    O.e_2.X(composer, z0.i_2.c, materialized)
                    L2.F0_2.b(
                        J9.a_2.B(2131951998, composer), null, 0L, 0L, null, null, null, 0L, null, R0.f_2(3), 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 130558,
                    )
                    composer.r(true)
                    composer.r(false)
                } else {
                    composer.V(-1167199490)
                    val baseModifier = a0.l.b
                    composer.V(516538748)
                    // callbackChanged is true only when onNonPremiumClick took the 32 flag. In
                    // that case, or when app.progress.K() returns O.n_2.a, a new P8.S_2 wrapper is
                    // made and given to composer.f0; otherwise the stored wrapper is used again.
                    val callbackChanged = (dirty and 0x70) == 32
                    var clickHandler = app.progress.K()
                    if (callbackChanged || clickHandler == O.n_2.a) {
                        clickHandler = P8.S_2(onNonPremiumClick, 1)
                        composer.f0(clickHandler)
                    }
                    val onClick = clickHandler as O7.a_2
                    composer.r(false)
                    val clickableModifier = androidx.compose.foundation.layout.c_2.b(
                        androidx.compose.foundation.a_2.d(baseModifier, onClick),
                        1.0f,
                    )
                    val backgroundModifier = J9.a_2.h(clickableModifier, MaterialTheme.b(composer).c)
                    val boxPolicy = A.m_2.e(center, false)
                    val boxKeyHash = composer.P_3
                    val boxLocalMap = composer.n()
                    val boxMaterialized = a0.a_2.d(composer, backgroundModifier)
                    val constructor = z0.i_2.b
                    // hasApplier is computed once and checked again before the inner column, since
                    // both the box node and the column node need an O.f_2 applier.
                    val hasApplier = applier is O.f_2
                    if (!hasApplier) {
                        O.e_2.L()
                        throw NullPointerException()
                    }
                    composer.Z()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.i0()
                    }
                    val setMeasurePolicy = z0.i_2.e
                    O.e_2.X(composer, setMeasurePolicy, boxPolicy)
                    val setLocalMap = z0.i_2.d
                    O.e_2.X(composer, setLocalMap, boxLocalMap)
                    val setCompositeKeyHash = z0.i_2.f
                    if (composer.O_3 || app.progress.K() != boxKeyHash) {
                        e.b_2.r(boxKeyHash, composer, boxKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = z0.i_2.c
                    O.e_2.X(composer, setModifier, boxMaterialized)
                    // boxScope.a attaches a0.b_2.G to the column's modifier and center to the
                    // badge's modifier, placing both inside the same outer box.
                    val boxScope = androidx.compose.foundation.layout.a_2.a
                    D4.h_2.a(E7.g_2.x(2131231462, composer, 0), null, null, null, null, 0.0f, null, composer, 48, 124)
                    val columnModifier = androidx.compose.foundation.layout.b_2.h(boxScope.a(baseModifier, a0.b_2.G), 16f)
                    val columnPolicy = A.v_2.a(A.h_2.b, a0.b_2.L, composer, 0)
                    val columnKeyHash = composer.P_3
                    val columnLocalMap = composer.n()
                    val columnMaterialized = a0.a_2.d(composer, columnModifier)
                    if (!hasApplier) {
                        O.e_2.L()
                        throw NullPointerException()
                    }
                    composer.Z()
                    if (composer.O_3) {
                        composer.m(constructor)
                    } else {
                        composer.i0()
                    }
                    O.e_2.X(composer, setMeasurePolicy, columnPolicy)
                    O.e_2.X(composer, setLocalMap, columnLocalMap)
                    if (composer.O_3 || app.progress.K() != columnKeyHash) {
                        e.b_2.r(columnKeyHash, composer, columnKeyHash, setCompositeKeyHash)
                    }
                    O.e_2.X(composer, setModifier, columnMaterialized)
                    val title = J9.a_2.B(2131952000, composer)
                    composer.V(-235946701)
                    val titleStyle = MaterialTheme.c(composer).g
                    composer.r(false)
                    L2.F0_2.b(
                        title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle,
                        composer, 0, 0, 65534,
                    )
                    // The same 8f value goes to the element placed between the two texts and to
                    // the badge's modifier.
                    val spacing = 8f
                    Da.l.e(composer, androidx.compose.foundation.layout.c_2.d(baseModifier, spacing))
                    L2.F0_2.b(
                        J9.a_2.B(2131951999, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, sa.a_2.C(composer), composer, 0, 0, 65534,
                    )
                    composer.r(true)
                    // The badge's modifier passes 0.6f twice to ui.graphics.a_2.b before
                    // boxScope.a and the 8f step are applied.
                    val badgeModifier = androidx.compose.foundation.layout.b_2.h(
                        boxScope.a(
                            androidx.compose.ui.graphics.a_2.b(baseModifier, 0.6f, 0.6f, 0.0f, null, false, 131068),
                            center,
                        ),
                        spacing,
                    )
                    D4.h_2.a(E7.g_2.x(2131232523, composer, 0), null, badgeModifier, null, null, 0.0f, null, composer, 48, 120)
                    // The first r(true) ends the outer box opened before the background image, and
                    // r(false) ends the group opened with V(-1167199490).
                    composer.r(true)
                    composer.r(false)
                }
            }
            val scope = composer.t()
            if (scope != null) {
                // The restart lambda keeps the original changed and both parameters, so the next
                // call gets the same inputs.
                scope.d = P8.T1_2(changed, 7, preferencesState, onNonPremiumClick)
            }
        }

        /**
         * Draws one storm entry as a column holding an icon and a clickable card. The card's
         * content comes from app.weather.ui.D0_2 with a text color at 0.7 alpha, data and state,
         * and clicking runs a P8.j1_2 wrapper built from onDetails and data.
         */
        @JvmStatic
        fun tropicalStormItem(
            data: ITropicalWeatherData,
            state: O.W0_2,
            onDetails: O7.c_2,
            composer: O.r_2,
            changed: Int,
        ) {
            composer.X(1177951801)
            // The three parameters add 4 or 2, 32 or 16, and 256 or 128; a masked value of 146
            // means all three took the lower flag.
            var dirty = if ((changed and 6) == 0) {
                (if (composer.i(data)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.g(state)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.i(onDetails)) 256 else 128)
            }
            if ((dirty and 0x93) == 146 && composer.A()) {
                composer.P()
            } else {
                val textColor = h0.u_2.b(MaterialTheme.a(composer).j, 0.7f)
                val baseModifier = a0.l.b
                val columnModifier = androidx.compose.foundation.layout.c_2.b(baseModifier, 1.0f)
                val horizontalAlignment = a0.b_2.M
                val columnPolicy = A.v_2.a(A.h_2.b, horizontalAlignment, composer, 48)
                val compositeKeyHash = composer.P_3
                val localMap = composer.n()
                val materialized = a0.a_2.d(composer, columnModifier)
                val constructor = z0.i_2.b
                if (composer.a !is O.f_2) {
                    O.e_2.L()
                    throw NullPointerException()
                }
                composer.Z()
                if (composer.O_3) {
                    composer.m(constructor)
                } else {
                    composer.i0()
                }
                O.e_2.X(composer, z0.i_2.e, columnPolicy)
                O.e_2.X(composer, z0.i_2.d, localMap)
                val setCompositeKeyHash = z0.i_2.f
                if (composer.O_3 || app.progress.K() != compositeKeyHash) {
                    e.b_2.r(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                O.e_2.X(composer, z0.i_2.c, materialized)
                composer.V(-1833325534)
                // The icon id is computed only when the slot is empty, so it comes from
                // data.isStormActive() on the first pass and later passes reuse the stored id even
                // if data changes.
                var cachedIcon = app.progress.K()
                val empty = O.n_2.a
                if (cachedIcon == empty) {
                    cachedIcon = if (data.isStormActive()) 2131232523 else 2131232528
                    composer.f0(cachedIcon)
                }
                val iconRes = (cachedIcon as Number).toInt()
                composer.r(false)
                // The icon modifier applies the 8f step first and then sizes the icon with 60f and
                // 25f.
                val iconModifier = androidx.compose.foundation.layout.c_2.e(
                    androidx.compose.foundation.layout.b_2.h(baseModifier, 8f),
                    60f,
                    25f,
                )
                D4.h_2.a(E7.g_2.x(iconRes, composer, 6), null, iconModifier, null, null, 0.0f, null, composer, 432, 120)
                val cardModifier = androidx.compose.foundation.layout.c_2.b(baseModifier, 1.0f)
                // The card background is h0.u_2.c at 0.1 alpha, wrapped in m0.c_2.
                val cardBackground = m0.c_2(h0.u_2.b(h0.u_2.c, 0.1f))
                composer.V(-1833304394)
                // The click wrapper, unlike the icon, is rebuilt when composer.i(data) reports a
                // change or onDetails took the 256 flag.
                val callbackChanged = (dirty and 0x380) == 256
                val invalid = composer.i(data) or callbackChanged
                var clickHandler = app.progress.K()
                if (invalid || clickHandler == empty) {
                    clickHandler = P8.j1_2(onDetails, 12, data)
                    composer.f0(clickHandler)
                }
                val onClick = clickHandler as O7.a_2
                composer.r(false)
                B7.p_2.c(
                    onClick, cardModifier, cardBackground, 0L, false, null, null, null, null,
                    W.c_2.c(-1141342939, app.weather.ui.D0_2(textColor, data, state), composer),
                    composer, 805306416, 504,
                )
                composer.r(true)
            }
            val scope = composer.t()
            if (scope != null) {
                scope.d = P8.A_2(changed, 4, data, state, onDetails)
            }
        }

        /**
         * Gets a TropicalViewModel, collects its uiState starting from InitialTropicalState, and
         * lays out the screen with three content lambdas that share listState. Stored state holds
         * a refresh flag and a value built from context. One effect, built from context, the view
         * model and preferencesState, is keyed on the refresh flag, and a second one is keyed on
         * lifecycleOwner.
         */
        @JvmStatic
        fun tropicalScreen(
            viewModelStoreOwner: V1.f0_2,
            viewModel: TropicalViewModel?,
            preferencesState: O.b0_2,
            onDetails: O7.c_2,
            onNoLiveTropicalNonPremiumClick: O7.a_2,
            composer: O.r_2,
            changed: Int,
        ) {
            composer.X(-1130750162)
            var dirty = if ((changed and 6) == 0) {
                (if (composer.i(viewModelStoreOwner)) 4 else 2) or changed
            } else {
                changed
            }
            // viewModel always takes the lower flag 16, because the default path replaces it from
            // viewModelStoreOwner. The other parameters add their higher flag when the composer
            // reports a change. A masked value of 9362 means all five took the lower flag.
            if ((changed and 0x30) == 0) {
                dirty = dirty or 0x10
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.g(preferencesState)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composer.i(onDetails)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (composer.i(onNoLiveTropicalNonPremiumClick)) 16384 else 8192)
            }
            var resolvedViewModel: TropicalViewModel?
            if ((dirty and 0x2493) == 9362 && composer.A()) {
                composer.P()
                resolvedViewModel = viewModel
            } else {
                composer.R()
                val dirtyWithoutViewModel: Int
                // The caller's viewModel is kept only when the lowest bit of changed is set and
                // composer.z() is false; on every other full pass a new one is obtained from
                // viewModelStoreOwner. Both paths clear the 0x70 slot, so the later checks look
                // only at the other parameters.
                if ((changed and 1) != 0 && !composer.z()) {
                    composer.P()
                    resolvedViewModel = viewModel
                    dirtyWithoutViewModel = dirty and 0x70.inv()
                } else {
                    composer.W(1890788296)
                    val factory = v8.c_2.n(viewModelStoreOwner, composer)
                    composer.W(1729797275)
                    // Owners that are V1.j_2 supply their own defaultViewModelCreationExtras; any
                    // other owner gets X1.a_2.b.
                    val extras: X1.b_2 = if (viewModelStoreOwner is V1.j_2) {
                        viewModelStoreOwner.defaultViewModelCreationExtras
                    } else {
                        X1.a_2.b
                    }
                    val created = J9.a_2.C(TropicalViewModel::class.java, viewModelStoreOwner, factory, extras, composer)
                    composer.r(false)
                    composer.r(false)
                    resolvedViewModel = created as TropicalViewModel
                    dirtyWithoutViewModel = dirty and 0x70.inv()
                }
                composer.s()
                val context = composer.l(A0.l0_2.b) as Context
                val lifecycleOwner = composer.l(W1.e_2.a) as V1.u_2
                val listState = Q3.a_2.y(composer)
                composer.V(-1878064249)
                var cachedRefresh = app.progress.K()
                val empty = O.n_2.a
                val policy = O.W_2.F
                if (cachedRefresh == empty) {
                    // Created once, set to true under policy O.W_2.F. Its value later becomes
                    // refreshKey, so a write to it changes the key passed to the effect further
                    // down.
                    cachedRefresh = O.e_2.Q(true, policy)
                    composer.f0(cachedRefresh)
                }
                val refreshTrigger = cachedRefresh as O.b0_2
                // x.g0_2.a is called with the next group key, and its result is compared with
                // empty in the same way as app.progress.K().
                var cachedContextState = x.g0_2.a(composer, false, -1878062028)
                if (cachedContextState == empty) {
                    // The value from D4.h_2.s(context) is computed only while the slot is empty;
                    // after that a new context doesn't recompute it.
                    cachedContextState = O.e_2.Q(D4.h_2.s(context), policy)
                    composer.f0(cachedContextState)
                }
                val contextDerivedState = cachedContextState as O.b0_2
                var cachedCallback = x.g0_2.a(composer, false, -1878055090)
                if (cachedCallback == empty) {
                    // The callback is created once and given both remembered states, and then it
                    // is passed to ra.a_2.d.
                    cachedCallback = app.weather.ui.F_2(contextDerivedState, refreshTrigger, 2)
                    composer.f0(cachedCallback)
                }
                val stateCallback = cachedCallback as O7.c_2
                composer.r(false)
                ra.a_2.d(stateCallback, composer, 54)
                // When the caller's viewModel is kept and it is null, the !! throws
                // NullPointerException here; on the default path it holds the created instance.
                val uiState = O.e_2.y(resolvedViewModel!!.uiState, InitialTropicalState, null, composer, 48, 2)
                // listState reaches two lambdas through w9.w_2 with tags 12 and 13. The third
                // lambda gets the collected uiState, listState, preferencesState, both callbacks
                // and the context-derived state.
                E7.g_2.c(
                    null,
                    null,
                    W.c_2.c(1781145161, w9.w_2(listState, 12), composer),
                    null,
                    W.c_2.c(-2041482489, w9.w_2(listState, 13), composer),
                    W.c_2.c(
                        -1805312666,
                        P8.p0_2(
                            uiState,
                            listState,
                            preferencesState,
                            onNoLiveTropicalNonPremiumClick,
                            onDetails,
                            contextDerivedState,
                        ),
                        composer,
                    ),
                    composer,
                    221568,
                    11,
                )
                val refreshKey = refreshTrigger.value as Boolean
                composer.V(-1877934953)
                // The effect is rebuilt when context or the view model changes, or when
                // preferencesState took the 256 flag.
                val effectInvalid = composer.i(context) or composer.i(resolvedViewModel) or
                    ((dirtyWithoutViewModel and 0x380) == 256)
                var cachedEffect = app.progress.K()
                if (effectInvalid || cachedEffect == empty) {
                    cachedEffect = app.weather.ui.F0_2(context, resolvedViewModel, preferencesState, null)
                    composer.f0(cachedEffect)
                }
                val launchedEffect = cachedEffect as O7.e_2
                composer.r(false)
                // refreshKey is read on this pass and given to O.e_2.g with the effect, so a
                // change of refreshTrigger.value leads to a different key on the next pass.
                O.e_2.g(composer, launchedEffect, refreshKey)
                composer.V(-1877925891)
                // The P8.z_2 wrapper is rebuilt when the view model or lifecycleOwner changes, and
                // then it is passed to O.e_2.c with lifecycleOwner.
                val observerInvalid = composer.i(resolvedViewModel) or composer.i(lifecycleOwner)
                var cachedObserver = app.progress.K()
                if (observerInvalid || cachedObserver == empty) {
                    cachedObserver = P8.z_2(lifecycleOwner, 11, resolvedViewModel)
                    composer.f0(cachedObserver)
                }
                val disposableEffect = cachedObserver as O7.c_2
                composer.r(false)
                O.e_2.c(lifecycleOwner, disposableEffect, composer)
            }
            val scope = composer.t()
            if (scope != null) {
                // The restart lambda carries resolvedViewModel, so a view model created here is
                // passed back on the next call instead of the caller's original argument.
                scope.d = P8.w_2(
                    viewModelStoreOwner,
                    resolvedViewModel,
                    preferencesState,
                    onDetails,
                    onNoLiveTropicalNonPremiumClick,
                    changed,
                )
            }
        }

        @JvmStatic
        fun packFloats(first: Float, second: Float): Long {
            // The first float's raw bits fill the upper 32 bits and the second's the lower 32. The
            // mask stops sign extension: -1.0f has bits 0xBF800000, a negative Int, which without
            // the mask would set every upper bit. For example, packFloats(1f, 2f) gives
            // 0x3F800000_40000000.
            return (first.toRawBits().toLong() shl 32) or
                (second.toRawBits().toLong() and 0x00000000FFFFFFFFL)
        }

        /**
         * Makes a W2.E_2 through builder and an S2.n_2 created with a fixed int, and records value
         * in both; the fingerprint stores it at index 1. The result wraps the built W2.E_2, 5 and
         * the fingerprint in an x3.b_2. If the built message's z() is true while y() is false, the
         * function throws IllegalStateException instead.
         */
        @JvmStatic
        fun int32Constant(value: Int): x3.b_2 {
            val builder = W2.E_2.A()
            val fingerprint = S2.n_2(-1955659823)
            builder.c()
            W2.E_2.u(builder.B as W2.E_2, value)
            fingerprint.c(1, value)
            if ((builder.B as W2.E_2).z() && !(builder.B as W2.E_2).y()) {
                throw IllegalStateException("Static value is missing.")
            }
            return x3.b_2(builder.a() as W2.E_2, 5, fingerprint)
        }

        /** Central angle in radians between two points (haversine). */
        @JvmStatic
        fun centralAngle(a: LatLng, b: LatLng): Double {
            val lat1 = Math.toRadians(a.latitude)
            val lon1 = Math.toRadians(a.longitude)
            val lat2 = Math.toRadians(b.latitude)
            val lon2 = Math.toRadians(b.longitude)

            val dLat = lat1 - lat2
            val dLon = lon1 - lon2
            val sinHalfDLat = sin(dLat * 0.5)
            val sinHalfDLon = sin(dLon * 0.5)

            // For two equator points 90° apart, dLat is 0 and dLon is π/2, so h = 1·1·sin²(π/4) =
            // 0.5, and asin(√0.5)·2 = π/2.
            val h = cos(lat2) * (cos(lat1) * (sinHalfDLon * sinHalfDLon)) + sinHalfDLat * sinHalfDLat
            return asin(sqrt(h)) * 2.0
        }

        /**
         * Converts the central angle to an arc length along a sphere of EARTH_RADIUS_METERS; the
         * 90° example above gives about 10,007,557 m.
         */
        @JvmStatic
        fun distanceMeters(a: LatLng, b: LatLng): Double = centralAngle(a, b) * EARTH_RADIUS_METERS

        /**
         * Takes the point reached by travelling distanceMeters along a great circle at the given
         * bearing from north. For example, 111,195 m at bearing 0 from (0, 0) is an angle of 1°,
         * and it gives about (1, 0).
         */
        @JvmStatic
        fun destinationPoint(origin: LatLng, distanceMeters: Double, bearingDegrees: Double): LatLng {
            val angularDistance = distanceMeters / EARTH_RADIUS_METERS
            val bearing = Math.toRadians(bearingDegrees)
            val lat1 = Math.toRadians(origin.latitude)
            val lon1 = Math.toRadians(origin.longitude)

            val cosAD = cos(angularDistance)
            val sinAD = sin(angularDistance)
            val sinLat1 = sin(lat1)
            val sinADCosLat1 = sinAD * cos(lat1)

            val sinLat2 = cos(bearing) * sinADCosLat1 + cosAD * sinLat1
            val dLon = atan2(sin(bearing) * sinADCosLat1, cosAD - sinLat1 * sinLat2)

            // lon1 + dLon is converted back to degrees without wrapping, so a route across the
            // antimeridian can give longitudes outside ±180.
            return LatLng(Math.toDegrees(asin(sinLat2)), Math.toDegrees(lon1 + dLon))
        }

        /** Groups the items into grid cells of the Web Mercator projection at the given zoom. */
        @JvmStatic
        fun clusterItems(clusterZoom: Int, tile: Int, cellPx: Int, items: ArrayList<IFireData>): List<FireCluster> {
            // Cells per axis is 2^zoom · tile / cellPx, rounded up. Example: zoom 3, cellPx 100,
            // tile 256 gives 8 · 256 / 100 = 20.48, so a 21 × 21 grid.
            val gridSize = ceil(2.0.pow(clusterZoom) * tile / cellPx).toLong().toDouble()
            val map = HashMap<Long, FireCluster>()
            for (item in items) {
                val position = item.location
                // x maps longitude from -180..180 onto 0..1; longitude 90 gives 0.75.
                val x = position.longitude / 360.0 + 0.5
                val sinLat = sin(Math.toRadians(position.latitude))
                // Web Mercator y, with 0.5 at the equator and smaller values to the north; the
                // division by -2π flips the sign so y grows southward.
                val y = ln((sinLat + 1.0) / (1.0 - sinLat)) * 0.5 / -6.283185307179586 + 0.5
                val columnOffset = floor(x * gridSize) * gridSize
                // The key is row + column·gridSize, so each cell gets its own key while both
                // indices stay below gridSize. For latitude 0 and longitude 0 in a 21-cell grid,
                // the column is floor(10.5) = 10 and the row is 10, giving key 10 + 10·21 = 220.
                val key = (floor(y * gridSize) + columnOffset).toLong()
                var cluster = map[key]
                if (cluster == null) {
                    cluster = FireCluster()
                    map[key] = cluster
                }
                cluster.items.add(item)
            }
            // Clusters come out in HashMap iteration order, not in the order of the input items;
            // an empty list gives an empty result.
            return map.values.toList()
        }

        @JvmStatic
        fun sameValue(first: Int, second: Int): Boolean = first == second

        /**
         * Locates the zip end-of-central-directory record by reading a 4-byte int at each
         * position, moving back one byte at a time from the last place a record without a comment
         * could start. The search stops at the limit set by the largest possible comment. It
         * returns a J6.h_2 whose b holds the central directory size and whose a holds its start
         * offset.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun findEndOfCentralDirectory(file: RandomAccessFile): J6.h_2 {
            val fileLength = file.length()
            val endOfCdLen = 22 // EOCD fixed length without comment
            // A file shorter than 22 bytes gives a negative start and is rejected right away.
            var pos = fileLength - endOfCdLen
            if (pos < 0) {
                throw ZipException("File too short to be a zip file: ${file.length()}")
            }

            val stopPos = (fileLength - 65558).coerceAtLeast(0L) // 64K max comment length
            // RandomAccessFile.readInt reads big-endian, while zip fields are little-endian, so
            // the byte-reversed signature is what readInt returns at a real record.
            val signature = Integer.reverseBytes(0x06054b50) // for little endian bytes order

            while (pos >= stopPos) {
                file.seek(pos)
                if (file.readInt() == signature) {
                    // Skips the four 2-byte counters (8 bytes in all) so the next reads land on
                    // the size and offset fields.
                    file.skipBytes(2) // diskNumber
                    file.skipBytes(2) // startDiskNumber
                    file.skipBytes(2) // entriesOnDisk
                    file.skipBytes(2) // totalEntries

                    val h = J6.h_2()
                    // Reversing the bytes turns the little-endian field into its value, and the
                    // mask keeps it unsigned. For example, bytes 10 00 00 00 read as 0x10000000,
                    // which becomes 16; a size of 0xFFFFFFF0 stays 4294967280 instead of turning
                    // negative.
                    h.b = Integer.reverseBytes(file.readInt()).toLong() and 0xFFFF_FFFFL // Central directory size
                    h.a = Integer.reverseBytes(file.readInt()).toLong() and 0xFFFF_FFFFL // Central directory start
                    return h
                }
                pos--
            }
            // Reached when no signature turns up anywhere between the start position and stopPos.
            throw ZipException("End Of Central Directory signature not found")
        }

        /**
         * When v8.c_2.G returns a value with a nonzero resourceId, the result comes from h1.b_2.a
         * for that id; otherwise it is the value's raw data. A null from G gives defaultValue.
         */
        @JvmStatic
        fun resolveIntAttr(context: Context, @AttrRes attrRes: Int, defaultValue: Int): Int {
            val existing = v8.c_2.G(context, attrRes)?.let { value ->
                if (value.resourceId != 0) {
                    h1.b_2.a(context, value.resourceId)
                } else {
                    value.data
                }
            }
            return existing ?: defaultValue
        }

        @JvmStatic
        fun resolveViewIntAttr(target: View, @AttrRes attr: Int): Int {
            val context = target.context
            // Works like resolveIntAttr, but without a default, and it also passes the view's
            // canonical class name, which Java gives as null for anonymous and local classes.
            return v8.c_2.H(
                attr,
                target.context,
                target.javaClass.canonicalName,
            ).let { typedValue ->
                if (typedValue.resourceId != Resources.ID_NULL) {
                    h1.b_2.a(context, typedValue.resourceId)
                } else {
                    typedValue.data
                }
            }
        }

        /** Returns the color with the hue and chroma of [argb] at the given tone. */
        @JvmStatic
        fun temperatureToColor(argb: Int, tone: Int): Int {
            // cam is loaded from argb here and loaded again from the solved color at the end; hue
            // is taken from cam.a, chroma from cam.b, and the function returns cam.c.
            val cam = j5.b_2()
            cam.a(argb)
            val toneValue = tone.toDouble()
            val hue = cam.a
            val chroma = cam.b
            var result: Int
            // The gray path runs when chroma is below WHITE_THRESHOLD or the tone lies outside
            // SPEED_THRESHOLD..WARM_DOT_THRESHOLD; tones 0 and 100 therefore always give gray.
            if (!(chroma < WHITE_THRESHOLD) && !(toneValue < SPEED_THRESHOLD) && !(toneValue > WARM_DOT_THRESHOLD)) {
                val hueMod = hue % 360.0
                // The hue is brought into 0..360 before the conversion to radians; for example,
                // -30 becomes 330, about 5.76 rad.
                val hueRadians = (if (hueMod < 0.0) hueMod + 360.0 else hueMod) / 180.0 * 3.141592653589793
                val targetY = j5.a_2.j(toneValue)
                // The first guess for j is √targetY·11, and the loop below corrects it.
                var j = sqrt(targetY) * 11.0
                val viewing = j5.c_2.k
                val tInnerCoeff = 1.0 / (1.64 - 0.29.pow(viewing.f)).pow(0.73)
                val eHue = (cos(hueRadians + 2.0) + 3.8) * 0.25 * 3846.153846153846 * viewing.e * viewing.c
                val hueSin = sin(hueRadians)
                val hueCos = cos(hueRadians)
                val weights = j5.a_2.f
                result = 0
                var iteration = 0
                // Runs at most five passes. Each pass turns j, chroma and hue into linear RGB,
                // stops if any channel is negative or the luminance y isn't positive, and
                // otherwise corrects j until y is within 0.002 of targetY.
                while (iteration < 5) {
                    val jNormalized = j / 100.0
                    val alpha = if (chroma != 0.0 && j != 0.0) chroma / sqrt(jNormalized) else 0.0
                    val t = (alpha * tInnerCoeff).pow(1.1111111111111112)
                    val ac = jNormalized.pow(1.0 / viewing.d / viewing.j) * viewing.a / viewing.b
                    val gamma = (0.305 + ac) * 23.0 * t / (t * 108.0 * hueSin + (t * 11.0 * hueCos + 23.0 * eHue))
                    val a = gamma * hueCos
                    val b = gamma * hueSin
                    val rgbA = ac * 460.0
                    val linrgb = j5.a_2.h(
                        doubleArrayOf(
                            j5.a_2.e((288.0 * b + (451.0 * a + rgbA)) / 1403.0),
                            j5.a_2.e((rgbA - 891.0 * a - 261.0 * b) / 1403.0),
                            j5.a_2.e((rgbA - a * 220.0 - b * 6300.0) / 1403.0),
                        ),
                        j5.a_2.e,
                    )
                    if (linrgb[0] < 0.0 || linrgb[1] < 0.0 || linrgb[2] < 0.0) {
                        break
                    }
                    val y = weights[2] * linrgb[2] + (weights[1] * linrgb[1] + weights[0] * linrgb[0])
                    if (y <= 0.0) {
                        break
                    }
                    if (iteration != 4) {
                        val error = y - targetY
                        if (!(abs(error) < 0.002)) {
                            // A Newton-style step that lowers j when y is too high. For example, j
                            // 50, y 20 and targetY 18 give j = 50 − 2·50/40 = 47.5.
                            j -= error * j / (y * 2.0)
                            iteration++
                            continue
                        }
                    }
                    // A color is accepted only when every channel is at most 100.01, and it is
                    // packed with alpha 0xFF through -0x1000000. An accepted color is never 0, so
                    // result 0 safely marks failure and sends control to the fallback.
                    if (!(linrgb[0] > 100.01) && !(linrgb[1] > 100.01) && !(linrgb[2] > 100.01)) {
                        val red = j5.a_2.c(linrgb[0])
                        result = ((j5.a_2.c(linrgb[1]) and 0xff) shl 8) or
                            (((red and 0xff) shl 16) or -0x1000000) or
                            (j5.a_2.c(linrgb[2]) and 0xff)
                    }
                    break
                }
                // Runs when the loop broke early or ended out of gamut; it searches the edges of
                // the RGB cube for colors at the target luminance and narrows toward the hue.
                if (result == 0) {
                    // Bisect the RGB cube for the closest in-gamut color with the target luminance.
                    var left = doubleArrayOf(-1.0, -1.0, -1.0)
                    var firstPair = true
                    var right = left
                    var leftHue = 0.0
                    var rightHue = 0.0
                    var initialized = false
                    // Twelve candidates are tried: R, G and B are each solved in turn while the
                    // other two take the four combinations of 0 and 100. For example, n = 5 gives
                    // coordA 0 and coordB 100, and then G is solved with R at 100 and B at 0.
                    // j5.a_2.f decides whether the solved value is kept; otherwise the candidate
                    // becomes -1 in every channel.
                    for (n in 0 until 12) {
                        val kR = weights[0]
                        val kG = weights[1]
                        val kB = weights[2]
                        val coordA = if (n % 4 <= 1) 0.0 else 100.0
                        val coordB = if (n % 2 == 0) 0.0 else 100.0
                        val plane: DoubleArray
                        if (n < 4) {
                            val r = (targetY - kG * coordA - kB * coordB) / kR
                            plane = if (j5.a_2.f(r)) doubleArrayOf(r, coordA, coordB) else doubleArrayOf(-1.0, -1.0, -1.0)
                        } else if (n < 8) {
                            val g = (targetY - kR * coordB - kB * coordA) / kG
                            plane = if (j5.a_2.f(g)) doubleArrayOf(coordB, g, coordA) else doubleArrayOf(-1.0, -1.0, -1.0)
                        } else {
                            val bValue = (targetY - kR * coordA - kG * coordB) / kB
                            plane = if (j5.a_2.f(bValue)) {
                                doubleArrayOf(coordA, coordB, bValue)
                            } else {
                                doubleArrayOf(-1.0, -1.0, -1.0)
                            }
                        }
                        // Only plane[0] is checked, since every rejected candidate has -1 there.
                        // The first kept candidate sets both ends. After that, a candidate
                        // replaces an end on the second kept candidate or whenever
                        // j5.a_2.a(leftHue, planeHue, rightHue) holds, and j5.a_2.a(leftHue,
                        // hueRadians, planeHue) decides which end is replaced.
                        if (!(plane[0] < 0.0)) {
                            val planeHue = j5.a_2.d(plane)
                            if (!initialized) {
                                left = plane
                                right = left
                                leftHue = planeHue
                                rightHue = leftHue
                                initialized = true
                            } else if (firstPair || j5.a_2.a(leftHue, planeHue, rightHue)) {
                                if (j5.a_2.a(leftHue, hueRadians, planeHue)) {
                                    right = plane
                                    rightHue = planeHue
                                } else {
                                    left = plane
                                    leftHue = planeHue
                                }
                                firstPair = false
                            }
                        }
                    }
                    var low = left
                    var lowHue = j5.a_2.d(low)
                    var high = right
                    // On each axis where the two ends differ, the search bisects between grid
                    // indexes from j5.a_2.i for at most eight steps. It moves to the point on the
                    // line between low and high at coordinate j5.a_2.g[midPlane]; for example, low
                    // 0, high 100 and a midpoint coordinate of 40 give fraction 0.4.
                    for (axis in 0 until 3) {
                        val lowValue = low[axis]
                        val highValue = high[axis]
                        if (lowValue != highValue) {
                            var lowPlane: Int
                            val upper: Double
                            if (lowValue < highValue) {
                                lowPlane = floor(j5.a_2.i(lowValue) - 0.5).toInt()
                                upper = ceil(j5.a_2.i(high[axis]) - 0.5)
                            } else {
                                lowPlane = ceil(j5.a_2.i(lowValue) - 0.5).toInt()
                                upper = floor(j5.a_2.i(high[axis]) - 0.5)
                            }
                            var highPlane = upper.toInt()
                            var step = 0
                            while (step < 8 && abs(highPlane - lowPlane) > 1) {
                                val midPlane = floor((lowPlane + highPlane) / 2.0).toInt()
                                val midCoordinate = j5.a_2.g[midPlane]
                                val lowAxis = low[axis]
                                val fraction = (midCoordinate - lowAxis) / (high[axis] - lowAxis)
                                val low0 = low[0]
                                val low1 = low[1]
                                val low2 = low[2]
                                val mid = doubleArrayOf(
                                    (high[0] - low0) * fraction + low0,
                                    (high[1] - low1) * fraction + low1,
                                    (high[2] - low2) * fraction + low2,
                                )
                                val midHue = j5.a_2.d(mid)
                                // When j5.a_2.a(lowHue, hueRadians, midHue) holds, the midpoint
                                // becomes high; otherwise it becomes low, and lowHue follows it.
                                if (j5.a_2.a(lowHue, hueRadians, midHue)) {
                                    highPlane = midPlane
                                    high = mid
                                } else {
                                    lowPlane = midPlane
                                    low = mid
                                    lowHue = midHue
                                }
                                step++
                            }
                        }
                    }
                    // The final color is the midpoint of the last low and high, packed like the
                    // loop's result with alpha 0xFF.
                    val average = doubleArrayOf(
                        (low[0] + high[0]) / 2.0,
                        (low[1] + high[1]) / 2.0,
                        (low[2] + high[2]) / 2.0,
                    )
                    val red = j5.a_2.c(average[0])
                    val green = j5.a_2.c(average[1])
                    val blue = j5.a_2.c(average[2])
                    val upperBits = ((red and 0xff) shl 16) or -0x1000000 or ((green and 0xff) shl 8)
                    val lowerBits = blue and 0xff
                    result = lowerBits or upperBits
                }
            } else {
                // The same byte goes into red, green and blue; for example, gray 0x80 packs to
                // 0xFF808080.
                val gray = j5.a_2.c(j5.a_2.j(toneValue)) and 0xff
                val upperBits = (gray shl 16) or -0x1000000 or (gray shl 8)
                result = gray or upperBits
            }
            cam.a(result)
            return cam.c
        }

        @JvmStatic
        fun toneScheme(argb: Int): D4.k {
            // The result is built only from the tone-80 variant of argb, together with 7.
            val tone80 = temperatureToColor(argb, 80)
            temperatureToColor(argb, 20)
            temperatureToColor(argb, 30)
            temperatureToColor(argb, 90)
            return D4.k(tone80, 7)
        }

        @JvmStatic
        fun resolveColorStateList(context: Context, styledAttributes: Y8.h_2, index: Int): ColorStateList? {
            val typedArray = styledAttributes.b as TypedArray
            if (typedArray.hasValue(index)) {
                val resId = typedArray.getResourceId(index, 0)
                if (resId != 0) {
                    val asReference = M4.c_2.o(context, resId)
                    if (asReference != null) {
                        return asReference
                    }
                }
            }
            return styledAttributes.a(index)
        }

        @JvmStatic
        fun getColorStateListCompat(context: Context, a: android.content.res.TypedArray, index: Int): android.content.res.ColorStateList? {
            if (a.hasValue(index)) {
                val resId = a.getResourceId(index, 0)
                if (resId != 0) {
                    val asReference = M4.c_2.o(context, resId)
                    if (asReference != null) {
                        return asReference
                    }
                }
            }
            return a.getColorStateList(index)
        }

        @JvmStatic
        fun getDrawableCompat(context: Context, a: TypedArray, index: Int): Drawable? {
            if (a.hasValue(index)) {
                val resId = a.getResourceId(index, 0)
                if (resId != 0) {
                    val drawable = Da.d_2.n(context, resId)
                    if (drawable != null) {
                        return drawable
                    }
                }
            }
            return a.getDrawable(index)
        }

        /**
         * Builds the icon on the first call and caches it in cachedLayersIcon. The path has two
         * closed shapes in a 24×24 viewport and is filled with h0.u_2.b.
         */
        @JvmStatic
        fun getLayersIcon(): n0.f_2 {
            val existing = cachedLayersIcon
            if (existing != null) return existing

            val builder = n0.e_2("Filled.Layers", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val defaultFillType = app.graphics.vector.G_2.a
            val fill = h0.P_2(h0.u_2.b)
            val path = S2.a_2(18)
            // M11.99,18.54
            path.E(11.99f, 18.54f)
            // l-7.37,-5.73
            path.D(-7.37f, -5.73f)
            // L3,14.07
            path.C(3.0f, 14.07f)
            // l9,7
            path.D(9.0f, 7.0f)
            // l9,-7
            path.D(9.0f, -7.0f)
            // l-1.63,-1.27
            path.D(-1.63f, -1.27f)
            // l-7.38,5.74
            path.D(-7.38f, 5.74f)
            // z
            path.v()
            // M12,16
            path.E(12.0f, 16.0f)
            // l7.36,-5.73
            path.D(7.36f, -5.73f)
            // L21,9
            path.C(21.0f, 9.0f)
            // l-9,-7
            path.D(-9.0f, -7.0f)
            // l-9,7
            path.D(-9.0f, 7.0f)
            // l1.63,1.27
            path.D(1.63f, 1.27f)
            // L12,16
            path.C(12.0f, 16.0f)
            // z
            path.v()
            // Hands the path's collected commands (path.B) to the builder together with the fill,
            // with both alpha values at 1.0f.
            n0.e_2.a(builder, path.B as ArrayList<*>, 0, fill, 1.0f, 1.0f)
            val icon = builder.b()
            cachedLayersIcon = icon
            return icon
        }

        @JvmStatic
        fun getStateValue(config: F0.j_2, key: F0.v_2): Any? {
            return config.A.get(key)
        }

        /** Last element of the progression from [start] to [end] with the given step. */
        @JvmStatic
        fun stepAlign(start: Int, end: Int, stepSize: Int): Int {
            var last = end
            when (stepSize > 0) {
                true -> {
                    // Ascending steps
                    if (start < last) {
                        // For an ascending step, last moves down to the nearest value that shares
                        // start's remainder. With start 0, end 10 and step 3, the remainders are 1
                        // and 0, the difference is 1, and the result is 9. With start 1, end 10,
                        // the difference is 0 and 10 is kept. If start is not below end, end is
                        // returned unchanged.
                        val endMod = last % stepSize
                        val endPositive = if (endMod < 0) endMod + stepSize else endMod
                        val startMod = start % stepSize
                        val difference = (endPositive - (if (startMod < 0) startMod + stepSize else startMod)) % stepSize
                        last -= if (difference < 0) difference + stepSize else difference
                    }
                }
                false -> {
                    // Reached only when stepSize is 0, since negative steps fall through to the
                    // descending case.
                    if (stepSize >= 0) throw IllegalArgumentException("Step is zero.")

                    // Descending steps
                    if (start > last) {
                        // For a descending step, last moves up to the first value that shares
                        // start's remainder. With start 10, end 0 and step -3, the remainders are
                        // 1 and 0, so the result is 1 (10, 7, 4, 1).
                        val absoluteSize = -stepSize
                        val startMod = start % absoluteSize
                        val startPositive = if (startMod < 0) startMod + absoluteSize else startMod
                        val endMod = last % absoluteSize
                        val difference =
                            (startPositive - (if (endMod < 0) endMod + absoluteSize else endMod)) % absoluteSize
                        last += if (difference < 0) difference + absoluteSize else difference
                    }
                }
            }
            return last
        }

        /**
         * Interpolates along the great circle: both points become unit vectors, weighted by
         * sin((1−t)·d)/sin d and sin(t·d)/sin d, and the sum is converted back with atan2. t 0
         * gives from and t 1 gives to; for example, (0,0) to (0,90) at t 0.5 gives equal weights
         * of about 0.7071 and the point (0,45).
         */
        @JvmStatic
        fun interpolateLatLng(from: LatLng, to: LatLng, t: Double): LatLng {
            val lat1 = Math.toRadians(from.latitude)
            val lon1 = Math.toRadians(from.longitude)
            val lat2 = Math.toRadians(to.latitude)
            val lon2 = Math.toRadians(to.longitude)

            val cosLat1 = cos(lat1)
            val cosLat2 = cos(lat2)
            val angularDistance = centralAngle(from, to)
            val sinAngularDistance = sin(angularDistance)
            // When sin d is tiny, as for identical or antipodal points, the weights would divide
            // by almost zero, so the coordinates are blended straight in degrees instead.
            if (sinAngularDistance < 1.0e-6) {
                return LatLng(
                    from.latitude + ((to.latitude - from.latitude) * t),
                    from.longitude + ((to.longitude - from.longitude) * t),
                )
            }

            val a = sin((1.0 - t) * angularDistance) / sinAngularDistance
            val b = sin(t * angularDistance) / sinAngularDistance
            val x = (a * cosLat1 * cos(lon1)) + (b * cosLat2 * cos(lon2))
            val y = (a * cosLat1 * sin(lon1)) + (b * cosLat2 * sin(lon2))
            val z = (a * sin(lat1)) + (b * sin(lat2))
            val latitude2 = atan2(z, sqrt((x * x) + (y * y)))
            val longitude2 = atan2(y, x)
            return LatLng(Math.toDegrees(latitude2), Math.toDegrees(longitude2))
        }

        /**
         * A color of 0 is rejected before k1.a_2.e is checked, and the value must be strictly
         * above 0.5.
         */
        @JvmStatic
        fun isColorVisible(color: Int): Boolean = color != 0 && k1.a_2.e(color) > 0.5

        @JvmStatic
        fun hasLargeFontScale(context: Context): Boolean =
            context.resources.configuration.fontScale >= 1.3f

        @JvmStatic
        fun applyAlpha(alpha: Float, gray: Int, color: Int): Int {
            // The color's own alpha is scaled and rounded before k1.a_2.i and then k1.a_2.g with
            // gray are applied; for example, alpha 255 at 0.5 gives 127.5, which rounds to 128.
            return k1.a_2.g(k1.a_2.i(color, Math.round(Color.alpha(color) * alpha)), gray)
        }

        @JvmStatic
        fun rememberSaveableHolder(composer: O.r_2): X.h_2 {
            composer.V(-796080049)
            // The holder comes from v8.c_2.F with an empty key array, and its c is set again from
            // composer.l(X.m_2.a) on every call.
            val holder = v8.c_2.F(arrayOfNulls<Any>(0), X.h_2.d, null, X.i_2.B, composer, 3072, 4) as X.h_2
            holder.c = composer.l(X.m_2.a) as X.k
            composer.r(false)
            return holder
        }

        @JvmStatic
        @Throws(q4.f_2::class)
        fun getMapsCreator(context: Context): M4.d_2? {
            // Runs before the cache check, so it applies on every call, even when a cached creator
            // is returned.
            u4.l.i(context)
            Log.d(TAG, "preferredRenderer: " + "null")
            val existing = mapsCreator
            if (existing != null) {
                return existing
            }
            val versionCode = q4.g_2.e
            // Only reached when nothing is cached; a nonzero availability code from q4.g_2.b is
            // thrown inside q4.f_2.
            val availability = q4.g_2.b(context, 13400000)
            if (availability != 0) {
                throw q4.f_2(availability)
            }
            // The creator is stored before the setup calls, so if one of them throws, the next
            // call returns this creator without repeating the setup.
            val creator = createMapsCreator(context, 0)
            mapsCreator = creator
            val rendererType: Int
            try {
                // The int read from the reply to creator.Y(creator.a0(), 9) selects the renderer
                // path, and the parcel is recycled after reading. A RemoteException is rethrown as
                // A7.g_2.
                val parcel = creator!!.Y(creator.a0(), 9)
                rendererType = parcel.readInt()
                parcel.recycle()
            } catch (e: RemoteException) {
                throw A7.g_2(e)
            }
            // For value 2, the module context is wrapped in C4.b_2 and sent with code 11. As the
            // log message says, an UnsatisfiedLinkError there switches to the legacy renderer: the
            // cached context is cleared and the creator is rebuilt with version 1.
            if (rendererType == 2) {
                try {
                    val creatorInterface: G4.a_2 = mapsCreator!!
                    val moduleContext = getDynamicContext(context, 0)
                    val wrapper = C4.b_2(moduleContext)
                    val parcel = creatorInterface.a0()
                    J4.o_2.d(parcel, wrapper)
                    creatorInterface.d0(parcel, 11)
                } catch (e: UnsatisfiedLinkError) {
                    Log.w(
                        TAG,
                        "Caught UnsatisfiedLinkError attempting to load the LATEST renderer's native library. Attempting to use the LEGACY renderer instead.",
                    )
                    dynamicMapsContext = null
                    mapsCreator = createMapsCreator(context, 1)
                } catch (e: RemoteException) {
                    throw A7.g_2(e)
                }
            }
            // Runs on every setup path: the module's resources are wrapped and sent with 19000000
            // under code 6. Objects.requireNonNull throws when no module context could be found.
            try {
                val creatorInterface: G4.a_2 = mapsCreator!!
                val moduleContext = getDynamicContext(context, 0)
                Objects.requireNonNull(moduleContext)
                val resources = moduleContext!!.resources
                val wrapper = C4.b_2(resources)
                val parcel = creatorInterface.a0()
                J4.o_2.d(parcel, wrapper)
                parcel.writeInt(19000000)
                creatorInterface.d0(parcel, 6)
            } catch (e: RemoteException) {
                throw A7.g_2(e)
            }
            return mapsCreator
        }

        @JvmStatic
        fun getDynamicContext(context: Context, version: Int): Context? {
            // The module id starts as the legacy one and is changed below according to the marker
            // class and version.
            var moduleId = "com.google.android.gms.maps_legacy_dynamite"
            val cached = dynamicMapsContext
            if (cached != null) {
                return cached
            }
            // The presence of the UseLegacyRendererAsDefault class on the classpath decides which
            // table of module ids applies.
            val legacyDefaultPresent = try {
                Class.forName("com.google.android.gms.maps.internal.UseLegacyRendererAsDefault")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
            // Without the marker, every version except 1 uses the core module. With the marker,
            // version 0 uses maps_dynamite, and any other version goes through w.h_2.c: 0 keeps
            // the legacy id, 1 picks core, and anything else picks maps_dynamite.
            if (!legacyDefaultPresent) {
                if (version != 1) {
                    moduleId = "com.google.android.gms.maps_core_dynamite"
                }
            } else if (version == 0) {
                moduleId = "com.google.android.gms.maps_dynamite"
            } else {
                when (w.h_2.c(version)) {
                    0 -> {}
                    1 -> moduleId = "com.google.android.gms.maps_core_dynamite"
                    else -> moduleId = "com.google.android.gms.maps_dynamite"
                }
            }
            val moduleContext: Context? = try {
                D4.f_2.c(context, D4.f_2.b, moduleId).a
            } catch (e: Exception) {
                // If loading fails for any module other than maps_dynamite, it is tried once more
                // with maps_dynamite. If that also fails, or if maps_dynamite was the first
                // choice, a package context for com.google.android.gms is used, or null when that
                // package isn't found.
                if (moduleId != "com.google.android.gms.maps_dynamite") {
                    try {
                        Log.d(TAG, "Attempting to load maps_dynamite again.")
                        D4.f_2.c(context, D4.f_2.b, "com.google.android.gms.maps_dynamite").a
                    } catch (retryError: Exception) {
                        Log.e(TAG, "Failed to load maps module, use pre-Chimera", retryError)
                        val versionCode = q4.g_2.e
                        try {
                            context.createPackageContext("com.google.android.gms", 3)
                        } catch (notFound: PackageManager.NameNotFoundException) {
                            null
                        }
                    }
                } else {
                    Log.e(TAG, "Failed to load maps module, use pre-Chimera", e)
                    val versionCode = q4.g_2.e
                    try {
                        context.createPackageContext("com.google.android.gms", 3)
                    } catch (notFound: PackageManager.NameNotFoundException) {
                        null
                    }
                }
            }
            // A null result leaves the cache empty, so the next call runs the whole lookup again.
            dynamicMapsContext = moduleContext
            return moduleContext
        }

        @JvmStatic
        @Throws(IllegalStateException::class)
        fun createMapsCreator(context: Context, version: Int): M4.d_2? {
            Log.i(TAG, "Making Creator dynamically")
            // The !! throws NullPointerException when getDynamicContext finds no context at all.
            val classLoader = getDynamicContext(context, version)!!.classLoader
            // CreatorImpl is loaded through the module's class loader and built with its
            // no-argument constructor; each reflection failure is rethrown as
            // IllegalStateException with the cause attached.
            val instance = try {
                u4.l.i(classLoader)
                val creatorImpl = classLoader.loadClass("com.google.android.gms.maps.internal.CreatorImpl")
                try {
                    creatorImpl.newInstance()
                } catch (e1: InstantiationException) {
                    throw IllegalStateException("Unable to instantiate the dynamic class " + creatorImpl.name, e1)
                } catch (e1: IllegalAccessException) {
                    throw IllegalStateException("Unable to call the default constructor of " + creatorImpl.name, e1)
                }
            } catch (e1: ClassNotFoundException) {
                throw IllegalStateException("Unable to find dynamic class com.google.android.gms.maps.internal.CreatorImpl", e1)
            }
            // A null instance gives null. A non-IBinder instance fails this cast with
            // ClassCastException.
            val iBinder = instance as IBinder?
            if (iBinder == null) {
                return null
            }
            // Check if the binder already implements the ICreator interface
            val localInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.internal.ICreator")

            if (localInterface is M4.d_2) {
                return localInterface
            }

            // Otherwise the binder is wrapped in a new M4.d_2 under the ICreator descriptor.
            return M4.d_2(iBinder, "com.google.android.gms.maps.internal.ICreator", 3)
        }

        /**
         * Sphere radius used by distanceMeters and destinationPoint to convert between meters and
         * central angles.
         */
        const val EARTH_RADIUS_METERS = 6371009.0
        /**
         * This value and the next two bound chroma and tone in temperatureToColor; values outside
         * them take the gray path.
         */
        const val WHITE_THRESHOLD = 0.0001
        private const val SPEED_THRESHOLD = 0.0001
        private const val WARM_DOT_THRESHOLD = 99.9999
        /**
         * Log tag shared by getMapsCreator, getDynamicContext and createMapsCreator.
         */
        const val TAG = "e"
    }
}
