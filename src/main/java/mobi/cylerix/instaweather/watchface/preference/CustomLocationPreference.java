/*
 * Runs a search-as-you-type location picker inside an EditTextPreference dialog. Each text change
 * starts a place autocomplete request on a worker thread, and the results are posted to the main
 * thread into a suggestion list under the edit field. Picking a suggestion starts a details
 * request whose coordinates go to the listener before the description is stored and the dialog
 * closes. The searchReady and searchPending flags, shared by both kinds of request, stop a new
 * request from starting while one is in flight.
 */
package mobi.cylerix.instaweather.watchface.preference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.data.google.PlaceAutoCompleteDetailsVO;
import mobi.cylerix.instaweather.watchface.common.data.google.PlaceAutoCompleteVO;
import mobi.cylerix.instaweather.watchface.common.data.google.PlacePredictionsVO;
import mobi.cylerix.instaweather.watchface.adapter.GooglePlaceAutoCompleteAdapter;
import mobi.cylerix.instaweather.watchface.commands.GetPlaceAutoCompleteCommand;
import mobi.cylerix.instaweather.watchface.commands.GetPlaceAutoCompleteDetailsCommand;

/**
 * Location field whose dialog looks up place suggestions as the user types. On a pick it fetches
 * coordinates and reports them through LocationListener.
 */
public class CustomLocationPreference extends EditTextPreference implements TextWatcher, AdapterView.OnItemClickListener {


	public CustomLocationPreference(Context context) {
		super(context);
	}


	public CustomLocationPreference(Context context, AttributeSet attr) {
		super(context, attr);
	}


	public CustomLocationPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@TargetApi(21)
	public CustomLocationPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);


		// get reference to views

		Resources resources = Resources.getSystem();
		int titleId = resources.getIdentifier("title", "id", "android");
		titleView = (TextView) view.findViewById(titleId);

		int summaryId = resources.getIdentifier("summary", "id", "android");
		summaryView = (TextView) view.findViewById(summaryId);


		// set color

		updateTextColors();


		return view;
	}


	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Not cancelable, so Back and outside touches do not close it; with the positive button
		// cleared, a picked suggestion or any remaining button is the way out.
		builder.setCancelable(false);
		builder.setPositiveButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}


	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		EditText editText = getEditText();
		// Clears the field after super has filled it with the stored value, so each opening starts
		// with an empty query.
		String text = "";
		editText.setText(text);
	}


	@Override
	protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
		super.onAddEditTextToDialogView(dialogView, editText);

		// The preference itself is the watcher, so each text change reaches onTextChanged and
		// starts or queues a lookup.
		editText.addTextChangedListener(this);

		suggestionList = createSuggestionList();
		suggestionList.setVisibility(View.GONE);

		adapter = new GooglePlaceAutoCompleteAdapter(getContext());
		suggestionList.setAdapter(adapter);

		suggestionList.setOnItemClickListener(this);

		((LinearLayout)editText.getParent()).addView(suggestionList);
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		cancelSearch();
	}


	/**
	 * searchThread stays null until the first lookup or pick, so each step checks for null.
	 */
	private void cancelSearch() {
		if(adapter!=null) adapter.setDataProvider(null);
		if(suggestionList!=null) suggestionList.setAdapter(null);
		if(searchThread!=null) searchThread.interrupt();
	}


	private void startSearch() {
		// Only one lookup runs at a time. Keystrokes during a lookup start one more lookup when
		// it ends, so results match the text read when the thread ran.
		if(!searchReady) {
			searchPending = true;
		} else {
			searchReady = false;

			searchThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The query is read inside the worker. Example: typing P starts a lookup;
					// typing a and r while it runs only sets searchPending; when it ends, one
					// follow-up reads Par, so several keystrokes collapse into one request.
					String query = getEditText().getText().toString();
					autocompleteRequest = new GetPlaceAutoCompleteCommand(query);

					PlaceAutoCompleteVO predictions = null;
					try {
						// A thrown exception is printed and leaves predictions null, which hides
						// the list just like an empty result.
						predictions = autocompleteRequest.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(predictions!=null) {
						showPredictions(predictions.getPredictions());
					} else {
						showPredictions((ArrayList<PlacePredictionsVO>) null);
					}
					// Set on the main thread after the results are shown.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							searchReady = true;
							if(searchPending) {
								searchPending = false;
								startSearch();
							}
						}
					});
				}
			});
			searchThread.start();
		}
	}


	private void showPredictions(final ArrayList<PlacePredictionsVO> predictions) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		// Views are touched only through main-thread posts; null and empty lists both clear the
		// adapter and hide the suggestions.
		if (predictions != null && predictions.size() > 0) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					adapter.setDataProvider(predictions);
					suggestionList.setVisibility(View.VISIBLE);
				}
			});
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					adapter.setDataProvider(null);
					suggestionList.setVisibility(View.GONE);
				}
			});
		}
	}


	private ListView createSuggestionList() {
		// The list is a fixed 80 dp tall and fills the dialog width, e.g. 160 px at density 2.0.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				dpToPx(80)
		);

		ListView listView = new ListView(getContext());
		listView.setLayoutParams(lp);
		return listView;
	}


	protected int dpToPx(int dip) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// The cast truncates: 7 dp at density 1.5 is 10.5 and becomes 10 px. The system display
		// metrics are used, not the context's.
		int px = (int) (dip * dm.density);
		return px;
	}


	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}


	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		startSearch();
	}


	@Override
	public void afterTextChanged(Editable editable) {}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		// Shares searchReady with startSearch, so a click while a lookup or another details fetch
		// runs is ignored, and keystrokes during the fetch only mark a pending search.
		if(searchReady) {

			searchReady = false;

			// Resolved on the main thread before the worker starts, so the index matches the list
			// that was clicked.
			final PlacePredictionsVO prediction = adapter.getItem(i);
			final Handler handler = new Handler(Looper.getMainLooper());

			searchThread = new Thread(new Runnable() {
				@Override
				public void run() {

					detailsRequest = new GetPlaceAutoCompleteDetailsCommand(prediction.reference());

					PlaceAutoCompleteDetailsVO details = null;
					try {
						details = detailsRequest.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(details!=null) {
						final double latitude = details.latitude();
						final double longitude = details.longitude();

						handler.post(new Runnable() {
							@Override
							public void run() {
								// Order matters: the listener gets the coordinates first, then the
								// field is set (its watcher only marks a pending search since
								// searchReady is still false), then the description is stored if
								// allowed, and only then are searches re-enabled and the dialog
								// closed.
								if (locationListener != null) {
									locationListener.onLocationSelected(latitude, longitude, prediction.description());
								}
								String location = prediction.description();
								getEditText().setText(location);
								if (callChangeListener(location)) setText(location);

								searchReady = true;

								Dialog dialog = getDialog();
								if (dialog!=null) dialog.dismiss();
							}
						});
					} else {
						// allow further searches after a failed lookup
						searchReady = true;
					}

				}
			});
			searchThread.start();
		}
	}



	public void setOnLocationListener(LocationListener listener) {
		this.locationListener = listener;
	}





	/**
	 * Only recolours the title and summary; this class does not block the dialog or value changes
	 * when inactive.
	 */
	public void setCustomEnabled(boolean status) {
		this.active = status;
		updateTextColors();
	}





	private GetPlaceAutoCompleteCommand autocompleteRequest;
	private GetPlaceAutoCompleteDetailsCommand detailsRequest;
	private GooglePlaceAutoCompleteAdapter adapter;

	private boolean active = true;

	private ListView suggestionList;
	private Thread searchThread;
	/**
	 * True when no worker is running; cleared by startSearch and onItemClick and set again when
	 * their work ends.
	 */
	private boolean searchReady = true;
	/**
	 * Set when the text changes during a lookup; the end of that lookup starts exactly one more.
	 */
	private boolean searchPending = false;

	private LocationListener locationListener;

	private TextView titleView;
	private TextView summaryView;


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



	/**
	 * Implemented by the owner to receive the picked place, called on the main thread with the
	 * details' latitude and longitude and the prediction's description.
	 */
	public interface LocationListener {

		void onLocationSelected(double latitude, double longitude, String description);
	}


}
