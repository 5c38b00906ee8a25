/*
 * Backs a RecyclerView list of station names held as plain strings. setDataProvider swaps in a
 * list and redraws every row, onBindViewHolder puts each string into the row's text view, and
 * removeItem drops a single row with an item-removed notification. release drops both the list and
 * the context, after which getItemCount reports zero rows.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.widget.UserWeatherStationRecyclerViewItem;

public class UserWeatherStationsRecyclerViewAdapter extends RecyclerView.Adapter {
    private ArrayList<String> mDataProvider;
    private WeakReference<Context> mContext;

    public
    UserWeatherStationsRecyclerViewAdapter(Context context) {
	    super();

	    // Held weakly so the adapter does not keep the context alive; getContext returns null once
	    // it has been collected or released.
	    mContext = new WeakReference<Context>(context);
    }

    @Override
    public
    int getItemCount() {
        return (mDataProvider == null) ? 0 : mDataProvider.size();
    }

    public
    String getItem(int position) {
        // Null before any list is set or after release; otherwise an out-of-range position throws
        // from ArrayList.get.
        return (mDataProvider == null) ? null : mDataProvider.get(position);
    }

    @Override
    public
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.user_weather_station_recycler_view_item_renderer, parent, false);

        return new UserWeatherStationRecyclerViewItem(v);
    }

    @Override
    public
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserWeatherStationRecyclerViewItem item = (UserWeatherStationRecyclerViewItem)holder;

        final String mData = getItem(position);

        item.getTextView().setText(mData);
    }

    @Override
    public
    long getItemId(int position) {
        // Ids are the row position, so a row's id changes when an earlier row is removed.
        return position;
    }

    public
    void setDataProvider(ArrayList<String> results) {
        // The previous list is emptied before the new reference is stored, so a caller still
        // holding that old list sees it empty afterwards.
        if(mDataProvider != null){
            mDataProvider.clear();
        }
        mDataProvider = results;
        notifyDataSetChanged();
    }

    private Context getContext(){
        return (mContext != null) ? mContext.get() : null;
    }

    public
    void release(){
        mDataProvider = null;

        if(mContext != null){
            mContext.clear();
            mContext = null;
        }
    }

    public void removeItem(int positon) {
        if(mDataProvider != null){
            // remove(int) shifts later rows up by one; notifyItemRemoved lets the view animate
            // just that row instead of rebinding everything.
            mDataProvider.remove(positon);
            notifyItemRemoved(positon);
        }
    }
}
