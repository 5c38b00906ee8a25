/*
 * Converts pixel positions on a 256-pixel world square centred at (128, 128) back to LatLng using
 * the spherical Mercator inverse. scaleDown divides a value by 2^6 = 64.
 */
package geo.projection;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;

public final class MercatorProjection {

    public final PointF origin = new PointF(128.0F, 128.0F);
    public final double pixelsPerDegree;
    public final double pixelsPerRadian;

    public MercatorProjection() {
        pixelsPerDegree = 0.7111111111111111;
        pixelsPerRadian = 40.74366543152521;
    }

    public static double scaleDown(double value) {
        return value / Math.pow(2.0, 6);
    }

    public final LatLng toLatLng(PointF point) {
        // pixelsPerDegree is 256/360, so x = 256 gives longitude 180.
        final var x = (point.x - origin.x) / pixelsPerDegree;

        // Inverse Mercator: pixel y back to latitude in degrees
        final var e = (point.y - origin.y) / -pixelsPerRadian;
        final var f = Math.exp(e);
        final var g = Math.atan(f);
        final var h = 2 * g - 1.5707963267948966;
        // At the origin e = 0, exp gives 1, atan gives π/4, and 2·π/4 − π/2 = 0, so (128, 128)
        // maps to latitude 0.
        final var y = h / 0.017453292519943295;
        return new LatLng(y, x);
    }
}
