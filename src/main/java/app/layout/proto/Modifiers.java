/*
 * Bundles the optional modifiers of a layout element as a protobuf-lite message of twelve fields,
 * covering click handling, semantics, padding, border, background, metadata, visibility,
 * transformation and opacity. Static setters write fields directly after null-checking both
 * arguments. Getters substitute each type's default instance when a field is unset, and has
 * methods report whether a field is actually present. A caller must check the has method before
 * the getter to tell an absent modifier from one set to defaults. newBuilder and h tie the message
 * to ModifiersBuilder and a lazily built parser.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.GeneratedMessageLite;
import androidx.wear.protolayout.protobuf.Parser;
import androidx.wear.protolayout.protobuf.RawMessageInfo;
import androidx.wear.protolayout.protobuf.v_2;
import app.util.MessageDispatch;

public final class Modifiers extends GeneratedMessageLite {
    public static final int BACKGROUND_FIELD_NUMBER = 5;
    public static final int BORDER_FIELD_NUMBER = 4;
    public static final int CLICKABLE_FIELD_NUMBER = 1;
    public static final int CONTENT_UPDATE_ANIMATION_FIELD_NUMBER = 7;
    private static final Modifiers DEFAULT_INSTANCE = new Modifiers();
    public static final int HIDDEN_FIELD_NUMBER = 8;
    public static final int ID_FIELD_NUMBER = 9;
    public static final int METADATA_FIELD_NUMBER = 6;
    public static final int OPACITY_FIELD_NUMBER = 12;
    public static final int PADDING_FIELD_NUMBER = 3;
    private static volatile Parser PARSER = null;
    public static final int SEMANTICS_FIELD_NUMBER = 2;
    public static final int TRANSFORMATION_FIELD_NUMBER = 11;
    public static final int VISIBLE_FIELD_NUMBER = 10;
    /**
     * Each message-typed field stays null until set, and the has methods rely on that null to mean
     * absent.
     */
    private BackgroundStyle background_;
    private BorderStyle border_;
    private ActivityOpenHandler clickable_;
    private ScreenTransitions contentUpdateAnimation_;
    /**
     * hidden_ and visible_ share the VisibilityProp type but are separate fields, numbers 8 and
     * 10.
     */
    private VisibilityProp hidden_;
    private ChartSeriesContent metadata_;
    private Opacity opacity_;
    private Padding padding_;
    private Semantics semantics_;
    private Transformation transformation_;
    private VisibilityProp visible_;
    /**
     * Unlike the message fields, id_ starts non-null, so its presence cannot be told by a null
     * check.
     */
    private String id_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(Modifiers.class, DEFAULT_INSTANCE);
    }

    public static Modifiers getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The cast holds because h returns a ModifiersBuilder for the builder operation, seeded with
     * the default instance.
     */
    public static ModifiersBuilder newBuilder() {
        return (ModifiersBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setClickable(Modifiers modifiers, ActivityOpenHandler activityOpenHandler) {
        // The getClass calls throw NullPointerException on a null message or handler before any
        // assignment. A null therefore never reaches clickable_, and hasClickable stays accurate.
        modifiers.getClass();
        activityOpenHandler.getClass();
        modifiers.clickable_ = activityOpenHandler;
    }

    public static void setSemantics(Modifiers modifiers, Semantics semantics) {
        modifiers.getClass();
        // Same null guard as setClickable: a null Semantics fails here instead of clearing the
        // field.
        semantics.getClass();
        modifiers.semantics_ = semantics;
    }

    public static void setPadding(Modifiers modifiers, Padding padding) {
        modifiers.getClass();
        padding.getClass();
        // A null Padding throws before assignment, so hasPadding cannot turn false through this
        // setter.
        modifiers.padding_ = padding;
    }

    public static void setBackground(Modifiers modifiers, BackgroundStyle backgroundStyle) {
        modifiers.getClass();
        backgroundStyle.getClass();
        // Both checks run before the write, so a failed call leaves background_ unchanged.
        modifiers.background_ = backgroundStyle;
    }

    public static void setMetadata(Modifiers modifiers, ChartSeriesContent chartSeriesContent) {
        modifiers.getClass();
        chartSeriesContent.getClass();
        // Null metadata is rejected the same way, keeping hasMetadata tied to a real value.
        modifiers.metadata_ = chartSeriesContent;
    }

    public final BackgroundStyle getBackground() {
        // Returns the stored background or BackgroundStyle's default instance. For example, on a
        // fresh Modifiers hasBackground is false, yet this still returns a non-null empty style.
        BackgroundStyle backgroundStyle = this.background_;
        return backgroundStyle == null ? BackgroundStyle.getDefaultInstance() : backgroundStyle;
    }

    public final BorderStyle getBorder() {
        // Every getter in this class follows the same null-to-default pattern, so none of them
        // returns null.
        BorderStyle borderStyle = this.border_;
        return borderStyle == null ? BorderStyle.getDefaultInstance() : borderStyle;
    }

    public final ActivityOpenHandler getClickable() {
        ActivityOpenHandler activityOpenHandler = this.clickable_;
        return activityOpenHandler == null ? ActivityOpenHandler.getDefaultInstance() : activityOpenHandler;
    }

    public final ScreenTransitions getContentUpdateAnimation() {
        ScreenTransitions screenTransitions = this.contentUpdateAnimation_;
        return screenTransitions == null ? ScreenTransitions.getDefaultInstance() : screenTransitions;
    }

    public final ChartSeriesContent getMetadata() {
        ChartSeriesContent chartSeriesContent = this.metadata_;
        return chartSeriesContent == null ? ChartSeriesContent.getDefaultInstance() : chartSeriesContent;
    }

    public final Opacity getOpacity() {
        Opacity opacity = this.opacity_;
        return opacity == null ? Opacity.getDefaultInstance() : opacity;
    }

    public final Padding getPadding() {
        Padding padding = this.padding_;
        return padding == null ? Padding.getDefaultInstance() : padding;
    }

    public final Semantics getSemantics() {
        Semantics semantics = this.semantics_;
        return semantics == null ? Semantics.getDefaultInstance() : semantics;
    }

    public final Transformation getTransformation() {
        Transformation transformation = this.transformation_;
        return transformation == null ? Transformation.getDefaultInstance() : transformation;
    }

    public final VisibilityProp getVisible() {
        VisibilityProp visibilityProp = this.visible_;
        return visibilityProp == null ? VisibilityProp.getDefaultInstance() : visibilityProp;
    }

    public final boolean hasBackground() {
        // The has methods test the raw field for null, bypassing the default substitution the
        // getters perform.
        return this.background_ != null;
    }

    public final boolean hasBorder() {
        return this.border_ != null;
    }

    public final boolean hasClickable() {
        return this.clickable_ != null;
    }

    public final boolean hasContentUpdateAnimation() {
        return this.contentUpdateAnimation_ != null;
    }

    public final boolean hasMetadata() {
        return this.metadata_ != null;
    }

    public final boolean hasOpacity() {
        return this.opacity_ != null;
    }

    public final boolean hasPadding() {
        return this.padding_ != null;
    }

    public final boolean hasSemantics() {
        return this.semantics_ != null;
    }

    public final boolean hasTransformation() {
        return this.transformation_ != null;
    }

    public final boolean hasVisible() {
        return this.visible_ != null;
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
                // Field names appear in the same order as the field-number constants, from
                // clickable at 1 through opacity at 12.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"clickable_", "semantics_", "padding_", "border_", "background_", "metadata_", "contentUpdateAnimation_", "hidden_", "id_", "visible_", "transformation_", "opacity_"});
            case 3:
                return new Modifiers();
            case 4:
                return new ModifiersBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Same double-checked parser creation as the other messages: at most one parser is
                // installed, even under concurrent first calls.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Modifiers.class) {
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
