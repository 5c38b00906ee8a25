/*
 * Battery gauge variant that sets the stored tint color and the label to white after the base
 * setup, leaving the bitmaps unfiltered.
 */
package mobi.cylerix.instaweather.watchface.widget.battery;

import android.content.Context;
import android.graphics.Color;

public class BatteryLevelWhiteView extends BatteryLevelView {
    public BatteryLevelWhiteView(Context context, int iconWidth, int iconHeight, int textSize) {
        super(context, iconWidth, iconHeight, textSize);
    }

    @Override
    protected void initialize() {
        super.initialize();
        mTintColor = Color.WHITE;
        mTextPaint.setColor(Color.WHITE);
    }
}
