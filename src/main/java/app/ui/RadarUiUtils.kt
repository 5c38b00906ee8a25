/*
 * Combines an abstract typeface builder with a companion of loosely related static helpers. The
 * helpers cover Compose UI functions (a stepped slider, a clickable tile box, a scrolling list, an
 * alpha-adjusted icon and a per-item layer), Play Billing bundle checks, index precondition
 * checks, a tokenizing date-time parser, a manifest flag lookup, view model creation and slot
 * lists for a tile. Each of the five composable functions folds its arguments' flags into a dirty
 * mask built from changed, skips emitting when that mask and composer.A() allow, and otherwise
 * builds modifiers and layout nodes. Each then hands the scope from composer.t() an object built
 * from all of its original arguments. The companion's two public fields are the only shared
 * mutable state, and perfLogcatEnabled caches the manifest lookup once it succeeds.
 * tileContentCallback depends on tileBounds returning its rectangles in slot order.
 */
package app.ui

import A.L
import A.Q_2
import A.U_2
import A.d_2
import A0.D0_2
import A0.l0_2
import B.v_2
import I2.X_2
import J2.B_2
import J3.h_2
import K9.c_2
import L2.A0_2
import L2.B0
import L2.C0_2
import L2.H_2
import L2.k0_2
import L2.p0_2
import L2.w0
import L2.x0_2
import L2.y_2
import L4.k
import O.W_2
import O.b0_2
import O.e_2
import O.n_2
import O.r0_2
import O.r_2
import P3.N_2
import P3.l
import Q4.C_2
import V1.Z_2
import V1.f0_2
import a0.o_2
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.util.Log
import androidx.wear.compose.material.MaterialTheme
import com.google.android.gms.internal.play_billing.p_2
import h0.I_2
import h0.u_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.regex.Matcher
import kotlin.math.abs
import kotlin.reflect.KClass
import w.E_2
import w.s_2
import x.V_2
import z0.i_2

/**
 * Subclasses supply the two abstract factories; the base class adds loading from a resource copied
 * to a file and choosing the closest font from a list by weight and italic bits.
 */
abstract class RadarUiUtils {

    constructor() {
        // The map is created but not kept.
        ConcurrentHashMap<Any, Any>()
    }

    constructor(variant: Int)

    abstract fun createFromFontInfo(context: Context, fontInfo: j1.f_2, resources: Resources, style: Int): Typeface;
    abstract fun createFromFontFamilies(context: Context, fonts: Array<q1.f_2>, style: Int): Typeface;

    /**
     * Returns a typeface only when a file is obtained, k.i returns true for it, and loading
     * succeeds; every other path yields null.
     */
    open fun createFromResourceFile(
        context: Context,
        resources: Resources,
        id: Int,
        path: String?,
        style: Int
    ): Typeface? {
        // A null result here ends the method before any resource is read, so the finally block
        // below never sees a null file.
        val tmpFile = k.z(context)
        if (tmpFile == null) {
            return null
        } else {
            try {
                // Only a true result from k.i leads to loading from the file's path; false returns
                // null without trying to load.
                return if (k.i(tmpFile, resources, id)) {
                    val typeface = Typeface.createFromFile(tmpFile.path)
                    typeface
                } else {
                    null
                }
            } catch (e: RuntimeException) {
                var typeface: Typeface? = null
                return typeface
            } finally {
                // Runs on the success, false and exception paths alike, after createFromFile has
                // returned, so the file only has to exist during that call.
                tmpFile.delete()
            }

        }
    }

    /**
     * Picks the font with the lowest score and returns null for an empty array. Because the
     * comparison is strict, the earliest font wins a tie.
     */
    open fun findBestFontMatch(
        fonts: Array<q1.f_2>,
        style: Int
    ): q1.f_2? {
        val fontKey = C_2(18)
        var bestFont: q1.f_2? = null
        var bestScore = Int.MAX_VALUE
        // Bit 0 of style selects weight 700 over 400, and bit 1 asks for italic; for example,
        // style 3 targets weight 700 and italic.
        val targetWeight = if ((style and 1) == 0) 400 else 700
        val targetItalic = (style and 2) != 0

        for (font in fonts) {
            // The weight distance is doubled, so even one unit of weight difference (score 2)
            // outweighs an italic mismatch (score 1). For target 700 italic, a font at 600 italic
            // scores 200, while 700 upright scores 1 and is chosen.
            val score = 2 * abs(fontKey.t(font) - targetWeight) +
                    if (fontKey.v(font) == targetItalic) 0 else 1
            if (bestFont == null || bestScore > score) {
                bestFont = font
                bestScore = score
            }
        }

        return bestFont
    }

    companion object {

        /**
         * Stays null until isPerfLogcatEnabled reads the manifest without error. Being public and
         * mutable, a value set here from elsewhere is returned by later lookups without reading
         * the manifest.
         */
        @JvmField
        var perfLogcatEnabled: Boolean? = null

        @JvmField
        var sharedStore: n0.f_2? = null

        /**
         * Wraps createViewModel between composer.W and composer.r(false) and always passes a null
         * key, so the provider's g path is taken.
         */
        @JvmStatic
        fun viewModel(
            clazz: Class<*>,
            owner: f0_2,
            factory: t7.f_2?,
            extras: X1.b_2,
            composer: r_2
        ): Z_2 {
            composer.W(-1566358618)
            @Suppress("UNCHECKED_CAST")
            val viewModel: Z_2 = createViewModel(
                owner, clazz.kotlin as KClass<Z_2>, null, factory, extras
            )
            composer.r(false)
            return viewModel
        }

        /**
         * Checks a purchases bundle and returns an h_2 with a numeric code and a result. The order
         * is: a null bundle (54), a non-zero response code (23), any of the three required keys
         * missing (55), then null SKU, purchase or signature lists (56, 57, 58). Otherwise it
         * returns code 1 with N_2.i.
         */
        @JvmStatic
        fun parseOwnedItems(bundle: Bundle?, queryName: String): h_2 {
            val errorResult: l = N_2.h

            // A missing bundle is reported with the shared error result, since there is no
            // response code to read.
            if (bundle == null) {
                p_2.f("BillingClient", queryName + " got null owned items list")
                return h_2(54, 1, errorResult)
            }

            // Both values are read only for building result; result is returned only on the
            // non-zero code path below.
            val responseCode: Int = p_2.a(bundle, "BillingClient")
            val debugMessage: String? = p_2.d(bundle, "BillingClient")

            val builder: c_2 = l.a()
            builder.a = responseCode
            builder.b = debugMessage

            val result: l = builder.a()

            // This path returns the result built from the bundle, so the caller sees the actual
            // response code and debug message rather than the shared error.
            if (responseCode != 0) {
                p_2.f("BillingClient", queryName + " failed. Response code: " + responseCode)
                return h_2(23, 1, result)
            }

            // All three keys must be present. Only the presence and non-null state of the lists is
            // tested; their contents and lengths are not compared.
            if (bundle.containsKey("INAPP_PURCHASE_ITEM_LIST") && bundle.containsKey("INAPP_PURCHASE_DATA_LIST") && bundle.containsKey(
                    "INAPP_DATA_SIGNATURE_LIST")) {
                val skusList: ArrayList<String>? = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")
                val purchasesList: ArrayList<String>? = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST")
                val signaturesList: ArrayList<String>? = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST")
                // The lists are tested in a fixed order, so a bundle with several null lists
                // reports only the first: SKUs, then purchases, then signatures.
                if (skusList == null) {
                    p_2.f("BillingClient", "Bundle returned from " + queryName + " contains null SKUs list.")
                    return h_2(56, 1, errorResult)
                } else if (purchasesList == null) {
                    p_2.f("BillingClient", "Bundle returned from " + queryName + " contains null purchases list.")
                    return h_2(57, 1, errorResult)
                } else if (signaturesList == null) {
                    p_2.f("BillingClient", "Bundle returned from " + queryName + " contains null signatures list.")
                    return h_2(58, 1, errorResult)
                } else {
                    return h_2(1, 1, N_2.i)
                }
            } else {
                p_2.f("BillingClient", "Bundle returned from " + queryName + " doesn't contain required fields.")
                return h_2(55, 1, errorResult)
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                // For index 5 and size 3, the template is filled with the name "index", 5 and 3,
                // and the result becomes the IndexOutOfBoundsException message.
                message = k.L("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = k.L("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndexMessage("index", index, size))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end in 0..size) {
                            k.L(
                                "end index (%s) must not be less than start index (%s)",
                                end,
                                start
                            )
                        } else {
                            badPositionIndexMessage("end index", end, size)
                        }
                    } else {
                        badPositionIndexMessage("start index", start, size)
                    }
                )
            }
        }

        @JvmStatic
        fun badPositionIndexMessage(desc: String, index: Int, size: Int): String =
            when {
                index < 0 -> k.L("%s (%s) must not be negative", desc, index)
                size < 0 -> throw IllegalArgumentException("negative size: $size")
                else -> k.L("%s (%s) must not be greater than size (%s)", desc, index, size)
            }

        @JvmStatic
        fun slider(
            value: Float,
            onValueChange: O7.c_2,
            trackStart: W.b_2,
            trackEnd: W.b_2,
            modifier: o_2,
            enabled: Boolean,
            range: T7.a_2,
            reverse: Boolean,
            state: y_2,
            composer: r_2,
            changed: Int
        ) {
            composer.X(-195446886)
            // Each parameter owns a three-bit slot in the mask. When the caller's slot is empty,
            // the composer check ORs in the higher flag (4, 32, 256, …) or the lower one (2, 16,
            // 128, …).
            var dirty: Int = if ((changed and 6) == 0) (if (composer.d(value)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.i(onValueChange)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.e(9)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composer.i(trackStart)) 2048 else 1024)
            }
            // The modifier's slot (0x30000) is always set in full, so the modifier never affects
            // the skip test or the cache checks below.
            var dirtyAll: Int = (if ((changed and 0x6000) == 0) dirty or (if (composer.i(trackEnd)) 16384 else 8192) else dirty) or 0x30000
            if ((0x180000 and changed) == 0) {
                dirtyAll = dirtyAll or (if (composer.h(enabled)) 1048576 else 524288)
            }
            if ((changed and 0xc00000) == 0) {
                dirtyAll = dirtyAll or (if (composer.g(range)) 8388608 else 4194304)
            }
            if ((changed and 0x6000000) == 0) {
                dirtyAll = dirtyAll or (if (composer.h(reverse)) 67108864 else 33554432)
            }
            if ((changed and 0x30000000) == 0) {
                dirtyAll = dirtyAll or (if (composer.g(state)) 536870912 else 268435456)
            }
            val actualModifier: o_2
            // 0x12492492 means bit 0 is clear and every slot holds only its lower flag. Only then,
            // and when composer.A() is true, is emission skipped and the given modifier passed on
            // to the restart object.
            if ((dirtyAll and 0x12492493) == 306783378 && composer.A()) {
                composer.P()
                actualModifier = modifier
            } else {
                composer.R()
                val baseModifier: a0.l = a0.l.b
                if ((changed and 1) != 0 && !composer.z()) {
                    composer.P()
                    actualModifier = modifier
                } else {
                    actualModifier = baseModifier
                }
                composer.s()
                val valueBits = dirtyAll and 0xe
                // XOR with 0xc00000 makes the result exceed 0x800000 only when bit 0x1000000 is
                // set in the range slot. Only in that case is a fresh composer.g(range) check
                // made.
                val rangeBits = (dirtyAll and 0x1c00000) xor 0xc00000
                val rangeChanged = (rangeBits > 8388608 && composer.g(range)) || (dirtyAll and 0xc00000) == 8388608
                val keyChanged = (valueBits == 4) or rangeChanged
                val stepsBits = dirtyAll and 0x380
                val stepInvalid = (stepsBits == 256) or keyChanged
                var remembered: Any? = composer.K()
                val emptyMarker = n_2.a
                // The cached step is rebuilt when value or steps show the higher flag, when the
                // range check fires, or when nothing is cached yet. For range 0..100 and value 37,
                // the scaled input to Q7.a_2.v is 3.7, then bounded to 0..10 by B4.a_2.l.
                if (stepInvalid || remembered === emptyMarker) {
                    remembered = B4.a_2.l(Q7.a_2.v((value - range.a) / (range.b - range.a) * 10), 0, 10)
                    composer.f0(remembered)
                }
                val selectedStep = (remembered as Number).toInt()
                val fullWidth = androidx.compose.foundation.layout.c_2.b(actualModifier, 1.0f)
                val start = range.a
                val end = range.b
                val stepCount = 10f
                // Recomputed from the same formula on every pass. It drives the semantics and
                // stepValue, while the cached selectedStep drives the buttons and track, so the
                // two differ only when the cache was not invalidated.
                val currentStep = B4.a_2.l(Q7.a_2.v((value - start) / (end - start) * stepCount), 0, 10)
                val withSemantics = F0.k.a(fullWidth, true, k0_2(enabled, range, currentStep, onValueChange))
                // The fraction is currentStep / 10. For step 4 on range 0..50, a.a_2.t gets 0, 50
                // and 0.4, and the result then passes through B4.a_2.o together with range.
                val stepValue = (B4.a_2.o(a.a_2.t(range.a, end, currentStep / stepCount), range) as Number).toFloat()
                val sized = androidx.compose.foundation.layout.c_2.c(F0.k.a(withSemantics, true, p0_2(stepValue, range, 9)), H_2.a)
                val clipped = withBackground(sized, MaterialTheme.b(composer).a)
                val boxPolicy = A.m_2.e(a0.b_2.A, false)
                val boxKeyHash = composer.P_3
                val boxLocals = composer.n()
                val boxModifier = a0.a_2.d(composer, clipped)
                val nodeFactory = i_2.b
                val applier = composer.a
                // The node sequence below opens the box. The applier type check comes first; then
                // composer.O_3 chooses between composer.m(nodeFactory) and composer.i0(). The
                // measure policy, locals and modifier are set through e_2.X, and the key hash is
                // written only when O_3 is set or the cached value differs. The row at 382 repeats
                // this sequence.
                if (applier !is O.f_2) {
                    e_2.L()
                }
                composer.Z()
                if (composer.O_3) {
                    composer.m(nodeFactory)
                } else {
                    composer.i0()
                }
                val setMeasurePolicy = i_2.e
                e_2.X(composer, setMeasurePolicy, boxPolicy)
                val setLocals = i_2.d
                e_2.X(composer, setLocals, boxLocals)
                val setKeyHash = i_2.f
                if (composer.O_3 || composer.K() != boxKeyHash) {
                    e.b_2.r(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                val setModifier = i_2.c
                e_2.X(composer, setModifier, boxModifier)
                // Passed to the track drawer N2.m_2: 10 when reverse is set, otherwise 1.
                val segmentCount = if (reverse) 10 else 1
                // The step callback is rebuilt when the cached step changes, when any of value,
                // steps or range triggers as above, or when onValueChange's slot (0x70) holds the
                // higher flag 32.
                val callbackInvalid = composer.e(selectedStep) or (stepsBits == 256) or
                        ((rangeBits > 8388608 && composer.g(range)) || (0xc00000 and dirtyAll) == 8388608) or
                        (valueBits == 4) or ((dirtyAll and 0x70) == 32)
                var callback: Any? = composer.K()
                if (callbackInvalid || callback === emptyMarker) {
                    callback = A0_2(selectedStep, range, value, onValueChange)
                    composer.f0(callback)
                }
                val onStep = callback as O7.c_2
                val selectedColor = state.a(enabled, true, composer)
                val unselectedColor = state.a(enabled, false, composer)
                composer.V(1051709485)
                val backgroundColor = v.f_2.a(if (enabled) state.a else state.e, composer)
                composer.r(false)
                val centerVertically = a0.b_2.K
                val arrangement = A.h_2.a
                val rowWidth = androidx.compose.foundation.layout.c_2.b(baseModifier, 1.0f)
                val rowColor = (backgroundColor.value as u_2).a
                val rectangleShape = I_2.a_3
                val rowBackground = androidx.compose.foundation.a_2.a(rowWidth, rowColor, rectangleShape)
                val rowPolicy = Q_2.a(arrangement, centerVertically, composer, 54)
                val rowKeyHash = composer.P_3
                val rowLocals = composer.n()
                val rowModifier = a0.a_2.d(composer, rowBackground)
                if (applier !is O.f_2) {
                    e_2.L()
                }
                composer.Z()
                if (composer.O_3) {
                    composer.m(nodeFactory)
                } else {
                    composer.i0()
                }
                e_2.X(composer, setMeasurePolicy, rowPolicy)
                e_2.X(composer, setLocals, rowLocals)
                if (composer.O_3 || composer.K() != rowKeyHash) {
                    e.b_2.r(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                e_2.X(composer, setModifier, rowModifier)
                // The buttons are enabled only when enabled is set and the cached step can still
                // move. Step 10 disables increase and step 0 disables decrease.
                val canIncrease = enabled && selectedStep < 10
                val canDecrease: Boolean
                if (enabled && selectedStep > 0) {
                    canDecrease = true
                } else {
                    canDecrease = false
                }
                val decreaseChanged = composer.g(onStep)
                var decreaseAction: Any? = composer.K()
                // The decrease button gets w0 with 0 and the increase button gets w0 with 1. Each
                // is rebuilt only when composer.g(onStep) is true or nothing is cached.
                if (decreaseChanged || decreaseAction === emptyMarker) {
                    decreaseAction = w0(0, onStep)
                    composer.f0(decreaseAction)
                }
                val startAlignment = a0.b_2.D
                val iconPadding = H_2.c
                k.a(canDecrease, decreaseAction as O7.a_2, startAlignment,
                    androidx.compose.foundation.layout.b_2.l(baseModifier, iconPadding, 0.0f, 0.0f, 0.0f, 14),
                    W.c_2.c(818544754, x0_2(canDecrease, trackStart, 0), composer), composer, 224640)
                val dividerWidth = H_2.d
                val divider = androidx.compose.foundation.layout.c_2.f(baseModifier, dividerWidth)
                val fillHeight = androidx.compose.foundation.layout.c_2.b
                A.m_2.a(androidx.compose.foundation.a_2.a(divider.d(fillHeight), (state.b(enabled, composer).value as u_2).a, rectangleShape), composer, 0)
                // The track target is the step as a fraction; step 3 gives 0.3, and the animated
                // value from w.f_2.a is what the track drawer receives.
                val progress = selectedStep.toFloat() / 10
                composer.V(313403102)
                val specChanged = composer.d(0.01f)
                var spec: Any? = composer.K()
                if (specChanged || spec === emptyMarker) {
                    spec = w.c_2.m(0.0f, 0.01f, 3)
                    composer.f0(spec)
                }
                val animationSpec = spec as E_2
                composer.r(false)
                val animatedProgress = w.f_2.a(progress, w.N_2.a, animationSpec, 0.01f, "FloatAnimation", null, composer, 0, 0)
                val trackModifier = withBackground(U_2.b(androidx.compose.foundation.layout.c_2.c(androidx.compose.foundation.layout.b_2.j(baseModifier,
                    H_2.e, 0.0f, 2), H_2.f), 1.0f), MaterialTheme.b(composer).a)
                val animatedValue = (animatedProgress.value as Number).toFloat()
                val layoutDirection = composer.l(D0_2.l) as T0.j_2
                A.m_2.a(androidx.compose.ui.draw.a_2.c(trackModifier, N2.m_2(unselectedColor, animatedValue, layoutDirection, selectedColor, segmentCount, backgroundColor)), composer, 0)
                A.m_2.a(androidx.compose.foundation.a_2.a(androidx.compose.foundation.layout.c_2.f(baseModifier, dividerWidth).d(fillHeight),
                    (state.b(enabled, composer).value as u_2).a, rectangleShape), composer, 0)
                val increaseChanged = composer.g(onStep)
                var increaseAction: Any? = composer.K()
                if (increaseChanged || increaseAction === emptyMarker) {
                    increaseAction = w0(1, onStep)
                    composer.f0(increaseAction)
                }
                k.a(canIncrease, increaseAction as O7.a_2, a0.b_2.F,
                    androidx.compose.foundation.layout.b_2.l(baseModifier, 0.0f, 0.0f, iconPadding, 0.0f, 11),
                    W.c_2.c(397854043, x0_2(canIncrease, trackEnd, 1), composer), composer, 224640)
                // The two r(true) calls close the row and the box, in that order, matching the two
                // composer.Z() calls above. Removing either one leaves the composer unbalanced.
                composer.r(true)
                composer.r(true)
            }
            // The restart object gets the original changed value, not the computed mask, so the
            // next pass recomputes every flag.
            val scope: r0_2? = composer.t()
            if (scope != null) {
                scope.d = B0(value, onValueChange, trackStart, trackEnd, actualModifier, enabled, range, reverse, state, changed)
            }
        }


        @JvmStatic
        fun tileContent(
            onClick: O7.a_2,
            modifier: o_2,
            enabled: Boolean,
            backgroundColor: J2.n_2,
            interactionSource: z.l,
            shape: h0.N_2,
            enabledEffect: J2.n_2,
            indication: V_2,
            content: W.b_2,
            composer: r_2,
            changed: Int
        ) {
            // L2.a_2.b is not a parameter, yet it occupies the mask slot at 0xc00000 through
            // composer.d(height).
            val height = L2.a_2.b
            composer.X(-579075568)
            var dirty: Int = if ((changed and 6) == 0) (if (composer.i(onClick)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.g(modifier)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.h(enabled)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composer.i(backgroundColor)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (composer.g(interactionSource)) 16384 else 8192)
            }
            if ((0x30000 and changed) == 0) {
                dirty = dirty or (if (composer.g(shape)) 131072 else 65536)
            }
            if ((0x180000 and changed) == 0) {
                dirty = dirty or (if (composer.i(enabledEffect)) 1048576 else 524288)
            }
            if ((0xc00000 and changed) == 0) {
                dirty = dirty or (if (composer.d(height)) 8388608 else 4194304)
            }
            if ((0x6000000 and changed) == 0) {
                dirty = dirty or (if (composer.g(indication)) 67108864 else 33554432)
            }
            if ((0x30000000 and changed) == 0) {
                dirty = dirty or (if (composer.i(content)) 536870912 else 268435456)
            }
            // All ten slots, including height, must hold their lower flags, and bit 0 must be
            // clear, for the body to be skipped.
            if ((0x12492493 and dirty) == 306783378 && composer.A()) {
                composer.P()
            } else {
                val shifted = dirty shr 6
                // Shifting right by 6 moves enabled's slot (bits 6–8) into slot 0. Shifting right
                // by 15 moves enabledEffect's slot (bits 18–20) into slot 1, so the lambda
                // receives flags in its own layout.
                enabledEffect.invoke(enabled, composer, (shifted and 0xe) or ((dirty shr 15) and 0x70))
                val center = a0.b_2.E
                // backgroundColor gets mask shifted and 0x7e, which carries enabled's slot and its
                // own slot (bits 9–11) down to slots 0 and 1.
                val boxModifier = androidx.compose.foundation.a_2.a(androidx.compose.foundation.a_2.c(withBackground(androidx.compose.foundation.layout.c_2.d(F0.k.a(modifier,
                    false, N2.k.B), height), shape), interactionSource, indication, enabled, null, onClick, 24).d(a0.l.b),
                    (backgroundColor.invoke(enabled, composer, shifted and 0x7e) as u_2).a, shape)
                // Carries content's slot (bits 27 and up) down so that, after the shift by 6 at
                // the call below, it lands in bits 4–6. Slot 0 is filled with 6 for the scope
                // argument.
                val contentChanged = ((dirty shr 18) and 0x1c00) or 0x30
                val measurePolicy = A.m_2.e(center, false)
                val keyHash = composer.P_3
                val locals = composer.n()
                val materialized = a0.a_2.d(composer, boxModifier)
                val nodeFactory = i_2.b
                if (composer.a !is O.f_2) {
                    e_2.L()
                }
                composer.Z()
                if (composer.O_3) {
                    composer.m(nodeFactory)
                } else {
                    composer.i0()
                }
                e_2.X(composer, i_2.e, measurePolicy)
                e_2.X(composer, i_2.d, locals)
                val setKeyHash = i_2.f
                if (composer.O_3 || composer.K() != keyHash) {
                    e.b_2.r(keyHash, composer, keyHash, setKeyHash)
                }
                e_2.X(composer, i_2.c, materialized)
                content.invoke(androidx.compose.foundation.layout.a_2.a, composer, ((contentChanged shr 6) and 0x70) or 6)
                composer.r(true)
            }
            val scope: r0_2? = composer.t()
            if (scope != null) {
                // The restart object is built by N2.l from the original arguments and changed.
                scope.d = N2.l(onClick, modifier, enabled, backgroundColor, interactionSource, shape, enabledEffect, indication, content, changed)
            }
        }

        @JvmStatic
        fun scrollableContent(
            modifier: o_2,
            state: J2.z_2,
            items: L,
            reverse: Boolean,
            flingBehavior: A.f_2,
            contentPadding: a0.e_2,
            scrollState: y.n_2,
            autoCenter: Boolean,
            focusRequester: B_2,
            focusChanged: Int,
            scrollBehavior: J2.a_2,
            color: K2.b_2?,
            onScroll: O7.c_2,
            composer: r_2,
            changed: Int,
            changed1: Int,
            defaults: Int
        ) {
            composer.X(-1232971977)
            var dirty: Int = if ((changed and 6) == 0) (if (composer.g(modifier)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.g(state)) 32 else 16)
            }
            // When bit 4 of defaults is set, the items slot is forced full (0x180) and the value
            // is replaced below by b_2.a(2, 10).
            val paddingDefault = defaults and 4
            var padding: L = items
            if (paddingDefault != 0) {
                dirty = dirty or 0x180
            } else if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.g(items)) 256 else 128)
            }
            // The reverse slot (0xc00), the scroll state slot (0x80000) and the slots at 0xc00000
            // and 0x2000000 get fixed bits without any composer check.
            var dirtyMid = dirty or 0xc00
            var arrangement: A.f_2 = flingBehavior
            if ((changed and 0x6000) == 0) {
                val arrangementBits: Int
                if ((defaults and 0x10) == 0) {
                    if (composer.g(flingBehavior)) {
                        arrangementBits = 16384
                    } else {
                        arrangementBits = 8192
                    }
                } else {
                    arrangementBits = 8192
                }
                dirtyMid = dirtyMid or arrangementBits
            }
            val alignmentDefault = 0x20 and defaults
            if (alignmentDefault != 0) {
                dirtyMid = dirtyMid or 0x30000
            } else if ((changed and 0x30000) == 0) {
                dirtyMid = dirtyMid or (if (composer.g(contentPadding)) 131072 else 65536)
            }
            if ((changed and 0x180000) == 0) {
                dirtyMid = dirtyMid or 0x80000
            }
            var dirtyAll = dirtyMid or 0xc00000
            if ((changed and 0x6000000) == 0) {
                dirtyAll = dirtyMid or 0x2c00000
            }
            val anchorDefault = defaults and 0x200
            if (anchorDefault != 0) {
                dirtyAll = dirtyAll or 0x30000000
            } else if ((changed and 0x30000000) == 0) {
                dirtyAll = dirtyAll or (if (composer.e(focusChanged)) 536870912 else 268435456)
            }
            val autoCenteringDefault = defaults and 0x400
            var dirtyHigh: Int
            if (autoCenteringDefault != 0) {
                dirtyHigh = changed1 or 6
            } else if ((changed1 and 6) == 0) {
                dirtyHigh = changed1 or (if (composer.g(scrollBehavior)) 4 else 2)
            } else {
                dirtyHigh = changed1
            }
            if ((changed1 and 0x30) == 0) {
                dirtyHigh = dirtyHigh or 0x10
            }
            val dirtyHighAll = if ((changed1 and 0x180) == 0) dirtyHigh or (if (composer.i(onScroll)) 256 else 128) else dirtyHigh
            var alignment: a0.e_2
            var fling: y.n_2
            var scaling: B_2
            var rotary: K2.b_2?
            var autoCentering: J2.a_2
            var reverseLayout = reverse
            var userScrollEnabled = autoCenter
            var anchor = focusChanged
            // The skip needs both masks to show only lower flags: 0x12492492 for the first and
            // 0x92 (146) for the second over bits 0, 1, 4 and 7.
            if ((dirtyAll and 0x12492493) == 306783378 && (dirtyHighAll and 0x93) == 146 && composer.A()) {
                composer.P()
                alignment = contentPadding
                fling = scrollState
                scaling = focusRequester
                rotary = color
                autoCentering = scrollBehavior
            } else {
                composer.R()
                if ((changed and 1) != 0 && !composer.z()) {
                    composer.P()
                    alignment = contentPadding
                    fling = scrollState
                    scaling = focusRequester
                    autoCentering = scrollBehavior
                    rotary = color
                } else {
                    // In this branch, fling, the scaling parameters and rotary are always built
                    // here. reverseLayout becomes false and userScrollEnabled becomes true, so the
                    // scrollState, focusRequester, color, reverse and autoCenter arguments are
                    // replaced. Only the items, arrangement, alignment, anchor and auto-centering
                    // values follow their defaults bits.
                    padding = if (paddingDefault != 0) androidx.compose.foundation.layout.b_2.a(2, 10) else padding
                    if ((0x10 and defaults) != 0) {
                        val top = a0.b_2.J
                        arrangement = d_2(4, A.g_2(top, 0))
                    }
                    alignment = if (alignmentDefault != 0) a0.b_2.M else contentPadding
                    fling = a.a_2.k(composer)
                    val easing = s_2(0.3f, 0.0f, 0.7f)
                    val defaultScaling = J2.h_2.B
                    // The J2.e_2 scaling values are constants combined with the easing s_2(0.3,
                    // 0.0, 0.7) and J2.h_2.B.
                    val scalingParams = J2.e_2(0.7f, 0.5f, 0.2f, 0.6f, 0.35f, 0.55f, easing, defaultScaling)
                    anchor = if (anchorDefault != 0) 0 else anchor
                    autoCentering = if (autoCenteringDefault != 0) J2.a_2() else scrollBehavior
                    rotary = Y5.m0_2.d(state, composer)
                    scaling = scalingParams
                    reverseLayout = false
                    userScrollEnabled = true
                }
                composer.s()
                composer.W(829020430)
                // Has no invalidation key: it is created once, holding false, and the same object
                // is reused on every later pass and shared with all items.
                var focused: Any? = composer.K()
                if (focused === n_2.a) {
                    focused = e_2.Q(java.lang.Boolean.FALSE, W_2.F)
                    composer.f0(focused)
                }
                val focusState = focused as b0_2
                composer.r(false)
                composer.W(829023172)
                // The rotary modifier is added only when rotary is non-null, and it receives
                // reverseLayout so that scrolling follows the list direction.
                val rotaryModifier = if (rotary != null) androidx.wear.compose.foundation.rotary.a_2.a(modifier, rotary, X_2.e(composer), reverseLayout) else modifier
                composer.r(false)
                val itemsContent = J2.l(scaling, padding, reverseLayout, state, arrangement, anchor, autoCentering, alignment, fling, userScrollEnabled, onScroll, focusState)
                B4.a_2.a(rotaryModifier, null, true, W.c_2.b(composer, 1276713229, itemsContent), composer, 3456, 2)
            }
            val scope: r0_2? = composer.t()
            if (scope != null) {
                // The restart object receives the resolved values, not the raw arguments, so
                // defaults chosen here are passed again on the next pass.
                scope.d = J2.m_2(modifier, state, padding, reverseLayout, arrangement, alignment, fling, userScrollEnabled, scaling, anchor, autoCentering, rotary, onScroll, changed, changed1, defaults)
            }
        }

        @JvmStatic
        fun alphaIcon(
            enabled: Boolean,
            content: W.b_2,
            composer: r_2,
            changed: Int
        ) {
            composer.X(466984089)
            var dirty: Int = if ((changed and 6) == 0) (if (composer.h(enabled)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.i(content)) 32 else 16)
            }
            // 0x13 covers bit 0 and the lower flags of the two slots, so 18 means both arguments
            // hold only lower flags.
            if ((dirty and 0x13) == 18 && composer.A()) {
                composer.P()
            } else {
                val contentAlpha = L2.r_2.a
                val alpha: Float
                if (enabled) {
                    composer.V(-550253677)
                    alpha = (composer.l(contentAlpha) as Number).toFloat()
                    composer.r(false)
                } else {
                    composer.V(-550252844)
                    // The disabled branch reads L2.s_2.a and passes it to I_2.v, but only the
                    // constant 0.38 becomes the alpha.
                    I_2.v((composer.l(L2.s_2.a) as u_2).a)
                    composer.r(false)
                    alpha = 0.38f
                }
                // Only content's slot (0x70) is forwarded, ORed with 8.
                e_2.a(contentAlpha.a(alpha), content, composer, (dirty and 0x70) or 8)
            }
            val scope: r0_2? = composer.t()
            if (scope != null) {
                scope.d = C0_2(enabled, content, changed, 0)
            }
        }

        @JvmStatic
        fun itemContent(
            index: Int,
            state: J2.z_2,
            itemScope: J2.p_2,
            content: O7.f_2,
            composer: r_2,
            changed: Int
        ) {
            composer.X(891585517)
            var dirty: Int = if ((changed and 6) == 0) (if (composer.e(index)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.g(state)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.g(itemScope)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composer.i(content)) 2048 else 1024)
            }
            if ((dirty and 0x493) == 1170 && composer.A()) {
                composer.P()
            } else {
                val baseModifier = a0.l.b
                composer.W(1807823740)
                // The layer block is rebuilt when index's slot holds 4 or state's slot holds 32,
                // so scrolling to a different index or using a different state recreates it.
                val layerInvalid = ((dirty and 0xe) == 4) or ((dirty and 0x70) == 32)
                var remembered: Any? = composer.K()
                if (layerInvalid || remembered === n_2.a) {
                    remembered = v_2(state, index, 1)
                    composer.f0(remembered)
                }
                val layerBlock = remembered as O7.c_2
                composer.r(false)
                val layerModifier = androidx.compose.ui.graphics.a_2.a(baseModifier, layerBlock)
                composer.W(733328855)
                val measurePolicy = A.m_2.f(a0.b_2.A, false, composer, 0)
                composer.W(-1323940314)
                val keyHash = composer.P_3
                val locals = composer.n()
                val nodeFactory = i_2.b
                val skippableContent = x0.T_2.i(layerModifier)
                if (composer.a !is O.f_2) {
                    e_2.L()
                }
                composer.Z()
                if (composer.O_3) {
                    composer.m(nodeFactory)
                } else {
                    composer.i0()
                }
                e_2.X(composer, i_2.e, measurePolicy)
                e_2.X(composer, i_2.d, locals)
                val setKeyHash = i_2.f
                if (composer.O_3 || composer.K() != keyHash) {
                    e.b_2.r(keyHash, composer, keyHash, setKeyHash)
                }
                A.n_2.r(0, skippableContent, O.D0_2(composer), composer, 2058660585)
                // Shifting right by 6 moves the itemScope and content slots (bits 6–11) into slots
                // 0 and 1 for the lambda.
                content.invoke(itemScope, composer, (dirty shr 6) and 0x7e)
                // These four closing calls balance the openings above, including W at 741 and 753
                // and Z at 761, in reverse order. Their count and order must stay matched to those
                // openings.
                composer.r(false)
                composer.r(true)
                composer.r(false)
                composer.r(false)
            }
            val scope: r0_2? = composer.t()
            if (scope != null) {
                scope.d = C.x_2(index, state, itemScope, content, changed)
            }
        }

        /**
         * Throws NullPointerException with a fixed message for null and returns normally for any
         * other value.
         */
        @JvmStatic
        fun checkNonNullProvides(r: Any?) {

            if (r == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /**
         * Same check and message as checkNonNullProvides, under a different name.
         */
        @JvmStatic
        fun checkNonNullResult(result: Any?) {

            if (result == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /**
         * Clamps instead of truncating: 3_000_000_000L gives 2147483647, and -3_000_000_000L gives
         * -2147483648. Values in range keep their value.
         */
        @JvmStatic
        fun toIntSaturated(value: Long): Int {
            return when {
                value > Int.MAX_VALUE -> Int.MAX_VALUE
                value < Int.MIN_VALUE -> Int.MIN_VALUE
                else -> value.toInt()
            }
        }

        /**
         * Returns the five bits starting at bitOffset. For 864 (binary 1101100000) at offset 5,
         * shifting gives 27, and masking with 0x1f keeps 27.
         */
        @JvmStatic
        fun extractBits(value: Int, bitOffset: Int): Int {
            return (value shr bitOffset) and 0x1f
        }

        /**
         * Both background helpers call a_2.b with three zeros and true. withBackground passes a
         * shape, while clearBackground passes null with a different final mask.
         */
        @JvmStatic
        fun withBackground(modifier: o_2, backgroundColor: h0.N_2): o_2 = androidx.compose.ui.graphics.a_2.b(modifier, 0f, 0f, 0f, backgroundColor, true, 124927)

        @JvmStatic
        fun clearBackground(modifier: o_2): o_2 = androidx.compose.ui.graphics.a_2.b(modifier, 0f, 0f, 0f, null, true, 126975)

        /**
         * True only when all eight values, the g0.a_2.b and g0.a_2.c components of e_3, f, g and
         * h, equal the g0.a_2.b component of e_3.
         */
        @JvmStatic
        fun hasUniformCornerRadii(rect: g0.d_2): Boolean {
            val topLeft = rect.e_3
            return g0.a_2.b(topLeft) == g0.a_2.c(topLeft) &&
                    g0.a_2.b(topLeft) == g0.a_2.b(rect.f) && g0.a_2.b(topLeft) == g0.a_2.c(rect.f) &&
                    g0.a_2.b(topLeft) == g0.a_2.b(rect.g) && g0.a_2.b(topLeft) == g0.a_2.c(rect.g) &&
                    g0.a_2.b(topLeft) == g0.a_2.b(rect.h) && g0.a_2.b(topLeft) == g0.a_2.c(rect.h)
        }

        /**
         * Returns the cached flag when set. Otherwise it reads the application meta-data; a
         * successful read is cached, while a failure returns false without caching, so the next
         * call tries again.
         */
        @JvmStatic
        fun isPerfLogcatEnabled(context: Context): Boolean {
            val cached: Boolean? = perfLogcatEnabled
            if (cached != null) {
                return cached
            }
            return try {
                val packageManager = context.packageManager
                val applicationInfo = packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA)
                val bundle = applicationInfo.metaData

                // The default value is false, if firebase_performance_logcat_enabled is not set in
                // AndroidManifest.
                val enabled = bundle.getBoolean("firebase_performance_logcat_enabled", false)
                perfLogcatEnabled = enabled
                enabled
            } catch (e: PackageManager.NameNotFoundException) {
                z6.a_2.d().a("No perf logcat meta data found " + e.message)
                false
            } catch (e: NullPointerException) {
                z6.a_2.d().a("No perf logcat meta data found " + e.message)
                false
            }
        }

        @JvmStatic
        fun findApplication(context: Context) : Application {
            var curContext: Context? = context
            while (curContext !is Application) {
                if (curContext is ContextWrapper) {
                    curContext = curContext.baseContext
                } else {
                    throw IllegalStateException("Could not find an Application in the given context: $context")
                }
            }
            return curContext
        }

        @JvmStatic
        fun createViewModel(
            owner: f0_2,
            clazz: KClass<Z_2>,
            key: String?,
            factory: V1.b0_2?,
            extras: X1.b_2
        ): Z_2 {
            val provider: S2.l = if (factory != null) {
                S2.l(owner.viewModelStore, factory, extras)
            } else if (owner is V1.j_2) {
                S2.l(owner.viewModelStore, owner.defaultViewModelProviderFactory, extras)
            } else {
                S2.l(owner.viewModelStore, Z1.b_2.a, X1.a_2.b)
            }
            // A non-null key goes through provider.B, cast to Y8.h_2. If B holds another type, the
            // cast throws ClassCastException.
            return if (key != null) {
                (provider.B as Y8.h_2).d(clazz, key)
            } else {
                provider.g(clazz)
            }
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: A5.b_2) {
            // A future that is not yet done is rejected at once with IllegalStateException instead
            // of blocking.
            if (!future.isDone) {
                throw IllegalStateException(qa.b_2.s("Future was expected to be done: %s", future))
            } else {
                var interrupted = false
                try {
                    while (true) {
                        try {
                            future.get()
                            break
                        } catch (e: InterruptedException) {
                            interrupted = true
                        }
                    }
                } catch(e: ExecutionException) {
                    throw e
                } finally {
                    // Restores the interrupt status on every exit, including when an
                    // ExecutionException is rethrown, so the caller can still see the interrupt.
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }

        @JvmStatic
        fun parseDateTime(length: Int, input: String): Long {
            var year = -1
            var month = -1
            var day = -1
            var hour = -1
            var min = -1
            var sec = -1
            val matcher: Matcher = va.k.m.matcher(input)
            var cursor = findCharacterIndex(0, length, input, false)
            while (cursor < length) {
                // This is the index of the first delimiter after the token, used as the region's
                // exclusive end.
                val endOfTokenInclusive = findCharacterIndex(cursor + 1, length, input, true)
                val region = matcher.region(cursor, endOfTokenInclusive)
                // Each pattern is tried only while its field is unset, in the order time, day,
                // month, year, so a token fills at most one field. A later token matching an
                // already filled field is ignored.
                if (hour == -1 && region.usePattern(va.k.m).matches()) {
                    hour = region.group(1)!!.toInt()
                    min = region.group(2)!!.toInt()
                    sec = region.group(3)!!.toInt()
                } else
                    if (day == -1 && region.usePattern(va.k.l_2).matches()) {
                    day = region.group(1)!!.toInt()
                } else
                    if ((month == -1 && region.usePattern(va.k.k).matches())) {
                    val monthStr = region.group(1)!!
                    // The month number comes from the position at which the lowercased token
                    // occurs in the month pattern's text, divided by 4; the Calendar call below
                    // subtracts 1.
                    month = (va.k.k.pattern().indexOf(monthStr.lowercase(Locale.US)) / 4)
                } else
                    if(year == -1 && region.usePattern(va.k.j).matches()) {
                    year = region.group(1)!!.toInt()
                }
                // Skips the delimiter run after the token. For "Sun, 06", the first token ends at
                // 3 (the comma), and the next cursor lands on index 5.
                cursor = findCharacterIndex(endOfTokenInclusive + 1, length,input, false)
            }
            // Two-digit years are widened: 94 becomes 1994 and 5 becomes 2005. Years of 100 and
            // above stay as written and must still be at least 1601.
            if (year >= 70 && year <= 99) {
                year += 1900
            }
            if(year in 0..69) {
                year += 2000
            }
            require( year >= 1601 )
            require( month != -1 )
            require( day in 1..31 )
            require( hour in 0..23 )
            require( min in 0..59 )
            require( sec in 0..59 )
            val c: Calendar = GregorianCalendar(wa.b_2.e)
            // Non-lenient mode makes field combinations that do not exist, such as day 31 in a
            // 30-day month, throw when timeInMillis is read instead of rolling over.
            c.setLenient(false)
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month-1)
            c.set(Calendar.DAY_OF_MONTH, day)
            c.set(Calendar.HOUR_OF_DAY, hour)
            c.set(Calendar.MINUTE, min)
            c.set(Calendar.SECOND, sec)
            c.set(Calendar.MILLISECOND, 0)
            return c.timeInMillis
        }


        // With affirmative set, finds the first delimiter; otherwise the first date character.
        @JvmStatic
        fun findCharacterIndex(start: Int, end: Int, input: String, affirmative: Boolean): Int {
            // A token character is a digit, an ASCII letter, a colon, a control character other
            // than tab, or any code of 127 and above. Space, tab and other punctuation act as
            // delimiters. The search returns end when nothing in range matches.
            for (i in start until end) {
                val c = input[i]
                if (!(c >= ' ' || c.code == 9) || c.code >= 127) {
                    if (!affirmative) return i
                } else {
                    val isDate = c in '0'..'9'
                    val isLetter = c in 'a'..'z' || c in 'A'..'Z'
                    val isColon = c == ':'
                    // With affirmative false, the first token character ends the search; with it
                    // true, the first delimiter does.
                    if ((isDate || isLetter || isColon) == !affirmative) {
                        return i
                    }
                }
            }
            return end
        }

        /**
         * Returns three rectangles in slot order for the large or small layout, with U8.b_2
         * building the second and third from 0.048 or 0.025. For example, the small first slot is
         * 0.224 - 0.014 = 0.21 wide.
         */
        @JvmStatic
        fun tileBounds(large: Boolean): List<RectF> {
            return if(large) listOf(
                RectF(
                    0.0f,
                    0.0f,
                    1.0f,
                    1.0f
                ),
                U8.b_2.b(0.048f),
                U8.b_2.c(0.048f)
            ) else listOf(
                RectF(
                    0.014f,
                    0.014f,
                    0.22399999f,
                    0.22399999f
                ),
                U8.b_2.b(0.025f),
                U8.b_2.c(0.025f)
            )
        }

        @JvmStatic
        fun tileContentCallback(context: Context, large: Boolean) : List<Any> {
            val tiles = mutableListOf<Any>()
            if(large) {
                // In the large layout, slot 0 takes only RANGED_VALUE and is built through a.a_2.f
                // instead of a.a_2.g.
                tiles.add(a.a_2.f(
                    U8.a_2(2131231538, context),
                    listOf(d3.d_2.RANGED_VALUE),
                    U8.b_2.e(),
                    c3.l(tileBounds(large)[tiles.size]),
                    a3.a_2(),
                    U8.b_2.d()
                ).a())
            }else{
                // In the small layout, slot 0 has id 0, accepts SHORT_TEXT and
                // MONOCHROMATIC_IMAGE, and is passed c3.m_2 with -1 and NOT_CONFIGURED.
                tiles.add(a.a_2.g(
                    0,
                    U8.a_2(2131231539, context),
                    listOf(d3.d_2.SHORT_TEXT, d3.d_2.MONOCHROMATIC_IMAGE),
                    c3.m_2 (-1, d3.d_2.NOT_CONFIGURED),
                    c3.l(tileBounds(large)[tiles.size])
                ).a())
            }

            // Slots 1 and 2 use the same arguments apart from their id and rectangle, in both
            // layouts.
            tiles.add(a.a_2.g(
                1,
                U8.a_2(2131231539, context),
                U8.b_2.f(),
                U8.b_2.e(),
                c3.l(tileBounds(large)[tiles.size])
            ).a())

            tiles.add(a.a_2.g(
                2,
                U8.a_2(2131231539, context),
                U8.b_2.f(),
                U8.b_2.e(),
                c3.l(tileBounds(large)[tiles.size])
            ).a())
            // Returns a read-only copy, so callers cannot add to the list.
            return tiles.toList()
        }

    }
}
