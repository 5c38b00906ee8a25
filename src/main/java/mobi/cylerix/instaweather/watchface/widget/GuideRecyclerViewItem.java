/*
 * Wraps one guide list row and resolves its title, body and image views once at construction. An
 * adapter reuses the holder across rows and writes new content through the getters.
 */
package mobi.cylerix.instaweather.watchface.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.widget.HTMLTextView;

public class GuideRecyclerViewItem extends RecyclerView.ViewHolder
{
    private HTMLTextView        mTitle;
    private HTMLTextView        mBody;

    private ImageView           mImage;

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

    public GuideRecyclerViewItem(View view)
    {
        // The row view must be non-null, since the base holder keeps it as itemView.
        super(view);

        mTitle = (HTMLTextView) view.findViewById(R.id.title);
        mBody = (HTMLTextView) view.findViewById(R.id.body);
        mImage = (ImageView) view.findViewById(R.id.image);
    }
}
