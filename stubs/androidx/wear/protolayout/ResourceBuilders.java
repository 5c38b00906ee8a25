// Stand-in for ProtoLayout's ResourceBuilders (not served): a tile's image resources, held as the
// served ResourceProto message.
package androidx.wear.protolayout;

import androidx.wear.protolayout.proto.ResourceProto;

/**
 * Lacks the library's Builder, so resources here come only from an existing proto.
 */
public final class ResourceBuilders {
    private ResourceBuilders() {}

    public static final class Resources {
        private final ResourceProto.Resources proto;

        Resources(ResourceProto.Resources proto) {
            this.proto = proto;
        }

        public static Resources fromProto(ResourceProto.Resources proto) {
            return new Resources(proto);
        }

        public String getVersion() {
            return proto.getVersion();
        }

        public ResourceProto.Resources toProto() {
            return proto;
        }
    }
}
