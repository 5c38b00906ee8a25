/*
 * Renders each legacy face view into an off-screen bitmap with native graphics and asserts that it
 * painted enough non-black pixels. This catches views that draw nothing for the data they are
 * given. A shared WeatherModel is parsed from a bundled JSON before each test. Most views then get
 * the same SettingsVO, their data and a size, in that order. The draw helper lays the view out,
 * paints it and counts pixels.
 */
package mobi.cylerix.instaweather.watchface.common.widget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.view.View;

import host.HostRunner;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessActivityVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsManager;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.radar.AnimatedRadarFrameView;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.complications.ComplicationView;
import mobi.cylerix.instaweather.watchface.widget.weather.BarChartWeatherView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The weather views of the older faces draw a weather model onto a canvas, as the faces hand it to them. Each frame
 * is also saved as a PNG under target/legacy-views to be looked at.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherViewsDrawTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Rebuilt for each test by loadModel; the two-hour test replaces it with a trimmed model.
	 */
	private WeatherModel model;
	private SettingsVO settings;

	@Before
	public void loadModel() throws Exception {
		// The settings singletons get the application context before the SettingsVO and the views
		// are created.
		MobileSettings.initializeWithContext(app);
		SettingsManager.initializeWithContext(app);
		settings = new SettingsVO();
		try (InputStream in = getClass().getResourceAsStream("/legacyapi/wunderground-warsaw.json")) {
			model = new WeatherModel();
			model.initializeWithWunderground(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), -1);
		}
	}

	/** A face's style: the colours that it hands its charts, background first. */
	private static int[] faceColors() {
		// Seventeen colours. Index 0 is black for the background, and index i above it gets hue
		// i*21 degrees. So indexes 1 to 16 span 21 to 336 degrees, at saturation 0.6 and full
		// value.
		int[] colors = new int[17];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = i == 0 ? Color.BLACK : Color.HSVToColor(new float[]{i * 21f, 0.6f, 1f});
		}
		return colors;
	}

	/** Lays the view out at its size, draws it on black and counts the pixels that it painted. */
	private int draw(View view, int width, int height, String name) throws Exception {
		// EXACTLY specs force the view to the given size whatever it would measure itself, then
		// layout places it at the origin.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Black is the baseline for counting, so any pixel the view paints pure black is not
		// counted.
		canvas.drawColor(Color.BLACK);
		view.draw(canvas);
		// The relative path resolves against the working directory. mkdirs creates the folder on
		// first use and does nothing after that.
		File out = new File("target/legacy-views/" + name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		int painted = 0;
		// Counts every pixel that differs from black. A 380x160 frame has 60800 pixels, so the
		// thresholds below are small fractions of the frame.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (bitmap.getPixel(x, y) != Color.BLACK) {
					painted++;
				}
			}
		}
		return painted;
	}

	@Test
	public void hourlyChartDrawsTheHourlyForecast() throws Exception {
		HourlyWeatherView view = new HourlyWeatherView(app, 24, 18f, 14f, 24, 0);
		view.setSettings(settings);
		view.setChartType("temperature", "pop");
		view.setDataProvider(model);
		view.setSize(380, 160);
		assertTrue(draw(view, 380, 160, "hourly") > 1000);
	}

	@Test
	public void hourlyChartDrawsAForecastOfTwoHours() throws Exception {
		JSONObject json;
		try (InputStream in = getClass().getResourceAsStream("/legacyapi/wunderground-warsaw.json")) {
			json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// Drops hourly entries from the end until two remain. The chart must still draw with that
		// little data, so this test requires only some painted pixels.
		JSONArray hours = json.getJSONArray("hourly_forecast");
		while (hours.length() > 2) {
			hours.remove(hours.length() - 1);
		}
		model = new WeatherModel();
		model.initializeWithWunderground(json, -1);
		HourlyWeatherView view = new HourlyWeatherView(app, 24, 18f, 14f, 24, 0);
		view.setSettings(settings);
		view.setChartType("temperature", "pop");
		view.setDataProvider(model);
		view.setSize(380, 160);
		assertTrue(draw(view, 380, 160, "hourly-two-hours") > 0);
	}

	@Test
	public void hourlyChartKeepsTheSixHourPeriodSetBeforeTheWeather() throws Exception {
		// The period is set before any view exists. View 0 gets the settings before the weather
		// and view 1 after it. Both must paint the same number of pixels, so setSettings and
		// setDataProvider can come in either order.
		settings.setHourlyForecastPeriod("6h");
		int[] painted = new int[2];
		for (int i = 0; i < 2; i++) {
			HourlyWeatherView view = new HourlyWeatherView(app, 24, 18f, 14f, 24, 0);
			view.setChartType("temperature", "pop");
			if (i == 0) {
				view.setSettings(settings);
			}
			view.setDataProvider(model);
			if (i == 1) {
				view.setSettings(settings);
			}
			view.setSize(380, 160);
			painted[i] = draw(view, 380, 160, "hourly-6h-" + i);
		}
		assertEquals(painted[1], painted[0]);
	}

	@Test
	public void meteogramDrawsFourCharts() throws Exception {
		MeteogramWeatherView view = new MeteogramWeatherView(app, 24, 18f, 14f);
		// Unlike the hourly views, the meteogram is handed the face palette from faceColors.
		view.setColors(faceColors());
		view.setSettings(settings);
		// Four chart types give the four charts this test counts on.
		view.setChartType("temperature", "pop", "wind_speed", "sky");
		view.setDataProvider(model);
		assertTrue(draw(view, 380, 300, "meteogram") > 1000);
	}

	@Test
	public void daysForecastDrawsTheDays() throws Exception {
		DaysForecastWeatherView view = new DaysForecastWeatherView(app, 18f, 32);
		view.setSettings(settings);
		view.setDataProvider(model);
		assertTrue(draw(view, 380, 120, "days") > 500);
	}

	@Test
	public void barChartDrawsTheHours() throws Exception {
		BarChartWeatherView view = new BarChartWeatherView(app, 24, 18f, 14f);
		view.setSettings(settings);
		view.setStyle(faceColors(), 0);
		// The bar chart is given the hourly forecast list itself rather than the whole model.
		view.setDataProvider(model.getWundergroundWeather().getHourlyForecast());
		assertTrue(draw(view, 380, 160, "barchart") > 500);
	}

	@Test
	public void fitnessArcDrawsTheStepsByActivity() throws Exception {
		FitnessVO fitness = new FitnessVO();
		// 6200 steps against an 8000 average, split into 4200 walking and 2000 running, which add
		// up to the total.
		fitness.setSteps(6200);
		fitness.setAverageSteps(app, 8000);
		ArrayList<FitnessActivityVO> activities = new ArrayList<>();
		activities.add(new FitnessActivityVO("walking", 4200));
		activities.add(new FitnessActivityVO("running", 2000));
		fitness.setStepsByActivity(activities);
		settings.setFitDataType("steps");
		FitnessView view = new FitnessView(app);
		view.setStyle(FitnessView.STYLE_ARC);
		view.setStrokeWidth(12);
		// The arc is asked for steps and allowed several values, so both activities are handed to
		// it.
		view.setCanUseMultipleValues(true);
		view.setSettings(settings);
		view.setDataProvider(fitness);
		assertTrue(draw(view, 200, 200, "fitness") > 1000);
	}

	@Test
	public void radarFrameDrawsItsTime() throws Exception {
		AnimatedRadarFrameView view = new AnimatedRadarFrameView(app, 20f, 48);
		view.setAnimationFrame(3);
		assertTrue(draw(view, 60, 60, "radar-frame") > 500);
	}

	@Test
	public void complicationDrawsItsRangedValueAndText() throws Exception {
		ComplicationView view = new ComplicationView(app, 96);
		view.setShortTextSize(28f);
		view.setComplicationTintColor(Color.WHITE);
		// A ranged value of 70 within 0 to 100, with a short text of 70%.
		view.setComplicationData(new ComplicationData.Builder(ComplicationData.TYPE_RANGED_VALUE)
				.setRangedValue(70f).setRangedMinValue(0f).setRangedMaxValue(100f)
				.setShortText(ComplicationText.plainText("70%")).build(), System.currentTimeMillis());
		assertTrue(draw(view, 96, 96, "complication") > 500);
	}

	@Test
	public void complicationDrawsTheTitleOfItsRangedValue() throws Exception {
		int[] painted = new int[2];
		for (int i = 0; i < 2; i++) {
			ComplicationView view = new ComplicationView(app, 96);
			view.setShortTextSize(28f);
			view.setShortTitleSize(20f);
			view.setComplicationTintColor(Color.WHITE);
			ComplicationData.Builder data = new ComplicationData.Builder(ComplicationData.TYPE_RANGED_VALUE)
					.setRangedValue(70f).setRangedMinValue(0f).setRangedMaxValue(100f)
					.setShortText(ComplicationText.plainText("70%"));
			// Only the second pass adds a short title, so the difference in painted pixels comes
			// from the title alone. It must exceed 100 pixels to count as drawn.
			if (i == 1) {
				data.setShortTitle(ComplicationText.plainText("Steps"));
			}
			view.setComplicationData(data.build(), System.currentTimeMillis());
			painted[i] = draw(view, 96, 96, "complication-title-" + i);
		}
		assertTrue("the title is drawn beside the text", painted[1] > painted[0] + 100);
	}

	@Test
	public void batteryDrawsItsLevel() throws Exception {
		BatteryLevelView view = new BatteryLevelView(app, 24, 48, 18);
		view.canShowNumericValue(true);
		// The level is a fraction of full, here 42 percent. The numeric value is switched on so
		// its text is painted as well.
		view.setBatteryLevel(0.42f);
		assertTrue(draw(view, 80, 60, "battery") > 100);
	}
}
