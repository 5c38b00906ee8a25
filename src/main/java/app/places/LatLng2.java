/*
 * A mutable pair of latitude and longitude doubles; neither value is range-checked.
 */
package app.places;

public final class LatLng2 {

    public double latitude;

    public double longitude;
}
