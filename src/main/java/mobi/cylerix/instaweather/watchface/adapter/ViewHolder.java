/*
 * Holds the child views of one drawer row so DrawerAdapter can rebind a recycled row without new
 * lookups, together with static colors, drawables and filters that are resolved once and then
 * reused by every row.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView title;
    ImageView icon;
    /**
     * Row container whose background is swapped between the selected and normal drawables to show
     * the highlight.
     */
    ViewGroup selected;
    // Colors and filters are resolved once and shared by all rows
    static int textColorPrimary = -1;
    /**
     * Each -1 int or null object marks a value DrawerAdapter has not resolved yet.
     */
    static int textColorSecondary = -1;
    static int windowBackground = -1;
    static ColorDrawable selectedColor = null;
    static ColorDrawable normalColor = null;
    static PorterDuffColorFilter selectedColorFilter = null;
    static PorterDuffColorFilter normalColorFilter = null;
}
