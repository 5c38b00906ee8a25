/*
 * Holds one float as a protobuf message, with a shared default instance, a static setter, a getter
 * and a builder factory. The static block creates and registers the default before any method can
 * hand it out. The h method serves the runtime's fixed set of requests and creates the parser
 * lazily on the first request for it.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;

public final class FloatProp extends w_2 {
    private static final FloatProp DEFAULT_INSTANCE;
    private static volatile androidx.wear.protolayout.protobuf.X_2 PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 1;
    /**
     * Starts at 0.0f until setValue writes it, so getValue on the default instance returns 0.0f.
     */
    private float value_;

    static {
        FloatProp floatProp;
        floatProp = new FloatProp();
        DEFAULT_INSTANCE = floatProp;
        // DEFAULT_INSTANCE is assigned before this call, so anything reached from w_2.r already
        // sees it set.
        w_2.r(FloatProp.class, floatProp);
    }

    /**
     * Writes the field in place. Passing getDefaultInstance() would change the value every caller
     * of the default sees, and a null floatProp throws NullPointerException.
     */
    public static void setValue(FloatProp floatProp, float f) {
        floatProp.value_ = f;
    }

    public static FloatProp getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public float getValue() {
        return this.value_;
    }

    public static FloatPropBuilder newBuilder() {
        return (FloatPropBuilder) DEFAULT_INSTANCE.g();
    }

    // Answers the protobuf runtime's requests, selected by operation index.
    @Override // androidx.wear.protolayout.protobuf.w_2
    public final Object h(int i) {
        switch (util.MessageDispatch.ordinal(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new b0_2(DEFAULT_INSTANCE, "", new Object[]{"value_"});
            case 3:
                return new FloatProp();
            case 4:
                return new FloatPropBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The volatile field is read once into a local, and the null check is repeated
                // under the class lock, so two racing threads still create just one v_2.
                androidx.wear.protolayout.protobuf.X_2 parser = PARSER;
                if (parser == null) {
                    synchronized (FloatProp.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new v_2();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
