/*
 * Describes an image as a protobuf message with six optional sub-message fields: resource id,
 * width, height, content scale mode, modifiers and color filter. Static setters reject null and
 * then write fields in place. Getters fall back to each type's default instance when a field is
 * unset, and the has methods tell an unset field from one set to a default value. The static block
 * creates and registers the shared default, and h answers the runtime, building the parser lazily
 * under a class lock.
 */
package app.layout.proto;

import androidx.wear.protolayout.protobuf.b0_2;
import androidx.wear.protolayout.protobuf.v_2;
import androidx.wear.protolayout.protobuf.w_2;
import java.util.Objects;

public final class ImageElement extends w_2 {
    /**
     * The field-number constants run from 1 to 6 in the same order as the names listed in case 2
     * of h, with resource id first and color filter last.
     */
    public static final int COLOR_FILTER_FIELD_NUMBER = 6;
    public static final int CONTENT_SCALE_MODE_FIELD_NUMBER = 4;
    private static final ImageElement DEFAULT_INSTANCE;
    public static final int HEIGHT_FIELD_NUMBER = 3;
    public static final int MODIFIERS_FIELD_NUMBER = 5;
    private static volatile androidx.wear.protolayout.protobuf.X_2 PARSER = null;
    public static final int RESOURCE_ID_FIELD_NUMBER = 1;
    public static final int WIDTH_FIELD_NUMBER = 2;
    private ColorFilter colorFilter_;
    private ContentScale contentScaleMode_;
    private Dimension height_;
    private Modifiers modifiers_;
    private StringProp resourceId_;
    private Dimension width_;

    static {
        ImageElement imageElement;
        imageElement = new ImageElement();
        DEFAULT_INSTANCE = imageElement;
        // Registration happens after DEFAULT_INSTANCE is assigned, so nothing reached from w_2.r
        // sees it as null.
        w_2.r(ImageElement.class, imageElement);
    }

    public static ImageElement getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Both arguments are null-checked before the write, so a failed call leaves the element
     * untouched and these setters cannot store null. The element is changed in place, so passing
     * the shared default instance would alter what every getDefaultInstance() caller sees.
     */
    public static void setResourceId(ImageElement imageElement, StringProp stringProp) {
        Objects.requireNonNull(imageElement);
        Objects.requireNonNull(stringProp);
        imageElement.resourceId_ = stringProp;
    }

    /**
     * Width and height are separate fields, so setting the width leaves the height unset and
     * hasHeight still returns false.
     */
    public static void setWidth(ImageElement imageElement, Dimension dimension) {
        Objects.requireNonNull(imageElement);
        Objects.requireNonNull(dimension);
        imageElement.width_ = dimension;
    }

    public static void setHeight(ImageElement imageElement, Dimension dimension) {
        Objects.requireNonNull(imageElement);
        Objects.requireNonNull(dimension);
        imageElement.height_ = dimension;
    }

    public static void setContentScaleMode(ImageElement imageElement, ContentScale contentScale) {
        Objects.requireNonNull(imageElement);
        Objects.requireNonNull(contentScale);
        imageElement.contentScaleMode_ = contentScale;
    }

    public static void setModifiers(ImageElement imageElement, Modifiers modifiers) {
        Objects.requireNonNull(imageElement);
        Objects.requireNonNull(modifiers);
        imageElement.modifiers_ = modifiers;
    }

    public static void setColorFilter(ImageElement imageElement, ColorFilter colorFilter) {
        Objects.requireNonNull(imageElement);
        Objects.requireNonNull(colorFilter);
        imageElement.colorFilter_ = colorFilter;
    }

    /**
     * On a fresh element colorFilter_ is null, so this returns ColorFilter.getDefaultInstance()
     * while hasColorFilter() reports false. Callers that need to know whether a filter was set
     * must use the has method.
     */
    public ColorFilter getColorFilter() {
        ColorFilter colorFilter = this.colorFilter_;
        return colorFilter == null ? ColorFilter.getDefaultInstance() : colorFilter;
    }

    public ContentScale getContentScaleMode() {
        ContentScale contentScale = this.contentScaleMode_;
        return contentScale == null ? ContentScale.getDefaultInstance() : contentScale;
    }

    public Dimension getHeight() {
        Dimension dimension = this.height_;
        return dimension == null ? Dimension.getDefaultInstance() : dimension;
    }

    public Modifiers getModifiers() {
        Modifiers modifiers = this.modifiers_;
        return modifiers == null ? Modifiers.getDefaultInstance() : modifiers;
    }

    public StringProp getResourceId() {
        StringProp stringProp = this.resourceId_;
        return stringProp == null ? StringProp.getDefaultInstance() : stringProp;
    }

    public Dimension getWidth() {
        Dimension dimension = this.width_;
        return dimension == null ? Dimension.getDefaultInstance() : dimension;
    }

    /**
     * Presence is tracked by null alone, and because the setters reject null, they cannot turn a
     * set field back into an absent one.
     */
    public boolean hasColorFilter() {
        return this.colorFilter_ != null;
    }

    public boolean hasContentScaleMode() {
        return this.contentScaleMode_ != null;
    }

    public boolean hasHeight() {
        return this.height_ != null;
    }

    public boolean hasModifiers() {
        return this.modifiers_ != null;
    }

    public boolean hasResourceId() {
        return this.resourceId_ != null;
    }

    public boolean hasWidth() {
        return this.width_ != null;
    }

    /**
     * The cast expects g() on the default instance to yield an ImageElementBuilder; any other type
     * throws ClassCastException.
     */
    public static ImageElementBuilder newBuilder() {
        return (ImageElementBuilder) DEFAULT_INSTANCE.g();
    }

    // Answers the protobuf runtime's requests, selected by operation index.
    @Override // androidx.wear.protolayout.protobuf.w_2
    public final Object h(int i) {
        switch (util.MessageDispatch.ordinal(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Names are listed in field-number order, 1 through 6, and spelled exactly like
                // the private fields.
                return new b0_2(DEFAULT_INSTANCE, "", new Object[]{"resourceId_", "width_", "height_", "contentScaleMode_", "modifiers_", "colorFilter_"});
            case 3:
                return new ImageElement();
            case 4:
                return new ImageElementBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // One volatile read, then a recheck under the class lock, so concurrent first
                // requests share one v_2.
                androidx.wear.protolayout.protobuf.X_2 parser = PARSER;
                if (parser == null) {
                    synchronized (ImageElement.class) {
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
