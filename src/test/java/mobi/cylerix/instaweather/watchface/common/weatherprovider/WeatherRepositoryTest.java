/*
 * Drives WeatherRepository.loadWeatherModel for each provider against a local HTTP server that
 * answers with files from a temporary folder, whose relative paths mirror the request path and
 * query. Each test writes the answers it needs with put, built by helpers whose times are anchored
 * to nextHour and todayNoon, so hourly entries lie ahead and daily ones fall on today. It then
 * loads and checks what the provider parsed into the model. setUp starts the server, points every
 * provider's base URL system property at it and writes the key files; tearDown stops it and clears
 * the properties. Further tests cover the connectivity checks, error answers and the repository's
 * location- and age-based cache.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import apiserver.WeatherProviderApiServer;
import app.alerts.RadarAnalytics;
import app.weather.model.WeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherAlertData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AccuWeatherProvider;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AerisWeatherProvider;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AppleWeatherProvider;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.ForecaWeatherProvider;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.METWeatherProvider;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeatherRepository.loadWeatherModel against the local stand-in of the providers' APIs, with data
 * files that start at the next full hour and today, so that the forecasts are current.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRepositoryTest {

    /**
     * Relative request paths, with their queries, for the Aeris observation, hourly (limit 36) and
     * daily (limit 10) requests and the MET forecast at the test coordinates; a file written under
     * one of these paths is what lets the server answer that request.
     */
    private static final String AERIS = "aeris/observations/59.91,10.75?format=json&filter=allstations&limit=1";
    private static final String AERIS_HOURLY = "aeris/forecasts/59.91,10.75?format=json&filter=1hr&limit=36";
    private static final String AERIS_DAILY = "aeris/forecasts/59.91,10.75?format=json&filter=day&limit=10";
    private static final String MET = "met/locationforecast/2.0/complete?lat=59.91&lon=10.75&altitude=0";

    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so files written by one
     * test never answer another test's requests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WeatherProviderApiServer server;
    private Context context;
    /**
     * Start of the next full hour in epoch seconds: the milliseconds are cut to whole hours, one
     * is added and the result is turned into seconds, e.g. 7,300,000 ms gives 2 hours, then 3,
     * then 10,800 s. Entries starting here are never in the past, which is why the hourly data
     * from now keeps all of them.
     */
    private final long nextHour = (System.currentTimeMillis() / 3600000L + 1) * 3600L;
    /**
     * Today's noon in the default time zone, in epoch seconds; set in setUp and used as the date
     * of every daily forecast entry.
     */
    private long todayNoon;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // The server serves the temporary folder's root, so whatever put writes is what the
        // provider requests receive.
        server = new WeatherProviderApiServer(folder.getRoot().toPath());
        server.start(0);
        // Each provider's base URL goes into the system property weatherprovider.<name>.url, which
        // sends the repository's requests to this server; tearDown removes the properties again.
        for (String provider : WeatherProviderApiServer.PROVIDERS) {
            System.setProperty("weatherprovider." + provider + ".url", server.baseUrl(provider));
        }
        // An analytics object wrapping the application's FirebaseAnalytics instance is registered
        // with the repository before any load runs.
        WeatherRepository.addAnalytics(new RadarAnalytics(FirebaseAnalytics.getInstance(context)));
        // Hour and minute are set on today's date in the default zone at setUp time, so a test
        // that later changes the default zone still uses this noon.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        todayNoon = noon.getTimeInMillis() / 1000L;
        // Key files for the providers that need credentials; badKeysGiveNoModel overwrites them
        // with other values and expects those loads to fail, while MET has no key file.
        put("aeris/keys", "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET");
        put("accuweather/keys", "YOUR_ACCUWEATHER_API_KEY");
        put("foreca/keys", "YOUR_FORECA_USER:YOUR_FORECA_PASSWORD");
        put("apple/keys", "YOUR_WEATHERKIT_TOKEN");
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing every property keeps a later test from inheriting this
        // test's server addresses.
        server.stop();
        for (String provider : WeatherProviderApiServer.PROVIDERS) {
            System.clearProperty("weatherprovider." + provider + ".url");
        }
    }

    /**
     * Writes the text as UTF-8 under the folder, creating parent directories because request paths
     * are nested; an existing file is replaced, which tests use to change an answer between two
     * loads.
     */
    private void put(String file, String text) throws IOException {
        Path path = folder.getRoot().toPath().resolve(file);
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Loads from the network only (the cache is skipped), as the providers' jobs do. */
    private WeatherData load(String provider) {
        return load(provider, true, WeatherRepository.ALL_NO_TROPICAL);
    }

    /**
     * Every load uses the coordinates and language that appear in the file paths; the false after
     * the features keeps the load from asking for air quality, unlike the extended call in the
     * Aeris test.
     */
    private WeatherData load(String provider, boolean skipCache, int features) {
        return WeatherRepository.loadWeatherModel(context, provider, 59.91, 10.75, "en", skipCache,
                10000, "test_endpoint", features, false, 30);
    }

    /**
     * Formats epoch seconds as local wall time without a zone or seconds, the form written into
     * the Foreca answers.
     */
    private static String local(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault()).format(seconds * 1000L);
    }

    /** A time as MET and Apple write it: in UTC, marked Z. */
    private static String utc(long seconds) {
        // The pattern writes Z only as a literal, so the format itself must be set to UTC for the
        // text to really be UTC time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(seconds * 1000L);
    }

    /**
     * An Aeris observation for Oslo half an hour before nextHour, so it lies in the current hour;
     * only tempC differs between calls.
     */
    private String aerisObservation(double tempC) {
        return "{\"success\":true,\"error\":null,\"response\":{\"loc\":{\"lat\":59.91,\"long\":10.75},"
                + "\"place\":{\"city\":\"oslo\",\"state\":\"\",\"country\":\"no\"},\"ob\":{\"timestamp\":"
                + (nextHour - 1800) + ",\"tempC\":" + tempC + ",\"weather\":\"Cloudy\",\"icon\":\"cloudy.png\"}}}";
    }

    /**
     * Builds three Aeris periods at start, start plus step and start plus two steps; temperatures
     * is a raw JSON fragment pasted into each, e.g. "tempC":11 for hourly or maxTempC and minTempC
     * for daily. Only the first element has no leading comma.
     */
    private String aerisPeriods(long start, long step, String temperatures) {
        StringBuilder periods = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            periods.append(i == 0 ? "" : ",").append("{\"timestamp\":").append(start + i * step)
                    .append(",").append(temperatures).append(",\"icon\":\"sunny.png\",\"weather\":\"sunny\"}");
        }
        return "{\"success\":true,\"error\":null,\"response\":[{\"loc\":{\"lat\":59.91,\"long\":10.75},"
                + "\"periods\":[" + periods + "]}]}";
    }

    /**
     * Three MET timeseries entries from nextHour, one hour apart, with air_temperature 7, 8 and 9
     * and probability_of_precipitation 30; times are written in UTC with Z.
     */
    private String metForecast() {
        StringBuilder series = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            String time = utc(nextHour + i * 3600L);
            series.append(i == 0 ? "" : ",").append("{\"time\":\"").append(time).append("\",\"data\":{\"instant\":{\"details\":{")
                    .append("\"air_pressure_at_sea_level\":1012,\"air_temperature\":").append(7 + i)
                    .append(",\"cloud_area_fraction\":50,\"cloud_area_fraction_high\":0,\"cloud_area_fraction_low\":50,")
                    .append("\"cloud_area_fraction_medium\":0,\"dew_point_temperature\":2,\"relative_humidity\":70,")
                    .append("\"wind_from_direction\":180,\"wind_speed\":3}},\"next_1_hours\":{\"summary\":")
                    .append("{\"symbol_code\":\"partlycloudy_day\"},\"details\":{\"precipitation_amount\":0.2,\"probability_of_precipitation\":30}}}}");
        }
        return "{\"type\":\"Feature\",\"properties\":{\"timeseries\":[" + series + "]}}";
    }

    /**
     * Writes the three answers a normal Aeris load asks for: the observation at tempC, hourly
     * periods from nextHour at 11 and daily periods from todayNoon with a high of 15.
     */
    private void putAeris(double tempC) throws IOException {
        put(AERIS, aerisObservation(tempC));
        put(AERIS_HOURLY, aerisPeriods(nextHour, 3600, "\"tempC\":11"));
        put(AERIS_DAILY, aerisPeriods(todayNoon, 86400, "\"maxTempC\":15,\"minTempC\":5"));
    }

    // Each provider fills the model through its requests.

    @Test
    public void aerisFillsCurrentHourlyDailyAndExtendedAirQuality() throws IOException {
        putAeris(12.5);
        // The air quality period sits at nextHour with aqi 32, the value the last assertion reads.
        put("aeris/airquality/forecasts/59.91,10.75?format=json&filter=1hr", "{\"success\":true,\"error\":null,"
                + "\"response\":[{\"loc\":{\"lat\":59.91,\"long\":10.75},\"periods\":[{\"category\":\"good\",\"color\":\"00E400\","
                + "\"method\":\"airnow\",\"dominant\":\"o3\",\"aqi\":32,\"dateTimeISO\":\"\",\"timestamp\":" + nextHour + "}]}]}");
        // The extended load also asks for the air quality.
        WeatherData model = WeatherRepository.loadWeatherModel(context, WeatherRepository.AERIS_WEATHER_PROVIDER,
                59.91, 10.75, "en", true, 10000, "test_endpoint", WeatherRepository.ALL_NO_TROPICAL, true, 30);
        assertNotNull(model);
        IWeatherProvider provider = model.weatherProvider;
        assertTrue(provider instanceof AerisWeatherProvider);
        assertEquals(12.5f, provider.getCurrently().getTemperature(), 0.01f);
        // The answer gives the city as lowercase oslo; the model reports Oslo.
        assertEquals("Oslo", provider.getGeoPlace().getCityName());
        // All three hourly periods start at or after nextHour, so none is dropped as past.
        assertEquals(3, provider.getHourly().getDataFromNow().size());
        assertEquals(15f, provider.getDaily().getDataFromNow().get(0).getTemperatureHigh(), 0.01f);
        assertEquals(32, provider.getAirQuality().getData().get(0).getPeriods().get(0).getAQI());
    }

    @Test
    public void accuWeatherLoadsLocationKeyThenForecasts() throws IOException {
        // AccuWeather first turns the coordinates into a location key; the later paths contain
        // that key, 254946, so they are only requested if this answer was parsed.
        put("accuweather/locations/v1/cities/geoposition/search?q=59.91,10.75&language=en",
                "{\"Key\":\"254946\",\"LocalizedName\":\"Oslo\",\"Country\":{\"ID\":\"NO\",\"LocalizedName\":\"Norway\"},"
                        + "\"TimeZone\":{\"Name\":\"Europe/Oslo\",\"Code\":\"CET\"}}");
        put("accuweather/currentconditions/v1/254946?language=en&details=true",
                "[{\"EpochTime\":" + (nextHour - 1800) + ",\"WeatherText\":\"Cloudy\",\"WeatherIcon\":7,"
                        + "\"Temperature\":{\"Metric\":{\"Value\":9.5}}}]");
        // Hourly temperatures 10, 11 and 12 from nextHour, so entry 1 of the data from now is 11.
        StringBuilder hours = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            hours.append(i == 0 ? "" : ",").append("{\"EpochDateTime\":").append(nextHour + i * 3600L)
                    .append(",\"IconPhrase\":\"sunny\",\"WeatherIcon\":1,\"Temperature\":{\"Value\":").append(10 + i).append("}}");
        }
        put("accuweather/forecasts/v1/hourly/12hour/254946?language=en&details=true&metric=true", "[" + hours + "]");
        put("accuweather/forecasts/v1/daily/5day/254946?language=en&details=true&metric=true",
                "{\"DailyForecasts\":[{\"EpochDate\":" + todayNoon + ",\"Temperature\":{\"Minimum\":{\"Value\":4},"
                        + "\"Maximum\":{\"Value\":14}},\"Day\":{\"Icon\":1,\"LongPhrase\":\"sunny\"}}]}");
        WeatherData model = load(WeatherRepository.ACCU_WEATHER_PROVIDER);
        assertNotNull(model);
        assertTrue(model.weatherProvider instanceof AccuWeatherProvider);
        assertEquals(9.5f, model.weatherProvider.getCurrently().getTemperature(), 0.01f);
        assertEquals(11f, model.weatherProvider.getHourly().getDataFromNow().get(1).getTemperature(), 0.01f);
        assertEquals(14f, model.weatherProvider.getDaily().getDataFromNow().get(0).getTemperatureHigh(), 0.01f);
        assertEquals("Norway", model.weatherProvider.getGeoPlace().getCountryName());
    }

    @Test
    public void accuWeatherDayWithoutMoonriseKeepsTheForecast() throws IOException {
        // Only the location and daily answers exist in this test, and the daily entry carries a
        // Moon block whose EpochRise is null.
        put("accuweather/locations/v1/cities/geoposition/search?q=59.91,10.75&language=en",
                "{\"Key\":\"254946\",\"LocalizedName\":\"Oslo\",\"TimeZone\":{\"Name\":\"Europe/Oslo\"}}");
        put("accuweather/forecasts/v1/daily/5day/254946?language=en&details=true&metric=true",
                "{\"DailyForecasts\":[{\"EpochDate\":" + todayNoon + ",\"Moon\":{\"EpochRise\":null,\"EpochSet\":"
                        + todayNoon + ",\"Phase\":\"WaningCrescent\",\"Age\":27},\"Temperature\":{\"Minimum\":{\"Value\":4},"
                        + "\"Maximum\":{\"Value\":14}},\"Day\":{\"Icon\":1,\"LongPhrase\":\"sunny\"}}]}");
        WeatherData model = load(WeatherRepository.ACCU_WEATHER_PROVIDER);
        // The daily high still comes through, so the null moonrise does not discard the day or the
        // model.
        assertEquals(14f, model.weatherProvider.getDaily().getDataFromNow().get(0).getTemperatureHigh(), 0.01f);
    }

    /**
     * Foreca hourly entries use local times from nextHour with temperatures 5, 6 and 7; the daily
     * date is the first ten characters of todayNoon's local form, i.e. yyyy-MM-dd.
     */
    private void putForeca() throws IOException {
        StringBuilder hours = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            hours.append(i == 0 ? "" : ",").append("{\"time\":\"").append(local(nextHour + i * 3600L))
                    .append("\",\"symbol\":\"d300\",\"symbolPhrase\":\"cloudy\",\"temperature\":").append(5 + i).append("}");
        }
        // Foreca paths put the longitude before the latitude, unlike the other providers.
        put("foreca/api/v1/forecast/hourly/10.75,59.91?dataset=full&periods=72&lang=en", "{\"forecast\":[" + hours + "]}");
        put("foreca/api/v1/forecast/daily/10.75,59.91?dataset=full&periods=14&lang=en",
                "{\"forecast\":[{\"date\":\"" + local(todayNoon).substring(0, 10)
                        + "\",\"symbol\":\"d100\",\"symbolPhrase\":\"clear\",\"maxTemp\":13,\"minTemp\":3}]}");
    }

    @Test
    public void forecaGetsTokenThenHourlyAndDaily() throws IOException {
        putForeca();
        WeatherData model = load(WeatherRepository.FORECA_WEATHER_PROVIDER);
        assertNotNull(model);
        assertTrue(model.weatherProvider instanceof ForecaWeatherProvider);
        // With no current request, the current conditions come from the first hour.
        assertEquals(5f, model.weatherProvider.getCurrently().getTemperature(), 0.01f);
        assertEquals(13f, model.weatherProvider.getDaily().getDataFromNow().get(0).getTemperatureHigh(), 0.01f);
    }

    @Test
    public void forecaReusesTheStoredTokenUntilItExpires() throws IOException {
        putForeca();
        // A stored token past its expiry is not used (the server does not know it): a new one is asked for.
        context.getSharedPreferences("foreca_access_token", Context.MODE_PRIVATE).edit()
                .putString("access_token", "expired").putLong("expires_at", System.currentTimeMillis() - 1000).commit();
        // With the stored token expired, this load has to log in with the key file and store the
        // new token.
        assertNotNull(load(WeatherRepository.FORECA_WEATHER_PROVIDER));
        // The login no longer works, but the token saved by that load still does.
        put("foreca/keys", "");
        assertNotNull(load(WeatherRepository.FORECA_WEATHER_PROVIDER));
    }

    @Test
    public void appleFillsCurrentHourlyDailyMinutelyAndAlerts() throws IOException {
        // Every Apple block carries the same metadata with the test coordinates.
        String meta = "\"metadata\":{\"latitude\":59.91,\"longitude\":10.75}";
        StringBuilder hours = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            hours.append(i == 0 ? "" : ",").append("{\"forecastStart\":\"").append(utc(nextHour + i * 3600L))
                    .append("\",\"conditionCode\":\"Clear\",\"daylight\":true,\"temperature\":").append(8 + i).append("}");
        }
        // One request brings all datasets: current at 7.5 and MostlyCloudy, three hours at 8, 9
        // and 10, one day with a high of 16, two minute entries of which the second is empty, and
        // one alert running from an hour before nextHour to two hours after.
        put("apple/api/v1/weather/en/59.91/10.75?dataSets=currentWeather,forecastDaily,forecastHourly,forecastNextHour,weatherAlerts",
                "{\"currentWeather\":{" + meta + ",\"asOf\":\"" + utc(nextHour - 1800)
                        + "\",\"conditionCode\":\"MostlyCloudy\",\"daylight\":true,\"temperature\":7.5},"
                        + "\"forecastHourly\":{" + meta + ",\"hours\":[" + hours + "]},"
                        + "\"forecastDaily\":{" + meta + ",\"days\":[{\"forecastStart\":\"" + utc(todayNoon)
                        + "\",\"conditionCode\":\"Clear\",\"temperatureMax\":16,\"temperatureMin\":6}]},"
                        + "\"forecastNextHour\":{\"data\":[{\"startTime\":\"" + utc(nextHour - 600)
                        + "\",\"precipitationChance\":0.4,\"precipitationIntensity\":1.2},{}]},"
                        + "\"weatherAlerts\":[{\"id\":\"a1\",\"description\":\"Wind Warning\",\"severity\":\"severe\","
                        + "\"effectiveTime\":\"" + utc(nextHour - 3600) + "\",\"expireTime\":\"" + utc(nextHour + 7200) + "\"}]}");
        WeatherData model = load(WeatherRepository.APPLE_WEATHER_PROVIDER);
        assertNotNull(model);
        IWeatherProvider provider = model.weatherProvider;
        assertTrue(provider instanceof AppleWeatherProvider);
        // The condition code MostlyCloudy comes back split into the words Mostly Cloudy.
        assertEquals("Mostly Cloudy", provider.getCurrently().getSummary());
        assertEquals(3, provider.getHourly().getDataFromNow().size());
        assertEquals(16f, provider.getDaily().getDataFromNow().get(0).getTemperatureHigh(), 0.01f);
        // The empty second minute entry is still counted, giving two.
        assertEquals(2, provider.getMinutely().getData().size());
        // startTime ten minutes before nextHour comes back in milliseconds, and
        // precipitationChance 0.4 is reported as 40%.
        assertEquals((nextHour - 600) * 1000L, provider.getMinutely().getData().get(0).getTimeInMillis());
        assertEquals("40%", provider.getMinutely().getData().get(0).getPrecipPercentProbability());
        IWeatherAlertData alert = provider.getAlerts().getData().get(0);
        assertEquals("Wind Warning", alert.getTitle());
        assertTrue(alert.isSeverityWarning());
        // expireTime at nextHour plus 7200 s, two hours after nextHour, comes back in
        // milliseconds.
        assertEquals((nextHour + 7200) * 1000L, alert.getExpiresInMillis());
        // The model saved to the cache keeps the minutes and alerts (the key no longer works: no request).
        put("apple/keys", "other");
        // Cache allowed: the model from the first load is served even though that load skipped the
        // cache, so a skip-cache load still writes the cache; the changed key means a request
        // would have failed.
        WeatherData cached = load(WeatherRepository.APPLE_WEATHER_PROVIDER, false, WeatherRepository.ALL_NO_TROPICAL);
        assertEquals("Wind Warning", cached.weatherProvider.getAlerts().getData().get(0).getTitle());
        assertEquals("40%", cached.weatherProvider.getMinutely().getData().get(0).getPrecipPercentProbability());
        assertEquals(7.5f, cached.weatherProvider.getCurrently().getTemperature(), 0.01f);
    }

    @Test
    public void metFillsHourlyFromItsTimeseries() throws IOException {
        put(MET, metForecast());
        WeatherData model = load(WeatherRepository.MET_WEATHER_PROVIDER);
        assertNotNull(model);
        assertTrue(model.weatherProvider instanceof METWeatherProvider);
        // Temperatures 7, 8 and 9 from nextHour, so entry 1 is 8.
        assertEquals(8f, model.weatherProvider.getHourly().getDataFromNow().get(1).getTemperature(), 0.01f);
        // symbol_code partlycloudy_day becomes the summary Partly Cloudy.
        assertEquals("Partly Cloudy", model.weatherProvider.getHourly().getDataFromNow().get(0).getSummary());
        // MET gives the chance of precipitation in percent; the model keeps it as a fraction, as for the other providers
        assertEquals(0.3f, model.weatherProvider.getHourly().getDataFromNow().get(0).getPrecipProbability(), 0.001f);
    }

    @Test
    public void utcTimesKeepTheirHourOnADeviceOutsideUtc() throws IOException {
        // The default zone is switched to one that differs from UTC, so reading the Z times in the
        // device zone would shift them; finally restores the zone for the other tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        try {
            put(MET, metForecast());
            WeatherData met = load(WeatherRepository.MET_WEATHER_PROVIDER);
            // nextHour in milliseconds means MET's UTC time was read as UTC.
            assertEquals(nextHour * 1000L, met.weatherProvider.getHourly().getData().get(0).getTimeInMillis());
            // An Apple answer with only an hourly block is enough for a model here.
            put("apple/api/v1/weather/en/59.91/10.75?dataSets=currentWeather,forecastDaily,forecastHourly,forecastNextHour,weatherAlerts",
                    "{\"forecastHourly\":{\"metadata\":{\"latitude\":59.91,\"longitude\":10.75},\"hours\":[{\"forecastStart\":\""
                            + utc(nextHour) + "\",\"conditionCode\":\"Clear\",\"daylight\":true,\"temperature\":8}]}}");
            WeatherData apple = load(WeatherRepository.APPLE_WEATHER_PROVIDER);
            assertEquals(nextHour * 1000L, apple.weatherProvider.getHourly().getData().get(0).getTimeInMillis());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // The tropical-only load asks for the cyclones and nothing else.

    @Test
    public void aerisTropicalOnlyLoadsCyclones() throws IOException {
        // The normal Aeris answers are present as well, so the null current block below shows that
        // the tropical-only load left those requests out.
        putAeris(12.5);
        // One active cyclone, an hour before nextHour, at the tropical path with limit 50.
        put("aeris/tropicalcyclones?format=json&limit=50", "{\"success\":true,\"error\":null,\"response\":[{\"id\":\"al052024\","
                + "\"profile\":{\"name\":\"Ernesto\",\"isActive\":true},\"position\":{\"loc\":{\"lat\":25.0,\"long\":-60.0},"
                + "\"timestamp\":" + (nextHour - 3600) + ",\"details\":{\"stormName\":\"Ernesto\",\"stormCat\":\"H1\"}}}]}");
        WeatherData model = load(WeatherRepository.AERIS_WEATHER_PROVIDER, true, WeatherRepository.ONLY_TROPICAL);
        assertNotNull(model);
        assertTrue(model.weatherProvider.hasTropical());
        assertEquals(1, model.weatherProvider.getTropical().getData().size());
        assertNull(model.weatherProvider.getCurrently());
    }

    // Offline, airplane mode or idle: no request, no model.

    @Test
    public void noRequestWhenOfflineInAirplaneModeOrIdle() throws IOException {
        put(MET, metForecast());
        // The active network is kept and put back after its check, so each later check fails only
        // for its own reason.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(load(WeatherRepository.MET_WEATHER_PROVIDER));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The code reads the setting through Settings.System, which a device answers from the
        // global table; Robolectric keeps the tables apart, so it is set where the code reads it.
        Settings.System.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertNull(load(WeatherRepository.MET_WEATHER_PROVIDER));
        Settings.System.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        // Idle mode is checked last, so this test never needs to undo it.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsDeviceIdleMode(true);
        assertNull(load(WeatherRepository.MET_WEATHER_PROVIDER));
    }

    // Error answers, bad keys and broken JSON give the code's null result.

    @Test
    public void badKeysGiveNoModel() throws IOException {
        putAeris(12.5);
        put(MET, metForecast());
        // Every provider that needs credentials gets a wrong key, while the MET and Aeris data
        // files stay in place.
        put("aeris/keys", "other:client");
        put("accuweather/keys", "other");
        put("foreca/keys", "other:user");
        put("apple/keys", "other");
        // Aeris parses its error answer into an empty current block, and nothing else.
        WeatherData aeris = load(WeatherRepository.AERIS_WEATHER_PROVIDER);
        assertTrue(!aeris.weatherProvider.hasHourly() && !aeris.weatherProvider.hasDaily());
        assertEquals(0f, aeris.weatherProvider.getCurrently().getTemperature(), 0f);
        assertNull(load(WeatherRepository.ACCU_WEATHER_PROVIDER));
        assertNull(load(WeatherRepository.FORECA_WEATHER_PROVIDER));
        assertNull(load(WeatherRepository.APPLE_WEATHER_PROVIDER));
        // MET needs no key; its data is there.
        assertNotNull(load(WeatherRepository.MET_WEATHER_PROVIDER));
    }

    @Test
    public void brokenJsonOrNoDataGivesNoModel() throws IOException {
        // MET JSON cut off mid-object: the parse failure yields null from loadWeatherModel instead
        // of an exception.
        put(MET, "{\"properties\":{\"timeseries\":[{\"time\":");
        assertNull(load(WeatherRepository.MET_WEATHER_PROVIDER));
        // No data files at all: each API's error answer.
        assertNull(load(WeatherRepository.AERIS_WEATHER_PROVIDER));
        assertNull(load(WeatherRepository.ACCU_WEATHER_PROVIDER));
        assertNull(load(WeatherRepository.FORECA_WEATHER_PROVIDER));
        assertNull(load(WeatherRepository.APPLE_WEATHER_PROVIDER));
        // Loading with NO_PROVIDER also yields null.
        assertNull(load(WeatherRepository.NO_PROVIDER));
    }

    // The local cache.

    @Test
    public void freshCachedModelIsUsedWithoutRequest() throws IOException {
        // With the cache allowed but empty, this load goes to the network and stores its result.
        put(MET, metForecast());
        assertNotNull(load(WeatherRepository.MET_WEATHER_PROVIDER, false, WeatherRepository.ALL_NO_TROPICAL));
        // Without the file any further request fails, so a non-null result below can only come
        // from the cache.
        Files.delete(folder.getRoot().toPath().resolve(MET));
        WeatherData cached = load(WeatherRepository.MET_WEATHER_PROVIDER, false, WeatherRepository.ALL_NO_TROPICAL);
        assertNotNull(cached);
        // 7 is the first MET hour, matching the answer that was fetched and cached.
        assertEquals(7f, cached.weatherProvider.getHourly().getDataFromNow().get(0).getTemperature(), 0.01f);
        // Skipping the cache goes to the network, which has nothing now.
        assertNull(load(WeatherRepository.MET_WEATHER_PROVIDER));
    }

    @Test
    public void cachedModelServesOnlyNearbyLocations() throws IOException {
        put(MET, metForecast());
        assertNotNull(load(WeatherRepository.MET_WEATHER_PROVIDER, false, WeatherRepository.ALL_NO_TROPICAL));
        // From here on only the cache can give a model.
        Files.delete(folder.getRoot().toPath().resolve(MET));
        // About 4 km away, within the 10 km that the callers allow: the cached model.
        assertNotNull(WeatherRepository.loadWeatherModel(context, WeatherRepository.MET_WEATHER_PROVIDER, 59.95, 10.75,
                "en", false, 10000, "test_endpoint", WeatherRepository.ALL_NO_TROPICAL, false, 30));
        // About 65 km away: a request, which has no answer for that place.
        assertNull(WeatherRepository.loadWeatherModel(context, WeatherRepository.MET_WEATHER_PROVIDER, 60.5, 10.75,
                "en", false, 10000, "test_endpoint", WeatherRepository.ALL_NO_TROPICAL, false, 30));
    }

    @Test
    public void staleCachedModelIsRefreshed() throws IOException {
        // Hourly entries all past: the cached model is stale but has current and daily data.
        putAeris(12.5);
        // Hourly periods 4, 3 and 2 hours before nextHour; the last starts at least an hour before
        // now, so all have ended, while current and daily stay fresh.
        put(AERIS_HOURLY, aerisPeriods(nextHour - 4 * 3600, 3600, "\"tempC\":11"));
        // This load fetches and caches the model, which isDataStale already reports as stale.
        assertTrue(load(WeatherRepository.AERIS_WEATHER_PROVIDER, false, WeatherRepository.ALL_NO_TROPICAL).isDataStale());
        // New answers at 20.0: the next load may use the cache, but the stale cached model is
        // fetched again, so the temperature reads 20.
        putAeris(20.0);
        WeatherData refreshed = load(WeatherRepository.AERIS_WEATHER_PROVIDER, false, WeatherRepository.ALL_NO_TROPICAL);
        assertEquals(20.0f, refreshed.weatherProvider.getCurrently().getTemperature(), 0.01f);
    }
}
