/*
 * A headless, retained fragment that wraps the in-app billing helper for a monthly and a yearly
 * subscription and reports results to its host activity. onCreate first restores the cached
 * ownership flags from the activity's preferences, then starts helper setup. A successful setup
 * queries the inventory, whose listener records prices, marks owned subscriptions, saves the flags
 * and calls back the host. Purchases go through buySubscriptionMonthly or buySubscriptionYearly,
 * and the host must forward onActivityResult to handleActivityResult for the purchase listener to
 * fire. Every callback passes through a private wrapper that drops it while no activity is
 * attached, and after onDestroy disposes the helper both listeners ignore late results.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class InAppBillingFragment extends Fragment {
    private static final String TAG = "InAppBillingFragment";

    private IabHelper mIabHelper;
    private OnInAppBillingListener mListener;

    private boolean mIsInventoryInitialized = false;
    /**
     * True only between a successful setup and onDestroy. Purchase methods refuse to start while
     * it is false.
     */
    private boolean mIsIabSetupFinished = false;

    /**
     * Restored by load in onCreate, so they reflect the last saved state before the inventory
     * query finishes. Apart from load, code here only ever sets them to true.
     */
    private boolean mHasMonthlySubscription = false;
    private boolean mHasYearlySubscription = false;

    /**
     * Localized price strings from the store. Each stays null until a query returns details for
     * that product.
     */
    private String mMonthlySubscriptionPrice = null;
    private String mYearlySubscriptionPrice = null;

    private long mTimestamp = -1;
    /**
     * -1 means setup reported no error. Otherwise it holds the billing response code of the failed
     * setup, and a successful setup resets it to -1. Query and purchase errors are not recorded
     * here and go only to the listener.
     */
    private int mIabHelperErrorCode = -1;

    public boolean hasMonthlySubscription() {
        return mHasMonthlySubscription;
    }

    public boolean hasErrorCode() {
        return mIabHelperErrorCode != -1;
    }

    public int getErrorCode() {
        return mIabHelperErrorCode;
    }

    public boolean hasYearlySubscription() {
        return mHasYearlySubscription;
    }

    public String getMonthlySubscriptionPrice() {
        return mMonthlySubscriptionPrice;
    }

    public String getYearlySubscriptionPrice() {
        return mYearlySubscriptionPrice;
    }

    public static InAppBillingFragment newInstance() {
        final InAppBillingFragment fragment = new InAppBillingFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create headless computing fragment
        mIsIabSetupFinished = false;

        if (getArguments() != null) {

        }

        // Runs before the helper exists, so the getters return the cached flags even if setup
        // later fails.
        load();

        mIabHelper = new IabHelper(getActivity(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mIabHelper.enableDebugLogging(true);
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isFailure()) {
                    mIabHelperErrorCode = -1;

                    // onDestroy may have disposed and nulled the helper before this callback
                    // arrives. In that case nothing is queried.
                    if (mIabHelper == null) {
                        mIsIabSetupFinished = false;
                        return;
                    }

                    mIsIabSetupFinished = true;
                    // Clears the helper's in-progress marker so queryInventoryAsync is not refused
                    // as a concurrent async operation.
                    mIabHelper.flagEndAsync();
                    // Asks for product details, so prices come back along with purchases. No
                    // in-app item IDs are passed, and both subscription IDs are.
                    mIabHelper.queryInventoryAsync(true, null, Arrays.asList("mobi.cylerix.instaweather.watchface.subscription.monthly", "mobi.cylerix.instaweather.watchface.subscription.yearly"), mQueryInventoryFinishedListener);
                } else {
                    mIabHelperErrorCode = result.getResponse();
                    onInAppBillingError(result.getResponse(), result.getMessage());
                    mIsIabSetupFinished = false;
                }
            }
        });

        // Keeps this instance and its helper across configuration changes, so setup does not
        // repeat on rotation. onAttach still rebinds mListener to the new activity.
        setRetainInstance(true);
    }

    /**
     * The host calls this from onActivityResult and gets the helper's answer. When the helper is
     * already gone it returns true, so the result counts as consumed. If the helper throws, the
     * exception is printed and false is returned.
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        boolean handled = false;
        try {
            if (mIabHelper != null) {
                handled = mIabHelper.handleActivityResult(requestCode, resultCode, data);
            } else {
                handled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Headless fragment, no layout
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnInAppBillingListener. Otherwise attaching fails
            // with a ClassCastException naming the activity.
            mListener = (OnInAppBillingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnInAppBillingListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving while detached are dropped by the wrappers.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIabHelper != null) {
            try {
                // dispose can throw. Catching it lets onDestroy finish, and the helper is nulled
                // either way so the listeners return early.
                mIabHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIabHelper = null;
        }
        mIsIabSetupFinished = false;
    }

    private final IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mIabHelper == null) return;

            // ITEM_ALREADY_OWNED counts as success, so the inventory is still read. Any other
            // failure is reported, and prices and flags stay as they were.
            if (result.isFailure() && (result.getResponse() != IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)) {
                onInAppBillingError(result.getResponse(), result.getMessage());
            } else {
                // Keyed by product ID. It holds only the products the store returned details for,
                // so it may be empty.
                final HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();

                final SkuDetails skuDetailsMonthly = inventory.getSkuDetails("mobi.cylerix.instaweather.watchface.subscription.monthly");
                if (skuDetailsMonthly != null) {
                    mMonthlySubscriptionPrice = skuDetailsMonthly.getPrice();
                    skuDetailsHashMap.put(skuDetailsMonthly.getSku(), skuDetailsMonthly);
                }

                final SkuDetails skuDetailsYearly = inventory.getSkuDetails("mobi.cylerix.instaweather.watchface.subscription.yearly");
                if (skuDetailsYearly != null) {
                    mYearlySubscriptionPrice = skuDetailsYearly.getPrice();
                    skuDetailsHashMap.put(skuDetailsYearly.getSku(), skuDetailsYearly);
                }

                final Purchase purchaseMonthly = inventory.getPurchase("mobi.cylerix.instaweather.watchface.subscription.monthly");
                if (purchaseMonthly != null) {
                    mHasMonthlySubscription = true;
                    // save stores both flags with the current time. With both subscriptions owned
                    // it runs twice, and the host receives two onInAppBillingHasSubscription
                    // calls, monthly first.
                    save();
                    onInAppBillingHasSubscription(purchaseMonthly.getSku(), purchaseMonthly.getPurchaseTime());
                }

                final Purchase purchaseYearly = inventory.getPurchase("mobi.cylerix.instaweather.watchface.subscription.yearly");
                if (purchaseYearly != null) {
                    mHasYearlySubscription = true;
                    save();
                    onInAppBillingHasSubscription(purchaseYearly.getSku(), purchaseYearly.getPurchaseTime());
                }

                // The host receives the inventory only after any subscription callbacks.
                onInAppBillingInventory(skuDetailsHashMap);
                mIsInventoryInitialized = true;
            }
        }
    };

    private final IabHelper.OnIabPurchaseFinishedListener mOnIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mIabHelper == null) return;

            // Uses the same already-owned rule. Even then purchase can be null, so nothing is
            // recorded. A purchase of any other product ID is ignored.
            if (result.isFailure() && (result.getResponse() != IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)) {
                onInAppBillingError(result.getResponse(), result.getMessage());
            } else if (purchase != null) {
                if (purchase.getSku().equals("mobi.cylerix.instaweather.watchface.subscription.monthly")) {
                    mHasMonthlySubscription = true;
                    save();
                    onInAppBillingPurchasedSubscription(purchase.getSku(), purchase.getPurchaseTime());
                } else if (purchase.getSku().equals("mobi.cylerix.instaweather.watchface.subscription.yearly")) {
                    mHasYearlySubscription = true;
                    save();
                    onInAppBillingPurchasedSubscription(purchase.getSku(), purchase.getPurchaseTime());
                }
            }
        }
    };

    public void buySubscriptionMonthly() {
        // Returns silently, with no error callback, when the fragment is detached, the helper is
        // disposed, subscriptions are unsupported or setup has not finished.
        if (getActivity() == null || mIabHelper == null || !mIabHelper.subscriptionsSupported() || !mIsIabSetupFinished) return;
        final String payload = generatePayload();
        mIabHelper.flagEndAsync();
        // The helper remembers request code 3 for monthly, and 4 for yearly, to match the result
        // forwarded through handleActivityResult.
        mIabHelper.launchPurchaseFlow(getActivity(), "mobi.cylerix.instaweather.watchface.subscription.monthly", IabHelper.ITEM_TYPE_SUBS, 3, mOnIabPurchaseFinishedListener, payload);
    }

    public void buySubscriptionYearly() {
        if (getActivity() == null || mIabHelper == null || !mIabHelper.subscriptionsSupported() || !mIsIabSetupFinished) return;
        final String payload = generatePayload();
        mIabHelper.flagEndAsync();
        mIabHelper.launchPurchaseFlow(getActivity(), "mobi.cylerix.instaweather.watchface.subscription.yearly", IabHelper.ITEM_TYPE_SUBS, 4, mOnIabPurchaseFinishedListener, payload);
    }

    private String generatePayload() {
        return "developer-payload";
    }

    /**
     * This wrapper and the three below it forward to the host only while it is attached, because
     * mListener is null after onDetach.
     */
    private void onInAppBillingError(int errorCode, String errorMessage) {
        if (mListener != null) {
            mListener.onInAppBillingError(errorCode, errorMessage);
        }
    }

    private void onInAppBillingHasSubscription(String sku, long purchaseTime) {
        if (mListener != null) {
            mListener.onInAppBillingHasSubscription(sku, purchaseTime);
        }
    }

    private void onInAppBillingPurchasedSubscription(String sku, long purchaseTime) {
        if (mListener != null) {
            mListener.onInAppBillingPurchasedSubscription(sku, purchaseTime);
        }
    }

    private void onInAppBillingInventory(HashMap<String, SkuDetails> skuDetailsHashHap) {
        if (mListener != null) {
            mListener.onInAppBillingInventory(skuDetailsHashHap);
        }
    }

    /**
     * Missing keys give false for both flags and -1 for mTimestamp.
     */
    private void load() {
        final SharedPreferences sharedPreferences = getPreferences();

        mHasYearlySubscription = sharedPreferences.getBoolean("mHasYearlySubscription", false);
        mHasMonthlySubscription = sharedPreferences.getBoolean("mHasMonthlySubscription", false);
        mTimestamp = sharedPreferences.getLong("mTimestamp", -1);
    }

    private void save() {
        final SharedPreferences sharedPreferences = getPreferences();

        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("mHasYearlySubscription", mHasYearlySubscription);
            editor.putBoolean("mHasMonthlySubscription", mHasMonthlySubscription);
            // The stored time is when the flags were saved, not the purchase time.
            editor.putLong("mTimestamp", new Date().getTime());
            editor.apply();
        }
    }

    private SharedPreferences getPreferences() {
        // Returns null when detached. save checks for this but load does not, so load must run
        // only while attached, as it does in onCreate.
        return getActivity() == null ? null : getActivity().getPreferences(Context.MODE_PRIVATE);
    }

    /**
     * Implemented by the host activity. Calls arrive on whatever thread the helper delivers its
     * results on.
     */
    public interface OnInAppBillingListener {
        void onInAppBillingError(int errorCode, String errorMessage);

        void onInAppBillingPurchasedSubscription(String sku, long purchaseTime);

        void onInAppBillingHasSubscription(String sku, long purchaseTime);

        void onInAppBillingInventory(HashMap<String, SkuDetails> skuDetailsHashMap);
    }
}
