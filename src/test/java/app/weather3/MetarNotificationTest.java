/*
 * Drives a digital watch face through two data refreshes against a local aviation weather server,
 * and checks that the METAR of the station nearest the watch posts exactly one notification. The
 * server answers from a prepared XML file in a temp folder, and its URL reaches the app through a
 * system property. Location comes from a simulated GPS fix. Only the first refresh is awaited
 * until a notification appears; the second gets a short window in which a repeat would show.
 */
package app.weather3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.wear.watchface.WatchFaceService;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import apiserver.AviationWeatherApiServer;
import app.events.DataUpdateNeededEvent;
import host.Start;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService;
import mobi.cylerix.instaweather.watchface.WearApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The face's refresh ends with the METAR stage: a new observation of the nearest station is posted once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class MetarNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AviationWeatherApiServer server;

    @After
    public void stopServer() {
        // Null when the test failed before it built the server.
        if (server != null) {
            server.stop();
        }
        // Cleared so that a later test sends no requests to this stopped server.
        System.clearProperty("aviationweather.url");
    }

    /**
     * The server replies on its own threads, while Robolectric runs main-looper tasks only when
     * the looper is idled. Each round idles it and sleeps 25 ms, so 800 rounds allow about 20 s
     * and end early once done holds. The final idle runs whatever the last round let in.
     */
    private static void settle(java.util.function.BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewObservationIsPostedOnceAcrossTwoRefreshes() throws Exception {
        Path data = Files.createTempDirectory("avwx");
        // The stations around the face's location, as the data server answers the nearest-METAR query.
        Path answer = data.resolve("adds/dataserver_current/httpparam?dataSource=metars&requestType=retrieve&format=xml"
                + "&mostRecent=true&hoursBeforeNow=1&minLon=5.523827075958252&minLat=48.03393306748304"
                + "&maxLon=11.676170825958252&maxLat=51.984800849104126");
        Files.createDirectories(answer.getParent());
        // Both stations share one observation time. The fix at 50.05, 8.6 lies about 0.05 degrees
        // from EDDF at 50.03, 8.55 and over a degree from EDDS at 48.69, 9.22, so EDDF is the
        // title expected.
        Files.write(answer, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response version=\"1.2\"><data num_results=\"2\">"
                + "<METAR><raw_text>EDDS 150320Z 26006KT CAVOK 02/M01 Q1022</raw_text><station_id>EDDS</station_id>"
                + "<observation_time>2026-12-15T03:20:00Z</observation_time><latitude>48.69</latitude><longitude>9.22</longitude></METAR>"
                + "<METAR><raw_text>EDDF 150320Z 24008KT 9999 FEW030 04/01 Q1021</raw_text><station_id>EDDF</station_id>"
                + "<observation_time>2026-12-15T03:20:00Z</observation_time><latitude>50.03</latitude><longitude>8.55</longitude></METAR>"
                + "</data></response>").getBytes(StandardCharsets.UTF_8));
        server = new AviationWeatherApiServer(data);
        server.start(0);
        System.setProperty("aviationweather.url", server.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.05);
        fix.setLongitude(8.6);
        shadowOf(locations).simulateLocation(fix);
        // The user turns on the METAR of the nearest airport.
        ((WearApp) app).preferencesRepository.setCanUseMetar(true);
        if (!WorkManager.isInitialized()) {
            AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        }
        WatchFaceService.EngineWrapper engine = (WatchFaceService.EngineWrapper)
                Robolectric.buildService(DigitalWatchFaceService.class).create().get().onCreateEngine();
        // 454 px matches the qualifiers: 227 dp times xhdpi's factor of 2.
        Start.BitmapSurfaceHolder holder = new Start.BitmapSurfaceHolder(454, 454);
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 454, 454);
        engine.onVisibilityChanged(true);
        // The face exists only after the engine has its surface and is visible; settle waits until
        // getWatchFace returns it.
        settle(() -> engine.getWatchFace() != null, 800);
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // What WatchFaceUpdateWorker sends each period.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new DataUpdateNeededEvent().createLaunchIntent());
        // The first refresh may fetch location and METAR over the network, so it gets the full 800
        // rounds.
        settle(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 800);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new DataUpdateNeededEvent().createLaunchIntent());
        // Only 80 rounds, about 2 s. A second notification is not expected, so this wait usually
        // runs out, which gives a repost time to appear before the count is checked.
        settle(() -> shadowOf(manager).getAllNotifications().size() > 1, 80);

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one: the second refresh finds the same EDDF observation and must not post it
        // again.
        assertEquals(1, posted.size());
        assertEquals("EDDF", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("METAR_CHANNEL_ID", posted.get(0).getChannelId());
    }
}
