// Stand-in for Wear Tiles' RequestBuilders (not served): what a host asks a TileService for.
package androidx.wear.tiles;

import java.util.ArrayList;
import java.util.List;

public final class RequestBuilders {
    private RequestBuilders() {}

    public static final class TileRequest {
        private final int tileId;

        TileRequest(int tileId) {
            this.tileId = tileId;
        }

        public int getTileId() {
            return tileId;
        }

        public static final class Builder {
            private int tileId;

            public Builder setTileId(int tileId) {
                this.tileId = tileId;
                return this;
            }

            public TileRequest build() {
                return new TileRequest(tileId);
            }
        }
    }

    public static final class ResourcesRequest {
        private final int tileId;
        private final String version;
        private final List<String> resourceIds;

        ResourcesRequest(int tileId, String version, List<String> resourceIds) {
            this.tileId = tileId;
            this.version = version;
            this.resourceIds = resourceIds;
        }

        public int getTileId() {
            return tileId;
        }

        public String getVersion() {
            return version;
        }

        public List<String> getResourceIds() {
            return resourceIds;
        }

        public static final class Builder {
            private int tileId;
            private String version = "";
            private final List<String> resourceIds = new ArrayList<>();

            public Builder setTileId(int tileId) {
                this.tileId = tileId;
                return this;
            }

            public Builder setVersion(String version) {
                this.version = version;
                return this;
            }

            public Builder addResourceId(String resourceId) {
                resourceIds.add(resourceId);
                return this;
            }

            public ResourcesRequest build() {
                return new ResourcesRequest(tileId, version, new ArrayList<>(resourceIds));
            }
        }
    }
}
