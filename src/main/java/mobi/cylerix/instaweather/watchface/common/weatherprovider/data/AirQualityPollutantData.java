/*
 * Holds one pollutant's air-quality figures. They are either copied from an Aeris pollutant record
 * or built from a single Foreca AQI number. In the Foreca case, the category label and color come
 * from the fixed AQI bands in the two static helpers, and the concentrations stay at -1. Instances
 * travel inside AirQualityPeriodData's typed parcel list, so writeToParcel and readFromParcel must
 * keep the same field order.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;


import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisAirQualityPollutantData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQualityPollutantData;

public class AirQualityPollutantData implements IAirQualityPollutantData {

    private static final int PARCEL_VERSION = 1;

    private String category;
    private int color;
    private String type;
    private String name;

    /**
     * -1 means no concentration is known; the Foreca path always leaves these at -1, while the
     * Aeris path copies whatever the record holds.
     */
    private double valuePPB = -1.0D;
    private double valueUGM3 = -1.0D;
    private int aqi = -1;

    /**
     * AirQualityPeriodData passes this creator to readTypedList to rebuild its pollutant entries.
     */
    public static final Parcelable.Creator<IAirQualityPollutantData> CREATOR
        = new Parcelable.Creator<IAirQualityPollutantData>() {
            public AirQualityPollutantData createFromParcel(Parcel source) {
                return new AirQualityPollutantData(source, 0);
            }

            public AirQualityPollutantData[] newArray(int size) {
                return new AirQualityPollutantData[size];
            }
        };

    public AirQualityPollutantData(Parcel source, int flags) {
        this(source);
    }

    private AirQualityPollutantData(Parcel source) {
        this();
        readFromParcel(source);
    }

    public AirQualityPollutantData() {
    }

    /**
     * The bands include the lower bound and exclude the upper bound, so 49 is "good", 50 is
     * "moderate", 299 is "very unhealthy" and 300 or more is "hazardous". Negative values match no
     * band, so they also return "hazardous".
     */
    public static String getCategoryByAqi(int aqi) {
        if (aqi >= 0 && aqi < 50) { //GOOD
            return "good";
        } else if (aqi >= 50 && aqi < 100) { //MODERATE
            return "moderate";
        } else if (aqi >= 100 && aqi < 150) { //USG
            return "usg";
        } else if (aqi >= 150 && aqi < 200) { //UNHEALTHY
            return "unhealthy";
        } else if (aqi >= 200 && aqi < 300) { //VERY_UNHEALTHY
            return "very unhealthy";
        }

        return "hazardous";
    }

    /**
     * Uses the same boundaries as getCategoryByAqi, so a label and its color always come from the
     * same band; for example, aqi 120 yields "usg" there and -24822 here.
     */
    public static int getCategoryColorByAqi(int aqi) {
        if (aqi >= 0 && aqi < 50) { //GOOD
            return -7154365;
        } else if (aqi >= 50 && aqi < 100) { //MODERATE
            return -10742;
        } else if (aqi >= 100 && aqi < 150) { //USG
            return -24822;
        } else if (aqi >= 150 && aqi < 200) { //UNHEALTHY
            return -47814;
        } else if (aqi >= 200 && aqi < 300) { //VERY_UNHEALTHY
            return -7389289;
        }

        return -8187374;
    }

    /**
     * Reads in exactly the order writeToParcel writes; the leading version int is read and
     * ignored.
     */
    private void readFromParcel(Parcel source) {
        source.readInt(); // parcel version

        category = source.readString();
        color = source.readInt();
        type = source.readString();
        name = source.readString();
        valuePPB = source.readDouble();
        valueUGM3 = source.readDouble();
        aqi = source.readInt();
    }

    /**
     * As in the period version, the hex color gets a '#' prefix and is left unchanged when it is
     * null or the text "null".
     */
    public void createFromAerisWeather(AerisAirQualityPollutantData data) {
        category = data.category;
        if (data.color != null && !data.color.equals("null")) {
            color = Color.parseColor("#" + data.color);
        }
        type = data.type;
        name = data.name;
        valuePPB = data.valuePPB;
        valueUGM3 = data.valueUGM3;
        aqi = data.aqi;
    }

    /**
     * Derives the label and color from the AQI alone; for example, aqi 75 gives "moderate" and
     * -10742. Both concentrations are reset to -1 because Foreca gives only an index.
     */
    public void createFromForecaWeather(String type, String name, int aqi) {
        category = getCategoryByAqi(aqi);
        color = getCategoryColorByAqi(aqi);
        this.type = type;
        this.name = name;
        valuePPB = -1.0D;
        valueUGM3 = -1.0D;
        this.aqi = aqi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getAQI() {
        return aqi;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public double getValuePPB() {
        return valuePPB;
    }

    @Override
    public double getValueUGM3() {
        return valueUGM3;
    }

    @Override
    public String toString() {
        return new StringBuilder("\n[AirQualityPollutantData]\n")
                .append("category: ").append(category)
                .append(",\n")
                .append("color: ").append(color)
                .append(",\n")
                .append("getColor(): ").append(getColor())
                .append(",\n")
                .append("type: ").append(type)
                .append(",\n")
                .append("name: ").append(name)
                .append(",\n")
                .append("valuePPB: ").append(valuePPB)
                .append(",\n")
                .append("valueUGM3: ").append(valueUGM3)
                .append(",\n")
                .append("aqi: ").append(aqi).append("\n").toString();
    }

    /**
     * Each field is written in the same order readFromParcel reads it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PARCEL_VERSION);
        dest.writeString(category);
        dest.writeInt(color);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeDouble(valuePPB);
        dest.writeDouble(valueUGM3);
        dest.writeInt(aqi);
    }
}
