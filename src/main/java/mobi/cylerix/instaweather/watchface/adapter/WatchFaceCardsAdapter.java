/*
 * Binds card data from the parent CardsAdapter's list into watch-face rows. Each row gets a frame
 * overlay chosen by card type, a title, an optional body, an image and either a premium or a free
 * badge. Only row creation, binding and the animation frames are defined here; the list itself
 * comes from the parent.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.data.CardsItemData;
import mobi.cylerix.instaweather.watchface.widget.WatchFaceRecyclerViewItem;

public class WatchFaceCardsAdapter extends CardsAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.watch_face_recycler_view_item, parent, false);
        return new WatchFaceRecyclerViewItem(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WatchFaceRecyclerViewItem item = (WatchFaceRecyclerViewItem)holder;
        CardsItemData mData = mDataProvider.get(position);
        // Any type other than 1 or 2 leaves the overlay untouched, so a recycled row keeps
        // whatever frame it showed before.
        final int type = mData.getType();
        // 1: watch face card, 2: phone card
        if(type == 1) {
            item.getOverlay().setImageResource(R.drawable.watchface_overlay);
        }
        else if(type == 2) {
            item.getOverlay().setImageResource(R.drawable.phone_frame);
        }
        item.getTitle().setText(mData.getTitleResId());
        // Visibility is set on both branches because holders are reused; a body hidden with GONE
        // for one card must be shown again for the next.
        if(mData.hasBodyResId()) {
            item.getBody().setVisibility(View.VISIBLE);
            item.getBody().setText(mData.getBodyResId());
        }
        else {
            item.getBody().setVisibility(View.GONE);
        }
        item.getImage().setImageResource(mData.getImageResId());
        // Exactly one of the two badges is visible after binding.
        if (mData.isPremium()) {
            item.getPremiumIndicator().setVisibility(View.VISIBLE);
            item.getFreeIndicator().setVisibility(View.GONE);
        } else {
            item.getPremiumIndicator().setVisibility(View.GONE);
            item.getFreeIndicator().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    protected int[] getAnimationFrames(int position) {
        int[] animationFrames = null;
        // Frames are returned only when position equals getItemCount(); with three cards, only
        // position 3 gets the four frames, and positions 0 to 2 get null.
        if(position == getItemCount()) {
            animationFrames = new int[]{R.drawable.free_feature_04, R.drawable.free_feature_13, R.drawable.free_feature_14, R.drawable.free_feature_17};
        }
        return animationFrames;
    }
}
