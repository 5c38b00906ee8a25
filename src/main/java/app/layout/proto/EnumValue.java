/*
 * Stores one ApplyPreferencesBlock choice as its raw int number in value_ (field 1). setValue
 * writes the constant's getNumber(), and getValue converts back with forNumber. getValue maps any
 * number that has no matching constant to UNRECOGNIZED, so readers never receive null.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;

public final class EnumValue extends GeneratedMessageLite {
   private static volatile Parser PARSER;
   private static final
   EnumValue DEFAULT_INSTANCE = new EnumValue();
   public static final
   int VALUE_FIELD_NUMBER = 1;
   /**
    * Kept as the raw number rather than the constant, so it can hold numbers that forNumber does
    * not recognise.
    */
   private int value_;

    static {
        Class cls = EnumValue.class;
        GeneratedMessageLite.registerDefaultInstance(cls, DEFAULT_INSTANCE);
    }

    public static
    void setValue(EnumValue enumValue, ApplyPreferencesBlock applyPreferencesBlock) {
        enumValue.getClass();
        // A null block fails here with a NullPointerException from getNumber(), and value_ is left
        // unchanged.
        enumValue.value_ = applyPreferencesBlock.getNumber();
    }

    public static
    EnumValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * h's builder case returns an EnumValueBuilder around DEFAULT_INSTANCE, which is the type this
     * cast relies on.
     */
    public static
    EnumValueBuilder newBuilder() {
        EnumValue defaultInstance = DEFAULT_INSTANCE;
        return (EnumValueBuilder) defaultInstance.g();
    }

    // Message operations, selected by their index
    @Override
    public final
    Object h(int i) {
        switch (util.MessageDispatch.ordinal(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The table has only one field name, value_, because the message has a single
                // field.
                Object[] objArr = {"value_"};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new EnumValue();
            case 4:
                EnumValue defaultInstance = DEFAULT_INSTANCE;
                return new EnumValueBuilder(defaultInstance);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (EnumValue.class) {
                        parser = PARSER;
                        if (parser == null) {
                            v_2 newParser = new v_2();
                            PARSER = newParser;
                            parser = newParser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final
    ApplyPreferencesBlock getValue() {
        int i = this.value_;
        ApplyPreferencesBlock value = ApplyPreferencesBlock.forNumber(i);
        // Example: a value_ number that forNumber has no constant for yields null here, so the
        // method returns UNRECOGNIZED instead.
        if (value == null) {
            return ApplyPreferencesBlock.UNRECOGNIZED;
        }
        return value;
    }
}
