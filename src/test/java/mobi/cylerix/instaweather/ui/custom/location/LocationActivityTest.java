/*
 * Drives the location screen against a local maps server and the app database. The first test
 * searches for a place, adds it from the predictions, checks what was stored, picks it as the
 * screen's result and then removes it. The second opens the notification settings of the device's
 * place, turns on severe alerts, and checks that they are saved and shown when the settings are
 * opened again. put writes response files, await polls and lays out a list until a condition
 * holds, and stored reads the saved places on a worker thread.
 */
package mobi.cylerix.instaweather.ui.custom.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import apiserver.GoogleMapsApiServer;
import entity.LocationEntity;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import mobi.cylerix.instaweather.room.AppDatabase;
import mobi.cylerix.instaweather.watchface.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class LocationActivityTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	private void put(String file, String text) throws Exception {
		Path path = data.getRoot().toPath().resolve(file);
		Files.createDirectories(path.getParent());
		Files.write(path, text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The list gets no layout pass on its own here, so each round measures it and lays it out at
	 * 480×800 to create child rows, for at most 800 rounds of 20 ms. On timeout it returns without
	 * error, and the assertions after it report the failure.
	 */
	private static void await(RecyclerView list, BooleanSupplier done) throws Exception {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			list.measure(0, 0);
			list.layout(0, 0, 480, 800);
		}
	}

	/**
	 * Uses a fresh single-thread executor per call; get waits for the query and rethrows its
	 * failure.
	 */
	private List<LocationEntity> stored() throws Exception {
		return Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(app).getLocationDao().getLocations()).get();
	}

	@Test
	public void addsAPlaceFromTheSearchListsItRemovesItAndHandsAPickBack() throws Exception {
		Executors.newSingleThreadExecutor().submit(AppDatabase.getInstance(app)::clearAllTables).get();
		GoogleMapsApiServer server = new GoogleMapsApiServer(data.getRoot().toPath());
		server.start(0);
		System.setProperty("googlemaps.url", server.url());
		try {
			put("keys", "YOUR_GOOGLE_MAPS_API_KEY");
			// The file name is the autocomplete request for the text typed below. Its prediction
			// carries the reference used in the details request.
			put("place/autocomplete/json?sensor=true&language=en&types=geocode&input=Pari", "{\"status\":\"OK\",\"predictions\":[{"
					+ "\"description\":\"Paris, France\",\"reference\":\"ref-paris\",\"structured_formatting\":{\"main_text\":\"Paris\","
					+ "\"secondary_text\":\"France\"}}]}");
			put("place/details/json?sensor=true&language=en&reference=ref-paris", "{\"status\":\"OK\",\"result\":{\"name\":\"Paris\","
					+ "\"geometry\":{\"location\":{\"lat\":48.85,\"lng\":2.35}}}}");
			LocationActivity activity = Robolectric.buildActivity(LocationActivity.class,
					new Intent(app, LocationActivity.class).putExtra("startFrom", "settings")).setup().get();
			RecyclerView predictions = activity.findViewById(R.id.location_predictions);
			RecyclerView locations = activity.findViewById(R.id.location_list);
			// The database was just cleared, yet the list shows one row: the device's place with
			// id GPS, stored again by the screen itself.
			await(locations, () -> locations.getAdapter().getItemCount() == 1);
			assertEquals("the device's place is kept first", "GPS", stored().get(0).getId());

			((EditText) activity.findViewById(R.id.location_search)).setText("Pari");
			activity.findViewById(R.id.location_search_button).performClick();
			await(predictions, () -> predictions.getChildCount() == 1);
			// Clicking the prediction stores the place second after GPS. Its id is the reference,
			// its details the secondary_text, and its coordinates the geometry from the details
			// response.
			predictions.getChildAt(0).performClick();
			await(locations, () -> locations.getChildCount() == 2);
			LocationEntity paris = stored().get(1);
			assertEquals("ref-paris", paris.getId());
			assertEquals("France", paris.getDetails());
			assertEquals(48.85, paris.getLatitude(), 0);
			assertEquals("Paris", ((TextView) locations.getChildAt(1).findViewById(R.id.location_name)).getText().toString());

			// A row click sets RESULT_OK with the place's intent and finishes the screen. The
			// views stay usable for the removal below.
			locations.getChildAt(1).performClick();
			Intent picked = Shadows.shadowOf(activity).getResultIntent();
			assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
			assertEquals("Paris", LocationActivity.LocationIntents.locationFromIntent(picked).getStringExtra("locationName"));
			assertTrue(activity.isFinishing());

			// Removal deletes the stored row, leaving only the device's place.
			locations.getChildAt(1).findViewById(R.id.location_remove).performClick();
			await(locations, () -> locations.getAdapter().getItemCount() == 1);
			assertEquals(1, stored().size());
		} finally {
			System.clearProperty("googlemaps.url");
			server.stop();
		}
	}

	@Test
	public void aPlacesNotificationSettingsOpenFromItsRowAndSevereAlertsAskForBackgroundLocationAndShowWhenOpenedAgain() throws Exception {
		androidx.startup.AppInitializer.getInstance(app).initializeComponent(
				mobi.cylerix.instaweather.feature.notification.worker.NotificationWorkManagerInitializer.class);
		Executors.newSingleThreadExecutor().submit(AppDatabase.getInstance(app)::clearAllTables).get();
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, new Intent(app, LocationActivity.class)).setup().get();
		RecyclerView locations = activity.findViewById(R.id.location_list);
		await(locations, () -> locations.getChildCount() == 1);
		locations.getChildAt(0).findViewById(R.id.location_notifications).performClick();
		ShadowLooper.idleMainLooper();
		PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
		assertEquals("GPS", settings.requireArguments().getString("id"));
		// -1 comes back only when the argument is missing, so 0 shows that the place's minute was
		// passed in.
		assertEquals(0, settings.requireArguments().getInt("weatherNotificationTomorrowForecastNotifyMinute", -1));

		// Enabling severe alerts asks for background location. The request is never answered here,
		// yet the flag is still saved, as the loop below waits to see.
		settings.findPreference("isSevereAlertsNotificationEnabled").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
				Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		for (int i = 0; i < 400 && !stored().get(0).isSevereNotificationEnabled(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(stored().get(0).isSevereNotificationEnabled());
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		// back in the list, the place opened again shows what was saved
		LocationFragment list = (LocationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
		// The rows are built from the view model's locations. Waiting on that value rather than
		// the database means the reopened settings are given the saved flag.
		LiveData<List<LocationEntity>> shown = new ViewModelProvider(list).get(LocationViewModel.class).getLocations();
		RecyclerView again = activity.findViewById(R.id.location_list);
		await(again, () -> shown.getValue().get(0).isSevereNotificationEnabled());
		again.getChildAt(0).findViewById(R.id.location_notifications).performClick();
		ShadowLooper.idleMainLooper();
		settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
		assertTrue(settings.requireArguments().getBoolean("isSevereAlertsNotificationEnabled"));
	}
}
