/*
 * Describes text styling with six optional single-message fields (italic, underline, color,
 * weight, letter spacing and variant) and three repeated lists (size, settings and preferred font
 * families). Single fields stay null until a static setter stores a value. Their getters
 * substitute the type's default instance, and the has* methods tell an unset field from a set one.
 * The lists start as the shared empty list assigned in the constructor; addSize makes a mutable
 * copy when needed before appending, and clearSize puts the shared empty list back. h exposes the
 * field table, builder, default instance and parser to the library.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.AbstractProtobufList;
import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Internal;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.a0_2;
import androidx.wear.protolayout.protobuf.v_2;

public final class FontStyle extends GeneratedMessageLite {
   public static final
   int COLOR_FIELD_NUMBER = 4;
   public static final
   int ITALIC_FIELD_NUMBER = 2;
   public static final
   int LETTER_SPACING_FIELD_NUMBER = 6;
   /**
    * Volatile so that a parser published by one thread in h is seen fully built by other threads.
    */
   private static volatile Parser PARSER;
   public static final
   int PREFERRED_FONT_FAMILIES_FIELD_NUMBER = 9;
   public static final
   int SETTINGS_FIELD_NUMBER = 8;
   public static final
   int SIZE_FIELD_NUMBER = 1;
   public static final
   int UNDERLINE_FIELD_NUMBER = 3;
   public static final
   int VARIANT_FIELD_NUMBER = 7;
   public static final
   int WEIGHT_FIELD_NUMBER = 5;
   private static final
   FontStyle DEFAULT_INSTANCE = new FontStyle();
   private ColorProp color_;
   private VisibilityProp italic_;
   private FloatProp letterSpacing_;
   private VisibilityProp underline_;
   private EnumValue variant_;
   private FontWeight weight_;
   /**
    * Holds the repeated size entries, which are NoLiveTropicalItem per the field table. Besides
    * the constructor, addSize and clearSize are the methods here that change which list this field
    * refers to.
    */
   private Internal.ProtobufList size_;
   private Internal.ProtobufList settings_;
   private Internal.ProtobufList preferredFontFamilies_;

    static {
        Class cls = FontStyle.class;
        GeneratedMessageLite.registerDefaultInstance(cls, DEFAULT_INSTANCE);
    }

    /**
     * Runs for DEFAULT_INSTANCE too, so the list getters never return null, even on the default
     * instance.
     */
    public FontStyle() {
        // Repeated fields start out as the shared empty list
        Internal.ProtobufList emptyList = a0_2.D;
        this.size_ = emptyList;
        emptyList = a0_2.D;
        this.settings_ = emptyList;
        emptyList = a0_2.D;
        this.preferredFontFamilies_ = emptyList;
    }

    public static
    void setLetterSpacing(FontStyle fontStyle, FloatProp floatProp) {
        // getClass() on both the message and the value throws NullPointerException for null before
        // the assignment, so this setter never stores null.
        fontStyle.getClass();
        floatProp.getClass();
        fontStyle.letterSpacing_ = floatProp;
    }

    public static
    void setVariant(FontStyle fontStyle, EnumValue enumValue) {
        fontStyle.getClass();
        fontStyle.variant_ = enumValue;
    }

    public static
    FontStyle getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * h's builder case returns an AngularDimensionBuilder around DEFAULT_INSTANCE, which matches
     * this cast.
     */
    public static
    AngularDimensionBuilder newBuilder() {
        FontStyle defaultInstance = DEFAULT_INSTANCE;
        return (AngularDimensionBuilder) defaultInstance.g();
    }

    public static
    void addSize(FontStyle fontStyle, NoLiveTropicalItem noLiveTropicalItem) {
        // The item is null-checked before any copy is made, so a null item leaves size_ as it was.
        fontStyle.getClass();
        noLiveTropicalItem.getClass();
        Internal.ProtobufList sizeList = fontStyle.size_;
        // Copy the list before adding if it is not mutable
        if (!((AbstractProtobufList) sizeList).A) {
            Internal.ProtobufList mutableList = GeneratedMessageLite.mutableCopy(sizeList);
            fontStyle.size_ = mutableList;
        }
        // Re-reads the field rather than using sizeList, so that after a copy the item goes into
        // the new list.
        Internal.ProtobufList currentList = fontStyle.size_;
        currentList.add(noLiveTropicalItem);
    }

    public static
    void clearSize(FontStyle fontStyle) {
        fontStyle.getClass();
        Internal.ProtobufList emptyList = a0_2.D;
        // Replaces the reference instead of clearing the list in place, so a list obtained earlier
        // from getSize keeps its elements.
        fontStyle.size_ = emptyList;
    }

    public static
    void setItalic(FontStyle fontStyle, VisibilityProp visibilityProp) {
        // Italic and underline share the VisibilityProp type but are separate fields, 2 and 3, so
        // setting one does not affect the other.
        fontStyle.getClass();
        visibilityProp.getClass();
        fontStyle.italic_ = visibilityProp;
    }

    public static
    void setUnderline(FontStyle fontStyle, VisibilityProp visibilityProp) {
        fontStyle.getClass();
        visibilityProp.getClass();
        fontStyle.underline_ = visibilityProp;
    }

    public static
    void setColor(FontStyle fontStyle, ColorProp colorProp) {
        fontStyle.getClass();
        colorProp.getClass();
        fontStyle.color_ = colorProp;
    }

    public static
    void setWeight(FontStyle fontStyle, FontWeight fontWeight) {
        fontStyle.getClass();
        fontWeight.getClass();
        fontStyle.weight_ = fontWeight;
    }

    public final
    ColorProp getColor() {
        // Example: hasColor() is true after setColor(f, ColorProp.getDefaultInstance()), even
        // though getColor() then returns the same default object it returns when color_ is null.
        ColorProp colorProp = this.color_;
        if (colorProp == null) {
            return ColorProp.getDefaultInstance();
        }
        return colorProp;
    }

    public final
    VisibilityProp getItalic() {
        VisibilityProp visibilityProp = this.italic_;
        if (visibilityProp == null) {
            return VisibilityProp.getDefaultInstance();
        }
        return visibilityProp;
    }

    public final
    FloatProp getLetterSpacing() {
        FloatProp floatProp = this.letterSpacing_;
        if (floatProp == null) {
            return FloatProp.getDefaultInstance();
        }
        return floatProp;
    }

    /**
     * Returns the stored list object itself; nothing is copied here.
     */
    public final
    Internal.ProtobufList getPreferredFontFamilies() {
        return this.preferredFontFamilies_;
    }

    public final
    Internal.ProtobufList getSettings() {
        return this.settings_;
    }

    public final
    Internal.ProtobufList getSize() {
        return this.size_;
    }

    public final
    VisibilityProp getUnderline() {
        VisibilityProp visibilityProp = this.underline_;
        if (visibilityProp == null) {
            return VisibilityProp.getDefaultInstance();
        }
        return visibilityProp;
    }

    public final
    EnumValue getVariant() {
        // An unset variant reads as EnumValue's default instance, so callers can call getValue on
        // the result without a null check.
        EnumValue enumValue = this.variant_;
        if (enumValue == null) {
            return EnumValue.getDefaultInstance();
        }
        return enumValue;
    }

    public final
    FontWeight getWeight() {
        FontWeight fontWeight = this.weight_;
        if (fontWeight == null) {
            return FontWeight.getDefaultInstance();
        }
        return fontWeight;
    }

    public final
    boolean hasColor() {
        return this.color_ != null;
    }

    public final
    boolean hasItalic() {
        return this.italic_ != null;
    }

    public final
    boolean hasLetterSpacing() {
        return this.letterSpacing_ != null;
    }

    public final
    boolean hasUnderline() {
        return this.underline_ != null;
    }

    public final
    boolean hasVariant() {
        return this.variant_ != null;
    }

    public final
    boolean hasWeight() {
        return this.weight_ != null;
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
                // The field names appear in field-number order, 1 to 9. NoLiveTropicalItem.class
                // follows size_ and FeatureChoice.class follows settings_, while
                // preferredFontFamilies_ has no class after it.
                Object[] objArr = {"size_", NoLiveTropicalItem.class, "italic_", "underline_", "color_", "weight_", "letterSpacing_", "variant_", "settings_", FeatureChoice.class, "preferredFontFamilies_"};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new FontStyle();
            case 4:
                FontStyle defaultInstance = DEFAULT_INSTANCE;
                return new AngularDimensionBuilder(defaultInstance);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    // The second read under the lock ensures that only one parser is created and
                    // published through the volatile PARSER.
                    synchronized (FontStyle.class) {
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
