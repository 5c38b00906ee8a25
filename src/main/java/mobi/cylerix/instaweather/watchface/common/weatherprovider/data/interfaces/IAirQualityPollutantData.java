/*
 * One pollutant's reading: name, type, index with category and color, plus its concentration
 * through getValuePPB and getValueUGM3.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

public interface IAirQualityPollutantData extends Parcelable {
    public String getName();
    public String getType();
    public String getCategory();
    public int getColor();
    public int getAQI();
    public double getValuePPB();
    public double getValueUGM3();
}
