/*
 * Builds the premium screen: a vertical RecyclerView of feature cards with monthly and yearly
 * purchase buttons underneath. newInstance stores a start page in the arguments, and onCreate
 * turns it into mCurrentItem. onViewCreated makes the adapter, fills it with one of two card lists
 * picked from MobileSettings.hasSubscription(), and scrolls to that position. The purchase buttons
 * do not buy anything themselves; they only send broadcast events. Callers refresh the screen with
 * onUpdateSubscriptionState, which swaps the card list inside the existing adapter.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.PremiumCardsAdapter;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.data.CardsItemData;
import mobi.cylerix.instaweather.watchface.events.BuyMonthlySubscriptionEvent;
import mobi.cylerix.instaweather.watchface.events.BuyYearlySubscriptionEvent;

public class PremiumCardsFragment extends Fragment {

    /**
     * Argument key written by newInstance and read back in onCreate; its value is used as a card
     * position in scrollToPosition.
     */
    public static final String ARG_START_PAGE = "start_page";

    /**
     * Created in onViewCreated and released in onDestroy; while it is null,
     * onUpdateSubscriptionState does nothing.
     */
    private PremiumCardsAdapter mAdapter;

    /**
     * Position the list scrolls to when the view is built; onSaveInstanceState and onCreate carry
     * it across recreation under the key "mCurrentItem".
     */
    private int mCurrentItem;

    public static PremiumCardsFragment newInstance(final int startPage) {
        final PremiumCardsFragment fragment = new PremiumCardsFragment();
        // The bundle is sized for its single entry, the start page.
        final Bundle args = new Bundle(1);
        args.putInt(ARG_START_PAGE, startPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first and a missing bundle falls back to 0; the argument read below
        // runs afterwards, so when arguments exist their start page is the value kept.
        if (savedInstanceState != null) {
            mCurrentItem = savedInstanceState.getInt("mCurrentItem");
        } else {
            mCurrentItem = 0;
        }
        if (getArguments() != null) {
            mCurrentItem = getArguments().getInt(ARG_START_PAGE);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Written under the same "mCurrentItem" key that onCreate reads.
        outState.putInt("mCurrentItem", mCurrentItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is destroyed and the field cleared, so a later onUpdateSubscriptionState
        // call will not touch the released adapter.
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_premium_cards, container, false);
    }

    /**
     * Static listeners hold no reference to the fragment. They only post an event tagged
     * "from_premium" through BroadcastManager, and whatever receives that event runs the purchase.
     */
    private static final View.OnClickListener mOnBuyMonthlyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BroadcastManager.sendBroadcast(new BuyMonthlySubscriptionEvent("from_premium"));
        }
    };

    private static final View.OnClickListener mOnBuyYearlyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BroadcastManager.sendBroadcast(new BuyYearlySubscriptionEvent("from_premium"));
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The subscription flag is read once here for the button bar; the card list reads it again
        // through getDataProvider.
        final boolean hasSubscription = MobileSettings.hasSubscription();

        mAdapter = new PremiumCardsAdapter();

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The layout manager and adapter go in before the data, and the scroll comes after
        // setDataProvider, so the target position already exists in the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setDataProvider(getDataProvider());

        recyclerView.scrollToPosition(mCurrentItem);

        final View buttonsLayout = view.findViewById(R.id.buttons);
        // Subscribers see no purchase buttons at all; the click listeners are still attached but
        // cannot be reached.
        buttonsLayout.setVisibility(hasSubscription ? View.GONE : View.VISIBLE);

        final String monthlySubscriptionPrice = MobileSettings.getMonthlySubscriptionPrice();

        final Button buttonBuyMonthly = (Button) view.findViewById(R.id.button_buy_monthly);
        buttonBuyMonthly.setOnClickListener(mOnBuyMonthlyClickListener);
        // With no stored price the button keeps the text from its layout. Otherwise it shows two
        // lines, because Html.fromHtml turns "<br/>" into a break: the monthly label, then the
        // price string.
        if (monthlySubscriptionPrice != null) {
            buttonBuyMonthly.setText(Html.fromHtml(getString(R.string.button_month_subscription) + "<br/>" + monthlySubscriptionPrice));
        }

        final String yearlySubscriptionPrice = MobileSettings.getYearlySubscriptionPrice();
        final String yearlySubscriptionPricePerMonth = MobileSettings.getYearlySubscriptionPricePerMonth();

        // Gives the yearly price, a line break, then the per-month price and the month word in
        // parentheses, for example "P<br/>(M/month)".
        final String buttonBuyYearlyMessage = yearlySubscriptionPrice + "<br/>(" + yearlySubscriptionPricePerMonth + "/" + getString(R.string.month) + ")";

        final Button buttonBuyYearly = (Button) view.findViewById(R.id.button_buy_yearly);
        buttonBuyYearly.setOnClickListener(mOnBuyYearlyClickListener);
        // The button text is only replaced when both yearly prices are present; otherwise the
        // layout text stays.
        if (yearlySubscriptionPrice != null && yearlySubscriptionPricePerMonth != null) {
            buttonBuyYearly.setText(Html.fromHtml(getString(R.string.button_year_subscription) + " " + buttonBuyYearlyMessage));
        }
    }

    private ArrayList<CardsItemData> getDataProvider() {
        // Reads the subscription setting at call time, so each call reflects the current state
        // instead of the one seen in onViewCreated.
        return hasSubscription() ? getDataProviderHasSubscription() : getDataProviderHasNoSubscription();
    }

    /**
     * Builds 17 cards. The first is the go-premium headline, and the rest match
     * getDataProviderHasSubscription item for item, so positions such as mCurrentItem point to the
     * same feature in both lists.
     */
    private ArrayList<CardsItemData> getDataProviderHasNoSubscription() {
        final ArrayList<CardsItemData> data = new ArrayList<>();
        data.add(new CardsItemData(R.string.premium_headline_go_premium, R.string.premium_feature_header_go_premium, R.drawable.premium_watchface_01c, 1));
        data.add(new CardsItemData(R.string.fit_graph_watchface, R.string.fit_graph_free_features, R.drawable.free_feature_29, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_extended_forecast, R.string.premium_feature_header_extended_forecast, R.drawable.premium_watchface_01a, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_recent_data, R.string.premium_feature_header_recent_data, R.drawable.premium_watchface_02c, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_custom_location, R.string.premium_feature_header_custom_location, R.drawable.premium_watchface_03a, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_severe_alert, R.string.premium_feature_header_severe_alert, R.drawable.premium_watchface_04, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_animated_radar, R.string.premium_feature_header_animated_radar, R.drawable.premium_watchface_02a, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_keep_screen_on, R.string.premium_feature_header_keep_screen_on, R.drawable.premium_watchface_05, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_ambient_custom_chart_type, R.string.premium_feature_header_ambient_custom_chart_type, R.drawable.premium_watchface_07a, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_extended_zoom, R.string.premium_feature_header_extended_zoom, R.drawable.premium_watchface_08a, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_custom_metar, R.string.premium_feature_header_custom_metar, R.drawable.premium_watchface_09, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_custom_pws, R.string.premium_feature_header_custom_pws, R.drawable.premium_watchface_11, 1));

        data.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_1, R.string.app_widget_premium_feature_header_extra_features_1, R.drawable.app_widget_premium_weather_stations_content_3, 2));
        data.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_2, R.string.app_widget_premium_feature_header_extra_features_2, R.drawable.app_widget_premium_extended_forecast_content_3, 2));
        data.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_3, R.string.app_widget_premium_feature_header_extra_features_3, R.drawable.app_widget_premium_custom_location_content_3, 2));
        data.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_4, R.string.app_widget_premium_feature_header_extra_features_4, R.drawable.app_widget_premium_personalize_content_4, 2));

        data.add(new CardsItemData(R.string.premium_feature_title_extra_features, R.string.premium_feature_header_extra_features, R.drawable.free_feature_29, 1));

        return data;
    }

    /**
     * Same 17 cards as the non-subscriber list, except the first card is a thank-you headline.
     */
    private ArrayList<CardsItemData> getDataProviderHasSubscription() {
        final ArrayList<CardsItemData> data = new ArrayList<>();
        data.add(new CardsItemData(R.string.premium_thank_you_headline, R.string.premium_thank_you_header, R.drawable.premium_watchface_01c, 1));
        data.add(new CardsItemData(R.string.fit_graph_watchface, R.string.fit_graph_free_features, R.drawable.free_feature_29, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_extended_forecast, R.string.premium_feature_header_extended_forecast, R.drawable.premium_watchface_01a, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_recent_data, R.string.premium_feature_header_recent_data, R.drawable.premium_watchface_02c, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_custom_location, R.string.premium_feature_header_custom_location, R.drawable.premium_watchface_03a, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_severe_alert, R.string.premium_feature_header_severe_alert, R.drawable.premium_watchface_04, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_animated_radar, R.string.premium_feature_header_animated_radar, R.drawable.premium_watchface_02a, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_keep_screen_on, R.string.premium_feature_header_keep_screen_on, R.drawable.premium_watchface_05, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_ambient_custom_chart_type, R.string.premium_feature_header_ambient_custom_chart_type, R.drawable.premium_watchface_07a, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_extended_zoom, R.string.premium_feature_header_extended_zoom, R.drawable.premium_watchface_08a, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_custom_metar, R.string.premium_feature_header_custom_metar, R.drawable.premium_watchface_09, 1));
        data.add(new CardsItemData(R.string.premium_feature_title_custom_pws, R.string.premium_feature_header_custom_pws, R.drawable.premium_watchface_11, 1));

        data.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_1, R.string.app_widget_premium_feature_header_extra_features_1, R.drawable.app_widget_premium_weather_stations_content_3, 2));
        data.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_2, R.string.app_widget_premium_feature_header_extra_features_2, R.drawable.app_widget_premium_extended_forecast_content_3, 2));
        data.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_3, R.string.app_widget_premium_feature_header_extra_features_3, R.drawable.app_widget_premium_custom_location_content_3, 2));
        data.add(new CardsItemData(R.string.app_widget_premium_feature_title_extra_features_4, R.string.app_widget_premium_feature_header_extra_features_4, R.drawable.app_widget_premium_personalize_content_4, 2));

        data.add(new CardsItemData(R.string.premium_feature_title_extra_features, R.string.premium_feature_header_extra_features, R.drawable.free_feature_29, 1));

        return data;
    }

    /**
     * Rebuilds the list from the current setting and hands it to the existing adapter. It does
     * nothing before onViewCreated or after onDestroy. The purchase button bar's visibility is not
     * updated here.
     */
    public void onUpdateSubscriptionState() {
        if (mAdapter != null) {
            mAdapter.setDataProvider(getDataProvider());
        }
    }

    public void onUpdateStoreProductsPrice() {
    }

    /**
     * No caching: MobileSettings is queried on every call.
     */
    private boolean hasSubscription() {
        return MobileSettings.hasSubscription();
    }
}
