/*
 * Shows one day's text forecast, which DailyForecastActivity passes as an extra, and keeps the
 * screen on for the first five minutes.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.activity.WearableActivity;
import android.view.WindowManager;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;

public class DailyTextForecastActivity extends WearableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_text_forecast);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Handler handler = new Handler();
        // After 300000 ms, which is five minutes, keep-screen-on is cleared so the display can
        // time out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }, 300000L);

        TextView textView = (TextView) findViewById(R.id.text);

        Intent intent = getIntent();
        // Without the extra, the text view keeps whatever the layout gives it.
        if(intent != null && intent.hasExtra(DailyForecastActivity.EXTRA_FORECAST)) {
            textView.setText(intent.getStringExtra(DailyForecastActivity.EXTRA_FORECAST));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

}
