/*
 * Wraps a fire query response. When the top-level success flag is true and a response array is
 * present, each array element is parsed into an AerisFireData, in array order. Otherwise data
 * stays null and hasData reports false. A JSONException from any element aborts the whole
 * constructor.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisFire extends AbstractParser {
    public ArrayList<AerisFireData> data;

    public AerisFire(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        if (json.has("success")) {
            if (json.getBoolean("success") && json.has("response")) {
                JSONArray response = json.getJSONArray("response");

                final int n = response.length();

                data = new ArrayList<>(n);

                for (int i = 0; i < n; i++) {
                    data.add(new AerisFireData(response.getJSONObject(i)));
                }
            }
        }
    }

    public boolean hasData() {
        return data != null && data.size() > 0;
    }

    /**
     * Empties the list but keeps the reference non-null, so hasData turns false while the empty
     * list stays in place.
     */
    public void release() {
        if (data != null) {
            data.clear();
        }
    }
}
