/*
 * Drives the onboarding activity on a phone-sized host through its two slides, the location slide
 * and then the subscription slide. Pressing next asks for the location permissions instead of
 * turning the page, and only the permission result moves the pager on. Pressing done on the last
 * slide starts the main screen with the exit-from-intro flag and finishes the intro.
 */
package mobi.cylerix.instaweather.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import androidx.viewpager2.widget.ViewPager2;
import mobi.cylerix.instaweather.watchface.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class AppIntroActivityTest {

	@Test
	public void walksTheLocationAndSubscriptionSlidesThenStartsTheMainScreen() {
		// The location feature is declared before the activity is built, so the two-slide count
		// asserted below is measured on a device that has location.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
		ViewPager2 pager = activity.findViewById(R.id.intro_pager);
		assertEquals(2, activity.getTotalSlidesNumber());

		// Next on the first slide raises a permission request, which the shadow records so the
		// test can read its request code and permissions.
		activity.findViewById(R.id.intro_next).performClick();
		ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
		assertEquals(AppIntroActivity.LOCATION_PERMISSIONS[0], request.requestedPermissions[0]);
		// The pager is still on slide 0 here because only the permission result advances it.
		assertEquals(0, pager.getCurrentItem());

		// One grant is passed for each of the two requested permissions, and the request code is
		// echoed back so the activity matches the result to its request.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// The page change is posted to the main looper, so it runs only once the looper is idled.
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());

		activity.findViewById(R.id.intro_done).performClick();
		android.content.Intent main = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("mobi.cylerix.instaweather.watchface.activity.MainActivity", main.getComponent().getClassName());
		// The main screen is started with this flag set to true, while the intro itself finishes.
		assertTrue(main.getBooleanExtra("AppIntroActivity.INTENT_EXTRA_EXIT_FROM_APP_INTRO", false));
		assertTrue(activity.isFinishing());
	}
}
