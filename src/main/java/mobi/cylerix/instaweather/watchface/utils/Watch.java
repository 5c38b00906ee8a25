/*
 * Drives time updates on the main looper. onAttachedToWindow and setTick cancel any pending post
 * and run at once. Each run reports the current time and, while attached, posts itself again to
 * land on the next multiple of mTick since the epoch.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.interfaces.IApplicationWatchFace;

/**
 * The ticker of the standalone watch faces: while the face is attached to its window, it hands the
 * face the current time at once and then at each whole tick (every second or every minute).
 */
public class Watch implements Runnable {

    private final IApplicationWatchFace mWatchFace;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTick;
    private boolean mIsAttached;

    public Watch(long tick, IApplicationWatchFace watchFace) {
        mTick = tick;
        mWatchFace = watchFace;
    }

    public void setTick(long tick) {
        mTick = tick;
        if (mIsAttached) {
            // Removing the pending post first keeps only one chain of runs alive when the tick
            // changes.
            mHandler.removeCallbacks(this);
            run();
        }
    }

    public void onAttachedToWindow() {
        mIsAttached = true;
        mHandler.removeCallbacks(this);
        run();
    }

    public void onDetachedFromWindow() {
        mIsAttached = false;
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        mWatchFace.onTimeChanged(calendar);
        if (mIsAttached) {
            // The delay reaches the next boundary: with mTick 60000 and now 12345 ms into a
            // minute, the next run comes after 47655 ms. mTick must be positive, since now is
            // taken modulo it.
            mHandler.postDelayed(this, mTick - now % mTick);
        }
    }
}
