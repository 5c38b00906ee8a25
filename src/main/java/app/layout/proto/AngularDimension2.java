/*
 * Holds one of two alternatives, a Degrees message or an ExpandedDimension message, in a single
 * inner_ slot tagged by innerCase_. The class declares no accessors, so these fields are read and
 * written through the library, using the field table that h returns. h also supplies new
 * instances, a builder, the default instance and a shared parser.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;

public final class AngularDimension2 extends GeneratedMessageLite {
   public static final
   int DEGREES_FIELD_NUMBER = 1;
   public static final
   int EXPANDED_ANGULAR_DIMENSION_FIELD_NUMBER = 2;
   private static volatile Parser PARSER;
   private static final
   AngularDimension2 DEFAULT_INSTANCE = new AngularDimension2();
   /**
    * Typed Object because it holds whichever alternative innerCase_ names, either a Degrees or an
    * ExpandedDimension.
    */
   private Object inner_;
   private int innerCase_ = 0;

    static {
        Class cls = AngularDimension2.class;
        GeneratedMessageLite.registerDefaultInstance(cls, DEFAULT_INSTANCE);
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
                // The value and tag fields come first, then the alternative classes, in the same
                // order as DEGREES (1) and EXPANDED (2).
                Object[] objArr = {"inner_", "innerCase_", Degrees.class, ExpandedDimension.class};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new AngularDimension2();
            case 4:
                AngularDimension2 defaultInstance = DEFAULT_INSTANCE;
                return new MessageBuilder(defaultInstance);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked creation: the volatile read skips locking once PARSER is set, and
                // the second read under the lock stops two threads from each creating a parser.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (AngularDimension2.class) {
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
}
