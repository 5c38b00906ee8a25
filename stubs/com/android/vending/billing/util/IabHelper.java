// Stand-in for IabHelper, the in-app billing sample helper, which no registry serves. No store stands behind
// it: set-up succeeds, an inventory query finds no product details and no purchase, and a purchase flow answers
// that the item is unavailable, so nothing is ever paid. Only a test's own call (setStorePurchase) puts a
// purchase in the store's answer.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final Map<String, Purchase> sStorePurchases = new HashMap<>();

    private boolean mDebugLog;
    private boolean mDisposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the store answers that this product is owned. */
    public static synchronized void setStorePurchase(String sku, long purchaseTime) {
        if (sku == null) {
            sStorePurchases.clear();
        } else {
            sStorePurchases.put(sku, new Purchase(sku, purchaseTime));
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * The listener is called at once on the caller's thread, and a repeated call does not throw,
     * unlike the sample helper, which binds to the billing service first and throws when set-up
     * was already done.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean subscriptionsSupported() {
        return !mDisposed;
    }

    public void flagEndAsync() {
    }

    /**
     * The listener runs before this returns; the sample helper queries on a background thread,
     * posts the result back, and throws when set-up is unfinished or another async operation runs.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            inventory.mPurchaseMap.putAll(sStorePurchases);
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        if (mDebugLog) {
            Log.d("IabHelper", "purchase " + sku + ": no store");
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                "Unable to buy item (response: 4:Item Unavailable)"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mDisposed = true;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }
}
