/*
 * Builder for Modifiers: h creates it around the default instance, and newBuilder casts to it.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;

public final class ModifiersBuilder extends GeneratedMessageLite.Builder {
    public ModifiersBuilder(GeneratedMessageLite instance) {
        super(instance);
    }
}
