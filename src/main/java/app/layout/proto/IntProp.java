/*
 * Represents an int property that can carry a fixed value in a one-member oneof and a dynamic
 * DynamicInt expression in dynamicValue_. setValue writes the oneof directly on a message.
 * newBuilder starts an IntPropBuilder from the shared default instance. getValue unboxes the
 * stored Integer, or falls back to 0 when no value was set. h supplies the runtime with field
 * names, new instances, builders and a lazily created parser.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;
import app.expression.proto.DynamicInt;
import app.util.MessageDispatch;

public final class IntProp extends GeneratedMessageLite {
    public static final int DYNAMIC_VALUE_FIELD_NUMBER = 2;
    private static final IntProp DEFAULT_INSTANCE = new IntProp();
    private static volatile Parser PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 1;
    private DynamicInt dynamicValue_;
    private Object optionalValue_;
    /**
     * Zero means no fixed value; 1 means optionalValue_ holds an Integer.
     */
    private int optionalValueCase_ = 0;

    static {
        GeneratedMessageLite.registerDefaultInstance(IntProp.class, DEFAULT_INSTANCE);
    }

    public static void setValue(IntProp intProp, int value) {
        // The case must change together with the value, because getValue trusts case 1 to mean an
        // Integer is stored. For example, setValue(p, 7) leaves case 1 and a boxed 7, so getValue
        // returns 7.
        intProp.optionalValueCase_ = 1;
        intProp.optionalValue_ = Integer.valueOf(value);
    }

    public static IntProp getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static IntPropBuilder newBuilder() {
        // The cast holds because h creates an IntPropBuilder for the builder operation.
        return (IntPropBuilder) DEFAULT_INSTANCE.createBuilder();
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
                // The oneof pair comes first, followed by the dynamic value.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"optionalValue_", "optionalValueCase_", "dynamicValue_"});
            case 3:
                return new IntProp();
            case 4:
                return new IntPropBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (IntProp.class) {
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

    public final int getValue() {
        // Without a set value this returns 0, the same as an explicit 0, so the two cannot be told
        // apart here.
        if (this.optionalValueCase_ == 1) {
            return ((Integer) this.optionalValue_).intValue();
        }
        return 0;
    }
}
