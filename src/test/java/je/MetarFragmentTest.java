/*
 * Checks the METAR screen against a local server. A stored XML answer for EPWA is placed at the
 * path the app's METAR URL for that station points to, and the app is aimed at the server through
 * a system property. Two stations are then looked up in turn. show types a station, clicks the
 * button and pumps the main looper until a result appears, then empties the result so the next
 * lookup starts blank.
 */
package je;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import apiserver.AviationWeatherApiServer;
import java.nio.file.Files;
import java.nio.file.Path;
import mobi.cylerix.instaweather.ui.metar.icao.MetarActivity;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.requests.AviationWeatherURLRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class MetarFragmentTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private String show(MetarActivity activity, String station) throws Exception {
		((EditText) activity.findViewById(R.id.metar_station)).setText(station);
		activity.findViewById(R.id.metar_show).performClick();
		TextView result = activity.findViewById(R.id.metar_result);
		// Waits at most 800 × 20 ms, about 16 s; an empty result after that is returned as it is
		// and fails the assertion.
		for (int i = 0; i < 800 && result.getText().length() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		String text = result.getText().toString();
		// Clearing the text makes the next call's loop wait for the new answer instead of seeing
		// the old one.
		result.setText("");
		return text;
	}

	@Test
	public void showsTheStationsMetarOrSaysThereIsNone() throws Exception {
		AviationWeatherApiServer server = new AviationWeatherApiServer(data.getRoot().toPath());
		server.start(0);
		System.setProperty("aviationweather.url", server.baseUrl());
		try {
			// Strips the server's base URL from the URL the app will request, leaving the relative
			// path under the root folder where the answer file must sit.
			String path = AviationWeatherURLRequest.getMetarURL("EPWA").substring(server.baseUrl().length());
			Path file = data.getRoot().toPath().resolve(path);
			Files.createDirectories(file.getParent());
			Files.copy(getClass().getResourceAsStream("/legacyapi/metar-epwa.xml"), file);
			MetarActivity activity = Robolectric.buildActivity(MetarActivity.class).setup().get();

			String epwa = show(activity, "epwa");
			assertTrue(epwa, epwa.contains("EPWA 151200Z 27008KT 9999 SCT025 04/M02 Q1012 NOSIG"));
			assertTrue(epwa, epwa.startsWith("EPWA, 2026-12-15T12:00:00Z"));
			// No file exists for ZZZZ under the root, so the screen has to report that there is no
			// METAR.
			String unknown = show(activity, "ZZZZ");
			assertTrue(unknown, unknown.startsWith("No METAR for ZZZZ"));
		} finally {
			System.clearProperty("aviationweather.url");
			server.stop();
		}
	}
}
