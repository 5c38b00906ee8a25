/*
 * Holds one saved location as a settings row: a name plus latitude and longitude, set together by
 * setLocation and read back through the getters. The row's title is drawn in a fixed dark colour.
 * Until setLocation is called, the values stay at 0 and null.
 */
package mobi.cylerix.instaweather.watchface.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomLocationItemPreference extends Preference {

	public String getLocation() {
		return mLocation;
	}

	public double getLatitude() {
		return mLatitude;
	}
	public double getLongitude() {
		return mLongitude;
	}

	private double mLongitude, mLatitude;
	private String mLocation;

	public CustomLocationItemPreference (final Context context) {
		super (context);
	}

	public CustomLocationItemPreference (final Context context, final AttributeSet attrs) {
		super (context, attrs);
	}

	public CustomLocationItemPreference (final Context context, final AttributeSet attrs, final int defStyle) {
		super (context, attrs, defStyle);
	}

	@TargetApi (21)
	public CustomLocationItemPreference (final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super (context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * All three values are replaced together, with no check on range or null.
	 */
	public void setLocation (final double lat, final double lon, final String loc) {
		mLatitude = lat;
		mLongitude = lon;
		mLocation = loc;
	}

	@Override
	protected void onBindView (final View view) {
		super.onBindView (view);
		// The title is found by the platform's id, resolved through the system resources at run
		// time. The result is used without a null check, so the bound layout must contain that
		// view. The colour is an opaque ARGB value.
		final TextView titleView = (TextView) view.findViewById (Resources.getSystem ().getIdentifier ("title", "id", "android"));
		titleView.setTextColor (0xFF212121);
	}
}
