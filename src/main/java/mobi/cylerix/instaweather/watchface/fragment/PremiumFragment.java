/*
 * Shows a paged premium screen: a ViewPager filled by PremiumViewPagerAdapter, left and right
 * arrow buttons, and a page indicator kept in step with the selected page. Price views and a
 * details link send purchase or feature events through BroadcastManager, and which of them are
 * visible depends on MobileSettings.hasSubscription(). A receiver registered in onCreate moves the
 * pager one page forward on each "next" broadcast until the user first drags a page, which clears
 * mCanAutoScrollToNext. mCurrentItem and that flag are saved in onSaveInstanceState and read back
 * in onCreate, and with a subscription the pager is moved to its last page.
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
import mobi.cylerix.instaweather.watchface.adapter.PremiumViewPagerAdapter;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.events.BuyMonthlySubscriptionEvent;
import mobi.cylerix.instaweather.watchface.events.BuyYearlySubscriptionEvent;
import mobi.cylerix.instaweather.watchface.events.PremiumFeatureRequestEvent;
import mobi.cylerix.instaweather.watchface.events.ViewPagerPageDraggingEvent;
import mobi.cylerix.instaweather.watchface.events.ViewPagerPageSelectedEvent;
import mobi.cylerix.instaweather.watchface.interfaces.OnFragmentInteractionListener;
import mobi.cylerix.instaweather.watchface.widget.ViewPagerIndicator;

public class PremiumFragment extends Fragment {

    /**
     * Set to the host activity in onAttach and released in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    ViewPager mViewPager;
    ImageView mButtonLeft;
    ImageView mButtonRight;
    ViewPagerIndicator mViewPagerIndicator;

    /**
     * Index of the shown page; restored in onCreate, clamped in onViewCreated, updated by
     * onPageSelected and saved in onSaveInstanceState.
     */
    int mCurrentItem;
    /**
     * Posts the delayed first-page announcement; its pending callbacks are dropped in onDestroy.
     */
    private Handler mInitHandler;

    public static PremiumFragment newInstance() {
        PremiumFragment fragment = new PremiumFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public PremiumFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState.
            mCurrentItem = savedInstanceState.getInt("mCurrentItem");
            mCanAutoScrollToNext = savedInstanceState.getBoolean("mCanAutoScrollToNext");
        } else {
            mCurrentItem = 0;
            mCanAutoScrollToNext = true;
        }

        getArguments();

        // The receiver lives from onCreate to onDestroy, longer than any one view, yet it reads
        // mViewPager, which is assigned only in onViewCreated.
        BroadcastManager.registerReceiver(mBroadcastReceiver,
                new IntentFilter("mobi.cylerix.instaweather.watchface.events.ViewPagerPageNextEvent.EVENT_NEXT"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a pending page announcement from running after the fragment is gone.
        if (mInitHandler != null) mInitHandler.removeCallbacksAndMessages(null);

        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_premium, container, false);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Read once and used for the visibility of the price and details views below and for the
        // choice of the starting page.
        final boolean doHasSubscription = MobileSettings.hasSubscription();

        View pricingM = root.findViewById(R.id.fragment_premium_view_pager_page_price_monthly);
        if (pricingM != null) {
            // Price views and the details link are shown in opposite cases: prices only without a
            // subscription, the link only with one.
            pricingM.setVisibility(doHasSubscription ? View.GONE : View.VISIBLE);
            pricingM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadcastManager.sendBroadcast(new BuyMonthlySubscriptionEvent());
                }
            });
        }
        View pricingY = root.findViewById(R.id.fragment_premium_view_pager_page_price_yearly);
        if (pricingY != null) {
            pricingY.setVisibility(doHasSubscription ? View.GONE : View.VISIBLE);
            pricingY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadcastManager.sendBroadcast(new BuyYearlySubscriptionEvent());
                }
            });
        }
        View detailsLinkToast = root.findViewById(R.id.fragment_premium_view_pager_link_details);
        if (detailsLinkToast != null) {
            detailsLinkToast.setVisibility(doHasSubscription ? View.VISIBLE : View.GONE);
            detailsLinkToast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadcastManager.sendBroadcast(new PremiumFeatureRequestEvent());
                }
            });
        }

        mButtonLeft = (ImageView) root.findViewById(R.id.fragment_premium_view_pager_button_left);
        mButtonRight = (ImageView) root.findViewById(R.id.fragment_premium_view_pager_button_right);

        mViewPager = (ViewPager) root.findViewById(R.id.fragment_premium_view_pager);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(new PremiumViewPagerAdapter(root.getContext().getApplicationContext(), getChildFragmentManager()));

        final int doCount = getAdapter().getCount();
        // A restored index past the end is pulled back to the last page, e.g. a saved 4 with 3
        // pages becomes 2.
        if (mCurrentItem > doCount - 1) mCurrentItem = doCount - 1;

        mViewPagerIndicator = (ViewPagerIndicator) root.findViewById(R.id.fragment_premium_view_pager_indicator);
        mViewPagerIndicator.setTint(getResources().getColor(R.color.primary));
        mViewPagerIndicator.setCount(doCount);

        // mViewPagerIndicator must already be set here, since onUpdateSubscriptionState may resize
        // it when the page count changes.
        onUpdateStoreProductsPrice();
        onUpdateSubscriptionState();

        if (doHasSubscription) {
            // With a subscription the last page always wins over any restored index.
            mCurrentItem = getAdapter().getCount() - 1;
        }
        mViewPager.setCurrentItem(mCurrentItem);
        mViewPagerIndicator.setCurrentItem(mCurrentItem);

        // The same rules as onPageSelected, applied by hand because setting the start page here
        // does not pass through that path; with one page the first branch wins and only the right
        // arrow shows.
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
            public void onClick(View v) {
            int currentItem = mViewPager.getCurrentItem();
            int count =  mViewPager.getAdapter().getCount();
            int item = currentItem - 1;
            // Keeps the target from dropping below the first page.
            if (item < 0) {
                item = 0;
            }
            mViewPager.setCurrentItem(item, true);
            }
        });
        mButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            int currentItem = mViewPager.getCurrentItem();
            int count =  mViewPager.getAdapter().getCount();
            // Asks the pager for the next page with a smooth scroll.
            int item = currentItem + 1;
            if (item > count) {
                item = count - 1;
            }
            mViewPager.setCurrentItem(item, true);
            }
        });

        // Announce the initially shown page once the pages have had time to set up
        mInitHandler = new Handler();
        // Runs after 100 ms and reads mCurrentItem at that time, so a page picked in the meantime
        // is the one announced.
        mInitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BroadcastManager.sendBroadcast(new ViewPagerPageSelectedEvent(mCurrentItem));
            }
        }, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the page and the auto-advance flag under the keys onCreate reads back.
        outState.putInt("mCurrentItem", mCurrentItem);
        outState.putBoolean("mCanAutoScrollToNext", mCanAutoScrollToNext);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Hides the arrow that would lead off the ends, e.g. with 3 pages position 0 shows
            // only the right arrow, position 2 only the left and position 1 both.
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
            // Keeps mCurrentItem in step so it is saved with the state and sent with later drag
            // events.
            mCurrentItem = position;
            mViewPagerIndicator.setCurrentItem(position);
            BroadcastManager.sendBroadcast(new ViewPagerPageSelectedEvent(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // A single drag turns auto-advance off for the rest of the fragment's life, and
                // the off value survives recreation through the saved state.
                mCanAutoScrollToNext = false;
                BroadcastManager.sendBroadcast(new ViewPagerPageDraggingEvent(mCurrentItem));
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Only the "next" action moves the pager, and only while no drag has happened.
                if (mCanAutoScrollToNext && intent.getAction().equals("mobi.cylerix.instaweather.watchface.events.ViewPagerPageNextEvent.EVENT_NEXT")) {
                    int currentItem = mViewPager.getCurrentItem();
                    int count =  mViewPager.getAdapter().getCount();
                    int item = currentItem + 1;
                    if (item > count) {
                        item = count - 1;
                    }
                    // Calls setCurrentItem only when the target differs from the shown page.
                    if (item != mViewPager.getCurrentItem()) {
                        mViewPager.setCurrentItem(item, true);
                    }
                }
            }
        }
    };

    private PremiumViewPagerAdapter getAdapter() {
        // Null until onViewCreated has set the pager; onUpdateSubscriptionState checks for that.
        return mViewPager != null ? (PremiumViewPagerAdapter) mViewPager.getAdapter() : null;
    }

    /**
     * Empty hook, called once from onViewCreated.
     */
    public void onUpdateStoreProductsPrice() {
    }

    public void onUpdateSubscriptionState() {
        // Public, so it can be called again after the view exists to refresh the pages for the
        // current subscription state.
        boolean doHasSubscription = MobileSettings.hasSubscription();
        PremiumViewPagerAdapter doAdapter = getAdapter();
        if (doAdapter != null) {
            // The count before the update is kept to detect whether setHasSubscription changed the
            // number of pages, e.g. 3 before and 4 after makes the indicator show 4 dots.
            final int doCount = getAdapter().getCount();
            doAdapter.setHasSubscription(
                    doHasSubscription,
                    MobileSettings.hasMonthlySubscription(),
                    MobileSettings.hasYearlySubscription()
            );
            if (doCount != getAdapter().getCount() && mViewPagerIndicator != null) {
                mViewPagerIndicator.setCount(getAdapter().getCount());
            }
            if (doHasSubscription) {
                // Jumps to the last page without animation whenever a subscription is present.
                mViewPager.setCurrentItem(getAdapter().getCount() - 1);
            }
        }
    }

    /**
     * Default value only; onCreate always overwrites it, with true on a fresh start or the saved
     * value otherwise.
     */
    boolean mCanAutoScrollToNext = true;

}
