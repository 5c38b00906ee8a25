/*
 * Builds request URLs for the aviation weather service, either for METAR XML for named stations or
 * for a map-area METAR query. The area form projects the given point to pixel coordinates at the
 * given zoom and takes a square 280 pixels on a side around it. It turns two opposite corners back
 * into latitude and longitude and sends their span as a bounding box. Both forms prepend the base
 * from getApiURL.
 */
package mobi.cylerix.instaweather.watchface.requests;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;

import mobi.cylerix.instaweather.watchface.common.utils.MercatorProjection;

public final class AviationWeatherURLRequest {

	/**
	 * The service's base URL: the system property aviationweather.url when set (a local
	 * stand-in), else the service's own.
	 */
	private static String getApiURL() {
		return System.getProperty("aviationweather.url", "http://aviationweather.gov/");
	}

	public static String getMetarURL (final String station) {
		// The station string is appended without encoding, and hoursBeforeNow=1 asks for reports
		// from the last hour.
		return getApiURL() + "adds/dataserver_current/httpparam?dataSource=metars&requestType=retrieve&format=xml&stationString=" + station + "&hoursBeforeNow=1";
	}

	public static String getMetarURL (final double latitude, final double longitude, final int zoom) {
		final double LAT = latitude;
		final double LNG = longitude;
		final MercatorProjection projection = new MercatorProjection ();
		final LatLng latLgn = new LatLng (LAT, LNG);
		final PointF pointF = projection.getPixelCoordinate (latLgn, zoom);
		// This is half the box side in pixels, so the box is 280 pixels across. For example, a
		// centre at (1000, 500) gives corners from (860, 360) to (1140, 640).
		final int DIMENSION_HALF = 140;
		final PointF pointFTopLeft = new PointF (pointF.x - DIMENSION_HALF, pointF.y - DIMENSION_HALF);
		final PointF pointFTopRight = new PointF (pointF.x + DIMENSION_HALF, pointF.y - DIMENSION_HALF);
		final PointF pointFBottomRight = new PointF (pointF.x + DIMENSION_HALF, pointF.y + DIMENSION_HALF);
		// Each corner's pixel coordinates are converted to world coordinates for this zoom before
		// being turned back into latitude and longitude.
		final LatLng latLgnTopLeft = projection.fromWorldPointToLatLng (new PointF ((float) projection.toWorldCoordinate (pointFTopLeft.x, zoom), (float) projection.toWorldCoordinate (pointFTopLeft.y, zoom)));
		final LatLng latLgnTopRight = projection.fromWorldPointToLatLng (new PointF ((float) projection.toWorldCoordinate (pointFTopRight.x, zoom), (float) projection.toWorldCoordinate (pointFTopRight.y, zoom)));
		final LatLng latLgnBottomRight = projection.fromWorldPointToLatLng (new PointF ((float) projection.toWorldCoordinate (pointFBottomRight.x, zoom), (float) projection.toWorldCoordinate (pointFBottomRight.y, zoom)));
		// Min and max order the two opposite corners on each axis, so the box stays valid
		// whichever way the projection's y axis runs.
		final double latitudeMin = Math.min (latLgnTopLeft.latitude, latLgnBottomRight.latitude);
		final double latitudeMax = Math.max (latLgnTopLeft.latitude, latLgnBottomRight.latitude);
		final double longitudeMin = Math.min (latLgnTopLeft.longitude, latLgnBottomRight.longitude);
		final double longitudeMax = Math.max (latLgnTopLeft.longitude, latLgnBottomRight.longitude);
		// The bbox is written as min longitude, min latitude, max longitude, max latitude, using
		// Java's default double-to-string formatting.
		return getApiURL() + "gis/scripts/MetarJSON.php?bbox=" + longitudeMin + "," + latitudeMin + "," + longitudeMax + "," + latitudeMax + "&filter=prior&taf=1";
	}
}
