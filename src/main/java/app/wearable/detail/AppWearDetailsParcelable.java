/*
 * Parcelable value pairing a watch-face flag with a list of category strings, compared by value
 * and written as two numbered fields. equals, hashCode and toString all cover both fields, so two
 * instances with equal flags and equal lists act as the same key.
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

public final class AppWearDetailsParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AppWearDetailsParcelable> CREATOR = new MetarContent(24);
    public final boolean isWatchface;
    public final List watchfaceCategories;

    public AppWearDetailsParcelable(ArrayList arrayList, boolean isWatchface) {
        this.isWatchface = isWatchface;
        this.watchfaceCategories = arrayList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AppWearDetailsParcelable.class != obj.getClass()) {
            return false;
        }
        AppWearDetailsParcelable appWearDetailsParcelable = (AppWearDetailsParcelable) obj;
        // Lists compare null-safely: two null lists are equal, a null and a non-null list are not,
        // and otherwise List.equals decides element by element.
        return this.isWatchface == appWearDetailsParcelable.isWatchface && (this.watchfaceCategories == appWearDetailsParcelable.watchfaceCategories || (this.watchfaceCategories != null && this.watchfaceCategories.equals(appWearDetailsParcelable.watchfaceCategories)));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.isWatchface), this.watchfaceCategories});
    }

    @Override
    public String toString() {
        return "AppWearDetailsParcelable{isWatchface=" + this.isWatchface + ", watchfaceCategories=" + String.valueOf(this.watchfaceCategories) + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must be handed to finishHeader once every field has been
        // written.
        int start = ComplicationSlotXmlParser.beginHeader(parcel, 20293);
        ComplicationSlotXmlParser.writeHeader(parcel, 1, 4);
        // The boolean travels as an int, 1 for true and 0 for false, which is why field 1 is
        // announced with size 4.
        parcel.writeInt(this.isWatchface ? 1 : 0);
        ComplicationSlotXmlParser.writeStringList(parcel, 2, this.watchfaceCategories);
        ComplicationSlotXmlParser.finishHeader(parcel, start);
    }
}
