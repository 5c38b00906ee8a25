/*
 * Reads the top-level tropical response. A true "success" fills data from "response", and a false
 * one records the "error" description instead. A null object, one without "success", or a success
 * without "response" leaves data null and no error recorded.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisTropical extends AbstractParser {

    public ArrayList<AerisTropicalData> data;
    private String errorDescription = null;

    public AerisTropical(JSONObject obj) throws JSONException {
        if (obj == null) {
            return;
        } else if (obj.has("success")) {
            boolean isSuccess = obj.getBoolean("success");
            if (isSuccess) {
                if (obj.has("response")) {
                    JSONArray responseArray = obj.getJSONArray("response");

                    int responseLength = responseArray.length();
                    data = new ArrayList<>(responseLength);

                    for (int i = 0; i < responseLength; i++) {
                        data.add(new AerisTropicalData(responseArray.getJSONObject(i)));
                    }
                }
            } else {
                JSONObject errorObj = obj.getJSONObject("error");
                // A description of "x" is stored as "ERROR: x".
                errorDescription = "ERROR: " + errorObj.getString("description");
            }
        }
    }

    public boolean hasData() {
        return data != null && data.size() > 0;
    }

    public boolean hasError() {
        return errorDescription != null;
    }

    public String getError() {
        return errorDescription;
    }

    /**
     * Empties the list but keeps it non-null, so hasData afterwards returns false.
     */
    public void release() {
        if (data != null) {
            data.clear();
        }
    }

}
