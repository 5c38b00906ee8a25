/*
 * Carries one int tag as field 1 in a protobuf-lite message that has no accessors of its own. The
 * static block registers a shared default instance. h returns that instance for the
 * default-instance operation and uses it as the prototype for builders and the message info. The
 * parser is created once, on demand, under a class lock.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;
import app.util.MessageDispatch;

public final class ElementTag extends GeneratedMessageLite {
    private static final ElementTag DEFAULT_INSTANCE = new ElementTag();
    private static volatile Parser PARSER = null;
    public static final int TAG_FIELD_NUMBER = 1;
    /**
     * Read and written by the runtime through the name listed in the message info. It starts at
     * Java's default of 0.
     */
    private int tag_;

    static {
        GeneratedMessageLite.registerDefaultInstance(ElementTag.class, DEFAULT_INSTANCE);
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
                // Only one field name is listed, so the runtime maps field 1 to tag_.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"tag_"});
            case 3:
                return new ElementTag();
            case 4:
                return new GenericBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The unlocked read avoids locking after the first call; the re-check inside the
                // lock keeps a second thread from replacing an already installed parser.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ElementTag.class) {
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
