/*
 * Stores a slide snap setting as a raw enum number and turns it into a SlideSnapToType when read.
 * The static block builds and registers the default instance. The h method answers the runtime
 * using a CommonBuilder and a lazily created parser, and getSnapTo maps the stored int to a
 * constant.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;

public final class SlideSnapTo extends w_2 {
    private static final SlideSnapTo DEFAULT_INSTANCE;
    private static volatile androidx.wear.protolayout.protobuf.X_2 PARSER = null;
    public static final int SNAP_TO_FIELD_NUMBER = 1;
    /**
     * Raw enum number, 0 when unset, which getSnapTo reports as SLIDE_PARENT_SNAP_UNDEFINED.
     */
    private int snapTo_;

    static {
        SlideSnapTo slideSnapTo;
        slideSnapTo = new SlideSnapTo();
        DEFAULT_INSTANCE = slideSnapTo;
        w_2.r(SlideSnapTo.class, slideSnapTo);
    }

    public static SlideSnapTo getDefaultInstance() {
        return DEFAULT_INSTANCE;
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
                return new b0_2(DEFAULT_INSTANCE, "", new Object[]{"snapTo_"});
            case 3:
                return new SlideSnapTo();
            case 4:
                // Builder requests get a CommonBuilder wrapping the default instance.
                return new CommonBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked creation: the class lock plus a recheck yields one shared v_2.
                androidx.wear.protolayout.protobuf.X_2 parser = PARSER;
                if (parser == null) {
                    synchronized (SlideSnapTo.class) {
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

    /**
     * Maps 0, 1 and 2 to the undefined, inside and outside constants. Any other number, such as 5
     * or -1, yields null in the chain and then UNRECOGNIZED, so this method never returns null.
     */
    public SlideSnapToType getSnapTo() {
        SlideSnapToType slideSnapToType;
        int i = this.snapTo_;
        if (i == 0) {
            slideSnapToType = SlideSnapToType.SLIDE_PARENT_SNAP_UNDEFINED;
        } else if (i != 1) {
            slideSnapToType = i != 2 ? null : SlideSnapToType.SLIDE_PARENT_SNAP_TO_OUTSIDE;
        } else {
            slideSnapToType = SlideSnapToType.SLIDE_PARENT_SNAP_TO_INSIDE;
        }
        return slideSnapToType == null ? SlideSnapToType.UNRECOGNIZED : slideSnapToType;
    }
}
