/*
 * Holds air-quality results as a list of AirQualityData entries, built from an Aeris or Foreca
 * model or read from a Parcel. createFromAerisWeather adds one entry per Aeris data item, and
 * createFromForecaWeather adds a single entry for the whole Foreca model. Both append to whatever
 * the list already holds. getDataForTimestamp, getPollutants and getStations look only at the
 * first entry. The parcel layout is a version int followed by the typed list, and the parcel
 * constructor reads it back in the same order.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisAirQuality;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisAirQualityData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaAirQuality;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQuality;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQualityData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQualityPeriodData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQualityPollutantData;

public class AirQuality implements IAirQuality {
	
	public static String POLLUTANT_CO = "co";
	public static String POLLUTANT_NO2 = "no2";
	public static String POLLUTANT_O3 = "o3";
	public static String POLLUTANT_PM1 = "pm1";
	public static String POLLUTANT_PM10 = "pm10";
	public static String POLLUTANT_PM25 = "pm2.5";
	public static String POLLUTANT_SO2 = "so2";
	
	/**
	 * Written first by writeToParcel. readFromParcel reads it and does not check it.
	 */
	private static final int PARCEL_VERSION = 1;
	/**
	 * Declared on the interface type, while both methods build AirQuality instances.
	 * AirQualityData uses the same pattern.
	 */
	public static final Parcelable.Creator<IAirQuality> CREATOR = new Parcelable.Creator<IAirQuality>() {
		@Override
		public AirQuality createFromParcel(Parcel p) {
			return new AirQuality(p);
		}

		@Override
		public AirQuality[] newArray(int size) {
			return new AirQuality[size];
		}
	};
	
	private ArrayList<IAirQualityData> data;
	
	private AirQuality(Parcel in){
		data = new ArrayList<IAirQualityData>();
		readFromParcel(in);
	}
	
	public AirQuality(){
		data = new ArrayList<IAirQualityData>();
	}

	private int getHourFrom(Calendar calendar){
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * Compares era, year and day-of-year in the default time zone that Calendar.getInstance uses.
	 */
	private boolean isSameDay(Calendar calendar1, Calendar calendar2) {
		return (calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
				calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
				calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));		
	}
	
	/**
	 * Must read fields in exactly the order writeToParcel writes them.
	 */
	private void readFromParcel(Parcel p) {
		// parcel version
		p.readInt();
		data = new ArrayList<IAirQualityData>();
		p.readTypedList(data, AirQualityData.CREATOR);
	}
	
	/**
	 * Does nothing when the model reports no data. Otherwise each Aeris item becomes its own
	 * AirQualityData, appended in order.
	 */
	public void createFromAerisWeather(AerisAirQuality model) {
		if(model.hasData()){
			ArrayList<AerisAirQualityData> d = model.data;
			int count = d.size();
			for(int i=0; i<count; i++){
				final AirQualityData airQualityData = new AirQualityData();
				airQualityData.createFromAerisWeather(d.get(i));
				data.add(airQualityData);
			}
		}
	}
	
	/**
	 * The whole Foreca model becomes one AirQualityData, appended only when the model has data.
	 */
	public void createFromForecaWeather(ForecaAirQuality model) {	
		if(model.hasData()){
			final AirQualityData airQualityData = new AirQualityData();
			airQualityData.createFromForecaWeather(model);
			data.add(airQualityData);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ArrayList<IAirQualityData> getData() {
		return data;
	}
	
	/**
	 * Returns the first period of the first entry whose day and hour of day match the argument in
	 * the default time zone, with minutes ignored. For example, a period at 14:00 matches a
	 * request for 14:55 on the same day. setTimeInMillis treats both values as milliseconds.
	 * Returns null when there is no data or no period matches.
	 */
	@Override
	public IAirQualityPeriodData getDataForTimestamp(long unixTimestamp) {
		if(data == null || data.size() == 0) return null;
		ArrayList<IAirQualityPeriodData> periods = data.get(0).getPeriods();
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(unixTimestamp);		
		int count = periods.size();
		IAirQualityPeriodData period;
		for(int i=0; i<count; i++){
			period = periods.get(i);
			calendar1.setTimeInMillis(period.getTimestamp()); 
			if((isSameDay(calendar1, calendar2)) && (getHourFrom(calendar1) == getHourFrom(calendar2))) return period;		
		}
		return null;
	}
	
	/**
	 * Returns the pollutants of the first period of the first entry, or null when either list is
	 * empty.
	 */
	@Override	
	public ArrayList<IAirQualityPollutantData> getPollutants() {
		if(data == null || data.size()<=0) return null;
		ArrayList<IAirQualityPeriodData> periods = data.get(0).getPeriods();
		if(periods == null || periods.size()<=0 ) return null;
		return periods.get(0).getPollutants();
	}

	@Override
	public ArrayList<String> getStations() {
		if(data == null || data.size()<=0) return null;
		return data.get(0).getStations();
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append("[AirQuality]");
		sb.append("\n");
		if(data != null){
			int d = data.size();
			sb.append("data: [");
			sb.append(d);
			sb.append("]");
			for(int i=0; i<d; i++){
				sb.append("\n");
				sb.append("[");
				sb.append(i);				
				sb.append("]: ");
				sb.append(data.get(i).toString());
			}
		}
		else{
			sb.append("data: [0]");
		}
		return sb.toString();
	}
	
	/**
	 * The order here is the one readFromParcel expects.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(PARCEL_VERSION);
		out.writeTypedList(data);
	}
}
