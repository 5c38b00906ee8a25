/*
 * Shows a paged walkthrough of free features: a ViewPager filled by FreeFeaturesViewPagerAdapter,
 * a dot indicator, and left and right arrow buttons. The current page index and an auto-advance
 * flag are saved in the instance-state Bundle, restored in onCreate, then clamped and applied once
 * the view exists. Page selections and the start of a user drag are announced through
 * BroadcastManager. A receiver for the ViewPagerPageNextEvent action moves forward one page while
 * auto-advance is allowed. The first user drag clears that flag, and since the flag is saved,
 * later next-page requests are ignored even after recreation.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.FreeFeaturesViewPagerAdapter;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.events.ViewPagerPageDraggingEvent;
import mobi.cylerix.instaweather.watchface.events.ViewPagerPageSelectedEvent;
import mobi.cylerix.instaweather.watchface.widget.ViewPagerIndicator;

public class FreeFeaturesFragment extends Fragment {
    ViewPager mViewPager;
    ViewPagerIndicator mViewPagerIndicator;

    ImageView mButtonLeft;
    ImageView mButtonRight;

    /**
     * Index of the last selected page, kept in step with the pager by onPageSelected and saved
     * across recreation.
     */
    int mCurrentItem;

    /**
     * True until the user first starts dragging the pager; next-page broadcasts move the pager
     * only while it is true.
     */
    boolean mCanAutoScrollToNext;
    /**
     * Carries the delayed first-page announcement; its posts are cleared in onDestroy so the
     * runnable cannot fire after the fragment is gone.
     */
    private Handler mInitHandler;

    /**
     * The arguments Bundle is left empty; the fragment takes no parameters.
     */
    public static FreeFeaturesFragment newInstance() {
        FreeFeaturesFragment fragment = new FreeFeaturesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state restores the page and the auto-advance flag; a fresh start begins at page
        // 0 with auto-advance on.
        if (savedInstanceState != null) {
            mCurrentItem = savedInstanceState.getInt("mCurrentItem");
            mCanAutoScrollToNext = savedInstanceState.getBoolean("mCanAutoScrollToNext");
        } else {
            mCurrentItem = 0;
            mCanAutoScrollToNext = true;
        }

        getArguments();

        // Registered for the fragment's whole lifetime, not just its view's, and paired with the
        // unregister call in onDestroy.
        BroadcastManager.registerReceiver(mBroadcastReceiver,
                new IntentFilter("mobi.cylerix.instaweather.watchface.events.ViewPagerPageNextEvent.EVENT_NEXT"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the pending announcement so it is not sent after destruction.
        if (mInitHandler != null) {
            mInitHandler.removeCallbacksAndMessages(null);
        }

        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // create the view that will be returned
        View view = inflater.inflate(R.layout.fragment_free_features, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mButtonLeft = (ImageView) view.findViewById(R.id.button_left);
        mButtonRight = (ImageView) view.findViewById(R.id.button_right);

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // The adapter gets the application context and the child fragment manager, so the page
        // fragments belong to this fragment.
        mViewPager.setAdapter(new FreeFeaturesViewPagerAdapter(view.getContext().getApplicationContext(), getChildFragmentManager()));

        // A restored index can exceed the page count, so it is clamped to the last page: a saved 5
        // with 3 pages becomes 2.
        int count = getAdapter().getCount();
        if (mCurrentItem > count - 1) {
            mCurrentItem = count - 1;
        }

        mViewPagerIndicator = (ViewPagerIndicator) view.findViewById(R.id.main_view_pager_indicator);
        mViewPagerIndicator.setTint(getResources().getColor(R.color.ampere));
        mViewPagerIndicator.setCount(count);

        // The indicator is set directly here instead of waiting for the page-change listener.
        mViewPager.setCurrentItem(mCurrentItem);
        mViewPagerIndicator.setCurrentItem(mCurrentItem);

        // Arrow visibility follows the same rule as onPageSelected: no left arrow on the first
        // page and no right arrow on the last. With a single page the first branch wins, so the
        // right arrow shows.
        if (mCurrentItem == 0) {
            mButtonLeft.setVisibility(View.GONE);
            mButtonRight.setVisibility(View.VISIBLE);
        } else if (mCurrentItem == mViewPager.getAdapter().getCount() - 1) {
            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonRight.setVisibility(View.GONE);
        } else {
            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonRight.setVisibility(View.VISIBLE);
        }

        mButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one page with a smooth scroll, clamped at 0.
                int currentItem = mViewPager.getCurrentItem();
                int count = mViewPager.getAdapter().getCount();
                int nextItem = currentItem - 1;
                if (nextItem < 0) {
                    nextItem = 0;
                }

                mViewPager.setCurrentItem(nextItem, true);
            }
        });

        mButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward one page with a smooth scroll.
                int currentItem = mViewPager.getCurrentItem();
                int count = mViewPager.getAdapter().getCount();
                int nextItem = currentItem + 1;
                if (nextItem > count) {
                    nextItem = count - 1;
                }

                mViewPager.setCurrentItem(nextItem, true);
            }
        });

        // announce the current page after a short delay
        mInitHandler = new Handler();
        // Waits 100 ms after view setup, then sends the index it reads at run time, which
        // onPageSelected may have changed in the meantime.
        mInitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BroadcastManager.sendBroadcast(new ViewPagerPageSelectedEvent(mCurrentItem));
            }
        }, 100L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate.
        outState.putInt("mCurrentItem", mCurrentItem);
        outState.putBoolean("mCanAutoScrollToNext", mCanAutoScrollToNext);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Updates the arrows, the stored index and the indicator, then broadcasts a
            // ViewPagerPageSelectedEvent carrying the position.
            if (position == 0) {
                mButtonLeft.setVisibility(View.GONE);
                mButtonRight.setVisibility(View.VISIBLE);
            } else if (position == mViewPager.getAdapter().getCount() - 1) {
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonRight.setVisibility(View.GONE);
            } else {
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonRight.setVisibility(View.VISIBLE);
            }

            mCurrentItem = position;
            mViewPagerIndicator.setCurrentItem(position);

            BroadcastManager.sendBroadcast(new ViewPagerPageSelectedEvent(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the start of a drag is handled. It turns off auto-advance and reports the page
            // being dragged away from, using the stored index.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                mCanAutoScrollToNext = false;
                BroadcastManager.sendBroadcast(new ViewPagerPageDraggingEvent(mCurrentItem));
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and null actions are ignored. For the next-page action the pager moves
            // one page forward, but only while auto-advance is still on.
            if (intent == null) {
                return;
            } else if (intent.getAction() == null) {
                return;
            } else if (mCanAutoScrollToNext && intent.getAction()
                    .equals("mobi.cylerix.instaweather.watchface.events.ViewPagerPageNextEvent.EVENT_NEXT")) {
                int currentItem = mViewPager.getCurrentItem();
                int count = mViewPager.getAdapter().getCount();
                int nextItem = currentItem + 1;
                if (nextItem > count) {
                    nextItem = count - 1;
                }

                // Skips the call when the computed target is already the current page.
                if (nextItem != mViewPager.getCurrentItem()) {
                    mViewPager.setCurrentItem(nextItem, true);
                }
            }
        }
    };

    private FreeFeaturesViewPagerAdapter getAdapter() {
        // Returns null before the pager is bound; onViewCreated calls it only after binding.
        return mViewPager != null ? (FreeFeaturesViewPagerAdapter) mViewPager.getAdapter() : null;
    }
}
