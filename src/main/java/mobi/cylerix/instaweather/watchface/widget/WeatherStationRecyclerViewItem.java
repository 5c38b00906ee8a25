/*
 * Caches the three child views of one weather station row: the text view with id pws, a
 * description text and an image. They are found once by id, so rebinding the recycled holder skips
 * repeated lookups.
 */
package mobi.cylerix.instaweather.watchface.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;

public class WeatherStationRecyclerViewItem extends RecyclerView.ViewHolder
{
    private TextView mPWS;
    private TextView mDescription;
    private ImageView mImage;

    public TextView getPWS()
    {
        return mPWS;
    }

    public TextView getDescription()
    {
        return mDescription;
    }

    public ImageView getImage()
    {
        return mImage;
    }

    public WeatherStationRecyclerViewItem(View view)
    {
        // The base holder keeps the row view as itemView and does not accept null.
        super(view);

        mPWS = (TextView) view.findViewById(R.id.pws);
        mDescription = (TextView) view.findViewById(R.id.description);
        mImage = (ImageView) view.findViewById(R.id.image);
    }
}
