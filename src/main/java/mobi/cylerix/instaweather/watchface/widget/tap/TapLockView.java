/*
 * Image view that holds a locked flag and shows a matching lock or open-lock drawable. setState
 * sets the state directly and changeState flips it, and both go through setLocked and setUnlocked,
 * which subclasses override.
 */
package mobi.cylerix.instaweather.watchface.widget.tap;

import android.content.Context;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;

public class TapLockView extends ImageView {

    protected boolean mIsLocked;

    public boolean isLocked() {
        return mIsLocked;
    }

    public TapLockView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        // Calling the overridable method here lets a subclass choose its own starting image; every
        // new view starts unlocked.
        setUnlocked();
    }

    public void setLocked() {
        mIsLocked = true;
        setImageResource(R.drawable.lock);
    }

    public void setUnlocked() {
        mIsLocked = false;
        setImageResource(R.drawable.lock_open);
    }

    public void setState(boolean locked) {
        if (locked) {
            setLocked();
        } else {
            setUnlocked();
        }
    }

    public void changeState() {
        if (mIsLocked) {
            setUnlocked();
        } else {
            setLocked();
        }
    }
}
