/*
 * Wraps one optional ratio_ value of type Opacity, field 1. getRatio never returns null, because
 * an unset field reads as Opacity's default instance. hasRatio is therefore the only way to tell
 * an unset ratio from one set to the default. h gives the library the field table, new instances,
 * a builder, the default instance and a lazily created shared parser.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;

public final class AspectRatio extends GeneratedMessageLite {
   private static volatile Parser PARSER;
   public static final
   int RATIO_FIELD_NUMBER = 1;
   private static final
   AspectRatio DEFAULT_INSTANCE = new AspectRatio();
   private Opacity ratio_;

    static {
        Class cls = AspectRatio.class;
        GeneratedMessageLite.registerDefaultInstance(cls, DEFAULT_INSTANCE);
    }

    public static
    AspectRatio getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Example: on a fresh AspectRatio, ratio_ is null, so this returns
     * Opacity.getDefaultInstance() while hasRatio() returns false.
     */
    public final
    Opacity getRatio() {
        Opacity opacity = this.ratio_;
        if (opacity == null) {
            return Opacity.getDefaultInstance();
        }
        return opacity;
    }

    public final
    boolean hasRatio() {
        return this.ratio_ != null;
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
                Object[] objArr = {"ratio_"};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new AspectRatio();
            case 4:
                AspectRatio defaultInstance = DEFAULT_INSTANCE;
                // The builder starts from DEFAULT_INSTANCE, the same object that case 5 returns.
                return new MessageBuilder(defaultInstance);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Read once into a local so that, after initialization, the common path does a
                // single volatile read and takes no lock.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (AspectRatio.class) {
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
