// Stand-in for Wear Tiles' TileService (androidx.wear:wear-tiles, not served). A host (the tile
// carousel, or a test) asks a running service for its tile and its resources by calling
// onTileRequest and onTileResourcesRequest, and delivers the tile's events; requestUpdate records
// that a service wants its tile asked for again, for the host to read.
package androidx.wear.tiles;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.wear.protolayout.ResourceBuilders;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.List;

public abstract class TileService extends Service {
    public static final String ACTION_BIND_TILE_PROVIDER = "androidx.wear.tiles.action.BIND_TILE_PROVIDER";
    public static final String METADATA_PREVIEW_KEY = "androidx.wear.tiles.PREVIEW";

    private static final List<Class<? extends TileService>> updateRequests = new ArrayList<>();

    public abstract ListenableFuture<TileBuilders.Tile> onTileRequest(RequestBuilders.TileRequest requestParams);

    public abstract ListenableFuture<ResourceBuilders.Resources> onTileResourcesRequest(RequestBuilders.ResourcesRequest requestParams);

    public void onTileAddEvent(EventBuilders.TileAddEvent requestParams) {}

    public void onTileRemoveEvent(EventBuilders.TileRemoveEvent requestParams) {}

    public void onTileEnterEvent(EventBuilders.TileEnterEvent requestParams) {}

    public void onTileLeaveEvent(EventBuilders.TileLeaveEvent requestParams) {}

    /**
     * Always null here, unlike Wear Tiles, which returns its tile provider binder for
     * ACTION_BIND_TILE_PROVIDER intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Ignores the context and only records the class, where Wear Tiles' requester notifies the
     * system.
     */
    public static TileUpdateRequester getUpdater(Context context) {
        return tileService -> {
            synchronized (updateRequests) {
                updateRequests.add(tileService);
            }
        };
    }

    /** The services whose tiles were asked to update since the host last looked; clears the list. */
    public static List<Class<? extends TileService>> takeUpdateRequests() {
        synchronized (updateRequests) {
            List<Class<? extends TileService>> requests = new ArrayList<>(updateRequests);
            updateRequests.clear();
            return requests;
        }
    }
}
