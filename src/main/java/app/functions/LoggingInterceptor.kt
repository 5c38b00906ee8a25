/*
 * An OkHttp interceptor chosen by kind. Kinds 0 to 3 log the request URL at info level under
 * OkHttpClient's class name and pass the request on unchanged. Every other kind hands the whole
 * chain to WeatherRepository.interceptChain and returns its response.
 */
package app.functions

import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class LoggingInterceptor(val kind: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return when (kind) {
            0 -> {
                val request: Request = chain.request()
                android.util.Log.i(OkHttpClient::class.java.name, "Intercept: " + request.url)
                // The response from proceed is returned as is, with no change to request or
                // response.
                chain.proceed(request)
            }

            1 -> {
                val request: Request = chain.request()
                android.util.Log.i(OkHttpClient::class.java.name, "Intercept: " + request.url)
                chain.proceed(request)
            }

            2 -> {
                val request: Request = chain.request()
                android.util.Log.i(OkHttpClient::class.java.name, "Intercept: " + request.url)
                chain.proceed(request)
            }

            3 -> {
                val request: Request = chain.request()
                android.util.Log.i(OkHttpClient::class.java.name, "Intercept: " + request.url)
                chain.proceed(request)
            }

            else -> WeatherRepository.interceptChain(chain)
        }
    }

}
