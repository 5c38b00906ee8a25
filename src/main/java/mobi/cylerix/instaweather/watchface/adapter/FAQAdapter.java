/*
 * Feeds an array of JSON objects to a list view, drawing each one as a row inflated from
 * view_faq_row whose title text view shows the object's "title" string. ArrayAdapter keeps the
 * array and supplies the count and getItem, while getView only builds or reuses a row and sets its
 * text.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import mobi.cylerix.instaweather.watchface.R;

/**
 * The FAQ list: one row per question, showing its title.
 */
public class FAQAdapter extends ArrayAdapter<JSONObject> {

    public FAQAdapter(Context context, JSONObject[] objects) {
        // The resource id 0 is never inflated, because getView below builds every row itself from
        // view_faq_row.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only when the list offers no recycled row; otherwise the old row
            // is reused and just gets new text. attachToRoot false leaves adding the row to the
            // list view.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_faq_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.view_faq_row_title)).setText(getItem(position).optString("title"));
        return convertView;
    }
}
