/*
 * Shows heart rate monitor settings pages in a grid pager with a dot page indicator. The caller
 * passes the measurement history as bytes and the last measurement time as extras, and onCreate
 * stores both. It records whether the screen is round from the window insets. Once the
 * WatchViewStub has inflated its layout, it builds the adapter from those values, the usable
 * screen width, and the saved maximum heart rate and 24-hour setting. onDestroy releases the
 * adapter and unhooks the pager and the indicator.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WatchViewStub;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.HeartRateMonitorSettingsGridPagerAdapter;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

public class HeartRateMonitorSettingsActivity extends WearableActivity {

    public static final String EXTRA_HEART_RATE_MONITOR_HISTORY = "heart_rate_monitor_history";
    public static final String EXTRA_HEART_RATE_MONITOR_MEASURE_TIMESTAMP =
            "heart_rate_monitor_measure_timestamp";

    private HeartRateMonitorSettingsGridPagerAdapter mAdapter;
    private GridViewPager mGridViewPager;
    private DotsPageIndicator mDotsPageIndicator;

    /**
     * -1 means the intent carried no measurement timestamp.
     */
    private long mHeartMonitorLastMeasureTimestamp = -1L;
    /**
     * This stays null when no history extra is given, and null is then passed to the adapter.
     */
    private byte[] mHeartMonitorHistoryBytes;

    private boolean mIsRound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_heart_rate_monitor_settings);

        // settings
        Intent intent = getIntent();
        final SettingsVO settings = WearSettings.loadSettings();

        // getting heart rate monitor history last update
        if (intent != null && intent.hasExtra(EXTRA_HEART_RATE_MONITOR_HISTORY)) {
            mHeartMonitorHistoryBytes = intent.getByteArrayExtra(EXTRA_HEART_RATE_MONITOR_HISTORY);
        }

        if (intent != null && intent.hasExtra(EXTRA_HEART_RATE_MONITOR_MEASURE_TIMESTAMP)) {
            mHeartMonitorLastMeasureTimestamp = intent.getLongExtra(EXTRA_HEART_RATE_MONITOR_MEASURE_TIMESTAMP,
                    -1L);
        }

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);

        stub.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                // mIsRound is set before the insets go on to the stub, because the stub picks and
                // inflates its layout from them and the inflated listener reads mIsRound.
                mIsRound = insets.isRound();
                stub.onApplyWindowInsets(insets);
                return insets;
            }
        });

        // The adapter is built only after inflation, so it sees the insets-based roundness and the
        // width that depends on it.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub viewStub) {
                // init adapter
                mAdapter = new HeartRateMonitorSettingsGridPagerAdapter(getFragmentManager(),
                        getResources(), mHeartMonitorHistoryBytes, mIsRound,
                        getScreenWidth(), mHeartMonitorLastMeasureTimestamp,
                        settings.getHRmax(), settings.isTimeFormat24h());

                // init grid view pager
                mGridViewPager = (GridViewPager) findViewById(R.id.grid_view_pager);
                mGridViewPager.setAdapter(mAdapter);

                // page indicator
                mDotsPageIndicator = (DotsPageIndicator) findViewById(R.id.dots_page_indicator);
                mDotsPageIndicator.setPager(mGridViewPager);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAdapter != null) {
            // The adapter is released before the references are dropped, and the pager and
            // indicator are then unhooked so none of them keeps the others alive.
            mAdapter.release();
            mAdapter = null;
        }

        if (mGridViewPager != null) {
            mGridViewPager.setAdapter(null);
            mGridViewPager = null;
        }

        if (mDotsPageIndicator != null) {
            mDotsPageIndicator.setPager(null);
            mDotsPageIndicator = null;
        }

        mHeartMonitorHistoryBytes = null;

    }

    /**
     * Returns the full display width on a rectangular screen. On a round screen it returns the
     * side of the square inscribed in the circle.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        final int r = displayMetrics.widthPixels;

        if (mIsRound) {
            final float rPercentage = 0.5f;
            // The width is multiplied by 0.5, then by 2, then by sin 45°, which is about 0.707 in
            // all; for example 320 px gives 226.27, which becomes 226.
            return (int) (r * rPercentage * 2.0f * Math.sin(Math.toRadians(45.0)));
        }

        return r;
    }

}
