/*
 * Describes one settings entry: a label, one resource id or an array of them, a preference key
 * with entry labels and values, free-form data, and optionally the complications it configures.
 * Whether its resources are used as colors or images depends only on the key, and
 * complicationsToByteArray flattens the complications into bytes through a Parcel.
 */
package mobi.cylerix.instaweather.watchface.data;

import android.os.Parcel;

public final class SettingsItemData {

    private String label;
    private int resource;
    private int[] resources;
    private String key;
    private String[] entries;
    private String[] entryValues;
    private String data;
    /**
     * Not set by the constructor; stays null until setComplications is called.
     */
    private ComplicationItemData[] complications;

    public SettingsItemData(final String label,
                            final int resource,
                            final String key,
                            final String[] entries,
                            final String[] entryValues,
                            final int[] resources,
                            final String data) {
        this.label = label;
        this.resource = resource;
        this.key = key;
        this.entries = entries;
        this.entryValues = entryValues;
        this.resources = resources;
        this.data = data;
    }

    public ComplicationItemData[] getComplications() {
        return complications;
    }

    public void setComplications(ComplicationItemData[] complications) {
        this.complications = complications;
    }

    public String getLabel() {
        return label;
    }

    public int getResource() {
        return resource;
    }

    public int[] getResources() {
        return resources;
    }

    public String getKey() {
        return key;
    }

    public String[] getEntries() {
        return entries;
    }

    public String[] getEntryValues() {
        return entryValues;
    }

    public String getData() {
        return data;
    }

    /**
     * False for both a null and an empty array.
     */
    public boolean hasComplicationData() {
        return complications != null && complications.length > 0;
    }

    public boolean useResourceAsColor() {
        // True only for the keys updateBackgroundColor and updateStyle; a null key gives false, so
        // such entries fall to image use.
        return key != null && (key.equals("updateBackgroundColor") || key.equals("updateStyle"));
    }

    public boolean useResourceAsImage() {
        return !useResourceAsColor();
    }

    /**
     * Returns null when no complications were set; an empty array still yields bytes holding a
     * zero length.
     */
    public byte[] complicationsToByteArray() {
        byte[] complicationsArray = null;
        if (complications != null) {
            Parcel complicationsParcel = Parcel.obtain();
            // Writes the length, then each element through its writeToParcel with flags 0; reading
            // back needs createTypedArray with ComplicationItemData.CREATOR.
            complicationsParcel.writeTypedArray(complications, 0);
            complicationsParcel.setDataPosition(0);
            complicationsArray = complicationsParcel.marshall();
            // marshall has already copied the bytes, so the parcel can go back to the pool.
            complicationsParcel.recycle();
        }
        return complicationsArray;
    }
}
