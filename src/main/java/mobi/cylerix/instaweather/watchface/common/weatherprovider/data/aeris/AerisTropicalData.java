/*
 * Parses one tropical system into flat fields: id, timezone and active flag from "profile", a
 * track history, the current position with storm details and movement, forecast points, and an
 * error-cone polygon. Track and forecast entries are both parsed by AerisTropicalTrackData. When
 * "position" is missing, the position fields are copied from the last track entry, which is why
 * the track is read before the position. Each optional field is overwritten only when its key is
 * present and not JSON null, so strings otherwise stay empty and numbers zero.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import com.google.android.gms.maps.model.LatLng;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the other parsers here it does not extend AbstractParser and carries its own key check.
 */
public class AerisTropicalData {

    // Profile
    public String id;
    /**
     * Stays empty when the profile or its "tz" key is missing.
     */
    public String timezone = "";
    public boolean isActive;
    // Position
    public long timestamp;
    public float locLat; // Latitude
    public float locLong; // Longitude
    public String stormName = ""; // Name of Storm
    public String stormShortName = ""; // Short Name of Storm
    public String stormType = "";
    public String stormCat = "";
    public float windSpeedKPH; // in km/hr
    public float gustSpeedKPH; // in km/hr
    public float pressureMB; // in mb
    public int movementDirectionDEG; // in degrees
    public String movementDirection = "";
    public float movementSpeedKPH; // in km/hr

    /**
     * Starts empty; release sets it to null.
     */
    public ArrayList<AerisTropicalTrackData> track = new ArrayList<>();
    public ArrayList<AerisTropicalTrackData> forecast = new ArrayList<>();
    /**
     * The raw cone object is kept alongside its conversion to points in errorConeLatLng, which
     * stays null without a cone.
     */
    public JSONObject errorCone;
    public ArrayList<LatLng> errorConeLatLng;

    public AerisTropicalData(JSONObject obj) throws JSONException {
        if (obj != null) {
            // The id is required, so an object without it throws JSONException.
            id = obj.getString("id");

            if (hasNonNullKeyAndValue(obj, "profile")) {
                JSONObject profile = obj.getJSONObject("profile");

                if (hasNonNullKeyAndValue(profile, "tz")) {
                    timezone = profile.getString("tz");
                }
                if (hasNonNullKeyAndValue(profile, "isActive")) {
                    // isActive stays false unless the profile supplies a value.
                    isActive = profile.getBoolean("isActive");
                }
            }

            // Must run before the position block, whose fallback reads the last entry of this
            // list.
            if (hasNonNullKeyAndValue(obj, "track")) {
                JSONArray trackArray = obj.getJSONArray("track");

                int trackLength = trackArray.length();

                for (int i = 0; i < trackLength; i++) {
                    track.add(new AerisTropicalTrackData(trackArray.getJSONObject(i)));
                }
            }

            // An empty "position" object still takes this branch, so the track fallback is skipped
            // and the defaults stay.
            if (hasNonNullKeyAndValue(obj, "position")) {
                JSONObject position = obj.getJSONObject("position");

                if (hasNonNullKeyAndValue(position, "timestamp")) {
                    timestamp = position.getLong("timestamp");
                }

                if (hasNonNullKeyAndValue(position, "loc")) {
                    JSONObject locObject = position.getJSONObject("loc");

                    if (hasNonNullKeyAndValue(locObject, "lat")) {
                        // Narrowed from double to float, which keeps about seven significant
                        // digits.
                        locLat = (float) locObject.getDouble("lat");
                    }
                    if (hasNonNullKeyAndValue(locObject, "long")) {
                        locLong = (float) locObject.getDouble("long");
                    }
                }

                if (hasNonNullKeyAndValue(position, "details")) {
                    JSONObject detailsObject = position.getJSONObject("details");

                    if (hasNonNullKeyAndValue(detailsObject, "stormName")) {
                        stormName = detailsObject.getString("stormName");
                    }
                    if (hasNonNullKeyAndValue(detailsObject, "stormShortName")) {
                        stormShortName = detailsObject.getString("stormShortName");
                    }
                    if (hasNonNullKeyAndValue(detailsObject, "stormType")) {
                        stormType = detailsObject.getString("stormType");
                    }
                    if (hasNonNullKeyAndValue(detailsObject, "stormCat")) {
                        stormCat = detailsObject.getString("stormCat");
                    }

                    if (hasNonNullKeyAndValue(detailsObject, "windSpeedKPH")) {
                        windSpeedKPH = (float) detailsObject.getDouble("windSpeedKPH");
                    }
                    if (hasNonNullKeyAndValue(detailsObject, "gustSpeedKPH")) {
                        gustSpeedKPH = (float) detailsObject.getDouble("gustSpeedKPH");
                    }
                    if (hasNonNullKeyAndValue(detailsObject, "pressureMB")) {
                        pressureMB = (float) detailsObject.getDouble("pressureMB");
                    }

                    if (hasNonNullKeyAndValue(detailsObject, "movement")) {
                        JSONObject movementObject = detailsObject.getJSONObject("movement");

                        if (hasNonNullKeyAndValue(movementObject, "directionDEG")) {
                            movementDirectionDEG = movementObject.getInt("directionDEG");
                        }

                        if (hasNonNullKeyAndValue(movementObject, "direction")) {
                            movementDirection = movementObject.getString("direction");
                        }

                        if (hasNonNullKeyAndValue(movementObject, "speedKPH")) {
                            movementSpeedKPH = (float) movementObject.getDouble("speedKPH");
                        }
                    }
                }

            } else if (track != null && track.size() > 0) {
                // No position given: take the values from the track data

                //noinspection AssignmentUsedAsCondition
                AerisTropicalTrackData trackData;
                // Copies every position field from the last track entry. A null
                // result leaves all fields at their defaults.
                if ((trackData = CollectionsKt.lastOrNull(track)) != null) {
                    timestamp = trackData.timestamp;
                    locLat = trackData.locLat;
                    locLong = trackData.locLong;
                    stormName = trackData.stormName;
                    stormShortName = trackData.stormShortName;
                    stormType = trackData.stormType;
                    stormCat = trackData.stormCat;
                    windSpeedKPH = trackData.windSpeedKPH;
                    gustSpeedKPH = trackData.gustSpeedKPH;
                    pressureMB = trackData.pressureMB;
                    movementDirectionDEG = trackData.movementDirectionDEG;
                    movementDirection = trackData.movementDirection;
                    movementSpeedKPH = trackData.movementSpeedKPH;
                }
            }

            // Forecast points share the track entry format and parser.
            if (hasNonNullKeyAndValue(obj, "forecast")) {
                JSONArray forecastArray = obj.getJSONArray("forecast");

                int forecastLength = forecastArray.length();

                for (int i = 0; i < forecastLength; i++) {
                    forecast.add(new AerisTropicalTrackData(forecastArray.getJSONObject(i)));
                }
            }

            if (hasNonNullKeyAndValue(obj, "errorCone")) {
                errorCone = obj.getJSONObject("errorCone");

                // Once "errorCone" exists, its "coordinates" array is required; only the ring at
                // index 0 is converted and further rings are ignored.
                JSONArray coordinatesArray = errorCone.getJSONArray("coordinates");
                JSONArray coordinatesArray2 = coordinatesArray.getJSONArray(0);

                int arrayLength = coordinatesArray2.length();
                errorConeLatLng = new ArrayList<>(arrayLength);

                for (int i = 0; i < arrayLength; i++) {
                    JSONArray item = coordinatesArray2.getJSONArray(i);

                    // Points are stored longitude first, so [-75.0, 25.0] becomes LatLng(25.0,
                    // -75.0).
                    double latitude = item.getDouble(1);
                    double longitude = item.getDouble(0);

                    errorConeLatLng.add(new LatLng(latitude, longitude));
                }
            }
        }
    }

    /**
     * Clears and drops only the track; forecast and the cone stay, and hasTrackData then returns
     * false.
     */
    public void release() {
        if (track != null) {
            track.clear();
            track = null;
        }
    }

    public boolean hasForecastData() {
        return forecast != null && forecast.size() > 0;
    }

    public boolean hasTrackData() {
        return track != null && track.size() > 0;
    }

    /**
     * A key mapped to JSON null counts as missing, so {"tz": null} leaves timezone empty.
     */
    private boolean hasNonNullKeyAndValue(JSONObject obj, String key) {
        return obj.has(key) && !obj.isNull(key);
    }

}
