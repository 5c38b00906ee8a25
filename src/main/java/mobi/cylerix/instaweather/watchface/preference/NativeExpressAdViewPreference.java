/*
 * Shows a native express ad inside a settings screen row, with a spinner in the row's widget frame
 * until the ad either loads or fails. The ad view is rebuilt each time the row's view is created.
 * Its size must be set from the measured width of the row before it loads. When that width is not
 * yet known, loadAd defers to a one-shot global layout listener. The loading flag is shared by
 * onCreateView, loadAd, the layout listener and the ad listener, and it stops onCreateView and
 * loadAd from sending a request while one is pending. onPrepareForRemoval resets all of this state
 * and destroys the ad.
 */
package mobi.cylerix.instaweather.watchface.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import mobi.cylerix.instaweather.watchface.R;

public class NativeExpressAdViewPreference extends Preference {
    /**
     * Row view returned by the framework's preference layout; its width drives the ad size, and it
     * hosts both the spinner frame and the ad.
     */
    protected ViewGroup containerView;
    protected NativeExpressAdView adView;
    protected LinearLayout progressFrame;

    /**
     * Ad height in dp; once attributes are read it is never below minHeight.
     */
    protected int adHeight = defaultHeight;
    /**
     * Last non-zero measured width of containerView in pixels; zero means not measured yet, which
     * makes loading wait for layout.
     */
    protected int containerWidth = 0;

    /**
     * Set from the moment a request is sent until the ad listener reports success or failure;
     * onCreateView and loadAd skip requesting while it is true.
     */
    protected boolean loading = false;
    protected boolean adLoaded = false;

    private static int defaultHeight = 132;
    private static int minHeight = 132;

    /**
     * One request shared by every instance, built once when the class loads.
     */
    private static AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("C2EB18957B5BAE7B8E54A58B9F4D1E74")
            .addTestDevice("381EB3BF8E63AAE97E4A8F2A45664FB0")
            .build();

    protected final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Both callbacks clear loading and hide the spinner frame, so a later loadAd call can
            // request again.
            adLoaded = true;
            loading = false;

            progressFrame.setVisibility(View.GONE);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            adLoaded = false;
            loading = false;

            progressFrame.setVisibility(View.GONE);
        }
    };

    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Layout can run before the row has a width; zero widths are ignored so the listener
            // stays registered until a real width appears, then it loads once and unregisters
            // itself.
            int width = containerView.getWidth();
            if (width != 0) {
                containerWidth = width;
                if (adView != null && adView.getAdSize() == null) {
                    // The size is only set while still unset, so the first measured width fixes it
                    // for this ad view.
                    adView.setAdSize(createAdSize(containerWidth));
                }
                loading = true;
                adView.loadAd(adRequest);
                removeLayoutListener();
            }
        }
    };

    public NativeExpressAdViewPreference(Context context) {
        super(context);
    }

    public NativeExpressAdViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public NativeExpressAdViewPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NativeExpressAdViewPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, 0, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.NativeExpressAdViewPreference, defStyleAttr, defStyleRes);
        try {
            // Index 0 is the first attribute of the styleable; values under minHeight are raised
            // to it, e.g. 100 becomes 132 while 200 stays 200.
            int value = a.getInteger(0, minHeight);
            adHeight = value >= minHeight ? value : minHeight;
        } finally {
            a.recycle();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = getContext();

        // Reuses the framework's row layout and strips its padding so the ad spans the full row.
        containerView = (ViewGroup) super.onCreateView(parent);
        containerView.setPadding(0, 0, 0, 0);
        containerView.setBackgroundColor(0xFFF3F3F3);

        // The view can be created again for the same preference; the old ad view is detached from
        // its listener and destroyed, and loading is cleared so the new view can request.
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
            loading = false;
        }
        adView = new NativeExpressAdView(context);
        adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        adView.setAdListener(adListener);

        // Height is converted from dp, e.g. 132 dp at density 2.0 gives 264 px.
        LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(adHeight));
        adLayoutParams.setMargins(0, 0, 0, 0);
        adView.setLayoutParams(adLayoutParams);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);

        // The spinner goes into the framework's widget_frame of the row layout, looked up by its
        // system id; the ad listener hides this frame when the request ends.
        progressFrame = (LinearLayout) containerView.findViewById(Resources.getSystem().getIdentifier("widget_frame", "id", "android"));
        progressFrame.setVisibility(View.VISIBLE);
        progressFrame.addView(createProgressBar());
        progressFrame.setLayoutParams(layoutParams);

        // If an earlier view already measured the width, the ad is requested now without waiting
        // for layout.
        if (containerWidth != 0 && !loading) {
            if (adView.getAdSize() == null) {
                adView.setAdSize(createAdSize(containerWidth));
            }
            loading = true;
            adView.loadAd(adRequest);
        }

        containerView.addView(adView);

        return containerView;
    }

    private ProgressBar createProgressBar() {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        return progressBar;
    }

    /**
     * Public trigger for loading; it does nothing until onCreateView has built the views. A fresh
     * measurement replaces containerWidth, and with no width known at all the request is deferred
     * to layoutListener.
     */
    public void loadAd() {
        if (containerView != null && adView != null) {
            int width = containerView.getWidth();
            if (width != 0) {
                containerWidth = width;
            }

            if (containerWidth == 0) {
                containerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            } else {
                if (!loading) {
                    if (adView.getAdSize() == null) {
                        adView.setAdSize(createAdSize(containerWidth));
                    }
                    loading = true;
                    adView.loadAd(adRequest);
                }
            }
        }
    }

    private AdSize createAdSize(int width) {
        // Width in dp is one less than the rounded container width, e.g. 1080 px at 420 dpi gives
        // 1080 / 2.625 = 411.4, rounded to 411, so the ad is 410 by adHeight dp.
        return new AdSize(pxToDp(width) - 1, adHeight);
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        // Returns to the same state as a new instance, so a later reuse measures and loads from
        // scratch.
        adHeight = defaultHeight;
        containerWidth = 0;
        loading = false;
        adLoaded = false;
        removeLayoutListener();
        if (containerView != null) {
            containerView.removeAllViews();
        }

        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        containerView = null;
        layoutListener = null;
    }

    /**
     * Converts density independent pixels to device pixels.
     *
     * @param dp   A value in dp (density independent pixels) unit. Which we need to convert into pixels.
     * @return     An int value to represent px equivalent to dp depending on device density.
     */
    private int dpToPx(int dp) {
        // Uses system display metrics, and the cast truncates, e.g. 132 dp at density 1.5 gives
        // 198 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Converts device pixels to density independent pixels.
     *
     * @param px   A value in px (pixels) unit. Which we need to convert into dp.
     * @return     An int value to represent dp equivalent to px value
     */
    private int pxToDp(int px) {
        // Divides by densityDpi over the 160 dpi baseline and rounds to the nearest dp.
        return Math.round(px / ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    private void removeLayoutListener() {
        if (containerView != null && layoutListener != null) {
            // The removal method was renamed in Jelly Bean; the older name is used below that
            // level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                containerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                containerView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }
}
