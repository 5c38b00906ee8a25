/*
 * Parses one place-autocomplete prediction into its description, reference, display name and
 * secondary details, plus the offset and length of its first matched substring. getPlaceId and
 * reference return the same stored value. Only present keys are read with throwing getters; a
 * wrong type among them raises JSONException to the caller.
 */
package mobi.cylerix.instaweather.watchface.common.data.google;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacePredictionsVO {

    private String mDescription;
    private String mReference;
    private int mOffset;
    private int mLength;
    private String mName;
    private String mDetails;

    public PlacePredictionsVO(JSONObject pJsonObject) throws JSONException {
        if(pJsonObject.has("description")) {
            mDescription = pJsonObject.getString("description");
        }
        if(pJsonObject.has("reference")) {
            mReference = pJsonObject.getString("reference");
        }
        // The place's own name and the rest of its description, when the answer splits them.
        JSONObject formatting = pJsonObject.optJSONObject("structured_formatting");
        // If main_text is missing, the name falls back to the description, which is itself null
        // when "description" was absent.
        mName = formatting != null ? formatting.optString("main_text", mDescription) : mDescription;
        // Details are never null: they become "" when there is no formatting object or no
        // secondary_text.
        mDetails = formatting != null ? formatting.optString("secondary_text", "") : "";
        // Only the first entry is used. Offset and length stay 0 when the array is missing or
        // empty, or when those keys are absent.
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

    /** The place's identifier for its details request. */
    public String getPlaceId() {
        return mReference;
    }

    public String getName() {
        return mName;
    }

    public String getDetails() {
        return mDetails;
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
