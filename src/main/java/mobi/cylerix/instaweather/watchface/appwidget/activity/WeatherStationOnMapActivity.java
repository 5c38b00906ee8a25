/*
 * Lets the user choose which weather stations a map widget shows. Typing in the search field runs
 * a place autocomplete query on a background thread and lists the predictions. Tapping a
 * prediction resolves it to coordinates, runs a geolookup, and lists that location's stations.
 * Tapping one of those stations adds it to the widget's stored list, and swiping a stored entry
 * removes it. The state field and the adapter attached to the RecyclerView decide how taps, edits
 * and Back behave, and searchIdle keeps at most one lookup running at a time.
 */
package mobi.cylerix.instaweather.watchface.appwidget.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Pattern;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.GooglePlaceAutoCompleteRecyclerViewAdapter;
import mobi.cylerix.instaweather.watchface.adapter.UserWeatherStationsRecyclerViewAdapter;
import mobi.cylerix.instaweather.watchface.adapter.WeatherStationAdapter;
import mobi.cylerix.instaweather.watchface.appwidget.CustomAppWidgetUpdateService;
import mobi.cylerix.instaweather.watchface.appwidget.WeatherMapAppWidgetProvider;
import mobi.cylerix.instaweather.watchface.appwidget.fragment.AppWidgetConfigSettingsFragment;
import mobi.cylerix.instaweather.watchface.commands.GetPlaceAutoCompleteCommand;
import mobi.cylerix.instaweather.watchface.commands.GetPlaceAutoCompleteDetailsCommand;
import mobi.cylerix.instaweather.watchface.common.data.google.PlaceAutoCompleteDetailsVO;
import mobi.cylerix.instaweather.watchface.common.data.google.PlaceAutoCompleteVO;
import mobi.cylerix.instaweather.watchface.common.data.google.PlacePredictionsVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.LocationVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.net.HTTPGetConnection;
import mobi.cylerix.instaweather.watchface.common.requests.WundergroundURLRequest;
import mobi.cylerix.instaweather.watchface.common.utils.KeyboardUtils;
import mobi.cylerix.instaweather.watchface.settings.AppWidgetSettings;

import org.json.JSONObject;

/**
 * Acts as the list's item touch listener, turning single taps into item clicks, and as the search
 * field's TextWatcher, so edits start autocomplete queries.
 */
public class WeatherStationOnMapActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener,
        TextWatcher {
    private EditText editText;

    private TextView textView;


    /**
     * Prefix of the per-widget preferences file; getWidgetPreferences joins it with appWidgetId.
     */
    private String sharedPreferencesName;

    /**
     * Stays 0 when neither the launch intent nor the saved state supplies an id.
     */
    private int appWidgetId;

    private ProgressBar progressBar;

    /**
     * Reports only a completed single tap, so onInterceptTouchEvent can tell clicks apart from
     * scrolls and swipes.
     */
    private GestureDetector gestureDetector;

    /**
     * Lists the stations of a location chosen from the predictions (state 2); a tap on a row adds
     * that station to the widget.
     */
    private WeatherStationAdapter savedLocationAdapter;

    /**
     * Lists the stations already stored for this widget; it is the only list whose rows can be
     * swiped away.
     */
    private UserWeatherStationsRecyclerViewAdapter weatherStationAdapter;

    /**
     * Holds autocomplete predictions; a tap on a row starts the details and geolookup chain.
     */
    private GooglePlaceAutoCompleteRecyclerViewAdapter predictionsAdapter;

    private RecyclerView recyclerView;

    private ItemTouchHelper.SimpleCallback swipeCallback;

    /**
     * Attached only while the stored station list is shown, so swipes do nothing on the prediction
     * and location lists.
     */
    private ItemTouchHelper itemTouchHelper;

    private GetPlaceAutoCompleteCommand placeAutoCompleteTask;

    private GetPlaceAutoCompleteDetailsCommand placeDetailsTask;

    /**
     * False while a background lookup runs. Both startSearch and prediction taps check and clear
     * it, and their worker paths set it back, so input arriving meanwhile starts no second
     * request.
     */
    private boolean searchIdle = true;

    // 1 = station list / search, 2 = stations of a chosen location
    private int state = 1;
    /**
     * The most recent background worker; onDestroy interrupts it.
     */
    private Thread thread;

    @Override
    public void onBackPressed() {
        // In state 2, Back returns to the stored list instead of closing the screen.
        if (state == 2) {
            showWeatherStations();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_station_on_map);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        Intent intent = getIntent();
        if (intent != null) {
            sharedPreferencesName = intent.getStringExtra(AppWidgetConfigSettingsFragment.EXTRA_SHARED_PREFERENCES_NAME);
            appWidgetId = intent.getIntExtra(AppWidgetConfigSettingsFragment.EXTRA_APP_WIDGET_ID, 0);
        }

        // Values saved before recreation take precedence over the launch intent.
        if (savedInstanceState != null) {
            sharedPreferencesName = savedInstanceState.getString("mSharedPreferencesName");
            appWidgetId = savedInstanceState.getInt("mAppWidgetId", 0);
            state = savedInstanceState.getInt("mState", 1);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        textView = (TextView) findViewById(R.id.text_view);

        editText = (EditText) findViewById(R.id.edit_text);
        // The listener is registered before the saved name is filled in, so in state 1 that
        // setText already triggers a search for the stored location.
        editText.addTextChangedListener(this);
        String locationName = loadSavedLocation();
        if (locationName != null) {
            editText.setText(locationName);
        }

        Toolbar toolbar = getToolbar();
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(R.string.select_custom_location);

        // Returning true from onSingleTapUp makes onTouchEvent report true only on the finger-up
        // of a tap.
        gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        savedLocationAdapter = new WeatherStationAdapter(getApplicationContext());

        predictionsAdapter = new GooglePlaceAutoCompleteRecyclerViewAdapter(getApplicationContext());

        weatherStationAdapter = new UserWeatherStationsRecyclerViewAdapter(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addOnItemTouchListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Only right swipes are enabled and onMove refuses drags, so rows cannot be reordered.
        swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int position = viewHolder.getAdapterPosition();
                // Removal is by position in both the adapter and the preferences. This relies on
                // showWeatherStations having copied the stored array into the adapter in its
                // original order.
                weatherStationAdapter.removeItem(position);

                SharedPreferences sharedPreferences = getWidgetPreferences();
                AppWidgetSettings.removePWSFromMap(sharedPreferences, position);
            }
        };
        itemTouchHelper = new ItemTouchHelper(swipeCallback);

        // The screen always opens on the stored station list.
        showWeatherStations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapters and detaches the RecyclerView and swipe helper, so no view or
        // listener outlives the activity.
        savedLocationAdapter = null;

        if (weatherStationAdapter != null) {
            weatherStationAdapter.release();
            weatherStationAdapter = null;
        }
        if (predictionsAdapter != null) {
            predictionsAdapter.release();
            predictionsAdapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        if (thread != null) {
            thread.interrupt();
        }

        itemTouchHelper.attachToRecyclerView(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate and onRestoreInstanceState.
        outState.putString("mSharedPreferencesName", sharedPreferencesName);
        outState.putInt("mAppWidgetId", appWidgetId);
        outState.putInt("mState", state);
        super.onSaveInstanceState(outState);
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to state 1 and reloads the list from preferences each time, so it reflects adds made
     * in state 2. With no stored array, the adapter receives null.
     */
    private void showWeatherStations() {
        setTitle(R.string.select_weather_station);

        editText.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);

        state = 1;
        if (weatherStationAdapter != null) {
            ArrayList<String> locationList = null;

            SharedPreferences preferences = getWidgetPreferences();
            String savedLocations[] = AppWidgetSettings.getPWSOnMapList(preferences);
            if (savedLocations != null) {
                int len = savedLocations.length;
                // The header text appears only when at least one station is stored.
                if (len > 0) {
                    textView.setVisibility(View.VISIBLE);
                }
                locationList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    locationList.add(savedLocations[i]);
                }
            }

            recyclerView.setAdapter(weatherStationAdapter);
            weatherStationAdapter.setDataProvider(locationList);

            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * The location may be null when the geolookup failed; the adapter then gets null.
     */
    private void showCustomLocation(LocationVO location) {
        // state is set to 2 before the field is cleared, so the setText("") below does not start a
        // search.
        state = 2;

        setTitle(R.string.pref_title_custom_weather_station);

        KeyboardUtils.hideKeyboard(this);
        editText.setText("");
        editText.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);

        if (savedLocationAdapter != null) {
            recyclerView.setAdapter(savedLocationAdapter);
            savedLocationAdapter.setDataProvider(location);
        }

        // Swipe-to-delete is turned off so location stations cannot be swiped.
        itemTouchHelper.attachToRecyclerView(null);
    }

    /**
     * Stays in state 1 so further typing keeps refining the search.
     */
    private void showPredictions(ArrayList<PlacePredictionsVO> predictionsVOList) {
        state = 1;

        setTitle(R.string.select_weather_station);

        editText.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);

        if (predictionsAdapter != null) {
            recyclerView.setAdapter(predictionsAdapter);
            predictionsAdapter.setDataProvider(predictionsVOList);
        }

        itemTouchHelper.attachToRecyclerView(null);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // A tap on empty space finds no child and is ignored. Returning false lets the
        // RecyclerView keep scrolling and the ItemTouchHelper keep getting swipes.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            handleItemClick(child, position);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Chooses the action from the attached adapter. Taps on the stored list, whose adapter matches
     * neither branch, do nothing.
     */
    private void handleItemClick(View child, int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            if (adapter instanceof WeatherStationAdapter) {
                String location = savedLocationAdapter.getStationId(position);
                SharedPreferences sharedPreferences = getWidgetPreferences();
                // addPWSOnMap reports whether the station was new; the toast text depends on it.
                boolean isNewLocation = AppWidgetSettings.addPWSOnMap(sharedPreferences, location);
                if (isNewLocation) {
                    Toast.makeText(getApplicationContext(), "Added " + location, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Already added " + location, Toast.LENGTH_SHORT).show();
                }
            } else if (adapter instanceof GooglePlaceAutoCompleteRecyclerViewAdapter) {
                // Taps on predictions are ignored while any lookup, including a running search,
                // holds searchIdle.
                if (searchIdle) {
                    searchIdle = false;

                    final PlacePredictionsVO p = predictionsAdapter.getItem(position);

                    final Handler handler = new Handler(Looper.getMainLooper());
                    showProgress();

                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Both network steps, place details and then the geolookup, run in
                            // sequence on this worker thread.
                            placeDetailsTask = new GetPlaceAutoCompleteDetailsCommand(p.reference());
                            PlaceAutoCompleteDetailsVO result = null;
                            try {
                                result = placeDetailsTask.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (result != null) {
                                double latitude = result.latitude();
                                double longitude = result.longitude();

                                final WeatherModel weatherModel = fetchWeatherModel(latitude, longitude);
                                // UI work goes back to the main looper. A failed geolookup still
                                // switches to state 2, showing the null location.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        if (weatherModel != null) {
                                            showCustomLocation(weatherModel.getLocation());
                                        } else {
                                            showCustomLocation(null);
                                        }
                                        searchIdle = true;
                                    }
                                });
                            } else {
                                // If the place details failed, only the spinner is hidden and the
                                // predictions stay on screen.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        searchIdle = true;
                                    }
                                });
                            }
                        }
                    });
                    thread.start();

                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The same keys as onSaveInstanceState.
        sharedPreferencesName = savedInstanceState.getString("mSharedPreferencesName");
        appWidgetId = savedInstanceState.getInt("mAppWidgetId", 0);
        state = savedInstanceState.getInt("mState", 1);
        super.onRestoreInstanceState(savedInstanceState);
        // The chosen location is not saved, so a restored state 2 falls back to the stored list.
        if (state == 2) {
            showWeatherStations();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_widget_config_menu_sync, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sync action pushes the new station list to the widgets, then closes the screen.
        switch (item.getItemId()) {
            case R.id.action_app_widget_config_sync: {
                sendWidgetUpdate();
                finish();
                break;
            }
            default:
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    /**
     * Mirrors every title change onto the toolbar as well as the activity.
     */
    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(resId);
        }
    }

    protected SharedPreferences getWidgetPreferences() {
        // For example, name "wx" and id 7 open "wx_app_widget_7". Mode 0 is private access.
        SharedPreferences sharedPreferences = getSharedPreferences(sharedPreferencesName + "_" + "app_widget" + "_" + appWidgetId, 0);
        return sharedPreferences;
    }

    private Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits made in state 2, where the field is hidden and cleared, start no search.
        if (state == 1) {
            startSearch();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * At most one autocomplete request runs at a time. The query text is read when the worker
     * starts, and edits made while it runs are not queued.
     */
    private void startSearch() {
        if (searchIdle) {
            searchIdle = false;

            showProgress();

            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String input = editText.getText().toString();
                    placeAutoCompleteTask = new GetPlaceAutoCompleteCommand(input);
                    PlaceAutoCompleteVO result = null;
                    try {
                        result = placeAutoCompleteTask.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        // A missing result and one that failed with an exception are both passed
                        // on as null.
                        onPredictionsReceived(result.getPredictions());
                    } else {
                        onPredictionsReceived(null);
                    }

                    // Cleared on the worker thread after the UI update has been posted.
                    searchIdle = true;
                }
            });
            thread.start();

        }
    }

    /**
     * Posts to the main thread. A non-empty list shows the predictions, while null or empty input
     * falls back to the stored station list.
     */
    private void onPredictionsReceived(final ArrayList<PlacePredictionsVO> predictions) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (predictions != null && predictions.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showPredictions(predictions);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showWeatherStations();
                }
            });
        }
    }

    /**
     * Builds a geolookup request for the coordinates with language "EN" and loads it
     * synchronously, so it must run off the main thread. A model is returned only when the JSON
     * loaded and the model reports itself fresh; otherwise the result is null.
     */
    private WeatherModel fetchWeatherModel(double lat, double lng) {
        String requestMethod[] = new String[1];
        requestMethod[0] = "geolookup";
        String request = WundergroundURLRequest.getWeatherURLRequest(getApplicationContext(), lat, lng, "EN", requestMethod, true);
        JSONObject jsonObject = HTTPGetConnection.loadBlockingJSON(getApplicationContext(), request);
        WeatherModel weatherModel = null;
        if (jsonObject != null) {
            weatherModel = new WeatherModel();
            weatherModel.initializeWithWunderground(jsonObject, -1);
            if (weatherModel.isFresh()) {
                return weatherModel;
            }
        }
        return null;
    }

    /**
     * Sends the ids of every map widget on the device, plus this widget's id and its provider,
     * name and settings-activity names, to the update service, which queues the refresh.
     */
    private void sendWidgetUpdate() {
        Context context = getApplicationContext();

        ComponentName componentName = new ComponentName(context, WeatherMapAppWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), CustomAppWidgetUpdateService.class.getName());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_ID", appWidgetId);
        intent.putExtra("customInfo", WeatherMapAppWidgetProvider.class.getName());
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", "WeatherMapWatchface");
        intent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", WeatherMapAppWidgetSettingsActivity.class.getName());
        CustomAppWidgetUpdateService.enqueueUpdate(context, intent);
    }

    /**
     * Returns the city part of the stored custom location, or null when custom locations are off,
     * the name is blank, or it is "GPS". For example, "Paris, France" gives "Paris".
     */
    private String loadSavedLocation() {
        String locationName = null;
        SharedPreferences preferences = getWidgetPreferences();
        if (AppWidgetSettings.canUseCustomLocation(preferences)) {
            locationName = AppWidgetSettings.getCustomLocationName(preferences);
        }
        if (locationName != null) {
            locationName = locationName.trim();
            // The name is trimmed before the comma split, so " Paris , France" yields "Paris "
            // with the trailing space kept.
            if (locationName.equals("GPS") || locationName.length() == 0) {
                locationName = null;
            }
        }

        if (locationName != null) {
            if (locationName.contains(",")) {
                String destination[] = locationName.split(Pattern.quote(","));
                // A name made only of commas splits into an empty array; this check then keeps the
                // name unchanged instead of indexing past the end.
                if (destination.length > 0) {
                    locationName = destination[0];
                }
            }
        }
        return locationName;
    }
}
