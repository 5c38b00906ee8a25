/*
 * Transforms only the page leaving to the left, at a position strictly between -1 and 0. That page
 * is shifted right to cancel the slide, so it stays in place while it shrinks toward 0.85 and
 * fades toward 0.35. Every other position resets alpha, shift and scale to 1, 0 and 1.
 */
package mobi.cylerix.instaweather.watchface.intro.transformer;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

@SuppressLint("NewApi")
public class SlideOverPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE_SLIDE = 0.85f;
    private static final float MIN_ALPHA_SLIDE = 0.35f;

    @Override
    public void transformPage(View view, float position) {
        float alphaFactor = MIN_ALPHA_SLIDE;
        float transX = 0;
        float scaleFactor = MIN_SCALE_SLIDE;

        if (position < 0 && position > -1) { // (-1,0)
            // Example for a 400 px page at position -0.5: scale is 0.85 + 0.15 × 0.5 = 0.925,
            // alpha is 0.5, and the shift is 200 px.
            scaleFactor = MIN_SCALE_SLIDE + (1 - MIN_SCALE_SLIDE) * Math.abs(Math.abs(position) - 1);
            alphaFactor = 1 - Math.abs(position);
            alphaFactor = Math.max(MIN_ALPHA_SLIDE, alphaFactor);
            int pageWidth = view.getWidth();
            transX = (-pageWidth * position);
            if (!(transX > -pageWidth)) {
                transX = 0;
            }
        } else {
// domyślne wartości
            transX = 0;
            alphaFactor = 1;
            scaleFactor = 1;
        }

        view.setAlpha(alphaFactor);
        view.setTranslationX(transX);
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }
}
