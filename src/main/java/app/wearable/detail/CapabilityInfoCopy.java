/*
 * Snapshot of another CapabilityDescriptor's name and capability set, read once in the
 * constructor. The set reference returned by the source is stored as it is, with no copy made
 * here.
 */
package app.wearable.detail;

import app.wearable.api.CapabilityDescriptor;

import java.util.Set;

public final class CapabilityInfoCopy implements CapabilityDescriptor {
    public final Set capabilitySet;
    public final String name;

    public CapabilityInfoCopy(CapabilityDescriptor source) {
        String name = source.getName();
        Set capabilitySet = source.getCapabilitySet();
        this.name = name;
        this.capabilitySet = capabilitySet;
    }

    @Override
    public final Set getCapabilitySet() {
        return this.capabilitySet;
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
