/*
 * Holds a single float offset in dp as a protobuf message, with no accessors of its own. The
 * static block builds and registers the default instance. The h method answers the runtime's
 * requests, using a CommonBuilder for builder requests and a parser created lazily under the class
 * lock.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;

public final class OffsetDp extends w_2 {
    private static final OffsetDp DEFAULT_INSTANCE;
    public static final int OFFSET_DP_FIELD_NUMBER = 1;
    private static volatile androidx.wear.protolayout.protobuf.X_2 PARSER;
    /**
     * As a primitive float, an unset offset holds 0.0f, and nothing here tracks whether it was
     * set.
     */
    private float offsetDp_;

    static {
        OffsetDp offsetDp = new OffsetDp();
        DEFAULT_INSTANCE = offsetDp;
        w_2.r(OffsetDp.class, offsetDp);
    }

    // Answers the protobuf runtime's requests, selected by operation index.
    @Override
    // androidx.wear.protolayout.protobuf.w_2
    public final Object h(int i) {
        switch (util.MessageDispatch.ordinal(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new b0_2(DEFAULT_INSTANCE, "", new Object[]{"offsetDp_"});
            case 3:
                return new OffsetDp();
            case 4:
                // Builder requests get a CommonBuilder around the default instance, the same
                // builder class that SlideSnapTo and SlideTransition return.
                return new CommonBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // A second null check inside the lock keeps two racing threads from each creating
                // a v_2.
                androidx.wear.protolayout.protobuf.X_2 parser = PARSER;
                if (parser == null) {
                    synchronized (OffsetDp.class) {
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
