/*
 * Groups unrelated static helpers that share no state except the mutable sharedInstance field and
 * the f3.g_2.g entries that dump iterates. The UTF-8 helpers each take a lead byte the caller has
 * already classified, plus its trailing bytes. They write one or two UTF-16 chars at a
 * caller-given offset and throw the exception from s_2.a() on malformed or overlong input, so the
 * caller must pick the method by lead byte first. fitPolynomial builds on dotProduct, and
 * resolveMotionEasing builds on isFunctionCall and parseControlPoint. Each composable function
 * opens with composer.X, packs flags from changed and composer checks into a dirty int, and either
 * skips or runs its body. It then stores an object built from its arguments in the d field of the
 * scope from composer.t(), when one is returned.
 */
package app.util2

import B7.q_2
import B7.w_2

import E7.g_2

import I2.X_2

import J2.n_2

import L2.l0_2
import L2.p_2
import L2.u_2
import L2.v_2

import O.r_2

import P8.E0_2
import P8.T1_2
import P8.W_2

import V1.f0_2
import V1.j_2

import Y7.B_2
import Y7.L

import a0.o_2

import a3.M0_2

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator

import androidx.wear.compose.material.MaterialTheme

import com.google.android.gms.internal.wearable.s_2

import h0.I_2
import h0.N_2

import h7.J

import java.io.FileNotFoundException
import java.io.IOException
import java.util.Date
import java.util.logging.Level
import java.util.logging.Logger

import kotlin.math.sqrt

import app.graphics.vector.f_2

import app.weather.ui.D_2
import app.weather.ui.k
import app.weather.ui.y_2

import z.l

object ByteUtils {
    /**
     * Decodes a four-byte sequence into a surrogate pair written at dest[destOffset] and
     * dest[destOffset + 1], so dest needs room for both.
     */
    @JvmStatic
    @Throws(s_2::class)
    fun decodeFourByteUtf8(b1: Byte, trail1: Byte, trail2: Byte, trail3: Byte, dest: CharArray, destOffset: Int) {
        // The shift test moves the lead byte's low nibble to bit 28 and up, then adds trail1 +
        // 112; shr 30 leaves 0 only for legal pairs. For 0xF0, a trail1 of 0x80..0x8F gives
        // -16..-1 and is rejected as overlong, while 0x90..0xBF gives 0..47. For 0xF4 the nibble
        // alone is 2^30, so only 0x80..0x8F keeps the sum below it, which caps code points at
        // U+10FFFF. Leads 0xF5 and above always fail.
        if (isNotTrailingByte(trail1)
            || (((b1.toInt() shl 28) + (trail1 + 112)) shr 30) != 0
            || isNotTrailingByte(trail2)
            || isNotTrailingByte(trail3)
        ) {
            throw s_2.a()
        }
        val codepoint: Int = ((b1.toInt() and 0x07) shl 18) or ((trail1.toInt() and 0x3F) shl 12) or ((trail2.toInt() and 0x3F) shl 6) or (trail3.toInt() and 0x3F)
        // 0xd7c0 is 0xD800 minus (0x10000 shr 10), so the usual subtraction of 0x10000 is folded
        // in. For U+1F600, 0x1F600 ushr 10 is 0x7D, giving 0xD83D, and the low ten bits 0x200 give
        // 0xDE00.
        dest[destOffset] = (0xd7c0 + (codepoint ushr 10)).toChar()
        dest[destOffset + 1] = (0xdc00 + (codepoint and 0x3ff)).toChar()
    }

    /**
     * Decodes a three-byte sequence into one char. The extra checks reject lead 0xE0 (-32) with
     * trail1 below 0xA0, which would be overlong. They also reject lead 0xED (-19) with trail1 at
     * 0xA0 or above, which would land in the surrogate range U+D800..U+DFFF.
     */
    @JvmStatic
    @Throws(s_2::class)
    fun decodeThreeByteUtf8(b1: Byte, trail1: Byte, trail2: Byte, dest: CharArray, destOffset: Int) {
        if (isNotTrailingByte(trail1)
            || (b1.toInt() == -32 && trail1 < -96)
            || (b1.toInt() == -19 && trail1 >= -96)
            || isNotTrailingByte(trail2)
        ) {
            throw s_2.a()
        }
        // Example: E2 82 AC gives (0x2 shl 12) or (0x02 shl 6) or 0x2C, which is 0x20AC.
        dest[destOffset] = ((b1.toInt() and 0x0F) shl 12 or ((trail1.toInt() and 0x3F) shl 6) or (trail2.toInt() and 0x3F)).toChar()
    }

    /**
     * Decodes a two-byte sequence; leads below 0xC2 (-62) are rejected because 0xC0 and 0xC1 could
     * only encode values under 0x80. C3 A9 yields (0x03 shl 6) or 0x29, which is 0xE9.
     */
    @JvmStatic
    @Throws(s_2::class)
    fun decodeTwoByteUtf8(b1: Byte, trail1: Byte, dest: CharArray, destOffset: Int) {
        if (b1 < -62 || isNotTrailingByte(trail1)) throw s_2.a()
        dest[destOffset] = (((b1.toInt() and 0x1F) shl 6) or (trail1.toInt() and 0x3F)).toChar()
    }

    /**
     * Signed bytes 0x80..0xBF are -128..-65, so any value above -65 cannot be a continuation byte.
     */
    @JvmStatic
    fun isNotTrailingByte(b: Byte): Boolean {
        return b > -65
    }

    /**
     * Loops over x's length only, so y must be at least as long; an empty x gives 0.
     */
    @JvmStatic
    fun dotProduct(x: FloatArray, y: FloatArray): Float {
        var result = 0.0f
        for (i in x.indices) result += x[i] * y[i]
        return result
    }

    /**
     * True for 0x00..0x7F, the only bytes that stand alone as a single char.
     */
    @JvmStatic
    fun isOneByte(b1: Byte): Boolean {
        return b1 >= 0
    }

    // Least-squares polynomial fit (degree at most 2) using a Gram-Schmidt QR decomposition.
    @JvmStatic
    fun fitPolynomial(x: FloatArray, y: FloatArray, numPoints: Int, output: FloatArray) {
        // An empty input is rejected by throwing instead of producing coefficients.
        if (numPoints == 0) {
            a.a_2.v("At least one point must be provided")
            throw NullPointerException()
        }
        // The degree is capped at 2 and also at numPoints - 1, so one point fits a constant, two
        // fit a line and three or more fit a parabola. output must hold degree + 1 coefficients,
        // constant term first, and only the first numPoints entries of x and y are used.
        val degree = if (2 >= numPoints) numPoints - 1 else 2
        val size = degree + 1
        // Row j of v holds x[i] raised to the power j for each point, built by repeated
        // multiplication from the row of ones.
        val v = Array(size) { FloatArray(numPoints) }
        for (i in 0 until numPoints) {
            v[0][i] = 1.0f
            for (j in 1 until size) {
                v[j][i] = v[j - 1][i] * x[i]
            }
        }
        val u = Array(size) { FloatArray(numPoints) }
        val projections = Array(size) { FloatArray(size) }
        for (j in 0 until size) {
            val vector = u[j]
            v[j].copyInto(vector, 0, 0, numPoints)
            // Each earlier orthonormal vector's component is removed from the running vector
            // itself, so later projections see the already reduced vector.
            for (i in 0 until j) {
                val previous = u[i]
                val projectionCoefficient = dotProduct(vector, previous)
                for (k in 0 until numPoints) {
                    vector[k] -= previous[k] * projectionCoefficient
                }
            }
            var magnitude = sqrt(dotProduct(vector, vector).toDouble()).toFloat()
            // The floor on the length avoids a division by zero when the powers of x are linearly
            // dependent, for example when all x are equal.
            if (magnitude < 1.0e-6f) {
                magnitude = 1.0e-6f
            }
            val inverse = 1.0f / magnitude
            for (k in 0 until numPoints) {
                vector[k] *= inverse
            }
            // projections becomes the upper-triangular factor R, with R[j][k] = u[j]·v[k] for k >=
            // j and zeros below the diagonal.
            val row = projections[j]
            for (k in 0 until size) {
                row[k] = if (k < j) 0.0f else dotProduct(vector, v[k])
            }
        }
        // Back substitution from the highest degree down solves R·c = Uᵀy. With a single point,
        // u[0] is [1] and R[0][0] is 1, so output[0] becomes y[0].
        for (j in degree downTo 0) {
            var remainder = dotProduct(u[j], y)
            val coefficients = projections[j]
            for (k in degree downTo j + 1) {
                remainder -= coefficients[k] * output[k]
            }
            output[j] = remainder / coefficients[j]
        }
    }

    /**
     * Runs runnable inline when the caller is already on the handler's looper thread; otherwise it
     * posts an A6.b_2 wrapping it. The object from l3.d_2(name) is closed by use when the block
     * exits, which in the posted case is right after posting, not after the runnable runs.
     */
    @JvmStatic
    fun runOnHandlerTraced(handler: Handler, name: String, runnable: O7.a_2) {
        l3.d_2(name).use {
            if (handler.looper == Looper.myLooper()) {
                runnable.invoke()
            } else {
                handler.post(A6.b_2(name, 17, runnable))
            }
        }
    }

    @JvmStatic
    fun defaultScale(): o_2 {
        return a0.j_2(W4.a_2.A)
    }

    /**
     * Writes a header and one section per entry of f3.g_2.g. Every writer.b() is matched by a
     * later writer.a(), so the sections stay paired even with zero entries.
     */
    @JvmStatic
    fun dump(writer: a3.v_2) {
        writer.println("HeadlessWatchFace instances:")
        writer.b()
        for (instance in f3.g_2.g) {
            // Each entry's e must be non-null and its a.looper must belong to the calling thread.
            // Otherwise !! or require throws before anything is written for that entry.
            val engine = instance.e!!
            require(engine.a.looper.isCurrentThread) { "dump must be called from the UIThread" }
            writer.println("HeadlessWatchFaceImpl:")
            writer.b()
            instance.e?.i(writer)
            writer.a()
        }
        writer.a()
    }

    /**
     * Only the children are searched, each with findViewById over its own subtree. A non-ViewGroup
     * therefore returns null even when it carries the id itself, and the first child in index
     * order with a match wins.
     */
    @JvmStatic
    fun findViewByIdRecursive(view: View?, id: Int): View? {
        if (view !is ViewGroup) {
            return null
        }

        for (i in 0 until view.childCount) {
            val childView = view.getChildAt(i).findViewById<View>(id)
            if (childView != null) {
                return childView
            }
        }

        return null
    }

    @JvmStatic
    fun areIntsEqual(i1: Int, i2: Int): Boolean {
        return i1 == i2
    }

    @JvmStatic
    fun areValuesEqual(i1: Int, i2: Int): Boolean {
        return i1 == i2
    }

    /**
     * Example: "path(M0,0)" with "path" is true, while "path" alone or "xpath(M0)" is false.
     */
    @JvmStatic
    fun isFunctionCall(value: String, functionName: String): Boolean {
        return value.startsWith("$functionName(") && value.endsWith(")")
    }

    @JvmStatic
    fun createWatchFace(name: String, handler: I6.c_2): I1.b_2 {
        val migrations = I1.a_2.A
        val io = L.b
        val job = B_2.e()
        val scope = B_2.b(B7.p_2.N(io, job))
        return I1.b_2(name, handler, migrations, scope)
    }

    /**
     * Follows n8.Z_2 wrappers through their a field recursively until an l8.b_2 is reached, then
     * returns its b. Any other value at any depth yields null; a Z_2 around a Z_2 around a b_2
     * takes two recursive calls.
     */
    @JvmStatic
    fun unwrapReference(value: l8.g_2): U7.c_2? {
        return if (value is l8.b_2)
            value.b
        else if (value is n8.Z_2) unwrapReference(value.a) else null
    }

    /**
     * Replaces each "%s" in the template with the next argument in order. Leftover arguments are
     * appended as " [a, b]", and surplus "%s" markers stay literal, so "x=%s" with args 1 and 2
     * gives "x=1 [2]".
     */
    @JvmStatic
    fun formatMessage(template: String, vararg args: Any?): String {
        @Suppress("UNCHECKED_CAST")
        val values = args as Array<Any?>
        for (i in args.indices) {
            var arg = args[i]
            values[i] = if (arg != null) {
                try {
                    arg.toString()
                } catch (e: Exception) {
                    // A failing toString is not propagated. The argument is replaced by a marker
                    // built from its class name, its identity hash and the exception's class, and
                    // the exception is logged as a warning.
                    val id = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                    val logger = Logger.getLogger("com.google.common.base.Strings")
                    logger.log(Level.WARNING, "Exception during lenientFormat for $id", e)
                    "<$id threw ${e.javaClass.name}>"
                }
            } else {
                "null"
            }
        }

        // The capacity allows about 16 chars per argument; the builder grows past that when
        // needed.
        val builder = StringBuilder(template.length + 16 * args.size)
        var templateStart = 0
        var i = 0

        while (i < args.size) {
            val placeholderStart = template.indexOf("%s", templateStart)
            if (placeholderStart == -1) break
            builder.append(template, templateStart, placeholderStart)
            builder.append(args[i])
            // Skips the two-char marker so the next search starts after it.
            templateStart = placeholderStart + 2
            i++
        }

        builder.append(template, templateStart, template.length)
        if (i < args.size) {
            builder.append(" [")
            builder.append(args[i++])
            while (i < args.size) {
                builder.append(", ")
                builder.append(args[i++])
            }
            builder.append(']')
        }

        return builder.toString()
    }

    /**
     * Parses one bezier coordinate with toFloat, which throws NumberFormatException for
     * non-numeric text. Both x and y values must lie in the inclusive range 0..1.
     */
    @JvmStatic
    fun parseControlPoint(parts: Array<String>, index: Int): Float {
        val `val` = parts[index].toFloat()
        if (`val` < 0 || `val` > 1) {
            throw IllegalArgumentException(
                "Motion easing control point value must be between 0 and 1; instead got: ${`val`}"
            )
        }
        return `val`
    }

    /**
     * Only TYPE_INT_DEC values are accepted; a null result or any other type, including hex
     * integers, returns defaultValue.
     */
    @JvmStatic
    fun getIntAttr(context: Context, attr: Int, defaultValue: Int): Int {
        val value = v8.c_2.G(context, attr)
        return if (value != null && value.type == TypedValue.TYPE_INT_DEC)
            value.data
        else defaultValue
    }

    /**
     * Returns defaultInterpolator only when the attribute does not resolve in the theme. A
     * resolved value must be a string, which is then read as cubic-bezier(...), as path(...) or
     * otherwise as an interpolator resource.
     */
    @JvmStatic
    fun resolveMotionEasing(
        context: Context,
        attrId: Int,
        defaultInterpolator: Interpolator?
    ): TimeInterpolator? {
        val typedValue = TypedValue()
        // resolveRefs is true, so references are followed and the final value's type and
        // resourceId are what the checks below see.
        if (context.theme.resolveAttribute(attrId, typedValue, true)) {
            if (typedValue.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource for " +
                            "?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* " +
                            "attributes."
                )
            }
            val stringValue = typedValue.string.toString()
            if (isFunctionCall(stringValue, "cubic-bezier")
                || isFunctionCall(stringValue, "path")
            ) {
                return if (isFunctionCall(stringValue, "cubic-bezier")) {
                    // Take the cubic bezier control points from within the cubic-bezier() declaration and split by ,
                    val controlPoints = stringValue
                        .substring("cubic-bezier(".length, stringValue.length - 1)
                        .split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Example: "cubic-bezier(0.4,0,0.2,1)" yields four parts, read below as x1
                    // 0.4, y1 0, x2 0.2 and y2 1. A trailing comma leaves an empty last piece that
                    // dropLastWhile removes, so that input still counts four.
                    if (controlPoints.size != 4) {
                        throw IllegalArgumentException(
                            "Motion easing theme attribute must have 4 control points if using bezier"
                                    + " curve format; instead got: "
                                    + controlPoints.size
                        )
                    }
                    val x1 = parseControlPoint(controlPoints, 0)
                    val y1 = parseControlPoint(controlPoints, 1)
                    val x2 = parseControlPoint(controlPoints, 2)
                    val y2 = parseControlPoint(controlPoints, 3)
                    w1.a_2.b(x1, y1, x2, y2)
                } else if (isFunctionCall(stringValue, "path")) {
                    // The inner text is parsed by g_2.i and drawn into arcPath by g_2.w. A
                    // RuntimeException there is rethrown with the path text in its message and the
                    // original as its cause.
                    val path = stringValue.substring("path(".length, stringValue.length - 1)
                    val arcPath = Path()
                    val pathData = g_2.i(path)
                    try {
                        g_2.w(pathData, arcPath)
                    } catch (e: RuntimeException) {
                        throw RuntimeException("Error in parsing $path", e)
                    }
                    w1.a_2.c(arcPath)
                } else {
                    throw IllegalArgumentException("Invalid motion easing type: $stringValue")
                }
            } else {
                // A string in neither function form is treated as a resource, and its resourceId
                // from the resolved value is passed to loadInterpolator.
                return AnimationUtils.loadInterpolator(context, typedValue.resourceId)
            }
        }
        return defaultInterpolator
    }

    /**
     * Returns the value of B_2.B unchanged; the object from l3.d_2(methodName) is closed once that
     * call returns or throws.
     */
    @JvmStatic
    fun traceSuspend(scope: Y7.y_2, methodName: String, block: O7.c_2): Any? {
        return l3.d_2(methodName).use {
            B_2.B(E7.k.A, M0_2(scope.k(), block, null))
        }
    }

    /**
     * Only ids starting with "wfId-" pass through; null and every other value map to
     * "defaultInstance". For example, "wfId-7" stays and "abc" becomes "defaultInstance".
     */
    @JvmStatic
    fun createInstanceId(fi: String?): String {
        return when {
            fi == null -> "defaultInstance"
            fi.startsWith("wfId-") -> fi
            else -> "defaultInstance"
        }
    }

    /**
     * Each parameter owns a flag group in dirty starting at bit 1 + 3 × index: onClick 0x6,
     * modifier 0x30, colors 0xc00, shape 0x30000, border 0x180000 and content 0xc00000. Where the
     * composer is asked, the low flag (2, 16, 1024, 4194304) is written on false and the high flag
     * (4, 32, 2048, 8388608) on true. In defaults, bit 2 stands for modifier and bit 8 for colors.
     */
    @JvmStatic
    fun button(
        onClick: O7.a_2,
        modifier: o_2?,
        enabled: Boolean,
        colors: v_2?,
        interactionSource: l?,
        shape: N_2?,
        border: u_2?,
        content: W.b_2,
        composer: r_2,
        changed: Int,
        defaults: Int
    ) {
        composer.X(1150214757)
        var dirty = if ((changed and 6) == 0) (if (composer.i(onClick)) 4 else 2) or changed else changed
        val modifierDefault = defaults and 2
        var currentModifier = modifier
        if (modifierDefault != 0) {
            dirty = dirty or 0x30
        } else if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.g(modifier)) 32 else 16)
        }
        var dirtyWithColors = dirty or 0x180
        var currentColors = colors
        if ((changed and 0xc00) == 0) {
            dirtyWithColors = dirtyWithColors or (if ((defaults and 8) == 0 && composer.g(colors)) 2048 else 1024)
        }
        var dirtyFlags = dirtyWithColors or 0x6000
        if ((0x30000 and changed) == 0) {
            dirtyFlags = 0x16000 or dirtyWithColors
        }
        if ((0x180000 and changed) == 0) {
            dirtyFlags = dirtyFlags or 0x80000
        }
        var dirtyAll = if ((changed and 0xc00000) == 0) dirtyFlags or (if (composer.i(content)) 8388608 else 4194304) else dirtyFlags
        var currentEnabled = enabled
        val currentInteractionSource: l?
        val currentShape: N_2?
        val currentBorder: u_2?
        if ((0x492493 and dirtyAll) == 4793490 && composer.A()) {
            composer.P()
            currentInteractionSource = interactionSource
            currentShape = shape
            currentBorder = border
        } else {
            composer.R()
            val maskedDirty: Int
            if ((changed and 1) != 0 && !composer.z()) {
                composer.P()
                currentInteractionSource = interactionSource
                currentShape = shape
                currentBorder = border
                // The colors group is cleared when defaults asks for default colors, and the shape
                // and border groups (0x3f0000) are cleared on both paths.
                maskedDirty = (if ((defaults and 8) != 0) dirtyAll and 0x1c00.inv() else dirtyAll) and 0x3f0000.inv()
            } else {
                if (modifierDefault != 0) {
                    currentModifier = a0.l.b
                }
                if ((defaults and 8) != 0) {
                    // Default colors are derived from MaterialTheme values read through composer.
                    // The colors group is then cleared, since the value no longer comes from the
                    // caller.
                    val primary = MaterialTheme.a(composer).a
                    currentColors = L2.a_2.a(primary, p_2.b(primary, composer), MaterialTheme.a(composer).e, composer, 24576, 4)
                    dirtyAll = dirtyAll and 0x1c00.inv()
                }
                val defaultShape = F.e_2.a
                currentBorder = u_2()
                maskedDirty = dirtyAll and 0x3f0000.inv()
                currentShape = defaultShape
                currentInteractionSource = null
                currentEnabled = true
            }
            composer.s()
            val colorsProvider = n_2(1, currentColors)
            val borderProvider = n_2(2, currentBorder)
            val indication = l0_2.a(composer)
            // colors must be non-null here, which holds when defaults bit 8 supplied them;
            // otherwise !! throws.
            val resolvedColors = currentColors!!
            composer.V(1093895621)
            // When enabled the background uses the b color, otherwise the d color. The V call
            // above and r(false) below must stay paired around this read.
            val backgroundColor = if (currentEnabled) resolvedColors.b else resolvedColors.d
            val backgroundState = O.e_2.T(h0.u_2(backgroundColor), composer)
            composer.r(false)
            J9.a_2.b(
                onClick, currentModifier, currentEnabled, colorsProvider, currentInteractionSource, currentShape,
                borderProvider, indication, Da.l.z(backgroundState, MaterialTheme.c(composer).i, content), composer,
                (maskedDirty and 0xe) or 0xc00000 or (maskedDirty and 0x70) or (maskedDirty and 0x380) or (0xe000 and maskedDirty)
            )
        }
        val scope = composer.t()
        if (scope != null) {
            // The stored L2.b_2 holds the resolved arguments together with the original changed
            // and defaults.
            scope.d = L2.b_2(
                onClick, currentModifier, currentEnabled, currentColors, currentInteractionSource, currentShape,
                currentBorder, content, changed, defaults
            )
        }
    }

    @JvmStatic
    fun defaultDensity(): T0.c_2 {
        return T0.c_2(1.0f, 1.0f)
    }

    @JvmStatic
    fun dateItem(timestamp: Long, onClick: O7.c_2, composer: r_2, changed: Int) {
        composer.X(12829537)
        var dirty = if ((changed and 6) == 0) (if (composer.f(timestamp)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.i(onClick)) 32 else 16)
        }
        // timestamp uses group 0x6 (2 or 4, from composer.f) and onClick uses group 0x30 (16 or
        // 32). Masking with 0x13 equals 18 only when bit 0 is clear and both low flags are set.
        if ((dirty and 0x13) == 18 && composer.A()) {
            composer.P()
        } else {
            val text = x9.n_2.b(composer.l(A0.l0_2.b) as Context, Date(timestamp))
            composer.V(-1934665269)
            // The click action is rebuilt only when onClick's group reads 32, timestamp's group
            // reads 4, or composer.K() returns O.n_2.a. Otherwise the stored y_2 is reused, and a
            // rebuilt one is stored through f0.
            val invalid = (dirty and 0x70) == 32 || (dirty and 0xe) == 4
            var cached = composer.K()
            if (invalid || cached === O.n_2.a) {
                cached = y_2(onClick, timestamp, 1)
                composer.f0(cached)
            }
            val clickAction = cached as O7.a_2
            composer.r(false)
            r9.s_2.k(null, text, "Tap to see details", false, null, null, null, clickAction, 0, false, 0.0f, composer, 384, 0, 1913)
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = D_2(timestamp, onClick, changed)
        }
    }

    @JvmStatic
    fun alertScreen(state: C8.b_2, composer: r_2, changed: Int) {
        composer.X(1995699210)
        // For state, bit 8 of changed selects composer.g when clear and composer.i when set. The
        // body is skipped only when (dirty and 3) is 2 and composer.A() is true.
        val dirty = if ((changed and 6) == 0) {
            (if (if ((changed and 8) == 0) composer.g(state) else composer.i(state)) 4 else 2) or changed
        } else {
            changed
        }
        if ((dirty and 3) == 2 && composer.A()) {
            composer.P()
        } else {
            val accent = I_2.c(4293467747L)
            val background = h0.u_2.c
            val chipColors = L2.c_2.a(accent, accent, composer, 4)
            val icon = a.a_2.r()
            val fillModifier = androidx.compose.foundation.layout.c_2.b(a0.l.b, 1.0f)
            val dismissAction = A8.b_2(11)
            val iconContent = W.c_2.c(-357728062, w9.v_2(icon, background, 1), composer)
            val bodyContent = W.c_2.c(123032455, E0_2(6, state), composer)
            B7.p_2.a(
                dismissAction, k.c, k.d, k.e, fillModifier, false, iconContent, chipColors,
                background, background, background, background, bodyContent, composer, 1600950, 384, 32
            )
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = P8.n_2(changed, 4, state)
        }
    }

    @JvmStatic
    fun dayListScreen(
        viewModelStoreOwner: f0_2,
        viewModel: C8.c_2?,
        onSelectDay: O7.c_2,
        onDeleteAllClick: O7.a_2,
        composer: r_2,
        changed: Int
    ) {
        composer.X(1301685587)
        var dirty = if ((changed and 6) == 0) (if (composer.i(viewModelStoreOwner)) 4 else 2) or changed else changed
        // viewModel's group 0x30 always gets its low flag 0x10 without asking the composer.
        if ((changed and 0x30) == 0) {
            dirty = dirty or 0x10
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.i(onSelectDay)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(onDeleteAllClick)) 2048 else 1024)
        }
        val currentViewModel: C8.c_2?
        if ((dirty and 0x493) == 1170 && composer.A()) {
            composer.P()
            currentViewModel = viewModel
        } else {
            composer.R()
            if ((changed and 1) != 0 && !composer.z()) {
                composer.P()
                currentViewModel = viewModel
            } else {
                // Each W(...) here is closed by one of the two r(false) calls below, so adding or
                // removing either side unbalances the groups.
                composer.W(1890788296)
                val factory = v8.c_2.n(viewModelStoreOwner, composer)
                composer.W(1729797275)
                // Creation extras come from the owner only when it is a j_2; otherwise X1.a_2.b is
                // used.
                val extras = if (viewModelStoreOwner is j_2) viewModelStoreOwner.defaultViewModelCreationExtras else X1.a_2.b
                val created = J9.a_2.C(C8.c_2::class.java, viewModelStoreOwner, factory, extras, composer)
                composer.r(false)
                composer.r(false)
                currentViewModel = created as C8.c_2
            }
            composer.s()
            val context = composer.l(A0.l0_2.b) as Context
            val navController = Q3.a_2.y(composer)
            val listState = X_2.e(composer)
            // Throws NullPointerException when the path above left the view model null.
            currentViewModel!!
            val days = B7.o_2.B0(B7.o_2.E0(ArrayList<Any?>(q_2.U(w_2.A_3, 10))))
            g_2.c(
                null, null, W.c_2.c(-1646257874, w9.w_2(navController, 1), composer), null,
                W.c_2.c(-1719842452, w9.w_2(navController, 2), composer),
                W.c_2.c(390848907, W_2(navController, listState, days, currentViewModel, onSelectDay, context, onDeleteAllClick), composer),
                composer, 221568, 11
            )
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = S8.f_2(viewModelStoreOwner, currentViewModel, onSelectDay, onDeleteAllClick, changed, 6)
        }
    }

    @JvmStatic
    fun mapEffect(keys: Array<Any?>, block: O7.f_2, composer: r_2, changed: Int) {
        composer.X(-276920653)
        // composer.a must be an h7.q_2 or the cast throws; its d is handed to the effect.
        val mapApplier = composer.a as h7.q_2
        // keys is copied, so later writes to the caller's array do not reach the array passed to
        // O.e_2.i.
        O.e_2.i(keys.copyOf(), J(block, mapApplier.d, null), composer)
        val scope = composer.t()
        if (scope != null) {
            scope.d = T1_2(changed, 2, keys, block)
        }
    }

    /**
     * Feeds one pointer event into the x and y trackers held in tracker.C and tracker.D. tracker.B
     * keeps the previous event's b so the next call can measure the gap.
     */
    @JvmStatic
    fun addPointerInputChange(tracker: m7.j_2, event: t0.q_2) {
        val changedToDown = t0.o_2.a(event)
        val yTracker = tracker.D as u0.b_2
        val xTracker = tracker.C as u0.b_2
        // A down change clears both trackers and B before any sample is added, so a new gesture
        // never mixes with samples from the old one.
        if (changedToDown) {
            B7.l.S(xTracker.d, null)
            xTracker.e = 0
            B7.l.S(yTracker.d, null)
            yTracker.e = 0
            tracker.B = 0L
        }
        val changedToUp = t0.o_2.b(event)
        val uptime = event.b
        // Except on an up change, historical samples are added before the current position, with x
        // and y split by g0.b_2.d and g0.b_2.e. A null history counts as w_2.A_3.
        if (!changedToUp) {
            val historical = event.k ?: w_2.A_3
            for (i in 0 until historical.size) {
                val sample = historical[i] as t0.d_2
                val sampleTime = sample.a
                val samplePosition = sample.c
                xTracker.a(sampleTime, g0.b_2.d(samplePosition))
                yTracker.a(sampleTime, g0.b_2.e(samplePosition))
            }
            val position = event.l
            xTracker.a(uptime, g0.b_2.d(position))
            yTracker.a(uptime, g0.b_2.e(position))
        }
        // An up change arriving more than 40 after the previous event clears the trackers too.
        // With the previous event at 1000, an up at 1050 clears them and an up at 1030 keeps them.
        if (t0.o_2.b(event) && uptime - tracker.B > 40L) {
            B7.l.S(xTracker.d, null)
            xTracker.e = 0
            B7.l.S(yTracker.d, null)
            yTracker.e = 0
            tracker.B = 0L
        }
        // Runs in every case, even right after a reset, so B always ends up holding this event's
        // b.
        tracker.B = uptime
    }

    /**
     * toIndex equal to size is allowed as an exclusive end: with size 5, toIndex 5 passes and 6
     * throws.
     */
    @JvmStatic
    fun checkToIndex(toIndex: Int, size: Int) {
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }

    // Deletes everything below the directory; the first failure is rethrown after all children were tried.
    @JvmStatic
    fun deleteContents(fileSystem: Ia.o_2, directory: Ia.z_2) {
        // A directory whose listing throws FileNotFoundException counts as already empty, and
        // nothing is thrown.
        val children = try {
            fileSystem.h(directory)
        } catch (e: FileNotFoundException) {
            return
        }
        var exception: IOException? = null
        for (child in children) {
            try {
                // When i(child).c is true, the child is emptied before e(child) is called, so
                // entries are removed deepest first. If the recursive call throws, e(child) is
                // skipped for that child, and its error is kept only if it is the first.
                if (fileSystem.i(child).c) {
                    deleteContents(fileSystem, child)
                }
                fileSystem.e(child)
            } catch (e: IOException) {
                if (exception == null) {
                    exception = e
                }
            }
        }
        if (exception != null) {
            throw exception
        }
    }

    /**
     * Starts null and is a public mutable field, so any caller may replace it.
     */
    @JvmField
    var sharedInstance: f_2? = null
}
