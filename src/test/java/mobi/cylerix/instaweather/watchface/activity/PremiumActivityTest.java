/*
 * Taps the yearly offer on PremiumActivity, opened with a seven-day free trial extra. Buying must
 * close the offer. AppConfig.isPremium must remain false, because no purchase completes in the
 * test store.
 */
package mobi.cylerix.instaweather.watchface.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import config.AppConfig;
import mobi.cylerix.instaweather.watchface.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(host.HostRunner.class)
@host.HostRunner.Phone
public class PremiumActivityTest {

	@Test
	public void buyingClosesTheOfferAndLeavesTheAppUnpaid() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class).putExtra("freeTrialDays", 7);
		PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();

		activity.findViewById(R.id.premium_offer_yearly).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(activity.isFinishing());
		assertFalse(AppConfig.isPremium);
	}
}
