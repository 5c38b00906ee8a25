/*
 * Wraps a list of AlertVO built from a JSON array, together with a flag saying whether the list is
 * non-empty. Parcels hold a version int, the flag byte and a typed list that is written and read
 * through AlertVO's own parcel methods.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AlertsVO implements Parcelable {

	private static final int VERSION = 1;

	private boolean hasAlerts = false;
	private ArrayList<AlertVO> alerts;

	private AlertsVO(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * A null array leaves alerts null and hasAlerts false, while an empty array gives an empty
	 * list. If any element throws JSONException, construction stops and the exception reaches the
	 * caller.
	 */
	public AlertsVO(JSONArray jArray) throws JSONException {
		if (jArray != null) {
			int length = jArray.length();
			hasAlerts = length > 0;

			alerts = new ArrayList<AlertVO>(length);
			for (int i = 0; i < length; ++i) {
				alerts.add(i, new AlertVO(jArray.getJSONObject(i)));
			}
		}
	}

	public ArrayList<AlertVO> getAlerts() {
		return alerts;
	}

	public boolean hasAlerts() {
		return hasAlerts;
	}

	/**
	 * On an unknown version, alerts stays null and hasAlerts stays false.
	 */
	private void readFromParcel(Parcel in) {
		int version = in.readInt();
		if(version == VERSION) {
			hasAlerts = in.readByte() != 0;
			alerts = new ArrayList<AlertVO>();
			in.readTypedList(alerts, AlertVO.CREATOR);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(VERSION);
		dest.writeByte((byte) (hasAlerts ? 1 : 0));
		// Each alert is written by its own writeToParcel, so AlertVO's format is nested inside
		// this one.
		dest.writeTypedList(alerts);
	}

	public static final Parcelable.Creator<AlertsVO> CREATOR = new Parcelable.Creator<AlertsVO>() {
		@Override
		public AlertsVO createFromParcel(Parcel in) {
			return new AlertsVO(in);
		}

		@Override
		public AlertsVO[] newArray(int size) {
			return new AlertsVO[size];
		}
	};

}
