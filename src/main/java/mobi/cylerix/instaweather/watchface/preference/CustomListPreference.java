/*
 * A ListPreference with a custom active flag kept apart from the platform's enabled state. While
 * inactive, the title and summary turn grey, opening the dialog and any value change are refused,
 * and each attempt is reported to an optional OnPreferenceDisabledClickListener instead. While
 * active it behaves as a plain ListPreference.
 */
package mobi.cylerix.instaweather.watchface.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.interfaces.OnPreferenceDisabledClickListener;

public class CustomListPreference extends ListPreference {



	// initialization


	public CustomListPreference(Context context) {
		super(context);
	}


	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@TargetApi(21)
	public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@TargetApi(21)
	public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}





	// interface


	public void setOnPreferenceDisabledClickListener(OnPreferenceDisabledClickListener listener) {
		this.disabledListener = listener;
	}





	// preference


	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);


		// get reference to views

		Resources resources = Resources.getSystem();
		// Title and summary are found by platform ids and stored so setCustomEnabled can recolour
		// them later; they stay null if the layout lacks them.
		int titleId = resources.getIdentifier("title", "id", "android");
		titleView = (TextView) view.findViewById(titleId);

		int summaryId = resources.getIdentifier("summary", "id", "android");
		summaryView = (TextView) view.findViewById(summaryId);


		// set color

		updateTextColors();


		return view;
	}

	@Override
	protected void onBindView(View view) {
		// Recolours after super binds the row, using the views captured in onCreateView.
		super.onBindView(view);

		// reapply text colors on rebind
		updateTextColors();
	}


	@Override
	protected void showDialog(Bundle state) {
		// When inactive no dialog opens, and with no listener set the click has no visible effect.
		if(!active) {
			// preference not active -> pass on to disabled listener
			if (disabledListener != null) disabledListener.onPreferenceDisabledClick(this);
		} else {
			// active -> use super
			super.showDialog(state);
		}
	}


	@Override
	protected boolean callChangeListener(Object newValue) {
		// preference not active -> pass on to disabled listener, otherwise use super
		boolean change;
		// Returning false makes the caller keep the old value, so an inactive preference never
		// saves a pick.
		if(!active) {
			if (disabledListener != null) disabledListener.onPreferenceDisabledClick(this);
			change = false;
		} else {
			change = super.callChangeListener(newValue);
		}
		return change;
	}


	/**
	 * Only the custom flag and the colours change; isEnabled() is untouched, so the row stays
	 * clickable and the disabled listener can still be reached.
	 */
	public void setCustomEnabled(boolean status) {
		this.active = status;
		updateTextColors();
	}





	// private


	private TextView titleView;
	private TextView summaryView;
	private OnPreferenceDisabledClickListener disabledListener;
	private boolean active = true;


	/**
	 * When inactive, title and summary share one colour; when active, the title is darker than the
	 * summary.
	 */
	private void updateTextColors() {
		if(titleView != null) {
			if(active) titleView.setTextColor(0xFF212121);
			else titleView.setTextColor(0xFFB2B2B2);
		}
		if(summaryView != null) {
			if(active) summaryView.setTextColor(0xFF727272);
			else summaryView.setTextColor(0xFFB2B2B2);
		}
	}


}
