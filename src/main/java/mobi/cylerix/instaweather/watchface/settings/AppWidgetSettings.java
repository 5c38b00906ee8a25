/*
 * Static accessors that read and write the app widget's options in a caller-supplied
 * SharedPreferences, each under a fixed key with a default for when the key is absent. Several
 * getters depend on MobileSettings.hasSubscription, so without a subscription a stored option
 * reads as off or falls back. Two keys work as a pair: each zoom setter records which zoom it
 * wrote, and getMapZoom uses that marker to choose one. Custom locations are kept as a set of
 * serialized strings and map weather stations as one pipe-joined string, each rewritten whole on
 * every change.
 */
package mobi.cylerix.instaweather.watchface.settings;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

public class AppWidgetSettings {

	/**
	 * Markers stored under the last-used zoom type key; whichever zoom setter ran most recently
	 * leaves its marker, and getMapZoom reads it back.
	 */
	private static final String MAP_ZOOM_NAME = "setMapZoom";
	private static final String CUSTOM_MAP_ZOOM_NAME = "setCustomMapZoom";

	/**
	 * Each getter returns its default only when the key is absent; a value written by the matching
	 * setter, even an unexpected string, comes back as stored.
	 */
	public static String getForecastPeriod(final SharedPreferences preferences) {
		return preferences.getString("app_widget_forecast_period_preference", "12h");
	}

	public static void setForecastPeriod(final SharedPreferences preferences,
										 final String value) {

		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a getter called right after sees the new value.
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_forecast_period_preference", value);

		editor.apply();
	}

	public static String getChartTypeTop(final SharedPreferences preferences) {
		return preferences.getString("app_widget_chart_type_top_preference", "temperature");
	}

	public static void setChartTypeTop(final SharedPreferences preferences,
									   final String value) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_chart_type_top_preference", value);

		editor.apply();
	}

	public static String getChartTypeBottom(final SharedPreferences preferences) {
		return preferences.getString("app_widget_chart_type_bottom_preference", "pop");
	}

	public static void setChartTypeBottom(final SharedPreferences preferences,
										  final String value) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_chart_type_bottom_preference", value);

		editor.apply();
	}

	/**
	 * Each chart check compares the stored name exactly, so a difference in case or spelling
	 * matches none of them; with nothing stored, the top default makes isChartTypeTop_Temperature
	 * true.
	 */
	public static boolean isChartTypeTop_Temperature(final SharedPreferences preferences) {
		return getChartTypeTop(preferences).equals("temperature");
	}

	public static boolean isChartTypeTop_Temperature_Simple(final SharedPreferences preferences) {
		return getChartTypeTop(preferences).equals("temperature_simple");
	}

	public static boolean isChartTypeTop_None(final SharedPreferences preferences) {
		return getChartTypeTop(preferences).equals("none");
	}

	public static boolean isChartTypeTop_WindSpeed(final SharedPreferences preferences) {
		return getChartTypeTop(preferences).equals("wind_speed");
	}

	public static boolean isChartTypeTop_DewPoint(final SharedPreferences preferences) {
		return getChartTypeTop(preferences).equals("dew_point");
	}

	public static boolean isChartTypeTop_MSLP(final SharedPreferences preferences) {
		return getChartTypeTop(preferences).equals("mslp");
	}

	public static boolean isChartTypeTop_Precipitation(final SharedPreferences preferences) {
		return getChartTypeTop(preferences).equals("precipitation");
	}

	/**
	 * With nothing stored, the default "pop" makes this true and the other bottom checks false.
	 */
	public static boolean isChartTypeBottom_POP(final SharedPreferences preferences) {
		return getChartTypeBottom(preferences).equals("pop");
	}

	public static boolean isChartTypeBottom_None(final SharedPreferences preferences) {
		return getChartTypeBottom(preferences).equals("none");
	}

	public static boolean isChartTypeBottom_Humidity(final SharedPreferences preferences) {
		return getChartTypeBottom(preferences).equals("humidity");
	}

	public static boolean isChartTypeBottom_Sky(final SharedPreferences preferences) {
		return getChartTypeBottom(preferences).equals("sky");
	}

	public static void setMapZoom(final SharedPreferences preferences,
								  final int mapZoom) {

		final SharedPreferences.Editor editor = preferences.edit();

		// Writing the marker with the value makes this zoom the one getMapZoom returns, until a
		// later setCustomMapZoom call replaces the marker.
		editor.putInt("app_widget_map_zoom_preference", mapZoom);
		editor.putString("app_widget_last_used_zoom_type_name_preference", MAP_ZOOM_NAME);

		editor.apply();
	}

	private static String getLastUsedZoomTypeName(final SharedPreferences preferences) {
		return preferences.getString("app_widget_last_used_zoom_type_name_preference", MAP_ZOOM_NAME);
	}

	/**
	 * Picks the custom zoom only with a subscription and only when setCustomMapZoom was the last
	 * zoom setter called. Example: setCustomMapZoom(12) then setMapZoom(5) returns 5; the reverse
	 * order returns 12 with a subscription and 5 without one. With neither ever set, the result is
	 * 8.
	 */
	public static int getMapZoom(final SharedPreferences preferences) {
		if (MobileSettings.hasSubscription() && getLastUsedZoomTypeName(preferences).equals(CUSTOM_MAP_ZOOM_NAME)) {
			return getCustomMapZoom(preferences);
		} else {
			return preferences.getInt("app_widget_map_zoom_preference", 8);
		}
	}

	public static void setCustomMapZoom(final SharedPreferences preferences,
										final int mapZoom) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putInt("app_widget_custom_map_zoom_preference", mapZoom);
		// The custom marker makes getMapZoom return this value, but only while a subscription
		// exists.
		editor.putString("app_widget_last_used_zoom_type_name_preference", CUSTOM_MAP_ZOOM_NAME);

		editor.apply();
	}

	/**
	 * Reads the custom value directly, without the subscription check or marker that getMapZoom
	 * applies.
	 */
	public static int getCustomMapZoom(final SharedPreferences preferences) {
		return preferences.getInt("app_widget_custom_map_zoom_preference", 8);
	}

	public static void setRadarType(final SharedPreferences preferences,
									final String radarType) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_radar_type_preference", radarType);

		editor.apply();
	}

	public static String getRadarType(final SharedPreferences preferences) {
		return preferences.getString("app_widget_radar_type_preference", "radar_rain");
	}

	public static void setMapStyle(final SharedPreferences preferences,
								   final int mapStyle) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putInt("app_widget_map_style_preference", mapStyle);

		editor.apply();
	}

	/**
	 * Stored as given with default 1; like getHourlyForecastColorStyle with default 0, no range is
	 * checked here.
	 */
	public static int getMapStyle(final SharedPreferences preferences) {
		return preferences.getInt("app_widget_map_style_preference", 1);
	}

	public static void setRadarSmoothing(final SharedPreferences preferences,
										 final boolean isEnabled) {
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("app_widget_radar_smoothing_preference", isEnabled);

		editor.apply();
	}

	public static boolean getRadarSmoothing(final SharedPreferences preferences) {
		// With no widget value stored, the widget follows the global radar smoothing setting from
		// MobileSettings.
		return preferences.getBoolean("app_widget_radar_smoothing_preference", MobileSettings.getRadarSmoothing());
	}

	public static void setCanUseCustomLocation(final SharedPreferences preferences,
											   final boolean canUse) {
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("app_widget_can_use_custom_location_preference", canUse);

		editor.apply();
	}

	public static boolean canUseCustomLocation(final SharedPreferences preferences) {
		// -1f marks an unset coordinate, so the custom location counts as usable only with a
		// subscription, the enable flag set and both coordinates written by setUseLocation.
		return MobileSettings.hasSubscription()
				&& preferences.getBoolean("app_widget_can_use_custom_location_preference", false)
				&& preferences.getFloat("app_widget_custom_location_latitude_preference", -1f) != -1f
				&& preferences.getFloat("app_widget_custom_location_longitude_preference", -1f) != -1f;
	}

	public static boolean canUseCustomLocationNoAdditionalCheck(final SharedPreferences preferences) {
		// Unlike canUseCustomLocation, this ignores whether coordinates have been stored, so it
		// reports only the enable flag, and only with a subscription.
		return MobileSettings.hasSubscription() ? preferences.getBoolean("app_widget_can_use_custom_location_preference", false) : false;
	}

	public static String getFitDataType(final SharedPreferences preferences) {
		return preferences.getString("app_widget_fit_data_type_preference", "activity_total_duration");
	}

	public static void setFitDataType(final SharedPreferences preferences,
									  final String fitDataType) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_fit_data_type_preference", fitDataType);

		editor.apply();
	}

	public static int getHourlyForecastColorStyle(final SharedPreferences preferences) {
		return preferences.getInt("app_widget_hourly_forecast_color_style_preference", 0);
	}

	public static void setHourlyForecastColorStyle(final SharedPreferences preferences,
												   int hourlyForecastColorStyle) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putInt("app_widget_hourly_forecast_color_style_preference", hourlyForecastColorStyle);

		editor.apply();
	}

	public static void setUseLocation(final SharedPreferences preferences,
									  final double latitude,
									  final double longitude,
									  final String name) {
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_custom_location_name_preference", name);
		// Narrowing to float keeps about seven significant digits; near a latitude of 48 the step
		// between floats is about four millionths of a degree.
		editor.putFloat("app_widget_custom_location_latitude_preference", (float) latitude);
		editor.putFloat("app_widget_custom_location_longitude_preference", (float) longitude);

		editor.apply();
	}

	public static String getCustomLocationName(final SharedPreferences preferences) {
		// Returns null when no name was saved; unlike the coordinate getters it does not depend on
		// canUseCustomLocation.
		return preferences.getString("app_widget_custom_location_name_preference", null);
	}

	public static double getCustomLocationLatitude(final SharedPreferences preferences) {
		// Returns the -1 sentinel, widened to double, whenever canUseCustomLocation is false, even
		// if coordinates are stored.
		if (!canUseCustomLocation(preferences)) {
			return -1f;
		}

		return preferences.getFloat("app_widget_custom_location_latitude_preference", -1f);
	}

	public static double getCustomLocationLongitude(final SharedPreferences preferences) {
		if (!canUseCustomLocation(preferences)) {
			return -1f;
		}

		return preferences.getFloat("app_widget_custom_location_longitude_preference", -1f);
	}

	/**
	 * Drops any entry that is the current location or is named "GPS", so neither appears in the
	 * list. The list follows the iteration order of the stored set, which is not fixed, and a
	 * missing key gives an empty list.
	 */
	public static ArrayList<CustomLocationVO> getCustomLocations(final SharedPreferences preferences) {
		final Set<String> locations = preferences.getStringSet("app_widget_custom_locations_preference", null);
		final ArrayList<CustomLocationVO> recentLocationsData = new ArrayList<>();
		if (locations != null) {
			for (String data : locations) {
				// createFromSerialized reads back the strings that addCustomLocation writes with
				// serialize.
				CustomLocationVO locationData = CustomLocationVO.createFromSerialized(data);
				double lat = locationData.getLatitude();
				double lon = locationData.getLongitude();
				String name = locationData.getName();

				int size = recentLocationsData.size();
				for (int i = 0; i < size; i++) {
					CustomLocationVO tmp_loc = recentLocationsData.get(i);
					String tmp_loc_name = tmp_loc.getName();
					if (tmp_loc_name.equals(name)) {
						lat = -1;
						lon = -1;
					}
				}
				if (!CustomLocationVO.isCurrentLocation(locationData) && !name.equals("GPS")) {
					recentLocationsData.add(locationData);
				}
			}
		}
		return recentLocationsData;
	}

	public static boolean addCustomLocation(final SharedPreferences preferences,
											final double latitude,
											final double longitude,
											final String name) {
		boolean added = false;
		// Names compare exactly; an existing entry with the same name makes this return false
		// without writing anything.
		ArrayList<CustomLocationVO> locations = getCustomLocations(preferences);
		int size = locations.size();
		for (int i = 0; i < size; i++) {
			CustomLocationVO locationData = locations.get(i);
			String location_name = locationData.getName();
			if (location_name.equals(name)) {
				return false;
			}
		}
		CustomLocationVO locationData = new CustomLocationVO(latitude, longitude, name);
		// Current-location and "GPS" entries are refused here as in getCustomLocations, so this
		// method never adds them to the stored set.
		if (!CustomLocationVO.isCurrentLocation(locationData) && !name.equals("GPS")) {
			locations.add(locationData);
			added = true;
		}
		if (!added) {
			return false;
		} else {
			size = locations.size();
		}

		// The whole set is rebuilt from the filtered list, so any stored entry that
		// getCustomLocations dropped is not written back.
		Set<String> set = new HashSet<>(size);
		for (int i = 0; i < size; i++) {
			set.add(locations.get(i).serialize());
		}
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putStringSet("app_widget_custom_locations_preference", set);

		editor.apply();
		return true;
	}

	public static boolean hasSelectedPWS(final SharedPreferences preferences) {
		// A null stored id means no station is selected; setSelectedPWS(null) returns to that
		// state, because putting null removes the key.
		return getSelectedPWS(preferences) != null;
	}

	public static String getSelectedPWS(final SharedPreferences preferences) {
		return preferences.getString("app_widget_selected_pws_preference", null);
	}

	public static void setSelectedPWS(final SharedPreferences preferences,
									  final String stationId) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_selected_pws_preference", stationId);

		editor.apply();
	}

	public static boolean isEnabledCustomPWS(final SharedPreferences preferences) {
		// Without a subscription this reads false but leaves the stored flag as it was, so the
		// flag takes effect again once a subscription exists.
		return MobileSettings.hasSubscription()
				? preferences.getBoolean("app_widget_is_enabled_custom_pws_preference", false)
				: false;
	}

	public static void setEnabledCustomPWS(final SharedPreferences preferences,
										   final boolean isEnabled) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("app_widget_is_enabled_custom_pws_preference", isEnabled);

		editor.apply();
	}

	public static void setForecastCanUsePWS(final SharedPreferences preferences,
											final boolean canUse) {
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("app_widget_forecast_can_use_pws_preference", canUse);

		editor.apply();
	}

	public static boolean getForecastCanUsePWS(final SharedPreferences preferences) {
		return preferences.getBoolean("app_widget_forecast_can_use_pws_preference", true);
	}

	public static boolean canShowWeatherStationId(final SharedPreferences preferences) {
		return preferences.getBoolean("app_widget_can_show_weather_station_id_preference", false);
	}

	public static void setCanShowWeatherStationId(final SharedPreferences preferences,
												  final boolean canUse) {
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("app_widget_can_show_weather_station_id_preference", canUse);

		editor.apply();
	}

	//Weather Stations on Map functions

	public static boolean hasPWSOnMap(final SharedPreferences preferences) {
		// getPWSOnMapList never returns null, so the length check alone decides.
		String[] list = getPWSOnMapList(preferences);
		return list != null && list.length > 0;
	}

	public static String[] getPWSOnMapList(final SharedPreferences preferences) {
		String serializedList = preferences.getString("app_widget_weather_stations_on_map_list_serialized_preference", null);
		if (serializedList != null && !serializedList.isEmpty()) {
			// The pipe is quoted because split takes a regex, where a bare "|" would split between
			// every character. Example: "A|B" gives ["A", "B"]. A missing key or an empty string
			// gives an empty array.
			String[] unserializedList = serializedList.split(Pattern.quote("|"));
			return unserializedList;
		} else {
			return new String[0];
		}
	}

	public static boolean addPWSOnMap(final SharedPreferences preferences,
									  final String stationId) {
		boolean added = false;
		String[] list = getPWSOnMapList(preferences);
		ArrayList<String> pwsList = new ArrayList<>();
		// Entries are trimmed and blanks dropped, which also discards the empty strings that split
		// leaves for leading or doubled pipes. Example: "A| B||" becomes ["A", "B"].
		for (String pws : list) {
			pws = pws.trim();
			if (pws.length() > 0) {
				pwsList.add(pws);
			}
		}
		// stationId is compared exactly and stored untrimmed; it must not contain the pipe, which
		// is the separator and would split it into two entries when read back.
		if (pwsList != null && !pwsList.contains(stationId)) {
			pwsList.add(stationId);
			added = true;
		}
		// The string is rebuilt and written even when nothing was added, so the stored value
		// becomes trimmed, non-blank entries joined by single pipes, with none after the last.
		String pwsString = "";
		for (int i = 0, size = pwsList.size(); i < size; i++) {
			pwsString += pwsList.get(i);
			if (i < size - 1) {
				pwsString += "|";
			}
		}
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_weather_stations_on_map_list_serialized_preference", pwsString);

		// commit writes synchronously on the calling thread; its success result is not checked,
		// and the return value only says whether the id was new.
		editor.commit();
		return added;
	}

	public static void removePWSFromMap(final SharedPreferences preferences,
										final int position) {
		// position indexes the cleaned list, not the raw split, and must not be negative; a
		// position at or past its size removes nothing, but the list is still rewritten in
		// normalized form. Example: "A|B|C" with position 1 stores "A|C".
		String[] list = getPWSOnMapList(preferences);
		ArrayList<String> pwsList = new ArrayList<>();
		for (String pws : list) {
			pws = pws.trim();
			if (pws.length() > 0) {
				pwsList.add(pws);
			}
		}
		if (pwsList.size() > position) {
			pwsList.remove(position);
		}
		String pwsString = "";
		for (int i = 0, size = pwsList.size(); i < size; i++) {
			String variable = pwsList.get(i).trim();
			if (variable.length() > 0) {
				pwsString += variable;
				if (i < size - 1) {
					pwsString += "|";
				}
			}
		}
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_weather_stations_on_map_list_serialized_preference", pwsString);

		// As in addPWSOnMap, the change is committed synchronously and the commit result is
		// ignored.
		editor.commit();
	}

	public static void setWeatherStationOnMapDataType(final SharedPreferences preferences,
													  final String datatype) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_weather_station_on_map_data_type_preference", datatype);

		editor.apply();
	}

	public static String getWeatherStationOnMapDataType(final SharedPreferences preferences) {
		return preferences.getString("app_widget_weather_station_on_map_data_type_preference", "temperature");
	}

	public static void setIsTimeFormat24h(final SharedPreferences preferences,
										  boolean enabled) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("app_widget_time_format_24h_preference", enabled);

		editor.apply();
	}

	public static boolean isTimeFormat24h(final SharedPreferences preferences) {
		// 24-hour time and metric temperature and distance units are the defaults when nothing is
		// stored.
		return preferences.getBoolean("app_widget_time_format_24h_preference", true);
	}

	public static void setIsTemperatureUnitsMetric(final SharedPreferences preferences,
												   boolean enabled) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("app_widget_temperature_unit_metric_preference", enabled);

		editor.apply();
	}

	public static boolean isTemperatureUnitsMetric(final SharedPreferences preferences) {
		return preferences.getBoolean("app_widget_temperature_unit_metric_preference", true);
	}

	public static void setIsDistanceUnitsMetric(final SharedPreferences preferences,
												boolean enabled) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("app_widget_distance_unit_metric_preference", enabled);

		editor.apply();
	}

	public static boolean isDistanceUnitsMetric(final SharedPreferences preferences) {
		return preferences.getBoolean("app_widget_distance_unit_metric_preference", true);
	}

	public static void setWindSpeedUnit(final SharedPreferences preferences,
										final String unitString) {
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_wind_speed_unit_preference", unitString);

		editor.apply();
	}

	public static String getWindSpeedUnit(final SharedPreferences preferences) {
		return preferences.getString("app_widget_wind_speed_unit_preference", "km/h");
	}

	public static String getCurrentForecastPosition(final SharedPreferences preferences) {
		return preferences.getString("app_widget_current_forecast_position_preference", "top");
	}

	public static void setCurrentForecastPosition(final SharedPreferences preferences,
												  final String position) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putString("app_widget_current_forecast_position_preference", position);

		editor.apply();
	}

	public static void setCustomTransparency(final SharedPreferences preferences,
											 final float value) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putFloat("app_widget_custom_color_transparency_preference", value);

		editor.apply();
	}

	public static float getCustomTransparency(final SharedPreferences preferences) {
		// Both transparency values default to 0.75 and are stored as given; no range is enforced
		// here.
		return preferences.getFloat("app_widget_custom_color_transparency_preference", 0.75f);
	}

	public static void setMapCustomTransparency(final SharedPreferences preferences,
												final float value) {

		final SharedPreferences.Editor editor = preferences.edit();

		editor.putFloat("app_widget_custom_map_transparency_preference", value);

		editor.apply();
	}

	public static float getMapCustomTransparency(final SharedPreferences preferences) {
		return preferences.getFloat("app_widget_custom_map_transparency_preference", 0.75f);
	}
}
