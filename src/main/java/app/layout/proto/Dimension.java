/*
 * Holds one dimension as exactly one of three alternatives in the single inner_ slot, tagged by
 * innerCase_: linear (NotificationsContent, field 1), expanded (LayoutWeightModifier, field 2) or
 * wrapped (WrappedDimension, field 3). Each static setter writes both fields, so setting one
 * alternative discards any other. Each getter checks the tag before casting and falls back to that
 * type's default instance, and each has* method reports the tag. innerCase_ 0 means nothing is
 * set, so all has* methods return false and all getters return defaults.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;

public final class Dimension extends GeneratedMessageLite {
   public static final
   int EXPANDED_DIMENSION_FIELD_NUMBER = 2;
   public static final
   int LINEAR_DIMENSION_FIELD_NUMBER = 1;
   private static volatile Parser PARSER;
   private static final
   Dimension DEFAULT_INSTANCE = new Dimension();
   public static final
   int WRAPPED_DIMENSION_FIELD_NUMBER = 3;
   /**
    * Typed Object because it holds whichever alternative innerCase_ names; the setters always
    * write it together with the tag.
    */
   private Object inner_;
   /**
    * Takes the field number of the held alternative (1, 2 or 3) as its value, and 0 when none is
    * held.
    */
   private int innerCase_ = 0;

    static {
        Class cls = Dimension.class;
        GeneratedMessageLite.registerDefaultInstance(cls, DEFAULT_INSTANCE);
    }

    /**
     * h's builder case wraps DEFAULT_INSTANCE in a DimensionBuilder, which is the type this cast
     * expects.
     */
    public static
    DimensionBuilder newBuilder() {
        Dimension defaultInstance = DEFAULT_INSTANCE;
        return (DimensionBuilder) defaultInstance.g();
    }

    public static
    void setLinear(Dimension dimension, NotificationsContent notificationsContent) {
        // getClass() on a null argument throws NullPointerException before anything is written, so
        // a failed call leaves the previous alternative intact.
        dimension.getClass();
        notificationsContent.getClass();
        dimension.inner_ = notificationsContent;
        dimension.innerCase_ = 1;
    }

    public static
    void setExpanded(Dimension dimension, LayoutWeightModifier layoutWeightModifier) {
        dimension.getClass();
        layoutWeightModifier.getClass();
        dimension.inner_ = layoutWeightModifier;
        dimension.innerCase_ = 2;
    }

    public static
    void setWrapped(Dimension dimension, WrappedDimension wrappedDimension) {
        dimension.getClass();
        wrappedDimension.getClass();
        dimension.inner_ = wrappedDimension;
        dimension.innerCase_ = 3;
    }

    public static
    Dimension getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final
    WrappedDimension getWrapped() {
        int i = this.innerCase_;
        // Example: after setLinear, innerCase_ is 1, so this returns WrappedDimension's default
        // instance instead of casting the NotificationsContent to WrappedDimension.
        if (i != 3) {
            return WrappedDimension.getDefaultInstance();
        }
        return (WrappedDimension) this.inner_;
    }

    public final
    boolean hasExpanded() {
        return this.innerCase_ == 2;
    }

    public final
    boolean hasLinear() {
        return this.innerCase_ == 1;
    }

    public final
    boolean hasWrapped() {
        return this.innerCase_ == 3;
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
                // The alternative classes follow the value and tag fields in the same order as
                // field numbers 1 to 3, matching the innerCase_ values the setters write.
                Object[] objArr = {"inner_", "innerCase_", NotificationsContent.class, LayoutWeightModifier.class, WrappedDimension.class};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new Dimension();
            case 4:
                Dimension defaultInstance = DEFAULT_INSTANCE;
                return new DimensionBuilder(defaultInstance);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Dimension.class) {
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
    LayoutWeightModifier getExpanded() {
        int i = this.innerCase_;
        if (i != 2) {
            return LayoutWeightModifier.getDefaultInstance();
        }
        return (LayoutWeightModifier) this.inner_;
    }

    public final
    NotificationsContent getLinear() {
        int i = this.innerCase_;
        if (i != 1) {
            return NotificationsContent.getDefaultInstance();
        }
        return (NotificationsContent) this.inner_;
    }
}
