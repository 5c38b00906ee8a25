/*
 * Gathers unrelated platform helpers in one class: get() reads a typed value whose source is
 * picked by variant, while the other overrides ignore variant and delegate to typeface, version,
 * digest or component code. Typeface lookups run from resolveTypeface through createNamed to
 * createSystemTypeface and createTypeface, each later step serving as the fallback for the earlier
 * one. The companion also keeps a shared queue of CancelSignal timeouts. scheduleWatchdog inserts
 * entries by remaining time and starts a daemon thread while the queue has no head, and
 * nextTimeout is polled to take due entries. The protocol helpers drop HTTP_1_0 and length-prefix
 * the remaining names.
 */
package app.compat

import app.shared.HashCombiner

import app.core.lists.ListMapping

import app.functions.ValueFunction

import app.wear.complication.VelroTroListContinuation
import app.wear.complication.VersionLookup
import app.wear.complication.VersionReader

import app.text.font.FamilyDefaults
import app.text.font.FontStyles
import app.text.font.SystemFamily
import app.text.font.TextWeight
import app.text.font.TypefaceFactory
import app.text.font.VariationSettings

import app.registry.ComponentCreator

import app.flags.FlagSupplier

import app.crypto.EngineSource

import android.content.Context
import android.graphics.Path
import android.graphics.Typeface

import com.google.android.gms.internal.measurement.Q2_2
import com.google.android.gms.internal.measurement.R3_2
import com.google.android.gms.internal.measurement.S2_2
import com.google.android.gms.internal.measurement.T3_2
import com.google.android.gms.internal.measurement.W2_2
import com.google.android.gms.internal.measurement.Y2_2
import com.google.android.gms.internal.measurement.b3_2
import com.google.android.gms.internal.measurement.d3_2
import com.google.android.gms.internal.measurement.e4_2
import com.google.android.gms.internal.measurement.g4_2
import com.google.android.gms.internal.measurement.o3_2
import com.google.android.gms.internal.measurement.q3_2
import com.google.android.gms.internal.measurement.t3_2
import com.google.android.gms.internal.measurement.v3_2
import com.google.android.gms.internal.play_billing.R0_2
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar

import app.io.BufferSink
import app.io.CancelSignal

import app.components.ComponentLookup

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import app.provider.HandlerProvider

import app.stats.Statistics

import app.http.HttpProtocol

/**
 * variant is read only by get(); every other override behaves the same for every instance.
 */
class CompatUtils(val variant: Int) :
    ValueFunction, VersionLookup, FlagSupplier, TypefaceFactory, EngineSource, ComponentCreator {
    /**
     * Each branch first calls get() on one holder and only then reads a value with a() and casts
     * it, and a value of another type makes the cast throw ClassCastException. Variants 13, 18, 20
     * and 28 narrow the Long with toInt(), which keeps only the low 32 bits. Variants 14 to 17 and
     * 22 return the Long unchanged.
     */
    override fun get(): Any? {
        when (variant) {
            12 -> {
                o3_2.B.get()
                val value = q3_2.c.a() as Boolean
                return value
            }
            13 -> {
                Q2_2.B.get()
                val value = S2_2.P.a() as Long
                return value.toInt()
            }
            14 -> {
                Q2_2.B.get()
                val value = S2_2.I.a() as Long
                return value
            }
            15 -> {
                Q2_2.B.get()
                val value = S2_2.w.a() as Long
                return value
            }
            16 -> {
                Q2_2.B.get()
                val value = S2_2.s.a() as Long
                return value
            }
            17 -> {
                Q2_2.B.get()
                val value = S2_2.W.a() as Long
                return value
            }
            18 -> {
                Q2_2.B.get()
                val value = S2_2.k.a() as Long
                return value.toInt()
            }
            19 -> {
                R3_2.B.get()
                val value = T3_2.a.a() as Boolean
                return value
            }
            20 -> {
                R3_2.B.get()
                val value = T3_2.d.a() as Long
                return value.toInt()
            }
            21 -> {
                b3_2.B.get()
                val value = d3_2.d.a() as Boolean
                return value
            }
            22 -> {
                Q2_2.B.get()
                val value = S2_2.G.a() as Long
                return value
            }
            23 -> {
                Q2_2.B.get()
                // The String? cast lets null through, so variants 23 to 25 can return null.
                val value = S2_2.F.a() as String?
                return value
            }
            24 -> {
                Q2_2.B.get()
                val value = S2_2.D.a() as String?
                return value
            }
            25 -> {
                Q2_2.B.get()
                val value = S2_2.i.a() as String?
                return value
            }
            26 -> {
                t3_2.B.get()
                val value = v3_2.b.a() as Boolean
                return value
            }
            27 -> {
                t3_2.B.get()
                val value = v3_2.c.a() as Boolean
                return value
            }
            28 -> {
                W2_2.B.get()
                val value = Y2_2.a.a() as Long
                return value.toInt()
            }
            else -> {
                // Any variant not listed above lands here, including every value below 12.
                e4_2.B.get()
                val value = g4_2.c.a() as Boolean
                return value
            }
        }
    }

    /**
     * Throws if value is null or not an R0_2; otherwise returns whatever b() yields.
     */
    override fun apply(value: Any?): Any? {
        return (value as R0_2).b()
    }

    /**
     * Passes the container unchanged to the registrar's component factory.
     */
    override fun createComponent(container: ComponentLookup): Any? {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    /**
     * A null family sends createTypeface down its default-family path, which returns
     * Typeface.DEFAULT itself for NORMAL weight and a plain style.
     */
    override fun createDefault(weight: TextWeight, style: Int): Typeface {
        return createTypeface(null, weight, style)
    }

    /**
     * Never returns null, because a missing suffixed family falls back to the unsuffixed family
     * through createTypeface.
     */
    override fun createNamed(family: SystemFamily, weight: TextWeight, style: Int): Typeface {
        var familyName: String = family.name
        // Picks a weight-specific system family name such as "sans-serif-light".
        val weightClass: Int = weight.value / 100
        if (weightClass >= 0 && weightClass < 2) {
            familyName = HashCombiner.concat(familyName, "-thin")
        } else if (2 <= weightClass && weightClass < 4) {
            familyName = HashCombiner.concat(familyName, "-light")
        } else if (weightClass != 4) {
            if (weightClass == 5) {
                familyName = HashCombiner.concat(familyName, "-medium")
            } else if ((6 > weightClass || weightClass >= 8) && 8 <= weightClass && weightClass < 11) {
                familyName = HashCombiner.concat(familyName, "-black")
            }
        }
        // Returns null when the suffixed family is empty or resolves to a default typeface, and
        // that null triggers the fallback below.
        var typeface: Typeface? = createSystemTypeface(familyName, weight, style)
        if (typeface == null) {
            typeface = createTypeface(family.name, weight, style)
        }
        return typeface
    }

    /**
     * The four generic names are matched exactly and case-sensitively. Any other name goes
     * straight to createSystemTypeface and may yield null, which is still handed to applySettings
     * together with the settings and context.
     */
    override fun resolveTypeface(
        familyName: String, weight: TextWeight,
        style: Int, settings: VariationSettings, context: Context
    ): Typeface? {
        val typeface: Typeface? = if (familyName == "sans-serif") {
            createNamed(
                FamilyDefaults.SANS_SERIF,
                weight,
                style
            )
        } else if (familyName == "serif") {
            createNamed(
                FamilyDefaults.SERIF,
                weight,
                style
            )
        } else if (familyName == "monospace") {
            createNamed(
                FamilyDefaults.MONOSPACE,
                weight,
                style
            )
        } else if (familyName == "cursive") {
            createNamed(
                FamilyDefaults.CURSIVE,
                weight,
                style
            )
        } else {
            createSystemTypeface(familyName, weight, style)
        }
        return HandlerProvider.applySettings(typeface, settings, context)
    }

    /**
     * Passes all three arguments unchanged to VersionReader; localVersion below does the same for
     * the local version.
     */
    override fun remoteVersion(context: Context, moduleId: String?, flag: Boolean): Int {
        return VersionReader.readRemoteVersion(context, moduleId, flag)
    }

    /**
     * Each call asks MessageDigest.getInstance for a new SHA-512 digest. It uses the given
     * provider when one is passed, and otherwise the most preferred installed provider that offers
     * the algorithm. NoSuchAlgorithmException propagates to the caller.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun newEngine(provider: Provider?): Any {
        val generator: MessageDigest = if (provider == null) {
            MessageDigest.getInstance("SHA-512")
        } else {
            MessageDigest.getInstance("SHA-512", provider)
        }
        return generator
    }

    override fun localVersion(context: Context, moduleId: String): Int {
        return VersionReader.readLocalVersion(context, moduleId)
    }

    companion object {
        /**
         * Returns false when the java.vm.name property is absent, because comparing "Dalvik" with
         * null fails.
         */
        fun isDalvikVm(): Boolean {
            return "Dalvik" == System.getProperty("java.vm.name")
        }

        /**
         * An empty family name returns null before any lookup; otherwise the family is created and
         * then compared with two default typefaces.
         */
        fun createSystemTypeface(familyName: String, weight: TextWeight?, style: Int): Typeface? {
            val noTypeface: Typeface? = null
            if (familyName.length == 0) {
                return noTypeface
            }
            val typeface: Typeface? = createTypeface(familyName, weight, style)
            // A result equal to a default typeface means the family is not installed.
            if (typeface == Typeface.create(
                    Typeface.DEFAULT,
                    Statistics.styleOf(weight, style)
                ) ||
                typeface == createTypeface(null, weight, style)
            ) {
                return noTypeface
            }
            return typeface
        }

        /**
         * Only the plain-style, NORMAL-weight, no-family request returns Typeface.DEFAULT
         * directly. Every other request first merges weight and style into one Typeface style
         * through Statistics.styleOf. A null or empty family then uses defaultFromStyle, and any
         * other name goes to Typeface.create, which falls back to a default family when the name
         * is unknown.
         */
        fun createTypeface(
            familyName: String?,
            weight: TextWeight?,
            style: Int
        ): Typeface {
            if (FontStyles.isSame(style, 0) && weight == TextWeight.NORMAL
                && (familyName == null || familyName.length == 0)
            ) {
                return Typeface.DEFAULT
            }
            val typefaceStyle: Int = Statistics.styleOf(weight, style)
            return if (familyName == null || familyName.length == 0) Typeface.defaultFromStyle(typefaceStyle) else Typeface.create(
                familyName,
                typefaceStyle
            )
        }

        /**
         * Builds a path holding one straight segment from the start point to the end point.
         */
        fun createLinePath(
            startX: Float, startY: Float,
            endX: Float, endY: Float
        ): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        /**
         * At least one of a nonzero nsDuration or sizeMatters must hold; otherwise AssertionError
         * is thrown, after the sentinel and watchdog thread may already have been created.
         */
        fun scheduleWatchdog(timeout: CancelSignal, nsDuration: Long, sizeMatters: Boolean) {
            val lock: ReentrantLock = CancelSignal.lock
            // The head is a sentinel node rather than a real timeout. The daemon watchdog thread
            // is started only when that sentinel is created, and as a daemon it does not keep the
            // process alive.
            if (CancelSignal.head == null) {
                CancelSignal.head = CancelSignal()
                val watchdog = VelroTroListContinuation("Okio Watchdog")
                watchdog.isDaemon = true
                watchdog.start()
            }
            val now = System.nanoTime()
            // With both a duration and a deadline, the earlier one wins. For example, now 1000,
            // nsDuration 500 and deadline 1200 give min(500, 200) + 1000 = 1200.
            if (nsDuration != 0L && sizeMatters) {
                timeout.timeoutAt = minOf(nsDuration, timeout.deadlineNanoTime() - now) + now
            } else if (nsDuration != 0L) {
                timeout.timeoutAt = now + nsDuration
            } else if (sizeMatters) {
                timeout.timeoutAt = timeout.deadlineNanoTime()
            } else {
                throw AssertionError()
            }
            // Ordering compares time left relative to now, a difference of two nanoTime readings,
            // rather than raw timeoutAt values.
            val remainingNs: Long = timeout.timeoutAt - now
            // Inserts the timeout into the queue, which is ordered by remaining time.
            var previous: CancelSignal = CancelSignal.head!!
            while (true) {
                val next: CancelSignal? = previous.next
                // Because of >=, the walk passes entries with equal time left, so a new timeout
                // goes after existing ones that expire at the same moment.
                if (next != null && remainingNs >= next.timeoutAt - now) {
                    previous = next
                } else {
                    timeout.next = next
                    previous.next = timeout
                    // Signals only when the new node becomes the first entry, because only then
                    // can the watchdog's current wait be too long.
                    if (previous == CancelSignal.head) {
                        CancelSignal.condition.signal()
                    }
                    return
                }
            }
        }

        /**
         * Returns one of three things: null when the caller should call again, the head sentinel
         * when the queue stayed empty for the whole idle period, or a due timeout already unlinked
         * from the queue. Both awaits can throw InterruptedException.
         */
        @get:Throws(InterruptedException::class)
        val nextTimeout: CancelSignal?
            get() {
                val head: CancelSignal = CancelSignal.head!!
                val next: CancelSignal? = head.next
                if (next == null) {
                    val startNanos: Long = System.nanoTime()
                    CancelSignal.condition.await(
                        CancelSignal.IDLE_TIMEOUT_MILLIS,
                        TimeUnit.MILLISECONDS
                    )
                    // Both checks must pass to return the head. A timeout added during the wait,
                    // or a wake-up before IDLE_TIMEOUT_NANOS has elapsed, gives null instead.
                    return if (CancelSignal.head!!.next === null && System.nanoTime() - startNanos >= CancelSignal.IDLE_TIMEOUT_NANOS) {
                        CancelSignal.head
                    } else {
                        null
                    }
                }
                val now: Long = System.nanoTime()
                val waitNanos: Long = next.timeoutAt - now
                // A first timeout that is not yet due only causes a wait and a null result, so the
                // caller re-reads the queue rather than trusting this entry after the wait.
                return if (waitNanos > 0L) {
                    CancelSignal.condition.await(
                        waitNanos,
                        TimeUnit.NANOSECONDS
                    )
                    null
                } else {
                    // Unlinks the expired node and clears its next link so it no longer points
                    // into the queue. It then marks the node with state 2 before returning it.
                    CancelSignal.head!!.next = next.next
                    next.next = null
                    next.state = 2
                    next
                }
            }

        /**
         * Keeps the input order and returns an empty list for empty input. sizeOrDefault's result
         * serves only as the initial capacity of the name list.
         */
        fun toProtocolNames(protocols: List<HttpProtocol>): ArrayList<String> {
            val filtered = ArrayList<HttpProtocol>()
            for (protocol in protocols) {
                if (protocol !== HttpProtocol.HTTP_1_0) {
                    filtered.add(protocol)
                }
            }
            val names: ArrayList<String> = ArrayList(ListMapping.sizeOrDefault(filtered, 10))
            for (protocol in filtered) {
                names.add(protocol.protocolName)
            }
            return names
        }

        /**
         * A protocol whose name has 2 characters is written as the byte 2 followed by those
         * characters, and the next entry follows directly after. HTTP_1_0 never appears, because
         * toProtocolNames drops it.
         */
        fun encodeProtocols(protocols: List<HttpProtocol>): ByteArray {
            // Each protocol name is written with a length prefix.
            val buffer = BufferSink()
            for (name in toProtocolNames(protocols)) {
                buffer.writeByte(name.length)
                buffer.writeUtf8(name)
            }
            // Reads back exactly the number of bytes written, which is the whole encoded list.
            return buffer.readByteArray(buffer.size)
        }
    }
}
