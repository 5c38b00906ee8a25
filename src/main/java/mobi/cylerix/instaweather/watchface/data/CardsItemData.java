/*
 * Holds the string and drawable resource ids, a type code and a premium flag for one card. The
 * three constructors set progressively more fields and the getters only read them back, so an
 * instance never changes once built.
 */
package mobi.cylerix.instaweather.watchface.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class CardsItemData {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WATCH_FACE = 1;
    public static final int TYPE_APP_WIDGET = 2;

    /**
     * Any field the chosen constructor does not set keeps its initial value. With the two-argument
     * constructor, bodyResId and type both stay -1, and -1 matches none of the TYPE_ constants.
     */
    private int titleResId = -1;
    private int bodyResId = -1;
    private int imageResId = -1;
    private int type = -1;
    private boolean isPremium = false;

    public CardsItemData(@StringRes int titleResId, @DrawableRes int imageResId) {
        this.titleResId = titleResId;
        this.imageResId = imageResId;
    }

    public CardsItemData(@StringRes int titleResId, @StringRes int bodyResId, @DrawableRes int imageResId, int type) {
        this.titleResId = titleResId;
        this.bodyResId = bodyResId;
        this.imageResId = imageResId;
        this.type = type;
    }

    public CardsItemData(@StringRes int titleResId, @StringRes int bodyResId, @DrawableRes int imageResId, boolean isPremium, int type) {
        this.titleResId = titleResId;
        this.bodyResId = bodyResId;
        this.imageResId = imageResId;
        this.isPremium = isPremium;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getBodyResId() {
        return bodyResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    /**
     * True only for a positive id. The default -1 and a 0 both give false, so a card built with
     * the two-argument constructor reports that it has no body.
     */
    public boolean hasBodyResId() {
        return bodyResId > 0;
    }

    public boolean isPremium() {
        return isPremium;
    }
}
