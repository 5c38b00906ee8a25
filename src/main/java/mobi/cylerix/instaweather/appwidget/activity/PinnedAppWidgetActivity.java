/*
 * Turns a launch intent into a home-screen widget pin request and then closes. onCreate matches
 * the intent action against three fixed strings and passes the matching provider class to
 * pinAppWidget. pinAppWidget builds the component name and asks the system AppWidgetManager to pin
 * it.
 */
package mobi.cylerix.instaweather.appwidget.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import common.BaseActivity;
import common.PinAppWidgetHelper;

import mobi.cylerix.instaweather.appwidget.CurrentForecastAppWidgetProvider;
import mobi.cylerix.instaweather.appwidget.ExtendedForecastAppWidgetProvider;
import mobi.cylerix.instaweather.appwidget.WeatherMapAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.R;

public class PinnedAppWidgetActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinned_appwidget);

    Intent intent = getIntent();
    if ( intent != null ) {
        String action = intent.getAction();

        // With a null intent or action, the activity stays open on its layout. Any non-null action
        // reaches finish(), even one that matches none of the three strings and pins nothing.
        if ( action != null ) {

            if (action.equals("ACTION_PINNED_EXTENDED_FORECAST_APP_WIDGET")) {
                pinAppWidget(ExtendedForecastAppWidgetProvider.class);
            }
            else
            if (action.equals("ACTION_PINNED_CURRENT_FORECAST_APP_WIDGET")) {
                pinAppWidget(CurrentForecastAppWidgetProvider.class);
            }
            else
            if (action.equals("ACTION_PINNED_WEATHER_MAP_APP_WIDGET")) {
                pinAppWidget(WeatherMapAppWidgetProvider.class);
            }

            finish();
        }
    }
    }

    /**
     * Does nothing below API 26 or when the launcher reports that pinning is unsupported. An
     * IllegalStateException from the request is printed and swallowed, so the caller never learns
     * whether pinning happened.
     */
    public final void pinAppWidget(Class appWidgetProvider) {
        final boolean isAtLeastOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if ( isAtLeastOreo ) {
            final Context context = getApplicationContext();

            AppWidgetManager appWidgetManager =
                    getSystemService(AppWidgetManager.class);

            ComponentName componentName = new ComponentName(context, appWidgetProvider);
            if ( appWidgetManager.isRequestPinAppWidgetSupported() ) {
                try {
                    PinAppWidgetHelper.requestPinAppWidget(appWidgetManager, componentName);
                }
                catch ( IllegalStateException exception ) {
                    exception.printStackTrace();
                }
            }
        }
    }
}
