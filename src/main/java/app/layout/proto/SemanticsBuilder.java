/*
 * Library builder that Semantics.h creates around DEFAULT_INSTANCE and Semantics.newBuilder casts
 * to.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;

public final class SemanticsBuilder extends GeneratedMessageLite.Builder {
    public SemanticsBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
