/*
 * Shows a scrolling list of watch-face feature cards and, for users without a subscription, a
 * holder of buy buttons. onCreateView inflates the layout. onViewCreated then wires a RecyclerView
 * with a vertical LinearLayoutManager to a WatchFaceCardsAdapter and gives it a card list built in
 * code. MobileSettings.hasSubscription() is read twice there: once to pick the card list and once
 * to show or hide the button holder. Both therefore follow the subscription state at the moment
 * the view is created, and they do not change until the view is built again. The premium-features
 * button reports its click only by sending a GoPremiumEvent through BroadcastManager.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.WatchFaceCardsAdapter;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.data.CardsItemData;
import mobi.cylerix.instaweather.watchface.events.GoPremiumEvent;

public class WatchFaceCardsFragment extends Fragment {

    /**
     * Attaches an empty Bundle, so getArguments() is non-null in onCreate even though no values
     * are passed in.
     */
    public static WatchFaceCardsFragment newInstance() {
        WatchFaceCardsFragment fragment = new WatchFaceCardsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public WatchFaceCardsFragment() {
// Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watchface_cards, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The adapter and the list are locals, so each onViewCreated builds a fresh adapter and
        // card list, and the fragment keeps no reference to either afterwards.
        WatchFaceCardsAdapter mCardsAdapter = new WatchFaceCardsAdapter();

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The layout manager is given the application context rather than the activity; created
        // this way it lays the cards out vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        mRecyclerView.setAdapter(mCardsAdapter);

        // Each CardsItemData takes a title string, a body string, a drawable resource, a boolean
        // and an int; the int is 1 for every card here.
        ArrayList<CardsItemData> mCardsItemData = new ArrayList<>();
        // Subscribers get eleven cards and non-subscribers ten. The subscribed list adds the fit
        // graph card just before the closing free-features card; every other card appears in the
        // same order in both lists.
        if (MobileSettings.hasSubscription()) {
            mCardsItemData.add(new CardsItemData(R.string.meteogram_watchface, R.string.meteogram_free_features, R.drawable.free_feature_27, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.hourly_forecast_watchface, R.string.hourly_forecast_free_features, R.drawable.free_feature_21, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.lcd_weather_watchface, R.string.lcd_weather_free_features, R.drawable.free_feature_23, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.weather_forecast_watchface, R.string.weather_forecast_free_features, R.drawable.free_feature_24, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.weather_radar_watchface, R.string.weather_radar_free_features, R.drawable.free_feature_26, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.weather_map_watchface, R.string.weather_map_free_features, R.drawable.free_feature_25, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.analog_weather_watchface, R.string.analog_weather_free_features, R.drawable.free_feature_20, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.bar_chart_forecast_watchface, R.string.bar_chart_forecast_free_features, R.drawable.free_feature_19, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.daily_fit_watchface, R.string.daily_fit_free_features, R.drawable.free_feature_28, false, 1));
            // This is the only card in either list built with true as its boolean argument.
            mCardsItemData.add(new CardsItemData(R.string.fit_graph_watchface, R.string.fit_graph_free_features, R.drawable.free_feature_29, true, 1));
            mCardsItemData.add(new CardsItemData(R.string.free_features_title, R.string.free_features_body, R.drawable.free_feature_04, false, 1));
        }
        else {
            mCardsItemData.add(new CardsItemData(R.string.meteogram_watchface, R.string.meteogram_free_features, R.drawable.free_feature_27, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.hourly_forecast_watchface, R.string.hourly_forecast_free_features, R.drawable.free_feature_21, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.lcd_weather_watchface, R.string.lcd_weather_free_features, R.drawable.free_feature_23, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.weather_forecast_watchface, R.string.weather_forecast_free_features, R.drawable.free_feature_24, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.weather_radar_watchface, R.string.weather_radar_free_features, R.drawable.free_feature_26, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.weather_map_watchface, R.string.weather_map_free_features, R.drawable.free_feature_25, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.analog_weather_watchface, R.string.analog_weather_free_features, R.drawable.free_feature_20, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.bar_chart_forecast_watchface, R.string.bar_chart_forecast_free_features, R.drawable.free_feature_19, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.daily_fit_watchface, R.string.daily_fit_free_features, R.drawable.free_feature_28, false, 1));
            mCardsItemData.add(new CardsItemData(R.string.free_features_title, R.string.free_features_body, R.drawable.free_feature_04, false, 1));
        }
        // The list is handed to the adapter after the RecyclerView already uses that adapter, and
        // nothing here changes the list afterwards.
        mCardsAdapter.setDataProvider(mCardsItemData);

        // The click listener is set for every user, whatever the subscription state.
        Button mButtonViewFeatures = (Button) view.findViewById(R.id.button_view_premium_features);
        mButtonViewFeatures.setOnClickListener(mOnClickListener);

        View mButtonBuyHolder = view.findViewById(R.id.buttons);
        if (MobileSettings.hasSubscription()) {
            // GONE rather than INVISIBLE, so for subscribers the holder takes no space in the
            // layout.
            mButtonBuyHolder.setVisibility(View.GONE);
        }
        else {
            mButtonBuyHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One static listener is shared by all instances. It holds no reference to any fragment or
     * view and only posts a GoPremiumEvent.
     */
    private static final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            BroadcastManager.sendBroadcast(new GoPremiumEvent());
        }
    };
}
