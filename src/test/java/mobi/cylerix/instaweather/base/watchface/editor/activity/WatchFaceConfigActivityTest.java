/*
 * Starts watch face services on a 454 by 454 bitmap surface and opens the face editor the way the
 * system does, by naming the face's service component in the intent. Each editor change is checked
 * on both sides: in the running face's renderer, reached through its engine, and in the editor's
 * preview drawable. settle drives the main looper and background threads together until a
 * condition holds, and every step waits on it. The last test stops its face and its server before
 * opening the editor, so its preview can only draw weather kept on the watch.
 */
package mobi.cylerix.instaweather.base.watchface.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.wear.watchface.WatchFaceService;
import androidx.wear.watchface.editor.EditorSession;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import apiserver.WeatherProviderApiServer;
import app.events.DataUpdateNeededEvent;
import app.watchface.digital.DigitalWeatherFace;
import app.watchface.picker.StyleViewHolder;
import app.watchface2.CanvasRenderer;
import databinding.EditorBinding;
import host.Start;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import mobi.cylerix.instaweather.base.watchface.services.watchface.BarChartForecastWatchFaceService;
import mobi.cylerix.instaweather.base.watchface.services.watchface.ClassicWatchFaceService;
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService;
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService;
import mobi.cylerix.instaweather.watchface.WearApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The newer faces' editor, opened by the system for a running face. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class WatchFaceConfigActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheFaces() throws ReflectiveOperationException {
        System.clearProperty("weatherprovider.met.url");
        // The faces registered on the process's local broadcast manager; the next test's app gets its own.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private WatchFaceService.EngineWrapper startFace(Class<? extends WatchFaceService> face) throws Exception {
        // The check keeps the initialiser from running when an earlier test has already set
        // WorkManager up.
        if (!WorkManager.isInitialized()) {
            AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        }
        WatchFaceService service = Robolectric.buildService(face).create().get();
        WatchFaceService.EngineWrapper engine = (WatchFaceService.EngineWrapper) service.onCreateEngine();
        // The engine is created on a surface of the same 454 px square, told that size and made
        // visible, in that order; the face exists only once getWatchFace stops returning null.
        Start.BitmapSurfaceHolder surface = new Start.BitmapSurfaceHolder(454, 454);
        engine.onCreate(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 454, 454);
        engine.onVisibilityChanged(true);
        settle(() -> engine.getWatchFace() != null);
        return engine;
    }

    /** Lets background work and the main thread's delays run until [done] holds (20 s at most). */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper 25 ms and sleeps 25 ms so work on other threads can
        // post back; running out of rounds is not an error here, and the caller's asserts decide.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // A last idle runs whatever is already due, whether or not the condition held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WatchFaceConfigActivity openEditor(Class<? extends WatchFaceService> face) throws Exception {
        // COMPONENT_NAME_KEY names the face's service, which tells the editor which face it edits.
        Intent intent = new Intent(app, WatchFaceConfigActivity.class)
                .putExtra(EditorSession.COMPONENT_NAME_KEY, new ComponentName(app, face));
        WatchFaceConfigActivity activity = Robolectric.buildActivity(WatchFaceConfigActivity.class, intent).setup().get();
        settle(() -> activity.getConfigScope() != null && activity.getBinding().getRoot().getVisibility() == View.VISIBLE);
        return activity;
    }

    private static CanvasRenderer renderer(WatchFaceService.EngineWrapper engine) {
        return (CanvasRenderer) engine.getWatchFace().getRenderer();
    }

    @Test
    public void aPickedColourStyleIsDrawnByTheFaceAndShownInThePreview() throws Exception {
        WatchFaceService.EngineWrapper engine = startFace(BarChartForecastWatchFaceService.class);
        WatchFaceConfigActivity activity = openEditor(BarChartForecastWatchFaceService.class);
        EditorBinding binding = activity.getBinding();
        BitmapDrawable before = (BitmapDrawable) binding.getWatchFacePreview().getDrawable();
        assertNotNull(before);
        // The bar chart face has a vignette: its switch shows; its four slots each get a button.
        assertEquals(View.VISIBLE, binding.getMaterialSwitch().getVisibility());
        assertEquals(View.VISIBLE, binding.getButtonComplication4().getVisibility());
        assertEquals(View.GONE, binding.getButtonComplication5().getVisibility());

        // A RecyclerView binds view holders only on layout, so it is measured 454 px wide and at
        // most 200 px high and laid out before findViewHolderForAdapterPosition can return one.
        binding.getRecyclerView().measure(View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        binding.getRecyclerView().layout(0, 0, 454, 200);
        // Tapping the third style, position 2, must reach the running face as colour style index 2
        // and replace the preview drawable, which is compared by identity with the first one.
        binding.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        settle(() -> renderer(engine).getWatchFaceView().getColorStyleIndex() == 2
                && binding.getWatchFacePreview().getDrawable() != before);

        assertEquals(2, renderer(engine).getWatchFaceView().getColorStyleIndex());
        assertNotEquals(before, binding.getWatchFacePreview().getDrawable());
    }

    @Test
    public void theMapFacesStylesAreTitledWithTheMapPresetsTheyChoose() throws Exception {
        // No face is started here, so the style labels come from the editor alone.
        WatchFaceConfigActivity activity = openEditor(WeatherMapWatchFaceService.class);
        androidx.recyclerview.widget.RecyclerView styles = activity.getBinding().getRecyclerView();
        styles.measure(View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        styles.layout(0, 0, 454, 200);

        assertEquals("Storm chasing and awareness", ((StyleViewHolder) styles.findViewHolderForAdapterPosition(0)).getBinding().getStylePickerLabel().getText().toString());
        assertEquals("Vector fields, night", ((StyleViewHolder) styles.findViewHolderForAdapterPosition(1)).getBinding().getStylePickerLabel().getText().toString());
    }

    @Test
    public void aComplicationButtonOpensTheChooserForItsSlot() throws Exception {
        startFace(ClassicWatchFaceService.class);
        WatchFaceConfigActivity activity = openEditor(ClassicWatchFaceService.class);
        // The classic face has no vignette.
        assertEquals(View.GONE, activity.getBinding().getMaterialSwitch().getVisibility());

        activity.getBinding().getButtonComplication2().performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.clockwork.home.complications.ACTION_CHOOSE_PROVIDER", chooser.getAction());
        // Button 2 asks the chooser for slot id 1.
        assertEquals(1, chooser.getIntExtra("android.support.wearable.complications.EXTRA_COMPLICATION_ID", -1));
    }

    @Test
    public void theVignetteSwitchIsSavedAndTheFaceDrawsTheVignette() throws Exception {
        WatchFaceService.EngineWrapper engine = startFace(BarChartForecastWatchFaceService.class);
        WatchFaceConfigActivity activity = openEditor(BarChartForecastWatchFaceService.class);
        BitmapDrawable before = (BitmapDrawable) activity.getBinding().getWatchFacePreview().getDrawable();
        // The switch's state is read first so the test works whichever way it starts; the flip is
        // then checked in the saved preference, the face's preferences and a new preview.
        boolean on = activity.getBinding().getMaterialSwitch().isChecked();

        activity.getBinding().getMaterialSwitch().performClick();
        // The face gets the setting, and the editor renders its preview again.
        settle(() -> renderer(engine).getWatchFaceView().getUserPreferences().useWatchFaceVignette != on
                && activity.getBinding().getWatchFacePreview().getDrawable() != before);

        assertEquals(!on, ((WearApp) app).preferencesRepository.state.useWatchFaceVignette);
        assertEquals(!on, renderer(engine).getWatchFaceView().getUserPreferences().useWatchFaceVignette);
        assertNotEquals(before, activity.getBinding().getWatchFacePreview().getDrawable());
    }

    @Test
    public void theEditorOfAFaceThatDoesNotRunPreviewsItHeadlessWithTheWeatherKeptOnTheWatch() throws Exception {
        // The digital face ran at Oslo with the MET stand-in's weather, and is gone.
        Path data = Files.createTempDirectory("met");
        // The path is the request path and query for the Oslo location simulated below, served
        // under the met base.
        Path answer = data.resolve("met/locationforecast/2.0/complete?lat=59.91&lon=10.75&altitude=0");
        Files.createDirectories(answer.getParent());
        StringBuilder series = new StringBuilder();
        // The 24 hourly entries start one hour before the current UTC hour, so the series covers
        // the present. air_temperature cycles 0 to 4 by i % 5, giving 0 at the first entry and 1
        // at the current hour.
        ZonedDateTime hour = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS).minusHours(1);
        for (int i = 0; i < 24; i++) {
            series.append(i == 0 ? "" : ",").append("{\"time\":\"").append(hour.plusHours(i).format(DateTimeFormatter.ISO_INSTANT))
                    .append("\",\"data\":{\"instant\":{\"details\":{\"air_pressure_at_sea_level\":1012.0,\"air_temperature\":")
                    .append(i % 5).append(",\"relative_humidity\":80.0,\"wind_from_direction\":220.0,\"wind_speed\":4.0}},")
                    .append("\"next_1_hours\":{\"summary\":{\"symbol_code\":\"cloudy\"},\"details\":{\"precipitation_amount\":0.0}}}}");
        }
        Files.writeString(answer, "{\"type\":\"Feature\",\"properties\":{\"timeseries\":[" + series + "]}}");
        WeatherProviderApiServer server = new WeatherProviderApiServer(data);
        server.start(0);
        System.setProperty("weatherprovider.met.url", server.baseUrl("met"));
        // Location permission is granted and a GPS fix at Oslo is simulated, so the face asks the
        // server for those coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location oslo = new Location(LocationManager.GPS_PROVIDER);
        oslo.setLatitude(59.91);
        oslo.setLongitude(10.75);
        oslo.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(oslo);
        ((WearApp) app).preferencesRepository.setWeatherProvider("met_weather_api");
        WatchFaceService.EngineWrapper engine = startFace(DigitalWatchFaceService.class);
        // The broadcast asks the running face for fresh data, and settle then waits until a
        // temperature text is drawn.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new DataUpdateNeededEvent().createLaunchIntent());
        DigitalWeatherFace face = (DigitalWeatherFace) renderer(engine).getWatchFaceView();
        settle(() -> face.temperatureTextViewLeft.getText().length() > 0);
        String temperature = face.temperatureTextViewLeft.getText().toString();
        // The face's service is destroyed and the server stopped, so the editor's preview can only
        // show weather kept from this run.
        engine.getService().onDestroy();
        server.stop();

        openEditor(DigitalWatchFaceService.class);
        // reduce keeps the last digital engine among the live ones, which the asserts below expect
        // to be the editor's headless preview.
        WatchFaceService.EngineWrapper preview = WatchFaceService.Companion.getLiveEngines().stream()
                .filter(e -> e.getService() instanceof DigitalWatchFaceService).reduce((first, last) -> last).get();
        DigitalWeatherFace previewFace = (DigitalWeatherFace) renderer(preview).getWatchFaceView();
        settle(() -> previewFace.temperatureTextViewLeft.getText().length() > 0);

        assertTrue(preview.getWatchState().isHeadless());
        // Matching the text recorded from the running face shows that the preview drew the stored
        // weather without a server.
        assertEquals(temperature, previewFace.temperatureTextViewLeft.getText().toString());
    }
}
