/*
 * Shows the app-widget cards in a RecyclerView. The layout is inflated in onCreateView, while
 * onViewCreated creates the adapter and fills it from createCardItems. onDestroy clears the
 * adapter's listener and drops the adapter. Every user sees three widget cards that carry pinning
 * action strings; non-premium users also get three premium-feature cards below them.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import cards.AppWidgetCardsAdapter;

import config.AppConfig;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.data.CardsItemData;

public class AppWidgetsFragment extends BaseFragment {

    public AppWidgetCardsAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appwidget, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The adapter is still null if no view was ever created; clearing its listener first
        // removes its reference back to whatever was set there.
        if(adapter != null) {
            adapter.listener = null;
            adapter = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new AppWidgetCardsAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The layout manager is given the application context, not the activity.
        Context context = getActivity().getApplicationContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // The whole list is replaced, so a full data-set refresh is used rather than per-item
        // notifications.
        adapter.items = createCardItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call: six cards when not premium (three widgets, then three
     * premium features) and three when premium.
     */
    public final ArrayList<CardsItemData> createCardItems() {

        final ArrayList<CardsItemData> cardItemList = new ArrayList<>();
        if (!AppConfig.isPremium) {
            // The boolean-first constructor always sets type 2, so every card built here has the
            // same type and differs only in its premium flag and action.
            CardsItemData currentForecastAppWidget = new CardsItemData(false, R.string.app_widget_title_current_forecast, R.string.app_widget_body_current_forecast, 2131231092);
            // The action string identifies which widget the card pins; cards without one keep the
            // default null.
            currentForecastAppWidget.action = "ACTION_PINNED_CURRENT_FORECAST_APP_WIDGET";
            cardItemList.add(currentForecastAppWidget);
            CardsItemData extendedForecastAppWidget = new CardsItemData(false, R.string.app_widget_title_extended_forecast, R.string.app_widget_body_extended_forecast, 2131231093);
            extendedForecastAppWidget.action = "ACTION_PINNED_EXTENDED_FORECAST_APP_WIDGET";
            cardItemList.add(extendedForecastAppWidget);
            CardsItemData weatherMapAppWidget = new CardsItemData(false, R.string.app_widget_title_weather_map, R.string.app_widget_body_weather_map, 2131231098);
            weatherMapAppWidget.action = "ACTION_PINNED_WEATHER_MAP_APP_WIDGET";
            cardItemList.add(weatherMapAppWidget);
            // Premium-feature cards are built with premium true and no action, so their action
            // stays null.
            cardItemList.add(new CardsItemData(true, R.string.app_widget_premium_feature_title_extra_features_2, R.string.app_widget_premium_feature_header_extra_features_2, 2131231095));
            cardItemList.add(new CardsItemData(true, R.string.app_widget_premium_feature_title_extra_features_3, R.string.app_widget_premium_feature_header_extra_features_3, 2131231094));
            cardItemList.add(new CardsItemData(true, R.string.app_widget_premium_feature_title_extra_features_4, R.string.app_widget_premium_feature_header_extra_features_4, 2131231096));
        } else {
            // The premium branch repeats the same three widget cards with the same actions and
            // leaves out the feature cards.
            CardsItemData currentForecastAppWidget = new CardsItemData(false, R.string.app_widget_title_current_forecast, R.string.app_widget_body_current_forecast, 2131231092);
            currentForecastAppWidget.action = "ACTION_PINNED_CURRENT_FORECAST_APP_WIDGET";
            cardItemList.add(currentForecastAppWidget);
            CardsItemData extendedForecastAppWidget = new CardsItemData(false, R.string.app_widget_title_extended_forecast, R.string.app_widget_body_extended_forecast, 2131231093);
            extendedForecastAppWidget.action = "ACTION_PINNED_EXTENDED_FORECAST_APP_WIDGET";
            cardItemList.add(extendedForecastAppWidget);
            CardsItemData weatherMapAppWidget = new CardsItemData(false, R.string.app_widget_title_weather_map, R.string.app_widget_body_weather_map, 2131231098);
            weatherMapAppWidget.action = "ACTION_PINNED_WEATHER_MAP_APP_WIDGET";
            cardItemList.add(weatherMapAppWidget);
        }

        return cardItemList;
    }
}
