/*
 * Bundles several unrelated single-argument callbacks into one class, and the `selector` fixed at
 * construction picks which body runs. Each call casts `argument` and `receiver` to the types the
 * chosen branch expects, so a mismatch throws ClassCastException. The branches fill screen content
 * for the permission and unlock screens, apply a color style in the watch face editor, and react
 * to location changes. Others log and track intercepted request URLs, or fill and format
 * serializer builders. Selectors 2, 5 and 7 return a value, and every other branch returns Unit.
 */
package app.watchface.ui

import android.content.Context
import android.location.Location
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import data.RequestTracker
import data.WeatherRefresher
import editor.WatchFaceEditor
import kotlin.jvm.internal.Ref
import app.fires.FireCache
import app.fires.StormCellRepository
import lightning.LightningCache
import loader.FontLoader
import mobi.cylerix.instaweather.base.watchface.activity.RequestBackgroundLocationPermissionActivity
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity
import network.RequestUrl
import network.UrlInterceptor
import service.LocationChangedTask
import service.ScalingWatchService
import unlock.UnlockScreenItems

// Several single-argument lambda bodies sharing one class; selector picks the body.
class ActivityLambda(
    val selector: Int,
    val receiver: Any,
) : (Any?) -> Any? {
    /**
     * Any selector outside 0 to 14 reaches the `else` branch, which treats `receiver` as an `(Int)
     * -> Any?` and discards its result.
     */
    override fun invoke(argument: Any?): Any? {
        return when (selector) {
            0 -> {
                // Entries are added in call order: the two fixed permission items first, then the
                // content built from the activity.
                val scope = argument as J2.u_2
                val activity = receiver as RequestBackgroundLocationPermissionActivity
                J2.u_2.a(scope, PermissionScreenItems.firstItem)
                J2.u_2.a(scope, PermissionScreenItems.secondItem)
                val content = ActivityComposableLambda(1, activity)
                J2.u_2.a(scope, W.b_2(-17990807, content, true))
                Unit
            }
            1 -> {
                // `argument` is the chosen color id, matched by string form, so 3 matches an
                // option whose `a` prints as "3".
                val intValue = argument as Int
                val activity = receiver as WatchFaceConfigActivity
                // `onColorSelected` runs before the editor check, so it runs even when
                // `watchFaceEditor` is null.
                activity.onColorSelected()
                val watchFaceEditor = activity.watchFaceEditor
                if (watchFaceEditor != null) {
                    val session = watchFaceEditor.session as i3.u_2 as i3.y_2
                    for (setting in (session.T.value as k3.m_2).b.value as List<k3.U_2>) {
                        // Only settings with id "color_style_setting" are searched, and the first
                        // one holding a matching option is applied before returning.
                        if (setting.a == k3.F_2("color_style_setting")) {
                            var option: k3.S_2? = null
                            for (candidate in setting.f) {
                                if ((candidate as k3.S_2).a.toString() == intValue.toString()) {
                                    option = candidate
                                    break
                                }
                            }
                            // No matching option: look at the next setting.
                            if (option == null) continue
                            Log.i(WatchFaceEditor::class.java.name, "setUserStyleOption() setting:" + setting + " option:" + option)
                            val flow = session.V
                            val style = flow.value as k3.g_2
                            // The current style is copied, changed for this setting, and a new
                            // `k3.g_2` built from the copy is assigned back to `flow.value`; the
                            // old style object is never mutated.
                            val mutableStyle = B7.A_2(style)
                            mutableStyle.e(setting, option)
                            flow.value = k3.g_2(mutableStyle.B as HashMap<*, *>)
                            return Unit
                        }
                    }
                    // When no setting has a matching option, the style stays unchanged.
                    return Unit
                }
                Unit
            }
            2 -> {
                val marker = argument as N4.k
                val applier = receiver as h7.q_2
                // The result is the first node that is a `h7.Z_2` whose `b` equals `marker`, or
                // null if there is none.
                var found: Any? = null
                for (node in applier.g) {
                    val mapNode = node as h7.K
                    if (mapNode is h7.Z_2 && mapNode.b == marker) {
                        found = node
                        break
                    }
                }
                found as h7.Z_2?
            }
            3 -> {
                val builder = argument as l8.a_2
                val serializer = receiver as j8.d_2
                // Adds a "type" element and a "value" element, whose name wraps `serializer.a`'s
                // `c()` text in "kotlinx.serialization.Polymorphic<...>", then sets `builder.b` to
                // an empty list.
                l8.a_2.a(builder, "type", n8.e0_2.b)
                l8.a_2.a(
                    builder,
                    "value",
                    B7.p_2.u(
                        "kotlinx.serialization.Polymorphic<" + (serializer.a as kotlin.jvm.internal.e_2).c() + ">",
                        l8.j_2.e,
                        arrayOf<l8.g_2>()
                    )
                )
                builder.b = emptyList()
                Unit
            }
            4 -> {
                val location = argument as Location
                val watchService = receiver as ScalingWatchService
                // Each location logs, sets `dataUpdateNeeded`, invalidates the updater if one
                // exists, refreshes weather, and then launches a LocationChangedTask in the
                // service scope.
                Log.i(ScalingWatchService::class.java.name, "onLocationChanged(" + location + ")")
                val name = ScalingWatchService::class.java.name
                val isHeadless = watchService.isHeadless
                Log.i(name, "onWatchFaceDataUpdateNeeded(" + location + ") isHeadless:" + isHeadless)
                watchService.dataUpdateNeeded = true
                watchService.updater?.invalidate()
                (watchService.weatherRefresher.value as WeatherRefresher).refresh()
                val task = LocationChangedTask(watchService, location, null)
                Y7.B_2.x(watchService.scope, null, null, task, 3)
                Unit
            }
            5 -> {
                val intValue = argument as Int
                // Formats index `intValue` as "name: text", so `f[2]` = "x" gives "x: " plus
                // `g[2].b()`; an index out of range throws.
                val h = receiver as l8.h_2
                (h.f[intValue] + ": " + (h.g[intValue].b()))
            }
            6 -> {
                val builder = argument as l8.a_2
                builder.b = emptyList()
                Unit
            }
            7 -> {
                val intValue = argument as Int
                val t = receiver as n8.T_2
                (t.e[intValue] + ": " + (t.i(intValue).b()))
            }
            8 -> {
                val node = argument as o8.l
                val encoder = receiver as p8.n_2
                // The string from `B7.o_2.o0(encoder.a)` is passed with the node to `encoder.N`.
                encoder.N(B7.o_2.o0(encoder.a) as String, node)
                Unit
            }
            9 -> {
                (receiver as Ref.ObjectRef<o8.l?>).element = argument as o8.l
                Unit
            }
            10 -> {
                val url = argument as RequestUrl
                val fireCache = receiver as FireCache
                // Selectors 10 to 12 differ only in receiver type and the key passed to `track`.
                Log.i(UrlInterceptor::class.java.name, "Intercept: " + url)
                fireCache.tracker.track("fires")
                Unit
            }
            11 -> {
                val url = argument as RequestUrl
                val lightningCache = receiver as LightningCache
                Log.i(UrlInterceptor::class.java.name, "Intercept: " + url)
                (lightningCache.tracker as RequestTracker).track("lightning/threats")
                Unit
            }
            12 -> {
                val url = argument as RequestUrl
                val stormCells = receiver as StormCellRepository
                Log.i(UrlInterceptor::class.java.name, "Intercept: " + url)
                (stormCells.tracker as RequestTracker).track("stormcells")
                Unit
            }
            13 -> {
                argument as LatLng
                FontLoader.launch(receiver as Context, "radar")
                Unit
            }
            14 -> {
                val scope = argument as J2.u_2
                // The unlock content wrapping `onUnlock` goes first, followed by the six fixed
                // unlock items in order.
                val onUnlock = receiver as () -> Unit
                val content = CallbackComposableLambda(onUnlock, 7)
                J2.u_2.a(scope, W.b_2(-13964405, content, true))
                J2.u_2.a(scope, UnlockScreenItems.firstItem)
                J2.u_2.a(scope, UnlockScreenItems.secondItem)
                J2.u_2.a(scope, UnlockScreenItems.thirdItem)
                J2.u_2.a(scope, UnlockScreenItems.fourthItem)
                J2.u_2.a(scope, UnlockScreenItems.fifthItem)
                J2.u_2.a(scope, UnlockScreenItems.sixthItem)
                Unit
            }

            else -> {
                (receiver as (Int) -> Any?).invoke(argument as Int)
                Unit
            }
        }
    }
}
