/*
 * Builder for FloatProp that passes the given default instance to its superclass constructor.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.u_2;
import androidx.wear.protolayout.protobuf.w_2;

public final class FloatPropBuilder extends u_2 {
    public FloatPropBuilder(w_2 defaultInstance) {
        super(defaultInstance);
    }
}
