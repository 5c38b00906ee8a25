/*
 * Builder for StringProp, returned by h's builder operation and by both newBuilder helpers through
 * a cast.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;

public final class StringPropBuilder extends GeneratedMessageLite.Builder {
    public StringPropBuilder(GeneratedMessageLite instance) {
        super(instance);
    }
}
