/*
 * Holds one air-quality period in a single shape, filled either from an Aeris period record or
 * from a Foreca period record, and can be written to and rebuilt from an Android Parcel. Both
 * createFrom methods copy the period fields and append AirQualityPollutantData children to the
 * shared pollutants list. readFromParcel and writeToParcel must handle the fields in the same
 * order: version int, category, color, method, dominant, dateTimeISO, timestamp, aqi, then the
 * typed pollutant list. getDate parses dateTimeISO on every call and falls back to the numeric
 * timestamp.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisAirQualityPeriodData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisAirQualityPollutantData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaAirQualityPeriodData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQualityPeriodData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQualityPollutantData;

public class AirQualityPeriodData implements IAirQualityPeriodData {

    /**
     * Written as the first int of every parcel; readFromParcel reads it and discards it, so the
     * field layout that follows is the only format the reader understands.
     */
    private static final int PARCEL_VERSION = 1;

    private String category;
    private int color;
    private String method;
    private String dominant;
    private String dateTimeISO;
    private long timestamp;
    private int aqi;
    /**
     * Starts empty so the createFrom methods can append to it; readFromParcel replaces it with a
     * fresh list.
     */
    private ArrayList<IAirQualityPollutantData> pollutants = new ArrayList<>();

    /**
     * Typed on the interface so pollutant and period creators fit the same interface-typed
     * collections; createFromParcel passes flags 0 to a constructor that ignores them.
     */
    public static final Parcelable.Creator<IAirQualityPeriodData> CREATOR
        = new Parcelable.Creator<IAirQualityPeriodData>() {
            public AirQualityPeriodData createFromParcel(Parcel source) {
                return new AirQualityPeriodData(source, 0);
            }

            public AirQualityPeriodData[] newArray(int size) {
                return new AirQualityPeriodData[size];
            }
        };

    public AirQualityPeriodData(Parcel source, int flags) {
        this(source);
    }

    /**
     * Runs the no-arg constructor first so field initializers apply before the parcel values
     * overwrite them.
     */
    private AirQualityPeriodData(Parcel source) {
        this();
        readFromParcel(source);
    }

    public AirQualityPeriodData() {}

    /**
     * The read order must match writeToParcel exactly, because a Parcel has no field names and one
     * misplaced read shifts every later value.
     */
    private void readFromParcel(Parcel source) {
        source.readInt(); // parcel version

        category = source.readString();
        color = source.readInt();
        method = source.readString();
        dominant = source.readString();
        dateTimeISO = source.readString();
        timestamp = source.readLong();
        aqi = source.readInt();

        // readTypedList fills the list it is given, and AirQualityPollutantData.CREATOR makes each
        // element a concrete pollutant object.
        pollutants = new ArrayList<>();
        source.readTypedList(pollutants, AirQualityPollutantData.CREATOR);
    }

    /**
     * Aeris gives the color as hex digits without a leading '#', so a value like "FF0000" is
     * parsed as "#FF0000"; Color.parseColor throws IllegalArgumentException on text it cannot
     * parse. A null color, or the literal text "null", leaves color unchanged, which is 0 on a new
     * object.
     */
    public void createFromAerisWeather(AerisAirQualityPeriodData data) {
        category = data.category;
        if (data.color != null && !data.color.equals("null")) {
            color = Color.parseColor("#" + data.color);
        }
        method = data.method;
        dominant = data.dominant;
        dateTimeISO = data.dateTimeISO;
        timestamp = data.timestamp;
        aqi = data.aqi;

        // Pollutants are appended rather than replaced, so each call adds entries on top of any
        // already in the list.
        if (data.hasPollutants()) {
            ArrayList<AerisAirQualityPollutantData> pollutants = data.pollutants;
            int pollutantsNumber = pollutants.size();
            for (int i = 0; i < pollutantsNumber; i++) {
                AirQualityPollutantData pollutantData = new AirQualityPollutantData();
                pollutantData.createFromAerisWeather(pollutants.get(i));
                this.pollutants.add(pollutantData);
            }
        }
    }

    /**
     * Foreca supplies no method or dominant pollutant, so both become empty strings, and color is
     * not set here. One pollutant entry is added per Foreca AQI field, in the order CO, NO2, O3,
     * SO2, PM10, PM2.5. Each entry's category and color come from the AQI bands in
     * AirQualityPollutantData.
     */
    public void createFromForecaWeather(ForecaAirQualityPeriodData data) {
        category = data.category;
        method = "";
        dominant = "";
        dateTimeISO = data.time;
        timestamp = data.timestamp;
        aqi = data.aqi;

        AirQualityPollutantData pollutantCO = new AirQualityPollutantData();
        pollutantCO.createFromForecaWeather(
            AirQuality.POLLUTANT_CO, "carbon monoxide", data.aqi_co);
        pollutants.add(pollutantCO);

        AirQualityPollutantData pollutantNO2 = new AirQualityPollutantData();
        pollutantNO2.createFromForecaWeather(
            AirQuality.POLLUTANT_NO2, "nitrogen dioxide", data.aqi_no2);
        pollutants.add(pollutantNO2);

        AirQualityPollutantData pollutantO3 = new AirQualityPollutantData();
        pollutantO3.createFromForecaWeather(
            AirQuality.POLLUTANT_O3, "ozone", data.aqi_o3);
        pollutants.add(pollutantO3);

        AirQualityPollutantData pollutantSO2 = new AirQualityPollutantData();
        pollutantSO2.createFromForecaWeather(
            AirQuality.POLLUTANT_SO2, "sulfur dioxide", data.aqi_so2);
        pollutants.add(pollutantSO2);

        AirQualityPollutantData pollutantPM10 = new AirQualityPollutantData();
        pollutantPM10.createFromForecaWeather(
            AirQuality.POLLUTANT_PM10, "particle matter (<10µm)", data.aqi_pm10);
        pollutants.add(pollutantPM10);

        AirQualityPollutantData pollutantPM25 = new AirQualityPollutantData();
        pollutantPM25.createFromForecaWeather(
            AirQuality.POLLUTANT_PM25, "particle matter (<2.5µm)", data.aqi_pm2p5);
        pollutants.add(pollutantPM25);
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

    /**
     * SimpleDateFormat.parse reads only as much of the text as the pattern needs, so trailing
     * seconds or offset text are ignored and the result uses the device's default time zone. Only
     * ParseException is caught; in that case the timestamp is taken as milliseconds since the
     * epoch.
     */
    @Override
    public Date getDate() {
        Date date;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm", Locale.getDefault());
            date = simpleDateFormat.parse(dateTimeISO);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date(getTimestamp());
        }

        return date;
    }

    @Override
    public String getDominant() {
        return dominant;
    }

    @Override
    public String getMethod() {
        return method;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up in this object and in
     * anything later written to a parcel.
     */
    @Override
    public ArrayList<IAirQualityPollutantData> getPollutants() {
        return pollutants;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Calls getDate, so each toString reparses the date and prints a stack trace when dateTimeISO
     * does not match the pattern.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("\n[AirQualityPeriodData]\ncategory: ").append(category)
            .append(",\ncolor: ").append(color)
            .append(",\ngetColor(): ").append(getColor())
            .append(",\nmethod: ").append(method)
            .append(",\ndominant: ").append(dominant)
            .append(",\ndateTimeISO: ").append(dateTimeISO)
            .append(",\ngetDate(): ").append(getDate())
            .append(",\ntimestamp: ").append(timestamp)
            .append(",\naqi: ").append(aqi)
            .append(",\n");

        if (pollutants != null) {
            int pollutantsNumber = pollutants.size();
            stringBuilder.append("pollutants: [").append(pollutantsNumber).append("]");

            for (int i = 0; i < pollutantsNumber; ++i) {
                stringBuilder.append("\n[").append(i).append("]: ")
                    .append(pollutants.get(i).toString());
            }
        } else {
            stringBuilder.append("pollutants: [0]");
        }

        return stringBuilder.toString();
    }

    /**
     * Mirrors readFromParcel field for field; writeTypedList calls each pollutant's own
     * writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PARCEL_VERSION);
        dest.writeString(category);
        dest.writeInt(color);
        dest.writeString(method);
        dest.writeString(dominant);
        dest.writeString(dateTimeISO);
        dest.writeLong(timestamp);
        dest.writeInt(aqi);
        dest.writeTypedList(pollutants);
    }
}
