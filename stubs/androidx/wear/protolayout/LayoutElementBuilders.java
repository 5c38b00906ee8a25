// Stand-in for ProtoLayout's LayoutElementBuilders (not served): the Box and Image elements, built
// into the served LayoutElementProto messages.
package androidx.wear.protolayout;

import androidx.wear.protolayout.proto.LayoutElementProto;
import androidx.wear.protolayout.proto.TypesProto;

/**
 * Only Box and Image exist here, unlike ProtoLayout, which also has Text, Row, Column, Spacer and
 * other elements. Neither class offers the library's getters, so a built element can only be
 * turned back into its proto.
 */
public final class LayoutElementBuilders {
    private LayoutElementBuilders() {}

    public interface LayoutElement {
        LayoutElementProto.LayoutElement toLayoutElementProto();
    }

    public static final class Image implements LayoutElement {
        private final LayoutElementProto.Image proto;

        Image(LayoutElementProto.Image proto) {
            this.proto = proto;
        }

        @Override
        public LayoutElementProto.LayoutElement toLayoutElementProto() {
            return LayoutElementProto.LayoutElement.newBuilder().setImage(proto).build();
        }

        public static final class Builder {
            private final LayoutElementProto.Image.Builder builder = LayoutElementProto.Image.newBuilder();

            public Builder setResourceId(String resourceId) {
                builder.setResourceId(TypesProto.StringProp.newBuilder().setValue(resourceId));
                return this;
            }

            public Builder setWidth(DimensionBuilders.ImageDimension width) {
                builder.setWidth(width.toImageDimensionProto());
                return this;
            }

            public Builder setHeight(DimensionBuilders.ImageDimension height) {
                builder.setHeight(height.toImageDimensionProto());
                return this;
            }

            public Builder setModifiers(ModifiersBuilders.Modifiers modifiers) {
                builder.setModifiers(modifiers.toProto());
                return this;
            }

            public Image build() {
                return new Image(builder.build());
            }
        }
    }

    public static final class Box implements LayoutElement {
        private final LayoutElementProto.Box proto;

        Box(LayoutElementProto.Box proto) {
            this.proto = proto;
        }

        @Override
        public LayoutElementProto.LayoutElement toLayoutElementProto() {
            return LayoutElementProto.LayoutElement.newBuilder().setBox(proto).build();
        }

        public static final class Builder {
            private final LayoutElementProto.Box.Builder builder = LayoutElementProto.Box.newBuilder();

            public Builder setWidth(DimensionBuilders.ContainerDimension width) {
                builder.setWidth(width.toContainerDimensionProto());
                return this;
            }

            public Builder setHeight(DimensionBuilders.ContainerDimension height) {
                builder.setHeight(height.toContainerDimensionProto());
                return this;
            }

            public Builder setModifiers(ModifiersBuilders.Modifiers modifiers) {
                builder.setModifiers(modifiers.toProto());
                return this;
            }

            public Builder addContent(LayoutElement content) {
                builder.addContents(content.toLayoutElementProto());
                return this;
            }

            public Box build() {
                return new Box(builder.build());
            }
        }
    }
}
