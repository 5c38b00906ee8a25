// Stand-in for Purchase of the in-app billing sample helper (IabHelper utilities), which no registry serves:
// one owned product as the store reports it.
package com.android.vending.billing.util;

public class Purchase {
    private final String mSku;
    private final long mPurchaseTime;

    /**
     * The sample helper parses these from purchase JSON instead.
     */
    public Purchase(String sku, long purchaseTime) {
        mSku = sku;
        mPurchaseTime = purchaseTime;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }
}
