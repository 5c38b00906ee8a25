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
        assertEquals(226 - 28, MobileSettings.getHRmax());
        ((RadioButton) editor.findViewById(R.id.sex_male)).setChecked(true);
        assertEquals(220 - 28, MobileSettings.getHRmax());
        String zone5 = ((TextView) editor.findViewById(R.id.zone_5)).getText().toString();
        assertTrue(zone5, zone5.startsWith("> ") && zone5.endsWith(" bpm"));
        controller.pause().stop().destroy();

        HeartRateEditorActivity again = Robolectric.buildActivity(HeartRateEditorActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.sex_male)).isChecked());
    }

    @Test
    public void stationPickerWithoutWeatherShowsItsMessage() {
        WeatherStationActivity picker = Robolectric.buildActivity(WeatherStationActivity.class).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.message).getVisibility());
        assertEquals(0, ((android.support.v7.widget.RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
