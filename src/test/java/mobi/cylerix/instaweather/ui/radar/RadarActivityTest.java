package mobi.cylerix.instaweather.ui.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.SeekBar;
import me.RadarStartIntent;
import me.SubscriptionDialogFragment;
import mobi.cylerix.instaweather.watchface.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class RadarActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private RadarActivity open(boolean hasSubscription) {
		return Robolectric.buildActivity(RadarActivity.class,
				new RadarStartIntent(app, 48.85, 2.35, "radar", "9.99", 7, hasSubscription)).setup().get();
	}

	@Test
	public void theLockedTimelineOffersTheSubscriptionAndTheUnlockedOnePlays() {
		RadarActivity locked = open(false);
		SeekBar timeline = locked.findViewById(R.id.seek_bar);
		assertEquals(6, timeline.getProgress());
		locked.findViewById(R.id.play_button).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(locked.getSupportFragmentManager().findFragmentByTag(SubscriptionDialogFragment.class.getName()));

		RadarActivity unlocked = open(true);
		timeline = unlocked.findViewById(R.id.seek_bar);
		unlocked.findViewById(R.id.play_button).performClick();
		assertEquals(0, timeline.getProgress());
		ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(1, timeline.getProgress());
		unlocked.findViewById(R.id.stop_button).performClick();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(1, timeline.getProgress());
		assertNull(unlocked.getSupportFragmentManager().findFragmentByTag(SubscriptionDialogFragment.class.getName()));
		assertFalse(unlocked.isFinishing());
	}

	@Test
	public void theRadarTilesComeFromTheAerisMapsSetting() throws Exception {
		java.nio.file.Path data = java.nio.file.Files.createTempDirectory("aerismaps");
		java.nio.file.Path tile = data.resolve("aerismaps/radar/6/32/22/-10minutes.png64");
		java.nio.file.Files.createDirectories(tile.getParent());
		java.nio.file.Files.write(tile, new byte[] {1, 2, 3});
		java.nio.file.Files.write(data.resolve("aerismaps/keys"), "YOUR_CLIENT_ID_YOUR_CLIENT_SECRET".getBytes());
		apiserver.RadarTileApiServer server = new apiserver.RadarTileApiServer(data);
		server.start(0);
		System.setProperty("aerismaps.url", server.baseUrl("aerismaps"));
		try {
			me.RadarViewModel model = new androidx.lifecycle.ViewModelProvider(open(true)).get(me.RadarViewModel.class);
			model.loadFrame(-10, false);
			org.junit.Assert.assertArrayEquals(new byte[] {1, 2, 3}, model.getMapOverlay().getValue().getTile(32, 22, 6).data);
		} finally {
			System.clearProperty("aerismaps.url");
			server.stop();
		}
	}
}
