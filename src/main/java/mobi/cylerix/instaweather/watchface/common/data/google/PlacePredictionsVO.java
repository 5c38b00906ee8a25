package mobi.cylerix.instaweather.watchface.common.data.google;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacePredictionsVO {

    private String mDescription;
    private String mReference;
    private int mOffset;
    private int mLength;

    public PlacePredictionsVO(JSONObject pJsonObject) throws JSONException {
        if(pJsonObject.has("description")) {
            mDescription = pJsonObject.getString("description");
        }
        if(pJsonObject.has("reference")) {
            mReference = pJsonObject.getString("reference");
        }
        // Only the first matched substring is kept. With none present, offset and length stay 0.
        if(pJsonObject.has("matched_substrings")) {
            JSONArray match = pJsonObject.getJSONArray("matched_substrings");
            if(match.length()>0) {
                JSONObject subsString = match.getJSONObject(0);
                if(subsString.has("offset")) {
                    mOffset = subsString.getInt("offset");
                }
                if(subsString.has("length")) {
                    mLength = subsString.getInt("length");
                }
            }
        }
    }

    public String description() {
        return mDescription;
    }

    public String reference() {
        return mReference;
    }

    public int offset() {
        return mOffset;
    }

    public int length() {
        return mLength;
    }

}
