/*
 * Shows feature cards in a RecyclerView, each with a frame overlay chosen by card type, a title,
 * an optional body and an image, and marks each card as premium or free. Premium cards offer a
 * subscribe button unless MobileSettings reports an active subscription. Tapping that button
 * broadcasts a BuyYearlySubscriptionEvent tagged "from_widget" through BroadcastManager. Data
 * handling and frame cycling are inherited from CardsAdapter; this class only supplies the
 * per-position frame lists that the cycling draws from.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.data.CardsItemData;
import mobi.cylerix.instaweather.watchface.events.BuyYearlySubscriptionEvent;
import mobi.cylerix.instaweather.watchface.widget.AppWidgetRecyclerViewItem;

public class AppWidgetCardsAdapter extends CardsAdapter {

    /**
     * One static listener is shared by every subscribe button across all instances, and it reads
     * nothing from the clicked view, so each tap sends the same event.
     */
    private static final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BroadcastManager.sendBroadcast(
                    new BuyYearlySubscriptionEvent("from_widget"));
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_widget_recycler_view_item,
                parent, false);
        return new AppWidgetRecyclerViewItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder here only ever creates
        // AppWidgetRecyclerViewItem holders.
        AppWidgetRecyclerViewItem view = (AppWidgetRecyclerViewItem) viewHolder;
        CardsItemData data = mDataProvider.get(position);
        // type 1: watch face, type 2: phone widget
        switch(data.getType()) {
            // Any other type leaves the overlay as it was, which on a recycled holder is the image
            // from the card it showed before.
            default:
                break;
            case 1:
                view.getOverlay().setImageResource(R.drawable.watchface_overlay);
                break;
            case 2:
                view.getOverlay().setImageResource(R.drawable.phone_frame);
                break;
        }
        view.getTitle().setText(data.getTitleResId());
        // Visibility is set in both branches because holders are reused, so a card without a body
        // must hide text left by an earlier card.
        if (data.hasBodyResId()) {
            view.getBody().setVisibility(View.VISIBLE);
            view.getBody().setText(data.getBodyResId());
        } else {
            view.getBody().setVisibility(View.GONE);
        }
        view.getImage().setImageResource(data.getImageResId());
        
        Button buttonSubscribe = view.getButtonSubscribe();
        if (data.isPremium()) {
            view.getPremiumIndicator().setVisibility(View.VISIBLE);
            view.getFreeIndicator().setVisibility(View.GONE);
            // Subscription state is read at bind time, so rows already on screen only change once
            // they are bound again.
            if (MobileSettings.hasSubscription()) {
                buttonSubscribe.setVisibility(View.GONE);
            } else {
                buttonSubscribe.setVisibility(View.VISIBLE);
                buttonSubscribe.setOnClickListener(mOnClickListener);
            }
        } else {
            view.getPremiumIndicator().setVisibility(View.GONE);
            view.getFreeIndicator().setVisibility(View.VISIBLE);
            buttonSubscribe.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    @Override
    protected int[] getAnimationFrames(int position) {
        // Positions 4 to 7 get frame lists and every other position returns null, which
        // setAnimationFrames turns into the -1 no-animation state. For example, position 7 yields
        // five frames, so one full cycle takes five FRAME_DELAY ticks.
        int[] frames = null;
        switch(position) {
            default:
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                frames = new int[] {
                        R.drawable.app_widget_premium_weather_stations_content_1,
                        R.drawable.app_widget_premium_weather_stations_content_2,
                        R.drawable.app_widget_premium_weather_stations_content_3
                };
                break;
            case 5:
                frames = new int[] {
                        R.drawable.app_widget_premium_extended_forecast_content_1,
                        R.drawable.app_widget_premium_extended_forecast_content_2,
                        R.drawable.app_widget_premium_extended_forecast_content_3
                };
                break;
            case 6:
                frames = new int[] {
                        R.drawable.app_widget_premium_custom_location_content_1,
                        R.drawable.app_widget_premium_custom_location_content_2,
                        R.drawable.app_widget_premium_custom_location_content_3
                };
                break;
            case 7:
                frames = new int[] {
                        R.drawable.app_widget_premium_personalize_content_1,
                        R.drawable.app_widget_premium_personalize_content_2,
                        R.drawable.app_widget_premium_personalize_content_3,
                        R.drawable.app_widget_premium_personalize_content_4,
                        R.drawable.app_widget_premium_personalize_content_5
                };
                break;
            case 8:
            case 9:
                break;
        }
        return frames;
    }
}
