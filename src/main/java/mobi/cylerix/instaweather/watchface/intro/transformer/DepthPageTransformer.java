package mobi.cylerix.instaweather.watchface.intro.transformer;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

@SuppressLint("NewApi")
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE_DEPTH = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        // Only a page in (0,1), which is leaving to the right, is changed. For example, at 0.5 the
        // alpha is 0.5, the scale is 0.875, and the page is shifted back by half its width.
        if (position > 0 && position < 1) { // (0,1)
// Fade the page out.
            view.setAlpha(1 - position);

// Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);

// Scale the page down (between MIN_SCALE_DEPTH and 1)
            float scaleFactor = MIN_SCALE_DEPTH + (1 - MIN_SCALE_DEPTH) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else {
// Use the default slide transition for all other positions
            view.setAlpha(1);
            // Every property is reset because a page passes through both ranges, and values left
            // over from the fade would otherwise stick.
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }
}
