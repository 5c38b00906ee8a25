/*
 * Asks the Google Maps place autocomplete service for suggestions matching the typed text and
 * wraps the JSON reply in a PlaceAutoCompleteVO. The network call blocks the calling thread.
 */
package mobi.cylerix.instaweather.watchface.commands;

import java.net.URLEncoder;
import java.util.Locale;

import mobi.cylerix.instaweather.watchface.MobileApp;
import mobi.cylerix.instaweather.watchface.common.data.google.PlaceAutoCompleteVO;
import mobi.cylerix.instaweather.watchface.common.requests.GoogleMapsURLRequest;
import mobi.cylerix.instaweather.watchface.utils.NetworkLoader;

import org.json.JSONObject;

public class GetPlaceAutoCompleteCommand {

	private static final String STATUS_OK = "OK";

	private String mInput = null;

	public GetPlaceAutoCompleteCommand(String input) {
		this.mInput = input;
	}

	public PlaceAutoCompleteVO execute() throws Exception {
		String language = Locale.getDefault().getLanguage();
		// An empty default language code falls back to English.
		String requestedLanguage = (language.equals("") ? Locale.ENGLISH.getLanguage() : language);

		// The text is URL-encoded as UTF-8 before it goes into the URL. For example "New York"
		// becomes "New+York".
		String input = URLEncoder.encode(this.mInput, "UTF-8");
		String googleMapsPlaceAutoCompleteURL = GoogleMapsURLRequest.getGoogleMapsPlaceAutoCompleteURL(requestedLanguage, input);

		MobileApp.logEvent("GOOGLE_STATIC_MAPS_API", "MOBILE:AUTOCOMPLETE", googleMapsPlaceAutoCompleteURL);
		JSONObject jsonObject = NetworkLoader.loadBlockingJSON(googleMapsPlaceAutoCompleteURL, false);

		// Null is returned for a missing reply, a reply without a status, or any status other than
		// OK.
		if ((jsonObject != null) && jsonObject.has("status")) {
			String status = jsonObject.getString("status");
			if (status.equals(GetPlaceAutoCompleteCommand.STATUS_OK)) {
				return new PlaceAutoCompleteVO(jsonObject);
			}
		}
		return null;
	}
}
