/*
 * Library builder that EnumValue.h creates around DEFAULT_INSTANCE and EnumValue.newBuilder casts
 * to.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;

public final class EnumValueBuilder extends GeneratedMessageLite.Builder {
    public EnumValueBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
