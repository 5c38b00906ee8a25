/*
 * Holds the looked-up child views of one watch face list row: title, body, preview image, paid and
 * free markers and an overlay. Lookups by id run once in the constructor, and the adapter that
 * binds rows reads them through the getters. Rebinding a recycled holder therefore does not search
 * the view tree again.
 */
package mobi.cylerix.instaweather.watchface.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.widget.HTMLTextView;

public class WatchFaceRecyclerViewItem extends RecyclerView.ViewHolder
{
    private HTMLTextView        mTitle;
    private HTMLTextView        mBody;

    private ImageView           mImage;

    private ImageView           mPremiumIndicator;
    private ImageView           mFreeIndicator;
    private ImageView           mOverlay;
    
    public WatchFaceRecyclerViewItem(View view)
    {
        // The row view must be non-null; the base holder stores it as itemView for the list's
        // recycling.
        super(view);

        mTitle = (HTMLTextView) view.findViewById(R.id.title);
        mBody = (HTMLTextView) view.findViewById(R.id.body);
        mImage = (ImageView) view.findViewById(R.id.image);
        mPremiumIndicator = (ImageView) view.findViewById(R.id.premium_indicator);
        mFreeIndicator = (ImageView) view.findViewById(R.id.free_indicator);
        mOverlay = (ImageView) view.findViewById(R.id.overlay);
    }

    public ImageView getOverlay()
    {
        return mOverlay;
    }
    
    public HTMLTextView getTitle()
    {
        return mTitle;
    }

    public HTMLTextView getBody()
    {
        return mBody;
    }

    public ImageView getImage()
    {
        return mImage;
    }

    public ImageView getFreeIndicator()
    {
        return mFreeIndicator;
    }

    public ImageView getPremiumIndicator()
    {
        return mPremiumIndicator;
    }
}
