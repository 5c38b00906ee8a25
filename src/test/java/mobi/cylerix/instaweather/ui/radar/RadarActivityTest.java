/*
 * Opens the radar activity on a phone-sized host from a start intent that carries a place, a price
 * and whether the user has a subscription. The first test shows that without a subscription the
 * timeline starts at 6 and play opens the subscription dialog. With a subscription, play rewinds
 * to 0 and steps forward, and stop freezes it. The second test serves solid-colour PNG tiles from
 * a temporary directory through a local tile server and reads back pixels drawn by the map view.
 */
package mobi.cylerix.instaweather.ui.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import me.RadarStartIntent;
import me.SubscriptionDialogFragment;
import mobi.cylerix.instaweather.watchface.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class RadarActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The first two numbers are the place's latitude and longitude, and the last argument decides
	 * whether the timeline is locked.
	 */
	private RadarActivity open(boolean hasSubscription) {
		return Robolectric.buildActivity(RadarActivity.class,
				new RadarStartIntent(app, 48.85, 2.35, "radar", "9.99", 7, hasSubscription)).setup().get();
	}

	@Test
	public void theLockedTimelineOffersTheSubscriptionAndTheUnlockedOnePlays() {
		RadarActivity locked = open(false);
		SeekBar timeline = locked.findViewById(R.id.seek_bar);
		// The locked timeline opens on its last frame, index 6.
		assertEquals(6, timeline.getProgress());
		locked.findViewById(R.id.play_button).performClick();
		ShadowLooper.idleMainLooper();
		// The dialog is added by a fragment transaction, so the looper is idled before it is
		// looked up by its class-name tag.
		assertNotNull(locked.getSupportFragmentManager().findFragmentByTag(SubscriptionDialogFragment.class.getName()));

		RadarActivity unlocked = open(true);
		timeline = unlocked.findViewById(R.id.seek_bar);
		unlocked.findViewById(R.id.play_button).performClick();
		// Play on an unlocked timeline first rewinds to frame 0.
		assertEquals(0, timeline.getProgress());
		// After 800 ms the timeline has moved one frame, from 0 to 1.
		ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(1, timeline.getProgress());
		unlocked.findViewById(R.id.stop_button).performClick();
		// Two more seconds pass after stop, and the progress staying at 1 shows that no frame step
		// is still queued.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(1, timeline.getProgress());
		assertNull(unlocked.getSupportFragmentManager().findFragmentByTag(SubscriptionDialogFragment.class.getName()));
		assertFalse(unlocked.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMapShowsTheRadarTilesAroundThePlaceFromTheAerisMapsSetting() throws Exception {
		// The temporary directory is the server's document root, and every path below is resolved
		// under its aerismaps folder.
		java.nio.file.Path data = java.nio.file.Files.createTempDirectory("aerismaps");
		java.nio.file.Files.createDirectories(data.resolve("aerismaps"));
		java.nio.file.Files.write(data.resolve("aerismaps/keys"), "YOUR_CLIENT_ID_YOUR_CLIENT_SECRET".getBytes());
		// at zoom 6 Paris stands 107 dp right of the left and 4 dp below the top of tile 32/22
		tile(data, "6/32/22", Color.RED);
		// Tile 31/21 sits one column left of and one row above tile 32/22, so blue is expected
		// above and to the left of the red pixels.
		tile(data, "6/31/21", Color.BLUE);
		apiserver.RadarTileApiServer server = new apiserver.RadarTileApiServer(data);
		server.start(0);
		// The property is set before the activity opens, so the map picks up the local server's
		// URL. The finally block clears it and stops the server even when an assertion fails.
		System.setProperty("aerismaps.url", server.baseUrl("aerismaps"));
		try {
			RadarActivity radar = open(true);
			View map = radar.findViewById(R.id.map_view);
			Bitmap shown = draw(map);
			assertEquals(Color.RED, tint(shown.getPixel(160, 300)));
			assertEquals(Color.BLUE, tint(shown.getPixel(20, 100)));
			// The pixel at (300, 100) falls above the red tile but to the right of the blue one,
			// which is tile 32/21. No file was written for 32/21, so only the background shows
			// there.
			assertEquals(BACKGROUND, shown.getPixel(300, 100));
			// the frame of ten minutes ago has no tiles: the current frame's are no longer drawn
			((SeekBar) radar.findViewById(R.id.seek_bar)).setProgress(5);
			assertEquals(BACKGROUND, draw(map).getPixel(160, 300));
		} finally {
			System.clearProperty("aerismaps.url");
			server.stop();
		}
	}

	/**
	 * This is the pixel expected wherever no tile is drawn.
	 */
	private static final int BACKGROUND = 0xFFE0E0E0;

	private static void tile(java.nio.file.Path data, String zxy, int colour) throws Exception {
		Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		tile.eraseColor(colour);
		// Each tile is written only for the current frame, at radar/z/x/y/current.png64, so other
		// frames find no file.
		java.nio.file.Path file = data.resolve("aerismaps/radar/" + zxy + "/current.png64");
		java.nio.file.Files.createDirectories(file.getParent());
		try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(file)) {
			// Each tile is a solid 256 × 256 bitmap saved as lossless PNG, so its colour arrives
			// exactly.
			tile.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static Bitmap draw(View view) {
		// The bitmap has the view's laid-out size, so the pixel coordinates above are in the
		// view's own pixels.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A pixel with each channel made full or none: the colour of a tile drawn 80 % opaque over the background. */
	private static int tint(int pixel) {
		// Integer division maps 0–127 to 0 and 128–255 to 255. For example, red drawn 80 % opaque
		// over a channel of 224 gives red ≈ 0.8·255 + 0.2·224 ≈ 249 → 255 and green ≈ 0.2·224 ≈ 45
		// → 0, so it reads back as Color.RED.
		return Color.rgb(Color.red(pixel) / 128 * 255, Color.green(pixel) / 128 * 255, Color.blue(pixel) / 128 * 255);
	}
}
