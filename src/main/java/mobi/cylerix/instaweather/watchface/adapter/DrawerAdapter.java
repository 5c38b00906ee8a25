/*
 * Backs the navigation drawer list, filling each row with an item's title and icon and
 * highlighting the single row chosen through setItemSelected. getView inflates a row only when no
 * recycled view is given, stores its child views in a ViewHolder tag for reuse, and on the first
 * inflation resolves colors, drawables and filters into static ViewHolder fields that every later
 * row shares. Selection state lives in one index, and changing it asks the list to rebind every
 * visible row.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.data.DrawerItemVO;

public class DrawerAdapter extends ArrayAdapter<DrawerItemVO> {

    /**
     * Index of the highlighted row; the starting value -1 matches no row position, so nothing is
     * highlighted until setItemSelected is called.
     */
    private int mSelectedPosition = -1;

    public DrawerAdapter(Context context, DrawerItemVO[] objects) {
        // Passes 0 as the row layout because getView inflates view_drawer_row itself and never
        // relies on the superclass's default view.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DrawerItemVO data = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_drawer_row, parent, false);
            holder.title = convertView.findViewById(R.id.view_drawer_row_title);
            holder.icon = convertView.findViewById(R.id.view_drawer_row_icon);
            holder.selected = convertView.findViewById(R.id.view_drawer_row_selected);
            // The -1 sentinel marks a color not yet read from resources; an opaque white color is
            // also -1 (0xFFFFFFFF), so it would be read again on each new row.
            if (ViewHolder.textColorPrimary == -1) {
                ViewHolder.textColorPrimary = getContext().getResources().getColor(R.color.text_color_primary);
            }
            if (ViewHolder.textColorSecondary == -1) {
                ViewHolder.textColorSecondary = getContext().getResources().getColor(R.color.text_color_secondary);
            }
            if (ViewHolder.windowBackground == -1) {
                ViewHolder.windowBackground = getContext().getResources().getColor(R.color.window_background);
            }
            if (ViewHolder.selectedColor == null) {
                ViewHolder.selectedColor = new ColorDrawable(getContext().getResources().getColor(R.color.view_drawer_row_selected_bg));
            }
            if (ViewHolder.normalColor == null) {
                // Must come after windowBackground is resolved, since this drawable is built from
                // that value.
                ViewHolder.normalColor = new ColorDrawable(ViewHolder.windowBackground);
            }
            if (ViewHolder.selectedColorFilter == null) {
                // SRC_IN keeps the icon's alpha shape and replaces its pixels with the given
                // color, so each drawer icon is tinted whatever its own colors are.
                ViewHolder.selectedColorFilter = new PorterDuffColorFilter(ViewHolder.textColorPrimary, PorterDuff.Mode.SRC_IN);
            }
            if (ViewHolder.normalColorFilter == null) {
                ViewHolder.normalColorFilter = new PorterDuffColorFilter(ViewHolder.textColorSecondary, PorterDuff.Mode.SRC_IN);
            }
            // Tagging the row lets a recycled convertView hand back its holder without repeating
            // the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextView text = holder.title;
        ImageView icon = holder.icon;

        text.setText(data.title);
        icon.setImageResource(data.icon);
        // Every branch sets the filter and background, so a recycled row that was highlighted
        // before is reset when it shows another position.
        if (mSelectedPosition == position) {
            icon.setColorFilter(ViewHolder.selectedColorFilter);
            text.setTextColor(ViewHolder.textColorPrimary);
            holder.selected.setBackground(ViewHolder.selectedColor);
        } else {
            icon.setColorFilter(ViewHolder.normalColorFilter);
            text.setTextColor(ViewHolder.textColorPrimary);
            holder.selected.setBackground(ViewHolder.normalColor);
        }

        return convertView;
    }

    public void setItemSelected(int position) {
        mSelectedPosition = position;
        // Forces visible rows to rebind so the old highlight is cleared and the new one drawn.
        notifyDataSetChanged();
    }
}
