/*
 * Lists the weather stations found in the cached weather model's location data and lets the user
 * pick one, saving the choice to MobileSettings and closing. The list is filled in onCreate and
 * filled again by updateStationList whenever a weather-model-updated broadcast arrives while the
 * screen is resumed. Taps are caught by implementing RecyclerView.OnItemTouchListener: a
 * GestureDetector decides whether a touch is a single tap, and the row under it is selected. With
 * no cached data, an image and a message are shown instead of the list until an update broadcast
 * supplies data.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.CurrentObservationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.LocationVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

public class WeatherStationActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;

    /**
     * Shown only while there is no cached weather data, and hidden once the list can be filled.
     */
    private ImageView imageView;
    private TextView messageView;
    /**
     * Recognises single taps so that scrolls and flings do not count as a selection.
     */
    private GestureDetector gestureDetector;
    private WeatherStationAdapter stationAdapter;

    /**
     * The highlighted station is the saved choice, or else the station of the current observation;
     * stationId stays null if neither exists. After the adapter gets its data, the list scrolls to
     * that station's row.
     */
    private void updateStationList() {
        WeatherModel weatherModel = MobileSettings.loadWeatherModel();
        if ((weatherModel != null) && (weatherModel.getWundergroundWeather() != null)) {
            imageView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            LocationVO locationVO = weatherModel.getWundergroundWeather().getLocation();
            String stationId = MobileSettings.getSelectedPWS();
            if (stationId == null) {
                CurrentObservationVO currentObservationVO = weatherModel.getWundergroundWeather().getCurrentObservation();
                if (currentObservationVO != null) {
                    stationId = currentObservationVO.getStationId();
                }
            }
            stationAdapter.setSelectedPWS(stationId);
            stationAdapter.setDataProvider(locationVO);
            recyclerView.scrollToPosition(stationAdapter.getPosition(stationId));
        } else {
            imageView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the weather-model-updated action rebuilds the list; any other intent is ignored.
     */
    private BroadcastReceiver weatherUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && (intent.getAction() != null)) {
                if (intent.getAction().equals("mobi.cylerix.instaweather.watchface.events.WeatherModelUpdatedEvent.EVENT_UPDATED")) {
                    updateStationList();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window.setStatusBarColor exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        setContentView(R.layout.activity_weather_station);

        imageView = (ImageView) findViewById(R.id.image);
        messageView = (TextView) findViewById(R.id.message);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setTitle(R.string.pref_title_custom_weather_station);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Because onSingleTapUp returns true while the simple listener's other callbacks return
        // false, onTouchEvent reports true for a completed tap, which is what
        // onInterceptTouchEvent tests.
        gestureDetector = new GestureDetector(getApplicationContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });

        stationAdapter = new WeatherStationAdapter(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Row selection is handled here by intercepting touches instead of giving each row its own
        // click listener.
        recyclerView.addOnItemTouchListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(stationAdapter);

        // Same steps as updateStationList, except that the empty-data branch also calls
        // MobileSettings.dispatchOnSaved().
        WeatherModel weatherModel = MobileSettings.loadWeatherModel();
        if ((weatherModel != null) && (weatherModel.getWundergroundWeather() != null)) {
            imageView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            LocationVO locationVO = weatherModel.getWundergroundWeather().getLocation();
            String stationId = MobileSettings.getSelectedPWS();
            if (stationId == null) {
                CurrentObservationVO currentObservationVO = weatherModel.getWundergroundWeather().getCurrentObservation();
                if (currentObservationVO != null) {
                    stationId = currentObservationVO.getStationId();
                }
            }
            stationAdapter.setSelectedPWS(stationId);
            stationAdapter.setDataProvider(locationVO);
            recyclerView.scrollToPosition(stationAdapter.getPosition(stationId));
        } else {
            imageView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            MobileSettings.dispatchOnSaved();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Only touches that land on a row can select it; touches in the empty space below the last
        // row are ignored.
        View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if ((view != null) && gestureDetector.onTouchEvent(event)) {
            onStationSelected(view, recyclerView.getChildAdapterPosition(view));
        }
        // Always false, so the RecyclerView keeps handling scrolling and the tap is acted on as a
        // side effect. For the same reason, onTouchEvent below is never called.
        return false;
    }

    /**
     * Saves the station id at the tapped adapter position and closes the screen.
     */
    private void onStationSelected(View view, int position) {
        MobileSettings.setSelectedPWS(stationAdapter.getStationId(position));
        finish();
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the list is rebuilt only from broadcasts that
        // arrive while the screen is in the foreground.
        BroadcastManager.registerReceiver(weatherUpdateReceiver,
                new IntentFilter("mobi.cylerix.instaweather.watchface.events.WeatherModelUpdatedEvent.EVENT_UPDATED"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        BroadcastManager.unregisterReceiver(weatherUpdateReceiver);
    }
}
