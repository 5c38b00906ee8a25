/*
 * Library builder that Padding.h creates around DEFAULT_INSTANCE and Padding.newBuilder casts to.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;

public final class PaddingBuilder extends GeneratedMessageLite.Builder {
    public PaddingBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
