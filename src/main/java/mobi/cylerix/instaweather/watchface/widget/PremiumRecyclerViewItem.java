/*
 * Caches the title, body, image and overlay views of one premium list row so an adapter can rebind
 * them as the recycled holder moves between positions.
 */
package mobi.cylerix.instaweather.watchface.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.widget.HTMLTextView;

public class PremiumRecyclerViewItem extends RecyclerView.ViewHolder
{
    private HTMLTextView        mTitle;
    private HTMLTextView        mBody;

    private ImageView           mImage;

    private ImageView           mOverlay;
    
    public PremiumRecyclerViewItem(View view)
    {
        super(view);

        mTitle = (HTMLTextView) view.findViewById(R.id.title);
        mBody = (HTMLTextView) view.findViewById(R.id.body);
        mImage = (ImageView) view.findViewById(R.id.image);
        // A layout with no view under this id makes findViewById return null, so callers of
        // getOverlay must then expect null.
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
}
