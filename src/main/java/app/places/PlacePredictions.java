/*
 * Parses a place-autocomplete JSON response into PlacePrediction objects, one for each element of
 * the predictions array, in array order. From each element, the reference and the
 * structured_formatting main and secondary texts are copied when present; absent keys leave those
 * fields null. Any JSONException, such as an element that is not an object, propagates from the
 * constructor, and the list stays partly filled.
 */
package app.places;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlacePredictions {

    /**
     * This stays null when the JSON has no predictions key. An empty array gives an empty,
     * non-null list instead.
     */
    public ArrayList predictions;

    public PlacePredictions(JSONObject json) throws JSONException {
        if (json.has("predictions")) {
            JSONArray predictionsArray = json.getJSONArray("predictions");
            final int count = predictionsArray.length();
            // Presized to the array length, because exactly one prediction is added for each
            // element.
            this.predictions = new ArrayList(count);

            for (int i = 0; i < count; ++i) {
                ArrayList list = this.predictions;
                final JSONObject predictionJson = predictionsArray.getJSONObject(i);
                final PlacePrediction prediction = new PlacePrediction();
                prediction.mainText = null;
                prediction.secondaryText = null;
                if (predictionJson.has("description")) {
                    predictionJson.getString("description");
                }

                if (predictionJson.has("reference")) {
                    prediction.reference = predictionJson.getString("reference");
                }

                int matchCount;
                // If structured_formatting is missing, or either text key inside it is missing,
                // the matching field stays null.
                if (predictionJson.has("structured_formatting")) {
                    final JSONObject formatting = predictionJson.getJSONObject("structured_formatting");
                    if (formatting.has("main_text")) {
                        prediction.mainText = formatting.getString("main_text");
                    }

                    if (formatting.has("secondary_text")) {
                        prediction.secondaryText = formatting.getString("secondary_text");
                    }
                }

                if (predictionJson.has("matched_substrings")) {
                    final JSONArray matches = predictionJson.getJSONArray("matched_substrings");
                    matchCount = matches.length();
                    if (matchCount > 0) {
                        // Only the first match is looked at; an empty matched_substrings array
                        // skips this block.
                        final JSONObject firstMatch = matches.getJSONObject(0);
                        if (firstMatch.has("offset")) {
                            firstMatch.getInt("offset");
                        }

                        if (firstMatch.has("length")) {
                            firstMatch.getInt("length");
                        }
                    }
                }

                // Each prediction is added even when all of its fields are still null, so list
                // positions line up with the JSON array indexes.
                list.add(prediction);
            }
        }

    }
}
