/*
 * Starts each of the newer watch faces as the system does, on a 454 px bitmap surface, and checks
 * what they draw, how they answer taps and ambient mode, and how weather, location and settings
 * reach them. A test first writes provider answers into a temp folder and serves them from a local
 * server whose address goes into a system property. It then simulates a GPS fix and picks the
 * provider in the preferences before startFace builds the engine. Loads finish on other threads,
 * so every wait goes through settle, which idles the main looper in short rounds until a condition
 * holds. After each test the server is stopped, its properties are cleared and the shared
 * broadcast manager is dropped.
 */
package app.weather3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.wear.watchface.TapType;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import androidx.wear.watchface.WatchFaceService;
import apiserver.WeatherProviderApiServer;
import app.events.DataUpdateNeededEvent;
import app.watchface.digital.ClassicWatchFaceView;
import app.watchface.digital.DigitalWeatherFace;
import app.watchface.digital.DigitalWeatherWatchFace;
import app.watchface.digital.HourlyForecastWatchface;
import app.watchface.digital.MeteogramWatchface;
import app.watchface.digital.MiniWeatherFace;
import app.watchface2.CanvasRenderer;
import host.Start;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import mobi.cylerix.instaweather.base.watchface.activity.RequestLocationPermissionActivity;
import mobi.cylerix.instaweather.base.watchface.services.watchface.AnalogWeatherWatchFaceService;
import mobi.cylerix.instaweather.base.watchface.services.watchface.ClassicWatchFaceService;
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService;
import mobi.cylerix.instaweather.base.watchface.services.watchface.HourlyForecastWatchFaceService;
import mobi.cylerix.instaweather.base.watchface.services.watchface.LCDWeatherWatchFaceService;
import mobi.cylerix.instaweather.base.watchface.services.watchface.MeteogramWatchFaceService;
import mobi.cylerix.instaweather.watchface.WearApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The newer watch faces, started as the system starts them, drawn on a 454 px round screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class WatchFaceServiceTest {
    /**
     * One fixed instant, 10:09:30 UTC, drawn by every renderFrame below so that clock texts and
     * hand angles are exact.
     */
    private static final ZonedDateTime TIME = ZonedDateTime.parse("2026-12-15T10:09:30Z");
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherProviderApiServer server;
    /**
     * The temp folder the server serves; set by serveMetForecast and reused by serveMetForecastOf.
     */
    private Path data;
    /**
     * The file that the next writeMetForecast fills.
     */
    private Path metForecast;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // Both are cleared so that the next test's app does not call this test's stopped server.
        System.clearProperty("weatherprovider.met.url");
        System.clearProperty("weatherprovider.aeris.url");
        // The faces registered on the process's local broadcast manager; the next test's app gets its own.
        try {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test, so that no old manager silently stays in place.
            throw new AssertionError(e);
        }
    }

    /** Creates the face's engine on a bitmap surface and lets its creation and loads run. */
    private WatchFaceService.EngineWrapper startFace(Class<? extends WatchFaceService> face) throws Exception {
        // WorkManager starts with the process (the manifest's androidx.startup provider).
        if (!WorkManager.isInitialized()) {
            AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        }
        // create() runs the service's onCreate; onCreateEngine then gives the engine the system
        // would get.
        WatchFaceService service = Robolectric.buildService(face).create().get();
        WatchFaceService.EngineWrapper engine = (WatchFaceService.EngineWrapper) service.onCreateEngine();
        Start.BitmapSurfaceHolder holder = new Start.BitmapSurfaceHolder(454, 454);
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 454, 454);
        engine.onVisibilityChanged(true);
        // Creation ends either in a face or in an error, so the wait stops on whichever comes
        // first.
        settle(() -> engine.getWatchFace() != null || engine.getCreationError() != null);
        if (engine.getCreationError() != null) {
            // The error is rethrown with its cause, so a broken face shows why instead of failing
            // later on a null face.
            throw new AssertionError("the face was not created", engine.getCreationError());
        }
        // What WatchFaceUpdateWorker sends when the face enqueues its periodic work (an earlier test's WorkManager runs none here).
        LocalBroadcastManager.getInstance(app).sendBroadcast(new DataUpdateNeededEvent().createLaunchIntent());
        return engine;
    }

    /**
     * Each round idles the main looper and sleeps 25 ms, so 800 rounds wait up to about 20 s and
     * stop early once done holds. The final idle runs what arrived after the last check.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CanvasRenderer renderer(WatchFaceService.EngineWrapper engine) {
        // getWatchFace is non-null here because startFace waited for it.
        return (CanvasRenderer) engine.getWatchFace().getRenderer();
    }

    /** A MET forecast for the coming day, hour by hour, as the provider stand-in serves it. */
    private void serveMetForecast(double latitude, double longitude) throws Exception {
        data = Files.createTempDirectory("met");
        // The name is the request path plus its full query, and the coordinates enter as the
        // doubles' text, so 59.91 gives lat=59.91.
        metForecast = data.resolve("met/locationforecast/2.0/complete?lat=" + latitude + "&lon=" + longitude + "&altitude=0");
        // -2 gives Oslo temperatures from -2 to 2, never more than one digit.
        writeMetForecast(-2);
        server = new WeatherProviderApiServer(data);
        server.start(0);
        // baseUrl("met") gives the server's address for its met folder, and the property points
        // the met provider there.
        System.setProperty("weatherprovider.met.url", server.baseUrl("met"));
    }

    /** The forecast of another place, from the same stand-in. */
    private void serveMetForecastOf(double latitude, double longitude, int lowest) throws Exception {
        // Needs the folder and server of serveMetForecast. The new file sits beside the first, so
        // both places are served at once.
        metForecast = data.resolve("met/locationforecast/2.0/complete?lat=" + latitude + "&lon=" + longitude + "&altitude=0");
        writeMetForecast(lowest);
    }

    /** Temperatures from [lowest] to 4 degrees above it. */
    private void writeMetForecast(int lowest) throws Exception {
        StringBuilder series = new StringBuilder();
        // Starts one hour before the current UTC hour, so the 24 entries run from the previous
        // hour to 22 hours ahead.
        ZonedDateTime hour = ZonedDateTime.now(java.time.ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS).minusHours(1);
        for (int i = 0; i < 24; i++) {
            // The temperature is lowest + i % 5, which cycles through five values: for lowest 20
            // the hours give 20, 21, 22, 23, 24, 20 and so on. Wind comes from 220 degrees in
            // every entry.
            series.append(i == 0 ? "" : ",").append("{\"time\":\"")
                    .append(hour.plusHours(i).format(DateTimeFormatter.ISO_INSTANT))
                    .append("\",\"data\":{\"instant\":{\"details\":{\"air_pressure_at_sea_level\":1012.0,")
                    .append("\"air_temperature\":").append(lowest + i % 5).append(",\"cloud_area_fraction\":60.0,")
                    .append("\"cloud_area_fraction_high\":10.0,\"cloud_area_fraction_low\":40.0,\"cloud_area_fraction_medium\":20.0,")
                    .append("\"dew_point_temperature\":-5.0,\"relative_humidity\":80.0,\"wind_from_direction\":220.0,\"wind_speed\":4.0}},")
                    .append("\"next_1_hours\":{\"summary\":{\"symbol_code\":\"cloudy\"},\"details\":{\"precipitation_amount\":0.0}}}}");
        }
        Files.createDirectories(metForecast.getParent());
        Files.write(metForecast, ("{\"type\":\"Feature\",\"properties\":{\"meta\":{\"updated_at\":\"2026-12-15T00:00:00Z\"},"
                + "\"timeseries\":[" + series + "]}}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Grants the permissions, enables GPS and posts a fix. A second call changes nothing but the
     * place, as the later tests use it.
     */
    private void grantLocation(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time, so the fix is not dated at epoch zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void digitalFaceDrawsTheTimeAndTheWeatherOfItsProvider() throws Exception {
        serveMetForecast(59.91, 10.75);
        // The fix and the served file share the same coordinates.
        grantLocation(59.91, 10.75);
        // The user picks the weather provider.
        ((WearApp) app).preferencesRepository.setWeatherProvider("met_weather_api");
        WatchFaceService.EngineWrapper engine = startFace(DigitalWatchFaceService.class);
        DigitalWeatherFace face = (DigitalWeatherFace) renderer(engine).getWatchFaceView();
        // Waits for the weather to arrive, so the frame drawn next shows it.
        settle(() -> face.temperatureTextViewLeft.getText().length() > 0);
        engine.renderFrame(TIME);
        // The frame's view updates show only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("10:09", face.digitalClockTextView.getText().toString());
        assertTrue(face.temperatureTextViewLeft.getText().toString().matches("-?\\d+°"));
        // Every forecast entry has wind from 220 degrees, which lies in the south-west sector.
        assertEquals("WIND SW", face.labelTextViewRight.getText().toString());
    }

    @Test
    public void thePeriodicUpdateEventLoadsTheWeatherOfTheWatchsNewPlace() throws Exception {
        serveMetForecast(59.91, 10.75);
        grantLocation(59.91, 10.75);
        ((WearApp) app).preferencesRepository.setWeatherProvider("met_weather_api");
        WatchFaceService.EngineWrapper engine = startFace(DigitalWatchFaceService.class);
        DigitalWeatherFace face = (DigitalWeatherFace) renderer(engine).getWatchFaceView();
        settle(() -> face.temperatureTextViewLeft.getText().length() > 0);
        // Oslo's value, one of -2 to 2.
        String before = face.temperatureTextViewLeft.getText().toString();

        // The watch is now in Bergen, whose weather the provider's cache of Oslo does not hold.
        serveMetForecastOf(60.39, 5.32, 20);
        grantLocation(60.39, 5.32);
        // What WatchFaceUpdateWorker sends each period.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new DataUpdateNeededEvent().createLaunchIntent());
        settle(() -> !face.temperatureTextViewLeft.getText().toString().equals(before));

        assertNotEquals(before, face.temperatureTextViewLeft.getText().toString());
    }

    @Test
    public void withLiveLocationANewFixLoadsTheWeatherOfItsPlace() throws Exception {
        serveMetForecast(59.91, 10.75);
        // Both places are served before the face starts, and the face may ask for either.
        serveMetForecastOf(60.39, 5.32, 20);
        grantLocation(59.91, 10.75);
        ((WearApp) app).preferencesRepository.setWeatherProvider("met_weather_api");
        ((WearApp) app).preferencesRepository.setIsLiveLocationEnabled(true);
        ((WearApp) app).preferencesRepository.setIsTemperatureUnitsMetric(true);
        WatchFaceService.EngineWrapper engine = startFace(DigitalWatchFaceService.class);
        DigitalWeatherFace face = (DigitalWeatherFace) renderer(engine).getWatchFaceView();

        // The watch reaches Bergen: the location updates that the face asked for bring the fix.
        grantLocation(60.39, 5.32);
        // Oslo's weather may show first; Bergen's follows the fix.
        settle(() -> face.temperatureTextViewLeft.getText().toString().matches("\\D*\\d{2}\\D*"));

        // Bergen's 20 to 24 degrees, not Oslo's -2 to 2.
        int shown = Integer.parseInt(face.temperatureTextViewLeft.getText().toString().replaceAll("[^-\\d]", ""));
        // replaceAll keeps only digits and minus signs, so a text such as "22°" parses as 22.
        assertTrue(String.valueOf(shown), shown >= 20);
    }

    @Test
    public void aFaceWithoutAKeptAddressShowsThePlaceOfItsWeatherProvider() throws Exception {
        // Aeris names the place of its observation; no address is kept and the geocoder finds none.
        data = Files.createTempDirectory("aeris");
        // Epoch seconds of the current UTC hour, used as the observation's time; the forecast
        // periods follow it hour by hour.
        long hour = ZonedDateTime.now(java.time.ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS).toEpochSecond();
        String at = "aeris/%s/59.91,10.75?format=json&filter=%s";
        Files.createDirectories(data.resolve("aeris/observations"));
        Files.createDirectories(data.resolve("aeris/forecasts"));
        Files.writeString(data.resolve("aeris/keys"), "YOUR_AERIS_CLIENT_ID:YOUR_AERIS_CLIENT_SECRET");
        // The observation answer for filter allstations&limit=1. Its place holds the city in lower
        // case and an empty state.
        Files.writeString(data.resolve(String.format(at, "observations", "allstations&limit=1")), "{\"success\":true,\"error\":null,"
                + "\"response\":{\"loc\":{\"lat\":59.91,\"long\":10.75},\"place\":{\"city\":\"oslo\",\"state\":\"\",\"country\":\"no\"},"
                + "\"ob\":{\"timestamp\":" + hour + ",\"tempC\":3,\"weather\":\"Cloudy\",\"icon\":\"cloudy.png\"}}}");
        StringBuilder periods = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            // Periods start one hour after the observation: i=0 lies at hour+3600 and i=23 at
            // hour+86400. tempC cycles from 0 to 4.
            periods.append(i == 0 ? "" : ",").append("{\"timestamp\":").append(hour + 3600L * (i + 1))
                    .append(",\"tempC\":").append(i % 5).append(",\"icon\":\"cloudy.png\",\"weather\":\"Cloudy\"}");
        }
        // The file holds 24 periods, though the query asks for up to 36.
        Files.writeString(data.resolve(String.format(at, "forecasts", "1hr&limit=36")), "{\"success\":true,\"error\":null,"
                + "\"response\":[{\"loc\":{\"lat\":59.91,\"long\":10.75},\"periods\":[" + periods + "]}]}");
        server = new WeatherProviderApiServer(data);
        server.start(0);
        System.setProperty("weatherprovider.aeris.url", server.baseUrl("aeris"));
        grantLocation(59.91, 10.75);
        ((WearApp) app).preferencesRepository.setWeatherProvider("aeris_weather_api");
        WatchFaceService.EngineWrapper engine = startFace(HourlyForecastWatchFaceService.class);
        HourlyForecastWatchface face = (HourlyForecastWatchface) renderer(engine).getWatchFaceView();
        settle(() -> face.getLocationNameTextView().getText().length() > 0);

        // The city arrives as "oslo" and is shown with a capital letter.
        assertEquals("Oslo", face.getLocationNameTextView().getText().toString());
    }

    @Test
    public void withoutTheLocationPermissionTheFaceAsksForIt() throws Exception {
        // grantLocation is not called, so the permission is missing from the start.
        startFace(ClassicWatchFaceService.class);

        // Robolectric records the started activity instead of launching it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestLocationPermissionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void ambientHidesTheSecondHandAndInteractiveShowsIt() throws Exception {
        WatchFaceService.EngineWrapper engine = startFace(ClassicWatchFaceService.class);
        ClassicWatchFaceView face = (ClassicWatchFaceView) renderer(engine).getWatchFaceView();

        // A mode change shows only after the next frame is rendered and the main looper is idled.
        engine.setAmbient(true);
        engine.renderFrame(TIME);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, face.getSecondHandView().getVisibility());

        engine.setAmbient(false);
        engine.renderFrame(TIME);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, face.getSecondHandView().getVisibility());
    }

    @Test
    public void aTapOnTheDigitalFacesChartShowsTheNextDataType() throws Exception {
        serveMetForecast(59.91, 10.75);
        grantLocation(59.91, 10.75);
        ((WearApp) app).preferencesRepository.setWeatherProvider("met_weather_api");
        WatchFaceService.EngineWrapper engine = startFace(DigitalWatchFaceService.class);
        DigitalWeatherFace face = (DigitalWeatherFace) renderer(engine).getWatchFaceView();
        settle(() -> face.temperatureTextViewLeft.getText().length() > 0);
        engine.renderFrame(TIME);
        shadowOf(Looper.getMainLooper()).idle();
        // The chart's data type before any tap.
        assertEquals("mslp", face.getChartDataType());

        View chart = face.chartView;
        // The tap lands on the chart's centre, taken from its position and size on the 454 px
        // surface.
        engine.sendTouchEvent((int) (chart.getX() + chart.getWidth() / 2f), (int) (chart.getY() + chart.getHeight() / 2f), TapType.UP);
        shadowOf(Looper.getMainLooper()).idle();

        // One tap steps from mslp to pop.
        assertEquals("pop", face.getChartDataType());
    }

    @Test
    public void hourlyFaceDrawsTheTimeTheTemperatureAndTheHourlyChart() throws Exception {
        serveMetForecast(59.91, 10.75);
        grantLocation(59.91, 10.75);
        ((WearApp) app).preferencesRepository.setWeatherProvider("met_weather_api");
        WatchFaceService.EngineWrapper engine = startFace(HourlyForecastWatchFaceService.class);
        HourlyForecastWatchface face = (HourlyForecastWatchface) renderer(engine).getWatchFaceView();
        settle(() -> face.temperatureTextView.getText().length() > 0);
        engine.renderFrame(TIME);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("10:09", face.digitalClockTextView.getText().toString());
        assertTrue(face.temperatureTextView.getText().toString().matches("-?\\d+°"));
        // The month of TIME, in capitals.
        assertEquals("DEC", face.monthNameTextView.getText().toString());
        // A height above zero shows that the chart was laid out on the surface.
        assertTrue(face.chartView.getHeight() > 0);
    }

    @Test
    public void meteogramFaceDrawsTheTimeTheWindAndItsTwoCharts() throws Exception {
        serveMetForecast(59.91, 10.75);
        grantLocation(59.91, 10.75);
        ((WearApp) app).preferencesRepository.setWeatherProvider("met_weather_api");
        WatchFaceService.EngineWrapper engine = startFace(MeteogramWatchFaceService.class);
        MeteogramWatchface face = (MeteogramWatchface) renderer(engine).getWatchFaceView();
        settle(() -> face.windSpeedTextView.getText().length() > 0);
        engine.renderFrame(TIME);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("10:09", face.digitalClockTextView.getText().toString());
        assertTrue(face.temperatureTextView.getText().toString().matches("-?\\d+°"));
        // A number, optionally » and a second number, and then a text without digits.
        assertTrue(face.windSpeedTextView.getText().toString().matches("\\d+(»\\d+)?\\D+"));
        // The top chart ends no lower than the bottom chart begins, so the two do not overlap.
        assertTrue(face.chartViewTop.getY() + face.chartViewTop.getHeight() <= face.chartViewBottom.getY());
    }

    @Test
    public void analogFaceTurnsItsHandsAndShowsThreeForecastHoursEachThreeHoursApart() throws Exception {
        serveMetForecast(59.91, 10.75);
        grantLocation(59.91, 10.75);
        ((WearApp) app).preferencesRepository.setWeatherProvider("met_weather_api");
        WatchFaceService.EngineWrapper engine = startFace(AnalogWeatherWatchFaceService.class);
        MiniWeatherFace face = (MiniWeatherFace) renderer(engine).getWatchFaceView();
        settle(() -> face.temperatureTextViewRight.getText().length() > 0);
        engine.renderFrame(TIME);
        shadowOf(Looper.getMainLooper()).idle();

        // 10:09:30: the minute hand at 57 degrees, its shadow with it.
        assertEquals(57f, face.getMinuteHandView().getRotation(), 0.01f);
        // 9.5 minutes at 6 degrees a minute gives the 57. The shadow must match exactly, with zero
        // tolerance.
        assertEquals(face.getMinuteHandView().getRotation(), face.analogClockMinuteShadowImageView.getRotation(), 0f);
        // Only the digits are kept, so texts such as "9 AM" or "21" both parse.
        int left = Integer.parseInt(face.hourTextViewLeft.getText().toString().replaceAll("\\D", ""));
        int middle = Integer.parseInt(face.hourTextViewMiddle.getText().toString().replaceAll("\\D", ""));
        assertEquals(0, left % 3);
        // The middle hour lies three hours after the left one, wrapping on a 12-hour dial: left 12
        // and middle 3 give (3 - 12 + 12) % 12 = 3.
        assertEquals(3, (middle - left + 12) % 12);
        assertTrue(face.temperatureTextViewMiddle.getText().toString().matches("-?\\d+°"));
    }

    /**
     * Only the root's direct children that are visible TextViews; texts inside nested groups are
     * not gathered.
     */
    private static java.util.List<String> texts(android.view.ViewGroup root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof android.widget.TextView && root.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(((android.widget.TextView) root.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void lcdFaceDrawsTheDateTheTemperatureAndTwoForecastHoursThreeHoursApart() throws Exception {
        serveMetForecast(59.91, 10.75);
        grantLocation(59.91, 10.75);
        ((WearApp) app).preferencesRepository.setWeatherProvider("met_weather_api");
        WatchFaceService.EngineWrapper engine = startFace(LCDWeatherWatchFaceService.class);
        DigitalWeatherWatchFace face = (DigitalWeatherWatchFace) renderer(engine).getWatchFaceView();
        // Waits for a temperature text, which may carry a leading tilde.
        settle(() -> texts(face.getRootView()).stream().anyMatch(t -> t.matches("~?-?\\d+°")));
        engine.renderFrame(TIME);
        shadowOf(Looper.getMainLooper()).idle();

        java.util.List<String> texts = texts(face.getRootView());
        // The weekday, day of month and month of TIME, each in a text of its own.
        assertTrue(texts.toString(), texts.containsAll(java.util.List.of("TUE", "15", "DEC")));
        // The current temperature, its ghost of eights behind it, and the two forecast hours on three-hour marks.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("~?-?\\d+°")));
        // The forecast stays between -2 and 2, so a text made only of eights can only be the
        // ghost.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("-?8+°")));
        // The day of the month also fits the hour pattern, so it is dropped before the hours are
        // counted.
        java.util.List<Integer> hours = texts.stream().filter(t -> t.matches("\\d+( [AP]M)?"))
                .filter(t -> !t.equals("15")).map(t -> Integer.parseInt(t.replaceAll("\\D", ""))).toList();
        assertEquals(texts.toString(), 2, hours.size());
        assertEquals(0, hours.get(0) % 3);
        // Same three-hour step with the 12-hour wrap as on the analog face.
        assertEquals(3, (hours.get(1) - hours.get(0) + 12) % 12);
    }

    @Test
    public void aTapOnTheHourlyChartOpensItsInfoWindowForThreeSeconds() throws Exception {
        serveMetForecast(59.91, 10.75);
        grantLocation(59.91, 10.75);
        ((WearApp) app).preferencesRepository.setWeatherProvider("met_weather_api");
        WatchFaceService.EngineWrapper engine = startFace(HourlyForecastWatchFaceService.class);
        HourlyForecastWatchface face = (HourlyForecastWatchface) renderer(engine).getWatchFaceView();
        settle(() -> face.temperatureTextView.getText().length() > 0);
        engine.renderFrame(TIME);
        shadowOf(Looper.getMainLooper()).idle();

        View chart = face.chartView;
        engine.sendTouchEvent((int) (chart.getX() + chart.getWidth() / 2f), (int) (chart.getY() + chart.getHeight() / 2f), TapType.UP);
        shadowOf(Looper.getMainLooper()).idle();
        // The task is set when the tap opens the info window.
        assertTrue(face.hideInfoWindowTask != null);

        // 3.5 s is half a second beyond the three seconds the window stays open.
        Thread.sleep(3500);
        assertTrue(face.hideInfoWindowTask == null);
    }

    @Test
    public void chartSettingsSavedWhileTheFaceRunsReachItsChart() throws Exception {
        // No provider, server or location is set up here; only the path from saved preferences to
        // the face is checked.
        WatchFaceService.EngineWrapper engine = startFace(HourlyForecastWatchFaceService.class);
        HourlyForecastWatchface face = (HourlyForecastWatchface) renderer(engine).getWatchFaceView();

        // As the chart settings screen saves a face's chart period, data type and tap action, one pick at a time.
        ((WearApp) app).preferencesRepository.setHourlyForecastPeriod("24h");
        // Each value is awaited before the next is saved, so each change is seen on its own.
        settle(() -> "24h".equals(face.getUserPreferences().hourlyForecastPeriod));
        ((WearApp) app).preferencesRepository.setHourlyTopForecastChartType("wind_speed");
        settle(() -> "wind_speed".equals(face.getUserPreferences().hourlyTopForecastChartType));
        ((WearApp) app).preferencesRepository.setChartTapAction("chart_tap_action_period");
        settle(() -> "chart_tap_action_period".equals(face.getUserPreferences().chartTapAction));

        assertEquals("24h", face.getUserPreferences().hourlyForecastPeriod);
        assertEquals("wind_speed", face.getUserPreferences().hourlyTopForecastChartType);
        assertEquals("chart_tap_action_period", face.getUserPreferences().chartTapAction);
    }
}
