/*
 * Guards for reading org.json objects: each check lets a caller skip a field that is absent or
 * null instead of catching an exception.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public class AbstractParser {
    public boolean hasNonNullKeyAndValue(JSONObject source, final String key) {
        return source.has(key) && !source.isNull(key);
    }

    public boolean hasValue(JSONObject source, final String key) throws JSONException {
        // Unlike hasNonNullKeyAndValue, this also rejects a value whose string form is "null".
        return source.has(key) && !source.isNull(key) && !source.getString(key).equals("null");
    }

    public boolean isAerisSuccess(JSONObject source) throws JSONException {
        return source != null && source.has("success") && source.getBoolean("success");
    }
}
