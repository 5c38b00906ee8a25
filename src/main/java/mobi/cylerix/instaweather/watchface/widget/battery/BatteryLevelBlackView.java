/*
 * Battery gauge variant with black text and black-tinted bitmaps, which keeps the black tint even
 * when asked to remove it.
 */
package mobi.cylerix.instaweather.watchface.widget.battery;

import android.content.Context;
import android.graphics.Color;

public class BatteryLevelBlackView extends BatteryLevelView {
    public BatteryLevelBlackView(Context context, int iconWidth, int iconHeight, int textSize) {
        super(context, iconWidth, iconHeight, textSize);
    }

    @Override
    protected void initialize() {
        super.initialize();
        mTextPaint.setColor(Color.BLACK);
        setTint(Color.BLACK);
    }

    @Override
    public void removeTint() {
        // Re-applies black instead of clearing the tint flag.
        setTint(Color.BLACK);
    }
}
