/*
 * Builds objects from Parcel data for one of four record kinds, chosen by the index given to the
 * constructor and kept in the final field. createFromParcel and newArray switch on that same
 * index: 0 maps to UserStyleSchemaWireFormat, 1 to LocationData, 2 to StringListRecord and any
 * other value to SettingsSchema. Index 1 reads a fixed, version-prefixed sequence of values. Index
 * 2 and the default read tagged fields in any order until the object's end position, skipping
 * unknown tags.
 */
package androidx.wear.watchface.style.data;

import app.parcel.ParcelHelpersKt;

import app.weather.model.LocationData;

import util.StringUtils;

import records.StringListRecord;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import settings.SettingValue;
import settings.SettingsSchema;

public final class e_2 implements Parcelable.Creator {
    /**
     * Selector fixed at construction; any value other than 0, 1 or 2, including a negative one,
     * falls to the SettingsSchema branch in both methods.
     */
    public final int a;

    public e_2(int i) {
        this.a = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (a) {
            case 0:
                return (UserStyleSchemaWireFormat) StringUtils.readFromParcel(e_2.class, parcel);
            case 1:
                // Defaults are set before reading so that a field the parcel's version does not
                // carry keeps a known value: empty strings, -1.0 coordinates, false flags and a -1
                // timestamp.
                LocationData locData = new LocationData(0);
                locData.id = "";
                locData.name = "";
                locData.label = "";
                locData.city = "";
                locData.region = "";
                locData.country = "";
                locData.countryCode = "";
                locData.latitude = -1.0;
                locData.longitude = -1.0;
                locData.autoDetected = false;
                locData.favorite = false;
                locData.updatedAt = -1;
                // Each format version appends fields to the previous one.
                int version = parcel.readInt();
                // Reads must follow the writer's order exactly. Version 1 stops after updatedAt,
                // so latitude and longitude stay -1.0 and label stays empty. A version outside 1
                // to 3 reads nothing more and returns the defaults.
                if (version == 1) {
                    locData.id = parcel.readString();
                    locData.name = parcel.readString();
                    locData.city = parcel.readString();
                    locData.region = parcel.readString();
                    locData.country = parcel.readString();
                    locData.countryCode = parcel.readString();
                    locData.autoDetected = parcel.readByte() != 0;
                    locData.favorite = parcel.readByte() != 0;
                    locData.updatedAt = parcel.readLong();
                } else if (version == 2) {
                    locData.id = parcel.readString();
                    locData.name = parcel.readString();
                    locData.city = parcel.readString();
                    locData.region = parcel.readString();
                    locData.country = parcel.readString();
                    locData.countryCode = parcel.readString();
                    locData.autoDetected = parcel.readByte() != 0;
                    locData.favorite = parcel.readByte() != 0;
                    locData.updatedAt = parcel.readLong();
                    // Version 2 reads the coordinates after updatedAt; label keeps its empty
                    // default.
                    locData.latitude = parcel.readDouble();
                    locData.longitude = parcel.readDouble();
                } else if (version == 3) {
                    locData.id = parcel.readString();
                    locData.name = parcel.readString();
                    locData.city = parcel.readString();
                    locData.region = parcel.readString();
                    locData.country = parcel.readString();
                    locData.countryCode = parcel.readString();
                    locData.autoDetected = parcel.readByte() != 0;
                    locData.favorite = parcel.readByte() != 0;
                    locData.updatedAt = parcel.readLong();
                    locData.latitude = parcel.readDouble();
                    locData.longitude = parcel.readDouble();
                    // In version 3 the label comes last, after the coordinates, so reading it
                    // earlier would shift every value.
                    locData.label = parcel.readString();
                }
                return locData;
            case 2:
                int end = ParcelHelpersKt.beginObject(parcel);
                ArrayList<String> strings = null;
                String name = null;
                // The char cast keeps the header's low 16 bits, which are the field id. Id 1 holds
                // the string list and id 2 the name. Any other id is skipped, so added fields
                // don't break reading. A field absent from the parcel leaves its value null.
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char c = (char) header;
                    if (c != 1) {
                        if (c != 2) {
                            ParcelHelpersKt.skipField(parcel, header);
                        } else {
                            name = ParcelHelpersKt.readStringField(parcel, header);
                        }
                    } else {
                        strings = ParcelHelpersKt.readStringList(parcel, header);
                    }
                }
                ParcelHelpersKt.enforceEnd(parcel, end);
                return new StringListRecord(name, strings);
            default:
                int objectEnd = ParcelHelpersKt.beginObject(parcel);
                int schemaVersion = 0;
                ArrayList values = null;
                // Same tagged-field loop. Id 1 is the int schema version, which stays 0 if absent.
                // Id 2 is the list read with SettingValue.CREATOR, which stays null if absent.
                while (parcel.dataPosition() < objectEnd) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId != 1) {
                        if (fieldId != 2) {
                            ParcelHelpersKt.skipField(parcel, header);
                        } else {
                            values = ParcelHelpersKt.readTypedList(parcel, header, SettingValue.CREATOR);
                        }
                    } else {
                        schemaVersion = ParcelHelpersKt.readIntField(parcel, header);
                    }
                }
                ParcelHelpersKt.enforceEnd(parcel, objectEnd);
                return new SettingsSchema(schemaVersion, values);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // Each index must give the array type of the object createFromParcel returns for that
        // index, so a new kind needs a branch in both switches.
        switch (a) {
            case 0:
                return new UserStyleSchemaWireFormat[i];
            case 1:
                return new LocationData[i];
            case 2:
                return new StringListRecord[i];
            default:
                return new SettingsSchema[i];
        }
    }
}
