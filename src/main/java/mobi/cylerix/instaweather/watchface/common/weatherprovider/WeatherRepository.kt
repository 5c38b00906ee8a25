/*
 * Fetches weather for one coordinate from a named provider and turns the responses into a
 * WeatherData model, with a local cache in front of the network. loadWeatherModel is the entry
 * point: it may return a fresh cached model; otherwise it checks connectivity and idle state,
 * calls loadWeatherProvider, wraps a non-empty provider in WeatherData and saves it to mCache.
 * loadWeatherProvider gets the URL builder from createHTTPRequest and the parser from
 * createWeatherProvider. It then runs that provider's own sequence of synchronous OkHttp calls
 * through the shared mClient and feeds the JSON back into the same parser. addAnalytics must run
 * before any load that issues a request, because every request is logged through the lateinit
 * analytics field.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider

import app.alerts.RadarAnalytics
import auth.ForecaAuth
import app.weather.model.WeatherData
import android.content.Context
import android.net.ConnectivityManager
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.annotation.IntDef
import androidx.annotation.StringDef
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.util.concurrent.TimeUnit
import mobi.cylerix.instaweather.watchface.common.weatherprovider.cache.WeatherLocalCache
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather.AccuLocation
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherProviderInfo
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AccuWeatherProvider
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AerisWeatherProvider
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AppleWeatherProvider
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.ForecaWeatherProvider
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.METWeatherProvider
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.AccuWeatherHTTPRequest
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.AerisWeatherHTTPRequest
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.AppleWeatherHTTPRequest
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.ForecaWeatherHTTPRequest
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.METWeatherHTTPRequest
import mobi.cylerix.instaweather.watchface.common.weatherprovider.request.interfaces.IWeatherProviderRequest
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A singleton, so mClient, mCache and analytics are shared by every caller and every thread that
 * loads weather.
 */
object WeatherRepository {

    /**
     * These values steer loadWeatherProvider: ALL_NO_TROPICAL gates the base request and the Aeris
     * hourly and daily calls, and ONLY_TROPICAL gates only the Aeris tropical call.
     */
    const val ALL_NO_TROPICAL = 1
    const val ONLY_TROPICAL = 2

    /**
     * Provider keys are compared by plain string equality in every factory and branch below, so an
     * unknown string falls through every branch.
     */
    const val ACCU_WEATHER_PROVIDER = "accu_weather_api"
    const val AERIS_WEATHER_PROVIDER = "aeris_weather_api"
    const val FORECA_WEATHER_PROVIDER = "foreca_weather_api"
    const val APPLE_WEATHER_PROVIDER = "apple_weather_api"
    const val MET_WEATHER_PROVIDER = "met_weather_api"

    /**
     * NO_PROVIDER makes loadWeatherModel return null before any cache or network access, and
     * createHTTPRequest returns null for it.
     */
    const val NO_PROVIDER = "none"

    /**
     * With source retention, IntDef and StringDef only drive lint checks; at runtime any Int or
     * String can still be passed to the annotated parameters.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        ALL_NO_TROPICAL,
        ONLY_TROPICAL
    )
    annotation class WeatherFeatures

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        ACCU_WEATHER_PROVIDER,
        AERIS_WEATHER_PROVIDER,
        FORECA_WEATHER_PROVIDER,
        APPLE_WEATHER_PROVIDER,
        MET_WEATHER_PROVIDER,
        NO_PROVIDER
    )
    annotation class WeatherProviders
    private val ALL_PROVIDERS = arrayListOf(
        AERIS_WEATHER_PROVIDER,
        FORECA_WEATHER_PROVIDER,
        MET_WEATHER_PROVIDER,
        APPLE_WEATHER_PROVIDER,
        NO_PROVIDER
    )

    /**
     * One client serves all requests. Each call can block the caller for up to 60 s while
     * connecting and up to 60 s per read.
     */
    private val mClient = OkHttpClient.Builder().run {
        // Log each outgoing request URL
        interceptors().add(Interceptor { chain -> interceptChain(chain) })
        connectTimeout(60, TimeUnit.SECONDS)
        readTimeout(60, TimeUnit.SECONDS)
        build()
    }

    //  ***************************************  analytics  ***************************************
    private lateinit var analytics: RadarAnalytics

    /**
     * Overwrites any earlier instance. Until this runs, the first logWeatherRequest call in
     * loadWeatherProvider throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    fun addAnalytics(analytics: RadarAnalytics) {
        this.analytics = analytics
    }

    //[START] Create an HttpWrapper for each provider

    @JvmStatic
    fun createHTTPRequest(@WeatherProviders providerName: String, isExtended: Boolean): IWeatherProviderRequest? {
        // Provider info is looked up for every name, including NO_PROVIDER and unknown keys,
        // before the branch decides whether to use it.
        val providerInfo = WeatherProviderInfo.getProviderInfo(providerName)
        // The returned class must match the key, because loadWeatherProvider later casts the
        // result to the concrete request class chosen by providerName. NO_PROVIDER and unknown
        // keys yield null.
        return if (providerName == AERIS_WEATHER_PROVIDER) {
            AerisWeatherHTTPRequest(isExtended, providerInfo)
        } else if (providerName == ACCU_WEATHER_PROVIDER) {
            AccuWeatherHTTPRequest(isExtended, providerInfo)
        } else if (providerName == FORECA_WEATHER_PROVIDER) {
            ForecaWeatherHTTPRequest(isExtended, providerInfo)
        } else if (providerName == APPLE_WEATHER_PROVIDER) {
            AppleWeatherHTTPRequest(isExtended, providerInfo)
        } else if (providerName == MET_WEATHER_PROVIDER) {
            METWeatherHTTPRequest(isExtended, providerInfo)
        } else {
            null
        }
    }
//[END] Create an HttpWrapper for each provider

    //[START] createWeatherProvider
    @JvmStatic
    private fun createWeatherProvider(
        aLocationLatitude: Double,
        aLocationLongitude: Double,
        @WeatherProviders providerName: String,
        jsonObject: JSONObject?
    ): IWeatherProvider? {
        Log.i(
            "IWeatherProvider",
            "createWeatherProvider() latitude: " + aLocationLatitude + ", longitude: " + aLocationLongitude + " providerName: " + providerName
        )
        // Stays null for NO_PROVIDER or an unknown key; the safe call below then skips parsing and
        // null is returned.
        var result: IWeatherProvider? = null
        if (providerName == AERIS_WEATHER_PROVIDER) {
            result = AerisWeatherProvider(aLocationLatitude, aLocationLongitude)
        } else if (providerName == ACCU_WEATHER_PROVIDER) {
            result = AccuWeatherProvider(aLocationLatitude, aLocationLongitude)
        } else if (providerName == FORECA_WEATHER_PROVIDER) {
            result = ForecaWeatherProvider(aLocationLatitude, aLocationLongitude)
        } else if (providerName == APPLE_WEATHER_PROVIDER) {
            result = AppleWeatherProvider(aLocationLatitude, aLocationLongitude)
        } else if (providerName == MET_WEATHER_PROVIDER) {
            result = METWeatherProvider(aLocationLatitude, aLocationLongitude)
        }
        // A first parse using only the base JSON, which may be null. The per-provider branches in
        // loadWeatherProvider later call richer createFromJSON overloads on this same instance.
        result?.createFromJSON(jsonObject)
        return result
    }

    //[END]
    @JvmStatic
    fun getDefaultProviderName(@WeatherProviders providerName: String): String {
        // Maps four keys to display strings. ACCU_WEATHER_PROVIDER, NO_PROVIDER and unknown keys
        // come back unchanged; for example, "none" returns "none".
        var providerString = providerName
        when (providerString) {
            FORECA_WEATHER_PROVIDER -> providerString = "Foreca Weather"
            APPLE_WEATHER_PROVIDER -> providerString = "Apple Weather"
            AERIS_WEATHER_PROVIDER -> providerString = "Vaisala Xweather"
            MET_WEATHER_PROVIDER -> providerString = "The Norwegian Meteorological Institute"
            else -> {}
        }
        return providerString
    }

    private fun hasInternetConnection(context: Context): Boolean {
        // activeNetworkInfo is null when there is no default network. A network that is still
        // connecting already counts as a connection here.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting
    }

    private fun isAirplaneModeOn(context: Context): Boolean {
        // The setting is read with a default of 0, so a missing value counts as off and any
        // nonzero value counts as on.
        return Settings.System.getInt(
            context.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON, 0
        ) != 0
    }

    private fun isDeviceIdleMode(context: Context): Boolean {
        // Defaults to false: without a PowerManager, or if the query throws, the device is treated
        // as not idle and the request may proceed.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        var isInDozeMode = false
        if (powerManager != null) {
            try {
                isInDozeMode = powerManager.isDeviceIdleMode
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.i(WeatherRepository::class.java.name, "isDeviceIdleMode: $isInDozeMode")
        } else {
            Log.i(WeatherRepository::class.java.name, "isDeviceIdleMode: $isInDozeMode")
        }
        return isInDozeMode
    }

    private fun isOffline(context: Context): Boolean {
        // When airplane mode is on, the result is true without querying connectivity at all.
        return if (isAirplaneModeOn(context)) {
            true
        } else !hasInternetConnection(context)
    }

    /**
     * Logs the URL and passes the request on unchanged, so logging never alters the URL or
     * headers.
     */
    internal fun interceptChain(chain: Interceptor.Chain): Response {
        var request = chain.request()
        Log.i(OkHttpClient::class.java.name, "Intercept: " + request.url)
        return chain.proceed(request)
    }

    // load JSON for provider
    private fun loadAsJSON(aRequest: Request): JSONObject? {
        Log.i(WeatherRepository::class.java.name, "logAnalytics loadAsJSON: " + aRequest.toString())
        var result: JSONObject? = null
        var response: Response? = null
        try {
            // execute runs synchronously through the Firebase Performance wrapper. An IOException
            // such as a timeout or an unreachable host leaves response null, and null is returned.
            response = FirebasePerfOkHttpClient.execute(mClient.newCall(aRequest))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Any status code is accepted here, unlike loadAsString. An error response whose body is
        // valid JSON is returned as the result, while a non-JSON body yields null through the
        // JSONException catch.
        if (response != null) {
            val responseBody = response.body
            if (responseBody != null) {
                try {
                    result = JSONObject(responseBody.string())
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Closed after reading, also when parsing failed. string() consumes the body, so
                // it cannot be read a second time.
                responseBody.close()
            }
        }
        return result
    }

    // load the raw response body of a successful request as String
    private fun loadAsString(aRequest: Request): String? {
        // Returns the raw text so callers can parse it themselves, for example as a JSONArray,
        // which loadAsJSON cannot produce.
        var result: String? = null
        var response: Response? = null
        try {
            response = FirebasePerfOkHttpClient.execute(mClient.newCall(aRequest))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // isSuccessful covers status codes 200 to 299. Any other status, or a transport failure,
        // yields null.
        if (response != null && response.isSuccessful) {
            val responseBody = response.body
            if (responseBody != null) {
                try {
                    result = responseBody.string()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                responseBody.close()
            }
        }
        return result
    }

    // Load WeatherData model For Provider
    private val mCache = WeatherLocalCache()

    /**
     * Returns a cached model when one is fresh and has data; otherwise returns a network-loaded
     * model that is also cached. It returns null for NO_PROVIDER, when offline or idle, or when
     * the provider loaded nothing. It runs blocking network calls, so on Android's main thread
     * they would throw NetworkOnMainThreadException.
     */
    @JvmStatic
    fun loadWeatherModel(
        context: Context,
        @WeatherProviders providerName: String,
        aLocationLatitude: Double,
        aLocationLongitude: Double,
        aLocationKey: String?,
        shouldLoadFromCache: Boolean,
        cacheTime: Int,
        aKey: String?,
        @WeatherFeatures weatherFeatures: Int,
        isExtended: Boolean,
        dataUpdateIntervalInMinutes: Long
    ): WeatherData? {
        // Leaves before any logging, cache lookup or connectivity check.
        if (providerName == NO_PROVIDER) {
            return null;
        }
        Log.i(
            WeatherRepository::class.java.name,
            "loadWeatherModel() providerName:" + providerName
                    + " latitude: " + aLocationLatitude
                    + " longitude: " + aLocationLongitude
                    + " isCacheDisabled: " + shouldLoadFromCache
                    + " weatherFeatures: " + weatherFeatures
        )
        // Non-extended data gets twice the interval: with an interval of 30 minutes, the value is
        // 60 minutes and cacheTimeMillis is 3,600,000; extended data keeps 30 minutes, or
        // 1,800,000.
        val cacheTimeFinal: Long = if (isExtended) dataUpdateIntervalInMinutes else dataUpdateIntervalInMinutes * 2
        val cacheTimeMillis = TimeUnit.MINUTES.toMillis(cacheTimeFinal)
        Log.i(
            WeatherRepository::class.java.name,
            "loadWeatherModel() dataUpdateIntervalInMinutes: " + dataUpdateIntervalInMinutes + " minutes, cacheTime: " + cacheTimeFinal + " minutes"
        )
        // The cache is consulted only when shouldLoadFromCache is false. When it is true, the code
        // goes straight to the connectivity check and the network.
        if (!shouldLoadFromCache) {
            Log.i(
                WeatherRepository::class.java.name,
                "loadWeatherModel() try to load data from Cache: " + providerName + " cacheTime: " + cacheTimeFinal + " minutes toMillis: " + cacheTimeMillis
            )
            // Both the derived millisecond window and the caller's raw cacheTime are handed to the
            // cache, which decides how they combine into isDataStale.
            val model = mCache.load(
                context, aLocationLatitude, aLocationLongitude,
                cacheTimeMillis, cacheTime, providerName, weatherFeatures
            )
            if (model != null) {
                Log.i(
                    WeatherRepository::class.java.name,
                    "loadWeatherModel() cached model.isDataOutdated():" + model.isDataStale
                )
                Log.i(
                    WeatherRepository::class.java.name,
                    "loadWeatherModel() cached model.hasResults():" + model.hasData()
                )
            }
            // A stale or empty cached model is not returned. Control falls through to the network
            // path, and that model is dropped.
            if (model != null && !model.isDataStale && model.hasData()) {
                Log.i(
                    WeatherRepository::class.java.name,
                    "loadWeatherModel() Use loaded data from Cache: " + model.weatherProviderName
                )
                return model
            }
        }
        // Offline, in airplane mode or in device idle no request is made.
        if (isOffline(context) || isDeviceIdleMode(context)) {
            Log.i(WeatherRepository::class.java.name, "loadWeatherModel() offline or idle: no request")
            // Even a stale cached model found above is not returned here, so the caller gets null.
            return null
        }
        // Blocks until every request for this provider has finished or failed, each bounded by
        // mClient's timeouts.
        val aProvider = loadWeatherProvider(
            context,
            providerName,
            aLocationLatitude,
            aLocationLongitude,
            aLocationKey,
            aKey,
            weatherFeatures,
            isExtended,
            dataUpdateIntervalInMinutes
        )
        Log.i(
            WeatherRepository::class.java.name,
            "loadWeatherModel() provider:$aProvider"
        )
        if (aProvider != null) {
            Log.i(
                WeatherRepository::class.java.name,
                "loadWeatherModel() provider.hasAnything():" + aProvider.hasAnything()
            )
        }
        // A null provider, or one that parsed nothing, skips the save, so the previous cache entry
        // for this key is left as it was.
        if (aProvider != null && aProvider.hasAnything()) {
            val model = WeatherData()
            model.setWeatherProvider(aProvider)
            Log.i(
                WeatherRepository::class.java.name,
                "loadWeatherModel() loaded model.isDataOutdated():" + model.isDataStale
            )
            Log.i(
                WeatherRepository::class.java.name,
                "loadWeatherModel() loaded model.hasResults():" + model.hasData()
            )
            Log.i(
                WeatherRepository::class.java.name,
                "loadWeatherModel() Use loaded data from Network: " + model.weatherProviderName
            )
            // Saved under the same coordinates, provider and feature keys that mCache.load uses,
            // so the next call within the window can be served from the cache.
            mCache.save(context, model, aLocationLatitude, aLocationLongitude, providerName, weatherFeatures)
            return model
        }
        Log.i(
            WeatherRepository::class.java.name,
            "loadWeatherModel() Error: model not loaded."
        )
        return null
    }

    private fun toLog(provider: IWeatherProvider?) {

    }

    /**
     * Always returns the provider built by createWeatherProvider, even when some or all requests
     * failed. The caller decides usefulness through hasAnything. providerName must map to a
     * request class and a provider class, because both are dereferenced with !! below.
     */
    @JvmStatic
    fun loadWeatherProvider(
        context: Context,
        @WeatherProviders providerName: String,
        aLocationLatitude: Double,
        aLocationLongitude: Double,
        aLocationKey: String?,
        aKey: String?,
        @WeatherFeatures weatherRequest: Int,
        isExtended: Boolean,
        dataUpdateIntervalInMinutes: Long
    ):  IWeatherProvider? {
        var oWeather: IWeatherProvider?
        val oForecaAuth: ForecaAuth
        val weatherProviderHTTPRequest = createHTTPRequest(providerName, isExtended)
        // The base URL may be null, in which case the base fetch is skipped and jsonObject stays
        // null.
        val aURL: String? = weatherProviderHTTPRequest!!.createWeatherRequest(aLocationLatitude, aLocationLongitude, aLocationKey)
        var jsonObject: JSONObject? = null
        if (aURL != null) {

            // The base request is made only for ALL_NO_TROPICAL and is logged to analytics with an
            // empty type label. For ONLY_TROPICAL, the provider below parses a null base object.
            if (weatherRequest == ALL_NO_TROPICAL) {
                val requestBuilder = Request.Builder()
                requestBuilder.url(aURL!!)
                val request = requestBuilder.build()
                jsonObject = loadAsJSON(request)
                //Logging for Analytics
                analytics.logWeatherRequest("", aKey ?: "", providerName, isExtended)
            }

        }
        // Built from the request object's weatherProviderName rather than providerName, so the
        // branch casts below rely on both naming the same provider.
        oWeather = createWeatherProvider(
            aLocationLatitude,
            aLocationLongitude,
            weatherProviderHTTPRequest.weatherProviderName,
            jsonObject
        )
        Log.i(
            "IWeatherProvider",
            providerName + " weatherFeatures: " + weatherRequest
        )
        // oWeather!! throws a NullPointerException if createWeatherProvider returned null for the
        // name it was given.
        Log.i("IWeatherProvider", "${oWeather!!.getLatitude()}, ${oWeather.getLongitude()}")
        // The URL is rebuilt here only for logging; no request is sent.
        Log.i(
            "IWeatherProvider",
            "url: " + weatherProviderHTTPRequest.createWeatherRequest(
                aLocationLatitude,
                aLocationLongitude,
                aLocationKey
            ) + " true"
        )

        //[START] Aeris Provider
        if (providerName == AERIS_WEATHER_PROVIDER) {
            // This cast holds because createHTTPRequest returns AerisWeatherHTTPRequest for this
            // key.
            val aerisWeatherHTTPRequest = weatherProviderHTTPRequest as AerisWeatherHTTPRequest
            var jsonHourlyForecast: JSONObject? = null
            var jsonDailyForecast: JSONObject? = null
            // The literals 36 and 10 passed to the hourly and daily builders are repeated in the
            // logging URLs further down, so they must be changed together.
            if (weatherRequest == ALL_NO_TROPICAL) {
                val hourlyRequestBuilder = Request.Builder()
                hourlyRequestBuilder.url(
                    aerisWeatherHTTPRequest.createHourlyRequest(
                        aLocationLatitude,
                        aLocationLongitude,
                        aLocationKey,
                        36
                    )
                )
                jsonHourlyForecast = loadAsJSON(hourlyRequestBuilder.build())
                //Logging for Analytics
                analytics.logWeatherRequest("hourly", aKey ?: "", providerName, isExtended)
                val dailyRequestBuilder = Request.Builder()
                dailyRequestBuilder.url(
                    aerisWeatherHTTPRequest.createDailyRequest(
                        aLocationLatitude,
                        aLocationLongitude,
                        aLocationKey,
                        10
                    )
                )
                jsonDailyForecast = loadAsJSON(dailyRequestBuilder.build())
                analytics.logWeatherRequest("daily", aKey ?: "", providerName, isExtended)
            }
            var jsonTropicalForecast: JSONObject? = null
            // Each call gets either the hourly and daily set or the tropical set, never both,
            // because weatherRequest holds a single value; any other value gets neither.
            if (weatherRequest == ONLY_TROPICAL) {
                val tropicalRequestBuilder = Request.Builder()
                tropicalRequestBuilder.url(
                    aerisWeatherHTTPRequest.createTropicalRequest(
                        aLocationLatitude,
                        aLocationLongitude,
                        false
                    )
                )
                jsonTropicalForecast = loadAsJSON(tropicalRequestBuilder.build())
                //Logging for Analytics
                analytics.logWeatherRequest("tropical", aKey ?: "", providerName, isExtended)
            }

            var jsonAirQualityForecast: JSONObject? = null
            // Depends only on isExtended. For example, ALL_NO_TROPICAL with isExtended issues four
            // requests (base, hourly, daily, air quality), while ONLY_TROPICAL without it issues
            // one.
            if (isExtended) {
                val airQualityRequestBuilder = Request.Builder()
                airQualityRequestBuilder.url(
                    aerisWeatherHTTPRequest.createAirQualityForecastRequest(
                                aLocationLatitude,
                                aLocationLongitude
                    )
                )
                jsonAirQualityForecast = loadAsJSON(airQualityRequestBuilder.build())
                analytics.logWeatherRequest("airquality", aKey ?: "", providerName, isExtended)
            }

            // These URLs are rebuilt only for the log lines; no further requests are made in this
            // branch.
            val urlHourlyForecast = aerisWeatherHTTPRequest.createHourlyRequest(
                aLocationLatitude,
                aLocationLongitude,
                aLocationKey,
                36
            )
            Log.i(
                "IWeatherProvider",
                "urlHourlyForecast: $urlHourlyForecast"
            )
            val urlDailyForecast = aerisWeatherHTTPRequest.createDailyRequest(
                aLocationLatitude,
                aLocationLongitude,
                aLocationKey,
                10
            )
            Log.i(
                "IWeatherProvider",
                "urlDailyForecast: $urlDailyForecast"
            )
            val urlTropicalForecast = aerisWeatherHTTPRequest.createTropicalRequest(
                        aLocationLatitude,
                        aLocationLongitude,
                        false
            )
            Log.i(
                "IWeatherProvider",
                "urlTropicalForecast: $urlTropicalForecast"
            )
            val urlAirQuality = aerisWeatherHTTPRequest.createAirQualityForecastRequest(
                        aLocationLatitude,
                        aLocationLongitude
            )
            // Next, every fetched part, null where it was skipped or failed, goes into the
            // ten-argument Aeris createFromJSON. The five trailing nulls fill positions this
            // branch has no request for.
            Log.i(
                "IWeatherProvider",
                "urlAirQuality: $urlAirQuality"
            )
            (oWeather as AerisWeatherProvider).createFromJSON(
                jsonObject,
                jsonHourlyForecast,
                jsonDailyForecast,
                jsonTropicalForecast,
                jsonAirQualityForecast,
                null,
                null,
                null,
                null,
                null
            )

            //[END] Aeris Provider

            //[START] Accu Provider

        } else if (providerName == ACCU_WEATHER_PROVIDER) {
            // The geoposition lookup runs whatever weatherRequest holds. createLocationKeyRequest
            // is dereferenced with !!, so a null URL throws here.
            val accuWeatherHTTPRequest = weatherProviderHTTPRequest as AccuWeatherHTTPRequest
            //1. Receive Location Key
            val geopositionSearchRequestBuilder = Request.Builder()
            geopositionSearchRequestBuilder.url(
                accuWeatherHTTPRequest.createLocationKeyRequest(
                    aLocationLatitude,
                    aLocationLongitude,
                    aLocationKey
                )!!
            )
            // Replaces the base JSON fetched earlier. From here on, jsonObject holds the
            // geoposition search result.
            jsonObject = loadAsJSON(geopositionSearchRequestBuilder.build())
            //Logging for Analytics
            analytics.logWeatherRequest("geo", aKey ?: "", providerName, isExtended)
            Log.i(
                "IWeatherProvider", "urlGeopositionSearch: " +
                        accuWeatherHTTPRequest.createLocationKeyRequest(
                    aLocationLatitude,
                    aLocationLongitude,
                    aLocationKey
                )
            )
            Log.i(
                "IWeatherProvider",
                "jsonGeopositionSearch: $jsonObject"
            )

            //2. Accu FORECAST WEATHER MODEL
            val gpsObject = AccuLocation()
            // If the search JSON is null or has no key, locationKey stays null and steps 3 and 4
            // are skipped. The provider then keeps only its first parse.
            gpsObject.createFromJSON(jsonObject)
            val locationKey = gpsObject.locationKey
            if (locationKey != null) {
                Log.i(
                    "IWeatherProvider",
                    "locationKey: $locationKey"
                )

                // 3.1 Current Weather
                val currentWeatherRequestBuilder = Request.Builder()
                currentWeatherRequestBuilder.url(
                    accuWeatherHTTPRequest.createCurrentWeatherRequest(
                        locationKey,
                        aLocationKey
                    )
                )
                // The current conditions and hourly responses are top-level arrays, so they are
                // read as text and parsed here; the daily response is an object. A failed call or
                // parse passes null along. Only the geo lookup above logs to analytics in this
                // branch.
                val jsonStringCurrent = loadAsString(currentWeatherRequestBuilder.build())
                var jsonArrayCurrent: JSONArray? = null
                if (jsonStringCurrent != null) {
                    try {
                        jsonArrayCurrent = JSONArray(jsonStringCurrent)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // 3.2. Hourly Forecast
                val hourlyForecastRequestBuilder = Request.Builder()
                hourlyForecastRequestBuilder.url(
                    accuWeatherHTTPRequest.createHourlyWeatherRequest(
                        locationKey,
                        aLocationKey
                    )
                )
                val jsonStringHourly = loadAsString(hourlyForecastRequestBuilder.build())
                var jsonArrayHourly: JSONArray? = null
                if (jsonStringHourly != null) {
                    try {
                        jsonArrayHourly = JSONArray(jsonStringHourly)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // 3.3. Daily Forecast
                val dailyForecastRequestBuilder = Request.Builder()
                dailyForecastRequestBuilder.url(
                    accuWeatherHTTPRequest.createDailyWeatherRequest(
                        locationKey,
                        aLocationKey
                    )
                )
                val jsonStringDaily = loadAsString(dailyForecastRequestBuilder.build())
                var jsonObjectDaily: JSONObject? = null
                if (jsonStringDaily != null) {
                    try {
                        jsonObjectDaily = JSONObject(jsonStringDaily)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // Rebuilt for the log lines only; the requests were already sent above.
                val urlCurrentWeather = accuWeatherHTTPRequest.createCurrentWeatherRequest(locationKey, aLocationKey)
                Log.i(
                    "IWeatherProvider",
                    "urlCurrentWeather: $urlCurrentWeather"
                )
                Log.i(
                    "IWeatherProvider", "jsonCurrentWeather: " +
                            jsonArrayCurrent
                )
                val urlHourlyForecast = accuWeatherHTTPRequest.createHourlyWeatherRequest(
                    locationKey,
                    aLocationKey
                )
                Log.i(
                    "IWeatherProvider",
                    "urlHourlyForecast: $urlHourlyForecast"
                )
                Log.i(
                    "IWeatherProvider", "jsonHourlyForecast: " +
                            jsonArrayHourly
                )
                val urlDailyForecast = accuWeatherHTTPRequest.createDailyWeatherRequest(
                    locationKey,
                    aLocationKey
                )
                Log.i(
                    "IWeatherProvider",
                    "urlDailyForecast: $urlDailyForecast"
                )
                Log.i(
                    "IWeatherProvider",
                    "jsonDailyForecast: $jsonObjectDaily"
                )

                //4. Create Accu Model
                (oWeather as AccuWeatherProvider).createFromJSON(
                    jsonArrayCurrent,
                    jsonArrayHourly,
                    jsonObjectDaily,
                    gpsObject
                )
            }


            //[END] Accu Provider
            //[START] Foreca Provider
        } else if (providerName == FORECA_WEATHER_PROVIDER) {
            // Both casts hold only while the key, the request class and the provider class stay
            // matched in the two factories.
            val forecaNetworkRequest = weatherProviderHTTPRequest as ForecaWeatherHTTPRequest
            val forecaWeatherProvider = oWeather as ForecaWeatherProvider

            oForecaAuth = ForecaAuth()
            // A stored token is reused, and the token request is sent only when none is stored.
            var access_token: String? = ForecaAuth.loadToken(context)
            if (access_token == null) {
                // Credentials come from the request object and are sent as a form-encoded POST
                // body to its accessToken URL.
                val requestBody = FormBody.Builder()
                    .add("user", forecaNetworkRequest.getUser())
                    .add("password", forecaNetworkRequest.getPassword())
                        .build()
                val accessTokenRequestBuilder = Request.Builder()
                accessTokenRequestBuilder.url(forecaNetworkRequest.accessToken)
                accessTokenRequestBuilder.method("POST", requestBody)
                // The token response reuses jsonObject. saveToken stores it and the token is then
                // read back from oForecaAuth. On a null response, access_token stays null and no
                // forecast is requested.
                jsonObject = loadAsJSON(accessTokenRequestBuilder.build())
                analytics.logWeatherRequest("token", aKey ?: "", providerName, isExtended)

                // save the received token
                if (jsonObject != null) {
                    oForecaAuth.saveToken(context, jsonObject)
                    access_token = oForecaAuth.token
                }
            }


            // Logs only whether a token exists, never its value.
            Log.i(
                "IWeatherProvider",
                "accessToken: " + (if (access_token != null) "<hidden>" else "null")
            )

            //Generate Weather Data
            if (access_token != null) {


                // These URLs are built for logging; identical ones are rebuilt for the actual
                // requests below.
                val hourlyForecast = forecaNetworkRequest.createHourlyRequest(
                    aLocationLatitude,
                    aLocationLongitude,
                    aLocationKey,
                    access_token
                )
                Log.i(
                    "IWeatherProvider",
                    "hourly: $hourlyForecast"
                )

                val dailyForecast = forecaNetworkRequest.createDailyRequest(
                    aLocationLatitude,
                    aLocationLongitude,
                    aLocationKey,
                    access_token
                )
                Log.i(
                    "IWeatherProvider",
                    "daily: $dailyForecast"
                )
                val hourlyRequest = Request.Builder()
                hourlyRequest.url(
                    forecaNetworkRequest.createHourlyRequest(
                        aLocationLatitude,
                        aLocationLongitude,
                        aLocationKey,
                        access_token
                    )
                )
                // The hourly and daily calls each carry the token in their URL, and each one is
                // logged to analytics.
                val hourly = loadAsJSON(hourlyRequest.build())
                analytics.logWeatherRequest("hourly", aKey ?: "", providerName, isExtended)
                val dailyRequest = Request.Builder()
                dailyRequest.url(
                    forecaNetworkRequest.createDailyRequest(
                        aLocationLatitude,
                        aLocationLongitude,
                        aLocationKey,
                        access_token
                    )
                )
                val daily = loadAsJSON(dailyRequest.build())
                analytics.logWeatherRequest("daily", aKey ?: "", providerName, isExtended)
                // A null hourly or daily response, or a missing "forecast" array, throws inside
                // the try. The catch leaves the provider with its first parse, and hasAnything in
                // the caller decides what happens next.
                try {
                    forecaWeatherProvider.createFromJSON(
                        null,
                        hourly!!.getJSONArray("forecast"),
                        daily!!.getJSONArray("forecast"),
                        null
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            //[END] Foreca Provider
        } else if (providerName == APPLE_WEATHER_PROVIDER) {
            // A single request, sent with an Authorization header taken from the request object.
            val appleWeatherHTTPRequest = weatherProviderHTTPRequest as AppleWeatherHTTPRequest
            val aBuilder = Request.Builder()
            aBuilder.url(
                appleWeatherHTTPRequest.createRequest(
                    aLocationLatitude,
                    aLocationLongitude,
                    aLocationKey
                )
            )


            //build request header
            aBuilder.addHeader("Authorization", appleWeatherHTTPRequest.authorizationHeader)
            // The response replaces the base JSON and is parsed below; a failed load passes null
            // to createFromJSON.
            jsonObject = loadAsJSON(aBuilder.build())
            analytics.logWeatherRequest("weather", aKey ?: "", providerName, isExtended)

            Log.i(
                "IWeatherProvider", "url: " + appleWeatherHTTPRequest.createRequest(
                    aLocationLatitude,
                    aLocationLongitude,
                    aLocationKey
                )
            )
            (oWeather as AppleWeatherProvider).createFromJSON(jsonObject)
        } else if (providerName == MET_WEATHER_PROVIDER) {
            // The request carries a User-Agent header from the request object; the literal 0 is
            // passed as given here and again in the log URL.
            val metNetworkRequest = weatherProviderHTTPRequest as METWeatherHTTPRequest
            val httpRequestBuilder = Request.Builder()
            val url = metNetworkRequest.createLocationForecastRequest(
                aLocationLatitude,
                aLocationLongitude,
                0
            )
            httpRequestBuilder.url(url)
            //header
            httpRequestBuilder.addHeader("User-Agent", metNetworkRequest.userAgentHeader)
            jsonObject = loadAsJSON(httpRequestBuilder.build())
            analytics.logWeatherRequest("weather", aKey ?: "", providerName, isExtended)

            Log.i(
                "IWeatherProvider", "url: " + metNetworkRequest.createLocationForecastRequest(
                    aLocationLatitude,
                    aLocationLongitude,
                    0
                )
            )
            (oWeather as METWeatherProvider).createFromJSON(jsonObject)
        }

        // The same instance created above, possibly filled further by the branch for its provider.
        return oWeather
    }
}
