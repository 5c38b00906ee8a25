/*
 * Turns a "predictions" JSON array into a list of PlacePredictionsVO, keeping the array's order.
 * Without that key the list stays null rather than empty. If any element fails to parse, the
 * exception propagates and no object is built.
 */
package mobi.cylerix.instaweather.watchface.common.data.google;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAutoCompleteVO {

    private ArrayList<PlacePredictionsVO> mPredictions;

    public PlaceAutoCompleteVO(JSONObject pJsonObject) throws JSONException {
        if(pJsonObject.has("predictions")) {
            JSONArray predictions = pJsonObject.getJSONArray("predictions");
            int count = predictions.length();
            mPredictions = new ArrayList<>(count);
            for( int i = 0; i < count; i++){
                JSONObject json = predictions.getJSONObject(i);
                mPredictions.add(new PlacePredictionsVO(json));
            }
        }
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<PlacePredictionsVO> getPredictions(){
        return mPredictions;
    }

}
