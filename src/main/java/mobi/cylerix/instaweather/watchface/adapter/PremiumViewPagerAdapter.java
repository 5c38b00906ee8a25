/*
 * Supplies the premium feature pages to a view pager, and changes which fragments appear depending
 * on subscription state. Without a subscription the 11 positions show pages 1 to 11; with one,
 * positions 0 to 9 show pages 2 to 11 and the last position shows a thank-you fragment told which
 * plan types are held. setHasSubscription updates the state, and getItemPosition makes the pager
 * rebuild every page after a change because the mapping from position to page shifts.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.fragment.PremiumPageFragment;
import mobi.cylerix.instaweather.watchface.fragment.PremiumThankYouFragment;

public class PremiumViewPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    private boolean mHasSubscription = false;
    private boolean mHasMonthlySubscription = false;
    private boolean mHasYearlySubscription = false;

    public PremiumViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Non-subscribers see pages 1 to 11 for positions 0 to 10; for example position 0 gives
        // page 1.
        if (!mHasSubscription) {
            return PremiumPageFragment.newInstance(position + 1, getAnimationFrames(position + 1));
        } else if (position == getCount() - 1) {
            return PremiumThankYouFragment.newInstance(mHasMonthlySubscription, mHasYearlySubscription);
        } else {
            // subscribers skip the first page and get a thank-you page at the end
            return PremiumPageFragment.newInstance(position + 2, getAnimationFrames(position + 2));
        }
    }

    @Override
    public int getCount() {
        // The count stays 11 in both modes: subscribers drop page 1 but gain the thank-you page.
        return 11;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing fragment as stale on
        // notifyDataSetChanged, which is needed because a subscription change moves each page to a
        // different position.
        return POSITION_NONE;
    }

    private Context getContext() {
        return mContext;
    }

    public void setHasSubscription(boolean hasSubscription, boolean hasMonthlySubscription, boolean hasYearlySubscription) {
        mHasMonthlySubscription = hasMonthlySubscription;
        mHasYearlySubscription = hasYearlySubscription;
        // Only a change in the overall subscription flag triggers a rebuild; a change in the
        // monthly or yearly flags alone is stored but causes no refresh.
        if (mHasSubscription != hasSubscription) {
            mHasSubscription = hasSubscription;
            notifyDataSetChanged();
        }
    }

    /**
     * Pages 2, 4, 6, 7, 8 and 9 have frame lists; every other page number returns null, meaning no
     * animation.
     */
    private int[] getAnimationFrames(int page) {
        if (page == 2) {
            return new int[] {
                    R.drawable.ic_ac_47_1,
                    R.drawable.ic_ac_47_2,
                    R.drawable.ic_ac_47_3
            };
        } else if (page == 4) {
            return new int[] {
                    R.drawable.ic_ac_48_4,
                    R.drawable.ic_ac_48_5
            };
        } else if (page == 6) {
            return new int[] {
                    R.drawable.ic_ac_48_1,
                    R.drawable.ic_ac_48_2,
                    R.drawable.ic_ac_48_3
            };
        } else if (page == 7) {
            return new int[] {
                    R.drawable.ic_ac_49_1,
                    R.drawable.ic_ac_49_2,
                    R.drawable.ic_ac_49_2
            };
        } else if (page == 8) {
            return new int[] {
                    R.drawable.ic_ac_49_1,
                    R.drawable.ic_ac_49_3
            };
        } else if (page == 9) {
            return new int[] {
                    R.drawable.ic_ac_50_1,
                    R.drawable.ic_ac_50_2,
                    R.drawable.ic_ac_50_3
            };
        }
        return null; // no animation
    }
}
