/*
 * Keeps the base class's locked flag and toggling logic but shows digital-style lock and open-lock
 * drawables.
 */
package mobi.cylerix.instaweather.watchface.widget.tap;

import android.content.Context;

import mobi.cylerix.instaweather.watchface.R;

public class DigitalTapLockView extends TapLockView {

    /**
     * The base constructor calls setUnlocked, which runs this override, so a new view starts with
     * the digital open-lock image.
     */
    public DigitalTapLockView(Context context) {
        super(context);
    }

    @Override
    public void setLocked() {
        mIsLocked = true;
        setImageResource(R.drawable.ic_digital_lock);
    }

    @Override
    public void setUnlocked() {
        mIsLocked = false;
        setImageResource(R.drawable.ic_digital_lock_open);
    }
}
