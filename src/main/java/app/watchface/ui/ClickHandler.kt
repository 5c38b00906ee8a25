/*
 * Runs one of three callback behaviours, picked by the kind fixed at construction. Kinds 0 and 1
 * take a String from the second argument and pass a setting task for the activity's complication
 * id to Y7.B_2.x, then call l() on navController. Any other kind treats activity as a
 * TropicalViewModel and navController as a Location, then queues two tasks around a replacement of
 * the model's tropical list. The caller must pair each kind with objects of the matching types, or
 * the unchecked casts in invoke throw ClassCastException.
 */
package app.watchface.ui

import android.location.Location

import java.util.ArrayList

import app.watchface.complication.IntSettingTask
import app.watchface.complication.StringSettingTask
import app.watchface.settings.PreferenceRow
import app.watchface.tropical.ProviderResultTask
import app.watchface.tropical.TropicalLocationTask
import app.watchface.tropical.TropicalViewModel

import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider

class ClickHandler(
    val activity: Any?,
    val kind: Int,
    val navController: Any?,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(arg0: Any?, arg1: Any?): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                val resultProcessor = arg0 as PreferenceRow
                val navHost = arg1 as String
                val ctx = activity as RadarComplicationProviderConfigActivity
                val navRouteConfig = navController as e2.z_2
                val browserEnvironment = ctx.applicationContext
                val address = ctx.complicationId()
                // The text from arg1 goes to StringSettingTask unparsed, together with the
                // complication id and the application context, and navRouteConfig.l() runs only
                // after Y7.B_2.x returns.
                Y7.B_2.x(
                    Y7.Z_2.A,
                    Y7.L.b,
                    null,
                    StringSettingTask(
                        address,
                        null,
                        browserEnvironment,
                        navHost
                    ),
                    2
                )
                navRouteConfig.l()
                return unit
            }

            1 -> {
                val resultProcessor2 = arg0 as PreferenceRow
                val navHost2 = arg1 as String
                val ctx2 = activity as RadarComplicationProviderConfigActivity
                val navRouteConfig2 = navController as e2.z_2
                val apiKeyWrapper = ctx2.applicationContext
                val address2 = ctx2.complicationId()
                // Integer.parseInt throws NumberFormatException for text that is not a plain
                // base-10 int: "15" gives 15, but "15.0" or "" throws before any task is handed
                // off or l() runs.
                val widgetId = Integer.parseInt(navHost2)
                Y7.B_2.x(
                    Y7.Z_2.A,
                    Y7.L.b,
                    null,
                    IntSettingTask(
                        apiKeyWrapper,
                        address2,
                        widgetId,
                        null
                    ),
                    2
                )
                navRouteConfig2.l()
                return unit
            }

            else -> {
                // arg0 may be null here, but arg1 is cast to a non-null Int, so a null second
                // argument throws.
                val vararg = arg0 as IWeatherProvider?
                val modifier = arg1 as Int
                val fillLocationData = activity as TropicalViewModel
                val newLocationData = navController as Location
                val coroutineScopeMaybe = V1.T_2.k(fillLocationData)
                // The ProviderResultTask is handed off with Y7.L.a before tropicalData is replaced
                // below, while the location task later uses Y7.L.b; both calls get the value that
                // V1.T_2.k returns for the same view model.
                Y7.B_2.x(
                    coroutineScopeMaybe,
                    Y7.L.a,
                    null,
                    ProviderResultTask(fillLocationData, modifier, null),
                    2
                )
                // When the provider is null or its tropical list is null, tropicalData becomes
                // null rather than staying unchanged; the cast accepts only an ArrayList or null.
                val tropicalList = vararg?.tropical
                @Suppress("UNCHECKED_CAST")
                fillLocationData.tropicalData = tropicalList?.sortedDataByDistance as ArrayList<ITropicalWeatherData>?
                val forecastAdapter = V1.T_2.k(fillLocationData)
                Y7.B_2.x(
                    forecastAdapter,
                    Y7.L.b,
                    null,
                    TropicalLocationTask(
                        fillLocationData,
                        newLocationData,
                        null
                    ),
                    2
                )
                return unit
            }
        }
    }
}
