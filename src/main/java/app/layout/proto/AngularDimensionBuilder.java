/*
 * Protobuf-lite builder that passes the message instance it edits straight to the base Builder.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;

public final class AngularDimensionBuilder extends GeneratedMessageLite.Builder {
    public AngularDimensionBuilder(GeneratedMessageLite instance) {
        super(instance);
    }
}
