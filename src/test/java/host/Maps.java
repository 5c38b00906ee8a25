/*
 * Serves MapView and GoogleMap from one plain View. The MapView shadow installs a camera-update
 * delegate, adds a Surface, and later hands out GoogleMap objects backed by that Surface's
 * delegate. Camera updates travel as wrapped functions from CameraPosition to CameraPosition,
 * which moveCamera unwraps and applies. All state (camera, overlays and fetched tiles) lives in
 * the Surface, so every GoogleMap handed out for one MapView shares it.
 */
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzaw;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.UnaryOperator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Play services' Google map as the host gives it, where Robolectric has no Play services app to load the map from: a
 * plain stand-in behind the served play-services-maps 19.2.0 API that draws no map. A MapView gets a view of its own in
 * onCreate, and getMapAsync hands the callback a GoogleMap whose delegate keeps the camera that moveCamera sets and the
 * tile overlays added; each draw asks each overlay's TileProvider for the Web Mercator tiles (256 dp each) that cover
 * the view at the camera's zoom, once each, and draws them over a plain background (an overlay removed is no longer
 * drawn). CameraUpdateFactory builds the updates that the app uses. The shadow is the host's configuration (HostRunner).
 */
public final class Maps {
	/**
	 * Listed by HostRunner among the extra shadows; Surface needs no shadow because it is a plain
	 * View.
	 */
	public static final Class<?>[] SHADOWS = {MapViews.class};

	private Maps() {
	}

	/** An implementation of a Play services delegate interface: each call answered by name, an unknown one refused. */
	private static <T> T delegate(Class<T> type, BiFunction<String, Object[], Object> answer) {
		// Every method called on the proxy goes to answer with its name and arguments. answer's
		// result must fit the method's return type, and null serves for void.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> answer.apply(method.getName(), args)));
	}

	@Implements(MapView.class)
	public static class MapViews extends ShadowViewGroup {
		@RealObject
		private MapView real;
		private Surface surface;

		@Implementation
		protected void onCreate(Bundle state) {
			// what MapsInitializer gives CameraUpdateFactory once the map is loaded: each update is a change of the camera
			CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, (name, args) -> {
				switch (name) {
					// args[1] arrives boxed as a Float; tilt and bearing carry over from the
					// current camera.
					case "newLatLngZoom": return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) camera -> new CameraPosition((LatLng) args[0], (Float) args[1], camera.tilt, camera.bearing));
					// Zooming out from 0.5 gives 0, never a negative zoom.
					case "zoomOut": return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) camera -> new CameraPosition(camera.target, Math.max(0, camera.zoom - 1), camera.tilt, camera.bearing));
					default: throw new UnsupportedOperationException("CameraUpdateFactory." + name);
				}
			}));
			// The Surface is made here, so getMapAsync's posted task needs onCreate to have run
			// first.
			surface = new Surface(real.getContext());
			real.addView(surface);
		}

		@Implementation
		protected void getMapAsync(OnMapReadyCallback callback) {
			// Posted to the main looper, so the callback runs after getMapAsync returns, once the
			// looper runs its tasks. Each call wraps a fresh delegate over the same Surface.
			new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleMap(surface.map())));
		}

		/**
		 * The lifecycle calls do nothing, because no map is loaded or released and the Surface
		 * keeps its state.
		 */
		@Implementation
		protected void onStart() {
		}

		@Implementation
		protected void onResume() {
		}

		@Implementation
		protected void onPause() {
		}

		@Implementation
		protected void onStop() {
		}

		@Implementation
		protected void onDestroy() {
		}

		@Implementation
		protected void onSaveInstanceState(Bundle state) {
		}

		@Implementation
		protected void onLowMemory() {
		}
	}

	/** The map's view: the camera, the tile overlays and the tiles that they gave. */
	static class Surface extends View {
		/**
		 * Starts at latitude 0, longitude 0 and zoom 0, with no tilt or bearing.
		 */
		private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
		private final List<TileOverlayOptions> overlays = new ArrayList<>();
		/**
		 * Keyed by overlay, x, y and zoom in that order. A null answer is stored too, so a
		 * provider that gives no tile is not asked again. The cache is never emptied, not even
		 * when an overlay is removed.
		 */
		private final Map<List<Object>, Bitmap> tiles = new HashMap<>();

		Surface(Context context) {
			super(context);
		}

		@SuppressWarnings("unchecked")
		IGoogleMapDelegate map() {
			return delegate(IGoogleMapDelegate.class, (name, args) -> {
				switch (name) {
					case "getCameraPosition": return camera;
					case "moveCamera":
						// The update from CameraUpdateFactory is a function over the current
						// camera; invalidate then asks for a redraw with the new camera.
						camera = ((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) args[0])).apply(camera);
						invalidate();
						return null;
					case "addTileOverlay":
						TileOverlayOptions overlay = (TileOverlayOptions) args[0];
						overlays.add(overlay);
						invalidate();
						// the TileOverlay's delegate: zzi is its remove() in 19.2.0
						return delegate(zzaw.class, (call, none) -> {
							if (!call.equals("zzi")) {
								throw new UnsupportedOperationException("TileOverlay." + call);
							}
							// Removing the overlay stops its tiles from being drawn; it is found
							// by equality with the object that was added.
							overlays.remove(overlay);
							invalidate();
							return null;
						});
					default: throw new UnsupportedOperationException("GoogleMap." + name);
				}
			});
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(0xFFE0E0E0);
			// The integer part of the zoom picks the tile level and the fraction scales the tiles.
			// At zoom 2.5 with density 1, count is 4 and size is 256 × 2^0.5 ≈ 362 px.
			int zoom = (int) camera.zoom;
			int count = 1 << zoom;
			double size = 256 * getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom - zoom);
			double sin = Math.sin(Math.toRadians(camera.target.latitude));
			// left and top are the view's top-left corner in world pixels: the target's Web
			// Mercator position minus half the view. At camera (0, 0), zoom 0, density 1 and a 256
			// × 256 view, sin is 0, so left = 128 − 128 = 0 and top = 0, and the single tile fills
			// the view.
			double left = (camera.target.longitude + 180) / 360 * count * size - getWidth() / 2.0;
			double top = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * count * size - getHeight() / 2.0;
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			for (TileOverlayOptions overlay : overlays) {
				// A transparency of 0.25 gives alpha round(191.25) = 191.
				paint.setAlpha(Math.round(255 * (1 - overlay.getTransparency())));
				// Rows are clamped to the world, since there is nothing above or below it. Columns
				// are not clamped, and floorMod wraps them around the longitude, so column −1 at
				// count 4 asks for tile 3.
				for (int y = Math.max(0, (int) Math.floor(top / size)); y <= Math.min(count - 1, Math.floor((top + getHeight()) / size)); y++) {
					for (int x = (int) Math.floor(left / size); x <= Math.floor((left + getWidth()) / size); x++) {
						Bitmap tile = tile(overlay, Math.floorMod(x, count), y, zoom);
						if (tile != null) {
							// The tile is scaled into its square on screen: its world position
							// minus the view's corner.
							canvas.drawBitmap(tile, null, new RectF((float) (x * size - left), (float) (y * size - top),
									(float) ((x + 1) * size - left), (float) ((y + 1) * size - top)), paint);
						}
					}
				}
			}
		}

		private Bitmap tile(TileOverlayOptions overlay, int x, int y, int zoom) {
			List<Object> key = Arrays.asList(overlay, x, y, zoom);
			// Uses containsKey rather than get, because a stored null means the provider was
			// already asked.
			if (!tiles.containsKey(key)) {
				Tile tile = overlay.getTileProvider().getTile(x, y, zoom);
				tiles.put(key, tile == null || tile.data == null ? null : BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length));
			}
			return tiles.get(key);
		}
	}
}
