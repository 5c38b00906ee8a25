/*
 * Asks the system to pin one of three home-screen widgets, chosen by the launching intent's
 * action, and then closes itself. onCreate maps the action to a widget provider class, and
 * requestPinWidget makes the system request. The activity shows its own layout only for as long as
 * it stays open.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.appwidget.CurrentForecastAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.ExtendedForecastAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.WeatherMapAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.common.utils.ApiUtils;

public class PinnedAppWidgetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinned_app_widget);

        Intent intent = getIntent();
        // With no intent or no action the activity is not finished and stays on its layout.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("ACTION_PINNED_EXTENDED_FORECAST_APP_WIDGET")) {
                    pinExtendedForecastWidget();
                } else if (action.equals("ACTION_PINNED_CURRENT_FORECAST_APP_WIDGET")) {
                    pinCurrentForecastWidget();
                } else if (action.equals("ACTION_PINNED_WEATHER_MAP_APP_WIDGET")) {
                    pinWeatherMapWidget();
                }
                // Finishes for any non-null action, including unrecognised ones that pin nothing.
                finish();
            }
        }
    }

    private void requestPinWidget(Class clazz) {
        // requestPinAppWidget and isRequestPinAppWidgetSupported need API 26, so on older systems
        // no request is made and nothing is reported.
        if (ApiUtils.isAtLeastOreo()) {
            Context context = getApplicationContext();
            AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
            ComponentName componentName = new ComponentName(context, clazz);
            // When the launcher cannot pin widgets, the request is skipped without notice. The
            // null extras and null success callback mean no result comes back to this app.
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                appWidgetManager.requestPinAppWidget(componentName, null, null);
            }
        }
    }

    private void pinExtendedForecastWidget() {
        requestPinWidget(ExtendedForecastAppWidgetProvider.class);
    }

    private void pinCurrentForecastWidget() {
        requestPinWidget(CurrentForecastAppWidgetProvider.class);
    }

    private void pinWeatherMapWidget() {
        requestPinWidget(WeatherMapAppWidgetProvider.class);
    }
}
