/*
 * Starts the standalone analog watch face activity on a simulated round watch and checks two
 * things: it draws a real frame from the phone's weather, and it asks the phone for more data. The
 * clock, the battery broadcast and the weather are set before the activity starts, so the face
 * draws from known inputs. Native graphics mode makes face.draw produce actual pixels.
 */
package mobi.cylerix.instaweather.watchface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import host.HostRunner;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.services.watchface.LegacyWatchFacesTest;
import mobi.cylerix.instaweather.watchface.widget.watchface.AnalogWeatherStandaloneWatchFace;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class StandaloneWatchFaceActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theFaceRunsFullScreenWithThePhonesDataAndAsksThePhoneForMore() throws Exception {
		// A fixed clock makes the drawn time the same on every run.
		SystemClock.setCurrentTimeMillis(1797325740000L);
		// A sticky broadcast is still delivered to receivers registered later, so the face can
		// read 80 of 100, which is 80 percent, when it starts.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
		LegacyWatchFacesTest.pushWeather();
		AnalogWeatherWatchfaceActivity activity = Robolectric.buildActivity(AnalogWeatherWatchfaceActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View face = activity.findViewById(R.id.watchface);
		assertTrue(face instanceof AnalogWeatherStandaloneWatchFace);
		Bitmap frame = Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
		face.draw(new Canvas(frame));
		Set<Integer> colours = new HashSet<>();
		// Every third pixel in each direction is enough to tell a drawn face from a blank one.
		for (int y = 0; y < frame.getHeight(); y += 3) {
			for (int x = 0; x < frame.getWidth(); x += 3) {
				colours.add(frame.getPixel(x, y));
			}
		}
		// More than two colours means something was drawn beyond a background and one other
		// colour.
		assertTrue(colours.size() > 2);

		Intent ask = shadowOf(app).getNextStartedService();
		assertEquals(WearWorkerIntentService.class.getName(), ask.getComponent().getClassName());
		assertEquals("WatchfaceActivity.INTENT_ACTION_CREATE_WATCHFACE", ask.getAction());
	}
}
