/*
 * Carries moon illumination, moon age, phase name, hemisphere and the current, sunrise and sunset
 * times as hour and minute strings, parsed from a moon phase JSON object or restored from a
 * Parcel. The JSON constructor strips HTML from the phase and hemisphere texts, and the time
 * getters join hour and minute with a colon. writeToParcel emits a version int followed by the
 * fields in the order readFromParcel expects.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

public class MoonPhaseVO implements Parcelable {
    public static final Parcelable.Creator<MoonPhaseVO> CREATOR = new Parcelable.Creator<MoonPhaseVO>() {
		@Override
        public MoonPhaseVO createFromParcel(final Parcel source) {
			return new MoonPhaseVO(source);
		}

		@Override
        public MoonPhaseVO[] newArray(final int size) {
			return new MoonPhaseVO[size];
		}
	};

	private static final int VERSION = 1;

	private int percentIlluminated;
	private int ageOfMoon;
	/**
	 * Strings start empty, so after a null JSON object or an unknown parcel version each time
	 * getter returns just ":".
	 */
	private String phaseofMoon = "";
	private String hemisphere = "";
	private String hour = "";
	private String minute = "";
	private String sunriseHour = "";
	private String sunriseMinute = "";
	private String sunsetHour = "";
	private String sunsetMinute = "";

	private MoonPhaseVO(final Parcel source) {

		this.readFromParcel(source);
	}

	public MoonPhaseVO(final JSONObject objectMoonPhase) throws JSONException {

		if (objectMoonPhase != null) {
			this.percentIlluminated = WundergroundWeatherVO.getIntFromString(objectMoonPhase, "percentIlluminated");
			this.ageOfMoon = WundergroundWeatherVO.getIntFromString(objectMoonPhase, "ageOfMoon");
			// Html.fromHtml decodes entities and markup, and toString drops the spans, so only
			// plain text is stored.
			this.phaseofMoon = Html.fromHtml(objectMoonPhase.getString("phaseofMoon")).toString();
			this.hemisphere = Html.fromHtml(objectMoonPhase.getString("hemisphere")).toString();

			// current_time, sunrise and sunset must each be present with hour and minute keys, or
			// getJSONObject or getString throws JSONException.
			final JSONObject objectCurrentTime = objectMoonPhase.getJSONObject("current_time");
			this.hour = objectCurrentTime.getString("hour");
			this.minute = objectCurrentTime.getString("minute");

			final JSONObject objectSunrise = objectMoonPhase.getJSONObject("sunrise");
			this.sunriseHour = objectSunrise.getString("hour");
			this.sunriseMinute = objectSunrise.getString("minute");

			final JSONObject objectSunset = objectMoonPhase.getJSONObject("sunset");
			this.sunsetHour = objectSunset.getString("hour");
			this.sunsetMinute = objectSunset.getString("minute");
		}
	}

	public int getPercentIlluminated() {
		return this.percentIlluminated;
	}

	public int getAgeOfMoon() {
		return this.ageOfMoon;
	}

	public String getPhaseofMoon() {
		return this.phaseofMoon;
	}

	public String getHemisphere() {
		return this.hemisphere;
	}

	/**
	 * Joins the raw strings without padding, e.g. hour 7 and minute 05 give 7:05, exactly as the
	 * JSON supplied them.
	 */
	public String getCurrentTime() {
		return this.hour + ":" + this.minute;
	}

	public String getSunriseTime() {
		return this.sunriseHour + ":" + this.sunriseMinute;
	}

	public String getSunsetTime() {
		return this.sunsetHour + ":" + this.sunsetMinute;
	}

	public String getSunriseHour() {
		return this.sunriseHour;
	}

	public String getSunriseMinute() {
		return this.sunriseMinute;
	}

	public String getSunsetHour() {
		return this.sunsetHour;
	}

	public String getSunsetMinute() {
		return this.sunsetMinute;
	}

	private void readFromParcel(final Parcel source) {

		// Only version 1 is understood; any other value leaves the field defaults. The read order
		// must match writeToParcel field by field.
		final int dataVersion = source.readInt();
		if (dataVersion == 1) {
			this.percentIlluminated = source.readInt();
			this.ageOfMoon = source.readInt();
			this.phaseofMoon = source.readString();
			this.hemisphere = source.readString();
			this.hour = source.readString();
			this.minute = source.readString();
			this.sunriseHour = source.readString();
			this.sunriseMinute = source.readString();
			this.sunsetHour = source.readString();
			this.sunsetMinute = source.readString();
		}
	}

	@Override
    public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Changing this order or the field set needs a new VERSION and a matching branch in
		// readFromParcel.
		dest.writeInt(VERSION);
		dest.writeInt(this.percentIlluminated);
		dest.writeInt(this.ageOfMoon);
		dest.writeString(this.phaseofMoon);
		dest.writeString(this.hemisphere);
		dest.writeString(this.hour);
		dest.writeString(this.minute);
		dest.writeString(this.sunriseHour);
		dest.writeString(this.sunriseMinute);
		dest.writeString(this.sunsetHour);
		dest.writeString(this.sunsetMinute);
	}
}
