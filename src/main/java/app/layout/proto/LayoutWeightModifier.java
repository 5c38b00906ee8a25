/*
 * Carries one optional layout weight, stored as an Opacity message, in a protobuf message. The
 * getter falls back to Opacity's default instance when the weight is unset, and hasLayoutWeight
 * tells an unset weight from a default one. The static block registers the default before first
 * use. The h method answers the runtime, returning a LayoutWeightModifierBuilder for builder
 * requests and a lazily created parser.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;

public final class LayoutWeightModifier extends w_2 {
    private static final LayoutWeightModifier DEFAULT_INSTANCE;
    public static final int LAYOUT_WEIGHT_FIELD_NUMBER = 1;
    /**
     * Has no initializer, so as a static field it starts null until the first parser request in h
     * fills it.
     */
    private static volatile androidx.wear.protolayout.protobuf.X_2 PARSER;
    private Opacity layoutWeight_;

    static {
        LayoutWeightModifier layoutWeightModifier;
        layoutWeightModifier = new LayoutWeightModifier();
        DEFAULT_INSTANCE = layoutWeightModifier;
        w_2.r(LayoutWeightModifier.class, layoutWeightModifier);
    }

    public static LayoutWeightModifier getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * For a message with no weight set this returns Opacity.getDefaultInstance(), which callers
     * cannot tell apart from an explicitly set default without hasLayoutWeight.
     */
    public Opacity getLayoutWeight() {
        Opacity opacity = this.layoutWeight_;
        return opacity == null ? Opacity.getDefaultInstance() : opacity;
    }

    public boolean hasLayoutWeight() {
        return this.layoutWeight_ != null;
    }

    /**
     * The cast to LayoutWeightModifierBuilder throws ClassCastException if g() returns another
     * type.
     */
    public static LayoutWeightModifierBuilder newBuilder() {
        return (LayoutWeightModifierBuilder) DEFAULT_INSTANCE.g();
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
                return new LayoutWeightModifier();
            case 4:
                return new LayoutWeightModifierBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Read once into a local, then rechecked under the class lock, so concurrent first
                // requests share a single v_2.
                androidx.wear.protolayout.protobuf.X_2 parser = PARSER;
                if (parser == null) {
                    synchronized (LayoutWeightModifier.class) {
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
