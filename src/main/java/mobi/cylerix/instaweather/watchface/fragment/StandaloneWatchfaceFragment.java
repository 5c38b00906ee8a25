/*
 * Shows one watchface preview page for the settings pager. newInstance packs an image resource id,
 * a package name and a title into the arguments. onCreate copies them into fields, onViewCreated
 * draws the image, and getWatchfacePackage exposes the package to callers.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;

public class StandaloneWatchfaceFragment extends Fragment {

    public static final String ARG_WATCHFACE_IMAGE_RESOURCE = "watchface_image_resource";
    public static final String ARG_WATCHFACE_PACKAGE = "watchface_package";
    public static final String ARG_WATCHFACE_TITLE = "watchface_title";

    /**
     * Stays 0 when no arguments were supplied, which onViewCreated treats as having no image.
     */
    private int mImageResource;
    private String mWatchfacePackage;
    private CharSequence mWatchfaceTitle;

    public static StandaloneWatchfaceFragment newInstance(int watchfaceImageResource, String watchfacePackage, CharSequence watchfaceTitle) {
        final StandaloneWatchfaceFragment fragment = new StandaloneWatchfaceFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_WATCHFACE_IMAGE_RESOURCE, watchfaceImageResource);
        args.putString(ARG_WATCHFACE_PACKAGE, watchfacePackage);
        args.putCharSequence(ARG_WATCHFACE_TITLE, watchfaceTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields stay at their defaults (0 and null) when the fragment has no arguments.
        if (getArguments() != null) {
            mImageResource = getArguments().getInt(ARG_WATCHFACE_IMAGE_RESOURCE);
            mWatchfacePackage = getArguments().getString(ARG_WATCHFACE_PACKAGE);
            mWatchfaceTitle = getArguments().getCharSequence(ARG_WATCHFACE_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_standalone_watchface, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Draws the page's root view on a hardware layer.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        final ImageView imageView = ((ImageView) view.findViewById(R.id.watchface_image));
        // Only ids above 0 are applied, so the default 0 from a missing argument leaves the
        // layout's own image in place.
        if (mImageResource > 0) {
            imageView.setImageResource(mImageResource);
        }
    }

    /**
     * Returns the package given to newInstance, or null if it is called before onCreate has run.
     */
    public String getWatchfacePackage() {
        return mWatchfacePackage;
    }
}
