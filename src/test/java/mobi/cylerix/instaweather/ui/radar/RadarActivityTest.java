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
}
