/*
 * Turns a settings row into a full-width banner image. The base preference still builds the view,
 * then its padding is removed, its title and summary are hidden, and an image is appended as the
 * last child of the row. Only view creation is changed.
 */
package mobi.cylerix.instaweather.watchface.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;

public class BannerPreference extends Preference {

	@TargetApi (21)
	public BannerPreference (final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super (context, attrs, defStyleAttr, defStyleRes);
	}

	public BannerPreference (final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super (context, attrs, defStyleAttr);
	}

	public BannerPreference (final Context context, final AttributeSet attrs) {
		super (context, attrs);
	}

	public BannerPreference (final Context context) {
		super (context);
	}
	
	@Override
	protected View onCreateView (final ViewGroup parent) {
		// The cast assumes the base layout's root is a ViewGroup, because the banner is added to
		// it as a child.
		final ViewGroup v = (ViewGroup) super.onCreateView (parent);
		v.setPadding (0, 0, 0, 0);
		// Title and summary are looked up by the platform's own ids, found at run time through the
		// system resources. A layout without them gives null, and that hide step is skipped.
		final TextView title = (TextView) v.findViewById (Resources.getSystem ().getIdentifier ("title", "id", "android"));
		if (title != null) {
			title.setVisibility (View.GONE);
		}
		final TextView summary = (TextView) v.findViewById (Resources.getSystem ().getIdentifier ("summary", "id", "android"));
		if (summary != null) {
			summary.setVisibility (View.GONE);
		}
		// These LinearLayout params assume the row root is a LinearLayout. The width matches the
		// row and the height follows the image.
		final LinearLayout.LayoutParams banerParams = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		banerParams.setMargins (0, 0, 0, 0);
		final ImageView banner = new ImageView (getContext ());
		// Adjusting bounds lets the view keep the image's aspect ratio at full width, while FIT_XY
		// stretches the bitmap to fill whatever bounds result.
		banner.setAdjustViewBounds (true);
		banner.setImageResource (R.drawable.iw_free_banner);
		banner.setScaleType (ImageView.ScaleType.FIT_XY);
		banner.setLayoutParams (banerParams);
		v.addView (banner);
		return v;
	}
}
