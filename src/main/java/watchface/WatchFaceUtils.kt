/*
 * Static helpers in a companion object back a watch face. They cover a local broadcast registry, a
 * registry of interactive instances, lazily loaded typefaces, Compose text helpers and number
 * packing and formatting. The three broadcast helpers share the maps of the lateinit
 * `broadcaster`. Each registration is indexed both by receiver and by action, so sending looks
 * records up by action and unregistering clears both maps. Instance helpers share InstanceStore
 * under its lock: a request that arrives before any parameterless engine is parked in
 * pendingParams and handed back by the next swapParameterlessEngine call. The abstract members
 * carry no code here and nothing in this class calls them.
 */
package watchface

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.graphics.RuntimeShader
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.wear.compose.material.MaterialTheme
import androidx.wear.watchface.control.data.WallpaperInteractiveWatchFaceInstanceParams
import androidx.wear.watchface.data.DeviceConfig
import androidx.wear.watchface.data.RenderParametersWireFormat
import broadcast.LocalBroadcaster
import broadcast.ReceiverRecord
import com.google.android.gms.maps.model.LatLng
import config.DeviceSettings
import config.InstanceId
import coroutines.launch
import engine.IndentingWriter
import engine.RenderParameters
import engine.WatchFaceEngine
import fonts.FontResources
import geo.MapProjection
import graphics.Color
import headless.HttpRequestBuilder
import image.Image
import app.widget.InstanceContext
import app.widget.InstanceEntry
import instance.InstanceStore
import layout.Column
import markup.CustomPlacement
import markup.DefaultPlacement
import markup.MarkupBuilder
import markup.MarkupItem
import markup.MarkupStyle
import markup.Placement
import material.StyledItem
import material.Text
import metrics.TextUnit
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData
import painter.painterResource
import app.weather2.MultiHolder
import platform.LocalContext
import records.TaggedRecord
import render.RenderRequest
import resources.ResourceLookup
import shared.SharedState
import sheet.SheetCallback
import sheet.SheetListener
import sync.ScrollStateHolder
import sync.SemaphoreExecutor
import tasks.Task
import tasks.TaskQueue
import tasks.TaskRunner
import ui.text.annotated.SpanStyle
import text.TextStyle
import text.buildAnnotatedString
import text.withStyle
import textstyle.TextAlign
import app.trace.TraceSection
import ui.Modifier
import units.IntPair
import userstyle.UserStyleData
import values.IntValues
import app.watchface.ui2.WatchFaceUi
import java.text.DateFormat
import java.time.Instant
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executor

abstract class WatchFaceUtils {
    companion object {
        @JvmField
        var runtimeShader: RuntimeShader? = null

        /**
         * Must be assigned before registerReceiver, sendLocalBroadcast or unregisterReceiver runs;
         * reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var broadcaster: LocalBroadcaster

        @JvmField
        var sharedState: SharedState? = null

        /**
         * Cache for getPrimaryTypeface: it stays null until that getter first loads a font, and
         * the getter then returns the same Typeface on every call.
         */
        @JvmField
        var primaryTypeface: Typeface? = null

        /**
         * Cache filled by getSecondaryTypeface on its first successful call.
         */
        @JvmField
        var secondaryTypeface: Typeface? = null

        /**
         * Cache filled by getTertiaryTypeface on its first successful call.
         */
        @JvmField
        var tertiaryTypeface: Typeface? = null

        /**
         * Cache filled by getAccentTypeface on its first successful call.
         */
        @JvmField
        var accentTypeface: Typeface? = null

        @JvmField
        var primaryScrollState: ScrollStateHolder? = null

        @JvmField
        var secondaryScrollState: ScrollStateHolder? = null

        @JvmField
        var semaphoreExecutor: SemaphoreExecutor? = null

        @JvmField
        var executor: Executor? = null

        /**
         * Style for the label line in ValueWithUnit, taken from the current Material typography,
         * so it follows any theme override.
         */
        @JvmStatic
        @Composable
        fun labelTextStyle(): TextStyle = MaterialTheme.typography.l

        /**
         * Style for the value line in ValueWithUnit, taken from the current Material typography.
         */
        @JvmStatic
        @Composable
        fun valueTextStyle(): TextStyle = MaterialTheme.typography.f

        /**
         * Returns the storm position at [index], counting the recorded track first and the
         * forecast after it.
         */
        @JvmStatic
        fun getStormPoint(data: ITropicalWeatherData?, index: Int): ITropicalWeatherTrackData? {
            // A null data or stormTrack counts as an empty track, so every index goes to the
            // forecast.
            val trackSize = data?.stormTrack?.size ?: 0
            // Example: with 3 track points, index 2 reads stormTrack[2] and index 4 reads
            // stormForecast[1]. A negative index also takes this branch, and getOrNull returns
            // null for it.
            if (index <= trackSize - 1) {
                return data?.stormTrack?.getOrNull(index)
            }
            // getOrNull makes an index past the end of the forecast return null rather than throw.
            return data?.stormForecast?.getOrNull(index - trackSize)
        }

        @JvmStatic
        fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
            val manager = broadcaster
            // The receivers map is the one lock shared with sendLocalBroadcast and
            // unregisterReceiver, which keeps the receiver and action maps consistent with each
            // other.
            synchronized(manager.receivers) {
                val record = ReceiverRecord(receiver, filter)
                // A receiver may be registered several times with different filters. Each call
                // adds one more record to its list rather than replacing the earlier one.
                var records = manager.receivers[receiver]
                if (records == null) {
                    records = ArrayList(1)
                    manager.receivers[receiver] = records
                }
                records.add(record)
                // The same record object is listed under every action of the filter. A filter with
                // no actions gets a record in receivers but none in actions, so
                // sendLocalBroadcast, which searches by action, never finds it.
                for (i in 0 until filter.countActions()) {
                    val action = filter.getAction(i)
                    var entries = manager.actions[action]
                    if (entries == null) {
                        entries = ArrayList(1)
                        manager.actions[action] = entries
                    }
                    entries.add(record)
                }
            }
        }

        /**
         * Queues the intent of [source] for the local receivers whose filters match it.
         */
        @JvmStatic
        fun sendLocalBroadcast(source: WatchFaceUi) {
            // The intent comes from source.createLaunchIntent and is matched against the
            // registered filters as it stands.
            val intent = source.createLaunchIntent()
            intent.action
            val manager = broadcaster
            // Matching and queueing run under the receivers lock, so a concurrent register or
            // unregister cannot change the action lists mid-scan.
            synchronized(manager.receivers) {
                var matched: ArrayList<ReceiverRecord>? = null
                val action = intent.action
                // The MIME type is resolved through the app context's content resolver so that
                // filters declaring data types can be matched.
                val type = intent.resolveTypeIfNeeded(manager.appContext.contentResolver)
                val data = intent.data
                val scheme = intent.scheme
                val categories = intent.categories
                // FLAG_DEBUG_LOG_RESOLUTION only adds verbose logging of each matching step; it
                // does not change which records match.
                val debug = (intent.flags and Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0
                if (debug) {
                    Log.v("LocalBroadcastManager", "Resolving type $type scheme $scheme of intent $intent")
                }
                // Only records registered under the intent's exact action are candidates. If no
                // filter lists that action, nothing is queued.
                val entries = manager.actions[intent.action]
                if (entries != null) {
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Action list: $entries")
                    }
                    for (i in 0 until entries.size) {
                        val record = entries[i]
                        if (debug) {
                            Log.v("LocalBroadcastManager", "Matching against filter ${record.filter}")
                        }
                        // broadcasting marks a record already collected in this pass, so it is not
                        // added to the matched list twice.
                        if (record.broadcasting) {
                            if (debug) {
                                Log.v("LocalBroadcastManager", "  Filter's target already added")
                            }
                        } else {
                            // IntentFilter.match returns a non-negative match quality on success.
                            // On failure it returns a negative code, which the debug branch below
                            // turns into the part that failed.
                            val match = record.filter.match(action, type, scheme, data, categories, "LocalBroadcastManager")
                            if (match >= 0) {
                                if (debug) {
                                    Log.v(
                                        "LocalBroadcastManager",
                                        "  Filter matched!  match=0x" + Integer.toHexString(match)
                                    )
                                }
                                if (matched == null) {
                                    matched = ArrayList()
                                }
                                matched.add(record)
                                record.broadcasting = true
                            } else if (debug) {
                                val reason = when (match) {
                                    -4 -> "category"
                                    -3 -> "action"
                                    -2 -> "data"
                                    -1 -> "type"
                                    else -> "unknown reason"
                                }
                                Log.v("LocalBroadcastManager", "  Filter did not match: $reason")
                            }
                        }
                    }
                    // The broadcasting flags are reset before queueing, so every record can match
                    // the next broadcast again.
                    if (matched != null) {
                        for (i in 0 until matched.size) {
                            matched[i].broadcasting = false
                        }
                        // Delivery is deferred: the intent and its matched records are queued, and
                        // nothing is delivered inside this call.
                        manager.pendingBroadcasts.add(TaggedRecord(12, intent, matched, false))
                        // Message 1 is posted only if none is already waiting, so several
                        // broadcasts queued before the handler runs share one message.
                        if (!manager.handler.hasMessages(1)) {
                            manager.handler.sendEmptyMessage(1)
                        }
                    }
                }
            }
        }

        /**
         * Registers [engine] as the parameterless engine, unless an instance request is already
         * pending, in which case that request is handed back instead.
         */
        @JvmStatic
        fun swapParameterlessEngine(engine: WatchFaceEngine?): MultiHolder? {
            // Shares InstanceStore.lock with resolveWallpaperInstance, so checking and storing the
            // engine cannot interleave with a request being parked.
            synchronized(InstanceStore.lock) {
                // Passing null always passes this check. A non-null engine fails with
                // IllegalArgumentException while another engine is still registered.
                require(
                    InstanceStore.parameterlessEngine == null || engine == null
                ) { "Already have a parameterlessEngine registered" }

                // A parked request is consumed exactly once and cleared. The engine passed in is
                // then not recorded; the caller gets the request instead.
                val pending = InstanceStore.pendingParams
                if (pending != null) {
                    InstanceStore.pendingParams = null
                    return pending
                }
                // Reached only with no pending request. Passing null here clears the registered
                // engine.
                InstanceStore.parameterlessEngine = engine
            }
            // Null tells the caller that its engine was stored rather than given a request.
            return null
        }

        @JvmStatic
        fun toScaledPoint(
            latLng: LatLng,
            zoom: Int,
            width: Int,
            height: Int,
            scale: Float,
            tileSize: Int
        ): Point {
            // The projection works in unscaled pixels, and the scale is applied afterwards to each
            // axis. Example: x = 100 with scale 1.5 becomes 150 after MapProjection.round.
            val point = MapProjection.toPoint(latLng, zoom, width, height, tileSize)
            // The Point returned by the projection is changed in place and returned; no new object
            // is made.
            point.x = MapProjection.round(point.x * scale)
            point.y = MapProjection.round(point.y * scale)
            return point
        }

        /** Splits a value packed as (high shl 32) or low into its halves and packs them as an [IntPair]. */
        @JvmStatic
        fun toIntPair(packed: Long): Long =
            IntPair.pack((packed shr 32).toInt(), (packed and 0xffffffffL).toInt())

        @JvmStatic
        fun unregisterReceiver(receiver: BroadcastReceiver) {
            val manager = broadcaster
            synchronized(manager.receivers) {
                // Removing the map entry drops every registration of this receiver at once,
                // however many filters it used.
                val records = manager.receivers.remove(receiver)
                if (records != null) {
                    // Each of the receiver's records is flagged dead as well as taken out of the
                    // action index.
                    for (i in records.size - 1 downTo 0) {
                        val record = records[i]
                        record.dead = true
                        for (j in 0 until record.filter.countActions()) {
                            val action = record.filter.getAction(j)
                            val entries = manager.actions[action]
                            if (entries != null) {
                                // Walks backwards so removeAt(k) does not shift entries not yet
                                // visited. It removes every entry of this receiver in the list, so
                                // later records sharing the action find nothing left there.
                                for (k in entries.size - 1 downTo 0) {
                                    val entry = entries[k]
                                    if (entry.receiver === receiver) {
                                        entry.dead = true
                                        entries.removeAt(k)
                                    }
                                }
                                // Empty lists are dropped, so the actions map only holds actions
                                // that still have receivers.
                                if (entries.size <= 0) {
                                    manager.actions.remove(action)
                                }
                            }
                        }
                    }
                }
            }
        }

        /** Maps an ordinal 0..5 to the values 1..6; any other ordinal gives 1. */
        @JvmStatic
        fun valueForOrdinal(ordinal: Int): Int {
            val candidates = intArrayOf(1, 2, 3, 4, 5, 6)
            for (i in 0 until 6) {
                val value = candidates[i]
                // Example: ordinal 3 matches 4 because 4 - 1 == 3. Ordinal 7 or -1 matches
                // nothing, so the loop ends and 1 is returned.
                if (value - 1 == ordinal) {
                    return value
                }
            }
            return 1
        }

        /**
         * Masking low keeps a negative value from sign-extending into the high half. Example: high
         * 1 and low -1 give 0x1FFFFFFFF. toIntPair splits a value packed this way back into its
         * halves.
         */
        @JvmStatic
        fun packInts(high: Int, low: Int): Long = (low.toLong() and 0xffffffffL) or (high.toLong() shl 32)

        @JvmStatic
        @Composable
        fun DrawableIcon(name: String, size: Float) {
            // The drawable is looked up by name in the current composition's context. An id of 0
            // means no match, and nothing is drawn.
            val iconId = ResourceLookup.getDrawableId(LocalContext.current, name, false)
            if (iconId != 0) {
                // The icon is always drawn at 48, whatever size is passed.
                Image(painterResource(iconId), null, c_2.d(Modifier, 48f))
            }
        }

        @JvmStatic
        @Composable
        fun ValueWithUnit(
            modifier: Modifier = Modifier,
            label: String,
            value: String,
            unit: String,
            color: Color
        ) {
            // Stacks the label above the value in one column, both centered with the same
            // TextAlign value.
            Column(modifier) {
                // Only the label uses the color argument; the value line below takes the theme's j
                // color.
                Text(
                    text = label,
                    color = color,
                    textAlign = TextAlign(1),
                    style = labelTextStyle()
                )
                Text(
                    text = buildAnnotatedString {
                        append(value)
                        append(" ")
                        withStyle(SpanStyle(fontSize = MaterialTheme.typography.k.fontSize)) {
                            append(unit)
                        }
                    },
                    color = MaterialTheme.colors.j,
                    textAlign = TextAlign(1),
                    style = valueTextStyle()
                )
            }
        }

        /**
         * Returns the key of the anchor nearest to [offset] in the search direction; anchors
         * behind it count as infinitely far away.
         */
        @JvmStatic
        fun <T> closestAnchor(anchors: Map<T, Float>, offset: Float, searchUpwards: Boolean): T {
            // An empty map throws IllegalArgumentException instead of returning a key.
            require(!anchors.isEmpty()) { "The anchors were empty when trying to find the closest anchor" }
            // Example: anchors A=0, B=100, C=300 and offset 150. Searching upwards, A and B lie
            // behind and become infinite, so C at 150 wins; searching downwards, B at 50 wins. An
            // anchor at the offset scores 0. If every anchor lies behind, all scores tie at
            // infinity, and minBy returns the first one in map order.
            return anchors.minBy { (_, anchor) ->
                val distance = if (searchUpwards) anchor - offset else offset - anchor
                if (distance < 0) Float.POSITIVE_INFINITY else distance
            }.key
        }

        @JvmStatic
        fun logTaskEvent(task: Task, queue: TaskQueue, message: String) {
            // The message is left-aligned in a 22-character field so task names line up in the
            // log. It is logged at FINE, so the logger's level decides whether it appears.
            TaskRunner.logger.fine(queue.name + " " + "%-22s".format(message) + ": " + task.name)
        }

        /**
         * Registers [instance] under its id; an id may only be registered once.
         */
        @JvmStatic
        fun registerInstance(instance: InstanceContext) {
            synchronized(InstanceStore.lock) {
                // A duplicate id throws IllegalArgumentException under the lock and leaves the
                // existing entry in place.
                if (InstanceStore.instances.containsKey(instance.id)) {
                    throw IllegalArgumentException(
                        "Already have an InteractiveWatchFaceImpl with id ${instance.id}"
                    )
                }
                // The context is wrapped in an InstanceEntry. onlyInstance, dumpInstances and
                // resolveWallpaperInstance all read it through that entry.
                InstanceStore.instances[instance.id] = InstanceEntry(instance)
            }
        }

        /** Lowercases [text] and capitalizes the first letter of every space-separated word. */
        @JvmStatic
        fun capitalizeWords(text: String?): String {
            // The empty string returns at once, while null falls through to the null-safe chain
            // and also ends as "".
            if (text != null && text.length == 0) {
                return ""
            }
            // Splitting on single spaces keeps runs of spaces as empty words, which the join
            // restores. Example: "hELLO  wORLD" becomes "Hello  World".
            val words = text?.split(" ")?.toMutableList()
            words?.forEachIndexed { index, word ->
                var lower = word.lowercase(Locale.ROOT)
                // Empty words from repeated spaces are left as they are, since they have no first
                // letter.
                if (lower.length > 0) {
                    lower = "${lower[0].uppercaseChar()}${lower.substring(1)}"
                }
                words[index] = lower
            }
            return words?.joinToString(" ") ?: ""
        }

        @JvmStatic
        fun getPrimaryTypeface(context: Context): Typeface {
            // The font is loaded once and cached, and later calls ignore context. If getFont gives
            // null, the !! below throws NullPointerException, and the next call tries to load
            // again.
            if (primaryTypeface == null) {
                primaryTypeface = FontResources.getFont(context, 2131296256)
            }
            return primaryTypeface!!
        }

        @JvmStatic
        fun getTertiaryTypeface(context: Context): Typeface {
            // Same load-once caching as getPrimaryTypeface, kept in tertiaryTypeface.
            if (tertiaryTypeface == null) {
                tertiaryTypeface = FontResources.getFont(context, 2131296258)
            }
            return tertiaryTypeface!!
        }

        @JvmStatic
        fun getSecondaryTypeface(context: Context): Typeface {
            // Same load-once caching as getPrimaryTypeface, kept in secondaryTypeface.
            if (secondaryTypeface == null) {
                secondaryTypeface = FontResources.getFont(context, 2131296257)
            }
            return secondaryTypeface!!
        }

        /**
         * Reads the headless instance parameters carried by [intent].
         */
        @JvmStatic
        fun readInstanceParams(intent: Intent): HttpRequestBuilder {
            // The component name is the one required extra; if it is absent, the !! throws
            // NullPointerException.
            val componentName = intent.getParcelableExtra<ComponentName>("COMPONENT_NAME_KEY")!!
            // An intent without a package gives an empty string rather than null.
            val resourceOnlyWfPackageName =
                intent.getPackage() ?: ""
            val styleKeysArray =
                intent.getStringArrayExtra("USER_STYLE_KEY")

            // Keys and values are paired by position: the key at index i takes the byte array from
            // extra "USER_STYLE_VALUES" + i, so index 2 reads "USER_STYLE_VALUES2". A missing
            // value throws. With no key array the style stays null.
            val headlessToWfUserStyleList = styleKeysArray?.let {
                UserStyleData(
                    HashMap<String, ByteArray>().apply {
                        for (i in it.indices) {
                            this[styleKeysArray[i]] =
                                intent.getByteArrayExtra("USER_STYLE_VALUES" + i)!!
                        }
                    }
                )
            }

            // A missing id extra falls back to an empty string, so an InstanceId is always built.
            val headlessInstanceId = InstanceId(
                intent.getStringExtra(
                    "INSTANCE_ID_KEY"
                ) ?: ""
            )

            val headlessDeviceConfig =
                intent.getParcelableExtra<DeviceConfig>("HEADLESS_DEVICE_CONFIG_KEY")
            // The four device-config fields are copied into DeviceSettings in order. Without the
            // extra, the settings are null.
            val deviceSettings = headlessDeviceConfig?.let {
                DeviceSettings(
                    it.A, it.B, it.C, it.D
                )
            }

            // The render override is built only if the render-parameters extra exists. A missing
            // time extra defaults to 0 ms, so the Instant is the Unix epoch.
            val headlessOverrideInstanceParams =
                intent.getParcelableExtra<RenderParametersWireFormat>(
                    "RENDER_PARAMETERS_KEY"
                )?.let {
                    RenderRequest(
                        RenderParameters(it),
                        Instant.ofEpochMilli(
                            intent.getLongExtra("RENDER_TIME_MILLIS_KEY", 0)
                        )
                    )
                }

            // The optional parts are passed through as null when their extras were absent.
            return HttpRequestBuilder(
                componentName,
                resourceOnlyWfPackageName,
                headlessToWfUserStyleList,
                headlessInstanceId,
                deviceSettings,
                headlessOverrideInstanceParams
            )
        }

        @JvmStatic
        fun getAccentTypeface(context: Context): Typeface {
            if (accentTypeface == null) {
                // Same load-once caching as getPrimaryTypeface, kept in accentTypeface.
                accentTypeface = FontResources.getFont(context, 2131296260)
            }
            return accentTypeface!!
        }

        /**
         * Adds an item for [text] to [builder]; bit 2 of [defaults] selects the default placement
         * instead of [placement].
         */
        @JvmStatic
        fun addStyledItem(
            builder: MarkupBuilder,
            text: String,
            placement: CustomPlacement,
            style: MarkupStyle,
            defaults: Int
        ) {
            // Only bit 2 is tested. Example: defaults 3 or 2 use DefaultPlacement.instance, while
            // 1 or 0 use the placement argument.
            val resolvedPlacement: Placement = if ((defaults and 2) != 0) DefaultPlacement.instance else placement
            val unspecifiedColor = Color.Unspecified
            // Both colors and the text size are left unspecified, so only the given style is set
            // on the item.
            val item = StyledItem(style, unspecifiedColor, unspecifiedColor, TextUnit.Unspecified, null, null, null, null)
            val state = builder.state
            val mode = state.mode
            // The flag passed to MarkupItem is true only when the builder state's mode equals 0 or
            // 2.
            val matchesMode = IntValues.isSame(mode, 0) || IntValues.isSame(mode, 2)
            builder.add(MarkupItem(text, matchesMode, item, 1), resolvedPlacement)
        }

        /**
         * Writes the pending instance request and the registered instances to [writer].
         */
        @JvmStatic
        fun dumpInstances(writer: IndentingWriter) {
            // Prints a header, then indents what follows one level.
            writer.println("InteractiveInstanceManager instances:")
            writer.increaseIndent()
            // A pending request is listed by its params' A field ahead of the registered
            // instances.
            InstanceStore.pendingParams?.let {
                writer.println(
                    "Pending WallpaperInteractiveWatchFaceInstance id " +
                        "${(it.params as WallpaperInteractiveWatchFaceInstanceParams).A}"
                )
            }
            // Each registered entry writes its own details while the lock is held.
            synchronized(InstanceStore.lock) {
                for ((_, value) in InstanceStore.instances.entries) {
                    value.dump(writer)
                }
            }
            // Restores the indent raised at the start, leaving the writer as it was.
            writer.decreaseIndent()
        }

        @JvmStatic
        fun isSame(first: Int, second: Int): Boolean = first == second

        /** Formats a duration in nanoseconds as seconds, milliseconds or microseconds, six characters wide. */
        @JvmStatic
        fun formatDuration(nanos: Long): String {
            // Each branch rounds to the nearest unit, halves away from zero. Negative values
            // subtract the half because the division truncates toward zero. Example: 1,500,000 ns
            // gives (1,500,000 + 500,000) / 1,000,000 = 2, so "2 ms". Thresholds sit at 999,500 so
            // that 999,499 ns prints "999 µs" and 999,500 ns prints "1 ms".
            val formatted = when {
                // Seconds carry a trailing space so that every unit takes two characters, like
                // "ms" and "µs".
                nanos <= -999500000L -> "${(nanos - 500000000) / 1000000000} s "
                nanos <= -999500L -> "${(nanos - 500000) / 1000000} ms"
                nanos <= 0L -> "${(nanos - 500) / 1000} \u00b5s"
                nanos < 999500L -> "${(nanos + 500) / 1000} \u00b5s"
                nanos < 999500000L -> "${(nanos + 500000) / 1000000} ms"
                else -> "${(nanos + 500000000) / 1000000000} s "
            }
            // %6s pads on the left to six characters but never cuts longer strings.
            return "%6s".format(formatted)
        }

        /**
         * If there is only one instance currently fetches that otherwise returns null.
         */
        @JvmStatic
        val onlyInstance: InstanceContext?
            get() {
                // Count and entry are read under the same lock, so the single entry returned
                // cannot change between the two reads.
                synchronized(InstanceStore.lock) {
                    if (InstanceStore.instances.size != 1) {
                        return null
                    }
                    InstanceStore.instances.entries.first()
                        .let {
                            return it.value.context
                        }
                }
            }

        /**
         * Returns the registered instance for [value]. Without one, creation is handed to the
         * parameterless engine if there is one, otherwise [value] is kept as the pending request;
         * null is returned in both cases.
         */
        @JvmStatic
        fun resolveWallpaperInstance(value: MultiHolder): InstanceContext? {
            // The lookup key is the A field of the request's params. The returns inside this
            // inline block leave the whole function, not just the block.
            val instance = synchronized(InstanceStore.lock) {
                val existingInstanceEntry =
                    InstanceStore.instances[(value.params as WallpaperInteractiveWatchFaceInstanceParams).A]
                if (existingInstanceEntry == null) {
                    val engine = InstanceStore.parameterlessEngine
                    // The engine is taken and cleared under the lock, so only one request ever
                    // uses it. Instance creation runs later in the engine's coroutine scope, after
                    // this call returns.
                    if (engine != null) {
                        // If there's an existing parameterless engine then use this to create the
                        // the instance rather than creating a redundant one.
                        InstanceStore.parameterlessEngine = null
                        engine.scope.launch {
                            engine.createInteractiveInstance(value)
                        }
                        return null
                    }
                    // The request replaces any earlier pending one. The next
                    // swapParameterlessEngine call returns it.
                    TraceSection("Set pendingWallpaperInteractiveWatchFaceInstance").use {
                        InstanceStore.pendingParams = value
                    }
                    return null
                }
                // If the found instance runs on the registered parameterless engine, that engine
                // is unregistered, so it cannot also be used to create another instance.
                if (existingInstanceEntry.context.engine == InstanceStore.parameterlessEngine) {
                    // If this instance corresponds to an existing parameterless engine then
                    // clean that up too.
                    InstanceStore.parameterlessEngine = null
                }
                existingInstanceEntry.context
            }

            // Runs outside the lock. The !! throws if the found instance has no engine; otherwise
            // the request's user style is applied to it.
            val existingInteractiveWatchFaceImpl = instance.engine!!
            existingInteractiveWatchFaceImpl.setUserStyle(
                (value.params as WallpaperInteractiveWatchFaceInstanceParams).userStyle
            )

            // From API 34 on, a request that names a package does not match an existing instance.
            if (Build.VERSION.SDK_INT >= 34 &&
                (value.params as WallpaperInteractiveWatchFaceInstanceParams).G != null
            ) {
                // This check runs after setUserStyle above, so the style has already been applied
                // when the exception is thrown.
                val message =
                    "Existing instance has the resourceOnlyWatchFacePackageName of null, which is different from the argument watchFaceId of " +
                        (value.params as WallpaperInteractiveWatchFaceInstanceParams).G + "."
                Log.e("InteractiveInstanceManager", message)
                throw IllegalStateException(message)
            }
            // An existing instance is returned only when the request was matched and the API level
            // check passed.
            return instance
        }
    }

    /**
     * These members have no implementation in this class; each concrete subclass has to supply all
     * of them.
     */
    abstract fun getCoordinatorInset(parent: CoordinatorLayout): Int

    abstract fun getExpandedHeight(): Int

    abstract fun isFlinging(velocityY: Float): Boolean

    abstract fun canScrollUp(target: View): Boolean

    abstract fun isSwipeDismissed(dx: Float, dy: Float): Boolean

    abstract fun setListener(listener: SheetListener)

    abstract fun canDragView(
        dependency: View,
        ty: Float
    ): Boolean

    abstract fun applyMargins(lp: ViewGroup.MarginLayoutParams, collapsedMinY: Int, parentHeight: Int)

    abstract fun getMarginStart(params: ViewGroup.MarginLayoutParams): Int

    abstract fun getPeekOffset(index: Int): Float

    abstract fun addCallback(callback: SheetCallback)

    abstract fun getTopInset(): Int

    abstract fun getBottomInset(): Int

    abstract fun getCollapsedHeight(): Int

    abstract fun getMinHeight(): Int

    abstract fun getScrollRange(view: View): Int
}
