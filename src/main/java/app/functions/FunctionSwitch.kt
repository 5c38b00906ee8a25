/*
 * A one-argument function whose kind picks a small conversion or side effect on its argument. The
 * cases include falling back to default options on a StoreException, reading keys or text from
 * preference and METAR records, and wrapping map camera positions and coordinates. Others log
 * intercepted endpoints or loading status, or describe the JSON element types to a descriptor
 * builder. Each branch casts the argument to the type it expects, so a wrong type fails with
 * ClassCastException. The instance holds no state but kind, so one instance can be reused freely.
 */
package app.functions

import android.util.Log
import app.callbacks.Function1
import app.coroutines.ScopeJob
import app.datastore.StoreException
import app.descriptors.SerialDescriptorBuilder
import app.format.StringFormatter
import app.json.ElementInitializer
import app.json.ElementSupplier
import app.json.JsonElementValue
import app.json.JsonEscapes
import app.map.CameraPositionWrapper
import app.map.LatLngWrapper
import app.radar.tiles.MapMarker
import app.mapobjects.TileOverlay
import app.mapobjects.TileSource
import app.metar.MetarEntity
import app.network.Endpoint
import app.network.OkHttpClient
import app.preferences.sources.ListPreferenceData
import app.preferences.sources.Preference2
import app.scopes.ScopeElement
import app.semantics.SemanticsPropertyReceiver
import app.semantics.applyDefaults
import app.network.ProviderSupplier
import app.watchface.digital.MapWatchFace
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import app.parcel.createDefaultOptions

class FunctionSwitch(val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            // Kinds 0, 1, 2, 28 and every kind above 28 treat the StoreException only as a type
            // check and return the value of createDefaultOptions().
            0 -> {
                value as StoreException
                createDefaultOptions()
            }

            1 -> {
                value as StoreException
                createDefaultOptions()
            }

            2 -> {
                value as StoreException
                createDefaultOptions()
            }

            3 -> {
                // Defaults are applied to the semantics receiver in place, and the branch returns
                // Unit.
                val receiver = value as SemanticsPropertyReceiver
                val defaultIndex = PreferencesActivity.DEFAULT_INDEX
                applyDefaults(receiver)
                Unit
            }

            4 -> {
                StringFormatter.consume(value)
                throw NullPointerException()
            }

            // Kinds 5 and 7 both return Preference2.key, and kind 6 returns
            // ListPreferenceData.key, so each maps an item to its key.
            5 -> {
                (value as Preference2).key
            }

            6 -> {
                (value as ListPreferenceData).key
            }

            7 -> {
                (value as Preference2).key
            }

            8 -> {
                (value as MetarEntity).text
            }

            9 -> {
                val element = value as ScopeElement
                // The safe cast returns null for any ScopeElement that is not a ScopeJob instead
                // of throwing.
                element as? ScopeJob
            }

            10 -> {
                // Kinds 10, 12, 21, 24 and 25 log the endpoint at info level under OkHttpClient's
                // class name and return Unit.
                Log.i(OkHttpClient::class.java.name, "Intercept: ${value as Endpoint}")
                Unit
            }

            11 -> {
                // Kind 11 returns its argument unchanged.
                value
            }

            12 -> {
                Log.i(OkHttpClient::class.java.name, "Intercept: ${value as Endpoint}")
                Unit
            }

            13 -> {
                // Kinds 13 and 17 wrap the map library's CameraPosition or LatLng in the app's own
                // wrapper types.
                CameraPositionWrapper(value as CameraPosition)
            }

            14 -> {
                // Kinds 14 to 16, 18 to 20 and 23 only check the argument's type and return Unit.
                value as MapMarker
                Unit
            }

            15 -> {
                value as MapMarker
                Unit
            }

            16 -> {
                value as MapMarker
                Unit
            }

            17 -> {
                LatLngWrapper(value as LatLng)
            }

            18 -> {
                value as TileOverlay
                Unit
            }

            19 -> {
                value as TileSource
                Unit
            }

            20 -> {
                value as SerialDescriptorBuilder
                Unit
            }

            21 -> {
                Log.i(OkHttpClient::class.java.name, "Intercept: ${value as Endpoint}")
                Unit
            }

            22 -> {
                // The loading status string is logged under MapWatchFace's class name.
                Log.i(MapWatchFace::class.java.name, "onLoadingStatus -> ${value as String}")
                Unit
            }

            23 -> {
                value as List<*>
                Unit
            }

            24 -> {
                Log.i(OkHttpClient::class.java.name, "Intercept: ${value as Endpoint}")
                Unit
            }

            25 -> {
                Log.i(OkHttpClient::class.java.name, "Intercept: ${value as Endpoint}")
                Unit
            }

            // Five elements are added to the builder in this order: JsonPrimitive, JsonNull,
            // JsonLiteral, JsonObject, JsonArray. Each is wrapped in an ElementInitializer around
            // its own supplier, and the order of the calls fixes the order of the elements.
            26 -> {
                (value as SerialDescriptorBuilder).element(
                    "JsonPrimitive", ElementInitializer(ProviderSupplier(29))
                )
                value.element(
                    "JsonNull", ElementInitializer(ElementSupplier(0))
                )
                value.element(
                    "JsonLiteral", ElementInitializer(ElementSupplier(1))
                )
                value.element(
                    "JsonObject", ElementInitializer(ElementSupplier(2))
                )
                value.element(
                    "JsonArray", ElementInitializer(ElementSupplier(3))
                )
                Unit
            }

            27 -> {
                val entry = value as Map.Entry<*, *>
                val k = entry.key as String
                val v = entry.value as JsonElementValue
                // The entry is rendered as the key passed through JsonEscapes.appendEscapedString,
                // then a colon, then the value's toString(). For example, a key name with a value
                // printing as 5 gives the escaped name followed by ":5".
                StringBuilder().apply {
                    JsonEscapes.appendEscapedString(this, k)
                    append(':')
                    append(v)
                }.toString()
            }

            28 -> {
                value as StoreException
                createDefaultOptions()
            }

            else -> {
                value as StoreException
                createDefaultOptions()
            }
        }
    }

}
