package mobi.cylerix.instaweather.base.watchface.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import androidx.startup.AppInitializer;
import androidx.wear.watchface.WatchFaceService;
import androidx.wear.watchface.editor.EditorSession;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import app.watchface.picker.StyleViewHolder;
import app.watchface2.CanvasRenderer;
import databinding.EditorBinding;
import host.Start;
import java.time.Duration;
import mobi.cylerix.instaweather.base.watchface.services.watchface.BarChartForecastWatchFaceService;
import mobi.cylerix.instaweather.base.watchface.services.watchface.ClassicWatchFaceService;
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherMapWatchFaceService;
import mobi.cylerix.instaweather.watchface.WearApp;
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

    private WatchFaceService.EngineWrapper startFace(Class<? extends WatchFaceService> face) throws Exception {
        if (!WorkManager.isInitialized()) {
            AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        }
        WatchFaceService service = Robolectric.buildService(face).create().get();
        WatchFaceService.EngineWrapper engine = (WatchFaceService.EngineWrapper) service.onCreateEngine();
        Start.BitmapSurfaceHolder surface = new Start.BitmapSurfaceHolder(454, 454);
        engine.onCreate(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 454, 454);
        engine.onVisibilityChanged(true);
        settle(() -> engine.getWatchFace() != null);
        return engine;
    }

    /** Lets background work and the main thread's delays run until [done] holds (20 s at most). */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WatchFaceConfigActivity openEditor(Class<? extends WatchFaceService> face) throws Exception {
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

        binding.getRecyclerView().measure(View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        binding.getRecyclerView().layout(0, 0, 454, 200);
        binding.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        settle(() -> renderer(engine).getWatchFaceView().getColorStyleIndex() == 2
                && binding.getWatchFacePreview().getDrawable() != before);

        assertEquals(2, renderer(engine).getWatchFaceView().getColorStyleIndex());
        assertNotEquals(before, binding.getWatchFacePreview().getDrawable());
    }

    @Test
    public void theMapFacesStylesAreTitledWithTheMapPresetsTheyChoose() throws Exception {
        WatchFaceConfigActivity activity = openEditor(WeatherMapWatchFaceService.class);
        androidx.recyclerview.widget.RecyclerView styles = activity.getBinding().getRecyclerView();
        styles.measure(View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        styles.layout(0, 0, 454, 200);

        assertEquals("Storm chasing and awareness", ((StyleViewHolder) styles.findViewHolderForAdapterPosition(0)).getBinding().getData().getText().toString());
        assertEquals("Vector fields, night", ((StyleViewHolder) styles.findViewHolderForAdapterPosition(1)).getBinding().getData().getText().toString());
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
        assertEquals(1, chooser.getIntExtra("android.support.wearable.complications.EXTRA_COMPLICATION_ID", -1));
    }

    @Test
    public void theVignetteSwitchIsSavedAndTheFaceDrawsTheVignette() throws Exception {
        WatchFaceService.EngineWrapper engine = startFace(BarChartForecastWatchFaceService.class);
        WatchFaceConfigActivity activity = openEditor(BarChartForecastWatchFaceService.class);
        BitmapDrawable before = (BitmapDrawable) activity.getBinding().getWatchFacePreview().getDrawable();
        boolean on = activity.getBinding().getMaterialSwitch().isChecked();

        activity.getBinding().getMaterialSwitch().performClick();
        // The face gets the setting, and the editor renders its preview again.
        settle(() -> renderer(engine).getWatchFaceView().getUserPreferences().useWatchFaceVignette != on
                && activity.getBinding().getWatchFacePreview().getDrawable() != before);

        assertEquals(!on, ((WearApp) app).preferencesRepository.state.useWatchFaceVignette);
        assertEquals(!on, renderer(engine).getWatchFaceView().getUserPreferences().useWatchFaceVignette);
        assertNotEquals(before, activity.getBinding().getWatchFacePreview().getDrawable());
    }
}
