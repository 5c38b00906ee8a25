/*
 * Checks the application object right after start-up. It verifies that its module's providers hand
 * back the very repository and subscription manager that the app holds. It also checks that the
 * loaded preferences report no subscription and a weather provider of "none", and that billing
 * never becomes ready under the test runtime.
 */
package mobi.cylerix.instaweather.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import app.alerts.PreferencesRepository;
import app.alerts.SubscriptionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WearAppTest {

    /** The app starts: its component hands out one repository, preferences load, billing stays unpaid. */
    @Test
    public void startLoadsPreferencesAndStartsBillingUnpaid() throws Exception {
        WearApp app = (WearApp) RuntimeEnvironment.getApplication();
        // assertSame demands the identical instance, so a provider that builds a fresh object on
        // each get would fail here.
        assertSame(app.preferencesRepository, app.appModule.getRepositoryProvider().get());
        assertSame(app.billing, app.appModule.getSubscriptionManagerProvider().get());
        // The loop waits up to 800 × 20 ms, about 16 s, for the billing client. The final
        // assertion expects it still not ready, so under this runtime the loop normally runs to
        // its end.
        for (int i = 0; i < 800 && !app.billing.getBilling().getBillingClient().isReady(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        PreferencesRepository preferences = app.preferencesRepository;
        // This is read after the wait, so preference loading has had time to finish.
        assertFalse(preferences.state.hasSubscription);
        assertEquals("none", preferences.state.weatherProvider);
        assertFalse(app.billing.getBilling().getBillingClient().isReady());
    }
}
