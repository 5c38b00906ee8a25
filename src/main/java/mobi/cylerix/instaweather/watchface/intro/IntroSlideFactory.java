/*
 * Creates intro slide fragments whose layout resource and move-on permission are kept in the
 * fragment's argument Bundle, so both survive the system recreating the fragment. createSlide
 * writes the two arguments. Slide reads the layout in onCreateView and the permission in
 * isPolicyRespected, which the intro library consults before leaving the slide.
 */
package mobi.cylerix.instaweather.watchface.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.paolorotolo.appintro.ISlidePolicy;

/**
 * Makes the intro's slides: each shows one layout, and the intro moves past it only when the slide
 * allows it.
 */
final class IntroSlideFactory {

    private static final String ARG_LAYOUT_RES_ID = "layoutResId";
    private static final String ARG_CAN_MOVE_ON = "canMoveOn";

    private IntroSlideFactory() {
    }

    static Fragment createSlide(int layoutResId, boolean canMoveOn) {
        final Slide slide = new Slide();
        final Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        args.putBoolean(ARG_CAN_MOVE_ON, canMoveOn);
        slide.setArguments(args);
        return slide;
    }

    public static class Slide extends Fragment implements ISlidePolicy {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(getArguments().getInt(ARG_LAYOUT_RES_ID), container, false);
        }

        @Override
        public boolean isPolicyRespected() {
            // The value is fixed when the slide is created, so a slide made with canMoveOn false
            // never lets the intro move forward from it.
            return getArguments().getBoolean(ARG_CAN_MOVE_ON);
        }

        /**
         * A refused move does nothing here: no message is shown and the slide stays.
         */
        @Override
        public void onUserIllegallyRequestedNextPage() {
        }
    }
}
