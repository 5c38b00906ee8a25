/*
 * Holds one layout weight, typed as Opacity, as a protobuf message; the class itself declares no
 * getters or setters for it. The static block creates and registers the shared default, and h
 * serves the runtime's requests, answering builder requests with a GenericBuilder.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;

public final class LayoutWeightProp extends w_2 {
    private static final LayoutWeightProp DEFAULT_INSTANCE;
    public static final int LAYOUT_WEIGHT_FIELD_NUMBER = 1;
    /**
     * Has no explicit initializer; as a static field it starts null until the first parser
     * request.
     */
    private static volatile androidx.wear.protolayout.protobuf.X_2 PARSER;
    private Opacity layoutWeight_;

    static {
        LayoutWeightProp layoutWeightProp;
        layoutWeightProp = new LayoutWeightProp();
        DEFAULT_INSTANCE = layoutWeightProp;
        w_2.r(LayoutWeightProp.class, layoutWeightProp);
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
                return new b0_2(DEFAULT_INSTANCE, "", new Object[]{"layoutWeight_"});
            case 3:
                return new LayoutWeightProp();
            case 4:
                // Builder requests get a GenericBuilder wrapping this message's default instance.
                return new GenericBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The null check is repeated under the class lock, so concurrent first requests
                // share one v_2.
                androidx.wear.protolayout.protobuf.X_2 parser = PARSER;
                if (parser == null) {
                    synchronized (LayoutWeightProp.class) {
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
