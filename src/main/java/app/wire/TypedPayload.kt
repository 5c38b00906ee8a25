/*
 * Holds one value of many possible types behind an integer kind tag, and implements several
 * unrelated callback, provider and converter interfaces by casting that value to whatever each
 * method needs. Each constructor fixes kind and payload together, so a method only works on an
 * instance whose payload matches its cast; any other payload makes the cast throw. Kind 13 holds a
 * per-callback consent map that toString encodes and parse decodes, and kind 16 holds application
 * metadata read by the session getters. Kinds 17 to 29 hold messages that toString renders as
 * labelled text, building nested instances for some sub-messages so they print through the same
 * method.
 */
package app.wire

import A.ItemLayout
import A7.LazyFactory
import A7.ThreadSafetyMode
import A7.UnitValue
import B4.LayoutElements
import B7.WatchFaceLambda
import C.ModifierWrapper
import C5.ProviderEngine
import C5.RadarListItems
import E1.ConfigFactory
import E1.FactoryConfig
import E5.DurationMath
import E7.Resumable
import F4.ClickableWrapper
import H0.AnnotatedString
import H0.TextRange
import I2.AnimationCallback
import L4.DynamicFloats
import M0.Cache
import M0.ImeSettings
import O7.SingleArgFunction
import Oa.ApiCall
import Oa.ApiResponse
import Oa.ComposableSingletons
import Oa.MapOverlay
import P1.ChartSection
import P1.ExpandedDimension
import Q4.ActivityCallback
import Q4.ConsentSource
import Q4.Degrees
import Q4.RequestHandler
import Q6.PayloadHandler
import S2.AnimationSpecWrapper
import S2.PropFingerprint
import T0.TimeContext
import W2.ArcTextProto
import W2.CapabilitiesProto
import W2.ContentUpdateAnimation
import W2.ElementMetadataProto
import W2.FontWeightProto
import W2.ImageResourceProto
import W2.LongExtraProto
import W2.Modifiers
import W2.Opacity
import W2.RotateContents
import W2.RotatedContainer
import W2.SlideTransition
import W2.SpanAlignmentProto
import W2.TimeRange
import X7.TimeSpan
import X7.TimeUnitKind
import Z9.StringProps
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.view.inputmethod.CursorAnchorInfo
import androidx.wear.protolayout.protobuf.A_2
import androidx.wear.protolayout.protobuf.u_2
import androidx.wear.protolayout.protobuf.w_2
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.p_2
import h.ActivityResultData
import h.ResultCallback
import h0.Color2
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security
import java.util.ArrayList
import java.util.Arrays
import java.util.EnumMap
import java.util.HashSet
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean
import app.proto.wrapper.ProtoWrapper
import app.cities.PropWrapper
import app.proto.wrapper.ProxyBillingActivityV2Helper
import t0.PositionSource
import va.ResponseContent

/**
 * Only onResult and toString look at kind; every other override casts payload directly, so the
 * caller must pair each method with an instance built for it.
 */
class TypedPayload : RadarListItems, ConfigFactory, AnimationCallback, ComposableSingletons, MapOverlay, ResultCallback, Degrees, PayloadHandler {
    /**
     * Fixed at construction; toString picks its format from it and onResult picks its branch from
     * it.
     */
    @JvmField
    val kind: Int
    /**
     * Public and mutable; its runtime type must match the cast in whichever method is called next.
     */
    @JvmField
    var payload: Any?

    constructor(kind: Int, payload: Any?) {
        // General form used by ofOpacity and by toString for nested kinds 23 and 29; nothing here
        // checks that the value suits the kind.
        this.kind = kind
        this.payload = payload
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
        // Starts with no payload, so any method that casts payload to a non-null type throws until
        // payload is assigned.
        this.payload = null
    }

    constructor(message: w_2?, fingerprint: PropFingerprint?, kind: Int) {
        this.kind = kind
        // Used by ofModifiers for kind 25 and by the kind 25 toString branch for nested metadata
        // as kind 24.
        this.payload = message
    }

    constructor(map: EnumMap<ActivityCallback, Any?>) {
        kind = 13
        // Copying into a fresh EnumMap keeps later changes to the caller's map out of this
        // instance; parse builds its result through this constructor.
        payload = EnumMap<ActivityCallback, Any?>(ActivityCallback::class.java)
        (payload as EnumMap<ActivityCallback, Any?>).putAll(map)
    }

    constructor(context: Context) {
        kind = 16
        // An app without manifest metadata gets Bundle.EMPTY, so the session getters see every key
        // as absent and return null instead of failing on a null bundle.
        payload = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle.EMPTY
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 13 needs an EnumMap for setSource, setFromPriority and toString; any other kind
        // gets an empty HashSet. parse returns TypedPayload(13) for input it cannot read.
        when (kind) {
            13 -> payload = EnumMap<ActivityCallback, Any?>(ActivityCallback::class.java)
            else -> payload = HashSet<Any?>()
        }
    }

    constructor(flag: Boolean) {
        // Kind 4 keeps its flag in an AtomicBoolean.
        kind = 4
        payload = AtomicBoolean(flag)
    }

    constructor(view: View, positionSource: PositionSource?) {
        // Kind 7 keeps the view itself as its payload.
        kind = 7

        val helper = ProxyBillingActivityV2Helper(view)
        val choreographer = Choreographer.getInstance()
        payload = view
        val zero = TextRange.zero
        val emptyText = AnnotatedString("", null, null, null)
        val state = Cache(emptyText, zero, null)
        val imeDefault = ImeSettings.DEFAULT
        val pending = ArrayList<Any?>()
        val lazyValue = LazyFactory.create(ThreadSafetyMode.NONE, WatchFaceLambda(11, this))
        val builder = CursorAnchorInfo.Builder()
        val matrixValues = Color2.create()
        val matrix = Matrix()
    }

    override fun startValue(context: TimeContext): Float {
        // Delegates to the wrapped ItemLayout; endValue, topValue and bottomValue follow the same
        // pattern with the same cast.
        return (payload as ItemLayout).startValue(context)
    }

    override fun sessionsEnabled(): Boolean? {
        // Only meaningful for kind 16, whose payload is the metadata Bundle.
        val bundle = payload as Bundle
        // Checking containsKey first lets a missing key return null, so a caller can tell "not
        // configured" from false, which getBoolean alone would return.
        return if (bundle.containsKey("firebase_sessions_enabled")) {
            bundle.getBoolean("firebase_sessions_enabled")
        } else {
            null
        }
    }

    override fun create(config: FactoryConfig): Any? {
        // Hands the config to the wrapped single-argument function and returns its result
        // unchanged.
        return (payload as SingleArgFunction).invoke(config)
    }

    override fun samplingRate(): Double? {
        val bundle = payload as Bundle
        // A missing key yields null rather than the 0.0 that getDouble would give.
        return if (bundle.containsKey("firebase_sessions_sampling_rate")) {
            bundle.getDouble("firebase_sessions_sampling_rate")
        } else {
            null
        }
    }

    override fun onResult(result: Any?) {
        // Kind 11 treats the result as a map from permission to granted flag and routes it to a
        // fragment; every other kind treats it as an activity result for the billing proxy
        // activity.
        if (kind == 11) {
            val map = result as Map<String, Boolean>
            val keys = map.keys

            // Keys and values come from the same map, so position i in both arrays refers to the
            // same permission.
            val keyArray = keys.map { it as String }.toTypedArray()
            val list = ArrayList(map.values)
            val grantResults = IntArray(list.size)
            for (index in grantResults.indices) {
                // Granted becomes 0 and denied -1, the PackageManager grant codes; e.g. a map
                // {A=true, B=false} gives keys [A, B] and grants [0, -1].
                grantResults[index] = if ((list[index] as Boolean)) 0 else -1
            }

            val manager = payload as ChartSection
            // Requests are taken oldest first, and each delivered result removes one pending
            // request.
            val request = manager.pendingPermissionRequests.pollFirst() as ExpandedDimension?
            if (request == null) {
                // A result that arrives with nothing pending is dropped after logging.
                Log.w("FragmentManager", "No permissions were requested for $this")
                return
            }
            val store = manager.fragmentStore
            run {
                val fragmentId = request.fragmentId
                // The fragment is looked up by the id stored with the request; if it is no longer
                // active the result is logged and discarded.
                val fragment = store.findActiveFragment(fragmentId)
                if (fragment == null) {
                    Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $fragmentId")
                } else {
                    // Passes the request's own code along with the aligned permission and grant
                    // arrays.
                    fragment.onRequestPermissionsResult(request.requestCode, keyArray, grantResults)
                }
            }
        } else {
            val activityResult = result as ActivityResultData
            val activity = payload as ProxyBillingActivityV2
            val intent: Intent? = activityResult.data
            // The code is read from the returned intent through p_2.c and its field a.
            val responseCode = p_2.c(intent, "ProxyBillingActivityV2").a
            // Only when activity.W is set does it receive the code and the intent's extras, which
            // are null when there is no intent.
            if (activity.W != null) {
                activity.W!!.send(responseCode, intent?.extras)
            }
            val resultCode = activityResult.resultCode
            // -1 is Activity.RESULT_OK; any other result code, e.g. 0 for a cancelled dialog, or
            // any nonzero code, is logged.
            if (resultCode != -1 || responseCode != 0) {
                p_2.f("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode $resultCode and billing's responseCode: $responseCode")
            }
            // The activity finishes in every case, after any logging.
            activity.finish()
        }
    }

    override fun endValue(context: TimeContext): Float {
        return (payload as ItemLayout).endValue(context)
    }

    override fun finish(continuation: Resumable): Any {
        // Ignores the continuation and returns the unit value straight away.
        return UnitValue.INSTANCE
    }

    /**
     * For a CompletableFuture payload, a failed call completes it exceptionally and onResponse
     * completes it normally; a future completes only once, so whichever callback runs first
     * decides the outcome.
     */
    override fun onFailure(call: ApiCall, error: Throwable) {
        (payload as CompletableFuture<*>).completeExceptionally(error)
    }

    /**
     * Forwards all five arguments unchanged to the wrapped RequestHandler.
     */
    override fun onRequestComplete(s: String, i: Int, e: IOException, bs: ByteArray, map: Map<String, List<String>>) {
        (payload as RequestHandler).handleRequestComplete(s, i, e, bs, map)
    }

    override fun onResponse(call: ApiCall, response: ApiResponse) {
        (payload as CompletableFuture<Any?>).complete(response)
    }

    override fun topValue(): Float {
        return (payload as ItemLayout).topValue()
    }

    override fun convert(value: Any?): Any {
        // A null result from the wrapped converter becomes Optional.empty() rather than null.
        return Optional.ofNullable((payload as MapOverlay).convert(value as ResponseContent))
    }

    override fun restartTimeout(): TimeSpan? {
        val bundle = payload as Bundle
        if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) {
            // The stored int is converted with the SECONDS unit, so a metadata value of 1800 means
            // thirty minutes.
            val seconds = bundle.getInt("firebase_sessions_sessions_restart_timeout")
            return TimeSpan(DurationMath.toDuration(seconds, TimeUnitKind.SECONDS))
        }
        return null
    }

    @Throws(GeneralSecurityException::class)
    override fun createFromProviders(): Any? {
        // Providers are tried in this order; names not registered with Security return null and
        // are skipped.
        val strings = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val list = ArrayList<Provider>()
        // The bound 3 matches the length of the names array.
        for (i in 0 until 3) {
            val provider = Security.getProvider(strings[i])
            if (provider != null) {
                list.add(provider)
            }
        }
        val it = list.iterator()
        var e: Exception? = null
        // The first provider that can create the instance wins; the first failure is kept as the cause.
        while (it.hasNext()) {
            val provider = it.next()
            try {
                // The payload engine builds the instance for one provider; any exception moves on
                // to the next provider.
                val nonceGenerator = (payload as ProviderEngine).createFor(provider)
                return nonceGenerator
            } catch (failure: Exception) {
                if (e == null) {
                    e = failure
                }
            }
        }
        // Reached when every provider failed or none was registered; in the latter case the cause
        // is null.
        throw GeneralSecurityException("No good Provider found.", e)
    }

    override fun bottomValue(): Float {
        return (payload as ItemLayout).bottomValue()
    }

    /**
     * Maps a numeric priority to a consent source for one callback type: 0 and -20 give API, 30
     * INITIALIZATION, -10 MANIFEST, -30 TCF, and any other value, e.g. 15, gives UNSET. Requires a
     * kind 13 instance.
     */
    fun setFromPriority(type: ActivityCallback, priority: Int) {
        val source: ConsentSource
        if (priority == 0) {
            source = ConsentSource.API
        } else if (priority == 30) {
            source = ConsentSource.INITIALIZATION
        } else if (priority != -30) {
            if (priority != -20) {
                if (priority != -10) {
                    source = ConsentSource.UNSET
                } else {
                    source = ConsentSource.MANIFEST
                }
            } else {
                source = ConsentSource.API
            }
        } else {
            source = ConsentSource.TCF
        }
        (payload as EnumMap<ActivityCallback, Any?>).put(type, source)
    }

    /**
     * Stores the source as given; a null source is accepted and toString later prints it as UNSET.
     */
    fun setSource(type: ActivityCallback, source: ConsentSource?) {
        (payload as EnumMap<ActivityCallback, Any?>).put(type, source)
    }

    override fun toString(): String {
        // Only kinds 13 and 17 to 29 have their own text; every other kind falls through to
        // Object's default.
        when (kind) {
            13 -> {
                val sb = StringBuilder()
                // The leading '1' is the marker parse checks for; one code character follows per
                // callback type, in declaration order.
                sb.append("1")
                for (type in ActivityCallback.values()) {
                    val stored = (payload as EnumMap<ActivityCallback, Any?>).get(type)
                    val source: Any?
                    if (stored == null) {
                        source = ConsentSource.UNSET
                    } else {
                        source = stored
                    }
                    sb.append((source as ConsentSource).code)
                }
                return sb.toString()
            }
            17 -> return "AndroidLongExtra{value=" + (payload as LongExtraProto).value() + "}"
            18 -> return "Capabilities{minimumFreshnessLimitMillis=" + (payload as CapabilitiesProto).minimumFreshnessLimitMillis() + "}"
            19 -> {
                val sb2 = StringBuilder("ArcAdapter{content=")
                val adapter = payload as RotatedContainer
                // Absent optional fields print as null rather than being skipped, so labels and
                // field order stay fixed across instances.
                sb2.append(if (adapter.hasContent()) LayoutElements.fromProto(adapter.content()) else null)
                sb2.append(", rotateContents=")
                var rotateContents: ProxyBillingActivityV2Helper? = null
                if (adapter.hasRotateContents()) {
                    rotateContents = ProxyBillingActivityV2Helper(adapter.rotateContents(), null, 26)
                }
                sb2.append(rotateContents)
                sb2.append("}")
                return sb2.toString()
            }
            20 -> {
                val sb = StringBuilder("ArcText{text=")
                val arcText = payload as ArcTextProto
                sb.append(if (arcText.hasText()) StringProps.fromProto(arcText.text()) else null)
                sb.append(", fontStyle=")
                sb.append(if (arcText.hasFontStyle()) PropWrapper(arcText.fontStyle(), null, 17) else null)
                sb.append(", modifiers=")
                sb.append(if (arcText.hasModifiers()) ModifierWrapper(21, arcText.modifiers()) else null)
                sb.append(", arcDirection=")
                sb.append(if (arcText.hasArcDirection()) ProtoWrapper(21, arcText.arcDirection()) else null)
                sb.append("}")
                return sb.toString()
            }
            // Prints the enum's numeric value, not its name; kind 22 does the same.
            21 -> return "FontWeightProp{value=" + (payload as FontWeightProto).value().number() + "}"
            22 -> return "SpanVerticalAlignmentProp{value=" + (payload as SpanAlignmentProto).value().number() + "}"
            23 -> {
                val sb = StringBuilder("AnimatedVisibility{enterTransition=")
                val animation = payload as ContentUpdateAnimation
                sb.append(if (animation.hasEnterTransition()) ModifierWrapper(22, animation.enterTransition()) else null)
                sb.append(", exitTransition=")
                sb.append(if (animation.hasExitTransition()) ProtoWrapper(26, animation.exitTransition()) else null)
                sb.append("}")
                return sb.toString()
            }
            24 -> {
                val sb = StringBuilder("ElementMetadata{tagData=")
                val tagData = (payload as ElementMetadataProto).tagData()
                // A zero size takes A_2.b; otherwise a new array of that size is handed to
                // tagData.n, and the bytes print as a list of signed numbers.
                val size = tagData.size()
                val bytes: ByteArray
                if (size == 0) {
                    bytes = A_2.b
                } else {
                    bytes = ByteArray(size)
                    tagData.n(size, bytes)
                }
                sb.append(Arrays.toString(bytes))
                sb.append("}")
                return sb.toString()
            }
            25 -> {
                val sb = StringBuilder("Modifiers{clickable=")
                val modifiers = payload as Modifiers
                sb.append(if (modifiers.hasClickable()) ClickableWrapper(8, modifiers.clickable(), null, false) else null)
                sb.append(", semantics=")
                sb.append(if (modifiers.hasSemantics()) ProtoWrapper(modifiers.semantics(), null, 27) else null)
                sb.append(", padding=")
                sb.append(if (modifiers.hasPadding()) ModifierWrapper(modifiers.padding(), 23, null) else null)
                sb.append(", border=")
                sb.append(if (modifiers.hasBorder()) PropWrapper(20, modifiers.border()) else null)
                sb.append(", background=")
                sb.append(if (modifiers.hasBackground()) ProtoWrapper(modifiers.background(), null, 25) else null)
                sb.append(", metadata=")
                // Nested messages become TypedPayload instances with their display kinds, so their
                // text comes from this same method.
                sb.append(if (modifiers.hasMetadata()) TypedPayload(modifiers.metadata(), null, 24) else null)
                sb.append(", contentUpdateAnimation=")
                sb.append(if (modifiers.hasContentUpdateAnimation()) TypedPayload(23, modifiers.contentUpdateAnimation()) else null)
                sb.append(", visible=")
                val visible: ProxyBillingActivityV2Helper
                if (modifiers.hasVisible()) {
                    visible = ProxyBillingActivityV2Helper(modifiers.visible(), null, 26)
                } else {
                    // Without an explicit value, visibility defaults to a static true.
                    val builder: u_2 = RotateContents.newBuilder()
                    // The fingerprint records field 1 with the hash of the static value true.
                    val fingerprint = PropFingerprint(1691257528)
                    builder.c()
                    RotateContents.setValue(builder.B as RotateContents, true)
                    fingerprint.record(1, true.hashCode())
                    if ((builder.B as RotateContents).hasDynamicValue() && !(builder.B as RotateContents).hasValue()) {
                        throw IllegalStateException("Static value is missing.")
                    }
                    visible = ProxyBillingActivityV2Helper(builder.a() as RotateContents, fingerprint, 26)
                }
                sb.append(visible)
                sb.append(", transformation=")
                sb.append(if (modifiers.hasTransformation()) PropWrapper(23, modifiers.transformation()) else null)
                sb.append(", opacity=")
                sb.append(if (modifiers.hasOpacity()) TypedPayload(29, modifiers.opacity()) else null)
                sb.append("}")
                return sb.toString()
            }
            26 -> {
                val sb = StringBuilder("SlideOutTransition{direction=")
                val transition = payload as SlideTransition
                // Direction prints as its enum number.
                sb.append(transition.direction().number())
                sb.append(", targetSlideBound=")
                var bound: ModifierWrapper? = null
                if (transition.hasTargetSlideBound()) {
                    val slideBound = transition.targetSlideBound()
                    // A target bound without a parent bound makes toString throw
                    // IllegalStateException instead of returning text.
                    if (!slideBound.hasParentBound()) {
                        throw IllegalStateException("Proto was not a recognised instance of SlideBound")
                    }
                    bound = ModifierWrapper(24, slideBound.parentBound())
                }
                sb.append(bound)
                sb.append(", animationSpec=")
                sb.append(if (transition.hasAnimationSpec()) AnimationSpecWrapper(0, transition.animationSpec()) else null)
                sb.append("}")
                return sb.toString()
            }
            27 -> return "AndroidImageResourceByResId{resourceId=" + (payload as ImageResourceProto).resourceId() + "}"
            28 -> {
                val range = payload as TimeRange
                // Both ends print as raw millisecond values.
                return "TimeInterval{startMillis=" + range.startMillis() + ", endMillis=" + range.endMillis() + "}"
            }
            29 -> {
                val sb3 = StringBuilder("FloatProp{value=")
                val opacity = payload as Opacity
                sb3.append(opacity.value())
                sb3.append(", dynamicValue=")
                // The static value always prints; dynamicValue prints as null when absent.
                sb3.append(if (opacity.hasDynamicValue()) DynamicFloats.fromProto(opacity.dynamicValue()) else null)
                sb3.append("}")
                return sb3.toString()
            }
            else -> {
                // Covers kinds such as 4, 7, 11 and 16, whose payloads get no custom text.
                return super.toString()
            }
        }
    }

    companion object {
        /**
         * Volatile, so a write from one thread is seen by later reads on other threads.
         */
        @JvmField
        @Volatile
        var cached: TypedPayload? = null

        @JvmStatic
        fun ofModifiers(modifiers: Modifiers): TypedPayload {
            // Kind 25 renders as a Modifiers{...} line in toString.
            return TypedPayload(modifiers, null, 25)
        }

        @JvmStatic
        fun ofOpacity(opacity: Opacity): TypedPayload {
            // Builds a kind 29 instance, which toString prints as FloatProp{...}.
            return TypedPayload(29, opacity as Object?)
        }

        @JvmStatic
        fun parse(s: String): TypedPayload {
            val enumMap = EnumMap<ActivityCallback, Any?>(ActivityCallback::class.java)
            // Input shorter than the leading '1' plus one character per callback type, or not
            // starting with '1', yields an empty kind-13 instance rather than an error.
            if (s.length <= ActivityCallback.values().size || s.get(0) != '1') {
                return TypedPayload(13)
            }
            // Position 1 skips the marker, and each callback type reads the next character; if
            // there were three types, e.g., the input needs at least four characters and anything
            // after the fourth is ignored.
            var position = 1
            for (type in ActivityCallback.values()) {
                val charAt = s.get(position)
                position++
                val values = ConsentSource.values()
                val length = values.size
                var index = 0
                var source: ConsentSource? = null
                // Linear search for the ConsentSource whose code equals the character.
                while (true) {
                    if (index >= length) {
                        break
                    }
                    val candidate = values[index]
                    if (candidate.code == charAt) {
                        source = candidate
                        break
                    } else {
                        index++
                    }
                }
                // A character that matches no source's code falls back to UNSET rather than
                // failing the parse.
                if (source == null) {
                    source = ConsentSource.UNSET
                }
                enumMap.put(type, source)
            }
            // Goes through the copying EnumMap constructor, so the result is a kind 13 instance
            // whose map uses the format toString writes.
            return TypedPayload(enumMap)
        }
    }
}
