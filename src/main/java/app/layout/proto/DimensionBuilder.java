/*
 * Library builder type that Dimension.h creates around DEFAULT_INSTANCE and Dimension.newBuilder
 * casts to.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;

public final class DimensionBuilder extends GeneratedMessageLite.Builder {
    public DimensionBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
