/*
 * Loads radar and satellite frame lists from the weather-maps JSON endpoint and keeps them in the
 * shared WeatherMapsCache, so concurrent callers share one request. A caller first polls while
 * another load runs, then reuses a cached result no older than five minutes. Otherwise it sets the
 * loading flag, fetches on the IO dispatcher, parses three frame arrays into TimePath lists,
 * stamps the cache and clears the flag in finally. It returns the fresh result or, after a failed
 * fetch, the previous cache, which may be null.
 */
package app.weather.data

import app.format.fetchJsonResponse
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FetchWeatherMapsCoroutine {
    private val apiKey = "YOUR_RAINVIEWER_API_KEY"

    suspend operator fun invoke(): WeatherMaps? {
        // 1) Ждём, если другой запрос ещё грузит
        if (WeatherMapsCache.loading) {
            // Polls every 500 ms with no time limit; delay suspends instead of blocking the
            // thread.
            while (WeatherMapsCache.loading) {
                delay(500)
            }
        }

        // 2) Если кеш ещё “жив” — сразу вернуть
        val cached = WeatherMapsCache.cached
        if (cached != null) {
            val ts = WeatherMapsCache.timestamp
            // A timestamp of -1 counts as always fresh. Otherwise, with a stamp of 1,000,000 and a
            // current time of 1,250,000, the age of 250,000 ms is within the 300,000 ms limit, so
            // the cache is returned.
            if (ts == -1L || System.currentTimeMillis() - ts <= TimeUnit.MINUTES.toMillis(5L)) {
                WeatherMapsCache.loading = false
                return cached
            }
        }

        // 3) Если кто-то всё ещё loading (после ожидания) — вернуть cached (может быть null)
        if (WeatherMapsCache.loading) {
            return WeatherMapsCache.cached
        }

        // 4) Поднимаем флаг и делаем запрос
        WeatherMapsCache.loading = true
        // The finally block clears loading even if parsing throws or the coroutine is cancelled;
        // without it, every later caller would poll forever.
        try {
        // The HTTP client comes from a lazy value in the cache, so it is built once and shared by
        // all requests.
        val client = WeatherMapsCache.clientLazy.value
        // The base URL can be overridden with the system property rainviewer.url; the path is
        // appended directly, so an override must end with a slash.
        val url = System.getProperty("rainviewer.url", "https://api.rainviewer.com/") + "private/$apiKey/weather-maps.json"

        val resp = withContext(Dispatchers.IO) {
            fetchJsonResponse(client, url)
        }

        val root = resp.result
        if (root != null) {
            // The listener is called whenever a JSON body was parsed, even with a non-2xx status;
            // its third argument is true only for codes 200–299.
            WeatherMapsCache.requestListener?.invoke("RainViewer-Radar-Maps-Json", resp.httpStatusCode, resp.httpStatusCode in 200..299)

            // A missing host gives an empty string and a missing generated value gives -1.
            val host      = root.optString("host", "")
            val generated = root.optLong("generated", -1L)

            // Инициализируем изменяемые списки прямо здесь
            val mSat = mutableListOf<TimePath>()
            val mPast = mutableListOf<TimePath>()
            val mNow  = mutableListOf<TimePath>()

            // 1) satellite.infrared
            root.optJSONObject("satellite")?.optJSONArray("infrared")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // The time field is in seconds and is multiplied to milliseconds, e.g. 600
                    // becomes 600000; a missing time becomes -1000. getJSONObject throws a
                    // JSONException if an element is not an object.
                    arr.getJSONObject(i).let { o ->
                        mSat += TimePath(
                            timeInMillis = o.optLong("time", -1L) * 1000,
                            path         = o.optString("path", "")
                        )
                    }
                }
            }

            // 2) radar.past
            root.optJSONObject("radar")?.optJSONArray("past")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // Past radar frames feed negative time offsets in RadarTileUrlCoroutine.
                    arr.getJSONObject(i).let { o ->
                        mPast += TimePath(
                            timeInMillis = o.optLong("time", -1L) * 1000,
                            path         = o.optString("path", "")
                        )
                    }
                }
            }

            // 3) radar.nowcast
            root.optJSONObject("radar")?.optJSONArray("nowcast")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // Nowcast frames feed zero or positive time offsets in RadarTileUrlCoroutine.
                    arr.getJSONObject(i).let { o ->
                        mNow += TimePath(
                            timeInMillis = o.optLong("time", -1L) * 1000,
                            path         = o.optString("path", "")
                        )
                    }
                }
            }

            // Собираем объект и кешируем
            WeatherMapsCache.cached = WeatherMaps(
                host                 = host,
                generated            = generated,
                satelliteInfraredPath= mSat.toList(),
                radarPastPath        = mPast.toList(),
                radarNowcastPath     = mNow.toList()
            )
            // The timestamp is set only after a successful parse, so a failed fetch is retried on
            // the next call.
            WeatherMapsCache.timestamp = System.currentTimeMillis()
        } else {
            // With no JSON body, the listener gets status -1 and false, and the previous cache is
            // left in place.
            WeatherMapsCache.requestListener?.invoke("RainViewer-Radar-Maps-Json", -1, false)
        }

        } finally {
        // 5) Сброс флага
        WeatherMapsCache.loading = false
        }

        // 6) Возвращаем только что загруженное или прежний кеш
        return WeatherMapsCache.cached
    }
}
