/*
 * Holds one menu entry: a label, an id used to look up a sub-menu or action, and an optional
 * description and drawable resource, each chosen by constructor.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider;

import android.support.annotation.DrawableRes;

public class ComplicationProviderConfigData {

    @DrawableRes
    private int mImageResId;
    private String mLabel;
    private String mId;
    private String mDescription;

    public ComplicationProviderConfigData(@DrawableRes int imageResId, String label, String id) {
        mImageResId = imageResId;
        mLabel = label;
        mId = id;
    }

    public ComplicationProviderConfigData(String label, String id) {
        mLabel = label;
        mId = id;
    }

    public ComplicationProviderConfigData(String label, String description, String id) {
        mLabel = label;
        mDescription = description;
        mId = id;
    }

    public String getDescription() { return mDescription; }

    public int getImageResId() { return mImageResId; }

    /**
     * Constructors without an image leave the resource id at 0, so this reports false for them.
     */
    public boolean hasImageResId() { return mImageResId > 0; }

    public String getLabel() {
        return mLabel;
    }

    public String getId() {
        return mId;
    }
}
