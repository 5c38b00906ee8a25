/*
 * A switch preference that can be locked. While it is locked, callChangeListener refuses every
 * change and tells the disabled-click listener, and the widget is flipped back. onBindView clears
 * stale checked listeners in the row, syncs the widget to the stored value without firing
 * anything, then attaches its own Listener. That Listener routes user toggles through
 * callChangeListener and stores accepted ones with setChecked. syncSummaryView then picks the
 * summary text for the current state.
 */
package mobi.cylerix.instaweather.watchface.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.SwitchPreference;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.interfaces.OnPreferenceDisabledClickListener;

public class CustomSwitchPreference extends SwitchPreference {

	@TargetApi (21)
	public CustomSwitchPreference (final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super (context, attrs, defStyleAttr, defStyleRes);
	}

	public CustomSwitchPreference (final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super (context, attrs, defStyleAttr);
	}

	public CustomSwitchPreference (final Context context, final AttributeSet attrs) {
		super (context, attrs);
	}

	public CustomSwitchPreference (final Context context) {
		super (context);
	}

	private OnPreferenceDisabledClickListener mDisabledListener;
	/**
	 * Starts true, so a new preference accepts changes until setCustomEnabled(false). This is
	 * separate from the preference's own enabled state, so a locked switch still looks active and
	 * still takes taps.
	 */
	private boolean mActive = true;

	public void setOnPreferenceDisabledClickListener (final OnPreferenceDisabledClickListener listener) {
		mDisabledListener = listener;
	}

	/** While not enabled, a change is refused and reported to the disabled-click listener. */
	public void setCustomEnabled (final boolean enabled) {
		mActive = enabled;
	}

	@Override
	protected boolean callChangeListener (final Object newValue) {
		if (!mActive) {
			// The listener is optional. With none set, the change is still refused, just silently.
			if (mDisabledListener != null) mDisabledListener.onPreferenceDisabledClick (this);
			return false;
		}
		return super.callChangeListener (newValue);
	}

	/**
	 * One listener instance is attached on every bind.
	 */
	private final Listener mOnCBCheckedChangeListener = new Listener ();

	@Override
	protected void onBindView (final View view) {
		// Runs before super.onBindView so that binding the checked state on a reused view cannot
		// fire a listener left by an earlier bind.
		clearListenerInViewGroup ((ViewGroup) view);
		super.onBindView (view);
		final View switchView = view.findViewById (android.R.id.toggle);
		if (switchView != null && switchView instanceof Checkable) {
			// The listener is detached before setChecked so the programmatic sync does not reach
			// callChangeListener.
			if (switchView instanceof Switch) {
				((Switch) switchView).setOnCheckedChangeListener (null);
			} else if (switchView instanceof SwitchCompat) {
				((SwitchCompat) switchView).setOnCheckedChangeListener (null);
			}
			((Checkable) switchView).setChecked (isChecked ());
			// Our listener is attached only after the state is synced.
			if (switchView instanceof Switch) {
				((Switch) switchView).setTextOn (getSwitchTextOn ());
				((Switch) switchView).setTextOff (getSwitchTextOff ());
				((Switch) switchView).setOnCheckedChangeListener (mOnCBCheckedChangeListener);
			} else if (switchView instanceof SwitchCompat) {
				((SwitchCompat) switchView).setTextOn (getSwitchTextOn ());
				((SwitchCompat) switchView).setTextOff (getSwitchTextOff ());
				((SwitchCompat) switchView).setOnCheckedChangeListener (mOnCBCheckedChangeListener);
			}
		}
		// Runs last so the summary matches the checked state just pushed to the widget.
		syncSummaryView (view);
	}

	/** Updates the summary text and visibility for the current checked state */
	void syncSummaryView (final View view) {
		final TextView summaryView = (TextView) view.findViewById (android.R.id.summary);
		if (summaryView == null) {
			return;
		}
		boolean useDefaultSummary = true;
		// Order: summaryOn or summaryOff for the current state, then the general summary. If none
		// is set, the view is hidden.
		if (isChecked () && !TextUtils.isEmpty (getSummaryOn ())) {
			summaryView.setText (getSummaryOn ());
			useDefaultSummary = false;
		} else if (!isChecked () && !TextUtils.isEmpty (getSummaryOff ())) {
			summaryView.setText (getSummaryOff ());
			useDefaultSummary = false;
		}
		if (useDefaultSummary) {
			final CharSequence summary = getSummary ();
			if (summary != null) {
				summaryView.setText (summary);
				useDefaultSummary = false;
			}
		}
		// Visibility is only changed when it differs. For example, a summary that was GONE and now
		// has text becomes VISIBLE.
		final int newVisibility = (!useDefaultSummary ? View.VISIBLE : View.GONE);
		if (newVisibility != summaryView.getVisibility ()) {
			summaryView.setVisibility (newVisibility);
		}
	}

	private class Listener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged (final CompoundButton buttonView, final boolean isChecked) {
			// A rejected change flips the widget back to match the stored value. An accepted
			// change is stored with setChecked.
			if (!callChangeListener (isChecked)) {
				// Reverting the widget keeps what it shows equal to isChecked() whenever a change
				// is refused, whether by the lock or by the change listener.
				buttonView.setChecked (!isChecked);
				return;
			}
			setChecked (isChecked);
		}
	}

	/** Clears the OnCheckedChangeListener of the first Switch found in each view group */
	private void clearListenerInViewGroup (final ViewGroup viewGroup) {
		if (viewGroup == null) {
			return;
		}
		final int childCount = viewGroup.getChildCount ();
		// Only android.widget.Switch is matched here; a SwitchCompat is detached in onBindView
		// instead. A Switch ends the scan of its own group, but groups searched before it have
		// already been cleared.
		for (int i = 0; i < childCount; i++) {
			final View view = viewGroup.getChildAt (i);
			if (view instanceof Switch) {
				((Switch) view).setOnCheckedChangeListener (null);
				break;
			} else if (view instanceof ViewGroup) {
				clearListenerInViewGroup ((ViewGroup) view);
			}
		}
	}
}
