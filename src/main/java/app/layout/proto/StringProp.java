/*
 * Represents a string property with several independent parts. A fixed value lives in one oneof
 * (case 1) and a layout value in a second oneof (case 3). A dynamic DynamicString expression and
 * an int text alignment for layout sit alongside them. Static helpers create builders from the
 * default instance or from an existing message, and setValue writes the fixed value directly.
 * Getters fall back to an empty string or DynamicString's default instance when a part is unset,
 * so only the has methods tell unset from empty.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;
import app.expression.proto.DynamicString;
import app.util.MessageDispatch;

public final class StringProp extends GeneratedMessageLite {
    public static final int DYNAMIC_VALUE_FIELD_NUMBER = 2;
    private static final StringProp DEFAULT_INSTANCE = new StringProp();
    private static volatile Parser PARSER = null;
    public static final int TEXT_ALIGNMENT_FOR_LAYOUT_FIELD_NUMBER = 4;
    public static final int VALUE_FIELD_NUMBER = 1;
    public static final int VALUE_FOR_LAYOUT_FIELD_NUMBER = 3;
    private DynamicString dynamicValue_;
    private Object optionalValueForLayout_;
    private Object optionalValue_;
    /**
     * Each oneof keeps its own case field. Zero means unset; a set case equals the member's field
     * number, 1 for the value and 3 for the layout value.
     */
    private int optionalValueCase_ = 0;
    private int optionalValueForLayoutCase_ = 0;
    /**
     * A plain int outside any oneof, holding field 4. It defaults to 0 and has no presence check.
     */
    private int textAlignmentForLayout_;

    static {
        GeneratedMessageLite.registerDefaultInstance(StringProp.class, DEFAULT_INSTANCE);
    }

    public static StringPropBuilder newBuilder() {
        // The cast holds because h returns a StringPropBuilder for the builder operation.
        return (StringPropBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static StringPropBuilder newBuilderFrom(StringProp stringProp) {
        // Starts from a builder on the default instance and merges stringProp into it, so the
        // returned builder begins with the fields stringProp has set.
        GeneratedMessageLite.Builder builder = DEFAULT_INSTANCE.createBuilder();
        builder.mergeFrom(stringProp);
        return (StringPropBuilder) builder;
    }

    public static void setValue(StringProp stringProp, String str) {
        // Null guards: a null message or string throws NullPointerException before the case
        // changes, so case 1 never pairs with a null value.
        stringProp.getClass();
        str.getClass();
        stringProp.optionalValueCase_ = 1;
        stringProp.optionalValue_ = str;
    }

    public static StringProp getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final boolean hasValueForLayout() {
        // Checks the second oneof's case against 3, independently of whether the fixed value is
        // set.
        return this.optionalValueForLayoutCase_ == 3;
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
                // The two oneof pairs come first, then the dynamic value and the alignment, so
                // this order does not follow the field numbers.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"optionalValue_", "optionalValueCase_", "optionalValueForLayout_", "optionalValueForLayoutCase_", "dynamicValue_", "textAlignmentForLayout_"});
            case 3:
                return new StringProp();
            case 4:
                return new StringPropBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Lazy, double-checked creation: the field is read again under the class lock so
                // only one parser is ever stored.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (StringProp.class) {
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

    public final DynamicString getDynamicValue() {
        // An unset dynamic value reads as DynamicString's default instance; hasDynamicValue tells
        // it apart from a real one.
        DynamicString dynamicString = this.dynamicValue_;
        return dynamicString == null ? DynamicString.getDefaultInstance() : dynamicString;
    }

    public final String getValue() {
        // The cast relies on only a String being stored under case 1. For example, a message whose
        // only set part is a dynamic value returns an empty string here and false from hasValue.
        return this.optionalValueCase_ == 1 ? (String) this.optionalValue_ : "";
    }

    public final boolean hasDynamicValue() {
        return this.dynamicValue_ != null;
    }

    public final boolean hasValue() {
        return this.optionalValueCase_ == 1;
    }
}
