package mobi.cylerix.instaweather.watchface.common.data;

/**
 * Data for one card in a list. -1 marks a resource ID or type that was never set.
 */
public class CardsItemData {

    public int titleResId = -1;
    public int bodyResId = -1;
    public int iconResId = -1;
    public int type = -1;

    public boolean premium = false;
    public String action = null;

    /**
     * @param titleResId A String resource ID for title text.
     * @param bodyResId A String resource ID for body text.
     * @param iconResId A Drawable resource ID for the icon image.
     * @param type The card type.
     */
    public CardsItemData(int titleResId, int bodyResId, int iconResId, int type) {
        this.titleResId = titleResId;
        this.bodyResId = bodyResId;
        this.iconResId = iconResId;
        this.type = type;
    }

    /**
     * @param premium Whether the card shows a premium feature.
     * @param titleResId A String resource ID for title text.
     * @param bodyResId A String resource ID for body text.
     * @param iconResId A Drawable resource ID for the icon image.
     */
    public CardsItemData(boolean premium, int titleResId, int bodyResId, int iconResId) {
        this.titleResId = titleResId;
        this.bodyResId = bodyResId;
        this.iconResId = iconResId;
        this.premium = premium;

        // Cards built through the premium-flag constructor always get type 2, whatever the flag's
        // value.
        type = 2;
    }

    /**
     * Cards built with no arguments are type 4 and keep every resource ID at -1.
     */
    public CardsItemData() {
        type = 4;
    }
}
