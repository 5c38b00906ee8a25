/*
 * Lets the user pick a weather station for one app widget from a list built from that widget's
 * cached weather model, then saves the choice and queues a widget update. onCreate takes the
 * widget's identity (preferences name, id, and provider, widget and config names) from the
 * launching intent, lets saved state override it, loads the cached model for that id and fills the
 * adapter with the location's stations. A tap on a row is caught in onInterceptTouchEvent through
 * the gesture detector. The tap then goes through selectStation, which writes the station id to
 * the per-widget preferences, enqueues CustomAppWidgetUpdateService for every widget id of the
 * provider and finishes with RESULT_OK. The five identity fields are saved and restored under the
 * same "m…" keys that onCreate reads.
 */
package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.WeatherStationAdapter;
import mobi.cylerix.instaweather.watchface.appwidget.CustomAppWidgetUpdateService;
import mobi.cylerix.instaweather.watchface.appwidget.fragment.AppWidgetConfigSettingsFragment;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.CurrentObservationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.LocationVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.settings.AppWidgetSettings;
import mobi.cylerix.instaweather.watchface.utils.AppWidgetStorageCache;

public class AppWidgetWeatherStationActivity extends AppCompatActivity
    implements RecyclerView.OnItemTouchListener
{
    /**
     * Only onSingleTapUp returns true, so the detector reports a tap and never a scroll or fling,
     * and only a tap selects a station.
     */
    private GestureDetector gestureDetector;
    private WeatherStationAdapter adapter;

    private ImageView imageView;
    private TextView messageView;
    private RecyclerView recyclerView;

    /**
     * Combined with appWidgetId to name this widget's own preferences file in
     * getWidgetPreferences.
     */
    private String sharedPreferencesName;
    private int appWidgetId;
    /**
     * Fully qualified provider class name, used to build the ComponentName whose widget ids get
     * updated.
     */
    private String appWidgetProviderName;
    private String appWidgetName;
    private String appWidgetConfigName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before AppWidgetStorageCache.loadWeatherModel is called further down in this method.
        AppWidgetStorageCache.initializeWithContext(getApplicationContext());

        if (Build.VERSION.SDK_INT >= 21)
        {
            // Window.setStatusBarColor exists only from API 21, hence the version check.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        final Intent intent = getIntent();
        if (intent != null)
        {
            sharedPreferencesName =
                intent.getStringExtra(AppWidgetConfigSettingsFragment.EXTRA_SHARED_PREFERENCES_NAME);
            // Falls back to 0 when the extra is missing, and both the preferences file and the
            // cache lookup then use id 0.
            appWidgetId = intent.getIntExtra(AppWidgetConfigSettingsFragment.EXTRA_APP_WIDGET_ID, 0);
            appWidgetProviderName = intent
                .getStringExtra("customInfo");
            appWidgetName = intent
                .getStringExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME");
            appWidgetConfigName = intent
                .getStringExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME");
        }
        // Applied after the intent extras, so after recreation the saved values win over whatever
        // the intent still carries.
        if (savedInstanceState != null)
        {
            sharedPreferencesName = savedInstanceState.getString("mSharedPreferencesName");
            appWidgetId = savedInstanceState.getInt("mAppWidgetId", 0);
            appWidgetProviderName =
                savedInstanceState.getString("mAppWidgetProviderName", null);
            appWidgetName = savedInstanceState.getString("mAppWidgetName", null);
            appWidgetConfigName =
                savedInstanceState.getString("mAppWidgetConfigName", null);
        }

        setContentView(R.layout.activity_weather_station);

        imageView = (ImageView)findViewById(R.id.image);
        messageView = (TextView)findViewById(R.id.message);

        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setTitle(R.string.pref_title_custom_weather_station);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back arrow leaves the stored station untouched and reports RESULT_CANCELED
                // to the caller.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        gestureDetector =
            new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent event)
                {
                    return true;
                }
            });

        adapter = new WeatherStationAdapter(getApplicationContext());

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // Registering the activity itself routes every touch on the list through
        // onInterceptTouchEvent, where taps are detected.
        recyclerView.addOnItemTouchListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);

        final WeatherModel weatherModel =
            AppWidgetStorageCache.loadWeatherModel(appWidgetId);
        // A missing model, or one without Wunderground data, skips the list setup and shows the
        // image and message instead.
        if (weatherModel != null && weatherModel.getWundergroundWeather() != null)
        {
            imageView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);

            final LocationVO locationVO = weatherModel.getWundergroundWeather().getLocation();
            // A station already stored for this widget takes precedence over the current
            // observation's station.
            String selectedStationId = AppWidgetSettings.getSelectedPWS(getWidgetPreferences());
            if (selectedStationId == null)
            {
                // No station chosen yet: preselect the one of the current observation
                final CurrentObservationVO currentObservationVO =
                    weatherModel.getWundergroundWeather().getCurrentObservation();
                if (currentObservationVO != null)
                {
                    // If the observation is also missing, selectedStationId stays null and null is
                    // handed to the adapter.
                    selectedStationId = currentObservationVO.getStationId();
                }
            }
            adapter.setSelectedPWS(selectedStationId);
            adapter.setDataProvider(locationVO);

            // Scrolls the list so the preselected station row is in view when the screen opens.
            recyclerView.scrollToPosition(adapter.getPosition(selectedStationId));
        }
        else
        {
            imageView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Keys must match those read back in onCreate and onRestoreInstanceState, or the widget
        // identity is lost on recreation.
        outState.putString("mSharedPreferencesName", sharedPreferencesName);
        outState.putString("mAppWidgetProviderName", appWidgetProviderName);
        outState.putString("mAppWidgetName", appWidgetName);
        outState.putString("mAppWidgetConfigName", appWidgetConfigName);
        outState.putInt("mAppWidgetId", appWidgetId);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Repeats the restore done in onCreate, so the fields hold the saved values again after
        // the views are set up.
        sharedPreferencesName = savedInstanceState.getString("mSharedPreferencesName");
        appWidgetId = savedInstanceState.getInt("mAppWidgetId", 0);
        appWidgetProviderName =
            savedInstanceState.getString("mAppWidgetProviderName", null);
        appWidgetName = savedInstanceState.getString("mAppWidgetName", null);
        appWidgetConfigName =
            savedInstanceState.getString("mAppWidgetConfigName", null);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event)
    {
        // Null when the touch falls between rows or below the last one; then the event never
        // reaches the gesture detector.
        final View childView =
            recyclerView.findChildViewUnder(event.getX(), event.getY());

        // A single tap on a row selects that station
        if (childView != null && gestureDetector.onTouchEvent(event))
        {
            final int position =
                recyclerView.getChildAdapterPosition(childView);

            selectStation(childView, position);
        }

        // Always false, so the RecyclerView keeps handling scrolling and this listener's
        // onTouchEvent receives no stream.
        return false;
    }

    private void selectStation(final View selectedView, int itemPosition)
    {
        final String stationId =
            adapter.getStationId(itemPosition);

        // The choice is written to the per-widget preferences before the update is queued and the
        // activity closes.
        AppWidgetSettings.setSelectedPWS(getWidgetPreferences(), stationId);

        startUpdateService();

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    protected SharedPreferences getWidgetPreferences()
    {
        // For example, name "weather" and id 42 give the file "weather_app_widget_42"; mode 0 is
        // Context.MODE_PRIVATE.
        return getSharedPreferences(sharedPreferencesName + "_app_widget_" + appWidgetId, 0);
    }

    private void startUpdateService()
    {
        final Context context = getApplicationContext();

        final ComponentName name =
            new ComponentName(context, appWidgetProviderName);
        // Collects all widget ids of this provider, not only the configured one; the configured id
        // is sent separately below.
        final int[] appWidgetIds =
            AppWidgetManager.getInstance(context).getAppWidgetIds(name);

        final Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), CustomAppWidgetUpdateService.class.getName());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_ID", appWidgetId);
        // Same keys the settings activities use in injectCustomExtra, passed on so the update
        // service gets the full widget identity.
        intent.putExtra("customInfo", appWidgetProviderName);
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", appWidgetName);
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", appWidgetConfigName);

        CustomAppWidgetUpdateService.enqueueUpdate(context, intent);
    }
}
