/*
 * The class bundles several unrelated behaviours behind one integer kind: it creates a list or
 * map, reads one of several flag values, logs a skipped event, builds a time range, collapses
 * repeated stack frames, checks a JSON HTTP reply, and builds a UserStyleSettingOption from XML
 * attributes. Most methods ignore kind; only createCollection, getFlagValue and toString branch on
 * it. The XML helpers in the companion read app-namespace attributes and fall back to values taken
 * from an existing UserStyleSettingData, so publishEvent can overlay XML onto an inherited
 * setting.
 */
package app.measurement

import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.drawable.Icon
import android.os.Bundle
import android.util.Log
import app.analytics.ValueTransformer
import app.animation.AttributeVisitor
import app.attribute.MathUtils
import app.batch.HttpResponse
import app.batch.ResponseHandler
import app.batch.ResponseLogger
import app.chart.factory.WeatherUtils
import app.core.unit.ClassPathEntry
import app.dispatch2.RequestData
import app.dispatch2.RequestHandler
import app.function.XmlParseCallback
import app.graphics.ColorFilterSpec
import app.graphics.ScheduleRange
import app.graphics.ScheduleResult
import app.layout.TimeContext
import app.layout.TimeParams
import app.option.UserStyleSettingOption
import app.parcel.hasResAutoAttribute
import app.style.EmptyList
import app.style.LayerFilter
import app.style.LiteralSetting
import app.style.NamedResourceSetting
import app.style.OptionIndexFilter
import app.style.ResourceSetting
import app.style.StyleReference
import app.style.UserStyleId
import app.style.UserStyleSettingData
import app.supplier.ResourceHolder
import app.trace.ResultListener
import app.xml.PainterResources
import com.google.android.gms.internal.measurement.A3_2
import com.google.android.gms.internal.measurement.B3_2
import com.google.android.gms.internal.measurement.C3_2
import com.google.android.gms.internal.measurement.Q2_2
import com.google.android.gms.internal.measurement.S2_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.X2_2
import com.google.android.gms.internal.measurement.X3_2
import com.google.android.gms.internal.measurement.Z3_2
import com.google.android.gms.internal.measurement.i3_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.z3_2
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

// Shared implementation of several interfaces; [kind] selects which behaviour is used.
public class StyleSettingParser(@JvmField val kind: Int) : InstanceFactory, ResourceHolder, RequestHandler,
    ResultListener, ValueTransformer, ColorFilterSpec, ResponseHandler {

    /**
     * The name is ignored and kind is always 21, so such an instance takes the else branch of
     * createCollection, the last branch of getFlagValue and the default toString.
     */
    constructor(name: String) : this(21)

    override fun createCollection(): Any {
        return when (kind) {
            // Only kind 13 yields an ArrayList; every other kind, 21 included, yields an
            // insertion-ordered LinkedHashMap.
            13 -> ArrayList<Any?>()
            else -> LinkedHashMap<Any?, Any?>()
        }
    }

    // Reads the measurement flag selected by kind.
    override fun getFlagValue(): Any? {
        // Each branch calls get() on a holder and discards the result before reading and casting a
        // value; the cast throws if the stored value has another type. Kind 2 converts a Long with
        // toInt, which keeps only the low 32 bits. Any kind outside 0 to 6 uses the last branch.
        return when (kind) {
            0 -> {
                Q2_2.B.get()
                S2_2.z.a() as String?
            }
            1 -> {
                z3_2.B.get()
                B3_2.a.a() as Boolean
            }
            2 -> {
                Q2_2.B.get()
                (S2_2.R.a() as Long).toInt()
            }
            3 -> {
                X3_2.B.get()
                Z3_2.f.a() as Boolean
            }
            4 -> {
                X3_2.B.get()
                Z3_2.h.a() as Boolean
            }
            5 -> {
                i3_2.B.get()
                k3_2.b.a() as Boolean
            }
            6 -> {
                A3_2.B.get()
                C3_2.a.a() as Boolean
            }
            else -> {
                V2_2.B.get()
                X2_2.b.a() as Boolean
            }
        }
    }

    override fun getNullResult(request: RequestData): Any? = null

    public override fun logSkippedEvent(bundle: Bundle?) {
        // Level 3 is Log.DEBUG, so the message appears only when that tag is loggable at debug;
        // the bundle is not read.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    public override fun createTimeRange(
        instant: Long,
        context: TimeContext?,
        params: TimeParams?
    ): ScheduleResult {
        // The range always starts at 0 and ends at instant; context and params are not used.
        return ScheduleRange(PainterResources.rectOf(0L, instant))
    }

    override fun toString(): String = when (kind) {
        // Only kind 18 has its own string; other kinds use Object.toString.
        18 -> "RectangleShape"
        else -> super.toString()
    }

    // Drops repeated blocks of frames beyond a fixed number of consecutive repetitions.
    @Suppress("UNCHECKED_CAST")
    public override fun collapseRepeatedFrames(stack: Array<StackTraceElement>): Array<StackTraceElement> {
        // seen maps a frame to the latest index where it appeared; result is sized to the input so
        // it can hold every frame when nothing collapses.
        val seen = HashMap<StackTraceElement?, Int?>()
        val result = arrayOfNulls<StackTraceElement>(stack.size)
        var depth = 0
        var outIdx = 0
        var repeats = 1
        var i = 0
        while (i < stack.size) {
            val frame = stack[i]
            val prev = seen.get(frame)
            if (prev != null) {
                // A frame seen before at prev suggests a loop of length i - prev, and the block
                // starting at i is compared with the block starting at prev. Example A B A B: at i
                // = 2, prev = 0, loopLen 2, and stack[0..1] equals stack[2..3], so the block
                // matches.
                val loopLen = i - prev
                val candidateEnd = i + loopLen
                // This bound keeps stack[i + j] inside the array during the comparison.
                if (candidateEnd <= stack.size) {
                    var match = true
                    var j = 0
                    while (j < loopLen) {
                        if (stack[prev + j] != stack[i + j]) {
                            match = false
                            break
                        }
                        j++
                    }
                    if (match) {
                        depth = i - prev
                        // repeats starts at 1, so at most nine matching blocks are copied after
                        // the first occurrence, ten in all; later matches are skipped but still
                        // advance i, which collapses deep recursion.
                        if (repeats < 10) {
                            System.arraycopy(stack, i, result, outIdx, depth)
                            outIdx += depth
                            repeats++
                        }
                        seen.put(frame, i)
                        // Together with the increment this jumps past the whole matched block;
                        // only the block's first frame gets its seen index updated.
                        i += depth - 1
                        i++
                        continue
                    }
                }
            }
            // A frame that starts no matching block is copied and resets repeats, so a later loop
            // gets a fresh count of ten.
            result[outIdx++] = stack[i]
            repeats = 1
            seen.put(frame, i)
            i++
        }
        val trimmed = arrayOfNulls<StackTraceElement>(outIdx)
        System.arraycopy(result, 0, trimmed, 0, outIdx)
        // The trimmed copy is returned only when frames were dropped; otherwise the caller gets
        // the original array.
        if (outIdx < stack.size) {
            return trimmed as Array<StackTraceElement>
        }
        return stack
    }

    override fun isOkResponse(response: HttpResponse?, status: Int, body: String?): Boolean {
        // Only status 200 is accepted, and then the body must be a JSON object whose "status"
        // equals "ok" ignoring case; a body that fails to parse counts as not ok.
        if (status != 200) {
            return false
        }
        try {
            val json = JSONObject(body)
            if (!json.optString("status", "").equals("ok", ignoreCase = true)) {
                return false
            }
        } catch (e: JSONException) {
            ResponseLogger.LOG_LEVEL
            return false
        }
        return true
    }

    fun publishEvent(
        resources: Resources,
        parser: XmlResourceParser,
        u: UserStyleSettingData?,
        b: Boolean,
        transformer: ClassPathEntry?
    ): UserStyleSettingOption {
        // The id comes from the XML first, then from u; with neither, an IllegalArgumentException
        // is thrown.
        val id = PainterResources.getStringAttribute(resources, parser, "id")
            ?: u?.id?.value
            ?: throw IllegalArgumentException("UserStyleSetting must have id")
        val displayName = resolveSettingAttribute(resources, parser, "displayName", u?.displayName)
        val description = resolveSettingAttribute(resources, parser, "description", u?.description)
        val icon = parseIconAttribute(resources, parser) ?: u?.icon
        // defaultOptionIndex is parsed only when b is true, defaulting to u's value or 0;
        // otherwise it stays null.
        val defaultOptionIndex = if (b) {
            MathUtils.parseAttribute(
                parser, "defaultOptionIndex", OptionIndexFilter.INSTANCE,
                u?.defaultOptionIndex ?: 0, "UserStyleSetting"
            ) as Int?
        } else {
            null
        }
        // Without u, an empty list is the default set of affected layers.
        val affectedWatchFaceLayers = MathUtils.parseAttribute(
            parser, "affectedWatchFaceLayers", LayerFilter.INSTANCE,
            u?.affectedWatchFaceLayers ?: EmptyList.INSTANCE as Collection<*>, "UserStyleSetting"
        ) as Collection<*>
        val styleRef = Ref.ObjectRef<StyleReference?>()
        val list = ArrayList<Any?>()
        // The visitor walks each child element and may fill styleRef and list.
        PainterResources.forEachChild(parser, AttributeVisitor(parser, styleRef, resources, transformer, list, 2))
        // The collected children replace u's options only when at least one child was found; with
        // u null an empty list is kept.
        return UserStyleSettingOption(
            UserStyleId(id),
            displayName,
            description,
            icon,
            styleRef.element ?: u?.styleReference,
            if (u != null && list.isEmpty()) u.options else list,
            defaultOptionIndex,
            affectedWatchFaceLayers
        )
    }

    companion object {
        private const val XML_NAMESPACE_APP = "http://schemas.android.com/apk/res-auto"

        @JvmStatic
        fun resolveSettingAttribute(
            resources: Resources,
            parser: XmlResourceParser,
            attrName: String,
            fallback: WeatherUtils? = null,
            isEditable: Boolean = false
        ): WeatherUtils? {
            // A resource reference wins; with isEditable it becomes a NamedResourceSetting whose
            // name is set to empty, otherwise a ResourceSetting.
            val resId = parser.getAttributeResourceValue(XML_NAMESPACE_APP, attrName, -1)
            if (resId != -1) {
                return if (isEditable) NamedResourceSetting(resId, resources).apply { name = "" }
                else ResourceSetting(resId, resources)
            }
            // A plain-text value is used when the attribute is present or there is no fallback, so
            // an absent attribute with no fallback gives a LiteralSetting of an empty string.
            if (hasResAutoAttribute(parser, attrName) || fallback == null) {
                val value = parser.getAttributeValue(XML_NAMESPACE_APP, attrName)
                return LiteralSetting(value ?: "")
            }
            // Reached only when the attribute is absent and a fallback was given.
            return fallback
        }

        @JvmStatic
        fun parseIconAttribute(resources: Resources, parser: XmlResourceParser): Icon? {
            // Unlike the other attributes, the icon is read from the framework android namespace;
            // the Icon is built from the package that owns the resource id.
            val iconResId =
                parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", -1)
            if (iconResId != -1) {
                return Icon.createWithResource(resources.getResourcePackageName(iconResId), iconResId)
            }
            return null
        }

        // Parses the XML referenced by the "parent" attribute, starting at the given tag.
        @JvmStatic
        fun tryParseWithAttr(
            resources: Resources,
            parser: XmlResourceParser,
            tag: String,
            parse: XmlParseCallback
        ): Any? {
            // Here 0 marks an absent reference instead of -1; 0 is the null resource id, so either
            // test rejects a missing attribute.
            val resId = parser.getAttributeResourceValue(XML_NAMESPACE_APP, "parent", 0)
            if (resId != 0) {
                val nested = resources.getXml(resId)
                // The nested parser is moved to the given tag before the callback parses it;
                // without a parent reference, null is returned and the callback is not run.
                PainterResources.moveToStart(nested, tag)
                return parse.invoke(resources, nested)
            }
            return null
        }
    }
}
