/*
 * Shows premium cards in a RecyclerView with a type-dependent frame overlay, a title, an optional
 * body and an image. Unlike the widget card adapter, it shows no premium or free markers and no
 * subscribe button. It also supplies per-position frame lists for the animation loop in
 * CardsAdapter, where each frame stays on screen for FRAME_DELAY milliseconds.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.data.CardsItemData;
import mobi.cylerix.instaweather.watchface.widget.PremiumRecyclerViewItem;

public class PremiumCardsAdapter extends CardsAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.premium_recycler_view_item,
                parent, false);
        return new PremiumRecyclerViewItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders come only from onCreateViewHolder here, so the cast to PremiumRecyclerViewItem
        // holds.
        PremiumRecyclerViewItem view = (PremiumRecyclerViewItem) viewHolder;
        CardsItemData data = mDataProvider.get(position);
        // type 1: watch face, type 2: phone widget
        switch(data.getType()) {
            // Unknown types leave the overlay untouched, so a reused holder keeps the previous
            // card's overlay.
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
        // Both branches set visibility because a recycled holder may still show the previous
        // card's body.
        if (data.hasBodyResId()) {
            view.getBody().setVisibility(View.VISIBLE);
            view.getBody().setText(data.getBodyResId());
        } else {
            view.getBody().setVisibility(View.GONE);
        }
        view.getImage().setImageResource(data.getImageResId());
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    @Override
    protected int[] getAnimationFrames(int position) {
        // Positions 2, 4, 6, 7, 8 and 9 animate; 0, 1, 3, 5 and any other position return null and
        // so get no animation.
        int[] frames = null;
        switch(position) {
            default:
            case 0:
            case 1:
                break;
            case 2:
                frames = new int[] {
                        R.drawable.premium_watchface_01a,
                        R.drawable.premium_watchface_01b,
                        R.drawable.premium_watchface_01c
                };
                break;
            case 3:
                break;
            case 4:
                frames = new int[] {
                        R.drawable.premium_watchface_03a,
                        R.drawable.premium_watchface_03b
                };
                break;
            case 5:
                break;
            case 6:
                frames = new int[] {
                        R.drawable.premium_watchface_02a,
                        R.drawable.premium_watchface_02b,
                        R.drawable.premium_watchface_02c
                };
                break;
            case 7:
                // A drawable listed twice stays up for two ticks: with FRAME_DELAY at 1000, the
                // repeated image shows for 2 seconds before the cycle returns to the first frame.
                frames = new int[] {
                        R.drawable.premium_watchface_07a,
                        R.drawable.premium_watchface_05,
                        R.drawable.premium_watchface_05
                };
                break;
            case 8:
                // Starts with the same first drawable as position 7, but alternates between only
                // two frames.
                frames = new int[] {
                        R.drawable.premium_watchface_07a,
                        R.drawable.premium_watchface_07b
                };
                break;
            case 9:
                frames = new int[] {
                        R.drawable.premium_watchface_08a,
                        R.drawable.premium_watchface_08b,
                        R.drawable.premium_watchface_08c
                };
                break;
        }
        return frames;
    }
}
