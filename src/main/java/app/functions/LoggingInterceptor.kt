package app.functions

import app.chain.ChainLink
import app.network.Interceptor
import app.network.OkHttpClient
import app.network.Request
import app.network.Response
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository

/**
 * Kinds 0 to 3 log the request endpoint and pass the request on unchanged. Any other kind hands
 * the whole chain to WeatherRepository.intercept.
 */
class LoggingInterceptor(val kind: Int) : Interceptor {

    override fun intercept(chain: ChainLink): Response {
        return when (kind) {
            0 -> {
                // The request that is logged is the same object passed to proceed, so the log line
                // shows exactly what is sent.
                val request: Request = chain.request
                android.util.Log.i(OkHttpClient::class.java.name, "Intercept: " + request.endpoint)
                chain.proceed(request)
            }

            1 -> {
                val request: Request = chain.request
                android.util.Log.i(OkHttpClient::class.java.name, "Intercept: " + request.endpoint)
                chain.proceed(request)
            }

            2 -> {
                val request: Request = chain.request
                android.util.Log.i(OkHttpClient::class.java.name, "Intercept: " + request.endpoint)
                chain.proceed(request)
            }

            3 -> {
                val request: Request = chain.request
                android.util.Log.i(OkHttpClient::class.java.name, "Intercept: " + request.endpoint)
                chain.proceed(request)
            }

            else -> WeatherRepository.intercept(chain)
        }
    }

}
