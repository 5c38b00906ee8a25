/*
 * Holds a geocoded place (region, locality, city, country, street) with coordinates and a fetch
 * time, and passes it between Android components as a Parcelable. initializeWithGeocoder fills the
 * fields from an android.location.Address and sets the geocoded and geocodeFailed flags and the
 * timestamp. hasLocality and hasLocation then tell callers whether a usable place name is present.
 * writeToParcel writes a version int and then the fields, and CREATOR reads them back in that same
 * order, so the two must always change together.
 */
package app.weather.model;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class LocationData implements Parcelable {

    /** Reads what writeToParcel writes, in its order; any other version leaves the defaults. */
    public static final Parcelable.Creator<LocationData> CREATOR = new Parcelable.Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel parcel) {
            // Starting from the defaults means a parcel with any other version gives empty
            // strings, -1 coordinates and a -1 timestamp.
            LocationData data = new LocationData();
            // Version tag written by writeToParcel; only 3 is read, anything else skips every
            // field read.
            if (parcel.readInt() == 3) {
                data.adminArea = parcel.readString();
                data.locality = parcel.readString();
                data.city = parcel.readString();
                data.countryName = parcel.readString();
                data.countryCode = parcel.readString();
                data.thoroughfare = parcel.readString();
                data.geocoded = parcel.readByte() != 0;
                data.geocodeFailed = parcel.readByte() != 0;
                data.timestamp = parcel.readLong();
                data.latitude = parcel.readDouble();
                data.longitude = parcel.readDouble();
                // subLocality comes after the coordinates, not beside locality, because it must
                // match the write order exactly.
                data.subLocality = parcel.readString();
            }
            return data;
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    public String adminArea;
    public String city;
    public String countryCode;
    public String countryName;
    /**
     * Set only when the Address getters threw; it never is true together with geocoded.
     */
    public boolean geocodeFailed;
    public boolean geocoded;
    /**
     * Starts at -1.0 and is replaced only when the Address reports a latitude.
     */
    public double latitude;
    public String locality;
    public double longitude;
    public String subLocality;
    public String thoroughfare;
    /**
     * Milliseconds when a geocode succeeded, or -1 when none has succeeded or the last one failed.
     */
    public long timestamp;

    /**
     * Empty strings, -1 coordinates and a -1 timestamp mark an instance that holds no place yet.
     */
    public LocationData() {

        this.adminArea = "";
        this.locality = "";
        this.subLocality = "";
        this.city = "";
        this.countryName = "";
        this.countryCode = "";
        this.thoroughfare = "";
        this.latitude = -1.0d;
        this.longitude = -1.0d;
        this.geocoded = false;
        this.geocodeFailed = false;
        this.timestamp = -1;
    }

    @Override
    public final int describeContents() {

        return 0;
    }

    public final boolean hasLocality() {

        // Null and empty both count as no locality, since Address getters return null for unknown
        // parts.
        return this.locality != null && !this.locality.equals("");
    }

    public final boolean hasLocation() {

        // A country name alone is enough; e.g. locality "" with country "France" gives true.
        return hasLocality() || (this.countryName != null && !this.countryName.equals(""));
    }

    public final void initializeWithGeocoder(Address address) {

        Log.d(LocationData.class.getName(), new StringBuilder().append(
                "initializeWithGeocoder: ").append(address).toString());
        // Flags and timestamp are reset first, so a null address leaves geocoded false and
        // timestamp -1 but keeps the earlier strings and coordinates.
        this.geocoded = false;
        this.geocodeFailed = false;
        this.timestamp = -1;
        if (address != null) {
            try {
                // The timestamp is set before the getters run, which is why the catch block must
                // put it back to -1.
                this.timestamp = System.currentTimeMillis();
                this.adminArea = address.getAdminArea();
                this.locality = address.getLocality();
                this.subLocality = address.getLocality();
                this.city = address.getLocality();
                this.countryName = address.getCountryName();
                this.countryCode = address.getCountryCode();
                this.thoroughfare = address.getThoroughfare();
                // When the Address lacks a coordinate, the earlier value (default -1.0) is kept.
                if (address.hasLatitude()) {
                    this.latitude = address.getLatitude();
                }
                if (address.hasLongitude()) {
                    this.longitude = address.getLongitude();
                }
                this.geocoded = true;
                this.geocodeFailed = false;
            } catch (Exception e) {
                this.geocodeFailed = true;
                this.timestamp = -1;
                e.printStackTrace();
            }
        }
    }

    @Override
    public final String toString() {

        return "";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {

        // Tag that CREATOR checks; changing the field list means changing this number and the
        // reader together.
        parcel.writeInt(3);
        parcel.writeString(this.adminArea);
        parcel.writeString(this.locality);
        parcel.writeString(this.city);
        parcel.writeString(this.countryName);
        parcel.writeString(this.countryCode);
        parcel.writeString(this.thoroughfare);
        // Booleans go as one byte each; the reader treats any nonzero byte as true.
        parcel.writeByte((byte) (this.geocoded ? 1 : 0));
        parcel.writeByte((byte) (this.geocodeFailed ? 1 : 0));
        parcel.writeLong(this.timestamp);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeString(this.subLocality);
    }

    // Leaves every field at its Java default.
    public LocationData(int i) {}
}
