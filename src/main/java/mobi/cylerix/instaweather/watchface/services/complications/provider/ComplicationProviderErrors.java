/*
 * Integer error codes carried in intent extras and used to choose error messages; 0 means no
 * error.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider;

public final class ComplicationProviderErrors {

    public static final int NO_ERROR = 0;
    public static final int LOCATION_PERMISSION_NOT_GRANTED_ERROR = 1;
    public static final int LOCATION_ERROR = 2;
    public static final int WEATHER_ERROR = 3;
}
