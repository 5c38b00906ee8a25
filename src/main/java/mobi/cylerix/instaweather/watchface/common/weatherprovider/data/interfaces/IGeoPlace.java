/*
 * A resolved location. Most parts, from coordinates to country code, have a has* test to check
 * before calling the matching getter.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

public interface IGeoPlace {
    boolean hasLatLng();
    boolean hasAltitude();
    boolean hasCityName();
    boolean hasState();
    boolean hasCountryName();
    boolean hasCountryCode();

    double getLatitude();
    double getLongitude();
    double getAltitude();
    String getCityName();
    String getState();
    String getCountryName();
    String getCountryCode();
    /**
     * The two combined-name getters have no has* test of their own.
     */
    String getGetFullName();
    String getGetShortName();
}
