/*
 * Only turns each page about its vertical axis, at -30 degrees per page of offset: position 0.5
 * gives -15° and -1 gives 30°. Larger offsets are not clamped.
 */
package mobi.cylerix.instaweather.watchface.intro.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FlowPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        float rotation = -30f * position;

        view.setRotationY(rotation);
    }
}
