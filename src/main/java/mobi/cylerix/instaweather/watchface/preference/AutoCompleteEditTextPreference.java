/*
 * An EditTextPreference whose dialog uses its own AutoCompleteTextView instead of the base edit
 * text. That one view is created once, given suggestions through setAutoCompletion, emptied and
 * moved into each new dialog, and read back when the dialog closes with a positive result. Saved
 * values are upper-cased, and the active flag only switches the title and summary colours.
 */
package mobi.cylerix.instaweather.watchface.preference;

import android.content.Context;
import android.content.res.Resources;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

public class AutoCompleteEditTextPreference extends EditTextPreference {


	public AutoCompleteEditTextPreference(Context context, AttributeSet attr) {
		super(context, attr);
		autoCompleteView = new AutoCompleteTextView(context, attr);
		// AutoCompleteTextView treats a threshold below 1 as 1, so suggestions appear from the
		// first typed character.
		autoCompleteView.setThreshold(0);
	}


	public AutoCompleteTextView getAutoCompleteEditText() {
		return autoCompleteView;
	}


	public void setAutoCompletion(Context context, String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, items);
		autoCompleteView.setAdapter(adapter);
	}


	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);


		// get reference to views

		Resources resources = Resources.getSystem();
		// The row's title and summary are found by platform ids through system resources; if the
		// layout lacks them, the fields stay null and colouring skips them.
		int titleId = resources.getIdentifier("title", "id", "android");
		titleView = (TextView) view.findViewById(titleId);

		int summaryId = resources.getIdentifier("summary", "id", "android");
		summaryView = (TextView) view.findViewById(summaryId);


		// set color

		updateTextColors();


		return view;
	}


	@Override
	public void setText(String text) {
		// Example: "paris" is saved as "PARIS", and null passes through unchanged. The change
		// listener in onDialogClosed still sees the text in its original case.
		super.setText(text!=null?text.toUpperCase():text);
	}


	@Override
	protected void onBindDialogView(View view) {


		// get and reset auto complete view

		AutoCompleteTextView autoComplete = autoCompleteView;
		String text = "";
		autoComplete.setText(text);
		if(text!=null) autoComplete.setSelection(text.length());


		// insert auto complete view

		ViewParent oldParent = autoComplete.getParent();
		// A View can have only one parent, so the shared view is detached from the previous dialog
		// before being added to the new one; adding it while still attached would throw.
		if(oldParent != view) {
			if(oldParent != null) ((ViewGroup)oldParent).removeView(autoComplete);
			onAddEditTextToDialogView(view, autoComplete);
		}


	}


	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// handle positive result

		if (positiveResult) {
			String location = autoCompleteView.getText().toString();
			if (callChangeListener(location)) setText(location);
		}
	}


	public void setCustomEnabled(boolean status) {
		// update text view color
		this.active = status;
		updateTextColors();
	}





	private TextView titleView;
	private TextView summaryView;
	private AutoCompleteTextView autoCompleteView = null;
	private boolean active = true;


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
