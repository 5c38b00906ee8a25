/*
 * Pulls a place's coordinates from geometry.location, along with its formatted address and name,
 * out of a place-details JSON object. Every key is optional: absent ones leave 0.0 for coordinates
 * and null for text, so 0.0 can't be told apart from a missing coordinate. A present value of the
 * wrong type throws JSONException to the caller, and a null object throws NullPointerException at
 * the first has call.
 */
package mobi.cylerix.instaweather.watchface.common.data.google;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAutoCompleteDetailsVO {

    private double mLat;
    private double mLng;
    private String mFormattedAddress;
    private String mName;

    public PlaceAutoCompleteDetailsVO(JSONObject pJsonObject) throws JSONException {
        if(pJsonObject.has("geometry")) {
            JSONObject geometry = pJsonObject.getJSONObject("geometry");
            if(geometry.has("location")) {
                JSONObject location = geometry.getJSONObject("location");
                if(location.has("lat")){
                    mLat = location.getDouble("lat");
                }
                if(location.has("lng")){
                    mLng = location.getDouble("lng");
                }
            }
        }
        if(pJsonObject.has("formattedAddress")) {
            mFormattedAddress = pJsonObject.getString("formattedAddress");
        }
        if(pJsonObject.has("name")) {
            mName = pJsonObject.getString("name");
        }
    }

    public double latitude() {
        return mLat;
    }

    public double longitude() {
        return mLng;
    }

    public String formattedAddress() {
        return mFormattedAddress;
    }

    public String name() {
        return mName;
    }

}
