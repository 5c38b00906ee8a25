// Stand-in for ProtoLayout's DimensionBuilders (androidx.wear.protolayout:protolayout, not served):
// sizes of layout elements, as the served DimensionProto messages.
package androidx.wear.protolayout;

import androidx.wear.protolayout.proto.DimensionProto;

/**
 * Each dimension builds a new proto on every conversion call: a DpProp becomes a linear dimension
 * and expand an empty expanded one. Only these two kinds exist here, and this stub lacks the
 * library's wrap().
 */
public final class DimensionBuilders {
    private DimensionBuilders() {}

    public interface ContainerDimension {
        DimensionProto.ContainerDimension toContainerDimensionProto();
    }

    public interface ImageDimension {
        DimensionProto.ImageDimension toImageDimensionProto();
    }

    public static ExpandedDimensionProp expand() {
        return new ExpandedDimensionProp();
    }

    public static DpProp dp(float value) {
        return new DpProp(value);
    }

    public static final class ExpandedDimensionProp implements ContainerDimension, ImageDimension {
        @Override
        public DimensionProto.ContainerDimension toContainerDimensionProto() {
            return DimensionProto.ContainerDimension.newBuilder().setExpandedDimension(DimensionProto.ExpandedDimensionProp.getDefaultInstance()).build();
        }

        @Override
        public DimensionProto.ImageDimension toImageDimensionProto() {
            return DimensionProto.ImageDimension.newBuilder().setExpandedDimension(DimensionProto.ExpandedDimensionProp.getDefaultInstance()).build();
        }
    }

    public static final class DpProp implements ContainerDimension, ImageDimension {
        private final float value;

        DpProp(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }

        private DimensionProto.DpProp proto() {
            return DimensionProto.DpProp.newBuilder().setValue(value).build();
        }

        @Override
        public DimensionProto.ContainerDimension toContainerDimensionProto() {
            return DimensionProto.ContainerDimension.newBuilder().setLinearDimension(proto()).build();
        }

        @Override
        public DimensionProto.ImageDimension toImageDimensionProto() {
            return DimensionProto.ImageDimension.newBuilder().setLinearDimension(proto()).build();
        }
    }
}
