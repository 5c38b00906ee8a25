// Stand-in for Wear Tiles' TileBuilders (not served): the tile a TileService answers with.
package androidx.wear.tiles;

import androidx.wear.protolayout.TimelineBuilders;

public final class TileBuilders {
    private TileBuilders() {}

    public static final class Tile {
        private final String resourcesVersion;
        private final TimelineBuilders.Timeline tileTimeline;
        private final long freshnessIntervalMillis;

        Tile(String resourcesVersion, TimelineBuilders.Timeline tileTimeline, long freshnessIntervalMillis) {
            this.resourcesVersion = resourcesVersion;
            this.tileTimeline = tileTimeline;
            this.freshnessIntervalMillis = freshnessIntervalMillis;
        }

        public String getResourcesVersion() {
            return resourcesVersion;
        }

        public TimelineBuilders.Timeline getTileTimeline() {
            return tileTimeline;
        }

        public long getFreshnessIntervalMillis() {
            return freshnessIntervalMillis;
        }

        public static final class Builder {
            private String resourcesVersion = "";
            private TimelineBuilders.Timeline tileTimeline;
            private long freshnessIntervalMillis;

            public Builder setResourcesVersion(String resourcesVersion) {
                this.resourcesVersion = resourcesVersion;
                return this;
            }

            public Builder setTileTimeline(TimelineBuilders.Timeline tileTimeline) {
                this.tileTimeline = tileTimeline;
                return this;
            }

            public Builder setFreshnessIntervalMillis(long freshnessIntervalMillis) {
                this.freshnessIntervalMillis = freshnessIntervalMillis;
                return this;
            }

            public Tile build() {
                return new Tile(resourcesVersion, tileTimeline, freshnessIntervalMillis);
            }
        }
    }
}
