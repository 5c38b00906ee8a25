/*
 * Two static checks for widget setup: one picks out the size-limited widget by its exact name, and
 * the other chooses the light layout from a background opacity.
 */
package mobi.cylerix.instaweather.watchface.appwidget.settings;

/**
 * The widget drawn over a transparent background, the current-forecast widget: its bitmap is
 * capped in size and its layout style follows its background transparency, not its colour style.
 */
public final class SizeLimitedWidgetSettings {

    private SizeLimitedWidgetSettings() {
    }

    public static boolean isSizeLimited(String appWidgetName) {
        // The match is exact and case-sensitive. A null name gives false rather than throwing,
        // because the literal is the receiver.
        return "CurrentForecastWatchface".equals(appWidgetName);
    }

    /**
     * The light layout once the background is at least half opaque.
     */
    public static boolean isWhiteStyle(float backgroundOpacity) {
        // An opacity of 0.5 gives the light layout; 0.49 does not.
        return backgroundOpacity >= 0.5f;
    }
}
