/*
 * Turns every link range of the held annotated text into an interactive element.
 * drawSelectionHandles walks the ranges and clips each element to the link's text path when
 * LinkScopeCheck passes and a layout result is present. It then attaches bounds, a hover icon,
 * click handling and three interaction flags, and hands a case-0 DeviceSyncAction to drawWithKeys
 * together with the flags and style values it depends on. drawWithKeys keys an effect on that
 * block and those values, so the link styles are applied again when any of them change. Values
 * kept across calls are read from composer.K; when it returns the O.n_2.a marker, they are created
 * once and stored with f0.
 */
package app.wear

import A0.A0_2
import A0.C0_2
import A0.D0_2
import A0.h1_2
import A0.s0_2
import H0.C_2
import O.W_2
import O.b0_2
import O.j0_2
import O.r_2
import android.graphics.Matrix
import androidx.compose.ui.input.pointer.PointerHoverIconModifierElement

class TextSelectionHandles(val text: H0.e_2) {
    /**
     * Starts out holding null; link paths are only computed after it holds a C_2.
     */
    val layoutResult: j0_2 = O.e_2.Q(null, W_2.F)
    var textLayout: H0.e_2 = text
    val pointerSet: Y.p_2 = Y.p_2()

    fun drawSelectionHandles(changed: Int, composer: r_2) {
        composer.X(1154651354)
        var dirty: Int
        // When the low bits of changed are unset, dirty gets 4 if composer.i(this) is true and 2
        // otherwise; for example, changed 0 and a false answer give dirty 2.
        if ((changed and 6) == 0) {
            dirty = (if (composer.i(this)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        // Low bits equal to 2 plus a true composer.A() skip the whole body via P; dirty 4 always
        // runs it.
        if ((dirty and 3) == 2 && composer.A()) {
            composer.P()
        } else {
            val handler = composer.l(D0_2.p) as s0_2
            val annotated = this.textLayout
            // Ranges come from the text's a over its full length; each range's a, b and c are used
            // as annotation, start and end.
            val links = annotated.a(annotated.A.length)
            val size = links.size
            for (index in 0 until size) {
                val range = links[index] as H0.d_2
                var layout: C_2? = null
                var linkPath: h0.j_2? = null
                if ((LinkScopeCheck(this, 2).invoke() as Boolean) && this.layoutResult.value.also { layout = it as C_2? } != null) {
                    val start = range.b
                    val end = range.c
                    linkPath = layout!!.g(start, end)
                    val rangeStart = range.b
                    val startBox = layout!!.a(rangeStart)
                    // end is exclusive, so the last character's box is read at end - 1.
                    val endBox = layout!!.a(end - 1)
                    // Moves the link's path so that it starts at the origin.
                    val offset = E5.b_2.f(if (layout!!.b(rangeStart) == layout!!.b(end)) Math.min(endBox.a, startBox.a) else 0.0F, startBox.b) xor -0x7fffffff80000000L
                    val matrix = linkPath.d
                    // The path's matrix is created on first use and reset on later ones, then set
                    // to the translation and applied to the path's a.
                    if (matrix == null) {
                        linkPath.d = Matrix()
                    } else {
                        matrix.reset()
                    }
                    val translation = linkPath.d!!
                    translation.setTranslate(g0.b_2.d(offset), g0.b_2.e(offset))
                    val transform = linkPath.d!!
                    linkPath.a.transform(transform)
                }
                // Without a computed path the modifier stays a0.l.b, and a null result from
                // J9.a_2.h also leaves it unclipped.
                val pathShape = if (linkPath != null) app.batch.C_2(4, linkPath) else null
                var modifier: a0.o_2 = a0.l.b
                if (pathShape != null) {
                    val clipped = J9.a_2.h(modifier, pathShape)
                    if (clipped != null) {
                        modifier = clipped
                    }
                }
                // The z.l created on the first pass is reused on later ones and shared by the
                // bounds, the click handling and the three interaction effects.
                var cached = composer.K()
                val empty = O.n_2.a
                if (cached === empty) {
                    cached = z.l()
                    composer.f0(cached)
                }
                val interactions = cached as z.l
                val linkStart = range.b
                // LinkBounds carries this and the range's start and end.
                val boundsModifier = androidx.compose.foundation.a_2.f(modifier.d(LinkBoundsElement(LinkBounds(this, linkStart, range.c))), interactions)
                t0.m_2.a.javaClass
                val icon = t0.o_2.b
                val hoverModifier = boundsModifier.d(PointerHoverIconModifierElement(icon, false))
                // The click lambda is rebuilt when composer.i or g reports this, the range or the
                // handler from D0_2.p, or when no lambda is stored yet.
                val clickChanged = composer.i(this) or composer.g(range) or composer.i(handler)
                var onClick = composer.K()
                if (clickChanged || onClick === empty) {
                    onClick = h1_2(this, range, handler, 3)
                    composer.f0(onClick)
                }
                A.m_2.a(androidx.compose.foundation.a_2.e(hoverModifier, interactions, onClick as () -> Unit), composer, 0)
                // Each of the three flags starts false and is handed to its own effect, z.j_2,
                // z.g_2 or z.q_2, over the shared interactions; each effect is registered with
                // interactions as its key.
                var firstSlot = composer.K()
                val policy = W_2.F
                if (firstSlot === empty) {
                    firstSlot = O.e_2.Q(false, policy)
                    composer.f0(firstSlot)
                }
                val firstInteraction = firstSlot as b0_2
                var firstEffect = composer.K()
                if (firstEffect === empty) {
                    firstEffect = z.j_2(interactions, firstInteraction, null)
                    composer.f0(firstEffect)
                }
                O.e_2.g(composer, firstEffect as O7.e_2, interactions)
                var secondSlot = composer.K()
                if (secondSlot === empty) {
                    secondSlot = O.e_2.Q(false, policy)
                    composer.f0(secondSlot)
                }
                val secondInteraction = secondSlot as b0_2
                var secondEffect = composer.K()
                if (secondEffect === empty) {
                    secondEffect = z.g_2(interactions, secondInteraction, null)
                    composer.f0(secondEffect)
                }
                O.e_2.g(composer, secondEffect as O7.e_2, interactions)
                var thirdSlot = composer.K()
                if (thirdSlot === empty) {
                    thirdSlot = O.e_2.Q(false, policy)
                    composer.f0(thirdSlot)
                }
                val thirdInteraction = thirdSlot as b0_2
                var thirdEffect = composer.K()
                if (thirdEffect === empty) {
                    thirdEffect = z.q_2(interactions, thirdInteraction, null)
                    composer.f0(thirdEffect)
                }
                O.e_2.g(composer, thirdEffect as O7.e_2, interactions)
                val firstActive = firstInteraction.value as Boolean
                val secondActive = secondInteraction.value as Boolean
                val thirdActive = thirdInteraction.value as Boolean
                val annotation = range.a as H0.k
                val baseStyles = annotation.a()
                val base = baseStyles?.a
                val firstStyles = annotation.a()
                val firstOverlay = firstStyles?.b
                val secondStyles = annotation.a()
                val secondOverlay = secondStyles?.c
                val thirdStyles = annotation.a()
                // The flags and the four style values are keys, so the style block runs again when
                // any of them differ.
                val keys = arrayOf<Any?>(firstActive, secondActive, thirdActive, base, firstOverlay, secondOverlay, thirdStyles?.d)
                val styleChanged = composer.i(this) or composer.g(range) or composer.g(secondInteraction) or composer.g(firstInteraction) or composer.g(thirdInteraction)
                var styleUpdater = composer.K()
                if (styleChanged || styleUpdater === empty) {
                    // Slot order matters: secondInteraction goes in arg2 and gates styles.b,
                    // firstInteraction in arg3 gates styles.c, and thirdInteraction in arg4 gates
                    // styles.d.
                    styleUpdater = DeviceSyncAction(this, range, secondInteraction, firstInteraction, thirdInteraction, 0)
                    composer.f0(styleUpdater)
                }
                // Shifts this's bits into the 0x380 field that drawWithKeys checks: dirty 4
                // becomes 256, which marks this as changed there, and dirty 2 becomes 128, which
                // lets drawWithKeys skip.
                drawWithKeys(keys, styleUpdater as (Any?) -> Any?, composer, (dirty shl 6) and 0x380)
            }
        }
        // The restart entry is built from the incoming changed, not from dirty.
        val restartScope = composer.t()
        if (restartScope != null) {
            restartScope.d = A0_2(changed, 2, this)
        }
    }

    fun drawWithKeys(keys: Array<Any?>, block: (Any?) -> Any?, composer: r_2, changed: Int) {
        composer.X(-2083052099)
        var dirty: Int
        // Bits 0x30 record the block (32 when composer.i reports it, else 16) and bits 0x180
        // record this (256 or 128), unless the caller already set them.
        if ((changed and 0x30) == 0) {
            dirty = (if (composer.i(block)) 32 else 16) or changed
        } else {
            dirty = changed
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.i(this)) 256 else 128)
        }
        val count = keys.size
        // Each key for which composer.i is true adds 4; if none does and the low field is still
        // empty, 2 is set.
        composer.Q(-416726999, 0, count, null)
        for (key in keys) {
            dirty = dirty or (if (composer.i(key)) 4 else 0)
        }
        composer.r(false)
        if ((dirty and 0xe) == 0) {
            dirty = dirty or 2
        }
        // 146 is 128, 16 and 2 together: with changed 0 and every composer.i false, dirty is 146,
        // and the body is skipped when composer.A() is true; a 256 from the caller leaves 128
        // unset, so the body always runs.
        if ((dirty and 0x93) == 146 && composer.A()) {
            composer.P()
        } else {
            // The block itself is keyed together with the given keys.
            val spread = kotlin.jvm.internal.z_2(2)
            spread.a(block)
            spread.b(keys)
            val items = spread.A
            val allKeys = items.toArray(arrayOfNulls<Any?>(items.size))
            // The effect is rebuilt when composer.i reports this or the block field equals 32, and
            // it is registered under the block plus all keys.
            val invalid = composer.i(this) or ((dirty and 0x70) == 32)
            var effect = composer.K()
            if (invalid || effect === O.n_2.a) {
                effect = LinkEffect(this, block, 1)
                composer.f0(effect)
            }
            O.e_2.f(allKeys, effect as (Any?) -> Any?, composer)
        }
        // Records C0_2 with the original changed, this, keys and block on the restart scope when
        // there is one.
        val restartScope = composer.t()
        if (restartScope != null) {
            restartScope.d = C0_2(changed, 2, this, keys, block)
        }
    }
}
