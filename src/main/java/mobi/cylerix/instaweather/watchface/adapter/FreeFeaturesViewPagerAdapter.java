/*
 * Supplies a fixed set of eight free-feature pages to a view pager, creating each page fragment
 * from a 1-based page number and an optional list of animation frame drawables.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.fragment.FreeFeaturesPageFragment;

public class FreeFeaturesViewPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    public FreeFeaturesViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are numbered from 1, so position 7 becomes page 8, the only page that receives
        // animation frames.
        return FreeFeaturesPageFragment.newInstance(position + 1, getAnimationFrames(position + 1));
    }

    @Override
    public int getCount() {
        return 8;
    }

    private Context getContext() {
        return mContext;
    }

    private int[] getAnimationFrames(int page) {
        if (page == 8) {
            return new int[] {
                    R.drawable.ic_ac_42_1,
                    R.drawable.ic_ac_42_2,
                    R.drawable.ic_ac_42_3,
                    R.drawable.ic_ac_42_4
            };
        }
        // Every page other than 8 gets null, meaning the fragment shows no animation.
        return null; // no animation
    }
}
