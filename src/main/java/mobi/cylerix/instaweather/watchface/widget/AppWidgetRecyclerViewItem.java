/*
 * Holds one recycled list row that shows an entry with title, body, image, paid and free markers,
 * a subscribe button and an overlay image. The constructor looks up each child view once by id,
 * and the adapter then fills and toggles them through the getters without searching the view tree
 * on every bind.
 */
package mobi.cylerix.instaweather.watchface.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.widget.HTMLTextView;

public class AppWidgetRecyclerViewItem extends RecyclerView.ViewHolder
{
    private HTMLTextView        mTitle;
    private HTMLTextView        mBody;

    private ImageView           mImage;

    private ImageView           mPremiumIndicator;
    private ImageView           mFreeIndicator;
    private Button              mButtonSubscribe;
    private ImageView           mOverlay;
    
    public AppWidgetRecyclerViewItem(View view)
    {
        // The base holder keeps the row as itemView and rejects a null view, so the view passed in
        // must be non-null.
        super(view);

        mTitle = (HTMLTextView) view.findViewById(R.id.title);
        mBody = (HTMLTextView) view.findViewById(R.id.body);
        mImage = (ImageView) view.findViewById(R.id.image);
        mPremiumIndicator = (ImageView) view.findViewById(R.id.premium_indicator);
        mFreeIndicator = (ImageView) view.findViewById(R.id.free_indicator);
        mButtonSubscribe = (Button) view.findViewById(R.id.button_subscribe);
        mOverlay = (ImageView) view.findViewById(R.id.overlay);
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

    public ImageView getOverlay()
    {
        return mOverlay;
    }

    /**
     * Returns the same Button for every row this holder is reused for, so a listener set on it
     * stays until it is replaced.
     */
    public Button getButtonSubscribe()
    {
        return mButtonSubscribe;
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
