/*
 * Queries an aviation weather server for METAR reports over HTTP and parses the XML reply with
 * Metar.parseMetars. findNearestMetar turns a position into a small latitude/longitude box by
 * going through Mercator pixel coordinates, then keeps the report closest to that position.
 * findMetarByIcao asks for one station and takes the last parsed report. Both force a network
 * fetch past any cache, and both return null after printing the stack trace when the request or
 * the parsing throws.
 */
package app.alerts

import android.graphics.PointF
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import geo.projection.MercatorProjection
import java.io.BufferedInputStream

class MetarFetcher(httpClient: OkHttpClient) {
  val httpClient: OkHttpClient

  /** The aviation weather server; the system property aviationweather.url points it elsewhere. */
  private fun baseUrl() = System.getProperty("aviationweather.url", "https://aviationweather.gov/")

  init {
    this.httpClient = httpClient
  }

  /**
   * Builds the box by projecting the point to pixels, scaling by 64, stepping 140 scaled pixels
   * out to the corners and converting those corners back to coordinates.
   */
  fun findNearestMetar(latitude: Double, longitude: Double): Metar? {
    val projection = MercatorProjection()
    val latLng = LatLng(latitude, longitude)
    val scale = 64f
    val pixels = PointF(0.0f, 0.0f)
    pixels.x = (projection.pixelsPerDegree * latLng.longitude + projection.origin.x).toFloat()
    // The constant converts degrees to radians; clamping sin to ±0.9999 keeps the log finite,
    // since at latitude 90 sin is 1 and (1 + 1) / (1 - 1) would divide by zero.
    var sin = Math.sin(latLng.latitude * 0.017453292519943295)
    val max = Math.max(sin, -0.9999)
    sin = Math.min(max, 0.9999)
    val logPart = 0.5 * Math.log((sin + 1.0) / (1.0 - sin))
    val negPpr = -projection.pixelsPerRadian
    val y2 = logPart * negPpr + projection.origin.y
    pixels.y = y2.toFloat()
    // Scaling happens before the fixed 140 offset is added, so the offset is measured in scaled
    // pixels.
    pixels.x = scale * pixels.x
    pixels.y = scale * pixels.y
    val scaledPoint = PointF(pixels.x, pixels.y)
    val cornerOffset = 140.0f
    val pointNW = PointF(scaledPoint.x - cornerOffset, scaledPoint.y - cornerOffset)
    val pointNE = PointF(scaledPoint.x + cornerOffset, scaledPoint.y - cornerOffset)
    val pointSE = PointF(scaledPoint.x + cornerOffset, scaledPoint.y + cornerOffset)
    pointNW.x = MercatorProjection.scaleDown(pointNW.x.toDouble()).toFloat()
    pointNW.y = MercatorProjection.scaleDown(pointNW.y.toDouble()).toFloat()
    val bboxNW = projection.toLatLng(pointNW)
    pointNE.x = MercatorProjection.scaleDown(pointNE.x.toDouble()).toFloat()
    pointNE.y = MercatorProjection.scaleDown(pointNE.y.toDouble()).toFloat()
    projection.toLatLng(pointNE)
    pointSE.x = MercatorProjection.scaleDown(pointSE.x.toDouble()).toFloat()
    pointSE.y = MercatorProjection.scaleDown(pointSE.y.toDouble()).toFloat()
    val bboxSE = projection.toLatLng(pointSE)
    // NW and SE are opposite corners, so taking min and max of the two gives the full box
    // whichever of them holds the larger value.
    val minLat = Math.min(bboxNW.latitude, bboxSE.latitude)
    val maxLat = Math.max(bboxNW.latitude, bboxSE.latitude)
    val minLng = Math.min(bboxNW.longitude, bboxSE.longitude)
    val maxLng = Math.max(bboxNW.longitude, bboxSE.longitude)
    val url = baseUrl() + "adds/dataserver_current/httpparam?dataSource=metars&requestType=retrieve&format=xml&mostRecent=true&hoursBeforeNow=1&minLon=" + minLng + "&minLat=" + minLat + "&maxLon=" + maxLng + "&maxLat=" + maxLat
    val request = Request.Builder()
      .cacheControl(CacheControl.FORCE_NETWORK)
      .url(url)
      .build()
    var result: Metar? = null
    // A call that throws ends the method here with null, before any parsing.
    val inputStream = try {
      val responseBody = FirebasePerfOkHttpClient.execute(httpClient.newCall(request)).body
      BufferedInputStream(responseBody?.byteStream())
    } catch (e: Exception) {
      e.printStackTrace()
      return result
    }
    try {
      inputStream.use {
        val list = Metar.parseMetars(it)
        result = if (list != null) {
          // Location.distanceBetween writes the distance in metres into results[0]; minBy keeps
          // the smallest, and on an empty list it throws, which the catch below turns into a null
          // result.
          list.minBy { m ->
            val results = floatArrayOf(0.0f)
            Location.distanceBetween(m.latitude, m.longitude, latitude, longitude, results)
            results[0]
          }
        } else {
          null
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return result
  }

  fun findMetarByIcao(icao: String): Metar? {
    val url = baseUrl() + "adds/dataserver_current/httpparam?dataSource=metars&requestType=retrieve&format=xml&stationString=" + icao + "&hoursBeforeNow=1&mostRecent=true"
    val request = Request.Builder()
      .cacheControl(CacheControl.FORCE_NETWORK)
      .url(url)
      .build()
    var result: Metar? = null
    val inputStream = try {
      val responseBody = FirebasePerfOkHttpClient.execute(httpClient.newCall(request)).body
      BufferedInputStream(responseBody?.byteStream())
    } catch (e: Exception) {
      e.printStackTrace()
      return result
    }
    try {
      inputStream.use {
        val list = Metar.parseMetars(it)
        // An empty parsed list gives null through lastOrNull.
        result = if (list != null) list.lastOrNull() else null
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return result
  }
}
