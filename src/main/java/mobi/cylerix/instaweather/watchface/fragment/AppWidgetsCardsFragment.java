/*
 * Shows a vertical list of app-widget info cards plus a premium-features button row, with the set
 * of cards chosen by the stored subscription flag. onViewCreated creates the adapter, attaches it
 * to the RecyclerView and fills it from getDataProvider. onUpdateSubscriptionState later rebuilds
 * that list, so a subscription change shows up without recreating the view. The premium button
 * only posts a GoPremiumEvent through BroadcastManager and leaves the response to its receivers.
 * The adapter is owned by this fragment and destroyed in onDestroy.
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
import mobi.cylerix.instaweather.watchface.adapter.AppWidgetCardsAdapter;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.data.CardsItemData;
import mobi.cylerix.instaweather.watchface.events.GoPremiumEvent;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AppWidgetsCardsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AppWidgetsCardsFragment extends Fragment {
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment AppWidgetsCardsFragment.
     */
    public static AppWidgetsCardsFragment newInstance() {
        AppWidgetsCardsFragment fragment = new AppWidgetsCardsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private AppWidgetCardsAdapter mAdapter;

    /**
     * Static, so it holds no reference to any fragment instance. It captures nothing and only
     * broadcasts, so one shared listener serves every created view.
     */
    private static final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BroadcastManager.sendBroadcast(new GoPremiumEvent());
        }
    };

    public AppWidgetsCardsFragment() {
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

        // Guarded because onDestroy can run without onViewCreated ever having built the adapter.
        // Nulling it afterwards turns later onUpdateSubscriptionState calls into no-ops.
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_app_widget_cards, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is kept in mAdapter so onUpdateSubscriptionState can refill it later. It
        // must exist before setDataProvider is called below.
        mAdapter = new AppWidgetCardsAdapter();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setDataProvider(getDataProvider());

        ((Button) view.findViewById(R.id.button_view_premium_features)).setOnClickListener(mOnClickListener);

        // The subscription flag is read only once here. onUpdateSubscriptionState refreshes the
        // cards but not this row's visibility.
        final View buttons = view.findViewById(R.id.buttons);
        if (MobileSettings.hasSubscription()) {
            buttons.setVisibility(View.GONE);
        } else {
            buttons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Meant to be called from outside when the subscription state changes. Before onViewCreated,
     * or after onDestroy, mAdapter is null and nothing happens.
     */
    public void onUpdateSubscriptionState() {
        if (mAdapter != null) {
            mAdapter.setDataProvider(getDataProvider());
        }
    }

    /**
     * Builds a new list on every call. The three standard cards always come first, and subscribers
     * get four premium cards appended after them, giving 7 entries with a subscription and 3
     * without. The fourth constructor argument is false for standard cards and true for premium
     * ones, and the last argument is 2 for every card.
     */
    private ArrayList<CardsItemData> getDataProvider() {
        final ArrayList<CardsItemData> dataProvider = new ArrayList<>();
        if (MobileSettings.hasSubscription()) {
            dataProvider.add(new CardsItemData(R.string.app_widget_title_current_forecast, R.string.app_widget_body_current_forecast, R.drawable.app_widget_current_forecast_content, false, 2));
            dataProvider.add(new CardsItemData(R.string.app_widget_title_extended_forecast, R.string.app_widget_body_extended_forecast, R.drawable.app_widget_extended_forecast_content, false, 2));
            dataProvider.add(new CardsItemData(R.string.app_widget_title_weather_map, R.string.app_widget_body_weather_map, R.drawable.app_widget_weather_map_content, false, 2));

            dataProvider.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_1, R.string.app_widget_premium_feature_header_extra_features_1, R.drawable.app_widget_premium_weather_stations_content_3, true, 2));
            dataProvider.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_2, R.string.app_widget_premium_feature_header_extra_features_2, R.drawable.app_widget_premium_extended_forecast_content_3, true, 2));
            dataProvider.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_3, R.string.app_widget_premium_feature_header_extra_features_3, R.drawable.app_widget_premium_custom_location_content_3, true, 2));
            dataProvider.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_4, R.string.app_widget_premium_feature_header_extra_features_4, R.drawable.app_widget_premium_personalize_content_4, true, 2));
        } else {
            dataProvider.add(new CardsItemData(R.string.app_widget_title_current_forecast, R.string.app_widget_body_current_forecast, R.drawable.app_widget_current_forecast_content, false, 2));
            dataProvider.add(new CardsItemData(R.string.app_widget_title_extended_forecast, R.string.app_widget_body_extended_forecast, R.drawable.app_widget_extended_forecast_content, false, 2));
            dataProvider.add(new CardsItemData(R.string.app_widget_title_weather_map, R.string.app_widget_body_weather_map, R.drawable.app_widget_weather_map_content, false, 2));
        }

        return dataProvider;
    }


}
