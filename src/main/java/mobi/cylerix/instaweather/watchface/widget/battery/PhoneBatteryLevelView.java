/*
 * Battery gauge variant that uses the phone drawables through the base class hooks, including its
 * own unknown icon, and starts with white text and a white stored tint. The base reads the
 * background and level ids once during setup and the status ids on every draw.
 */
package mobi.cylerix.instaweather.watchface.widget.battery;

import android.content.Context;
import android.graphics.Color;

import mobi.cylerix.instaweather.watchface.R;

public class PhoneBatteryLevelView extends BatteryLevelView {
    public PhoneBatteryLevelView(Context context, int iconWidth, int iconHeight, int textSize) {
        super(context, iconWidth, iconHeight, textSize);
    }

    @Override
    protected int getBatteryBackgroundResourceId() {
        return R.drawable.phone_battery_background;
    }

    @Override
    protected int getBatteryLevelResourceId() {
        return R.drawable.phone_battery_full;
    }

    @Override
    protected int getBatteryLevelEmptyResourceId() {
        return R.drawable.phone_battery_alert;
    }

    @Override
    protected int getBatteryUnknownResourceId() {
        return R.drawable.phone_battery_unknown;
    }

    @Override
    protected int getBatteryFullResourceId() {
        // The full fill drawable also serves as the nearly-full indicator.
        return R.drawable.phone_battery_full;
    }

    @Override
    protected void initialize() {
        super.initialize();
        mTintColor = Color.WHITE;
        mTextPaint.setColor(Color.WHITE);
    }
}
