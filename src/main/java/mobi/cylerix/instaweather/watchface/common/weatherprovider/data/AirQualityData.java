/*
 * Holds one location's air-quality record: place names, time zone, coordinates, a list of
 * AirQualityPeriodData periods and station names. It is filled from an Aeris or Foreca model or
 * from a Parcel. writeToParcel writes a version int, four strings, two doubles, the typed period
 * list and the string list, and readFromParcel reads them back in that order. Both constructors
 * start with empty lists, so the create methods append to them.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisAirQualityData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisAirQualityPeriodData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaAirQuality;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaAirQualityPeriodData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQualityData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQualityPeriodData;

public class AirQualityData implements IAirQualityData {
	private static final int PARCEL_VERSION = 1;
	public static final Parcelable.Creator<IAirQualityData> CREATOR = new Parcelable.Creator<IAirQualityData>() {
        public AirQualityData createFromParcel(Parcel p) {
            return new AirQualityData(p);
        }

        public AirQualityData[] newArray(int size) {
            return new AirQualityData[size];
        }
    };
    
    private String timezone;
	private String placeState;
	private String placeCountry;
	private String placeName;
	private double latitude;
	private double longitude;
	private ArrayList<IAirQualityPeriodData> periods;
	private ArrayList<String> stations;

	/**
	 * The lists are allocated before readFromParcel, although readFromParcel replaces them with
	 * new ones.
	 */
	private AirQualityData(Parcel in){
		periods = new ArrayList<IAirQualityPeriodData>();
		stations = new ArrayList<String>();
		readFromParcel(in);
	}
	
	public AirQualityData(){
		periods = new ArrayList<IAirQualityPeriodData>();
		stations = new ArrayList<String>();
	}

	/**
	 * The layout must mirror writeToParcel, field by field.
	 */
	private void readFromParcel(Parcel p) {
		// parcel version
		p.readInt();
		timezone = p.readString();
		placeState = p.readString();
		placeCountry = p.readString();
		placeName = p.readString();
		latitude = p.readDouble();
		longitude = p.readDouble();
		periods = new ArrayList<IAirQualityPeriodData>();
		p.readTypedList(periods, AirQualityPeriodData.CREATOR);
		stations = new ArrayList<String>();
		// Stations are read only if bytes remain. A parcel that ends after the periods therefore
		// leaves the station list empty instead of failing.
		if(p.dataAvail() > 0) p.readStringList(stations);
	}
	
	/**
	 * Copies the place fields and coordinates directly, then appends one AirQualityPeriodData per
	 * Aeris period and each station name. Lists the model does not report as present are left
	 * unchanged.
	 */
	public void createFromAerisWeather(AerisAirQualityData model) {
		timezone = model.timezone;
		placeState = model.placeState;
		placeCountry = model.placeCountry;
		placeName = model.placeName;
		latitude = model.latitude;
		longitude = model.longitude;		
		
		if(model.hasPeriods()){
			ArrayList<AerisAirQualityPeriodData> p = model.periods;
			int count = p.size();
			for(int i=0; i<count; i++){
				final AirQualityPeriodData airQualityPeriodData = new AirQualityPeriodData();
				airQualityPeriodData.createFromAerisWeather(p.get(i));
				periods.add(airQualityPeriodData);
			}
		}	
		
		if(model.hasStations()){
			ArrayList<String> s = model.stations;
			int count = s.size();
			for(int i=0; i<count; i++){
				stations.add(s.get(i));
			}
		}
	}

	/**
	 * The place fields are set to empty strings and the coordinates to -1, because this method
	 * takes none of them from the model. Only the periods of model.data.get(0) are copied, and
	 * stations are left unchanged.
	 */
	public void createFromForecaWeather(ForecaAirQuality model) {
		timezone = "";
		placeState = "";
		placeCountry = "";
		placeName = "";
		latitude = -1;
		longitude = -1;
		
		if(model.hasPeriods()){
			ArrayList<ForecaAirQualityPeriodData> p = model.data.get(0).periods;
			int count = p.size();
			for(int i=0; i<count; i++){
				final AirQualityPeriodData airQualityPeriodData = new AirQualityPeriodData();			
				airQualityPeriodData.createFromForecaWeather(p.get(i));
				periods.add(airQualityPeriodData);
			}
		}
	}
			
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public double getLatitude() {
		return latitude;
	}
	
	@Override
	public double getLongitude() {
		return longitude;
	}
	
	@Override
	public ArrayList<IAirQualityPeriodData> getPeriods() {
		return periods;
	}
	
	@Override
	public String getPlaceCountry() {
		return placeCountry;
	}
	
	@Override
	public String getPlaceName() {
		return placeName;
	}
	
	@Override
	public String getPlaceState() {
		return placeState;
	}
	
	@Override
	public ArrayList<String> getStations() {
		return stations;
	}
	
	@Override
	public String getTimezone() {
		return timezone;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append("[AirQualityData]");
		sb.append("\n");
		sb.append("timezone: "); sb.append(timezone); sb.append(",");
		sb.append("\n");
		sb.append("placeState: "); sb.append(placeState); sb.append(",");
		sb.append("\n");
		sb.append("placeCountry: "); sb.append(placeCountry); sb.append(",");
		sb.append("\n");
		sb.append("placeName: "); sb.append(placeName); sb.append(",");
		sb.append("\n");
		sb.append("latitude: "); sb.append(latitude); sb.append(",");
		sb.append("\n");
		sb.append("longitude: "); sb.append(longitude); sb.append(",");
		sb.append("\n");
		// A null list is printed as a count of zero, so toString does not throw.
		if(periods != null){
			int d = periods.size();
			sb.append("periods: [");
			sb.append(d);
			sb.append("]");
			for(int i=0; i<d; i++){
				sb.append("\n");
				sb.append("[");
				sb.append(i);				
				sb.append("]: ");
				sb.append(periods.get(i).toString());
			}
		}
		else{
			sb.append("periods: [0]");
		}
		if(stations != null){
			int d = stations.size();
			sb.append("stations: [");
			sb.append(d);
			sb.append("]");
			for(int i=0; i<d; i++){
				sb.append("\n");
				sb.append("[");
				sb.append(i);				
				sb.append("]: ");
				sb.append(stations.get(i));
			}
		}
		else{
			sb.append("stations: [0]");
		}		
		return sb.toString();
	}
	
	/**
	 * Stations are written last, which lets readFromParcel detect their absence through dataAvail.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(PARCEL_VERSION);
		out.writeString(timezone);
		out.writeString(placeState);
		out.writeString(placeCountry);
		out.writeString(placeName);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeTypedList(periods);
		out.writeStringList(stations);
	}
}
