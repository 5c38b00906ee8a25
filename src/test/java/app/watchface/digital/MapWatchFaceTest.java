/*
 * Runs the weather-map watch face under Robolectric the way the system would. startFace grants
 * location permissions and feeds a GPS fix at New York. It then creates the service's engine on a
 * 454 px bitmap surface and waits until the face exists and its map presenter holds that location.
 * The first test serves radar frames and solid-green tiles from a local server, then samples one
 * pixel in interactive and in ambient mode; the second switches the face's user style and checks
 * that the map takes the matching preset. The server and its URL property are per-test state that
 * stopServer tears down.
 */
package app.watchface.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import androidx.startup.AppInitializer;
import androidx.wear.watchface.WatchFaceService;
import androidx.wear.watchface.style.CurrentUserStyleRepository;
import androidx.wear.watchface.style.MutableUserStyle;
import androidx.wear.watchface.style.UserStyleSetting;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import apiserver.RainViewerApiServer;
import app.map.overlay.WeatherMapPresenter;
import app.watchface2.CanvasRenderer;
import host.Start;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The weather-map face, started as the system starts it, drawn on a 454 px round screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class MapWatchFaceTest {
    /**
     * Fixed instant for every rendered frame; its time of day is the "10:09" the ambient clock is
     * checked against.
     */
    private static final ZonedDateTime TIME = ZonedDateTime.parse("2026-12-15T10:09:30Z");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the radar test starts a server, so this stays null in the style test and stopServer has
     * to check it.
     */
    private RainViewerApiServer radar;
    /**
     * Set by startFace and read afterwards to sample the pixels the engine drew.
     */
    private Start.BitmapSurfaceHolder holder;

    @After
    public void stopServer() {
        if (radar != null) {
            radar.stop();
        }
        // Cleared so a later test does not send requests to this test's stopped server.
        System.clearProperty("rainviewer.url");
    }

    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times with 25 ms sleeps, about 25 s, idling the main looper each time;
        // the sleep gives the server and background threads time to answer. Running out of tries
        // does not fail here, so callers assert the condition afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle runs whatever the last check or sleep queued before the caller reads
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the face at the watch's location in New York, as the system starts it, and lets it make its map there. */
    private WatchFaceService.EngineWrapper startFace() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.71);
        fix.setLongitude(-74.0);
        // The fix carries the current time rather than zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // Skipped when an earlier test in the same process has already initialised WorkManager.
        if (!WorkManager.isInitialized()) {
            AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        }
        WatchFaceService service = Robolectric.buildService(WeatherMapWatchFaceService.class).create().get();
        WatchFaceService.EngineWrapper engine = (WatchFaceService.EngineWrapper) service.onCreateEngine();
        holder = new Start.BitmapSurfaceHolder(454, 454);
        // Same order of calls the system makes: create on the surface, give its format and size,
        // then make it visible.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 454, 454);
        engine.onVisibilityChanged(true);
        // Waits for either outcome, so a failed creation ends the wait early and is reported by
        // the next assertion instead of as a null face.
        settle(() -> engine.getWatchFace() != null || engine.getCreationError() != null);
        assertEquals(null, engine.getCreationError());
        MapWatchFace face = (MapWatchFace) ((CanvasRenderer) engine.getWatchFace().getRenderer()).getWatchFaceView();
        // The presenter and its location arrive after the face itself, so this second wait is
        // needed before callers read getCurrentLocation.
        settle(() -> face.getWatchFaceEngine() != null && face.getWatchFaceEngine().getCurrentLocation() != null);
        return engine;
    }

    /**
     * The face's map follows the watch's location and draws its radar layer (its first preset's: the
     * RainViewer stand-in's coming frame, tiles around New York solid green) under the clock; ambient,
     * without the setting that keeps the map, only the clock stays on black.
     */
    @Test
    public void drawsTheRadarMapAtTheWatchsLocationAndOnlyTheClockInAmbient() throws Exception {
        Path data = Files.createTempDirectory("mapface");
        radar = new RainViewerApiServer(data);
        // Port 0 lets the server take any free port; baseUrl then reports the one chosen.
        radar.start(0);
        System.setProperty("rainviewer.url", radar.baseUrl());
        Files.write(data.resolve("keys"), "YOUR_RAINVIEWER_API_KEY".getBytes());
        long now = System.currentTimeMillis() / 1000;
        Files.write(data.resolve("weather-maps.json"), ("{\"host\":\"" + radar.baseUrl().replaceAll("/$", "")
                + "\",\"radar\":{\"past\":[],\"nowcast\":[{\"time\":" + now + ",\"path\":\"/v2/radar/next\"}]}}").getBytes());
        Bitmap green = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The face's map is at the settings' zoom (8) in 512 px tiles.
        for (int x = 72; x <= 77; x++) {
            for (int y = 93; y <= 98; y++) {
                // Paths run frame path, size, zoom, x, y, then "4/1_1.png", in the same order as
                // the addresses in RadarLayerTilesTest. The 6×6 block surrounds New York's tile:
                // at zoom 8, x = (−74 + 180) / 360 · 256 ≈ 75.4, and the Mercator y for 40.71° is
                // about 96.2.
                Path tile = data.resolve("v2/radar/next/512/8/" + x + "/" + y + "/4/1_1.png");
                Files.createDirectories(tile.getParent());
                Files.write(tile, png.toByteArray());
            }
        }

        WatchFaceService.EngineWrapper engine = startFace();
        MapWatchFace face = (MapWatchFace) ((CanvasRenderer) engine.getWatchFace().getRenderer()).getWatchFaceView();
        WeatherMapPresenter map = face.getWatchFaceEngine();
        assertNotNull(map);
        assertEquals(40.71, map.getCurrentLocation().getLatitude(), 1e-6);
        assertEquals(-74.0, map.getCurrentLocation().getLongitude(), 1e-6);

        // Below the clock, between the complications: the radar's green over the map.
        int x = 150, y = 330;
        // The map's tiles show a grey placeholder while they load.
        settle(() -> {
            // Renders on every poll because the tiles arrive over several frames.
            engine.renderFrame(TIME);
            int pixel = holder.bitmap.getPixel(x, y);
            // Grey has equal channels, so requiring red below 80 with green above 100 passes only
            // once a green radar tile, not the placeholder, covers the point.
            return Color.green(pixel) > 100 && Color.red(pixel) < 80;
        });
        int interactive = holder.bitmap.getPixel(x, y);
        // The pixel's hex value is the failure message, showing which colour was drawn instead.
        assertTrue(Integer.toHexString(interactive), Color.green(interactive) > 100 && Color.red(interactive) < 80);

        engine.setAmbient(true);
        engine.renderFrame(TIME);
        // Idles between two ambient frames so anything the first one queued on the main looper has
        // run before the second is sampled.
        shadowOf(Looper.getMainLooper()).idle();
        engine.renderFrame(TIME);
        // Black at the map's sample point means map and radar are both gone in ambient, while the
        // clock text still reads the frame's time.
        assertEquals(Integer.toHexString(holder.bitmap.getPixel(x, y)), Color.BLACK, holder.bitmap.getPixel(x, y));
        assertEquals("10:09", face.digitalClockTextView.getText().toString());
    }

    /** The face's styles are the map's presets: picking the third applies preset 3, and the running map takes it. */
    @Test
    public void aStyleOfTheFaceAppliesItsMapPreset() throws Exception {
        WatchFaceService.EngineWrapper engine = startFace();
        CanvasRenderer renderer = (CanvasRenderer) engine.getWatchFace().getRenderer();
        WeatherMapPresenter map = ((MapWatchFace) renderer.getWatchFaceView()).getWatchFaceEngine();
        // The face starts on preset 1 before any style is chosen.
        assertEquals(1, map.getMapPreferences().mapPreset);

        CurrentUserStyleRepository styles = renderer.getCurrentUserStyleRepository();
        // The schema's first setting holds the presets; option index 2 is the third option, which
        // must give preset 3.
        UserStyleSetting setting = styles.getSchema().getUserStyleSettings().get(0);
        MutableUserStyle style = styles.getUserStyle().getValue().toMutableUserStyle();
        style.set(setting, setting.getOptions().get(2));
        styles.updateUserStyle(style.toUserStyle());
        // The change reaches the presenter asynchronously, so the test waits for it before
        // checking the provider and layer that preset 3 carries.
        settle(() -> map.getMapPreferences().mapPreset == 3);

        assertEquals(3, map.getMapPreferences().mapPreset);
        assertEquals("AerisWeather-Radar", map.getMapPreferences().radarProvider);
        assertEquals("fwind-speeds,water-depth,wind-dir", map.getMapPreferences().radarLayer);
    }
}
