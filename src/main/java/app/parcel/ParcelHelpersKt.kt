/*
 * Reads and checks fields of a length-prefixed Parcel layout. Each field starts with an int
 * header, and readFieldSize turns that header into a byte count. The typed readers either demand
 * an exact count or return null for a zero count, then move the position to the field's end.
 * beginObject returns an end offset that enforceEnd checks once an object's fields are read. The
 * same file holds Compose helpers that emit layout nodes and skip work by packing per-argument
 * change flags into ints, XML attribute parsing that turns slot bounds into fractions of screen
 * width, a six-entry default slot list, and small numeric and string utilities.
 */
package app.parcel

import A.L
import A.M
import A.s_2
import A.v_2
import A.x_2
import A.y_2
import C.O_2
import C.P_2
import C.Q_2
import H0.F_2
import L2.j0_2
import O.X0_2
import O.b0_2
import O.m0_2
import O.r0_2
import O.r_2
import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.RectF
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import wear.complication.TileShapes
import wear.complication.WearViewAdapter
import h0.N_2
import java.io.DataOutputStream
import java.io.IOException
import java.util.ArrayList
import kotlin.math.pow
import kotlin.random.Random
import x.V_2

@JvmField
var cachedValue: n0.f_2? = null

/**
 * Booleans take a full 4-byte int on the wire, so any nonzero int reads as true.
 */
fun readBoolean(reader: Parcel, size: Int): Boolean {
    // Throws unless the header declares exactly 4 bytes; the extended-size form reads one extra
    // int first.
    enforceFieldSize(reader, size, 4)
    return reader.readInt() != 0
}

fun readByte(reader: Parcel, size: Int): Byte {
    enforceFieldSize(reader, size, 4)
    // The value travels as an int and is cut to its low 8 bits, so a raw 0x1FF comes back as -1.
    val raw = reader.readInt()
    return raw.toByte()
}

fun readFloatField(reader: Parcel, size: Int): Float {
    enforceFieldSize(reader, size, 4)
    return reader.readFloat()
}

/**
 * Unlike readFloatField, a zero size here means the float is absent rather than malformed.
 */
fun readNullableFloat(reader: Parcel, size: Int): Float? {
    val fieldSize = readFieldSize(reader, size)
    if (fieldSize == 0) {
        return null
    } else {
        // The size is already decoded, so this uses the check that takes a size instead of a
        // header; calling enforceFieldSize would decode the header a second time.
        enforceExactSize(reader, fieldSize, 4)

        return reader.readFloat()
    }
}

fun readStrongBinderField(reader: Parcel, size: Int): IBinder? {
    // The start position is taken after the size is decoded, so start + fieldSize points just past
    // this field's payload.
    val fieldSize = readFieldSize(reader, size)
    val start = reader.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val binder = reader.readStrongBinder()

        // The position is set from the declared size rather than from what readStrongBinder used,
        // so the next header read lines up even if the payload had padding.
        reader.setDataPosition(start + fieldSize)
        return binder
    }
}

/**
 * Integer.BYTES is 4, so an int field whose header declares any other size is rejected before
 * reading.
 */
fun readIntField(input: Parcel, size: Int): Int {
    enforceFieldSize(input, size, Integer.BYTES)
    return input.readInt()
}

/**
 * A long field must declare exactly 8 bytes.
 */
fun readLongField(input: Parcel, size: Int): Long {
    enforceFieldSize(input, size, java.lang.Long.BYTES)
    return input.readLong()
}

// The size sits in the upper 16 bits of the header unless they are all set,
// in which case the real size follows as a separate int.
fun readFieldSize(reader: Parcel, size: Int): Int {
    // Example: header 0x00100005 has upper bits 0x0010, so the size is 16 and nothing more is
    // read. Header 0xFFFF0005 has all upper bits set, so the next int in the parcel is the size.
    return if ((size and -65536) != -65536) {
        (size shr 16).toChar().code
    } else {
        // This extra read moves the data position, so callers must take their start position after
        // this call, as the readers below do.
        val fieldSize = reader.readInt()

        fieldSize
    }
}

/**
 * Same lookup as getDimensionAttribute, but a missing attribute becomes an
 * IllegalArgumentException naming the attribute.
 */
fun requireDimensionAttribute(
    attrs: XmlResourceParser,
    name: String,
    resources: Resources,
    refSize: Float,
): Float {
    return getDimensionAttribute(attrs, name, resources, refSize) ?: throw IllegalArgumentException(
        "ComplicationSlotBounds must define '$name'",
    )
}

/**
 * Skips a field of any type without decoding it; with an extended header, the size int is read
 * before the jump, so the offset still lands right.
 */
fun skipField(parcel: Parcel, header: Int) {
    val size = readFieldSize(parcel, header)
    parcel.setDataPosition(parcel.dataPosition() + size)
}

fun getThemeResourceId(context: Context, attr: Int): Int {
    // Resolves attr from the given style resource, not from the context's current theme.
    val ta = context.obtainStyledAttributes(
        android.R.style.Animation_Activity,
        intArrayOf(attr),
    )
    // -1 is returned when the style does not define the attribute.
    val value = ta.getResourceId(0, -1)
    ta.recycle()
    return value
}

/**
 * Formats to one decimal place, rounding half up. Example: 2.37 becomes 23.7, then 23 + 1 = 24,
 * then 2.4, giving "2.4".
 */
fun formatFloat(f: Float): String {
    if (f.isNaN()) return "NaN"
    if (f.isInfinite()) return if (f < 0.0f) "-Infinity" else "Infinity"
    // maxOf(1, 0) is always 1, so mult is 10 and the digits > 0 branch is the one taken.
    val digits = maxOf(1, 0)
    val mult = 10.0.pow(digits.toDouble()).toFloat()
    val rounded = (f * mult).let { x -> x.toInt() + if (x - x.toInt() >= 0.5f) 1 else 0 } / mult
    return if (digits > 0) rounded.toString() else rounded.toInt().toString()
}

/**
 * Collects the A property of each element, in the collection's iteration order.
 */
fun Collection<d3.d_2>.toIntArray(): IntArray =
    map { it.A }.toIntArray()

/**
 * Reads an object header and returns the absolute offset where the object ends, for a later
 * enforceEnd call.
 */
fun beginObject(parcel: Parcel): Int {
    val header = parcel.readInt()
    val size = readFieldSize(parcel, header)
    val start = parcel.dataPosition()
    // Only the low 16 bits of the header, taken as a char, are compared with the fixed object
    // marker; the upper bits carry the size.
    if (header.toChar() != '\u4f45') {
        throw v4.b_2(
            "Expected object header. Got 0x" + Integer.toHexString(header),
            parcel,
        )
    } else {
        val end = start + size
        // end < start catches a negative size and an int overflow of start + size. end >
        // dataSize() rejects an object that claims more bytes than the parcel holds.
        if (end < start || end > parcel.dataSize()) {
            throw v4.b_2(
                A.n_2.i("Size read is invalid start=", start, end, " end="),
                parcel,
            )
        } else {
            return end
        }
    }
}

/**
 * Writes 16 bytes: four floats in the order left, right, top, bottom, which is not the constructor
 * order. Any reader must read them back in this same order.
 */
@Throws(IOException::class)
fun writeRectF(rect: RectF, os: DataOutputStream) {
    os.writeFloat(rect.left)
    os.writeFloat(rect.right)
    os.writeFloat(rect.top)
    os.writeFloat(rect.bottom)
}

/**
 * Takes a size that has already been decoded; the message shows the expected count, the actual
 * count in decimal, and the actual count in hex.
 */
fun enforceExactSize(input: Parcel, size: Int, exactly: Int) {
    if (size != exactly) {
        val hex = Integer.toHexString(size)
        throw v4.b_2(
            R5.m_2.m(
                A.n_2.p(
                    "Expected size ",
                    exactly,
                    " got ",
                    size,
                    " (0x",
                ),
                hex,
                ")",
            ),
            input,
        )
    }
}

/**
 * Decodes the header itself, so it must be called with the position just after the header, before
 * any payload is read.
 */
fun enforceFieldSize(input: Parcel, size: Int, exactly: Int) {
    val fieldSize = readFieldSize(input, size)
    if (fieldSize != exactly) {
        val hex = Integer.toHexString(fieldSize)
        throw v4.b_2(
            R5.m_2.m(
                A.n_2.p(
                    "Expected size ",
                    exactly,
                    " got ",
                    fieldSize,
                    " (0x",
                ),
                hex,
                ")",
            ),
            input,
        )
    }
}

// Restartable group: collects change flags for every argument, skips when nothing changed,
// otherwise delegates to buildLayoutContent with the contents wrapped in one lambda.
fun buildFramedContent(
    onClick: O7.a_2,
    modifier: a0.o_2,
    enabled: Boolean,
    contentPadding: M,
    shape: m0.d_2,
    background: N_2,
    interactionSource: V_2,
    primaryContent: W.b_2,
    secondaryContent: W.b_2,
    tertiaryContent: W.b_2,
    leadingContent: W.b_2,
    trailingContent: W.b_2,
    composer: r_2,
    changed: Int,
    changed1: Int,
) {
    // Each argument has a 3-bit group in changed, starting at bit 1. Where the caller left a group
    // at zero, the composer is asked and 4 or 2 is shifted into that group; groups the caller
    // filled in are kept as they are.
    composer.X(-993820277)
    var dirty = if ((changed and 6) == 0) {
        (if (composer.i(onClick)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(modifier)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(enabled)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.g(null)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.g(contentPadding)) 16384 else 8192)
    }
    if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (composer.i(shape)) 131072 else 65536)
    }
    if ((changed and 0x180000) == 0) {
        dirty = dirty or (if (composer.g(null)) 1048576 else 524288)
    }
    if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (composer.g(background)) 8388608 else 4194304)
    }
    if ((changed and 0x6000000) == 0) {
        dirty = dirty or (if (composer.g(interactionSource)) 67108864 else 33554432)
    }
    if ((changed and 0x30000000) == 0) {
        dirty = dirty or (if (composer.i(primaryContent)) 536870912 else 268435456)
    }
    // The last four content arguments do not fit in the first int, so their groups live in
    // changed1, starting again at bit 1.
    var dirty1 = if ((changed1 and 6) == 0) {
        (if (composer.i(secondaryContent)) 4 else 2) or changed1
    } else {
        changed1
    }
    if ((changed1 and 0x30) == 0) {
        dirty1 = dirty1 or (if (composer.i(tertiaryContent)) 32 else 16)
    }
    if ((changed1 and 0x180) == 0) {
        dirty1 = dirty1 or (if (composer.i(leadingContent)) 256 else 128)
    }
    val dirty2 = if ((changed1 and 0xc00) == 0) {
        dirty1 or (if (composer.i(trailingContent)) 2048 else 1024)
    } else {
        dirty1
    }
    // 0x12492493 selects bit 0 plus the 2-bit of each of the ten groups. A match with 0x12492492
    // needs every 2-bit set and bit 0 clear. The second int is tested the same way for its four
    // groups with 0x493 and 0x492, and composer.A() must also return true.
    if ((0x12492493 and dirty) == 306783378 && (dirty2 and 0x493) == 1170 && composer.A()) {
        composer.P()
    } else {
        // All five content arguments are captured in one lambda, so the callee gets a single
        // content argument.
        val rowContent = W.c_2.c(
            1822941799,
            N2.a_2(leadingContent, trailingContent, primaryContent, secondaryContent, tertiaryContent),
            composer,
        )
        val shiftedRight = dirty shr 3
        val shiftedLeft = dirty shl 3
        // The callee takes its parameters in a different order. The flag ints passed here are made
        // only of shifted and masked copies of dirty plus constant bits, so the results gathered
        // above are passed on without asking the composer again.
        buildLayoutContent(
            onClick,
            modifier,
            shape,
            enabled,
            contentPadding,
            background,
            null,
            null,
            interactionSource,
            rowContent,
            composer,
            (dirty and 0xe) or 0x6000000 or (dirty and 0x70) or (shiftedRight and 0x380) or
                ((dirty shr 6) and 0x1c00) or ((dirty shl 6) and 0xe000) or (0x70000 and shiftedLeft) or
                (shiftedRight and 0x380000) or (0x1c00000 and shiftedLeft) or (shiftedLeft and 0x70000000),
            6,
        )
    }
    // The stored object gets the original changed and changed1 rather than the dirty values, so
    // running it again repeats this function with the same arguments and caller flags.
    val scope: r0_2? = composer.t()
    if (scope != null) {
        scope.d = N2.b_2(
            onClick,
            modifier,
            enabled,
            contentPadding,
            shape,
            background,
            interactionSource,
            primaryContent,
            secondaryContent,
            tertiaryContent,
            leadingContent,
            trailingContent,
            changed,
            changed1,
        )
    }
}

// Restartable group: builds the clickable, clipped and padded modifier and emits a column node
// that hosts the given content.
fun buildLayoutContent(
    onClick: O7.a_2,
    modifier: a0.o_2,
    shape: m0.d_2,
    enabled: Boolean,
    contentPadding: L,
    background: N_2,
    indication: z.l?,
    role: F0.g_2?,
    interactionSource: V_2,
    content: W.b_2,
    composer: r_2,
    changed: Int,
    changed1: Int,
) {
    composer.X(-1663785310)
    var dirty = if ((changed and 6) == 0) {
        (if (composer.i(onClick)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(modifier)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.g(null)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.i(shape)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.h(enabled)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.g(contentPadding)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.g(background)) 1048576 else 524288)
    }
    if ((0xc00000 and changed) == 0) {
        dirty = dirty or (if (composer.g(indication)) 8388608 else 4194304)
    }
    if ((0x6000000 and changed) == 0) {
        dirty = dirty or (if (composer.g(role)) 67108864 else 33554432)
    }
    if ((0x30000000 and changed) == 0) {
        dirty = dirty or (if (composer.g(interactionSource)) 536870912 else 268435456)
    }
    // The content argument is the only one in changed1, in bits 1 to 3.
    val dirty1 = if ((changed1 and 6) == 0) {
        changed1 or (if (!composer.i(content)) 2 else 4)
    } else {
        changed1
    }
    // The skip test is the same as in buildFramedContent: ten groups checked through 0x12492493,
    // plus (dirty1 and 3) == 2 for the content group with bit 0 clear.
    if ((dirty and 0x12492493) == 306783378 && (dirty1 and 3) == 2 && composer.A()) {
        composer.P()
    } else {
        // The calls nest from the inside out. The 1.0f call on modifier is applied first;
        // background, shape and the click arguments follow; contentPadding is applied by the
        // outermost call.
        val nodeModifier = androidx.compose.foundation.layout.b_2.g(
            androidx.compose.foundation.a_2.c(
                androidx.compose.ui.draw.a_2.d(
                    J9.a_2.h(
                        androidx.compose.foundation.layout.b_2.f(
                            androidx.compose.foundation.layout.c_2.b(modifier, 1.0f),
                        ),
                        background,
                    ),
                    shape,
                    null,
                    x0.k.a,
                    0.0f,
                    null,
                    54,
                ),
                indication,
                interactionSource,
                enabled,
                role,
                onClick,
                8,
            ).d(a0.l.b),
            contentPadding,
        )
        // Moves content's flag group from bits 1-3 up to bits 10-12. Example: dirty1 = 2 gives
        // 0x400.
        val contentFlags = (dirty1 shl 9) and 0x1c00
        val measurePolicy: x_2 = v_2.a(A.h_2.b, a0.b_2.L, composer, 0)
        val compositeKeyHash = composer.P_3
        val localMap: m0_2 = composer.n()
        val materialized = a0.a_2.d(composer, nodeModifier)
        val factory = z0.i_2.b
        // The node can only be emitted when composer.a is an O.f_2; otherwise O.e_2.L() runs and a
        // NullPointerException is thrown.
        if (composer.a !is O.f_2) {
            O.e_2.L()
            throw NullPointerException()
        }
        composer.Z()
        // Only the call before the property updates depends on composer.O_3. The measure policy,
        // local map and modifier updates below run on both paths.
        if (composer.O_3) {
            composer.m(factory)
        } else {
            composer.i0()
        }
        O.e_2.X(composer, z0.i_2.e, measurePolicy)
        O.e_2.X(composer, z0.i_2.d, localMap)
        val setHash = z0.i_2.f
        // The hash is written when composer.O_3 is true or when composer.K() differs from the
        // current compositeKeyHash, so an unchanged hash is not written again.
        if (composer.O_3 || composer.K() != compositeKeyHash) {
            e.b_2.r(compositeKeyHash, composer, compositeKeyHash, setHash)
        }
        O.e_2.X(composer, z0.i_2.c, materialized)
        // Moves content's group from bits 10-12 down to bits 4-6 and puts 6 in bits 1-3. Example:
        // 0x400 shifted right by 6 is 0x10, and 0x10 or 6 is 0x16.
        content.invoke(y_2.a, composer, ((contentFlags shr 6) and 0x70) or 6)
        composer.r(true)
    }
    // As in buildFramedContent, the stored object holds every argument plus the caller's original
    // flag ints.
    val scope: r0_2? = composer.t()
    if (scope != null) {
        scope.d = N2.c_2(
            onClick,
            modifier,
            shape,
            enabled,
            contentPadding,
            background,
            indication,
            role,
            interactionSource,
            content,
            changed,
            changed1,
        )
    }
}

/**
 * Puts i in the high 32 bits and leaves the low 32 bits zero. Example: 3 becomes
 * 0x0000000300000000, and -1 becomes 0xFFFFFFFF00000000, because the mask drops sign extension
 * before the shift.
 */
fun packIntToLong(i: Int): Long {
    // value is read but not used
    val ignoredConstant = r0.a_2.n
    val high = i.toLong()
    return ((high and 0xFFFFFFFFL) shl 32) or (0L and 0xFFFFFFFFL)
}

// Restartable group: remembers a saveable holder bound to the current registry and provides it
// to the content.
fun displayIconSet(content: W.b_2, composer: r_2, changed: Int) {
    // Only content has a flag group, so the skip test looks at bits 0 and 1 alone.
    composer.X(674185128)
    val dirty = if ((changed and 6) == 0) (if (composer.i(content)) 4 else 2) or changed else changed
    if ((dirty and 3) == 2 && composer.A()) {
        composer.P()
    } else {
        // The registry is the only entry in inputs, so the call that builds the holder sees a new
        // key whenever the registry changes.
        val inputs = arrayOfNulls<Any>(1)
        val localRegistry: X0_2 = X.m_2.a
        val registry = composer.l(localRegistry) as X.k?
        inputs[0] = registry
        val saveAction = O_2.A
        val restoreAction = C.N_2(registry, 1)
        // value is read but not used
        val ignoredSaver = X.o_2.a
        val saver = I8.e_2(saveAction, 11, restoreAction)
        val registryChanged = composer.i(registry)
        var remembered = composer.K()
        // The remembered value is rebuilt when composer.i(registry) returns true or when the
        // stored value is identical to O.n_2.a, and is then stored back with f0.
        if (registryChanged || remembered === O.n_2.a) {
            remembered = B7.n_2(1, registry)
            composer.f0(remembered)
        }
        val holder = v8.c_2.F(inputs, saver, null, remembered as O7.a_2, composer, 0, 4) as P_2
        // The holder is given to localRegistry, and content is run inside a lambda that captures
        // both the holder and content.
        O.e_2.a(
            localRegistry.a(holder),
            W.c_2.c(1863926504, s_2(holder, content, 4), composer),
            composer,
            56,
        )
    }
    // The stored object gets the caller's original changed value, not dirty.
    val scope: r0_2? = composer.t()
    if (scope != null) {
        scope.d = Q_2(content, changed)
    }
}

// Emits a childless layout node for the given modifier.
fun drawEmptyBox(composer: r_2, modifier: a0.o_2) {
    // Follows the node steps of buildLayoutContent with a fixed measure policy and no content.
    // Here the modifier is set before the hash check, and composer.r(true) closes the node right
    // after.
    val measurePolicy = A.l.c
    val compositeKeyHash = composer.P_3
    val materialized = a0.a_2.d(composer, modifier)
    val localMap: m0_2 = composer.n()
    val factory = z0.i_2.b
    if (composer.a !is O.f_2) {
        O.e_2.L()
        throw NullPointerException()
    }
    composer.Z()
    if (composer.O_3) {
        composer.m(factory)
    } else {
        composer.i0()
    }
    O.e_2.X(composer, z0.i_2.e, measurePolicy)
    O.e_2.X(composer, z0.i_2.d, localMap)
    O.e_2.X(composer, z0.i_2.c, materialized)
    val setHash = z0.i_2.f
    if (composer.O_3 || composer.K() != compositeKeyHash) {
        e.b_2.r(compositeKeyHash, composer, compositeKeyHash, setHash)
    }
    composer.r(true)
}

/**
 * The bracket and parenthesis show a range that includes from and excludes to.
 */
fun randomRangeEmptyMessage(from: Number, to: Number) =
    "Random range is empty: [$from, $to)."

/**
 * value is compared with min1 first, so when min1 > max1, any value below min1 returns min1, and
 * any other value above max1 returns max1.
 */
fun clampInt(value: Int, min1: Int, max1: Int): Int =
    if (value < min1) min1 else if (value > max1) max1 else value

/**
 * A zero size means no Bundle; otherwise the position is moved to start + fieldSize, whatever
 * readBundle consumed.
 */
fun readBundleField(reader: Parcel, size: Int): Bundle? {
    val fieldSize = readFieldSize(reader, size)
    val start = reader.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val bundle = reader.readBundle()
        reader.setDataPosition(start + fieldSize)
        return bundle
    }
}

/**
 * A zero size returns null, which is distinct from an empty array, since an empty array still has
 * a nonzero encoded length.
 */
fun readByteArrayField(reader: Parcel, size: Int): ByteArray? {
    val fieldSize = readFieldSize(reader, size)
    val start = reader.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val bytes = reader.createByteArray()
        reader.setDataPosition(start + fieldSize)
        return bytes
    }
}

fun createDefaultOptions() = J1.b_2(true)

/**
 * The creator reads from the current position; the position is then forced to the field end, so a
 * creator that reads too few bytes does not shift later fields.
 */
fun readParcelableField(
    reader: Parcel,
    size: Int,
    creator: Parcelable.Creator<*>,
): Parcelable? {
    val fieldSize = readFieldSize(reader, size)
    val start = reader.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val parcelable = creator.createFromParcel(reader) as Parcelable?
        reader.setDataPosition(start + fieldSize)
        return parcelable
    }
}

/**
 * A zero size returns null; otherwise the string is read and the position is moved to the field
 * end, as in the other nullable readers.
 */
fun readStringField(reader: Parcel, size: Int): String? {
    val fieldSize = readFieldSize(reader, size)
    val start = reader.dataPosition()
    return if (fieldSize == 0) {
        null
    } else {
        val string = reader.readString()
        reader.setDataPosition(start + fieldSize)
        string
    }
}

/**
 * Same zero-size-means-null rule; the list itself is built by createStringArrayList.
 */
fun readStringList(reader: Parcel, size: Int): ArrayList<String>? {
    val fieldSize = readFieldSize(reader, size)
    val start = reader.dataPosition()
    return if (fieldSize == 0) {
        null
    } else {
        val stringArrayList = reader.createStringArrayList()
        reader.setDataPosition(start + fieldSize)
        stringArrayList
    }
}

/**
 * Elements are built with parcelableCreator, and the position is moved to the field end
 * afterwards.
 */
fun readTypedArray(
    reader: Parcel,
    size: Int,
    parcelableCreator: Parcelable.Creator<*>,
): Array<out Any?>? {
    val fieldSize = readFieldSize(reader, size)
    val start = reader.dataPosition()
    return if (fieldSize == 0) {
        null
    } else {
        val typedArray = reader.createTypedArray(parcelableCreator)
        reader.setDataPosition(start + fieldSize)
        typedArray
    }
}

/**
 * Like readTypedArray, but the result is an ArrayList.
 */
fun readTypedList(
    reader: Parcel,
    size: Int,
    creator: Parcelable.Creator<*>,
): ArrayList<*>? {
    val fieldSize = readFieldSize(reader, size)
    val start = reader.dataPosition()
    if (fieldSize == 0) {
        return null
    } else {
        val typedArrayList = reader.createTypedArrayList(creator)
        reader.setDataPosition(start + fieldSize)
        return typedArrayList
    }
}

/**
 * end comes from beginObject. Any mismatch throws, whether fewer or more bytes were read than the
 * object declared.
 */
fun enforceEnd(p: Parcel, end: Int) {
    if (p.dataPosition() != end) {
        throw v4.b_2(
            e.b_2.j("Overread allowed size end=", end),
            p,
        )
    }
}

fun intsEqual(a: Int, b: Int): Boolean {
    return a == b
}

/**
 * Builds an x3.h_2 from source.a and source.t, in that order.
 */
fun toSnapshot(source: x3.m_2): x3.h_2 {
    return x3.h_2(
        source.a,
        source.t,
    )
}

private const val _XML_ANDROID_NAMESPACE = "http://schemas.android.com/apk/res-auto"

/**
 * Returns a fraction of screen width, or null when the attribute is absent.
 */
fun getDimensionAttribute(
    attrs: XmlResourceParser,
    name: String,
    resources: Resources,
    refSize: Float,
): Float? {
    var value = attrs.getAttributeValue(_XML_ANDROID_NAMESPACE, name) ?: return null

    // A resource reference wins over the literal text. Its dimension in pixels is divided by the
    // display width in pixels.
    val resId = attrs.getAttributeResourceValue(_XML_ANDROID_NAMESPACE, name, 0)
    if (resId != 0) {
        return resources.getDimension(resId) / resources.displayMetrics.widthPixels
    }

    // The suffix test is case-sensitive. Example: "24dip" at density 2 gives 48 px, and on a 480
    // px wide display that is 0.1.
    return if (value.endsWith("dip", false)) {
        value = value.substring(0, value.length - "dip".length)
        val dimension =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics)
        dimension / resources.displayMetrics.widthPixels
    } else {
        // A plain number is scaled by refSize instead. Example: "30" with refSize 300 gives 0.1.
        // Text that is not a number makes toFloat() throw NumberFormatException.
        require(refSize > 0f) { "scale should be positive" }
        value.toFloat() / refSize
    }
}

/**
 * Only checks that the attribute is present in the namespace; the value is not parsed.
 */
fun hasResAutoAttribute(parser: XmlResourceParser, name: String): Boolean =
    parser.getAttributeValue(_XML_ANDROID_NAMESPACE, name) != null

/**
 * Returns six new RectF objects on every call, in slot order 0 to 5. The last four share two x
 * values and two y values, forming a 2-by-2 grid.
 */
fun createDefaultBounds(): List<RectF> {
    return listOf(
        TileShapes.firstSlotBounds(0.12f),
        TileShapes.secondSlotBounds(0.12f),
        TileShapes.gridSlotBounds(0.25f, 0.16f),
        TileShapes.gridSlotBounds(0.5f, 0.16f),
        TileShapes.gridSlotBounds(0.25f, 0.59000003f),
        TileShapes.gridSlotBounds(0.5f, 0.59000003f),
    )
}

/**
 * Slots are added in id order 0 to 5. Each slot's bounds are looked up with result.size before its
 * own add, so slot n gets entry n of createDefaultBounds().
 */
fun createSlotList(context: Context, modifier: Boolean): List<Any> {
    // drawable resource id
    val nextImageRes = 2131231539
    val result = ArrayList<Any>()
    // value is read but not used
    val ignoredBounds = a3.n_2.F

    // Only slots 0 and 1 get a c3.m_2 policy, with SHORT_TEXT and RANGED_VALUE; slots 2 to 5 use
    // TileShapes.defaultPolicy().
    result.add(
        a.a_2.g(
            0,
            WearViewAdapter(nextImageRes, context),
            TileShapes.slotTypes(),
            c3.m_2(9, d3.d_2.SHORT_TEXT),
            c3.l(createDefaultBounds()[result.size]),
        ).a(),
    )

    result.add(
        a.a_2.g(
            1,
            WearViewAdapter(nextImageRes, context),
            TileShapes.slotTypes(),
            c3.m_2(1, d3.d_2.RANGED_VALUE),
            c3.l(createDefaultBounds()[result.size]),
        ).a(),
    )

    result.add(
        a.a_2.g(
            2,
            WearViewAdapter(nextImageRes, context),
            TileShapes.slotTypes(),
            TileShapes.defaultPolicy(),
            c3.l(createDefaultBounds()[result.size]),
        ).a(),
    )

    result.add(
        a.a_2.g(
            3,
            WearViewAdapter(nextImageRes, context),
            TileShapes.slotTypes(),
            TileShapes.defaultPolicy(),
            c3.l(createDefaultBounds()[result.size]),
        ).a(),
    )

    result.add(
        a.a_2.g(
            4,
            WearViewAdapter(nextImageRes, context),
            TileShapes.slotTypes(),
            TileShapes.defaultPolicy(),
            c3.l(createDefaultBounds()[result.size]),
        ).a(),
    )

    result.add(
        a.a_2.g(
            5,
            WearViewAdapter(nextImageRes, context),
            TileShapes.slotTypes(),
            TileShapes.defaultPolicy(),
            c3.l(createDefaultBounds()[result.size]),
        ).a(),
    )

    // toList() hands back a read-only List copy instead of the mutable ArrayList.
    return result.toList()
}

/**
 * Both ids are inserted as given, without URL encoding, and appId gets the "android:" prefix.
 */
fun buildPerformanceConsoleUrl(projectId: String, appId: String) =
    "https://console.firebase.google.com/project/$projectId/performance/app/android:$appId"

/**
 * str1 must be the same length as str2 or exactly one character longer; any other difference
 * throws. Example: "ace" and "bd" give "abcde".
 */
fun interleaveStrings(str1: String, str2: String): String {
    val th = str1.length - str2.length
    if (th in 0..<2) {
        return buildString(str1.length + str2.length) {
            // The loop runs over str1, so when str1 is longer, its last character is appended with
            // no partner.
            for (i in str1.indices) {
                append(str1[i])
                if (str2.length > i) {
                    append(str2[i])
                }
            }
        }
    } else {
        throw IllegalArgumentException("Invalid input received")
    }
}

/**
 * range.last + 1 would overflow when last is Long.MAX_VALUE, so that case shifts the half-open
 * range down by one and adds 1 back. A range covering every long uses nextLong() alone. Example:
 * 5..10 calls nextLong(5, 11).
 */
fun nextLongInRange(random: Random, range: LongRange): Long =
    if (range.isEmpty()) throw IllegalArgumentException("Cannot get random in empty range: $range")
    else if (range.last < Long.MAX_VALUE) random.nextLong(range.first, range.last + 1)
    else if (range.first > Long.MIN_VALUE) random.nextLong(range.first - 1, range.last) + 1
    else random.nextLong()

/**
 * Wraps a j0_2 built from the three arguments and 1 in a W.b_2 with a fixed key and true.
 */
fun createComposableWrapper(
    value: b0_2,
    resolver: F_2,
    slotContentFn: O7.f_2,
): W.b_2 =
    W.b_2(-778870507, j0_2(value, resolver, slotContentFn, 1), true)
