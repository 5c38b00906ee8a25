/*
 * Shows place predictions in a RecyclerView, each row a TextView whose description has the matched
 * span drawn in the accent colour through an HTML font tag. Only the Context is held, and weakly;
 * release drops it together with the list.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.data.google.PlacePredictionsVO;
import mobi.cylerix.instaweather.watchface.widget.GooglePlaceAutoCompleteRecyclerViewItem;

public class GooglePlaceAutoCompleteRecyclerViewAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    private ArrayList<PlacePredictionsVO> mDataProvider;

    public GooglePlaceAutoCompleteRecyclerViewAdapter(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public int getItemCount() {
        return mDataProvider == null ? 0 : mDataProvider.size();
    }

    public PlacePredictionsVO getItem(int position) {
        // Returns null when no list is set; with no list getItemCount is 0, so no row is bound in
        // that state.
        return mDataProvider == null ? null : mDataProvider.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.place_auto_complete_recycler_view_item_renderer, parent, false);
        return new GooglePlaceAutoCompleteRecyclerViewItem(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GooglePlaceAutoCompleteRecyclerViewItem view = (GooglePlaceAutoCompleteRecyclerViewItem) holder;
        PlacePredictionsVO vo = getItem(position);
        TextView itemText = view.getTextView();
        // The highlighted span runs from offset to offset+length. With description "Berlin",
        // offset 0 and length 2, "Be" is coloured and "rlin" follows plain. An offset+length
        // beyond the description length makes substring throw.
        String predictionText = vo.description();
        int offset = vo.offset();
        int limit = offset + vo.length();
        String s = predictionText.substring(0, offset)
                + "<font color=\"" + getContext().getResources().getColor(R.color.colorAccent) + "\">"
                + predictionText.substring(offset, limit) + "</font>"
                + predictionText.substring(limit, predictionText.length());
        itemText.setText(Html.fromHtml(s));
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    public void setDataProvider(ArrayList<PlacePredictionsVO> results) {
        // Clears the previous list in place before switching, so a caller that passes the same
        // list again ends up with zero rows.
        if(mDataProvider != null) {
            mDataProvider.clear();
        }
        mDataProvider = results;
        notifyDataSetChanged();
    }

    private Context getContext() {
        return mContext != null ? mContext.get() : null;
    }

    public void release() {
        mDataProvider = null;
        if(mContext != null) {
            mContext.clear();
            mContext = null;
        }
    }
}
