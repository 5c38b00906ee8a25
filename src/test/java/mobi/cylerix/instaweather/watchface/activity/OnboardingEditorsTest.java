/*
 * Covers two onboarding editors by driving their views and reading the results back from
 * MobileSettings, the only place the editors keep their choices. The heart-rate test closes its
 * first editor fully before opening a second one, which must restore the saved choice. The station
 * tests decide whether the picker has rows by whether a weather model was saved before it started.
 * One test builds that model from a resource file with two nearby stations added, and the other
 * saves none.
 */
package mobi.cylerix.instaweather.watchface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

/**
 * The heart-rate editor keeps the maximum heart rate for the chosen age and sex, and the zones it
 * shows follow it; it opens again on the choice made. The station picker waits for weather data
 * when there is none.
 */
@host.HostRunner.Phone
@RunWith(host.HostRunner.class)
public class OnboardingEditorsTest {

    @Test
    public void heartRateEditorSavesTheMaximumForTheChosenSexAndAge() {
        ActivityController<HeartRateEditorActivity> controller = Robolectric.buildActivity(HeartRateEditorActivity.class).setup();
        HeartRateEditorActivity editor = controller.get();

        ((RadioButton) editor.findViewById(R.id.sex_female)).setChecked(true);
        // The expected maxima read as 226 minus 28 for female and 220 minus 28 for male, so 198
        // and then 192 bpm. They are saved as soon as the radio button changes.
        assertEquals(226 - 28, MobileSettings.getHRmax());
        ((RadioButton) editor.findViewById(R.id.sex_male)).setChecked(true);
        assertEquals(220 - 28, MobileSettings.getHRmax());
        String zone5 = ((TextView) editor.findViewById(R.id.zone_5)).getText().toString();
        // The zone text is passed as the failure message, so a wrong format shows what was
        // displayed.
        assertTrue(zone5, zone5.startsWith("> ") && zone5.endsWith(" bpm"));
        // The full pause, stop and destroy sequence ends the first editor before a new one reads
        // the saved choice back.
        controller.pause().stop().destroy();

        HeartRateEditorActivity again = Robolectric.buildActivity(HeartRateEditorActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.sex_male)).isChecked());
    }

    @Test
    public void stationPickerSavesTheTappedStation() throws Exception {
        org.json.JSONObject answer;
        try (java.io.InputStream in = getClass().getResourceAsStream("/legacyapi/wunderground-warsaw.json")) {
            answer = new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
        // Two stations sit under location.nearby_weather_stations.pws.station. The picker must
        // list both of them, in this order.
        org.json.JSONArray stations = new org.json.JSONArray()
                .put(new org.json.JSONObject("{\"city\":\"Warsaw\",\"country\":\"PL\",\"neighborhood\":\"Mokotow\",\"id\":\"IWARSZAW12\",\"distance_km\":2,\"distance_mi\":1}"))
                .put(new org.json.JSONObject("{\"city\":\"Warsaw\",\"country\":\"PL\",\"neighborhood\":\"Wola\",\"id\":\"IWARSZAW34\",\"distance_km\":4,\"distance_mi\":2}"));
        answer.put("location", new org.json.JSONObject("{\"country\":\"PL\",\"country_iso3166\":\"PL\",\"country_name\":\"Poland\","
                + "\"state\":\"\",\"city\":\"Warsaw\",\"lat\":52.23,\"lon\":21.01}")
                .put("nearby_weather_stations", new org.json.JSONObject().put("pws", new org.json.JSONObject().put("station", stations))));
        mobi.cylerix.instaweather.watchface.common.model.WeatherModel model = new mobi.cylerix.instaweather.watchface.common.model.WeatherModel();
        // The model must accept the altered answer, or the picker would have no stations to show.
        assertTrue(model.initializeWithWunderground(answer, -1));
        MobileSettings.saveWeatherModel(model);

        WeatherStationActivity picker = Robolectric.buildActivity(WeatherStationActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = picker.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, picker.findViewById(R.id.message).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // A 320 by 470 px layout gives the list real children, so getChildAt(1) returns the second
        // station's row.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        View second = list.getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // No looper idle follows the tap, so the assertions expect the selection to be stored and
        // the picker finished during touch dispatch itself.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));

        // The second row is the one with id IWARSZAW34.
        assertEquals("IWARSZAW34", MobileSettings.getSelectedPWS());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void stationPickerWithoutWeatherShowsItsMessage() {
        // No weather model is saved in this test, so the picker shows its message and an empty
        // list.
        WeatherStationActivity picker = Robolectric.buildActivity(WeatherStationActivity.class).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.message).getVisibility());
        assertEquals(0, ((android.support.v7.widget.RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
