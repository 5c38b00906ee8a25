/*
 * Keeps the one text view of a user weather station row, found once by id, so each rebind of the
 * recycled holder only changes its text.
 */
package mobi.cylerix.instaweather.watchface.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;

public class UserWeatherStationRecyclerViewItem extends RecyclerView.ViewHolder
{
    private TextView mTextView;

    public TextView getTextView()
    {
        return mTextView;
    }

    public UserWeatherStationRecyclerViewItem(View view)
    {
        super(view);

        mTextView = (TextView) view.findViewById(R.id.text_view);
    }
}
