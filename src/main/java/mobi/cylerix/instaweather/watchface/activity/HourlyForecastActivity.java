/*
 * Shows a scrollable hourly forecast list on the watch, colored by a numbered style passed in the
 * launch intent. onCreate reads that style, paints the window background and keeps the screen on
 * for five minutes. It then waits for window insets, because only after the BoxInsetLayout has
 * them does it know whether the screen is round and can call initialize. initialize loads the
 * saved weather model and settings, fills a HourlyForecastListAdapter with the hourly forecast
 * entries and scrolls the list to the current time. onDestroy detaches the click listener and
 * destroys the adapter.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.WearableListView;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.HourlyForecastListAdapter;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

public class HourlyForecastActivity extends WearableActivity implements WearableListView.ClickListener {
//######################################################################################################################

//======================================================================================================================
// FIELD DEFINITIONS
	//------------------------------------------------------------------------------------------------------------------
	// STATIC FIELDS
	//------------------------------------------------------------------------------------------------------------------
	private static final ArrayMap<Integer, int[]> sStyles;
	static {
		sStyles = new ArrayMap<>();
		sStyles.put(1, new int[] {0xFF2196F3, 0xFFFFFFFF, 0xFFFFFFFF});
		sStyles.put(2, new int[] {0xFF3F3F3F, 0xFFD3D3D3, 0xFFFFFFFF});
		sStyles.put(3, new int[] {0xFFFFFFFF, 0xFF3F3F3F, 0xFF6F6F6F});
	}

	//------------------------------------------------------------------------------------------------------------------
	// PRIVATE FIELDS
	//------------------------------------------------------------------------------------------------------------------
	private HourlyForecastListAdapter mAdapter;
	private WearableListView mListView;
	/**
	 * Style number for this screen. It stays 1 unless the intent carries the style extra, and it
	 * must be a key present in sStyles because the getters index the looked-up array directly.
	 */
	private int mStyle = 1;

//######################################################################################################################

//======================================================================================================================
// GETTERS / SETTERS METHODS
	//------------------------------------------------------------------------------------------------------------------
	// STATIC METHODS
	//------------------------------------------------------------------------------------------------------------------
	private static int getBackgroundColor(int style) {
		// Index 0 of the style's array; the style passed in must be one of the keys put into
		// sStyles.
		return sStyles.get(style)[0];
	}

	private static int getTextNormalColor(int style) {
		return sStyles.get(style)[1];
	}

	private static int getTextSelectedColor(int style) {
		return sStyles.get(style)[2];
	}

//######################################################################################################################

//======================================================================================================================
// LIFE CYCLE METHODS
	//------------------------------------------------------------------------------------------------------------------
	// OVERRIDDEN METHODS
	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hourly_forecast);
		// Keeps the display awake while the user reads the list; the delayed task below clears
		// this flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		final Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("WatchfaceActivity.INTENT_EXTRA_FORECAST_ACTIVITY_BACKGROUND_STYLE")) {
				// The extra is read only when present, so a missing extra leaves mStyle at its
				// default of 1.
				mStyle = intent.getIntExtra("WatchfaceActivity.INTENT_EXTRA_FORECAST_ACTIVITY_BACKGROUND_STYLE", 1);
			}
		}
		// The background is set on the window itself, before the list exists, so the whole screen
		// takes the style's color.
		getWindow().setBackgroundDrawable(new ColorDrawable(getBackgroundColor(mStyle)));
		// After 300000 ms, which is five minutes, the keep-screen-on flag is dropped so the
		// display can time out normally; the Handler posts to the looper of the thread running
		// onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}, 300000L);

		final BoxInsetLayout boxInsetLayout = (BoxInsetLayout) findViewById(R.id.boxInsetLayout);
		// The list is built inside the insets callback because the round flag is meaningful only
		// once the layout has received the window insets; initialize runs each time insets are
		// dispatched and creates a new adapter each time.
		boxInsetLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				// Lets the BoxInsetLayout apply its own inset handling first, which sets the round
				// flag read on the next line.
				boxInsetLayout.onApplyWindowInsets(insets);
				initialize(boxInsetLayout.isRound());
				return insets;
			}
		});
	}

	//------------------------------------------------------------------------------------------------------------------
	// CUSTOM METHODS
	//------------------------------------------------------------------------------------------------------------------
	private void initialize(boolean isRound) {
		// Weather and settings come from WearSettings. Any level of the model may be null, and in
		// that case no data provider is set here.
		final WeatherModel weatherModel = WearSettings.loadWeatherModel();
		final SettingsVO settings = WearSettings.loadSettings();
		// Text colors come from the same style as the window background, so the rows match the
		// screen behind them.
		mAdapter = new HourlyForecastListAdapter(getApplicationContext(), settings, isRound, getTextNormalColor(mStyle), getTextSelectedColor(mStyle));
		if (weatherModel != null) {
			final WundergroundWeatherVO wundergroundWeather = weatherModel.getWundergroundWeather();
			if (wundergroundWeather != null) {
				final HourlyForecastVO hourlyForecast = wundergroundWeather.getHourlyForecast();
				if (hourlyForecast != null) {
					mAdapter.setDataProvider(hourlyForecast.getForecast());
				}
			}
		}

		mListView = (WearableListView) findViewById(R.id.list);
		// Tells the list that its size does not depend on its contents, which spares a full
		// relayout when the data changes.
		mListView.setHasFixedSize(true);
		mListView.setAdapter(mAdapter);
		// Opens the list at the row the adapter reports for the current time rather than at the
		// first row.
		mListView.scrollToPosition(mAdapter.getItemPositionFor(Calendar.getInstance()));
		mListView.setClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both fields are set only in initialize, which may never have run if no insets arrived,
		// hence the null checks.
		if (mListView != null) {
			mListView.setClickListener(null);
		}
		if (mAdapter != null) {
			mAdapter.destroy();
		}
	}

//######################################################################################################################

//======================================================================================================================
// [WearableListView.ClickListener] IMPLEMENTATION
	//------------------------------------------------------------------------------------------------------------------
	// OVERRIDDEN METHODS
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onClick(WearableListView.ViewHolder v) {
	}

	@Override
	public void onTopEmptyRegionClick() {
	}

//######################################################################################################################
}
