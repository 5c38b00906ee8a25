/*
 * Drives the watch settings screens on a simulated round watch. A tapped row in SettingsActivity
 * starts SubSettingsActivity for that row's key. A tapped row there either stores a face style on
 * the watch or sends the choice to WearWorkerIntentService for the phone. tapRow sizes the list
 * and feeds it a tap, choicesOf chains the two screens, and the application's shadow records each
 * started activity and service in order.
 */
package mobi.cylerix.instaweather.watchface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import host.HostRunner;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.data.SettingsItemData;
import mobi.cylerix.instaweather.watchface.adapter.SettingsListAdapter;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.services.watchface.AnalogWeatherWatchFaceService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(HostRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class LegacySettingsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A tap on a row of the settings list, as the list's gesture detector confirms it. */
	private static void tapRow(Activity activity, int position) throws InterruptedException {
		RecyclerView list = activity.findViewById(R.id.settings_list);
		// 454 px is the 227 dp screen at the xhdpi factor of 2. Without a measure and layout no
		// view holder exists, and findViewHolderForAdapterPosition returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 454, 454);
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down at the same point, so it reads as a tap and not as a
		// scroll or a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Half a second of looper time passes the gesture detector's double-tap timeout, so the
		// single tap is confirmed. The real sleep and the second idle let work posted from other
		// threads reach the looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The settings list of a start, a tap on one of its rows, the choices that it opens. */
	private SubSettingsActivity choicesOf(Intent start, int row) throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, start).setup().get();
		SettingsListAdapter rows = (SettingsListAdapter) ((RecyclerView) settings.findViewById(R.id.settings_list)).getAdapter();
		assertTrue(rows.getItemCount() > 1);
		tapRow(settings, row);
		Intent sub = shadowOf(app).getNextStartedActivity();
		assertEquals(SubSettingsActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals(rows.getItem(row).getKey(), sub.getStringExtra(SettingsActivity.INTENT_EXTRA_KEY));
		// Opening a choice list replaces the settings screen and does not stack on top of it.
		assertTrue(settings.isFinishing());
		return Robolectric.buildActivity(SubSettingsActivity.class, sub).setup().get();
	}

	private static SettingsItemData row(Activity activity, int row) {
		return ((SettingsListAdapter) ((RecyclerView) activity.findViewById(R.id.settings_list)).getAdapter()).getItem(row);
	}

	@Test
	public void aFacesStyleChoiceIsStoredForTheFace() throws Exception {
		// This extra carries a watch face component, as a watch face configuration launch does.
		// Without it, the list holds the app's own settings, as the other test shows.
		Intent config = new Intent(app, SettingsActivity.class).putExtra("android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT",
				new ComponentName(app, AnalogWeatherWatchFaceService.class));
		SubSettingsActivity choices = choicesOf(config, 0);
		SettingsItemData style = row(choices, 1);
		tapRow(choices, 1);

		assertEquals("updateStyle", style.getKey());
		// The row's data is the style number as text. It must be stored under the style name built
		// for AnalogWeatherWatchface.
		assertEquals(Integer.parseInt(style.getData()), WearSettings.getStyle(SettingsActivity.getStyleWatchFaceName("AnalogWeatherWatchface")));
		assertTrue(choices.isFinishing());
	}

	@Test
	public void anAppChoiceIsSentOnToThePhone() throws Exception {
		// Without a face component, row 1 opens an app setting whose choice is forwarded, not
		// stored.
		SubSettingsActivity choices = choicesOf(new Intent(app, SettingsActivity.class), 1);
		SettingsItemData value = row(choices, 1);
		tapRow(choices, 1);

		Intent sent = shadowOf(app).getNextStartedService();
		assertEquals(WearWorkerIntentService.class.getName(), sent.getComponent().getClassName());
		assertEquals("intent_action_update_settings_from_wearable", sent.getAction());
		// One setting is serialised as key=data followed by a standalone flag. So key k with data
		// d is expected as k=d|…INTENT_EXTRA_IS_FROM_STANDALONE=true.
		assertEquals(value.getKey() + "=" + value.getData() + "|mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE=true",
				sent.getStringExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_SERIALIZED_SETTINGS"));
	}
}
