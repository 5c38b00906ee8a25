/*
 * Builds Wunderground API URLs as strings, each starting with the base from getApiURL and a key
 * segment. The three getWeatherURLRequest overloads share one shape: feature names joined by '/',
 * a lang segment mapped through string resources, then a query by station, coordinates, or country
 * and city, ending in .json. The image methods cover a bounding box with radar, satellite or both
 * layers, and either pick one frame with num=1 and frame=N, or ask for N frames with num=N and
 * delay=25.
 */
package mobi.cylerix.instaweather.watchface.common.requests;

import android.content.Context;

/**
 * Wunderground API request string builder
 *
 */
public class WundergroundURLRequest {

	/** SATELLITE IMAGE TYPES */
    public static final String SATELLITE_INFRARED = "sat_ir4";
    public static final String SATELLITE_INFRARED_LOGO_BOTTOM = "sat_ir4_bottom";
    public static final String SATELLITE_VISIBLE = "sat_vis";
    public static final String SATELLITE_VISIBLE_LOGO_BOTTOM = "sat_vis_bottom";


    /** FEATURE NAMES */
    public static final String CONDITIONS = "conditions";
    public static final String FORECAST = "forecast";
    public static final String FORECAST10DAY = "forecast10day";
    public static final String ALERTS = "alerts";
    public static final String HOURLY = "hourly";
    public static final String YESTERDAY = "yesterday";
    public static final String HISTORY = "history";
    public static final String GEOLOOKUP = "geolookup";
    public static final String TIDE = "tide";
    public static final String ASTRONOMY = "astronomy";

	/**
	 * Queries one station by id; lang must be non-null because it is upper-cased, and the id's
	 * length picks the path form.
	 */
	public static String getWeatherURLRequest(Context context,
			String pws,
			String lang,
			String[] features) {
		StringBuilder sb = new StringBuilder();
		sb.append(getApiURL());
		sb.append("YOUR_WUNDERGROUND_API_KEY").append('/');
		// Each feature adds its name and a slash, e.g. {"conditions","forecast"} gives
		// conditions/forecast/; an empty array leaves only the key segment before lang.
		for (String f : features) {
			sb.append(f).append('/');
		}
		
		sb.append("lang:");
		// Upper-cased before the resource lookup, so "de" is looked up as "DE".
		sb.append(getWundergroundLanguageCode(context, lang.toUpperCase()));
		// Four-character station IDs are queried without the "pws:" prefix.
		if (pws.length() == 4) {
			// E.g. "ABCD" gives /q/ABCD.json, while "IXYZ12" gives /q/pws:IXYZ12.json.
			sb.append("/q/");
		} else {
			sb.append("/q/pws:");
		}
		sb.append(pws).append(".json");

		return sb.toString();
	}

	/**
	 * Coordinate query; canUsePWS becomes pws:1 or pws:0 as its own path segment ahead of the q
	 * segment.
	 */
	public static String getWeatherURLRequest(Context context,
			double latitude,
			double longitude,
			String lang,
			String[] features,
			boolean canUsePWS) {
		StringBuilder sb = new StringBuilder();
		sb.append(getApiURL());
		sb.append("YOUR_WUNDERGROUND_API_KEY").append('/');
		for (String f : features) {
			sb.append(f).append('/');
		}

		sb.append("lang:");
		sb.append(getWundergroundLanguageCode(context, lang.toUpperCase()));
		sb.append("/pws:");
		if (canUsePWS)
			sb.append("1");
		else
			sb.append("0");
		// E.g. 40.7 and -74.0 give /q/40.7,-74.0.json.
		sb.append("/q/").append(latitude).append(",").append(longitude).append(".json");

		return sb.toString();
	}

	/**
	 * Place-name query; country and city are two path segments, e.g. France and Paris give
	 * /q/France/Paris.json.
	 */
	public static String getWeatherURLRequest(Context context,
			String country,
			String city,
			String lang,
			String[] features,
			boolean canUsePWS) {
		StringBuilder sb = new StringBuilder();
		sb.append(getApiURL());
		sb.append("YOUR_WUNDERGROUND_API_KEY").append('/');
		for (String f : features) {
			sb.append(f).append('/');
		}

		sb.append("lang:");
		sb.append(getWundergroundLanguageCode(context, lang.toUpperCase()));
		sb.append("/pws:");
		if (canUsePWS)
			sb.append("1");
		else
			sb.append("0");
		sb.append("/q/").append(country).append("/").append(city).append(".json");

		return sb.toString();
	}

	/**
	 * One still PNG radar frame: num is fixed at 1 and frameNumber picks which frame, so here it
	 * is an index rather than a count.
	 */
	public static String getWundergroundRainRadarImageURL(int mapSizeX, int mapSizeY,
			double minLatitude, double maxLatitude, double minLongitude,
			double maxLongitude, boolean smoothImage, int frameNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append(getApiURL());
		sb.append("YOUR_WUNDERGROUND_API_KEY").append("/animatedradar/image.png");
		sb.append("?minlat=").append(minLatitude).append("&maxlat=").append(maxLatitude);
		sb.append("&minlon=").append(minLongitude).append("&maxlon=").append(maxLongitude);
		sb.append("&width=").append(mapSizeX).append("&height=").append(mapSizeY);
		sb.append("&newmaps=0");
		sb.append("&smooth=").append(smoothImage ? "1" : "0");
		sb.append("&num=1");
		sb.append("&rainsnow=1");
		sb.append("&frame=").append(frameNumber);
		sb.append("&timelabel=0");

		return sb.toString();
	}

	/**
	 * Animated GIF: frameNumber becomes num, the number of frames, with delay=25 between them; no
	 * frame parameter is sent.
	 */
	public static String getWundergroundAnimatedRainRadarImageURL(int mapSizeX, int mapSizeY,
			double minLatitude, double maxLatitude, double minLongitude,
			double maxLongitude, boolean smoothImage, int frameNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append(getApiURL());
		sb.append("YOUR_WUNDERGROUND_API_KEY").append("/animatedradar/image.gif");
		sb.append("?minlat=").append(minLatitude).append("&maxlat=").append(maxLatitude);
		sb.append("&minlon=").append(minLongitude).append("&maxlon=").append(maxLongitude);
		sb.append("&width=").append(mapSizeX).append("&height=").append(mapSizeY);
		sb.append("&newmaps=0");
		sb.append("&smooth=").append(smoothImage ? "1" : "0");
		sb.append("&rainsnow=1");
		sb.append("&timelabel=0");
		sb.append("&num=").append(frameNumber);
		sb.append("&delay=25");

		return sb.toString();
	}

	/**
	 * Satellite GIF that uses frameNumber as a frame count, as the radar GIF does; satteliteType
	 * is sent as key, e.g. SATELLITE_VISIBLE gives key=sat_vis.
	 */
	public static String getWundergroundAnimatedSatelitteImageURL(int mapSizeX, int mapSizeY,
			double minLatitude, double maxLatitude, double minLongitude,
			double maxLongitude, String satteliteType, boolean smoothImage, int frameNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append(getApiURL());
		sb.append("YOUR_WUNDERGROUND_API_KEY").append("/animatedsatellite/image.gif");
		sb.append("?minlat=").append(minLatitude).append("&maxlat=").append(maxLatitude);
		sb.append("&minlon=").append(minLongitude).append("&maxlon=").append(maxLongitude);
		sb.append("&width=").append(mapSizeX).append("&height=").append(mapSizeY);
		sb.append("&newmaps=0");
		sb.append("&smooth=").append(smoothImage ? "1" : "0");
		sb.append("&gtt=107");
		sb.append("&timelabel=0");
		sb.append("&num=").append(frameNumber);
		sb.append("&delay=25");
		sb.append("&key=").append(satteliteType);

		return sb.toString();
	}

	/**
	 * Single satellite frame as PNG, with num=1 and frameNumber choosing the frame as in the radar
	 * PNG method.
	 */
	public static String getWundergroundSatelitteRadarImageURL(int mapSizeX, int mapSizeY,
			double minLatitude, double maxLatitude, double minLongitude,
			double maxLongitude, String satteliteType, boolean smoothImage, int frameNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append(getApiURL());
		sb.append("YOUR_WUNDERGROUND_API_KEY").append("/animatedsatellite/image.png");
		sb.append("?minlat=").append(minLatitude).append("&maxlat=").append(maxLatitude);
		sb.append("&minlon=").append(minLongitude).append("&maxlon=").append(maxLongitude);
		sb.append("&width=").append(mapSizeX).append("&height=").append(mapSizeY);
		sb.append("&newmaps=0");
		sb.append("&smooth=").append(smoothImage ? "1" : "0");
		sb.append("&num=1");
		sb.append("&gtt=107");
		sb.append("&key=").append(satteliteType);
		sb.append("&frame=").append(frameNumber);
		sb.append("&timelabel=0");

		return sb.toString();
	}

	/**
	 * Combined radar and satellite image for one frame: each layer's parameters carry a rad. or
	 * sat. prefix, and both layers get the same bounds, size, smoothing and frame number.
	 */
	public static String getWundergroundRainRadarAndSatelitteImageURL(int mapSizeX, int mapSizeY,
			double minLatitude, double maxLatitude, double minLongitude,
			double maxLongitude, String satteliteType, boolean smoothImage, int frameNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append(getApiURL());
		sb.append("YOUR_WUNDERGROUND_API_KEY").append("/animatedradar/animatedsatellite/image.gif");

		sb.append("?rad.minlat=").append(minLatitude).append("&rad.maxlat=").append(maxLatitude);
		sb.append("&rad.minlon=").append(minLongitude).append("&rad.maxlon=").append(maxLongitude);
		sb.append("&rad.width=").append(mapSizeX).append("&rad.height=").append(mapSizeY);
		sb.append("&rad.newmaps=0");
		sb.append("&rad.smooth=").append(smoothImage ? "1" : "0");
		sb.append("&rad.num=1");
		sb.append("&rad.rainsnow=1");
		sb.append("&rad.frame=").append(frameNumber);
		sb.append("&rad.timelabel=0");

		sb.append("&sat.minlat=").append(minLatitude).append("&sat.maxlat=").append(maxLatitude);
		sb.append("&sat.minlon=").append(minLongitude).append("&sat.maxlon=").append(maxLongitude);
		sb.append("&sat.width=").append(mapSizeX).append("&sat.height=").append(mapSizeY);
		sb.append("&sat.newmaps=0");
		sb.append("&sat.smooth=").append(smoothImage ? "1" : "0");
		sb.append("&sat.num=1");
		sb.append("&sat.frame=").append(frameNumber);
		sb.append("&sat.timelabel=0");
		sb.append("&sat.gtt=107");
		sb.append("&sat.key=").append(satteliteType);

		return sb.toString();
	}

	/**
	 * Animated combined image: the frame count and delay are not prefixed, so the plain num and
	 * delay apply to both layers together.
	 */
	public static String getWundergroundAnimatedRainRadarAndSatelitteImageURL(int mapSizeX, int mapSizeY,
			double minLatitude, double maxLatitude, double minLongitude,
			double maxLongitude, String satteliteType, boolean smoothImage, int frameNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append(getApiURL());
		sb.append("YOUR_WUNDERGROUND_API_KEY").append("/animatedradar/animatedsatellite/image.gif");

		sb.append("?rad.minlat=").append(minLatitude).append("&rad.maxlat=").append(maxLatitude);
		sb.append("&rad.minlon=").append(minLongitude).append("&rad.maxlon=").append(maxLongitude);
		sb.append("&rad.width=").append(mapSizeX).append("&rad.height=").append(mapSizeY);
		sb.append("&rad.newmaps=0");
		sb.append("&rad.smooth=").append(smoothImage ? "1" : "0");
		sb.append("&rad.rainsnow=1");
		sb.append("&rad.timelabel=0");

		sb.append("&sat.minlat=").append(minLatitude).append("&sat.maxlat=").append(maxLatitude);
		sb.append("&sat.minlon=").append(minLongitude).append("&sat.maxlon=").append(maxLongitude);
		sb.append("&sat.width=").append(mapSizeX).append("&sat.height=").append(mapSizeY);
		sb.append("&sat.newmaps=0");
		sb.append("&sat.smooth=").append(smoothImage ? "1" : "0");
		sb.append("&sat.timelabel=0");
		sb.append("&sat.gtt=107");
		sb.append("&sat.key=").append(satteliteType);

		sb.append("&num=").append(frameNumber);
		sb.append("&delay=25");

		return sb.toString();
	}

	/**
	 * The API's base URL: the system property wunderground.url when set (a local stand-in), else
	 * the service's own.
	 */
	private static String getApiURL() {
		// Read on every call, so setting the property later changes the URLs built after that
		// point.
		return System.getProperty("wunderground.url", "http://api.wunderground.com/api/");
	}

	/**
	 * Maps a language code to the one used in the URL through a string resource of the same name
	 * in the app's package; with no such resource the code is returned unchanged, e.g. "XX" stays
	 * "XX".
	 */
	private static String getWundergroundLanguageCode(Context context,
			String lang) {
		String languageWundergroundCode = lang;
		// getIdentifier returns 0 when no string resource has this name.
		int resId = context.getResources().getIdentifier(lang, "string", context.getPackageName());

		if (resId != 0) { // translation from R.string
			languageWundergroundCode = context.getString(resId);
		}

		return languageWundergroundCode;
	}
	
}
