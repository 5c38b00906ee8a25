package common;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

/**
 * Asks the launcher to pin a widget of the given provider; the launcher itself asks the user.
 */
public final class PinAppWidgetHelper {
    private PinAppWidgetHelper() {
    }

    public static boolean requestPinAppWidget(AppWidgetManager appWidgetManager, ComponentName provider) {
        return appWidgetManager.requestPinAppWidget(provider, null, null);
    }
}
