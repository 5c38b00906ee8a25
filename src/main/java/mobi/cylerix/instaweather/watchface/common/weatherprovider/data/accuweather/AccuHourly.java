/*
 * Wraps an array of hourly forecast objects into a list of AccuHourlyData, in array order. release
 * clears the list and drops it.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccuHourly {

	public ArrayList<AccuHourlyData> data;

	public AccuHourly(JSONArray o0) throws JSONException {
		// A null array leaves data null, while an empty array gives an empty list.
		if (o0 != null) {
			int colSize = o0.length();

			data = new ArrayList<AccuHourlyData>(colSize);

			for (int i = 0; i < colSize; i++) {
				JSONObject o1 = o0.getJSONObject(i);
				data.add(new AccuHourlyData(o1));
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
