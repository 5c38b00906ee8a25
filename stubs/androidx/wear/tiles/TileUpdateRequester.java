// Stand-in for Wear Tiles' TileUpdateRequester (not served): asks the host to request a tile again.
package androidx.wear.tiles;

public interface TileUpdateRequester {
    void requestUpdate(Class<? extends TileService> tileService);
}
