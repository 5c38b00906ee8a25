/*
 * Loads bundled fonts from the app's assets under the fonts/ folder and caches each Typeface in a
 * static field. Each public getter checks its own field and reads the font file only while that
 * field is still null. Later calls return the cached Typeface, and their Context argument is not
 * used. Cached fonts are shared by every caller for as long as the class stays loaded.
 */
package mobi.cylerix.instaweather.watchface.typeface;

import android.content.Context;
import android.graphics.Typeface;

public final class CustomTypeface {
    private static final String DIN_PRO_COND_BOLD = "DINProCondBold.otf";
    private static final String DIN_PRO_COND_MEDIUM = "DINProCondMedium.otf";
    private static final String BEBAS_NEUE_REGULAR = "BebasNeue.otf";
    private static final String DIGITAL_DISMAY = "DigitalDismay.otf";
    private static final String SQUARE = "Square.ttf";

    /**
     * Each field stays null until its getter is first called and is never cleared afterward.
     */
    private static Typeface sDINProCondBold;
    private static Typeface sDINProCondMedium;
    private static Typeface sBebasNeueRegular;
    private static Typeface sDigitalDismay;
    private static Typeface sSquare;

    public static Typeface createDINProCondBold(Context context) {
        // Lazy load: the font file is read only on the first request, and the result is then
        // reused.
        if (sDINProCondBold == null) {
            sDINProCondBold = createTypeface(context, DIN_PRO_COND_BOLD);
        }
        return sDINProCondBold;
    }

    public static Typeface createDINProCondMedium(Context context) {
        if (sDINProCondMedium == null) {
            sDINProCondMedium = createTypeface(context, DIN_PRO_COND_MEDIUM);
        }
        return sDINProCondMedium;
    }

    public static Typeface createBebasNeueRegular(Context context) {
        if (sBebasNeueRegular == null) {
            sBebasNeueRegular = createTypeface(context, BEBAS_NEUE_REGULAR);
        }
        return sBebasNeueRegular;
    }

    public static Typeface createDigitalDismay(Context context) {
        if (sDigitalDismay == null) {
            sDigitalDismay = createTypeface(context, DIGITAL_DISMAY);
        }
        return sDigitalDismay;
    }

    public static Typeface createSquare(Context context) {
        if (sSquare == null) {
            sSquare = createTypeface(context, SQUARE);
        }
        return sSquare;
    }

    /**
     * Builds the asset path by prefixing the folder name. For example, SQUARE resolves to
     * fonts/Square.ttf.
     */
    private static Typeface createTypeface(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }
}
