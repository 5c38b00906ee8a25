/*
 * Opens the app settings screen, follows the units entry to the screen it starts, and checks that
 * choosing a temperature unit there reaches MobileSettings and its shared preferences. Both
 * screens are the same activity, so open serves each one with its own intent.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import mobi.cylerix.instaweather.ui.app.preference.AppSettingsActivity;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class AppSettingsFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private PreferenceFragmentCompat open(Intent intent) {
		AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class, intent).setup().get();
		return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
	}

	@Test
	public void unitsOpenOnTheirOwnScreenAndAChoiceIsStored() {
		MobileSettings.initializeWithContext(app);
		PreferenceFragmentCompat settings = open(new Intent(app, AppSettingsActivity.class));
		settings.findPreference("app_settings_units").performClick();
		// The click starts a new activity instead of a nested screen; the shadow records that
		// intent.
		Intent units = Shadows.shadowOf(settings.requireActivity()).getNextStartedActivity();
		assertEquals("Units", units.getStringExtra("title"));

		ListPreference temperature = open(units).findPreference("app_settings_temperature");
		assertEquals("Celsius", temperature.getEntry().toString());
		// callChangeListener runs only the listener, as a pick would, without setting the
		// preference's value; "0" is the non-metric choice.
		temperature.callChangeListener("0");

		assertFalse(MobileSettings.isTemperatureUnitsMetric());
		// The flag is read with default true, so false proves the choice was written.
		assertFalse(app.getSharedPreferences(MobileSettings.class.getName(), 0).getBoolean("sIsUnitsMetric", true));
	}
}
