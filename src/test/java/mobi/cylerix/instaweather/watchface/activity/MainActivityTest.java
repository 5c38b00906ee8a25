/*
 * Exercises the phone's MainActivity through onboarding, its drawer screens, settings sections,
 * settings sync and the subscription paths, all on a fresh application per test. MobileSettings is
 * the state the screens share: the tests set it before a start and read it afterwards. Fragments
 * are found by the tag "content", in the platform manager for the settings screen and the support
 * manager for the rest. Most steps idle the main looper, because fragment changes and delayed
 * saves are posted and do not run immediately.
 */
package mobi.cylerix.instaweather.watchface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;

import com.android.vending.billing.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.events.BuyYearlySubscriptionEvent;
import mobi.cylerix.instaweather.watchface.fragment.CommonSettingsFragment;
import mobi.cylerix.instaweather.watchface.fragment.PremiumCardsFragment;
import mobi.cylerix.instaweather.watchface.intro.AppIntroActivity;

@host.HostRunner.Phone
@RunWith(host.HostRunner.class)
public class MainActivityTest {

    private static final String MONTHLY = "mobi.cylerix.instaweather.watchface.subscription.monthly";

    /** The support JobIntentService keeps each service's scheduler in a static map; each test has a new application. */
    @org.junit.Before
    public void forgetEarlierSchedulers() throws Exception {
        // get(null) reads the private static field. Clearing the map means the next enqueue builds
        // a scheduler against the current test's application, not an earlier one.
        java.lang.reflect.Field enqueuers = android.support.v4.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    @After
    public void clearStore() {
        // This undoes any store purchase that a test gave IabHelper, such as the monthly one in
        // theStoresInventoryDecidesTheSubscription. Without it, later tests would start out
        // subscribed.
        IabHelper.setStorePurchase(null, 0);
    }

    private static MainActivity startAfterOnboarding() {
        // These flags skip both redirects that firstStartLeadsThroughTheIntroAndTheInstallGuide
        // walks through, so the activity goes straight to its content.
        MobileSettings.setAppIntroVersionCompleted(1);
        MobileSettings.setCanStartInstallGuide(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstStartLeadsThroughTheIntroAndTheInstallGuide() {
        // Only create() runs here: on a first start, the activity hands over to the intro and
        // finishes before the rest of its lifecycle matters.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(first.isFinishing());

        Intent fromIntro = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.INTENT_EXTRA_EXIT_FROM_APP_INTRO, true);
        // Returning from the intro marks it completed and moves on to the install guide.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, fromIntro).create().get();
        assertEquals(InstallGuideActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MobileSettings.hasAppIntroVersionCompleted());

        InstallGuideActivity guide = Robolectric.buildActivity(InstallGuideActivity.class).setup().get();
        // OK turns the guide off for later starts and returns an intent back to MainActivity. That
        // intent is used to start the final screen.
        guide.findViewById(R.id.button_ok).performClick();
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertFalse(MobileSettings.canStartInstallGuide());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(main.getFragmentManager().findFragmentByTag("content") instanceof CommonSettingsFragment);
    }

    @Test
    public void eachDrawerScreenOpens() {
        MainActivity activity = startAfterOnboarding();
        String[] expected = {"CommonSettingsFragment", "WatchFaceCardsFragment", "StandaloneSettingsFragment",
                "AppWidgetsCardsFragment", "PremiumFragment", "FreeFeaturesFragment", "FAQFragment"};
        // A screen index is also the position of its row in the drawer list. So the drawer row's
        // title at that index must match the activity title.
        for (int screen = 0; screen < expected.length; screen++) {
            activity.showScreen(screen);
            shadowOf(Looper.getMainLooper()).idle();
            // Only SCREEN_SETTINGS lives in the platform fragment manager; every other screen is a
            // support fragment.
            Object content = screen == MainActivity.SCREEN_SETTINGS
                    ? activity.getFragmentManager().findFragmentByTag("content")
                    : activity.getSupportFragmentManager().findFragmentByTag("content");
            assertEquals(expected[screen], content.getClass().getSimpleName());
            assertEquals(activity.getTitle().toString(), ((android.widget.TextView) ((android.widget.ListView) activity.findViewById(R.id.drawer_list))
                    .getAdapter().getView(screen, null, null).findViewById(R.id.view_drawer_row_title)).getText().toString());
        }
    }

    @Test
    public void aSettingsSectionOpensWithItsOwnToolbar() {
        MainActivity activity = startAfterOnboarding();
        CommonSettingsFragment settings = (CommonSettingsFragment) activity.getFragmentManager().findFragmentByTag("content");
        android.preference.PreferenceScreen root = settings.getPreferenceScreen();
        // Preference 2 of the root is a nested screen, and Android shows a nested PreferenceScreen
        // as a dialog when it is clicked.
        android.preference.PreferenceScreen units = (android.preference.PreferenceScreen) root.getPreference(2);

        android.widget.ListView list = settings.getView().findViewById(android.R.id.list);
        // Clicking list position 2 reaches preference 2 only while the list has no header rows
        // ahead of the preferences.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
        shadowOf(Looper.getMainLooper()).idle();

        android.support.v7.widget.Toolbar toolbar = units.getDialog().findViewById(R.id.toolbar);
        assertEquals("Units", toolbar.getTitle().toString());
    }

    @Test
    public void theWatchsGoogleFitRequestConnectsFitAndTurnsItOn() {
        MobileSettings.setAppIntroVersionCompleted(1);
        MobileSettings.setCanStartInstallGuide(false);
        MobileSettings.setFitEnabled(false);
        // Fit starts disabled. Opening with this action must both turn it on and show the switch
        // checked.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(MainActivity.INTENT_ACTION_OPEN_GOOGLE_FIT_SETTINGS);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MobileSettings.isFitEnabled());
        CommonSettingsFragment settings = (CommonSettingsFragment) activity.getFragmentManager().findFragmentByTag("content");
        assertTrue(((android.preference.TwoStatePreference) settings.findPreference(activity.getString(R.string.pref_fit_enabled_key))).isChecked());
    }

    @Test
    public void theStandaloneFaceIsKeptOnceTheUserSettlesOnIt() {
        MainActivity activity = startAfterOnboarding();
        activity.showScreen(MainActivity.SCREEN_STANDALONE);
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.view_pager);
        mobi.cylerix.instaweather.watchface.adapter.StandaloneViewPagerAdapter faces =
                (mobi.cylerix.instaweather.watchface.adapter.StandaloneViewPagerAdapter) pager.getAdapter();

        activity.findViewById(R.id.nav_right).performClick();
        // After 500 ms the pager has moved on to a new face, but the assertion below expects the
        // choice not to be stored yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String chosen = faces.getWatchfacePackageName(pager.getCurrentItem());
        assertFalse(chosen.equals(MobileSettings.getStandAloneAppWatchface()));

        // By 1.5 s after the click, the face currently shown has been saved. So saving waits for
        // the pager to stay on one page for somewhere between those times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(chosen, MobileSettings.getStandAloneAppWatchface());
    }

    @Test
    public void aChangedSettingIsSavedAndSentToTheWatch() {
        MainActivity activity = startAfterOnboarding();
        CommonSettingsFragment settings = (CommonSettingsFragment) activity.getFragmentManager().findFragmentByTag("content");
        JobScheduler jobs = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first second lets start-up schedule its own jobs, and cancelAll drops them. The
        // count below then reflects only the change.
        jobs.cancelAll();

        ListPreference units = (ListPreference) settings.findPreference(activity.getString(R.string.pref_measurement_units_key));
        // The listener is called directly, bypassing the list dialog. Value "0" must leave
        // temperature units non-metric.
        units.getOnPreferenceChangeListener().onPreferenceChange(units, "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(MobileSettings.isTemperatureUnitsMetric());
        assertEquals(1, jobs.getAllPendingJobs().size());
        // The change leaves exactly one pending job, with id 1000, within a second.
        assertEquals(1000, jobs.getAllPendingJobs().get(0).getId());
    }

    @Test
    public void aLockedSettingOpensTheOfferAndAPurchaseAnswersUnpaid() throws Exception {
        MainActivity activity = startAfterOnboarding();
        CommonSettingsFragment settings = (CommonSettingsFragment) activity.getFragmentManager().findFragmentByTag("content");
        android.preference.TwoStatePreference severeAlerts = (android.preference.TwoStatePreference)
                settings.findPreference(activity.getString(R.string.pref_severe_alert_notification_key));
        boolean before = severeAlerts.isChecked();

        // Preference.onClick is not public, so it is reached by reflection to act as a tap on the
        // switch.
        java.lang.reflect.Method tap = android.preference.TwoStatePreference.class.getDeclaredMethod("onClick");
        tap.setAccessible(true);
        tap.invoke(severeAlerts);
        shadowOf(Looper.getMainLooper()).idle();

        // A locked setting keeps its state and opens the premium cards at page 4 instead.
        assertEquals(before, severeAlerts.isChecked());
        android.support.v4.app.Fragment offer = activity.getSupportFragmentManager().findFragmentByTag("content");
        assertTrue(offer instanceof PremiumCardsFragment);
        assertEquals(4, offer.getArguments().getInt(PremiumCardsFragment.ARG_START_PAGE));

        // The purchase request travels as a broadcast event. With no purchase in the test store,
        // it ends in a "Purchase not completed" toast.
        BroadcastManager.sendBroadcast(new BuyYearlySubscriptionEvent("from_premium"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase not completed"));
        assertFalse(MobileSettings.hasSubscription());
    }

    @Test
    public void theStoresInventoryDecidesTheSubscription() {
        // A stored subscription flag alone does not survive a start: the store's inventory, which
        // holds nothing yet, overrules it.
        MobileSettings.setSubscription(true, MONTHLY, System.currentTimeMillis());
        startAfterOnboarding();
        assertFalse(MobileSettings.hasSubscription());

        // Once the store reports a monthly purchase, the next start records both a subscription
        // and its monthly kind.
        IabHelper.setStorePurchase(MONTHLY, System.currentTimeMillis());
        startAfterOnboarding();
        assertTrue(MobileSettings.hasSubscription());
        assertTrue(MobileSettings.hasMonthlySubscription());
    }

    @Test
    public void theNewerPremiumScreensMonthlyAndYearlyButtonsEachStartThePurchase() {
        startAfterOnboarding();
        int toasts = ShadowToast.shownToastCount();
        for (int button : new int[] {R.id.premium_offer_monthly, R.id.premium_offer_yearly}) {
            PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
            premium.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(premium.isFinishing());
            // Each button must add exactly one toast and close the premium screen. So the second
            // pass expects the count from before the loop plus two.
            assertEquals(++toasts, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase not completed"));
        }
        assertFalse(MobileSettings.hasSubscription());
    }
}
