/*
 * Feeds place predictions to an AdapterView as single TextView rows, drawing the matched part of
 * each description in the accent colour. Each row is built from HTML in which the span given by
 * the prediction's offset and length is wrapped in a font tag. The Context is held weakly, and
 * release drops the list, the Context reference and the inflater.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.data.google.PlacePredictionsVO;

public class GooglePlaceAutoCompleteAdapter extends BaseAdapter {

    private WeakReference<Context> mContext;
    private LayoutInflater mInflater;
    private ArrayList<PlacePredictionsVO> mDataProvider;

    public GooglePlaceAutoCompleteAdapter(Context context) {
        mContext = new WeakReference<Context>(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataProvider == null ? 0 : mDataProvider.size();
    }

    @Override
    public PlacePredictionsVO getItem(int position) {
        return mDataProvider == null ? null : mDataProvider.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlacePredictionsVO vo = getItem(position);
        TextView view;
        if(convertView == null) {
            view = (TextView) mInflater.inflate(R.layout.place_auto_complete_list_view_item_renderer, null);
        } else {
            view = (TextView) convertView;
        }

        // Splits the description at offset and offset+length. For "Paris, France" with offset 0
        // and length 3, the middle part "Par" is wrapped in the font tag and the rest is appended
        // unchanged. The span must lie inside the description or substring throws, and the Context
        // must still be reachable.
        String predictionText = vo.description();
        int offset = vo.offset();
        int limit = offset + vo.length();
        String s = predictionText.substring(0, offset)
                + "<font color=\"" + getContext().getResources().getColor(R.color.colorAccent) + "\">"
                + predictionText.substring(offset, limit) + "</font>"
                + predictionText.substring(limit, predictionText.length());
        view.setText(Html.fromHtml(s));
        return  view;
    }

    public void setDataProvider(ArrayList<PlacePredictionsVO> results) {
        // The old list is emptied before being replaced, so passing the list already held leaves
        // the adapter with no rows.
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
        mInflater = null;
    }
}
