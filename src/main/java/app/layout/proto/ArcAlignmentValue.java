/*
 * Holds one int, value_, that carries an ArcAlignment number: setValue stores the enum's number
 * and getAlignment turns it back into the enum. The h method serves numbered requests for the
 * default instance, a new instance, a builder, the field-name list and a shared parser.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.X_2;
import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import util.MessageDispatch;

public final class ArcAlignmentValue extends w_2 {
    public static final int VALUE_FIELD_NUMBER = 1;
    private int value_;
    private static final ArcAlignmentValue DEFAULT_INSTANCE;
    private static volatile X_2 PARSER;

    /**
     * Writes directly into the given message; a null alignment fails with NullPointerException at
     * getNumber before anything is stored.
     */
    public static void setValue(ArcAlignmentValue message, ArcAlignment alignment) {message.value_ = alignment.getNumber();}


    public static ArcAlignmentValue getDefaultInstance() {return DEFAULT_INSTANCE;}

    public static ExcludeFontPaddingBuilder newBuilder() {
        return (ExcludeFontPaddingBuilder)DEFAULT_INSTANCE.g();
    }

    /**
     * Ordinal 0 yields byte 1 and 1 yields null; 2 to 6 give the field-name list, a fresh
     * instance, a builder, the default instance and the parser; any other ordinal throws.
     */
    @Override
    public final Object h(int method) {
        switch(MessageDispatch.ordinal(method)) {
            case 0:
                return Byte.valueOf((byte)1);
            case 1:
                return null;
            case 2:
                Object[] fields = new Object[]{"value_"};
                return new b0_2(DEFAULT_INSTANCE, "", fields);
            case 3:
                return new ArcAlignmentValue();
            case 4:
                return new ExcludeFontPaddingBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                X_2 parser = PARSER;
                if(parser == null) {
                    synchronized(ArcAlignmentValue.class) {
                        parser = PARSER;
                        if(parser == null) {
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

    public final ArcAlignment getAlignment() {
        // Any stored number that forNumber does not map returns UNRECOGNIZED, so callers never
        // receive null.
        ArcAlignment alignment = ArcAlignment.forNumber(this.value_);
        if(alignment == null) {
            alignment = ArcAlignment.UNRECOGNIZED;
        }

        return alignment;
    }

    static {
        DEFAULT_INSTANCE = new ArcAlignmentValue();
        w_2.r(ArcAlignmentValue.class, DEFAULT_INSTANCE);
    }
}
