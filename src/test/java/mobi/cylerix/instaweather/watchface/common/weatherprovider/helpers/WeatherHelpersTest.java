/*
 * Pins the helpers that all weather providers share. They map each provider's icon codes to the
 * project's icon names, convert wind speeds from metres per second, turn degrees into compass
 * points and pick unit labels. They also look up each provider's capabilities and replace a
 * provider that can no longer be used. Every test makes plain static calls on fixed inputs, so no
 * state is shared and the order of the tests does not matter.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProviderInfo;

import org.junit.Test;

/** How the helpers map provider codes, units and capabilities. */
public class WeatherHelpersTest {

    @Test
    public void iconCodesOfEachProviderMapToTheProjectIcons() {
        assertEquals(WeatherIcon.DAY_CLEAR_ICON, WeatherIcon.getProjectIconNameFromAccuWeather(1));
        assertEquals(WeatherIcon.NIGHT_CLEAR_ICON, WeatherIcon.getProjectIconNameFromAccuWeather(33));
        // A code with no mapping, here 0, gets the cloudy icon. A null icon on the next line gets
        // the same fallback.
        assertEquals(WeatherIcon.CLOUDY_ICON, WeatherIcon.getProjectIconNameFromAccuWeather(0));
        assertEquals(WeatherIcon.CLOUDY_ICON, WeatherIcon.getProjectIconNameFromAerisWeather(null));
        // The file name ending in n, sunnyn.png, maps to the night icon rather than the day one.
        assertEquals(WeatherIcon.NIGHT_CLEAR_ICON, WeatherIcon.getProjectIconNameFromAerisWeather("sunnyn.png"));
        assertEquals(WeatherIcon.STORMS_ICON, WeatherIcon.getProjectIconNameFromAerisWeather("tstorms.png"));
        // With false, the Clear condition gives the night icon. The lowercase clear with true ends
        // on the cloudy fallback.
        assertEquals(WeatherIcon.NIGHT_CLEAR_ICON, WeatherIcon.getProjectIconNameFromAppleWeather("Clear", false));
        assertEquals(WeatherIcon.CLOUDY_ICON, WeatherIcon.getProjectIconNameFromAppleWeather("clear", true));
        assertEquals(WeatherIcon.NIGHT_CLEAR_ICON, WeatherIcon.getProjectIconNameFromForecaWeather("n100"));
        assertEquals(WeatherIcon.STORMS_ICON, WeatherIcon.getProjectIconNameFromMETWeather("rainandthunder"));
        // The _night suffix does not change a rain-shower code: it still maps to RAIN_ICON.
        assertEquals(WeatherIcon.RAIN_ICON, WeatherIcon.getProjectIconNameFromMETWeather("lightrainshowers_night"));
    }

    @Test
    public void windSpeedsConvertFromMetresPerSecond() {
        // 10 m/s times 3.6 is 36 km/h, and times about 2.23694 it is 22.3694 mph. A null unit
        // leaves the value in m/s.
        assertEquals(36f, WeatherUnits.convertWindSpeed(10f, WeatherUnits.WIND_UNIT_KPH), 0.01f);
        assertEquals(22.3694f, WeatherUnits.convertWindSpeed(10f, WeatherUnits.WIND_UNIT_MPH), 0.01f);
        assertEquals(10f, WeatherUnits.convertWindSpeed(10f, null), 0f);
        // Beaufort, and any label not known, go through km/h to the Beaufort force.
        assertEquals(5f, WeatherUnits.convertWindSpeed(10f, WeatherUnits.WIND_UNIT_BEAUFORT), 0f);
        // In the Beaufort case above, 10 m/s is 36 km/h, which lies inside force 5. A negative
        // speed clamps to force 0, and 118 km/h already gives the top force, 12, so the scale is
        // bounded at both ends.
        assertEquals(0, WeatherUnits.toBeaufortFromKph(-3));
        assertEquals(12, WeatherUnits.toBeaufortFromKph(118));
        assertEquals(10f, WeatherUnits.convertWindSpeedToKTSFrom(20f, WeatherUnits.WIND_UNIT_KPH), 0.01f);
    }

    @Test
    public void windDirectionsAndUnitLabels() {
        // North runs from 350 up to 11, and 12 is already NNE. This fits sixteen sectors of 22.5
        // degrees with north centred on 0.
        assertEquals(WeatherUnits.WIND_DIR_N, WeatherUnits.getWindDirFromWindDegrees(350));
        assertEquals(WeatherUnits.WIND_DIR_N, WeatherUnits.getWindDirFromWindDegrees(11));
        assertEquals(WeatherUnits.WIND_DIR_NNE, WeatherUnits.getWindDirFromWindDegrees(12));
        // -45 is asserted as NE. Anything above 360 gives VARIABLE rather than wrapping round to
        // north.
        assertEquals(WeatherUnits.WIND_DIR_NE, WeatherUnits.getWindDirFromWindDegrees(-45));
        assertEquals(WeatherUnits.WIND_DIR_VARIABLE, WeatherUnits.getWindDirFromWindDegrees(361));
        // 21.5 °C is 70.7 °F, returned as the int 71, so the result is rounded rather than
        // truncated.
        assertEquals(71, WeatherUnits.toFahrenheitFromCelsius(21.5));
        assertEquals(WeatherUnits.PRESSURE_UNIT_INHG, WeatherUnits.getPressureUnit(false));
        assertEquals(WeatherUnits.TEMPERATURE_UNIT_C, WeatherUnits.getTemperatureUnit(true));
    }

    @Test
    public void providerCapabilities() {
        IWeatherProviderInfo apple = WeatherProviderInfo.getProviderInfo("apple_weather_api");
        assertTrue(apple.supportMinutelyWeather());
        assertEquals(48, apple.maxHourlyWeatherSize());
        IWeatherProviderInfo met = WeatherProviderInfo.getProviderInfo("met_weather_api");
        assertTrue(met.supportHourlyWeather());
        assertFalse(met.supportDailyWeather() || met.supportCurrentWeather() || met.supportMinutelyWeather());
        assertEquals(1, met.dataUpdateIntervalInHours());
        IWeatherProviderInfo aeris = WeatherProviderInfo.getProviderInfo("aeris_weather_api");
        assertTrue(aeris.supportTropicalWeather());
        assertFalse(aeris.supportPersonalWeatherStation());
        assertEquals(5, WeatherProviderInfo.getProviderInfo("accu_weather_api").maxDailyWeatherSize());
        // A key with no provider still returns an info object. It keeps the given name and reports
        // no support and zero values, so callers need no null check.
        IWeatherProviderInfo unknown = WeatherProviderInfo.getProviderInfo("none");
        assertEquals("none", unknown.providerName());
        assertFalse(unknown.supportHourlyWeather());
        assertEquals(0, unknown.hourlyDataEveryHours());
    }

    @Test
    public void expiredProviderFallsBackToApple() {
        // A retired provider key is replaced by the apple key, while a current key comes back
        // unchanged.
        assertEquals("apple_weather_api", WeatherProviderChecker.INSTANCE.validateWeatherProvider("dark_sky_weather_api"));
        assertEquals("met_weather_api", WeatherProviderChecker.INSTANCE.validateWeatherProvider("met_weather_api"));
    }
}
