/*
 * Collects top-level helpers for a Wear complication watch face: Compose drawing and a
 * scroll-position indicator, a bridge from SafeFuture to coroutines, a writer that packs sorted
 * byte keys into an int-encoded trie, a reflective serializer lookup, preview slot construction,
 * permission mapping, path cleanup and a lazily found class loader. ToggleSwitchRow hands its list
 * state to ComplicationChart, which keeps its indicator state in remembered holders that its
 * effects and layout callbacks share. buildPreviewComplications takes slot rectangles from
 * complicationBounds by position, so both lists must stay in the same order.
 * getDynamiteClassLoader keeps its result and the thread it found in the mutable top-level fields
 * cachedClassLoader and dynamiteThread.
 */
package app.wear.complication

import access.PermissionStatus
import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.support.wearable.complications.ComplicationProviderInfo
import android.text.TextUtils
import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material.MaterialTheme
import bytestore.Buffer
import bytestore.ByteSequence
import complication.ComplicationType
import containers.IndicatorLayout
import containers.ProvideSaveableState
import factory.SlotFactory
import futures.DirectExecutor
import futures.ResolvableFuture
import futures.SafeFuture
import app.progress.IndicatorContent
import indicator.IndicatorDefaults
import indicator.ScalingListStateAdapter
import indicator.animateIndicatorVisibility
import indicator.collectIndicatorState
import indicator.computeIndicatorOffset
import indicator.computeIndicatorSize
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import layoutdata.WeightData
import lazylayout.LazyLayoutItems
import lazylayout.PrefetchState
import permissions.PermissionChecks
import platform.isRoundDevice
import preview.DataSourcePolicy
import preview.ProviderInfo
import preview.SlotBounds
import scrolling.ScalingListState
import serial.PolymorphicType
import serial.PolymorphicTypeSerializer
import serial.SerializableType
import serial.SerializationFailure
import serial.TypeSerializer
import serialinternal.BuiltinSerializers
import serialinternal.EnumTypeSerializer
import serialinternal.NamedCompanionMarker
import serialinternal.SerializerLookup
import slots.PreviewImage
import slots.SlotDefaults
import style.SlotStyle
import wire.WireTypes
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier as JModifier
import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KClass
import kotlin.reflect.KProperty0

/**
 * Draws the painter through the modifier chain, not in the layout. Because the measure policy
 * takes only the minimum constraints, the node is zero-sized unless the caller's modifier or
 * parent constraints give it a minimum size. The order is caller modifier, optional semantics,
 * clip, paint, so the painting is clipped to the node's bounds.
 */
@Composable
fun DrawTextWithModifier(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = 1.0f,
    colorFilter: ColorFilter? = null
) {
    // A null description adds no semantics, so the image is skipped by accessibility services; an
    // empty string would still add an empty description.
    val semantics = if (contentDescription != null) {
        Modifier.semantics { this.contentDescription = contentDescription }
    } else {
        Modifier
    }
    val combined = modifier.then(semantics).clipToBounds().paint(
        painter,
        alignment = alignment,
        contentScale = contentScale,
        alpha = alpha,
        colorFilter = colorFilter
    )
    // Leaf layout: the painter is drawn by the modifier, the node only takes the minimum size.
    Layout(
        modifier = combined,
        measurePolicy = { _, constraints -> layout(constraints.minWidth, constraints.minHeight) {} }
    )
}


/**
 * Decorative vector label: the painter is remembered per ImageVector, there is no content
 * description, and alignment, scale and alpha are fixed at centre, fit and opaque.
 */
@Composable
fun DrawDefaultLabel(imageVector: ImageVector, modifier: Modifier, colorFilter: ColorFilter?) {
    DrawTextWithModifier(
        painter = rememberVectorPainter(imageVector),
        contentDescription = null,
        modifier = modifier,
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit,
        alpha = 1f,
        colorFilter = colorFilter
    )
}

/**
 * Reading the value during composition or layout registers the read with Compose, so the reader is
 * updated when the size changes.
 */
fun unwrapPackedSize(state: State<IntSize>): IntSize = state.value

/**
 * Set only by getDynamiteClassLoader. A null value makes the next call search again, so a null
 * loader is never cached.
 */
@JvmField
var cachedClassLoader: ClassLoader? = null
/**
 * The thread whose context class loader getDynamiteClassLoader returns; once set it is reused, and
 * the thread-group search is skipped.
 */
@JvmField
var dynamiteThread: Thread? = null

/**
 * Suspends until the future completes and returns its value. If the future is already done, the
 * value is read without suspending. A failure wrapped in an ExecutionException is unwrapped, so
 * callers see the original exception. The `!!` assumes every ExecutionException carries a cause.
 */
suspend fun awaitFuture(future: SafeFuture<*>): Any? {
    val delegate = future.delegate
    try {
        if (delegate.isDone) {
            return ResolvableFuture.getUninterruptibly(future)
        }
    } catch (executionException: ExecutionException) {
        throw executionException.cause!!
    }
    // Not done yet: a completion listener on the future's delegate resumes the coroutine with the
    // value or with the unwrapped failure.
    return suspendCancellableCoroutine { cont ->
        delegate.addListener({
            try {
                cont.resume(ResolvableFuture.getUninterruptibly(future))
            } catch (executionException: ExecutionException) {
                cont.resumeWithException(executionException.cause!!)
            }
        }, DirectExecutor.INSTANCE)
        // Cancelling the waiting coroutine cancels the future with mayInterruptIfRunning set to
        // false, so a running task is not interrupted.
        cont.invokeOnCancellation { future.cancel(false) }
    }
}

@JvmField
var lazyStateHolder: ImageVector? = null

/**
 * rememberUpdatedState keeps one stable State whose value is swapped on each recomposition, so
 * LazyLayoutItems always reads the newest item provider without the state holder being recreated.
 * ProvideSaveableState supplies the holder that LazyLayoutItems receives.
 */
@Composable
fun LazyLayoutContent(
    itemProvider: KProperty0<*>,
    modifier: Modifier,
    prefetchState: PrefetchState?,
    measurePolicy: MeasureScope.(Constraints) -> MeasureResult
) {
    val currentItemProvider = rememberUpdatedState(itemProvider)
    ProvideSaveableState { stateHolder ->
        LazyLayoutItems(prefetchState, modifier, measurePolicy, currentItemProvider, stateHolder)
    }
}

@JvmField
var cachedClass: Class<*>? = null

/**
 * Wraps the list state in ScalingListStateAdapter and draws a 50 dp by 4 dp indicator with the
 * default padding. Colours and position use ComplicationChart's defaults; position 0 puts the
 * indicator at the end side in left-to-right layouts and at the start side otherwise.
 */
@Composable
fun ToggleSwitchRow(
    state: ScalingListState,
    modifier: Modifier = Modifier,
    reverseDirection: Boolean = false,
    fadeInAnimationSpec: AnimationSpec<Float> = IndicatorDefaults.fadeSpec,
    fadeOutAnimationSpec: AnimationSpec<Float> = IndicatorDefaults.fadeSpec,
    positionAnimationSpec: AnimationSpec<Float> = IndicatorDefaults.positionSpec
) {
    ComplicationChart(
        state = ScalingListStateAdapter(state),
        indicatorHeight = 50.dp,
        indicatorWidth = 4.dp,
        paddingHorizontal = IndicatorDefaults.padding,
        modifier = modifier,
        reverseDirection = reverseDirection,
        fadeInAnimationSpec = fadeInAnimationSpec,
        fadeOutAnimationSpec = fadeOutAnimationSpec,
        positionAnimationSpec = positionAnimationSpec
    )
}

// Writes a trie node for keys[start until end] into buffer; indent is the byte position the node matches on.
fun writeKeyTrie(
    n: Long,
    buffer: Buffer,
    indent: Int,
    keys: ArrayList<ByteSequence>,
    start: Int,
    end: Int,
    values: ArrayList<Int>
) {
    // Preconditions: the range is non-empty and no key is shorter than indent. Keys sharing a byte
    // at indent must be adjacent, as in a sorted list; otherwise one byte gets several branches.
    if (start >= end) {
        throw IllegalArgumentException("Failed requirement.".toString())
    }
    for (i in start until end) {
        if (keys[i].size() < indent) {
            throw IllegalArgumentException("Failed requirement.".toString())
        }
    }
    // Offsets are counted in 4-byte ints. n is where this buffer's first int will sit in the final
    // output, so buffer.size / 4 + n is this node's own position.
    var fromIndex = start
    var from = keys[fromIndex]
    val to = keys[end - 1]
    var prefixIndex = -1
    // A key that ends exactly at indent becomes the node's prefix value and is left out of the
    // branches. Only the first key in the range is checked, which relies on sorted order putting
    // the shorter key first. Otherwise prefixIndex stays -1.
    if (indent == from.size()) {
        prefixIndex = values[fromIndex]
        fromIndex++
        from = keys[fromIndex]
    }
    // The first and last keys differ at indent, so the range splits here. Select layout: count,
    // prefixIndex, count distinct bytes in 0..255, count slots, then the child nodes. The positive
    // count tells it apart from a scan node's negative header.
    if (from.getByte(indent) != to.getByte(indent)) {
        // Select node: one branch per distinct byte at this position.
        var selectChoiceCount = 1
        for (i in fromIndex + 1 until end) {
            if (keys[i - 1].getByte(indent) != keys[i].getByte(indent)) {
                selectChoiceCount++
            }
        }
        // Position of the first child: node start, plus 2 header ints, count bytes and count
        // slots. Example: keys "a"=7 and "b"=9, indent 0, n 0: offset 0+0+2+2*2 = 6, output [2,
        // -1, 97, 98, 7, 9].
        val childNodesOffset = buffer.size / 4 + n + 2 + selectChoiceCount * 2
        buffer.writeInt(selectChoiceCount)
        buffer.writeInt(prefixIndex)
        for (i in fromIndex until end) {
            val rangeByte = keys[i].getByte(indent)
            if (i == fromIndex || rangeByte != keys[i - 1].getByte(indent)) {
                buffer.writeInt(rangeByte.toInt() and 0xff)
            }
        }
        val childNodes = Buffer()
        var rangeStart = fromIndex
        while (rangeStart < end) {
            val rangeByte = keys[rangeStart].getByte(indent)
            var rangeEnd = end
            for (i in rangeStart + 1 until end) {
                if (rangeByte != keys[i].getByte(indent)) {
                    rangeEnd = i
                    break
                }
            }
            // A run of one key that ends right after this byte stores its value directly. Any
            // other run gets a child node. Its slot holds the child's final position negated, so
            // non-negative slots are values and negative slots are links.
            if (rangeStart + 1 == rangeEnd && indent + 1 == keys[rangeStart].size()) {
                buffer.writeInt(values[rangeStart])
            } else {
                // The child's position is fixed before recursion from the children already
                // written. The recursion is given that same position as its n, so its own offsets
                // agree with the final layout.
                buffer.writeInt((childNodes.size / 4 + childNodesOffset).toInt() * -1)
                writeKeyTrie(childNodesOffset, childNodes, indent + 1, keys, rangeStart, rangeEnd, values)
            }
            rangeStart = rangeEnd
        }
        buffer.writeAll(childNodes)
    } else {
        // Scan node: all keys share the bytes from indent on.
        val min = Math.min(from.size(), to.size())
        // Scan node: every key has the same byte at indent, so the shared run is measured between
        // first and last key. In sorted order this is shared by all keys in between. The count is
        // at least 1, so the header -count is always negative.
        var scanByteCount = 0
        var i = indent
        while (i < min && from.getByte(i) == to.getByte(i)) {
            scanByteCount++
            i++
        }
        // Two header ints, the scanned bytes, and one slot. Example: keys "ab"=1 and "ac"=2,
        // indent 0, n 0: count 1, child at 4, output [-1, -1, 97, -4, 2, -1, 98, 99, 1, 2].
        val childNodesOffset = buffer.size / 4 + n + 2 + scanByteCount + 1L
        buffer.writeInt(-scanByteCount)
        buffer.writeInt(prefixIndex)
        val scanEnd = scanByteCount + indent
        for (j in indent until scanEnd) {
            buffer.writeInt(from.getByte(j).toInt() and 0xff)
        }
        // A single remaining key must end exactly where the scan stops. Its value fills the slot;
        // more keys continue in a child that starts at scanEnd.
        if (fromIndex + 1 == end) {
            if (scanEnd != keys[fromIndex].size()) {
                throw IllegalStateException("Check failed.".toString())
            }
            buffer.writeInt(values[fromIndex])
        } else {
            val childNodes = Buffer()
            buffer.writeInt((childNodes.size / 4 + childNodesOffset).toInt() * -1)
            writeKeyTrie(childNodesOffset, childNodes, scanEnd, keys, fromIndex, end, values)
            buffer.writeAll(childNodes)
        }
    }
}

/**
 * An IntArray is widened into a new LongArray element by element. A LongArray is returned as the
 * same instance. Null and every other Serializable give null.
 */
fun toLongArray(src: Serializable?): LongArray? {
    return when (src) {
        is IntArray -> LongArray(src.size) { src[it].toLong() }
        is LongArray -> src
        else -> null
    }
}

fun intsEqual(n: Int, constant: Int): Boolean = n == constant

/**
 * A negative size marks a requested count past Int.MAX_VALUE. Growth is 1.5 times plus 1. If that
 * is still short, the result is twice the highest power of two below size. Examples: (10, 12)
 * gives 16; (4, 20) gives 7, then highestOneBit(19) = 16 shifted to 32. A negative result from
 * overflow is clamped to Int.MAX_VALUE.
 */
fun growCapacity(buffer: Int, size: Int): Int {
    if (size < 0) throw AssertionError("cannot store more than MAX_VALUE elements")
    val newCapacity = buffer + (buffer shr 1) + 1
    val bestCapacity = if (newCapacity < size) Integer.highestOneBit(size - 1) shl 1 else newCapacity
    return if (bestCapacity < 0) Int.MAX_VALUE else bestCapacity
}

/**
 * Draws a position indicator for a scrolling list. Container size, position and size fractions,
 * two change flows and the fade and scroll animatables are remembered once and shared among the
 * two effects, the size/offset lambdas and IndicatorContent. Effects write the fractions and
 * animatables, and the layout reads them.
 */
@Composable
fun ComplicationChart(
    state: ScalingListStateAdapter,
    indicatorHeight: Dp,
    indicatorWidth: Dp,
    paddingHorizontal: Dp,
    modifier: Modifier,
    trackColor: Color = MaterialTheme.colors.onBackground.copy(alpha = 0.3f),
    indicatorColor: Color = MaterialTheme.colors.onBackground,
    reverseDirection: Boolean,
    position: Int = 0,
    fadeInAnimationSpec: AnimationSpec<Float>,
    fadeOutAnimationSpec: AnimationSpec<Float>,
    positionAnimationSpec: AnimationSpec<Float>
) {
    val isRound = isRoundDevice()
    val layoutDirection = LocalLayoutDirection.current
    val context = LocalContext.current
    // Read once per Context with the value 2 as the test. Later changes to the setting are not
    // observed until the Context changes.
    val leftyModeEnabled = remember(context) {
        Settings.System.getInt(context.contentResolver, "user_rotation", 0) == 2
    }
    val containerSize = remember { mutableStateOf(IntSize.Zero) }
    val positionFraction = remember { mutableFloatStateOf(0f) }
    // Replay 2, extra buffer 4 and DROP_OLDEST mean emitters never suspend; under bursts the
    // oldest values are dropped.
    val positionChanges = remember { MutableSharedFlow<Float>(2, 4, BufferOverflow.DROP_OLDEST) }
    val sizeFraction = remember { mutableFloatStateOf(0f) }
    val visibilityChanges = remember { MutableSharedFlow<Float>(2, 4, BufferOverflow.DROP_OLDEST) }
    // True unless indicatorColor is fully transparent; trackColor plays no part.
    val showTrack = indicatorColor != Color.Transparent
    val fadeAnimatable = remember { Animatable(0f) }
    val scrollAnimatable = remember { Animatable(0f) }
    // Position 0 follows layout direction (left-to-right means end), 1 follows leftyModeEnabled, 2
    // means start, 3 and any other value mean end.
    val alignToEnd = when (position) {
        0 -> layoutDirection == LayoutDirection.Ltr
        2 -> false
        3 -> true
        1 -> leftyModeEnabled
        else -> true
    }
    // These lambdas read containerSize when invoked, so size changes reach them without recreating
    // them. indicatorOffset is keyed on the indicatorSize lambda, so new size inputs also give a
    // new offset lambda.
    val indicatorSize: (Density) -> IntSize = remember(isRound, paddingHorizontal, indicatorWidth, indicatorHeight) {
        { density -> computeIndicatorSize(density, isRound, paddingHorizontal, indicatorWidth, indicatorHeight, containerSize) }
    }
    val indicatorOffset: (Density) -> IntOffset = remember(indicatorSize, alignToEnd) {
        { density -> computeIndicatorOffset(density, indicatorSize, alignToEnd, containerSize) }
    }
    // The running effects read these States, so new animation specs take effect without restarting
    // them.
    val fadeInSpec = rememberUpdatedState(fadeInAnimationSpec)
    val fadeOutSpec = rememberUpdatedState(fadeOutAnimationSpec)
    val positionSpec = rememberUpdatedState(positionAnimationSpec)
    // Restarts the collection whenever a non-equal state object is passed.
    LaunchedEffect(state) {
        collectIndicatorState(
            state, containerSize, scrollAnimatable, fadeAnimatable, showTrack, positionChanges,
            positionFraction, positionSpec, visibilityChanges, fadeOutSpec, fadeInSpec
        )
    }
    // Restarts when showTrack or positionAnimationSpec changes. positionAnimationSpec is passed as
    // a plain value, while the fade specs go in as updated States.
    LaunchedEffect(showTrack, positionAnimationSpec) {
        animateIndicatorVisibility(
            showTrack, positionAnimationSpec, positionChanges, visibilityChanges,
            sizeFraction, positionFraction, fadeInSpec, fadeOutSpec
        )
    }
    // Remembered once so IndicatorLayout gets the same callback each time; it feeds containerSize,
    // which the lambdas and effects read.
    val onSizeChanged = remember { { size: IntSize -> containerSize.value = size } }
    IndicatorLayout(indicatorOffset, indicatorSize, modifier, onSizeChanged) {
        IndicatorContent(
            isRound, alignToEnd, reverseDirection, fadeAnimatable, indicatorWidth, scrollAnimatable,
            paddingHorizontal, indicatorHeight, indicatorColor, trackColor, positionFraction,
            containerSize, sizeFraction
        )
    }
}

/**
 * Slot rectangles as fractions of the face, with 0..1 on each axis, in slot order 0 to 3.
 * buildPreviewComplications indexes this list by position. On round faces slot 0 covers the whole
 * face, and the other three come from SlotDefaults.
 */
fun complicationBounds(round: Boolean): List<RectF> {
    return if (round) {
        listOf(
            RectF(0.0f, 0.0f, 1.0f, 1.0f),
            SlotDefaults.firstSlotBounds(0.048f),
            SlotDefaults.centerSlotBounds(0.05f, 0.3f, 0.125f),
            SlotDefaults.lastSlotBounds(0.048f)
        )
    } else {
        listOf(
            RectF(0.025f, 0.35f, 0.235f, 0.56f),
            RectF(0.0f, 0.0f, 0.21f, 0.21f),
            RectF(0.35f, 0.025f, 0.65f, 0.15f),
            RectF(0.76500005f, 0.35f, 0.975f, 0.56f)
        )
    }
}


/**
 * Each slot takes bounds[list.size] just before being added, so the nth slot added gets the nth
 * rectangle. Adding, removing or reordering slots shifts every later rectangle. Round faces start
 * with an edge slot that supports only RANGED_VALUE; other faces start with slot 0, which supports
 * six types. Slots 1 to 3 are shared, and a read-only copy is returned.
 */
fun buildPreviewComplications(context: Context, round: Boolean): List<Any> {
    val list = arrayListOf<Any>()
    val bounds = complicationBounds(round)
    val groudId = ComplicationType.RANGED_VALUE
    val previewId = ComplicationType.MONOCHROMATIC_IMAGE
    val tap = ComplicationType.SMALL_IMAGE
    val hex = ComplicationType.SHORT_TEXT
    if (round) {
        list.add(
            SlotFactory.createEdgeSlot(
                PreviewImage(R.drawable.overheat, context),
                listOf(groudId),
                DataSourcePolicy(1, groudId),
                SlotBounds(bounds[list.size]),
                SlotStyle(),
                SlotDefaults.defaultStyles()
            ).build()
        )
    } else {
        val image = PreviewImage(R.drawable.pattern, context)
        val br = listOf(ComplicationType.GOAL_PROGRESS, hex, tap, groudId, ComplicationType.LONG_TEXT, previewId)
        val ve = DataSourcePolicy(1, groudId)
        list.add(SlotFactory.createSlot(0, image, br, ve, SlotBounds(bounds[list.size])).build())
    }
    val previewImage = PreviewImage(R.drawable.pattern, context)
    val id = SlotDefaults.allSupportedTypes()
    val colorValue = SlotDefaults.emptyDataSourcePolicy()
    list.add(SlotFactory.createSlot(1, previewImage, id, colorValue, SlotBounds(bounds[list.size])).build())
    val br2 = listOf(tap, hex, previewId)
    val ve2 = SlotDefaults.emptyDataSourcePolicy()
    list.add(SlotFactory.createSlot(2, PreviewImage(R.drawable.pattern, context), br2, ve2, SlotBounds(bounds[list.size])).build())
    list.add(SlotFactory.createSlot(3, PreviewImage(R.drawable.pattern, context), SlotDefaults.allSupportedTypes(), SlotDefaults.emptyDataSourcePolicy(), SlotBounds(bounds[list.size])).build())
    return list.toList()
}

/**
 * A check result of 0 maps to granted. Otherwise a true rationale flag gives DENIED_PERMISSION,
 * and everything else gives DISABLED_PERMISSION.
 */
fun checkPermissionState(activity: Activity, permission: String): PermissionStatus {
    return if (PermissionChecks.checkSelfPermission(activity, permission) == 0) {
        PermissionStatus.GRANTED_PERMISSION
    } else if (PermissionChecks.shouldShowRationale(activity, permission)) {
        PermissionStatus.DENIED_PERMISSION
    } else {
        PermissionStatus.DISABLED_PERMISSION
    }
}

/**
 * Parent data of any other type, or none, gives null instead of a cast failure; floatOrZero then
 * treats that as weight 0.
 */
fun asFloatInstance(state: IntrinsicMeasurable): WeightData? {
    val obj = state.parentData
    return obj as? WeightData
}

fun floatOrZero(instance: WeightData?): Float {
    return instance?.weight ?: 0.0f
}

/**
 * Icon.getType and getResId are public only from API 28, so older devices always get false without
 * calling them.
 */
fun isEmptyIcon(icon: Icon): Boolean {
    return Build.VERSION.SDK_INT >= 28 && icon.type == 2 && icon.resId == -1
}

/**
 * Null or empty gives "". A path with no leading or trailing slash and no "//" is returned
 * unchanged. Otherwise empty segments are dropped and the rest rejoined: "/a//b/" gives "a/b" and
 * "/" gives "". "." and ".." segments are kept.
 */
fun normalizePath(path: String?): String {
    if (TextUtils.isEmpty(path)) return ""
    if (!path!!.startsWith("/") && !path.endsWith("/") && !path.contains("//")) return path
    val sb = StringBuilder()
    for (part in path.split("/")) {
        if (!TextUtils.isEmpty(part)) {
            if (sb.length > 0) {
                sb.append("/").append(part)
            } else {
                sb.append(part)
            }
        }
    }
    return sb.toString()
}

@JvmField
var cachedMethod1: Method? = null
@JvmField
var cachedMethod2: Method? = null
@JvmField
var lookupMethod: Method? = null
@JvmField
var invokeMethod: Method? = null
@JvmField
var resolveMethod: Method? = null

/**
 * Tries the sources in a fixed order, and the first non-null serializer wins. An enum with neither
 * annotation gets an EnumTypeSerializer. Otherwise the order is: the Companion field, an INSTANCE
 * object with serializer(), a companion class marked NamedCompanionMarker, the nested $serializer
 * INSTANCE, and PolymorphicTypeSerializer for polymorphic annotations. Every type, enums included,
 * then falls back to BuiltinSerializers. Exceptions from invoking serializer() on an INSTANCE
 * object propagate to the caller.
 */
@Throws(IllegalAccessException::class, InvocationTargetException::class)
fun serializerFor(type: KClass<*>): TypeSerializer<*> {
    val javaClass = type.java
    var serializer: TypeSerializer<*>?
    if (javaClass.isEnum && javaClass.getAnnotation(SerializableType::class.java) == null && javaClass.getAnnotation(PolymorphicType::class.java) == null) {
        val enumConstants = javaClass.enumConstants
        val canonicalName = javaClass.canonicalName
        serializer = EnumTypeSerializer(canonicalName, enumConstants as Array<out Enum<*>>)
    } else {
        var companion: Any? = null
        try {
            val field = javaClass.getDeclaredField("Companion")
            field.isAccessible = true
            // Any failure to read the static Companion, including its absence, is swallowed and
            // leaves companion null.
            companion = field.get(null)
        } catch (e: Throwable) {
        }
        serializer = if (companion == null) null else SerializerLookup.invokeSerializer(companion, arrayOf())
        if (serializer == null) {
            // Objects: a single static INSTANCE field and a single no-arg serializer() method.
            val canonicalName = javaClass.canonicalName
            // Local and anonymous classes have no canonical name; they and "java." or "kotlin."
            // classes skip this object path.
            if (canonicalName != null && !canonicalName.startsWith("java.") && !canonicalName.startsWith("kotlin.")) {
                // singleOrNull means zero or several matches both give null, so this path is
                // skipped.
                val instanceField = javaClass.declaredFields.singleOrNull {
                    it.name == "INSTANCE" && it.type == javaClass && JModifier.isStatic(it.modifiers)
                }
                if (instanceField != null) {
                    val instance = instanceField.get(null)
                    // The declared return type must be exactly TypeSerializer; a method declared
                    // to return a subtype is not matched.
                    val method = javaClass.methods.singleOrNull {
                        it.name == "serializer" && it.parameterTypes.isEmpty() && it.returnType == TypeSerializer::class.java
                    }
                    if (method != null) {
                        serializer = method.invoke(instance) as? TypeSerializer<*>
                    }
                }
            }
            if (serializer == null) {
                // Named companion, then the generated $serializer class, then polymorphic types.
                val namedCompanionClass = javaClass.declaredClasses.firstOrNull {
                    it.getAnnotation(NamedCompanionMarker::class.java) != null
                }
                val namedCompanion: Any? = if (namedCompanionClass == null) {
                    null
                } else {
                    try {
                        // The static field is looked up by the marked class's simple name; any
                        // failure gives null.
                        val field = javaClass.getDeclaredField(namedCompanionClass.simpleName)
                        field.isAccessible = true
                        field.get(null)
                    } catch (e: Throwable) {
                        null
                    }
                }
                if (namedCompanion != null) {
                    serializer = SerializerLookup.invokeSerializer(namedCompanion, arrayOf())
                }
                if (serializer == null) {
                    serializer = try {
                        // Only a missing public INSTANCE field is caught here; other reflection
                        // errors propagate.
                        val serializerClass = javaClass.declaredClasses.singleOrNull { it.simpleName == "\$serializer" }
                        serializerClass?.getField("INSTANCE")?.get(null) as? TypeSerializer<*>
                    } catch (e: NoSuchFieldException) {
                        null
                    }
                }
                if (serializer == null) {
                    if (javaClass.getAnnotation(PolymorphicType::class.java) != null ||
                        javaClass.getAnnotation(SerializableType::class.java)?.with == PolymorphicTypeSerializer::class
                    ) {
                        serializer = PolymorphicTypeSerializer(javaClass.kotlin)
                    }
                }
            }
        }
    }

    if (serializer == null) {
        serializer = BuiltinSerializers.map[type]
    }

    if (serializer == null) {
        // Local and anonymous classes have no simple name, so a placeholder is shown in the
        // message.
        val simpleName = type.simpleName ?: "<local class name not available>"
        throw SerializationFailure("Serializer for class '$simpleName' is not found.\nPlease ensure that class is marked as '@Serializable' and that the serialization compiler plugin is applied.\n")
    }
    return serializer
}

/**
 * appName, providerName and providerIcon must be non-null, or `!!` throws NullPointerException.
 * The component name is passed on as is, and the wire type is translated by WireTypes.
 */
fun toComplicationData(info: ComplicationProviderInfo): ProviderInfo {
    val providerAppName = info.appName!!
    val providerName = info.providerName!!
    val providerIcon = info.providerIcon!!
    val complicationType = WireTypes.toComplicationType(info.complicationType)
    val providerComponentName = info.providerComponentName
    return ProviderInfo(
        providerAppName,
        providerName,
        providerIcon,
        complicationType,
        providerComponentName
    )
}

// The class loader is taken from a dedicated "GmsDynamite" thread in the "dynamiteLoader" group.
@Synchronized
fun getDynamiteClassLoader(): ClassLoader? {
    // A null cached loader means a retry on every call. A new thread's context loader is set to
    // null before it starts, so unless another thread later sets it, calls after creation return
    // null.
    if (cachedClassLoader == null) {
        var thread = dynamiteThread
        var loader: ClassLoader? = null
        if (thread == null) {
            // Only thread groups beneath the main looper thread's group are searched.
            // ThreadGroup.enumerate also walks nested groups.
            val threadGroup = Looper.getMainLooper().getThread().threadGroup
            if (threadGroup != null) {
                val obj = Void::class.java
                // The search and creation run under a lock on the Void class object, shared by any
                // code that locks the same object.
                synchronized(obj) {
                    try {
                        val activeGroupCount = threadGroup.activeGroupCount()
                        val groups = arrayOfNulls<ThreadGroup>(activeGroupCount)
                        threadGroup.enumerate(groups)
                        var threadGroup2: ThreadGroup? = null
                        for (index in 0 until activeGroupCount) {
                            val next = groups[index]!!
                            if ("dynamiteLoader" == next.name) {
                                threadGroup2 = next
                                break
                            }
                        }
                        // No existing "dynamiteLoader" group means a new one is created under the
                        // main thread's group.
                        if (threadGroup2 == null) {
                            threadGroup2 = ThreadGroup(threadGroup, "dynamiteLoader")
                        }
                        val activeCount = threadGroup2.activeCount()
                        val array = arrayOfNulls<Thread>(activeCount)
                        threadGroup2.enumerate(array)
                        for (index in 0 until activeCount) {
                            val next2 = array[index]!!
                            if ("GmsDynamite" == next2.name) {
                                thread = next2
                                break
                            }
                        }
                        if (thread == null) {
                            val created = DynamiteLoaderThread(threadGroup2, "GmsDynamite")
                            thread = created
                            created.setContextClassLoader(null)
                            created.start()
                        }
                    } catch (e: SecurityException) {
                        // A SecurityException leaves thread null; dynamiteThread is then stored as
                        // null and the search repeats next call.
                        Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.message)
                    }
                }
            }
            dynamiteThread = thread
        }

        val lockThread = thread
        if (lockThread != null) {
            // The loader is read while holding the thread object's monitor, so it stays in step
            // with code that locks on the same thread when setting it.
            synchronized(lockThread) {
                try {
                    loader = dynamiteThread?.getContextClassLoader()
                } catch (e2: SecurityException) {
                    Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e2.message)
                }
            }
        }
        cachedClassLoader = loader
    }
    return cachedClassLoader
}
