/*
 * Carries a status code and one WeatherMapLauncher value through a Parcel as field 2 (int) and
 * field 3 (nested Parcelable) between beginHeader and finishHeader.
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

public final class TypedValueParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TypedValueParcelable> CREATOR = new MetarContent(0);
    public final WeatherMapLauncher value;

    public final int statusCode;

    public TypedValueParcelable(int statusCode, WeatherMapLauncher typedValue) {
        this.statusCode = statusCode;
        this.value = typedValue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ComplicationSlotXmlParser.beginHeader(parcel, 20293);
        ComplicationSlotXmlParser.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.statusCode);
        // The value is written as a nested Parcelable and receives the caller's flags unchanged;
        // its own writeToParcel decides its inner layout.
        ComplicationSlotXmlParser.writeParcelable(parcel, 3, this.value, flags);
        ComplicationSlotXmlParser.finishHeader(parcel, start);
    }
}
