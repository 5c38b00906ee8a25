/*
 * Assembles Google Maps API request URLs as plain strings for static map images, place
 * autocomplete, place details and reverse geocoding by latitude and longitude. Each method is
 * static, keeps no state and reads the base URL property on every call, so the methods can be
 * called in any order.
 */
package mobi.cylerix.instaweather.watchface.common.requests;

/**
 * Builds request URLs; every argument is appended as given, with no encoding. The base URL of the
 * Google Maps APIs is the system property googlemaps.url when it is set.
 */
public final class GoogleMapsURLRequest {
	
	/**
	 * Fixed at PNG and scale=1; the marker parameter is appended last with nothing in front, so it
	 * must start with its own '&'.
	 */
	public static String getGoogleMapsImageURL(int mapSizeX, int mapSizeY, double latitude,
			double longitude, String lang, int zoom, String markerParameter) {
		StringBuilder requestURL = new StringBuilder();
		// The default base here is plain http, while the autocomplete, details and geocode methods
		// default to https.
		requestURL.append(System.getProperty("googlemaps.url", "http://maps.googleapis.com/maps/api/")).append("staticmap?key=");
		requestURL.append("YOUR_GOOGLE_MAPS_API_KEY");
		requestURL.append("&center=");
		// Doubles append in Java's decimal form, e.g. 48.2 and 16.37 give center=48.2,16.37.
		requestURL.append(latitude);
		requestURL.append(",");
		requestURL.append(longitude);
		requestURL.append("&zoom=");
		requestURL.append(zoom);
		// Width comes first, e.g. 320 and 240 give size=320x240.
		requestURL.append("&size=");
		requestURL.append(mapSizeX);
		requestURL.append("x");
		requestURL.append(mapSizeY);
		requestURL.append("&format=png");
		requestURL.append("&scale=1");
		requestURL.append("&language=");
		requestURL.append(lang);
		requestURL.append("&visual_refresh=true");

		if (markerParameter != null)
			requestURL.append(markerParameter);

		return requestURL.toString();
	}

	/**
	 * Same URL as the first overload except that the scale is passed in, e.g. 2 gives scale=2.
	 */
	public static String getGoogleMapsImageURL(int mapSizeX, int mapSizeY, double latitude,
			double longitude, String lang, int zoom, String markerParameter, int scale) {
		StringBuilder requestURL = new StringBuilder();
		requestURL.append(System.getProperty("googlemaps.url", "http://maps.googleapis.com/maps/api/")).append("staticmap?key=");
		requestURL.append("YOUR_GOOGLE_MAPS_API_KEY");
		requestURL.append("&center=");
		requestURL.append(latitude);
		requestURL.append(",");
		requestURL.append(longitude);
		requestURL.append("&zoom=");
		requestURL.append(zoom);
		requestURL.append("&size=");
		requestURL.append(mapSizeX);
		requestURL.append("x");
		requestURL.append(mapSizeY);
		requestURL.append("&format=png");
		requestURL.append("&scale=");
		requestURL.append(scale);
		requestURL.append("&language=");
		requestURL.append(lang);
		requestURL.append("&visual_refresh=true");

		if (markerParameter != null)
			requestURL.append(markerParameter);

		return requestURL.toString();
	}

	/**
	 * Requests only geocode-type predictions, with the user's input as the final parameter.
	 */
	public static String getGoogleMapsPlaceAutoCompleteURL(String language,
			String input) {
		StringBuilder requestURL = new StringBuilder();
		requestURL.append(System.getProperty("googlemaps.url", "https://maps.googleapis.com/maps/api/")).append("place/autocomplete/json?key=");
		requestURL.append("YOUR_GOOGLE_MAPS_API_KEY").append("&sensor=true&language=");
		requestURL.append(language).append("&types=geocode");
		requestURL.append("&input=").append(input);
		
		return requestURL.toString();
	}

	/**
	 * Looks up one place by the reference value passed in, in the given language.
	 */
	public static String getGoogleMapsPlaceAutoCompleteDetailsURL(
			String language, String reference) {
		StringBuilder requestURL = new StringBuilder();
		requestURL.append(System.getProperty("googlemaps.url", "https://maps.googleapis.com/maps/api/")).append("place/details/json?key=");
		requestURL.append("YOUR_GOOGLE_MAPS_API_KEY").append("&sensor=true&language=");
		requestURL.append(language).append("&reference=");
		requestURL.append(reference);
		
		return requestURL.toString();
	}

	/**
	 * Reverse geocoding: latitude and longitude are joined by a comma, e.g. 51.5 and -0.12 give
	 * latlng=51.5,-0.12.
	 */
	public static String getGoogleMapsGeocode(double latitude, double longitude,
			String language) {
		StringBuilder requestURL = new StringBuilder();
        requestURL.append(System.getProperty("googlemaps.url", "https://maps.googleapis.com/maps/api/")).append("geocode/json?key=");
		requestURL.append("YOUR_GOOGLE_MAPS_API_KEY").append("&latlng=").append(latitude).append(",").append(longitude);
		requestURL.append("&sensor=true&language=");
		requestURL.append(language);
		return requestURL.toString();
	}

}
