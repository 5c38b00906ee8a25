/*
 * One weather alert: id, severity level and colors, affected regions, text, type, link, issue and
 * expiry times, and the point it refers to.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

public  interface  IWeatherAlertData extends Parcelable {
    String          getID();
    /**
     * The three severity tests sit beside getSeverity, which returns the raw string.
     */
    boolean         isSeverityAdvisory();
    boolean         isSeverityWatch();
    boolean         isSeverityWarning();
    int             getAlertColor();
    int             getSeverityColor();
    String[]        getRegions();
    String          getSeverity();
    String          getCategory();
    String          getTitle();
    String          getDescription();
    String          getType();
    String          getUri();
    long            getExpiresInMillis();
    long            getTimeInMillis();

    double          getAlertLatitude();
    double          getAlertLongitude();
}
