/*
 * Wraps a lightning strike response. When the success flag is true and a response array exists,
 * each element becomes an AerisLightningData, in array order. Otherwise lightningData stays null
 * and hasData returns false. A JSONException in any element aborts the constructor.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisLightning extends AbstractParser {
    public ArrayList<AerisLightningData> lightningData;

    public AerisLightning(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        if (json.has("success")) {
            if (json.getBoolean("success") && json.has("response")) {
                JSONArray response = json.getJSONArray("response");

                final int n = response.length();

                lightningData = new ArrayList<>(n);

                for (int i = 0; i < n; i++) {
                    lightningData.add(new AerisLightningData(response.getJSONObject(i)));
                }
            }
        }
    }

    public boolean hasData() {
        return lightningData != null && lightningData.size() > 0;
    }

    /**
     * Clears the list but keeps the reference, so hasData becomes false while the empty list
     * remains.
     */
    public void release() {
        if (lightningData != null) {
            lightningData.clear();
        }
    }
}
