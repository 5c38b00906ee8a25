/*
 * View holder for one row of a settings list. The constructor looks up an image, a title and a
 * description view once, so scrolling reuses them without new lookups. setColor paints all three
 * views in a single color.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider;

import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.CircledImageView;
import android.view.View;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;

public class SettingsRecyclerViewItem extends RecyclerView.ViewHolder {
    private CircledImageView mImageView;
    private TextView mTextView;
    private TextView mDescriptionTextView;

    public CircledImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public TextView getDescriptionTextView() {
        return mDescriptionTextView;
    }

    public SettingsRecyclerViewItem(View view) {
        super(view);

        // The inflated row layout must contain views with the ids image, text and description; a
        // missing id leaves the field null, and setColor would then throw.
        mImageView = (CircledImageView) view.findViewById(R.id.image);
        mTextView = (TextView) view.findViewById(R.id.text);
        mDescriptionTextView = (TextView) view.findViewById(R.id.description);
    }

    /**
     * The circle's border and fill get the same color as both texts, so the whole row is drawn in
     * one color.
     */
    public void setColor(@ColorInt int color) {
        mImageView.setCircleBorderColor(color);
        mImageView.setCircleColor(color);
        mTextView.setTextColor(color);
        mDescriptionTextView.setTextColor(color);
    }
}
