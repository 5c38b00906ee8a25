/*
 * Wraps a lightning threat response. When the top-level success flag is true and a response array
 * is present, each element is parsed by AerisLightningThreatsData into lightningThreatsData, in
 * array order. If success is false or the response is missing, the list stays null and hasData
 * reports false. A JSONException from any element aborts construction.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisLightningThreats extends AbstractParser {
    public ArrayList<AerisLightningThreatsData> lightningThreatsData;

    public AerisLightningThreats(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        if (json.has("success")) {
            if (json.getBoolean("success") && json.has("response")) {
                JSONArray response = json.getJSONArray("response");

                final int n = response.length();

                lightningThreatsData = new ArrayList<>(n);

                for (int i = 0; i < n; i++) {
                    lightningThreatsData.add(new AerisLightningThreatsData(response.getJSONObject(i)));
                }
            }
        }
    }

    public boolean hasData() {
        return lightningThreatsData != null && lightningThreatsData.size() > 0;
    }

    /**
     * Empties the list but keeps the reference non-null, so hasData then reports false.
     */
    public void release() {
        if (lightningThreatsData != null) {
            lightningThreatsData.clear();
        }
    }
}
