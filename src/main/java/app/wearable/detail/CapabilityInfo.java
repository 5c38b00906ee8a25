/*
 * Parcelable value holding a capability name and its list of capabilities, exposed through the
 * CapabilityDescriptor interface. Equality, hashing and parceling all use the list as given.
 * getCapabilitySet builds a HashSet from the list once, under the private lock, and returns that
 * same set on every later call. writeToParcel writes the name and the list as numbered fields
 * inside an object header, and CREATOR reads instances back.
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.common.Checks;
import app.parcel.ComplicationSlotXmlParser;
import app.wearable.api.CapabilityDescriptor;
import v4.AbstractSafeParcelable;

public final class CapabilityInfo extends AbstractSafeParcelable implements CapabilityDescriptor {
    public static final Parcelable.Creator<CapabilityInfo> CREATOR = new VelroTroListContinuation(0);
    public final List capabilities;
    /**
     * Filled by getCapabilitySet on its first call and null until then; it is read and written
     * only while holding lock.
     */
    public HashSet capabilitySetCache;
    public final String name;
    public final Object lock = new Object();

    public CapabilityInfo(String name, ArrayList capabilities) {
        this.name = name;
        this.capabilities = capabilities;
        this.capabilitySetCache = null;
        Checks.checkNotNull(name);
        Checks.checkNotNull(capabilities);
    }

    @Override
    public final Set getCapabilitySet() {
        HashSet hashSet;
        synchronized (this.lock) {
            // The set is built only once, so later changes to the capabilities list do not show up
            // in it. Duplicates collapse, so a list [a, a, b] gives a set of two.
            if (this.capabilitySetCache == null) {
                this.capabilitySetCache = new HashSet(this.capabilities);
            }
            hashSet = this.capabilitySetCache;
        }
        return hashSet;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CapabilityInfo.class != obj.getClass()) {
            return false;
        }
        CapabilityInfo capabilityInfo = (CapabilityInfo) obj;
        String otherName = capabilityInfo.name;
        String ownName = this.name;
        // Names and lists are compared with null-aware equals. List.equals depends on order, so
        // lists [a, b] and [b, a] make two instances unequal.
        if (ownName == null ? otherName != null : !ownName.equals(otherName)) {
            return false;
        }
        List list = capabilityInfo.capabilities;
        List list2 = this.capabilities;
        if (list2 == null ? list != null : !list2.equals(list)) {
            return false;
        }
        return true;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final int hashCode() {
        String ownName = this.name;
        // Example: a null name and an empty list give 31 * (0 + 31) + 1 = 962, because an empty
        // List hashes to 1.
        int hashCode = 31 * ((ownName != null ? ownName.hashCode() : 0) + 31);
        int listHash = 0;
        List list = this.capabilities;
        if (list != null) {
            listHash = list.hashCode();
        }
        return hashCode + listHash;
    }

    @Override
    public final String toString() {
        // Example: name "cap" with list [a, b] prints as CapabilityInfo{cap, [a, b]}.
        String valueOf = String.valueOf(this.capabilities);
        StringBuilder sb = new StringBuilder("CapabilityInfo{");
        sb.append(this.name);
        sb.append(", ");
        sb.append(valueOf);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field 2 holds the name and field 3 holds the list. finishObjectHeader takes the position
        // returned here and runs after both field writes.
        int beginObjectHeader = ComplicationSlotXmlParser.beginObjectHeader(parcel, 20293);
        ComplicationSlotXmlParser.writeString(parcel, 2, this.name);
        ComplicationSlotXmlParser.writeList(parcel, 3, this.capabilities);
        ComplicationSlotXmlParser.finishObjectHeader(parcel, beginObjectHeader);
    }
}
