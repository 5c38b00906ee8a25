/*
 * One period's air-quality reading: an overall index with category, color and dominant entry, the
 * time as a Date and as a timestamp, and the per-pollutant breakdown.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public interface IAirQualityPeriodData extends Parcelable {
    public ArrayList<IAirQualityPollutantData> getPollutants();
    public Date getDate();

    public String getCategory();
    public int getColor();
    public int getAQI();
    public long getTimestamp();
    public String getMethod();
    public String getDominant();
}
