/*
 * Holds a plain String description (field 1), an int role (field 2), and StringProp state and
 * content descriptions (fields 3 and 4). The setters null-check before storing. The StringProp
 * getters fall back to the default instance when a field is unset. getRole converts the stored int
 * into a SemanticsRole and maps any number outside 0 to 5 to UNRECOGNIZED. h gives the library the
 * field table, builder, default instance and parser.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;

public final class Semantics extends GeneratedMessageLite {
   public static final
   int CONTENT_DESCRIPTION_FIELD_NUMBER = 4;
   public static final
   int OBSOLETE_CONTENT_DESCRIPTION_FIELD_NUMBER = 1;
   private static volatile Parser PARSER;
   public static final
   int ROLE_FIELD_NUMBER = 2;
   public static final
   int STATE_DESCRIPTION_FIELD_NUMBER = 3;
   private static final
   Semantics DEFAULT_INSTANCE = new Semantics();
   private StringProp contentDescription_;
   /**
    * Starts non-null, and setObsoleteContentDescription rejects null, so this class's setter never
    * stores null here.
    */
   private String obsoleteContentDescription_ = "";
   /**
    * Raw number that getRole turns into a SemanticsRole constant.
    */
   private int role_;
   private StringProp stateDescription_;

    static {
        Class cls = Semantics.class;
        GeneratedMessageLite.registerDefaultInstance(cls, DEFAULT_INSTANCE);
    }

    public static
    SemanticsBuilder newBuilder() {
        Semantics defaultInstance = DEFAULT_INSTANCE;
        return (SemanticsBuilder) defaultInstance.g();
    }

    public static
    void setObsoleteContentDescription(Semantics semantics, String str) {
        semantics.getClass();
        // Throws NullPointerException for a null string before the assignment, so the old value is
        // kept.
        str.getClass();
        semantics.obsoleteContentDescription_ = str;
    }

    public static
    void setContentDescription(Semantics semantics, StringProp stringProp) {
        semantics.getClass();
        stringProp.getClass();
        semantics.contentDescription_ = stringProp;
    }

    public static
    Semantics getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final
    StringProp getContentDescription() {
        StringProp stringProp = this.contentDescription_;
        if (stringProp == null) {
            return StringProp.getDefaultInstance();
        }
        return stringProp;
    }

    public final
    SemanticsRole getRole() {
        SemanticsRole semanticsRole;
        // Maps 0 to 5 onto fixed constants in this switch rather than through a lookup, so any
        // number without a case here, such as 6, reads as UNRECOGNIZED.
        switch (this.role_) {
            case 0:
                semanticsRole = SemanticsRole.SEMANTICS_ROLE_NONE;
                break;
            case 1:
                semanticsRole = SemanticsRole.SEMANTICS_ROLE_IMAGE;
                break;
            case 2:
                semanticsRole = SemanticsRole.SEMANTICS_ROLE_BUTTON;
                break;
            case 3:
                semanticsRole = SemanticsRole.SEMANTICS_ROLE_CHECKBOX;
                break;
            case 4:
                semanticsRole = SemanticsRole.SEMANTICS_ROLE_SWITCH;
                break;
            case 5:
                semanticsRole = SemanticsRole.SEMANTICS_ROLE_RADIOBUTTON;
                break;
            default:
                semanticsRole = null;
                break;
        }
        // Example: role_ 2 gives SEMANTICS_ROLE_BUTTON, while role_ 7 or -1 falls to the default
        // branch, leaves null and returns UNRECOGNIZED.
        if (semanticsRole == null) {
            return SemanticsRole.UNRECOGNIZED;
        }
        return semanticsRole;
    }

    public final
    StringProp getStateDescription() {
        // An unset state description reads as StringProp's default instance; hasStateDescription
        // tells it apart from a stored value.
        StringProp stringProp = this.stateDescription_;
        if (stringProp == null) {
            return StringProp.getDefaultInstance();
        }
        return stringProp;
    }

    public final
    boolean hasContentDescription() {
        return this.contentDescription_ != null;
    }

    public final
    boolean hasStateDescription() {
        return this.stateDescription_ != null;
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
                // The names are in field-number order, 1 to 4, so stateDescription_ (3) comes
                // before contentDescription_ (4), although the class declares them in another
                // order.
                Object[] objArr = {"obsoleteContentDescription_", "role_", "stateDescription_", "contentDescription_"};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new Semantics();
            case 4:
                Semantics defaultInstance = DEFAULT_INSTANCE;
                return new SemanticsBuilder(defaultInstance);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    // Locks the class object so that all threads asking for a parser share one
                    // lock.
                    synchronized (Semantics.class) {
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
