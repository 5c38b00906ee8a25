/*
 * Checks the settings snapshot end to end: values set through MobileSettings and SettingsManager
 * are persisted and re-read on a fresh initialize. They are then serialized with
 * MobileSettings.toByteArray, stored and reloaded by WearSettings, and a change made on the
 * reloaded SettingsVO is serialized back and applied with MobileSettings.synchronize. The
 * tap-driven iterators on SettingsVO are checked for their order and wrap-around. initialize sets
 * up all three stores with the application context before every test.
 */
package mobi.cylerix.instaweather.watchface.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import host.HostRunner;
import mobi.cylerix.instaweather.watchface.common.data.CustomFitDataVO;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings store: the phone's MobileSettings and SettingsManager persist the settings, a SettingsVO snapshot of
 * them travels as bytes to the watch, which keeps it in WearSettings, changes it by taps and sends it back.
 */
@RunWith(HostRunner.class)
public class SettingsVOTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void initialize() {
		MobileSettings.initializeWithContext(app);
		SettingsManager.initializeWithContext(app);
		WearSettings.initializeWithContext(app);
	}

	@Test
	public void phoneSettingsReachTheWatchAndTheWatchsChoicesComeBack() {
		MobileSettings.setTemperatureUnitsMetric(false);
		MobileSettings.setWindSpeedUnit("mph");
		MobileSettings.setActiveScreenTopForecastChartType("dew_point");
		MobileSettings.setMapZoom(11);
		// SettingsManager's preferences file, named after the class, is written directly here;
		// commit makes the write synchronous, so the re-initialize on the next line reads these
		// values.
		app.getSharedPreferences(SettingsManager.class.getName(), Context.MODE_PRIVATE).edit()
				.putString("sWeatherProvider", "aeris").putBoolean("sCanShowHumidity", false).commit();
		SettingsManager.initializeWithContext(app);

		// A new start reads back what was saved.
		MobileSettings.initializeWithContext(app);
		// The watch gets only this byte array, so every value asserted below has to survive
		// toByteArray, saveSettings and loadSettings.
		WearSettings.saveSettings(MobileSettings.toByteArray());
		SettingsVO watch = WearSettings.loadSettings();

		assertFalse(watch.isTemperatureUnitsMetric());
		assertEquals("mph", watch.getWindSpeedUnit());
		assertEquals("dew_point", watch.getActiveScreenTopForecastChartType());
		assertEquals(11, watch.getRadarZoom());
		assertEquals("aeris", watch.getWeatherProvider());
		assertFalse(watch.canShowHumidity());

		// One tap moves the top chart from dew_point to mslp; the assertion after synchronize
		// shows the change went through toBytes and fromBytes into the phone store.
		watch.iterateThroughActiveChartTypeTop();
		MobileSettings.synchronize(SettingsVO.fromBytes(watch.toBytes()));
		assertEquals("mslp", MobileSettings.getActiveScreenTopForecastChartType());
	}

	@Test
	public void tapsCycleThroughPeriodsChartsAndFitData() {
		// Set on the phone before the SettingsVO is built, so the chart-type step below starts
		// from mslp.
		MobileSettings.setActiveScreenTopForecastChartType("mslp");
		SettingsVO settings = new SettingsVO();
		// Without a subscription the phone hands on its 12-hour period.
		assertEquals("12h", settings.getActiveForecastPeriod());

		// Two left steps take the period from 12h to 7d, and a right step from 7d later gives 6h.
		settings.iterateLeftThroughActiveCustomForecastPeriod();
		settings.iterateLeftThroughActiveCustomForecastPeriod();
		assertEquals("7d", settings.getActiveForecastPeriod());
		// The 7-day chart has only temperature and wind speed: an other type starts over.
		settings.iterateThroughActiveChartTypeTop();
		assertEquals("temperature", settings.getActiveScreenTopForecastChartType());
		settings.iterateRightThroughActiveCustomForecastPeriod();
		assertEquals("6h", settings.getActiveForecastPeriod());

		// Fit data types follow the order calories, activity_total_duration, distance.
		settings.setFitDataType("calories");
		settings.iterateThroughFitDataType();
		assertTrue(settings.hasFitDataType("activity_total_duration"));
		settings.iterateThroughFitDataType();
		assertTrue(settings.hasFitDataType("distance"));
	}

	@Test
	public void theFitDataEntriesWrapAroundAndSayWhereTheyStand() {
		SettingsVO settings = new SettingsVO();
		CustomFitDataVO next = settings.getNextCustomFitData(0);
		assertEquals(1, next.getDataIndex());
		assertEquals("steps", next.getFitDataType());
		// An index at the end of the entries (three plus the number of custom goals, counted as
		// zero when getCustomFitGoals is null) wraps to the first entry: index 0, type distance.
		CustomFitDataVO first = settings.getNextCustomFitData(3 + (settings.getCustomFitGoals() == null ? 0 : settings.getCustomFitGoals().length));
		assertEquals(0, first.getDataIndex());
		assertEquals("distance", first.getFitDataType());
	}
}
