/*
 * Holds box padding as four optional NotificationsContent sides (end field 1, start 2, top 3,
 * bottom 4), plus an optional rtlAware_ VisibilityProp (field 5). The static setters null-check
 * and then store a side. Getters return NotificationsContent's default instance for an unset side,
 * and the has* methods report whether a side was stored. h hands the library the field table in
 * field-number order, fresh instances, a PaddingBuilder, the default instance and a lazily created
 * parser.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;

public final class Padding extends GeneratedMessageLite {
   public static final
   int BOTTOM_FIELD_NUMBER = 4;
   public static final
   int END_FIELD_NUMBER = 1;
   private static volatile Parser PARSER;
   public static final
   int RTL_AWARE_FIELD_NUMBER = 5;
   public static final
   int START_FIELD_NUMBER = 2;
   public static final
   int TOP_FIELD_NUMBER = 3;
   private static final
   Padding DEFAULT_INSTANCE = new Padding();
   /**
    * Each side is null until set. Getters hide that null behind a default instance, and the has*
    * methods reveal it.
    */
   private NotificationsContent bottom_;
   private NotificationsContent end_;
   private VisibilityProp rtlAware_;
   private NotificationsContent start_;
   private NotificationsContent top_;

    static {
        Class cls = Padding.class;
        GeneratedMessageLite.registerDefaultInstance(cls, DEFAULT_INSTANCE);
    }

    public Padding() {
    }

    /**
     * h's builder case wraps DEFAULT_INSTANCE in a PaddingBuilder, which is the type this cast
     * expects.
     */
    public static
    PaddingBuilder newBuilder() {
        Padding defaultInstance = DEFAULT_INSTANCE;
        return (PaddingBuilder) defaultInstance.g();
    }

    public static
    void setEnd(Padding padding, NotificationsContent notificationsContent) {
        // Both getClass() calls throw NullPointerException on null before the store, so this
        // setter never writes null into end_.
        padding.getClass();
        notificationsContent.getClass();
        padding.end_ = notificationsContent;
    }

    public static
    void setStart(Padding padding, NotificationsContent notificationsContent) {
        padding.getClass();
        notificationsContent.getClass();
        padding.start_ = notificationsContent;
    }

    public static
    void setTop(Padding padding, NotificationsContent notificationsContent) {
        padding.getClass();
        notificationsContent.getClass();
        padding.top_ = notificationsContent;
    }

    public static
    void setBottom(Padding padding, NotificationsContent notificationsContent) {
        padding.getClass();
        notificationsContent.getClass();
        padding.bottom_ = notificationsContent;
    }

    public static
    Padding getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final
    NotificationsContent getEnd() {
        // Example: on a new Padding, end_ is null, so this returns NotificationsContent's default
        // instance and hasEnd() is false; after setEnd, the stored object comes back as is.
        NotificationsContent notificationsContent = this.end_;
        if (notificationsContent == null) {
            return NotificationsContent.getDefaultInstance();
        }
        return notificationsContent;
    }

    public final
    VisibilityProp getRtlAware() {
        VisibilityProp visibilityProp = this.rtlAware_;
        if (visibilityProp == null) {
            return VisibilityProp.getDefaultInstance();
        }
        return visibilityProp;
    }

    public final
    NotificationsContent getStart() {
        NotificationsContent notificationsContent = this.start_;
        if (notificationsContent == null) {
            return NotificationsContent.getDefaultInstance();
        }
        return notificationsContent;
    }

    public final
    NotificationsContent getTop() {
        NotificationsContent notificationsContent = this.top_;
        if (notificationsContent == null) {
            return NotificationsContent.getDefaultInstance();
        }
        return notificationsContent;
    }

    public final
    boolean hasBottom() {
        // Checks the raw field, so it is true after setBottom even when the stored value equals
        // the default instance.
        return this.bottom_ != null;
    }

    public final
    boolean hasEnd() {
        return this.end_ != null;
    }

    public final
    boolean hasRtlAware() {
        return this.rtlAware_ != null;
    }

    public final
    boolean hasStart() {
        return this.start_ != null;
    }

    public final
    boolean hasTop() {
        return this.top_ != null;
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
                // The names follow the field numbers: end_ is 1 and start_ is 2, ahead of top_,
                // bottom_ and rtlAware_, matching the *_FIELD_NUMBER constants.
                Object[] objArr = {"end_", "start_", "top_", "bottom_", "rtlAware_"};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                // Returns a new Padding distinct from DEFAULT_INSTANCE, so writes to it do not
                // reach the shared default.
                return new Padding();
            case 4:
                Padding defaultInstance = DEFAULT_INSTANCE;
                return new PaddingBuilder(defaultInstance);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                // Fast path: once PARSER is set, callers return it without taking the class lock.
                if (parser == null) {
                    synchronized (Padding.class) {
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
    NotificationsContent getBottom() {
        // Same fallback as the other sides: an unset bottom reads as the default instance, never
        // null.
        NotificationsContent notificationsContent = this.bottom_;
        if (notificationsContent == null) {
            return NotificationsContent.getDefaultInstance();
        }
        return notificationsContent;
    }
}
