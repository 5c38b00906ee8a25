/*
 * Caches the one text view of an autocomplete result row so an adapter can set its text on each
 * bind without a new lookup by id.
 */
package mobi.cylerix.instaweather.watchface.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;

public class GooglePlaceAutoCompleteRecyclerViewItem extends RecyclerView.ViewHolder
{
    private TextView mTextView;

    public TextView getTextView()
    {
        return mTextView;
    }

    public GooglePlaceAutoCompleteRecyclerViewItem(View view)
    {
        super(view);

        mTextView = (TextView) view.findViewById(R.id.text_view);
    }
}
