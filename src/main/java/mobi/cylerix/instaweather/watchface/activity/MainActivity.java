/*
 * Hosts a drawer-driven set of screens in one container and routes purchase, Google Fit and
 * settings requests to them. Two fragment managers share the main_content container under one tag:
 * the settings screen is a framework fragment and every other screen is a support fragment.
 * Switching screens removes the other manager's fragment first. Purchase requests arrive as intent
 * actions, as broadcasts on two local broadcasters, or from fragments, and all end in the headless
 * billing fragment. Its callbacks store the subscription in MobileSettings and tell the showing
 * screen to refresh.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.util.SkuDetails;

import java.util.HashMap;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.DrawerAdapter;
import mobi.cylerix.instaweather.watchface.client.FitnessGoogleApiClient;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.data.DrawerItemVO;
import mobi.cylerix.instaweather.watchface.events.BuyMonthlySubscriptionEvent;
import mobi.cylerix.instaweather.watchface.events.BuyYearlySubscriptionEvent;
import mobi.cylerix.instaweather.watchface.events.GoPremiumEvent;
import mobi.cylerix.instaweather.watchface.events.PremiumFeatureRequestEvent;
import mobi.cylerix.instaweather.watchface.events.ViewSettingsEvent;
import mobi.cylerix.instaweather.watchface.fragment.AppWidgetsCardsFragment;
import mobi.cylerix.instaweather.watchface.fragment.CommonSettingsFragment;
import mobi.cylerix.instaweather.watchface.fragment.FAQFragment;
import mobi.cylerix.instaweather.watchface.fragment.FreeFeaturesFragment;
import mobi.cylerix.instaweather.watchface.fragment.InAppBillingFragment;
import mobi.cylerix.instaweather.watchface.fragment.PremiumCardsFragment;
import mobi.cylerix.instaweather.watchface.fragment.PremiumFragment;
import mobi.cylerix.instaweather.watchface.fragment.PremiumThankYouFragment;
import mobi.cylerix.instaweather.watchface.fragment.StandaloneSettingsFragment;
import mobi.cylerix.instaweather.watchface.fragment.WatchFaceCardsFragment;
import mobi.cylerix.instaweather.watchface.interfaces.OnFragmentInteractionListener;
import mobi.cylerix.instaweather.watchface.intro.AppIntroActivity;

/**
 * The phone app's main screen: a drawer of screens (settings, watch faces, standalone app, widgets,
 * premium, free features, FAQ) over one content frame, the headless billing fragment, and the
 * actions that the watch, the widgets and the push services open it with. A first start goes
 * through the intro and then the install guide.
 */
public class MainActivity extends AppCompatActivity implements OnFragmentInteractionListener,
        InAppBillingFragment.OnInAppBillingListener, FitnessGoogleApiClient.FitnessListener {

    /**
     * These are public so other components can build intents that handleAction recognises.
     */
    public static final String INTENT_ACTION_BUY_SUBSCRIPTION = "SettingsActivity.INTENT_ACTION_BUY_SUBSCRIPTION";
    public static final String INTENT_ACTION_OPEN_GOOGLE_FIT_SETTINGS = "SettingsActivity.INTENT_ACTION_OPEN_GOOGLE_FIT_SETTINGS";
    public static final String INTENT_ACTION_OPEN_APP_PERMISSIONS_SETTINGS = "SettingsActivity.INTENT_ACTION_OPEN_APP_PERMISSIONS_SETTINGS";
    public static final String INTENT_EXTRA_PREMIUM_PAGE = "SettingsActivity.INTENT_EXTRA_PREMIUM_PAGE";
    static final String INTENT_EXTRA_EXIT_FROM_APP_INTRO = "AppIntroActivity.INTENT_EXTRA_EXIT_FROM_APP_INTRO";
    static final String INTENT_EXTRA_EXIT_FROM_INSTALL_GUIDE = "InstallGuideActivity.INTENT_EXTRA_EXIT_FROM_INSTALL_GUIDE";

    /**
     * A single fixed id means each new push notification replaces the previous one instead of
     * stacking.
     */
    private static final String PUSH_CHANNEL_ID = "push";
    private static final int PUSH_NOTIFICATION_ID = 1000;
    private static final String TAG_BILLING = "in_app_billing";
    private static final String TAG_CONTENT = "content";

    /**
     * Screen numbers are positions in the drawer item array built in onCreate, so reordering that
     * array changes what each number opens.
     */
    static final int SCREEN_SETTINGS = 0;
    static final int SCREEN_WATCH_FACES = 1;
    static final int SCREEN_STANDALONE = 2;
    static final int SCREEN_WIDGETS = 3;
    static final int SCREEN_PREMIUM = 4;
    static final int SCREEN_FREE_FEATURES = 5;
    static final int SCREEN_FAQ = 6;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private DrawerAdapter mDrawerAdapter;
    private InAppBillingFragment mBillingFragment;
    private FitnessGoogleApiClient mFitnessClient;

    public static void showPushNotification(Context context, String title, String message, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26. The channel is created once and then reused, because a later
        // call finds it already registered.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(PUSH_CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID,
                    context.getString(R.string.notification_channel_push), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Below API 26 the builder takes no channel id.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, PUSH_CHANNEL_ID) : new Notification.Builder(context);
        // Auto-cancel dismisses the notification when it is tapped, and the big text style shows
        // the full message when expanded.
        builder.setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(PUSH_NOTIFICATION_ID, builder.build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Coming back from the intro stores the current version code as the completed intro
        // version and continues into this screen.
        if (intent.getBooleanExtra(INTENT_EXTRA_EXIT_FROM_APP_INTRO, false)) {
            MobileSettings.setAppIntroVersionCompleted(getVersionCode());
        } else if (savedInstanceState == null && !MobileSettings.hasAppIntroVersionCompleted()) {
            startActivity(new Intent(this, AppIntroActivity.class));
            // Finishing and returning leave the rest of onCreate unrun, so this instance gets no
            // drawer, receivers or billing fragment.
            finish();
            return;
        }
        // The install guide follows the same pattern: it runs on a fresh start only, and is
        // skipped when this start comes back from the guide with its exit extra.
        if (savedInstanceState == null && MobileSettings.canStartInstallGuide()
                && !intent.getBooleanExtra(INTENT_EXTRA_EXIT_FROM_INSTALL_GUIDE, false)) {
            startActivity(new Intent(this, InstallGuideActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        });

        // The array order defines the drawer order and must follow the SCREEN_ constants, which
        // showScreen and getItem index into.
        final DrawerItemVO[] items = new DrawerItemVO[]{
                new DrawerItemVO(getString(R.string.drawer_settings), R.drawable.ic_drawer_settings),
                new DrawerItemVO(getString(R.string.drawer_watch_faces), R.drawable.ic_drawer_watch_faces),
                new DrawerItemVO(getString(R.string.drawer_standalone), R.drawable.ic_drawer_standalone),
                new DrawerItemVO(getString(R.string.drawer_widgets), R.drawable.ic_drawer_widgets),
                new DrawerItemVO(getString(R.string.drawer_premium), R.drawable.ic_drawer_premium),
                new DrawerItemVO(getString(R.string.drawer_free_features), R.drawable.ic_drawer_free_features),
                new DrawerItemVO(getString(R.string.drawer_faq), R.drawable.ic_drawer_faq)};
        mDrawerAdapter = new DrawerAdapter(this, items);
        mDrawerList = (ListView) findViewById(R.id.drawer_list);
        mDrawerList.setAdapter(mDrawerAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as the screen number.
                showScreen(position);
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });

        // The fragment is looked up by tag first, so a recreated activity reuses the billing
        // fragment the manager restored instead of adding a second one.
        mBillingFragment = (InAppBillingFragment) getSupportFragmentManager().findFragmentByTag(TAG_BILLING);
        if (mBillingFragment == null) {
            mBillingFragment = InAppBillingFragment.newInstance();
            // commitNow attaches it synchronously, so handleAction below and any early broadcast
            // can call into it at once.
            getSupportFragmentManager().beginTransaction().add(mBillingFragment, TAG_BILLING).commitNow();
        }

        // The client gets savedInstanceState to restore the state that onSaveInstanceState writes
        // into it.
        mFitnessClient = new FitnessGoogleApiClient(this, savedInstanceState);
        mFitnessClient.setListener(this);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(GoPremiumEvent.EVENT_VIEW);
        filter.addAction(ViewSettingsEvent.EVENT_VIEW);
        filter.addAction(BuyMonthlySubscriptionEvent.EVENT_BUY);
        filter.addAction(BuyYearlySubscriptionEvent.EVENT_BUY);
        filter.addAction(PremiumFeatureRequestEvent.EVENT_REQUEST);
        // One receiver with the same filter is registered on both broadcasters, so an event is
        // handled the same way whichever one sends it; both are unregistered in onDestroy.
        BroadcastManager.registerReceiver(mEventReceiver, filter);
        // The newer screens (premium offer, widget cards, radar subscription) send their Buy events through androidx's broadcaster.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(mEventReceiver, filter);

        // On recreation the fragment managers restore the shown screen, so the default screen and
        // the intent's action run only on a fresh start. Later intents come through onNewIntent.
        if (savedInstanceState == null) {
            showScreen(SCREEN_SETTINGS);
            handleAction(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent from here on.
        setIntent(intent);
        handleAction(intent);
    }

    @Override
    protected void onDestroy() {
        BroadcastManager.unregisterReceiver(mEventReceiver);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventReceiver);
        if (mFitnessClient != null) {
            mFitnessClient.onDestroy();
            mFitnessClient = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFitnessClient != null) {
            mFitnessClient.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the first look at every result. Only a result it does not claim reaches the
        // Google Fit check and then the default handling.
        if (mBillingFragment != null && mBillingFragment.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == FitnessGoogleApiClient.REQUEST_CODE_GOOGLE_FIT_RESOLVE_ERROR && mFitnessClient != null) {
            mFitnessClient.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The watch asks for the purchase, the Google Fit connection or the permission settings; a
     * widget asks for the purchase on a given premium page.
     */
    private void handleAction(Intent intent) {
        // An action that matches none of the three, or is null, changes nothing.
        final String action = intent.getAction();
        if (INTENT_ACTION_BUY_SUBSCRIPTION.equals(action)) {
            // A missing page extra opens page 0.
            showPremium(intent.getIntExtra(INTENT_EXTRA_PREMIUM_PAGE, 0));
        } else if (INTENT_ACTION_OPEN_GOOGLE_FIT_SETTINGS.equals(action)) {
            showScreen(SCREEN_SETTINGS);
            // Connecting reports back through the FitnessListener callbacks, which store the
            // outcome and refresh the settings screen.
            mFitnessClient.createAndConnect();
        } else if (INTENT_ACTION_OPEN_APP_PERMISSIONS_SETTINGS.equals(action)) {
            showScreen(SCREEN_SETTINGS);
        }
    }

    /**
     * The drawer selection and the title are updated first, from the same position that picks the
     * fragment.
     */
    void showScreen(int screen) {
        mDrawerAdapter.setItemSelected(screen);
        setTitle(mDrawerAdapter.getItem(screen).title);
        if (screen == SCREEN_SETTINGS) {
            final Fragment content = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
            if (content != null) {
                // The settings screen lives in the framework manager, so any support fragment in
                // main_content is removed first, synchronously; otherwise both would sit in the
                // container.
                getSupportFragmentManager().beginTransaction().remove(content).commitNow();
            }
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_content, new CommonSettingsFragment(), TAG_CONTENT).commit();
            // Running the pending transaction at once puts the fragment in place before the call
            // returns, so a later lookup by tag finds it.
            getFragmentManager().executePendingTransactions();
            return;
        }
        final Fragment fragment;
        if (screen == SCREEN_WATCH_FACES) {
            fragment = WatchFaceCardsFragment.newInstance();
        } else if (screen == SCREEN_STANDALONE) {
            fragment = StandaloneSettingsFragment.newInstance();
        } else if (screen == SCREEN_WIDGETS) {
            fragment = AppWidgetsCardsFragment.newInstance();
        } else if (screen == SCREEN_PREMIUM) {
            // The premium entry shows a subscriber the thank-you screen, with the plans they hold,
            // and shows everyone else the sales screen.
            fragment = MobileSettings.hasSubscription()
                    ? PremiumThankYouFragment.newInstance(MobileSettings.hasMonthlySubscription(), MobileSettings.hasYearlySubscription())
                    : PremiumFragment.newInstance();
        } else if (screen == SCREEN_FREE_FEATURES) {
            fragment = FreeFeaturesFragment.newInstance();
        } else {
            // Any number not matched above opens the FAQ.
            fragment = FAQFragment.newInstance();
        }
        showContent(fragment);
    }

    private void showPremium(int page) {
        mDrawerAdapter.setItemSelected(SCREEN_PREMIUM);
        setTitle(mDrawerAdapter.getItem(SCREEN_PREMIUM).title);
        // Unlike showScreen, this opens the card screen on a given page, with the premium drawer
        // entry selected.
        showContent(PremiumCardsFragment.newInstance(page));
    }

    private void showContent(Fragment fragment) {
        final android.app.Fragment settings = getFragmentManager().findFragmentByTag(TAG_CONTENT);
        if (settings != null) {
            // The framework settings fragment, if shown, is removed, and the removal runs right
            // away, before the support fragment takes the container.
            getFragmentManager().beginTransaction().remove(settings).commit();
            getFragmentManager().executePendingTransactions();
        }
        // The same tag is reused, so findFragmentByTag(TAG_CONTENT) on the support manager finds
        // the current non-settings screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, TAG_CONTENT).commitNow();
    }

    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (GoPremiumEvent.EVENT_VIEW.equals(action)) {
                // The event carries the premium page to open.
                showPremium(new GoPremiumEvent(intent).getPage());
            } else if (ViewSettingsEvent.EVENT_VIEW.equals(action)) {
                showScreen(SCREEN_SETTINGS);
            } else if (BuyMonthlySubscriptionEvent.EVENT_BUY.equals(action)) {
                onBuySubscriptionMonthly();
            } else if (BuyYearlySubscriptionEvent.EVENT_BUY.equals(action)) {
                onBuySubscriptionYearly();
            } else if (PremiumFeatureRequestEvent.EVENT_REQUEST.equals(action)) {
                // A premium feature request shows the thank-you screen with the held plans,
                // without checking for a subscription first.
                showContent(PremiumThankYouFragment.newInstance(MobileSettings.hasMonthlySubscription(), MobileSettings.hasYearlySubscription()));
            }
        }
    };

    // OnFragmentInteractionListener

    @Override
    public void onBuySubscriptionMonthly() {
        // This is reached from fragments through OnFragmentInteractionListener and from the Buy
        // broadcasts; either way the purchase runs in the headless fragment.
        mBillingFragment.buySubscriptionMonthly();
    }

    @Override
    public void onBuySubscriptionYearly() {
        mBillingFragment.buySubscriptionYearly();
    }

    // InAppBillingFragment.OnInAppBillingListener

    @Override
    public void onInAppBillingError(int errorCode, String errorMessage) {
        // Errors are only shown as a long toast, and no state is changed.
        Toast.makeText(getApplicationContext(), getString(R.string.in_app_billing_error, errorMessage), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInAppBillingPurchasedSubscription(String sku, long purchaseTime) {
        // A new purchase stores the plan and time, refreshes the visible screen, then replaces
        // that screen with the thank-you screen.
        MobileSettings.setSubscription(true, sku, purchaseTime);
        updateSubscriptionState();
        showContent(PremiumThankYouFragment.newInstance(MobileSettings.hasMonthlySubscription(), MobileSettings.hasYearlySubscription()));
    }

    @Override
    public void onInAppBillingHasSubscription(String sku, long purchaseTime) {
        // An existing subscription found by billing is stored the same way, but the current screen
        // stays in place.
        MobileSettings.setSubscription(true, sku, purchaseTime);
        updateSubscriptionState();
    }

    /**
     * The store's prices are kept for the premium screens; with no purchase in the inventory the
     * subscription is over.
     */
    @Override
    public void onInAppBillingInventory(HashMap<String, SkuDetails> skuDetailsHashMap) {
        // An absent key gives null and leaves the stored details as they were.
        final SkuDetails monthly = skuDetailsHashMap.get("mobi.cylerix.instaweather.watchface.subscription.monthly");
        final SkuDetails yearly = skuDetailsHashMap.get("mobi.cylerix.instaweather.watchface.subscription.yearly");
        if (monthly != null) {
            MobileSettings.setMonthlySubscriptionDetails(monthly);
        }
        if (yearly != null) {
            MobileSettings.setYearlySubscriptionDetails(yearly);
        }
        // When neither plan is owned, the stored subscription is turned off with no sku.
        if (!mBillingFragment.hasMonthlySubscription() && !mBillingFragment.hasYearlySubscription()) {
            MobileSettings.setSubscription(false, null, -1);
        }
        // Only the premium sales screen and the card screen show prices, so only those are asked
        // to refresh them.
        final Fragment content = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
        if (content instanceof PremiumFragment) {
            ((PremiumFragment) content).onUpdateStoreProductsPrice();
        } else if (content instanceof PremiumCardsFragment) {
            ((PremiumCardsFragment) content).onUpdateStoreProductsPrice();
        }
        updateSubscriptionState();
    }

    private void updateSubscriptionState() {
        final Fragment content = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
        final android.app.Fragment settings = getFragmentManager().findFragmentByTag(TAG_CONTENT);
        // Exactly one screen is told: the settings screen when it is attached, otherwise the first
        // matching support screen. Other screens are not notified.
        if (settings instanceof CommonSettingsFragment && settings.isAdded()) {
            ((CommonSettingsFragment) settings).onUpdateSubscriptionState();
        } else if (content instanceof PremiumFragment) {
            ((PremiumFragment) content).onUpdateSubscriptionState();
        } else if (content instanceof PremiumCardsFragment) {
            ((PremiumCardsFragment) content).onUpdateSubscriptionState();
        } else if (content instanceof AppWidgetsCardsFragment) {
            ((AppWidgetsCardsFragment) content).onUpdateSubscriptionState();
        }
    }

    // FitnessGoogleApiClient.FitnessListener

    @Override
    public void OnConnected() {
        // Each Fit outcome stores the enabled flag first, so the settings screen refreshes from
        // the new value.
        MobileSettings.setFitEnabled(true);
        updateFitViewState();
    }

    @Override
    public void OnConnectionFailed() {
        MobileSettings.setFitEnabled(false);
        updateFitViewState();
    }

    @Override
    public void OnConnectionCancelled() {
        MobileSettings.setFitEnabled(false);
        updateFitViewState();
    }

    @Override
    public void OnHasGoogleFitApp(boolean hasGoogleFitApp) {
        // Only a missing app is reported; a present one changes nothing.
        if (!hasGoogleFitApp) {
            Toast.makeText(getApplicationContext(), R.string.google_fit_app_missing, Toast.LENGTH_LONG).show();
        }
    }

    private void updateFitViewState() {
        final android.app.Fragment settings = getFragmentManager().findFragmentByTag(TAG_CONTENT);
        // Only the settings screen shows the Fit state, and only while it is attached.
        if (settings instanceof CommonSettingsFragment && settings.isAdded()) {
            ((CommonSettingsFragment) settings).onUpdateFitViewState();
        }
    }

    private int getVersionCode() {
        try {
            // A lookup failure gives 0, and onCreate then stores that as the completed intro
            // version.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
