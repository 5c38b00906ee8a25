/*
 * Battery gauge variant that uses the LCD watch drawables through the base class hooks and starts
 * with white text and a white stored tint. The base reads the background and level ids once during
 * setup and the status ids on every draw.
 */
package mobi.cylerix.instaweather.watchface.widget.battery;

import android.content.Context;
import android.graphics.Color;

import mobi.cylerix.instaweather.watchface.R;

public class LCDWearBatteryLevelView extends BatteryLevelView {
    public LCDWearBatteryLevelView(Context context, int iconWidth, int iconHeight, int textSize) {
        super(context, iconWidth, iconHeight, textSize);
    }

    @Override
    protected int getBatteryBackgroundResourceId() {
        return R.drawable.lcd_watch_battery_empty;
    }

    @Override
    protected int getBatteryLevelResourceId() {
        return R.drawable.lcd_watch_battery_full;
    }

    @Override
    protected int getBatteryLevelEmptyResourceId() {
        return R.drawable.lcd_watch_battery_alert;
    }

    @Override
    protected int getBatteryUnknownResourceId() {
        // An unknown level shows the same full drawable as a full battery.
        return R.drawable.lcd_watch_battery_full;
    }

    @Override
    protected int getBatteryFullResourceId() {
        return R.drawable.lcd_watch_battery_full;
    }

    @Override
    protected void initialize() {
        super.initialize();
        mTintColor = Color.WHITE;
        mTextPaint.setColor(Color.WHITE);
    }
}
