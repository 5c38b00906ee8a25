/*
 * Collects the storm cells of one response, parsing each element of "response" into
 * AerisStormCellData in array order. When isAerisSuccess rejects the object or "response" is
 * absent, data stays empty rather than null.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisStormCells extends AbstractParser {

    public ArrayList<AerisStormCellData> data = new ArrayList<>();

    public AerisStormCells(JSONObject obj) throws JSONException {
        if (isAerisSuccess(obj)) {
            if (hasNonNullKeyAndValue(obj, "response")) {
                JSONArray responseArray = obj.getJSONArray("response");

                int responseArrayLength = responseArray.length();

                for (int i = 0; i < responseArrayLength; i++) {
                    data.add(new AerisStormCellData(responseArray.getJSONObject(i)));
                }
            }
        }
    }

    /**
     * True only when at least one cell was parsed.
     */
    public boolean hasData() {
        return data != null && data.size() > 0;
    }

}
