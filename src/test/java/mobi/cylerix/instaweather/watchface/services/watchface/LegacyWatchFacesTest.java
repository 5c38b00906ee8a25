/*
 * Renders each legacy watch face service off-screen and checks what it draws. Before each test,
 * weather parsed from a canned Paris response is stored through WearSettings. draw() builds a
 * service, creates its engine and takes it through the wallpaper lifecycle onto a 454-pixel square
 * bitmap, then sets ambient mode and idles the main looper so a frame gets painted. The service
 * and engine stay in fields for the later tap, layout and restyle checks. The xhdpi qualifier
 * doubles 227dp into the 454-pixel side. pushWeather is public and static so WatchDataLayerTest
 * builds its payload the same way.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;

import host.HostRunner;
import host.Start;
import mobi.cylerix.instaweather.watchface.activity.DailyForecastActivity;
import mobi.cylerix.instaweather.watchface.activity.SettingsActivity;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.events.UpdateStyleEvent;
import mobi.cylerix.instaweather.watchface.view.AnalogWeatherWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.view.WeatherForecastWatchFaceCanvasView;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class LegacyWatchFacesTest {
	/**
	 * Every class here must extend WallpaperService and create a WatchFaceService.Engine, or the
	 * casts in draw() fail. Adding a face here puts it under the blank-frame check.
	 */
	private static final Class<?>[] FACES = {AnalogWeatherWatchFaceService.class, BarChartForecastWatchFaceService.class,
			ClassicWatchFaceService.class, DailyFitWatchFaceService.class, DigitalWatchFaceService.class,
			FitGraphWatchFaceService.class, HourlyForecastWatchFaceService.class, InstaWeatherWatchFaceService.class,
			LCDWeatherWatchFaceService.class, MeteogramWatchFaceService.class, WeatherForecastWatchFaceService.class,
			WeatherMapWatchFaceService.class, WeatherRadarWatchFaceService.class};
	private final Application app = RuntimeEnvironment.getApplication();
	private WallpaperService service;
	/**
	 * These hold the service and engine of the most recent draw() call.
	 */
	private WallpaperService.Engine engine;

	/** The weather and settings that the phone pushed, kept where the face's data-layer client keeps them. */
	public static WeatherModel pushWeather() throws Exception {
		try (InputStream in = LegacyWatchFacesTest.class.getResourceAsStream("/wunderground/paris.json")) {
			WeatherModel model = new WeatherModel();
			// The "\A" delimiter makes the Scanner return the whole stream as one token.
			model.initializeWithWunderground(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()), -1);
			Parcel parcel = Parcel.obtain();
			// The model is stored in its marshalled Parcel form, the bytes saveWeatherModel takes.
			model.writeToParcel(parcel, 0);
			WearSettings.saveWeatherModel(parcel.marshall());
			WearSettings.saveSettings(new SettingsVO().toBytes());
			return model;
		}
	}

	@Before
	public void setUp() throws Exception {
		// 2026-12-15 10:09 in Paris, the hour of the pushed weather
		SystemClock.setCurrentTimeMillis(1797325740000L);
		pushWeather();
	}

	private Bitmap draw(Class<?> face, boolean ambient) {
		service = (WallpaperService) Robolectric.buildService(face.asSubclass(WallpaperService.class)).create().get();
		engine = service.onCreateEngine();
		// The size matches the 454-pixel screen from the qualifier, so layout and drawing use the
		// same dimensions.
		Start.BitmapSurfaceHolder holder = new Start.BitmapSurfaceHolder(454, 454);
		// The calls follow the framework's order: create, surface created, surface sized, visible.
		// Ambient mode is set only after that.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 454, 454);
		engine.onVisibilityChanged(true);
		((WatchFaceService.Engine) engine).onAmbientModeChanged(ambient);
		shadowOf(Looper.getMainLooper()).idle();
		// frames counts the frames drawn into the holder, so a face that never painted fails here
		// with its own name.
		assertTrue(face.getSimpleName() + " drew no frame", holder.frames > 0);
		// The holder's bitmap is returned, not a copy, so later redraws of the same engine change
		// it in place.
		return holder.bitmap;
	}

	/**
	 * Samples every third pixel on both axes, so 152 by 152 pixels, 23,104 samples on a 454-pixel
	 * side, and counts the distinct ARGB values.
	 */
	private static int colours(Bitmap bitmap) {
		java.util.Set<Integer> seen = new java.util.HashSet<>();
		for (int y = 0; y < bitmap.getHeight(); y += 3) {
			for (int x = 0; x < bitmap.getWidth(); x += 3) {
				seen.add(bitmap.getPixel(x, y));
			}
		}
		return seen.size();
	}

	/**
	 * Sums red, green and blue, ignoring alpha, over every second pixel on both axes: 227 by 227
	 * samples of at most 765 each, well within a long.
	 */
	private static long brightness(Bitmap bitmap) {
		long sum = 0;
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				int pixel = bitmap.getPixel(x, y);
				sum += ((pixel >> 16) & 0xff) + ((pixel >> 8) & 0xff) + (pixel & 0xff);
			}
		}
		return sum;
	}

	@Test
	public void eachFaceDrawsAFrameWithThePushedWeather() {
		for (Class<?> face : FACES) {
			// More than two colours are required, so a frame with just a background and one other
			// colour still counts as blank.
			assertTrue(face.getSimpleName() + " drew a blank frame", colours(draw(face, false)) > 2);
		}
	}

	@Test
	public void ambientFrameIsDarkerThanTheInteractiveOne() {
		long interactive = brightness(draw(AnalogWeatherWatchFaceService.class, false));
		// A second draw() builds a new service, so the ambient frame does not start from the
		// interactive one's state.
		long ambient = brightness(draw(AnalogWeatherWatchFaceService.class, true));
		assertTrue(ambient < interactive);
	}

	@Test
	public void tapOnTheDateOpensTheDailyForecast() {
		draw(AnalogWeatherWatchFaceService.class, false);
		((WatchFaceService.Engine) engine).onTapCommand(WatchFaceService.TAP_TYPE_TAP, 227, 72, SystemClock.uptimeMillis());
		// a single tap is told from a double one after 150 ms
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		// The tap at x 227, y 72 is at the horizontal centre near the top, where the analog face's
		// date is.
		android.content.Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DailyForecastActivity.class.getName(), opened.getComponent().getClassName());

		// the forecast screen lists the pushed weather's days
		DailyForecastActivity forecast = Robolectric.buildActivity(DailyForecastActivity.class, opened).setup().get();
		// Lets the forecast screen's posted work fill its list before it is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((android.support.v7.widget.RecyclerView) forecast.findViewById(mobi.cylerix.instaweather.watchface.R.id.list)).getAdapter().getItemCount() > 1);
	}

	@Test
	public void theForecastFacesWeatherRowStandsAboveItsDailyRowOnARoundScreen() throws Exception {
		draw(WeatherForecastWatchFaceService.class, false);
		// mWatchFace and the two members below are reached by name, mLayout and
		// getDaysForecastWeatherView by reflection, so renaming them breaks this test only at run
		// time.
		WatchFaceCanvasView face = ((CustomCanvasWatchFaceService) service).mWatchFace;
		java.lang.reflect.Field rows = WeatherForecastWatchFaceCanvasView.class.getDeclaredField("mLayout");
		java.lang.reflect.Method days = WatchFaceCanvasView.class.getDeclaredMethod("getDaysForecastWeatherView");
		rows.setAccessible(true);
		days.setAccessible(true);
		View daily = (View) days.invoke(face);
		for (View row : (View[]) rows.get(face)) {
			// Each weather row's bottom edge, its y plus its measured height, must sit at or above
			// the top of the daily view.
			assertTrue(row.getY() + row.getMeasuredHeight() <= daily.getY());
		}
	}

	@Test
	public void aStyleChosenInTheSettingsRestylesTheRunningFace() {
		Bitmap frame = draw(AnalogWeatherWatchFaceService.class, false);
		// The copy is needed because frame is the holder's live bitmap, which the next redraw
		// paints over.
		Bitmap before = frame.copy(Bitmap.Config.ARGB_8888, false);
		BroadcastManager.sendBroadcast(new UpdateStyleEvent(SettingsActivity.getStyleWatchFaceName("AnalogWeatherWatchface"),
				AnalogWeatherWatchFaceCanvasView.STYLE_PINK));
		shadowOf(Looper.getMainLooper()).idle();
		((CanvasWatchFaceService.Engine) engine).invalidate();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(!before.sameAs(frame));
	}
}
