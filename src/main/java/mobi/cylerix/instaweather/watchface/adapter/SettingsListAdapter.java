/*
 * Backs a RecyclerView with an array of SettingsItemData. Each row is inflated from a shared
 * layout into a SettingsRecyclerViewItem holder. It shows the item's label and uses its resource
 * id either as a color or as an image. The row count is 0 until an array is set and again after
 * destroy.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.data.SettingsItemData;
import mobi.cylerix.instaweather.watchface.services.complications.provider.SettingsRecyclerViewItem;

public class SettingsListAdapter extends RecyclerView.Adapter {
	private boolean mCanScaleImage = false;
	private SettingsItemData[] mDataProvider;

	public void setCanScaleImage(boolean canScale) {
		mCanScaleImage = canScale;
	}

	/**
	 * The array is replaced and all rows are rebound.
	 */
	public void setDataProvider(SettingsItemData[] settingsItem) {
		mDataProvider = settingsItem;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Inflated without attaching, so the RecyclerView adds the view itself.
		View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_recycler_view_item, parent, false);
		return new SettingsRecyclerViewItem(holderView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,	int position)
	{
		SettingsRecyclerViewItem holderItem = (SettingsRecyclerViewItem) holder;

		SettingsItemData data = mDataProvider[position];
		int resourceId = data.getResource();

		holderItem.getTextView().setText(data.getLabel());
		// When both flags are set, the color branch wins and the image is not touched.
		if (data.useResourceAsColor()) {
			holderItem.setColor(resourceId);
		}
		else if (data.useResourceAsImage()) {
			// A non-positive id leaves the image view as it was, so a reused holder keeps the
			// image from its last binding.
			if (resourceId > 0) {
				holderItem.getImageView().setImageResource(resourceId);
			}
		}
	}

	public SettingsItemData getItem(final int position) {
		// Throws when no array is set or the position is out of range.
		return mDataProvider[position];
	}

	@Override
	public int getItemCount()
	{
		return (mDataProvider == null) ? 0 : mDataProvider.length;
	}

	/**
	 * After this, getItemCount returns 0, but getItem would throw.
	 */
	public void destroy() {
		mDataProvider = null;
	}
}
