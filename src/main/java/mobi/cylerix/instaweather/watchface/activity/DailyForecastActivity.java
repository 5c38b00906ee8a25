/*
 * Shows the stored daily forecast as a scrolling list in one of three colour styles, and opens a
 * day's text forecast when an item is tapped. onCreate takes the style from an intent extra,
 * paints the window background and keeps the screen on for five minutes. It then waits for the
 * window insets to learn whether the screen is round before building the list. initialize loads
 * the saved weather model and settings, and gives the simple and text forecast lists to the
 * adapter only when every level of the model is present. It then scrolls to today's item. A tap
 * sends that day's text to DailyTextForecastActivity.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.Context;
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
import mobi.cylerix.instaweather.watchface.adapter.DailyForecastListAdapter;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.ForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.TxtForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

public class DailyForecastActivity extends WearableActivity
        implements WearableListView.ClickListener {

    /**
     * DailyTextForecastActivity reads the day's text forecast back under this same key.
     */
    public static final String EXTRA_FORECAST =
            "mobi.cylerix.instaweather.watchface.activity.DailyForecastActivity.EXTRA_FORECAST";

    /**
     * Only styles 1, 2 and 3 have entries, and each holds three colours in ARGB.
     */
    private static final ArrayMap<Integer, int[]> sStyles = new ArrayMap<>();

    /**
     * Style 1 is used when the intent carries no style extra.
     */
    private int mStyle = 1;

    static {
        // background, text normal, text selected
        sStyles.put(1,
                new int[]{0xff2196f3, 0xa0ffffff, 0xffffffff});
        sStyles.put(2,
                new int[]{0xff3f3f3f, 0xffd3d3d3, 0xffffffff});
        sStyles.put(3,
                new int[]{0xffffffff, 0xff3f3f3f, 0xff6f6f6f});
    }

    private WearableListView mListView;
    private DailyForecastListAdapter mAdapter;

    private static int getBackgroundColor(int style) {
        return sStyles.get(style)[0];
    }

    private static int getTextNormalColor(int style) {
        return sStyles.get(style)[1];
    }

    private static int getTextSelectedColor(int style) {
        return sStyles.get(style)[2];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_forecast);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // obtaining style and applying it
        Intent intent = getIntent();
        // The extra key is a literal string, so it must match the key the sender uses exactly.
        if (intent != null && intent.hasExtra("WatchfaceActivity.INTENT_EXTRA_FORECAST_ACTIVITY_BACKGROUND_STYLE")) {
            mStyle = intent.getIntExtra("WatchfaceActivity.INTENT_EXTRA_FORECAST_ACTIVITY_BACKGROUND_STYLE", 1);
        }
        // The background is painted at once, before the insets arrive and the list is built.
        getWindow().setBackgroundDrawable(new ColorDrawable(getBackgroundColor(mStyle)));

        Handler handler = new Handler();
        // After 300000 ms, which is five minutes, keep-screen-on is cleared so the display can
        // time out normally again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }, 300000L);

        // intercepting window insets to know if it is round
        final BoxInsetLayout boxInsetLayout = (BoxInsetLayout) findViewById(R.id.boxInsetLayout);
        boxInsetLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
                // The BoxInsetLayout handles the insets first so that isRound reflects them. Each
                // time the insets are dispatched, initialize runs again and builds a new adapter.
                boxInsetLayout.onApplyWindowInsets(windowInsets);
                initialize(boxInsetLayout.isRound());
                return windowInsets;
            }
        });
    }

    private void initialize(boolean isRound) {
        WeatherModel weatherModel = WearSettings.loadWeatherModel();
        SettingsVO settings = WearSettings.loadSettings();

        // The adapter is created even without weather data; in that case no data provider is set
        // on it.
        mAdapter = new DailyForecastListAdapter(getApplicationContext(), settings,
                isRound, getTextNormalColor(mStyle), getTextSelectedColor(mStyle));

        if (weatherModel != null) {

            WundergroundWeatherVO wundergroundWeather = weatherModel.getWundergroundWeather();
            if (wundergroundWeather != null) {

                ForecastVO forecast = wundergroundWeather.getForecast();
                if (forecast != null) {

                    SimpleForecastVO simpleForecastVO = forecast.getSimpleForecast();
                    TxtForecastVO txtForecastVO = forecast.getTxtForecast();

                    // Both the simple and the text forecast lists are needed, because the adapter
                    // pairs them.
                    if (simpleForecastVO != null && txtForecastVO != null) {

                        mAdapter.setDataProvider(
                                simpleForecastVO.getForecast(),
                                txtForecastVO.getForecast());

                    }

                }

            }

        }

        mListView = (WearableListView) findViewById(R.id.list);
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mAdapter);
        // Scrolls to the position the adapter works out for the current date and time.
        mListView.scrollToPosition(mAdapter.getItemPositionFor(Calendar.getInstance()));
        mListView.setClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mListView != null) {
            // The click listener is detached so the list no longer refers to this activity.
            mListView.setClickListener(null);
        }

        if (mAdapter != null) {
            mAdapter.destroy();
        }

    }

    @Override
    public void onClick(WearableListView.ViewHolder holder) {
        // If the adapter returns no text for that position, nothing opens.
        String text = mAdapter.getTxtForecast(holder.getAdapterPosition());
        if (text != null) {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, DailyTextForecastActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_FORECAST, text);

            context.startActivity(intent);
        }
    }

    @Override
    public void onTopEmptyRegionClick() {
        // do nothing
    }

}
