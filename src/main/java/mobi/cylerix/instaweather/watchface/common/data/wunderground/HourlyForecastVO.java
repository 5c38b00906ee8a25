/*
 * Wraps the list of hourly forecast entries parsed from a JSON array and finds the entry for a
 * given calendar hour. Each array element becomes an HourlyForecastHourVO through its JSON
 * constructor. In a Parcel, the list travels as a version int, a presence byte and a typed list
 * whose items are rebuilt with HourlyForecastHourVO.CREATOR. hasForecast() answers from the list
 * itself, not from the stored flag.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class HourlyForecastVO implements Parcelable {
	
	private static final int VERSION = 1;
	private boolean hasForecast = false; 
	
	private ArrayList<HourlyForecastHourVO> forecast;
	
    public static final Parcelable.Creator<HourlyForecastVO> CREATOR = new Parcelable.Creator<HourlyForecastVO>() {
        @Override
        public HourlyForecastVO createFromParcel(Parcel in) {
            return new HourlyForecastVO(in);
        }

        @Override
        public HourlyForecastVO[] newArray(int size) {
            return new HourlyForecastVO[size];
        }
    };
	
    private HourlyForecastVO(Parcel in) {
    	readFromParcel(in);
    }
    
	/**
	 * A null array leaves forecast null, so getForecast returns null and hasForecast() is false. A
	 * malformed element throws JSONException from the element constructor, which aborts building
	 * the whole list.
	 */
	public HourlyForecastVO(JSONArray jsonArray) throws JSONException {
		if(jsonArray == null) return;
		
		int len = jsonArray.length();
		hasForecast = len > 0;
		forecast = new ArrayList<HourlyForecastHourVO>(len);
		
		for(int i = 0; i < len; i++) {
			forecast.add(i, new HourlyForecastHourVO(jsonArray.getJSONObject(i)));
		}
	}

	/**
	 * @return the forecast
	 */
	public ArrayList<HourlyForecastHourVO> getForecast() {
		return forecast;
	}

	/**
	 * @return whether the forecast list has entries
	 */
	public boolean hasForecast() {
		return forecast != null && forecast.size() > 0;
	}
	
	/**
	 * 
	 * @return the entry matching the calendar's hour, day and month, or null if none matches
	 */
	public HourlyForecastHourVO getForecastForHour(Calendar calendar) {
		
		if (hasForecast()) {
			int size = forecast.size();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH counts from 0 while FCTTIME mon counts from 1, so 1 is added; March
			// is 2 in Calendar and 3 in FCTTIME. The year is not compared, and the first matching
			// entry in list order is returned.
			int mon = calendar.get(Calendar.MONTH) + 1;
			for(int i = 0; i < size; i++) {
				HourlyForecastHourVO forecastHourVO = forecast.get(i);
				if (forecastHourVO != null && hour == forecastHourVO.getFCTTIME_hour() &&
					day == forecastHourVO.getFCTTIME_mday() && mon == forecastHourVO.getFCTTIME_mon()) {
						return forecastHourVO;
				}
			}
		} else {
			return null;
		}
		
		return null;
	}
	
	private void readFromParcel(Parcel in) {
        int version = in.readInt();
        if (version == 1) {
        	hasForecast = in.readByte() != 0;
        	forecast = new ArrayList<HourlyForecastHourVO>();
        	in.readTypedList(forecast, HourlyForecastHourVO.CREATOR);
        } 
	}
	
	@Override
    public int describeContents() {
        return 0;
    }
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(VERSION);
        // The byte is computed from the list's current contents rather than copied from the
        // hasForecast field.
        dest.writeByte((byte) (!hasForecast() ? 0 : 1));
        dest.writeTypedList(forecast);
    }
    
    
}
