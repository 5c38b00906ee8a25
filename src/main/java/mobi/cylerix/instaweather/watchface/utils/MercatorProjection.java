/*
 * Converts between latitude/longitude and Mercator world coordinates on one 256-pixel square
 * centred at (128, 128), and scales world coordinates by 2^zoom to get pixel coordinates. The
 * inverse latitude formula undoes the forward one, so a point inside the polar clamp survives a
 * round trip apart from float rounding.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;

public class MercatorProjection
{

    private static final int TILE_SIZE = 256;

    private final PointF pixelOrigin;
    private final double pixelsPerLonDegree;
    private final double pixelsPerLonRadian;

    public MercatorProjection()
    {
        pixelOrigin = new PointF(TILE_SIZE / 2, TILE_SIZE / 2);
        pixelsPerLonDegree = TILE_SIZE / 360.0;
        pixelsPerLonRadian = TILE_SIZE / (2 * Math.PI);
    }

    private double bound(double value, double opt_min, double opt_max)
    {
        return Math.min(Math.max(value, opt_min), opt_max);
    }

    private double degreesToRadians(double deg)
    {
        return deg * (Math.PI / 180);
    }

    private double radiansToDegrees(double rad)
    {
        return rad / (Math.PI / 180);
    }

    private PointF fromLatLngToPoint(LatLng latLng)
    {
        PointF point = new PointF(0, 0);

        double origin = pixelOrigin.x;

        // Longitude is linear at 256/360 pixels per degree, so longitude 90 gives x = 128 + 64 =
        // 192 and -180 gives x = 0.
        point.x = (float) (origin + latLng.longitude * pixelsPerLonDegree);

        // Clamp to avoid infinite values near the poles
        double siny = bound(Math.sin(degreesToRadians(latLng.latitude)), -0.9999, 0.9999);

        origin = pixelOrigin.y;

        // The negated scale puts north at smaller y; latitude 0 gives siny 0 and log(1) = 0, so y
        // = 128.
        point.y = (float) (origin + 0.5 * Math.log((1 + siny) / (1 - siny)) * -pixelsPerLonRadian);

        return point;
    }

    public LatLng fromWorldPointToLatLng(PointF pixelCoord)
    {
        double lng = (pixelCoord.x - pixelOrigin.x) / pixelsPerLonDegree;

        double latRadians = (pixelCoord.y - pixelOrigin.y) / -pixelsPerLonRadian;

        // Maps the y offset back through 2·atan(e^r) − π/2, the inverse of the log formula used
        // when projecting.
        double lat = radiansToDegrees(2 * Math.atan(Math.exp(latRadians)) - Math.PI / 2);

	    return new LatLng(lat, lng);
    }

    public double toWorldCoordinate(double value, int zoom)
    {
        double scale = Math.pow(2, zoom);
        return value / scale;
    }

    public PointF getWorldCoordinate(LatLng latLng)
    {
        return fromLatLngToPoint(latLng);
    }

    public PointF getPixelCoordinate(LatLng latLng, int zoom)
    {
        // Zoom 3 gives scale 8, so world point (192, 128) becomes pixel (1536, 1024); zoom must
        // stay below 31 for the int shift to equal 2^zoom.
        float scale = 1 << zoom;

        PointF worldCoordinate = getWorldCoordinate(latLng);

        return new PointF(worldCoordinate.x * scale, worldCoordinate.y * scale);
    }
}
