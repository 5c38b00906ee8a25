/*
 * Builds a list of AccuDailyData, one per entry of the DailyForecasts array, in array order.
 * release clears the list and drops it afterwards.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccuDaily {

	public ArrayList<AccuDailyData> data;
	
	public  AccuDaily(JSONObject obj0) throws JSONException {
		
		// With a null object or no DailyForecasts key, data stays null rather than empty, so
		// readers must null-check it.
		if (obj0 != null && obj0.has("DailyForecasts")) {
						
			JSONArray jArr = obj0.getJSONArray("DailyForecasts");
						
			int colSize = jArr.length();
						
			data = new ArrayList<AccuDailyData>(colSize);
			
			for (int i = 0 ; i < colSize ; i++) {
				
				JSONObject o0 = jArr.getJSONObject(i);
				
				data.add(new AccuDailyData(o0));
			}
		}
	}
	

	public void release() {
		
		if (data != null) {
			data.clear();
			data = null;
		}
	}
}
