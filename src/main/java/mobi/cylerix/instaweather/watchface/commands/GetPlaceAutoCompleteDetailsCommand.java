/*
 * Fetches Google Maps place details for the given reference and wraps the reply's result object in
 * a PlaceAutoCompleteDetailsVO. The network call blocks the calling thread.
 */
package mobi.cylerix.instaweather.watchface.commands;

import java.util.Locale;

import mobi.cylerix.instaweather.watchface.MobileApp;
import mobi.cylerix.instaweather.watchface.common.data.google.PlaceAutoCompleteDetailsVO;
import mobi.cylerix.instaweather.watchface.common.requests.GoogleMapsURLRequest;
import mobi.cylerix.instaweather.watchface.utils.NetworkLoader;

import org.json.JSONObject;

public class GetPlaceAutoCompleteDetailsCommand {

	private static final String STATUS_OK = "OK";

	private String mReference = null;

	public GetPlaceAutoCompleteDetailsCommand(String reference) {
		this.mReference = reference;
	}

	public PlaceAutoCompleteDetailsVO execute() throws Exception {
		String language = Locale.getDefault().getLanguage();
		// Falls back to English when the default locale has an empty language code.
		String requestedLanguage = (language.equals("") ? Locale.ENGLISH.getLanguage() : language);

		String googleMapsPlaceAutoCompleteDetailsURL = GoogleMapsURLRequest.getGoogleMapsPlaceAutoCompleteDetailsURL(requestedLanguage, this.mReference);

		MobileApp.logEvent("GOOGLE_STATIC_MAPS_API", "MOBILE:AUTOCOMPLETE_DETAILS", googleMapsPlaceAutoCompleteDetailsURL);
		JSONObject jsonObject = NetworkLoader.loadBlockingJSON(googleMapsPlaceAutoCompleteDetailsURL, false);

		// The VO is built only when the status is OK and a result object is present. Every other
		// reply gives null.
		if ((jsonObject != null) && jsonObject.has("status")) {
			String status = jsonObject.getString("status");
			if (status.equals(GetPlaceAutoCompleteDetailsCommand.STATUS_OK)) {
				if (jsonObject.has("result")) {
					return new PlaceAutoCompleteDetailsVO(jsonObject.getJSONObject("result"));
				}
			}
		}
		return null;
	}
}
