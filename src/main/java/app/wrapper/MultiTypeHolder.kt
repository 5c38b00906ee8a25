/*
 * Bundles several unrelated helpers into one class whose two untyped slots, payload and extra,
 * mean whatever the chosen constructor put there, while kind only picks the toString format. Each
 * method casts those slots to the types it expects, so an instance only works with the methods
 * that match the constructor that built it; any other call fails on a cast or a null. One group
 * turns image requests into bitmap options, using a hardware-bitmap policy and a network monitor.
 * Another keeps an IntArray of positions and a SpanEntry list in step as ranges are inserted,
 * removed and cleared, growing the array through ensureCapacity. The rest map view points into
 * window coordinates with a scratch matrix, build layout protos, route analytics and SDID
 * responses, broadcast complication updates, and, in the companion, resolve image error drawables
 * and record app-set usage time.
 */
package app.wrapper

import actions.ActionWrapper
import analytics.AnalyticsEventReceiver
import android.animation.Animator
import android.animation.AnimatorSet
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import bitmaps.FixedHardwareBitmapPolicy
import channels.BufferedSignalChannel
import channels.SignalChannel
import conditions.DynamicWrappers
import app.dimension.DisplaySize
import app.dimension.ScaleMode
import app.dimension.UndefinedDimension
import dynamic.DynamicStringSource
import dynamic.Fingerprint
import expressions.ConditionalStringOpProto
import expressions.Loading
import filters.ColorFilterWrapper
import gestures.DragBlock
import imaging.BitmapOptions
import imaging.CachePolicy
import imaging.ErrorResult
import imaging.ImageRequest
import imaging.NullRequestDataException
import insets.EdgeInsets
import layout.Color2
import layout.DimensionConverter
import layout.LayoutElementSource
import lists.LazyList
import loader.RequestLoader
import matrices.MatrixOps
import modifiers.ModifierWrapper
import mutation.InputPriority
import platform.MatrixMath
import platform.MatrixToWindowCalculator
import app.tasks.TaskRunnable
import app.weather2.MultiHolder
import proto.ClickableProto
import proto.DimensionProto
import app.layout.proto.ImageElement
import app.layout.proto.LayoutContent
import proto.SpPropProto
import recycler.SpanEntry
import scopes.ScopeRunner
import scrolling.ChartPoint
import scrolling.MutateBlock
import scrolling.ScrollMutator
import sdk.ResponseCallback
import sdk.SdidResolver
import sdk.SdkState
import sdk.SearchResults
import sdk.WrappedProto
import userinput.UserInputBlock
import util.HardwareBitmapPolicy
import util.HardwareBitmapSupport
import util.IndexOverflowKt
import util.NetworkMonitor
import util.RequestUtils
import util.ScaleMath
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import org.json.JSONObject

/**
 * Holder whose meaning of [payload] and [extra] depends on [kind].
 */
open class MultiTypeHolder : MatrixToWindowCalculator, LayoutElementSource, DynamicStringSource, ResponseCallback {

    /**
     * Numeric tag used only by toString: 6, 7, 8, 9 and 17 select a formatted text and every other
     * value falls back to the default text. The typed constructors set 0 to 4, 11, 13 or 16, so
     * the formatted cases need the kind-taking constructors or a direct assignment.
     */
    @JvmField var kind: Int = 0

    /**
     * First untyped slot. Depending on the constructor it holds a Context, a NetworkMonitor, a
     * position IntArray, a scratch FloatArray, a proto or an animation.
     */
    @JvmField var payload: Any? = null
    /**
     * Second untyped slot, read by the same methods as payload but with its own type per use, such
     * as a policy, a channel, a ScrollMutator, a window-location array or a span list.
     */
    @JvmField var extra: Any? = null

    /**
     * Reads extra as a Fingerprint. It gives null when extra is null and throws when extra holds
     * any other type.
     */
    override fun getNativeValue(): Fingerprint? = extra as Fingerprint?

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, payload: Any?, extra: Any?, b: Boolean) {
        this.kind = kind
        this.payload = payload
        this.extra = extra
    }

    /**
     * Argument order differs from the other three-value constructor: the first argument is stored
     * in extra and the third in payload.
     */
    constructor(payload: Any?, kind: Int, extra: Any?) {
        this.kind = kind
        this.extra = payload
        this.payload = extra
    }

    /**
     * Keeps the context in payload and a single-thread executor in extra, then schedules a
     * TaskRunnable that receives this holder, so the task can reach both. With zero initial delay
     * the first run starts as soon as the scheduler thread picks it up.
     */
    constructor(context: Context) {
        this.kind = 0
        val schedExec: ScheduledExecutorService? = Executors.newSingleThreadScheduledExecutor()
        this.extra = Executors.newSingleThreadExecutor()
        this.payload = context
        // Runs the task once a day
        schedExec!!.scheduleAtFixedRate(
            TaskRunnable(5, this),
            0,
            86400,
            TimeUnit.SECONDS
        )
    }

    /**
     * Chooses the bitmap policy once at construction. A blocked device always gets a policy built
     * with false; otherwise API levels 26 and 27 get IndexOverflowKt and every other level gets a
     * policy built with true. copyWithSoftwareConfig and createRequest later read it from extra.
     */
    constructor(loader: RequestLoader, monitor: NetworkMonitor) {
        this.kind = 3
        this.payload = monitor
        this.extra = if (HardwareBitmapSupport.isBlocked) {
            FixedHardwareBitmapPolicy(false)
        } else {
            if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) {
                IndexOverflowKt()
            } else {
                FixedHardwareBitmapPolicy(true)
            }
        }
    }

    constructor(context: Context, componentName: ComponentName) {
        kind = 13
        payload = context
        extra = componentName
    }

    /**
     * The string array goes to payload and the channel to extra, where applySet later signals it.
     */
    constructor(tables: Array<String?>, channel: BufferedSignalChannel) {
        this.kind = 16
        this.extra = channel
        this.kind = 16
        this.payload = tables
    }

    constructor(animation: Animation) {
        kind = 4
        payload = animation
        extra = null
    }

    /**
     * Wraps the single animator in a new AnimatorSet kept in extra and leaves payload null. The
     * Animation constructor does the opposite, so with kind 4 for both, callers can tell the two
     * apart by which slot is non-null.
     */
    constructor(animator: Animator) {
        kind = 4
        payload = null
        val animatorSet = AnimatorSet()
        extra = animatorSet
        animatorSet.play(animator)
    }

    /**
     * The same ScrollMutator is kept in extra and also wrapped in the ChartPoint stored in
     * payload, so both views share one scroll state.
     */
    constructor(state: ScrollMutator) {
        kind = 2
        extra = state
        payload = ChartPoint(state)
    }

    constructor(matcher: Matcher, input: CharSequence) {
        kind = 11
        payload = matcher
    }

    /**
     * The float array becomes the scratch matrix that mapPointToWindow overwrites on every step,
     * and the two-element IntArray receives getLocationInWindow output for the root view.
     */
    constructor(matrix: FloatArray) {
        kind = 1
        payload = matrix
        extra = IntArray(2)
    }

    /**
     * Sets payload, which must be an ImageElement or null, as the image of the builder's message
     * and returns the built LayoutContent.
     */
    override fun buildWrapper(): LayoutContent {
        val builder = LayoutContent.newBuilder()
        builder.c()
        LayoutContent.setImage(builder.B as LayoutContent, payload as ImageElement?)
        return builder.a() as LayoutContent
    }

    /**
     * Like buildWrapper, but also attaches the proto form of the Fingerprint in extra; a null
     * extra makes the cast throw before building.
     */
    override fun buildProto(): Loading {
        val b = Loading.newBuilder()
        b.c()
        Loading.setConditionalStringOp(b.B as Loading, payload as ConditionalStringOpProto?)
        val fingerprint = extra as Fingerprint
        b.setFingerprint(fingerprint.toProto())
        return b.a() as Loading
    }

    /**
     * Returns the same options object unless something had to change. Example: config HARDWARE
     * with a policy that refuses hardware becomes ARGB_8888. A network policy that is enabled
     * while the monitor reports offline becomes DISABLED; either change produces a copy with all
     * other fields kept.
     */
    fun copyWithSoftwareConfig(bitmapOptions: BitmapOptions): BitmapOptions {
        var config: Bitmap.Config? = bitmapOptions.config
        var networkCachePolicy = bitmapOptions.networkCachePolicy
        var changed = false
        if (config == Bitmap.Config.HARDWARE && !(extra as HardwareBitmapPolicy).allowsHardware()) {
            config = Bitmap.Config.ARGB_8888
            changed = true
        }
        if (bitmapOptions.networkCachePolicy.enabled) {
            val monitor = payload as NetworkMonitor
            // Registering and reading isOnline happen under the monitor's lock, so the value read
            // belongs to the same registration.
            val online = synchronized(monitor) {
                monitor.register()
                monitor.isOnline
            }
            if (!online) {
                networkCachePolicy = CachePolicy.DISABLED
                changed = true
            }
        }
        if (changed) {
            return BitmapOptions(
                bitmapOptions.context,
                config,
                bitmapOptions.colorSpace,
                bitmapOptions.size,
                bitmapOptions.scale,
                bitmapOptions.allowInexactSize,
                bitmapOptions.allowRgb565,
                bitmapOptions.premultipliedAlpha,
                bitmapOptions.diskCacheKey,
                bitmapOptions.headers,
                bitmapOptions.tags,
                bitmapOptions.parameters,
                bitmapOptions.memoryCachePolicy,
                bitmapOptions.diskCachePolicy,
                networkCachePolicy
            )
        }
        return bitmapOptions
    }

    /**
     * Builds options for a target size from the request's settings. When transformations exist and
     * the config is not in ScaleMath.transformationConfigs, ARGB_8888 is forced. Otherwise
     * HARDWARE falls back to ARGB_8888 if the request disallows hardware or the policy refuses it
     * for this size.
     */
    fun createRequest(request: ImageRequest, displaySize: DisplaySize): BitmapOptions {
        val noTransformations = request.transformations.isEmpty()
        var config = request.bitmapConfig
        if (noTransformations || config in ScaleMath.transformationConfigs) {
            if (config == Bitmap.Config.HARDWARE && (config == Bitmap.Config.HARDWARE && !request.allowHardware ||
                        !(extra as HardwareBitmapPolicy).allowsHardwareFor(displaySize))
            ) {
                config = Bitmap.Config.ARGB_8888
            }
        } else {
            config = Bitmap.Config.ARGB_8888
        }
        // A size whose width or height is UNDEFINED cannot be scaled against, so FIT is used
        // instead of the request's scale. Example: width 200 with height UNDEFINED gives FIT.
        val scaleMode =
            if (displaySize.width != UndefinedDimension.UNDEFINED && displaySize.height != UndefinedDimension.UNDEFINED) {
                request.scale
            } else {
                ScaleMode.FIT
            }
        // RGB_565 is allowed only when the request permits it, there are no transformations and
        // the chosen config is not ALPHA_8.
        val allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8
        val allowInexactSize = RequestUtils.allowInexactSize(request)
        return BitmapOptions(
            request.context,
            config,
            request.colorSpace,
            displaySize,
            scaleMode,
            allowInexactSize,
            allowRgb565,
            request.premultipliedAlpha,
            request.diskCacheKey,
            request.headers,
            request.tags,
            request.parameters,
            request.memoryCachePolicy,
            request.diskCachePolicy,
            request.networkCachePolicy
        )
    }

    /**
     * Sends Unit to the SignalChannel in extra whatever the set contains. trySignal does not
     * suspend, so this can run from a non-coroutine callback.
     */
    fun applySet(set: Set<*>) {
        (extra as SignalChannel).trySignal(Unit)
    }

    /**
     * Logs the message at verbose level, then forwards a named event. A missing params bundle
     * becomes an empty one, and "_o" equal to "clx" routes the event to the receiver in payload,
     * otherwise to the one in extra. A missing name or a null receiver drops the event.
     */
    fun onAnalyticsMessage(id: Int, bundle: Bundle) {
        val message = String.format(
            Locale.US,
            "Analytics listener received message. ID: %d, Extras: %s",
            id,
            bundle
        )
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
        val string = bundle.getString("name")
        if (string != null) {
            val bundle2 = bundle.getBundle("params") ?: Bundle()
            val receiver = if ("clx" == bundle2.getString("_o")) {
                payload as AnalyticsEventReceiver?
            } else {
                extra as AnalyticsEventReceiver?
            }
            receiver?.onEvent(bundle2, string)
        }
    }

    /**
     * Acts only on HTTP 200 with non-empty text. It stops early if the resolver in extra has
     * already resolved; otherwise it parses the JSON body and saves a non-empty "sdid" field
     * through the resolver with the context from payload.
     */
    override fun onResolveResponse(code: Int, body: String?) {
        val resolver = extra as SdidResolver?
        if (code == 200 && !SearchResults.isEmptyText(body)) {
            SearchResults.track(SdkState.current.tracker, "resolve")
            try {
                if (resolver!!.hasResolved()) {
                    return
                }
                val jSONObject = JSONObject(body!!)
                if (jSONObject.has("sdid")) {
                    val sdid = jSONObject.getString("sdid")
                    if (!SearchResults.isEmptyText(sdid)) {
                        resolver.saveSdid(payload as Context?, sdid)
                        SdkState.current.listener!!
                    }
                }
            } catch (th: Throwable) {
                // Any throwable raised in the try, including JSON parse errors, goes to
                // SearchResults.report instead of reaching the caller.
                SearchResults.report(th)
            }
        }
    }

    override fun onSdidError(message: String?) {
        // Failures are ignored.
    }

    /**
     * Grows the position array so that index position is valid and keeps every unused slot at -1.
     * Example: null data with position 3 gives a new array of size 11. Size 11 with position 25
     * doubles to 22, then 44, and slots 11 to 43 become -1.
     */
    fun ensureCapacity(position: Int) {
        val data = payload as IntArray?
        if (data == null) {
            val created = IntArray(Math.max(position, 10) + 1)
            this.payload = created
            Arrays.fill(created, -1)
        } else if (position >= data.size) {
            var length: Int = data.size
            while (length <= position) {
                length *= 2
            }
            val grown = IntArray(length)
            System.arraycopy(data, 0, grown, 0, data.size)
            this.payload = grown
            Arrays.fill(grown, data.size, length, -1)
        }
    }

    /**
     * Opens count empty slots at position when the array exists and position lies inside it.
     * Example: position 2 and count 3 move the old value at 2 to 5 and set slots 2 to 4 to -1.
     * Every span entry at or after position moves up by count.
     */
    fun insertGap(position: Int, count: Int) {
        val data = payload as IntArray?
        if (data != null && position < data.size) {
            val end = position + count
            ensureCapacity(end)
            val grown = payload as IntArray
            System.arraycopy(grown, position, grown, end, grown.size - position - count)
            Arrays.fill(payload as IntArray, position, end, -1)
            @Suppress("UNCHECKED_CAST")
            val list = extra as MutableList<SpanEntry>?
            if (list != null) {
                for (index in list.size - 1 downTo 0) {
                    val entry = list[index]
                    val entryPosition = entry.position
                    if (entryPosition >= position) {
                        entry.position = entryPosition + count
                    }
                }
            }
        }
    }

    /**
     * Deletes count slots starting at position by shifting the later values down, then sets the
     * last count slots to -1. Span entries inside position until end are removed, and later
     * entries move down by count.
     */
    fun removeRange(position: Int, count: Int) {
        val data = payload as IntArray?
        if (data != null && position < data.size) {
            val end = position + count
            ensureCapacity(end)
            val grown = payload as IntArray
            System.arraycopy(grown, end, grown, position, grown.size - position - count)
            val cleared = payload as IntArray
            Arrays.fill(cleared, cleared.size - count, cleared.size, -1)
            @Suppress("UNCHECKED_CAST")
            val list = extra as MutableList<SpanEntry>?
            if (list != null) {
                // Iterating backwards keeps the remaining indices valid while removeAt deletes
                // entries.
                for (index in list.size - 1 downTo 0) {
                    val entry = list[index]
                    val entryPosition = entry.position
                    if (entryPosition >= position) {
                        if (entryPosition < end) {
                            list.removeAt(index)
                        } else {
                            entry.position = entryPosition - count
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the LazyList over this holder on first call and stores it in extra, so later calls
     * return the same instance. Throws if extra already holds another type.
     */
    fun getLazyList(): List<*> {
        if ((extra as LazyList?) == null) {
            this.extra = LazyList(this)
        }
        return extra as LazyList
    }

    /**
     * Clears the entries from [position] up to the next span entry at or after it
     * (or to the end) and returns the index where clearing stopped.
     */
    fun popEntryIndex(position: Int): Int {
        // A missing array or a position past its end returns -1 and leaves both the array and the
        // entries unchanged.
        val data = payload as IntArray? ?: return -1
        if (position >= data.size) {
            return -1
        }
        @Suppress("UNCHECKED_CAST")
        val entries = extra as MutableList<SpanEntry>?
        var endPosition = -1
        if (entries != null) {
            var match: SpanEntry? = null
            // Removes an entry sitting exactly at position first, so the forward search below
            // finds the next entry beyond it.
            for (index in entries.size - 1 downTo 0) {
                val entry = entries[index]
                if (entry.position == position) {
                    match = entry
                    break
                }
            }
            if (match != null) {
                entries.remove(match)
            }
            val size = entries.size
            var next = -1
            // Takes the first entry, in list order, whose position is at or after position; that
            // entry is also removed and its position bounds the clearing.
            for (index in 0 until size) {
                if (entries[index].position >= position) {
                    next = index
                    break
                }
            }
            if (next != -1) {
                val entry = entries[next]
                entries.removeAt(next)
                endPosition = entry.position
            }
        }
        if (endPosition == -1) {
            Arrays.fill(data, position, data.size, -1)
            return data.size
        }
        // The bound is inclusive and clamped to the array size. Example: next entry at 7 with size
        // 20 clears slots from position through 7 and returns 8; with no such entry the whole tail
        // is cleared and the size is returned.
        endPosition = Math.min(endPosition + 1, data.size)
        Arrays.fill(data, position, endPosition, -1)
        return endPosition
    }

    /**
     * Wraps the drag block as user input and runs it as a MutateBlock on the ScrollMutator in
     * extra at UserInput priority; the call suspends until ScopeRunner.runScoped returns.
     */
    suspend fun onUserInputAsync(block: DragBlock) {
        val userInput = InputPriority.UserInput
        val inputBlock = UserInputBlock(block, this, null)
        val state = extra as ScrollMutator
        ScopeRunner.runScoped(MutateBlock(state, userInput, inputBlock, null))
    }

    /**
     * Starts from an identity matrix so the result holds only the view's own chain of transforms.
     */
    override fun mapViewPoints(view: View, matrix: FloatArray) {
        MatrixOps.reset(matrix)
        mapPointToWindow(view, matrix)
    }

    /**
     * Recurses to the topmost View parent first, so the matrix accumulates from the root down to
     * this view. Each level pre-multiplies a translation by minus its scroll, then its offset
     * inside the parent: left and top for child views, and the window location for the root.
     * Example: a child at left 10 in a parent scrolled by 4 gets 10 minus the parent's 4.
     */
    fun mapPointToWindow(view: View, matrix: FloatArray) {
        val parent = view.parent
        val tmpMatrix = payload as FloatArray
        if (parent is View) {
            mapPointToWindow(parent, matrix)
            MatrixOps.reset(tmpMatrix)
            MatrixOps.translate(tmpMatrix, -view.scrollX.toFloat(), -view.scrollY.toFloat())
            MatrixMath.preTransform(matrix, tmpMatrix)
            MatrixOps.reset(tmpMatrix)
            MatrixOps.translate(tmpMatrix, view.left.toFloat(), view.top.toFloat())
            MatrixMath.preTransform(matrix, tmpMatrix)
        } else {
            val location = extra as IntArray
            view.getLocationInWindow(location)
            MatrixOps.reset(tmpMatrix)
            MatrixOps.translate(tmpMatrix, -view.scrollX.toFloat(), -view.scrollY.toFloat())
            MatrixMath.preTransform(matrix, tmpMatrix)
            MatrixOps.reset(tmpMatrix)
            MatrixOps.translate(tmpMatrix, location[0].toFloat(), location[1].toFloat())
            MatrixMath.preTransform(matrix, tmpMatrix)
        }
        // A non-identity view transform, such as scale or rotation, is applied last for this
        // level, after its offsets.
        val viewMatrix = view.matrix
        if (!viewMatrix.isIdentity) {
            MatrixOps.setFrom(tmpMatrix, viewMatrix)
            MatrixMath.preTransform(matrix, tmpMatrix)
        }
    }

    /**
     * Asks the watch app to refresh the given complications of this provider.
     */
    fun requestUpdate(vararg complicationIds: Int) {
        // Builds a broadcast for the watch app's package carrying the provider component from
        // extra and the requested ids. It also adds a PendingIntent built from an intent with an
        // empty action and sends it with the context in payload, so this needs the Context and
        // ComponentName constructor.
        val intent = Intent("android.support.wearable.complications.ACTION_REQUEST_UPDATE")
        intent.setPackage("com.google.android.wearable.app")
        intent.putExtra(
            "android.support.wearable.complications.EXTRA_PROVIDER_COMPONENT",
            extra as ComponentName?
        )
        intent.putExtra("android.support.wearable.complications.EXTRA_COMPLICATION_IDS", complicationIds)
        val emptyIntent = Intent("")
        val context = payload as Context
        intent.putExtra(
            "android.support.wearable.complications.EXTRA_PENDING_INTENT",
            PendingIntent.getActivity(context, 0, emptyIntent, 67108864)
        )
        context.sendBroadcast(intent)
    }

    /**
     * Formats payload, and extra for kind 17, according to kind; each case casts the slots, so a
     * kind that does not match their contents throws.
     */
    override fun toString(): String {
        return when (kind) {
            6 -> "SpProp{value=" + (payload as SpPropProto).getValue() + "}"
            7 -> {
                val image = payload as ImageElement
                val sb =
                    StringBuilder("Image{resourceId=")
                sb.append(
                    if (image.hasResourceId()) MultiHolder.fromProto(image.getResourceId()) else null
                ).append(", width=").append(
                    if (image.hasWidth()) DimensionConverter.fromProto(image.getWidth()) else null
                ).append(", height=").append(
                    if (image.hasHeight()) DimensionConverter.fromProto(image.getHeight()) else null
                ).append(", contentScaleMode=").append(
                    if (image.hasContentScaleMode()) WrappedProto(image.getContentScaleMode(), null, 22) else null
                ).append(", modifiers=").append(
                    if (image.hasModifiers()) ModifierWrapper.fromProto(image.getModifiers()) else null
                ).append(", colorFilter=").append(
                    if (image.hasColorFilter()) ColorFilterWrapper(image.getColorFilter(), 18, null) else null
                ).append("}")
                sb.toString()
            }
            8 -> {
                val clickable = payload as ClickableProto
                val sb2 =
                    StringBuilder("Clickable{id=")
                sb2.append(clickable.getId()).append(", onClick=")
                var onClick: Any? = null
                if (clickable.hasOnClick()) {
                    val action = clickable.getOnClick()
                    // A click action must be either a launch or a load action; anything else makes
                    // toString throw IllegalStateException.
                    if (action.hasLaunchAction()) {
                        onClick = ActionWrapper(action.getLaunchAction(), 5, null)
                    } else {
                        if (!action.hasLoadAction()) {
                            throw IllegalStateException("Proto was not a recognised instance of Action")
                        }
                        onClick = WrappedProto(19, action.getLoadAction())
                    }
                }
                sb2.append(onClick).append(", minimumClickableWidth=")
                val minimumWidth: Color2
                // A missing minimum width is shown as a 48 value built on the spot, with the
                // value's bits recorded in the fingerprint as property 1; the height branch below
                // does the same.
                if (clickable.hasMinimumClickableWidth()) {
                    minimumWidth = Color2.fromProto(clickable.getMinimumClickableWidth())
                } else {
                    val widthBuilder = DimensionProto.newBuilder()
                    val widthFingerprint = Fingerprint(756413087)
                    widthBuilder.c()
                    DimensionProto.setValue(widthBuilder.B as DimensionProto, 48.0f)
                    widthFingerprint.recordPropertyUpdate(1, 48.0f.toBits())
                    if ((widthBuilder.B as DimensionProto).hasDynamicValue() &&
                        !(widthBuilder.B as DimensionProto).hasValue()
                    ) {
                        throw IllegalStateException("Static value is missing.")
                    }
                    minimumWidth = Color2(widthBuilder.a() as DimensionProto, widthFingerprint)
                }
                sb2.append(minimumWidth).append(", minimumClickableHeight=")
                val minimumHeight: Color2
                if (clickable.hasMinimumClickableHeight()) {
                    minimumHeight = Color2.fromProto(clickable.getMinimumClickableHeight())
                } else {
                    val heightBuilder = DimensionProto.newBuilder()
                    val heightFingerprint = Fingerprint(756413087)
                    heightBuilder.c()
                    DimensionProto.setValue(heightBuilder.B as DimensionProto, 48.0f)
                    heightFingerprint.recordPropertyUpdate(1, 48.0f.toBits())
                    if ((heightBuilder.B as DimensionProto).hasDynamicValue() &&
                        !(heightBuilder.B as DimensionProto).hasValue()
                    ) {
                        throw IllegalStateException("Static value is missing.")
                    }
                    minimumHeight = Color2(heightBuilder.a() as DimensionProto, heightFingerprint)
                }
                sb2.append(minimumHeight).append(
                    ", disableVisualFeedback="
                ).append(
                    if (!clickable.hasDisableVisualFeedback()) true else clickable.getDisableVisualFeedback()
                ).append("}")
                sb2.toString()
            }
            9 -> {
                val conditionalOp =
                    payload as ConditionalStringOpProto
                val sb3 =
                    StringBuilder("ConditionalStringOp{condition=")
                sb3.append(
                    if (conditionalOp.hasCondition()) DynamicWrappers.wrapBool(conditionalOp.getCondition()) else null
                ).append(", valueIfTrue=").append(
                    if (conditionalOp.hasValueIfTrue()) DynamicWrappers.wrapString(conditionalOp.getValueIfTrue()) else null
                ).append(", valueIfFalse=").append(
                    if (conditionalOp.hasValueIfFalse()) DynamicWrappers.wrapString(conditionalOp.getValueIfFalse()) else null
                ).append("}")
                sb3.toString()
            }
            17 -> {
                // Prints payload as the lower insets and extra as the upper insets; either may be
                // null.
                val sb4 = StringBuilder("Bounds{")
                sb4.append(
                    "lower="
                ).append(payload as EdgeInsets?).append(
                    " upper="
                ).append(extra as EdgeInsets?).append(
                    "}"
                )
                sb4.toString()
            }
            else -> super.toString()
        }
    }

    companion object {
        @JvmField var instance: MultiTypeHolder? = null

        const val DEFAULT_KIND = 0

        /**
         * A NullRequestDataException first tries the request's fallback drawable, resource id or
         * default, then its error ones; any other throwable uses only the error ones. The drawable
         * may still be null.
         */
        @JvmStatic
        fun errorResult(request: ImageRequest, throwable: Throwable): ErrorResult {
            var drawable: Drawable?
            if (throwable is NullRequestDataException) {
                val fallback = request.defaults.fallback
                drawable = RequestUtils.resolveDrawable(
                    request,
                    request.fallbackDrawable,
                    request.fallbackResId,
                    fallback
                )
                if (drawable == null) {
                    val error = request.defaults.error
                    drawable = RequestUtils.resolveDrawable(
                        request,
                        request.errorDrawable,
                        request.errorResId,
                        error
                    )
                }
            } else {
                val error = request.defaults.error
                drawable = RequestUtils.resolveDrawable(
                    request,
                    request.errorDrawable,
                    request.errorResId,
                    error
                )
            }
            return ErrorResult(drawable, request, throwable)
        }

        @JvmStatic
        fun getAppSetPrefs(context: Context): SharedPreferences {
            // All app-set values live in one private preferences file, shared by every caller of
            // this helper.
            return context.getSharedPreferences(
                "app_set_id_storage",
                Context.MODE_PRIVATE
            )
        }

        @JvmStatic
        @Throws(AppSetStorageException::class)
        fun storeAppSetLastUsedTime(context: Context) {
            val preferences = getAppSetPrefs(context)
            val currentTimeMillis = System.currentTimeMillis()
            if (!preferences.edit()
                    .putLong("app_set_id_last_used_time", currentTimeMillis).commit()
            ) {
                val packageName: String = (context.packageName as String?).toString()
                Log.e(
                    "AppSet",
                    if (packageName.length != 0) "Failed to store app set ID last used time for App $packageName"
                    else String(
                        "Failed to store app set ID last used time for App ".toCharArray()
                    )
                )
                throw AppSetStorageException("Failed to store the app set ID last used time.")
            }
        }
    }
}
