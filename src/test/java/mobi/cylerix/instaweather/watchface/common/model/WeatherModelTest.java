/*
 * Parses the recorded Warsaw answer into a WeatherModel and checks how its getters choose values.
 * The second test edits the JSON before parsing to bring about the fallback. model() fails the
 * test when initializeWithWunderground returns false, so every check runs on a parsed model.
 */
package mobi.cylerix.instaweather.watchface.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.HostRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The rules by which the weather model picks a value from the Wunderground answer: wind units, the fallback of a
 * zero reading to the hourly forecast, and the sky's inversion into cloud cover.
 */
@RunWith(HostRunner.class)
public class WeatherModelTest {
	/**
	 * Read afresh on each call, so an edited copy in one test never reaches another.
	 */
	private JSONObject answer() throws Exception {
		try (InputStream in = getClass().getResourceAsStream("/legacyapi/wunderground-warsaw.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private WeatherModel model(JSONObject answer) {
		WeatherModel model = new WeatherModel();
		assertTrue(model.initializeWithWunderground(answer, -1));
		return model;
	}

	@Test
	public void windSpeedFollowsTheUnitAndAnUnknownUnitHasNone() throws Exception {
		WeatherModel model = model(answer());
		assertEquals(13, model.getWindSpeed("km/h"));
		// The two units agree: 13 km/h is about 8.1 mph, which reads as 8.
		assertEquals(8, model.getWindSpeed("mph"));
		// 13 km/h is Beaufort 3.
		assertEquals(3, model.getWindSpeed("BF"));
		// An unknown unit gives the not-available marker, tested with isValueNotAvailable, instead
		// of a number.
		assertTrue(WeatherModel.isValueNotAvailable(model.getWindSpeed("furlongs")));
	}

	@Test
	public void aZeroReadingTakesTheFirstHourAndTheSkyBecomesCloudCover() throws Exception {
		JSONObject answer = answer();
		// The current reading is set to 0.4 °C; the assertion below shows it is replaced by the
		// first hour's 2.
		answer.getJSONObject("current_observation").put("temp_c", "0.4");
		JSONObject firstHour = answer.getJSONArray("hourly_forecast").getJSONObject(0);
		firstHour.getJSONObject("temp").put("metric", "2");
		// A sky of 30 gives a cloud cover of 100 − 30 = 70.
		firstHour.put("sky", "30");
		WeatherModel model = model(answer);

		assertEquals(2, model.getTemperature(true), 0);
		assertEquals(70, model.getCloudCover());
	}
}
