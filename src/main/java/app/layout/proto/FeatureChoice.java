/*
 * Holds either a variation, a FloatStateHolder, or a feature, an ElementTag, as a protobuf-lite
 * oneof. inner_ holds the chosen message and innerCase_ holds its field number. Only the variation
 * side has accessors here. Both getVariation and hasVariation key off innerCase_ being 1, so a
 * message holding a feature reads as having no variation.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;
import app.util.MessageDispatch;

public final class FeatureChoice extends GeneratedMessageLite {
    private static final FeatureChoice DEFAULT_INSTANCE = new FeatureChoice();
    public static final int FEATURE_FIELD_NUMBER = 2;
    private static volatile Parser PARSER = null;
    public static final int VARIATION_FIELD_NUMBER = 1;
    private Object inner_;
    /**
     * Zero means no member is set; 1 marks a variation and 2 a feature, matching the field-number
     * constants.
     */
    private int innerCase_ = 0;

    static {
        GeneratedMessageLite.registerDefaultInstance(FeatureChoice.class, DEFAULT_INSTANCE);
    }

    // Generated-message operations: init flag, message info, new instance, builder, default instance, parser.
    @Override
    public final Object h(int method) {
        switch (MessageDispatch.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // FloatStateHolder and ElementTag follow the case field so the runtime knows which
                // message class to create for each oneof member.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"inner_", "innerCase_", FloatStateHolder.class, ElementTag.class});
            case 3:
                return new FeatureChoice();
            case 4:
                return new GenericBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (FeatureChoice.class) {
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

    public final FloatStateHolder getVariation() {
        // The cast is valid only because case 1 means inner_ holds a FloatStateHolder. With
        // innerCase_ at 2, inner_ holds the ElementTag feature, so this returns the
        // FloatStateHolder default instead.
        if (this.innerCase_ == 1) {
            return (FloatStateHolder) this.inner_;
        }
        return FloatStateHolder.getDefaultInstance();
    }

    public final boolean hasVariation() {
        return this.innerCase_ == 1;
    }
}
