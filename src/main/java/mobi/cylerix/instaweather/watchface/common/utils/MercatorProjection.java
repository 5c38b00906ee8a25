/*
 * Converts between latitude/longitude and Web Mercator world coordinates on a 256-unit square,
 * then scales those to pixels by zoom. The forward conversions all go through fromLatLngToPoint,
 * and fromWorldPointToLatLng inverts it.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;

public class MercatorProjection {

  /**
   * Represents a Mercator projection
   */
  private static final int TILE_SIZE = 256;
  private final PointF pixelOrigin;
  private final double pixelsPerLonDegree;
  private final double pixelsPerLonRadian;

  public MercatorProjection() {
    // An origin of (128, 128) puts latitude 0, longitude 0 at the square's centre. Longitude 180
    // then maps to x 256 and longitude -180 to x 0.
    this.pixelOrigin = new PointF(TILE_SIZE / 2, TILE_SIZE / 2);
    this.pixelsPerLonDegree = TILE_SIZE / 360.0;
    this.pixelsPerLonRadian = TILE_SIZE / (2 * Math.PI);
  }

  public LatLng fromWorldPointToLatLng(PointF point) {
    double longitude = (point.x - pixelOrigin.x) / pixelsPerLonDegree;

    double latitudeRadians = (point.y - pixelOrigin.y) / (-pixelsPerLonRadian);
    // This inverts the y formula in fromLatLngToPoint. For example, y 128 gives latitudeRadians 0
    // and therefore latitude 0.
    double latitude = radiansToDegrees(2 * Math.atan(Math.exp(latitudeRadians)) - Math.PI / 2);

    return new LatLng(latitude, longitude);
  }

  public double toWorldCoordinate(double pixel, int zoom) {
    // Divides by 2 to the power zoom, undoing getPixelCoordinate on one axis: pixel 512 at zoom 2
    // gives 128.
    return pixel / Math.pow(2, zoom);
  }

  public PointF getWorldCoordinate(LatLng latlng) {
    return fromLatLngToPoint(latlng);
  }

  public PointF getPixelCoordinate(LatLng latlng, int zoom) {
    // Each zoom step doubles the scale, so at zoom 2 latitude 0, longitude 0 lands on pixel (512,
    // 512).
    int scale = (1 << zoom);
    PointF worldCoordinate = getWorldCoordinate(latlng);

    return new PointF((float) (worldCoordinate.x * scale), (float) (worldCoordinate.y * scale));
  }


  private double bound(double value, double opt_min, double opt_max) {
    return Math.min(Math.max(value, opt_min), opt_max);
  }

  private double degreesToRadians(double deg) {
    return deg * (Math.PI / 180);
  }

  private double radiansToDegrees(double rad) {
    return rad / (Math.PI / 180);
  }

  private PointF fromLatLngToPoint(LatLng latLng) {
    PointF point = new PointF(0, 0);
    point.x = (float) (pixelOrigin.x + latLng.longitude * pixelsPerLonDegree);
    // Clamping the sine to plus or minus 0.9999 keeps the logarithm finite at and near the poles.
    double siny = bound(Math.sin(degreesToRadians(latLng.latitude)), -0.9999, 0.9999);

    point.y =
            (float) (pixelOrigin.y + 0.5 * Math.log((1 + siny) / (1 - siny)) * (-pixelsPerLonRadian));
    return point;
  }
}
