/*
 * A plain Preference with a custom active flag separate from the platform enabled state. While
 * inactive, its title and summary turn grey, and every value change is refused and reported to an
 * optional OnPreferenceDisabledClickListener. It has no dialog of its own, so only value changes
 * are intercepted.
 */
package mobi.cylerix.instaweather.watchface.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.interfaces.OnPreferenceDisabledClickListener;

public class CustomPreference extends Preference {



	public CustomPreference(Context context) {
		super(context);
	}


	public CustomPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@TargetApi(21)
	public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@TargetApi(21)
	public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	public void setOnPreferenceDisabledClickListener(OnPreferenceDisabledClickListener listener) {
		this.disabledListener = listener;
	}


	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);


		// get reference to views

		Resources resources = Resources.getSystem();
		// Title and summary are found by platform ids and kept for later recolouring; they stay
		// null if the row layout lacks them.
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
		// Recolours the views captured in onCreateView after super binds the row.
		super.onBindView(view);

		// reapply text colors on rebind
		updateTextColors();
	}


	@Override
	protected boolean callChangeListener(Object newValue) {
		// preference not active -> pass on to disabled listener, otherwise use super
		boolean change;
		// Returning false tells the caller not to persist the new value; the listener is given
		// this preference as its argument.
		if(!active) {
			if (disabledListener != null) disabledListener.onPreferenceDisabledClick(this);
			change = false;
		} else {
			change = super.callChangeListener(newValue);
		}
		return change;
	}


	public void setCustomEnabled(boolean status) {
		this.active = status;
		updateTextColors();
	}


	private TextView titleView;
	private TextView summaryView;
	private OnPreferenceDisabledClickListener disabledListener;
	private boolean active = true;


	private void updateTextColors() {
		// When inactive, title and summary share one colour; when active, the title is darker than
		// the summary.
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
