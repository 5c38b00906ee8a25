/*
 * Models one weather alert parsed from a JSON object: its type, description, message, threat-level
 * colour name, and issue and expiry dates. Numeric epoch seconds mark an alert as US-style. An
 * "NA" epoch marks it as Europe-style, and the date is then parsed from GMT text. The issue date
 * is processed first and the expiry date second, so when both are present the expiry's style
 * decides the two region flags. Getters derive display text, an ARGB colour and an identifier from
 * these fields. Parcels are versioned: version 2 adds the region flags, and version-1 parcels
 * still read with both flags false.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertVO implements Parcelable {

	/**
	 * writeToParcel always writes this value; the reader also accepts 1.
	 */
	private static final int VERSION = 2;

	/**
	 * Opaque ARGB colours returned by getAlertColorCode, one for each threat level.
	 */
	public static final int RED = 0xFFF44336;
	public static final int ORANGE = 0xFFFF9800;
	public static final int YELLOW = 0xFFFFEB3B;
	public static final int BLUE = 0xFF2196F3;
	public static final int GREEN = 0xFF4CAF50;

	private String type = "";
	private String description = "";
	private String message = "";
	/**
	 * Holds the lower-cased threat-level name. The isThreatLevel methods compare it exactly with
	 * "red", "orange", "yellow", "blue" and "green".
	 */
	private String colorCode = "";
	private boolean isUSAlert = false;
	private boolean isEuropeAlert = false;
	private Date date = null;
	private Date expires = null;

	/**
	 * Dates arrive as milliseconds, with -1 standing for null. Version 1 carries no region flags.
	 * Any other version leaves every field at its default.
	 */
	private AlertVO(Parcel in) {
		int version = in.readInt();

		if(version == 1) {
			type = in.readString();
			description = in.readString();
			message = in.readString();
			long tDate = in.readLong();
			date = tDate == -1 ? null : new Date(tDate);
			tDate = in.readLong();
			expires = tDate == -1 ? null : new Date(tDate);
			colorCode = in.readString();
		} else if(version == 2) {
			type = in.readString();
			description = in.readString();
			message = in.readString();
			long tDate = in.readLong();
			date = tDate == -1 ? null : new Date(tDate);
			tDate = in.readLong();
			expires = tDate == -1 ? null : new Date(tDate);
			colorCode = in.readString();
			isUSAlert = in.readByte() != 0;
			isEuropeAlert = in.readByte() != 0;
		}
	}

	/**
	 * "type", "description" and "message" are required, because getString throws JSONException
	 * when they are absent. A null root leaves every field at its default.
	 */
	public AlertVO(JSONObject root) throws JSONException {
		if (root != null) {
			type = root.getString("type");
			description = root.getString("description");
			message = root.getString("message");

			if(root.has("level_meteoalarm_name")) {
				colorCode = root.getString("level_meteoalarm_name").toLowerCase();
			}
			if (root.has("date_epoch")) {
				String tString = root.getString("date_epoch");
				if(tString != null){
					// "NA" means no epoch is given, so the date is parsed from the "date" text
					// instead. The 'GMT' suffix is matched as literal text, so the parser's time
					// zone is set to GMT explicitly.
					if(tString.toUpperCase().equals("NA")){
						isUSAlert = false;
						isEuropeAlert = true;
						String tDateString = root.getString("date");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'GMT'");
						sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
						try {
							date = sdf.parse(tDateString);
						} catch (Exception e) {
							date = null;
							e.printStackTrace();
						}
					} else {
						// Numeric text is taken as epoch seconds and multiplied by 1000 to get
						// milliseconds; for example, "60" becomes 60000 ms. Unparseable text
						// leaves the date null but still marks the alert as US-style.
						isUSAlert = true;
						isEuropeAlert = false;
						long tDate;
						try {
							tDate = Long.parseLong(tString);
						} catch(Exception ex) {
							tDate = -1;
							ex.printStackTrace();
						}
						if(tDate != -1) {
							tDate = tDate * 1000;
							date = new Date(tDate);
						}
					}
				}
			}
			// Uses the same rules as the issue date. Because this block runs second, its flags
			// override those set above whenever the two epochs differ in style.
			if (root.has("expires_epoch")) {
				String tString = root.getString("expires_epoch");
				if(tString != null){
					if(tString.toUpperCase().equals("NA")){
						isUSAlert = false;
						isEuropeAlert = true;
						String tDateString = root.getString("expires");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'GMT'");
						sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
						try {
							expires = sdf.parse(tDateString);
						} catch (Exception e) {
							expires = null;
							e.printStackTrace();
						}
					} else {
						isUSAlert = true;
						isEuropeAlert = false;
						long tDate;
						try {
							tDate = Long.parseLong(tString);
						} catch(Exception ex) {
							tDate = -1;
							ex.printStackTrace();
						}
						if(tDate != -1) {
							tDate = tDate * 1000;
							expires = new Date(tDate);
						}
					}
				}
			}

			// For Europe-style alerts, the warning-type name replaces the description.
			if(isEuropeAlert && root.has("wtype_meteoalarm_name")) {
				description = root.getString("wtype_meteoalarm_name");
			}

			if(description == null){
				description = "";
			}
			if(message == null){
				message = "";
			}
		}
	}

	public boolean isUSAlert() {
		return isUSAlert;
	}

	public boolean isEuropeAlert() {
		return isEuropeAlert;
	}

	/**
	 * Ignores the instance and matches the given string by substring, checking in the order
	 * listed; the first hit wins. For example, "SEWAT" contains both SEW and WAT, and SEW is
	 * checked first, so it gives "Severe Thunderstorm Watch". Text with no match returns null, and
	 * a null argument throws NullPointerException.
	 */
	public String getAlertDescription(String type) {
		String retVal = null;
		if (type.contains("HUR")) {
			retVal = "Hurricane Local Statement";
		} else if (type.contains("TOR")) {
			retVal = "Tornado Warning";
		} else if (type.contains("TOW")) {
			retVal = "Tornado Watch";
		} else if (type.contains("WRN")) {
			retVal = "Severe Thunderstorm Warning";
		} else if (type.contains("SEW")) {
			retVal = "Severe Thunderstorm Watch";
		} else if (type.contains("WIN")) {
			retVal = "Winter Weather Advisory";
		} else if (type.contains("FLO")) {
			retVal = "Flood Warning";
		} else if (type.contains("WAT")) {
			retVal = "Flood Watch / Statement";
		} else if (type.contains("WND")) {
			retVal = "High Wind Advisory";
		} else if (type.contains("SVR")) {
			retVal = "Severe Weather Statement";
		} else if (type.contains("HEA")) {
			retVal = "Heat Advisory";
		} else if (type.contains("FOG")) {
			retVal = "Dense Fog Advisory";
		} else if (type.contains("SPE")) {
			retVal = "Special Weather Statement";
		} else if (type.contains("FIR")) {
			retVal = "Fire Weather Advisory";
		} else if (type.contains("VOL")) {
			retVal = "Volcanic Activity Statement";
		} else if (type.contains("HWW")) {
			retVal = "Hurricane Wind Warning";
		} else if (type.contains("REC")) {
			retVal = "Record Set";
		} else if (type.contains("REP")) {
			retVal = "Public Reports";
		} else if (type.contains("PUB")) {
			retVal = "Public Information Statement";
		}
		return retVal;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns "" when the description is the same text as the message.
	 */
	public String getDescription() {
		if(isDescriptionEqualsMessage()){
			return "";
		}

		return description;
	}

	public Date getDate() {
		return date;
	}

	public Date getExpires() {
		return expires;
	}

	/**
	 * US-style alerts return the message. All others return the raw description field, which for
	 * Europe-style alerts is the warning-type name, with no check for equality with the message.
	 */
	public String getMessage() {
		return isUSAlert ? message : description;
	}

	public boolean isThreatLevelSevere(){
		return colorCode == null ? false : colorCode.equals("red");
	}

	public boolean isThreatLevelHigh(){
		return colorCode == null ? false : colorCode.equals("orange");
	}

	public boolean isThreatLevelElevated(){
		return colorCode == null ? false : colorCode.equals("yellow");
	}

	public boolean isThreatLevelGuarded(){
		return colorCode == null ? false : colorCode.equals("blue");
	}

	public boolean isThreatLevelLow(){
		return colorCode == null ? false : colorCode.equals("green");
	}

	public int getAlertColorCode(){
		// Checks the levels from red down to green. With no match it returns -1, which as an ARGB
		// value is opaque white, so hasAlertColorCode is the way to tell that no level matched.
		return isThreatLevelSevere() ? RED : isThreatLevelHigh() ? ORANGE : isThreatLevelElevated() ? YELLOW : isThreatLevelGuarded() ? BLUE : isThreatLevelLow() ? GREEN : -1;
	}

	public boolean hasAlertColorCode(){
		return getAlertColorCode() != -1;
	}

	/**
	 * Joins the issue time in milliseconds, the type and the expiry time in milliseconds, skipping
	 * any null date. For example, a date of 1000 ms, type "FLO" and no expiry give "1000FLO".
	 */
	public String getID(){
		StringBuilder builder = new StringBuilder();
		if(date != null){
			builder.append(date.getTime());
		}
		builder.append(type);
		if(expires  != null){
			builder.append(expires.getTime());
		}

		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AlertVO [ ");

		builder.append("type=");
		builder.append(type);
		builder.append(", ");
		builder.append("description=");
		builder.append(description);
		builder.append(", ");
		builder.append("message=");
		builder.append(message);
		builder.append(", ");
		builder.append("colorCode=");
		builder.append(colorCode);
		builder.append(", ");
		if(date != null) {
			builder.append("date=");
			builder.append(date.toString());
			builder.append(", ");
		} else {
			builder.append("date=null, ");
		}
		if(expires != null) {
			builder.append("expires=");
			builder.append(expires.toString());
		} else {
			builder.append("expires=null");
		}

		builder.append(" ]");
		return builder.toString();
	}

	private boolean isDescriptionEqualsMessage() {
		return description.equals(message);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(VERSION);
		out.writeString(type);
		out.writeString(description);
		out.writeString(message);
		out.writeLong(date != null ? date.getTime() : -1);
		out.writeLong(expires != null ? expires.getTime() : -1);
		out.writeString(colorCode);
		out.writeByte((byte) (isUSAlert ? 1 : 0));
		out.writeByte((byte) (isEuropeAlert ? 1 : 0));
	}

	public static final Creator<AlertVO> CREATOR = new Creator<AlertVO>() {
		@Override
		public AlertVO createFromParcel(Parcel in) {
			return new AlertVO(in);
		}

		@Override
		public AlertVO[] newArray(int size) {
			return new AlertVO[size];
		}
	};
}
