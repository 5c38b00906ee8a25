/*
 * Hosts a horizontal ViewPager for picking the standalone app's watchface, with left and right
 * arrow buttons and a page indicator. onViewCreated fills the pager from
 * StandaloneViewPagerAdapter and opens it on the page of the watchface stored in MobileSettings.
 * Every page change goes through mOnPageChangeListener, which updates the arrows and indicator and
 * then saves the chosen watchface package after a delay through mHandler. The handler is created
 * in onCreate, and its pending saves are dropped in onDestroy.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.StandaloneViewPagerAdapter;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.widget.ViewPagerIndicator;

public class StandaloneSettingsFragment extends Fragment {

    /**
     * Runs the delayed save of the selected watchface; every selection cancels the save before it,
     * so only the last page chosen is written.
     */
    private Handler mHandler;

    private ImageView mButtonLeftPrepareAccount;
    private ImageView mButtonRightPrepareAccount;

    private ViewPager mViewPagerPrepareAccount;
    private ViewPagerIndicator mViewPagerIndicatorPrepareAccount;

    public static StandaloneSettingsFragment newInstance() {
        final StandaloneSettingsFragment fragment = new StandaloneSettingsFragment();
        // An empty bundle is attached, so getArguments() is non-null in onCreate.
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // nothing here
        }
        mHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Clears any pending delayed save, so MobileSettings is not written after the fragment
            // is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_standalone_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mButtonLeftPrepareAccount = (ImageView) view.findViewById(R.id.nav_left);
        mButtonRightPrepareAccount = (ImageView) view.findViewById(R.id.nav_right);

        mViewPagerPrepareAccount = (ViewPager) view.findViewById(R.id.view_pager);
        // The listener is attached before the adapter and the initial page are set. The arrows and
        // indicator for the first page are still set directly below, without relying on the
        // listener for them.
        mViewPagerPrepareAccount.setOnPageChangeListener(mOnPageChangeListener);
        mViewPagerPrepareAccount.setAdapter(new StandaloneViewPagerAdapter(view.getContext().getApplicationContext(), getChildFragmentManager()));
        final int pageCount = getAdapter().getCount();

        mViewPagerIndicatorPrepareAccount = (ViewPagerIndicator) view.findViewById(R.id.view_pager_indicator);
        mViewPagerIndicatorPrepareAccount.setTint(getResources().getColor(R.color.colorAccent));
        mViewPagerIndicatorPrepareAccount.setCount(pageCount);

        // Maps the stored watchface to its page index through the adapter.
        final int initPage = getAdapter().getWatchfacePosition(MobileSettings.getStandAloneAppWatchface());
        mViewPagerPrepareAccount.setCurrentItem(initPage);
        mViewPagerIndicatorPrepareAccount.setCurrentItem(initPage);

        // Arrow rule, repeated in onPageSelected: on the first page the left arrow is hidden, on
        // the last page the right arrow is hidden, and on any page between both show.
        if (initPage == 0) {
            mButtonLeftPrepareAccount.setVisibility(View.GONE);
            mButtonRightPrepareAccount.setVisibility(View.VISIBLE);
        } else if (initPage == mViewPagerPrepareAccount.getAdapter().getCount() - 1) {
            mButtonLeftPrepareAccount.setVisibility(View.VISIBLE);
            mButtonRightPrepareAccount.setVisibility(View.GONE);
        } else {
            mButtonLeftPrepareAccount.setVisibility(View.VISIBLE);
            mButtonRightPrepareAccount.setVisibility(View.VISIBLE);
        }

        mButtonLeftPrepareAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int oldPosition = mViewPagerPrepareAccount.getCurrentItem();
                final int pageCount = mViewPagerPrepareAccount.getAdapter().getCount();
                // Moves back one page with animation, stopping at 0; for example, page 3 goes to
                // page 2.
                final int newPosition = oldPosition - 1 < 0 ? 0 : oldPosition - 1;
                mViewPagerPrepareAccount.setCurrentItem(newPosition, true);
            }
        });

        mButtonRightPrepareAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int oldPosition = mViewPagerPrepareAccount.getCurrentItem();
                final int pageCount = mViewPagerPrepareAccount.getAdapter().getCount();
                // Moves forward one page with animation.
                final int newPosition = oldPosition + 1 > pageCount ? pageCount - 1 : oldPosition + 1;
                mViewPagerPrepareAccount.setCurrentItem(newPosition, true);
            }
        });
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            // Keeps the arrows in step with the page the user reached by swiping or by tapping an
            // arrow.
            if (position == 0) {
                mButtonLeftPrepareAccount.setVisibility(View.GONE);
                mButtonRightPrepareAccount.setVisibility(View.VISIBLE);
            } else if (position == mViewPagerPrepareAccount.getAdapter().getCount() - 1) {
                mButtonLeftPrepareAccount.setVisibility(View.VISIBLE);
                mButtonRightPrepareAccount.setVisibility(View.GONE);
            } else {
                mButtonLeftPrepareAccount.setVisibility(View.VISIBLE);
                mButtonRightPrepareAccount.setVisibility(View.VISIBLE);
            }
            mViewPagerIndicatorPrepareAccount.setCurrentItem(position);
            final StandaloneViewPagerAdapter adapter = getAdapter();
            if (adapter != null) {
                // The package name is read now, at selection time, so the delayed save stores this
                // page's watchface even if the pager changes afterwards.
                final String watchfaceName = adapter.getWatchfacePackageName(position);
                // store the selection only once the user settles on a page
                mHandler.removeCallbacksAndMessages(null);
                // For example, swiping through pages 1, 2 and 3 within a second cancels the first
                // two saves, and only page 3's package is stored, 1000 ms after its selection.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MobileSettings.setStandAloneAppWatchface(watchfaceName);
                    }
                }, 1000);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Returns null before the view exists. The cast relies on onViewCreated having installed a
     * StandaloneViewPagerAdapter.
     */
    private StandaloneViewPagerAdapter getAdapter() {
        return mViewPagerPrepareAccount != null ? (StandaloneViewPagerAdapter) mViewPagerPrepareAccount.getAdapter() : null;
    }
}
