/*
 * Binds a list of ComplicationProviderConfigData to inflated row views, one row per entry, and
 * setDataProvider swaps the whole list at once. Each row shows the label, shows or hides a
 * description line, and sets or clears an image depending on whether the entry has a drawable
 * resource.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.wearable.view.CircledImageView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;

public class ComplicationProviderConfigAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so recycle empties the same list object that the caller passed in.
     */
    private ArrayList<ComplicationProviderConfigData> mDataProvider;

    public void setDataProvider(ArrayList<ComplicationProviderConfigData> dataProvider) {
        mDataProvider = dataProvider;
        notifyDataSetChanged();
    }

    /**
     * After this runs, getItemCount returns 0 and getId returns null.
     */
    public void recycle() {
        if(mDataProvider != null) {
            mDataProvider.clear();
            mDataProvider = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.settings_recycler_view_item, parent, false);
        return new SettingsRecyclerViewItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingsRecyclerViewItem settingsViewHolder = (SettingsRecyclerViewItem)holder;
        // Only called for positions below getItemCount, which is non-zero only while a list is
        // set.
        ComplicationProviderConfigData settingsData = mDataProvider.get(position);

        String description = settingsData.getDescription();
        TextView descriptionTextView = settingsViewHolder.getDescriptionTextView();
        // Rows are reused, so visibility and image are set on both branches; otherwise a reused
        // row would keep the previous entry's description or image.
        if(description == null) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(description);
        }

        settingsViewHolder.getTextView().setText(settingsData.getLabel());

        if(settingsData.hasImageResId()) {
            CircledImageView image = settingsViewHolder.getImageView();
            image.setImageResource(settingsData.getImageResId());
        } else {
            settingsViewHolder.getImageView().setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return (mDataProvider != null) ? mDataProvider.size() : 0;
    }

    /**
     * Returns null when no list is set; a position outside the list throws from ArrayList.get.
     */
    public String getId(int position) {
        return (mDataProvider != null) ? mDataProvider.get(position).getId() : null;
    }
}
