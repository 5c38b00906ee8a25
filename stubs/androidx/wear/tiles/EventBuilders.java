// Stand-in for Wear Tiles' EventBuilders (not served): the tile's add, remove, enter and leave events.
package androidx.wear.tiles;

public final class EventBuilders {
    private EventBuilders() {}

    abstract static class TileEvent {
        private final int tileId;

        TileEvent(int tileId) {
            this.tileId = tileId;
        }

        public int getTileId() {
            return tileId;
        }
    }

    /**
     * In this stub each event is made directly with a public constructor. The library's tile
     * events are made through their own Builder classes instead.
     */
    public static final class TileAddEvent extends TileEvent {
        public TileAddEvent(int tileId) {
            super(tileId);
        }
    }

    public static final class TileRemoveEvent extends TileEvent {
        public TileRemoveEvent(int tileId) {
            super(tileId);
        }
    }

    public static final class TileEnterEvent extends TileEvent {
        public TileEnterEvent(int tileId) {
            super(tileId);
        }
    }

    public static final class TileLeaveEvent extends TileEvent {
        public TileLeaveEvent(int tileId) {
            super(tileId);
        }
    }
}
