/*
 * Shrinks and fades pages within one page width of the centre, and leaves all other pages at full
 * size and opacity with no shift. Scale falls linearly from 1 at position 0 to its floor of 0.85
 * at an offset of 0.15, then stays at 0.85. Alpha maps a scale between 0.85 and 1 onto an alpha
 * between 0.5 and 1. All four properties are set on every call, so a page that leaves the range
 * loses any earlier shrink.
 */
package mobi.cylerix.instaweather.watchface.intro.transformer;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

@SuppressLint("NewApi")
public class ZoomPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE_ZOOM = 0.85f;
    private static final float MIN_ALPHA_ZOOM = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        float alphaFactor = 1;
        float transX = 0;
        float scaleFactor = 1;
        float vertMargin = 0;
        float horzMargin = 0;

        if (position >= -1 && position <= 1) {
// Modify the default slide transition to shrink the page as well
            scaleFactor = Math.max(MIN_SCALE_ZOOM, 1 - Math.abs(position));
            // Example for a 400×800 page at position 0.1: scale is 0.9, vertMargin is 40 and
            // horzMargin is 20. That gives transX = -20 + 20 = 0, and alpha = 0.5 + 0.05 / 0.15 ×
            // 0.5 ≈ 0.67.
            vertMargin = view.getHeight() * (1 - scaleFactor) / 2;
            horzMargin = view.getWidth() * (1 - scaleFactor) / 2;

// Shift horizontally to compensate for the shrink
            if (position < 0) {
                transX = horzMargin - vertMargin / 2;
            } else {
                transX = -horzMargin + vertMargin / 2;
            }

// Fade the page relative to its size.
            alphaFactor = MIN_ALPHA_ZOOM +
                    (scaleFactor - MIN_SCALE_ZOOM) /
                            (1 - MIN_SCALE_ZOOM) * (1 - MIN_ALPHA_ZOOM);
        }

        view.setAlpha(alphaFactor);
        view.setTranslationX(transX);
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }
}
