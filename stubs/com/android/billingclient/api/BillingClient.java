/* Stand-in for the Play billing client (a store service, not rebuilt): the store answers unpaid. Only a
 * test may record a purchase, through recordPurchase; a purchase flow is recorded, and it ends
 * with the test's recorded purchase of that product, or cancelled when there is none. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final List<Purchase> recordedPurchases = new ArrayList<>();
    private static final List<String> launchedSkus = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** For tests only: the store reports this purchase as owned from now on. */
    public static void recordPurchase(Purchase purchase) {
        recordedPurchases.add(purchase);
    }

    /** For tests only: the products whose purchase flow was launched, oldest first. */
    public static List<String> launchedSkus() {
        return launchedSkus;
    }

    /** For tests only: forgets recorded purchases and launched flows. */
    public static void reset() {
        recordedPurchases.clear();
        launchedSkus.clear();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Connects at once and reports OK before returning, whereas the library binds to the Play
        // Store service and answers the listener later.
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
        }
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : recordedPurchases) {
            if (purchase.type.equals(skuType)) {
                owned.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen opens here: the listener hears the outcome before this returns,
        // either an owned recorded purchase or a user cancel. The library shows the Play purchase
        // screen and reports after the user acts.
        launchedSkus.add(params.sku);
        for (Purchase purchase : recordedPurchases) {
            if (purchase.getSku().equals(params.sku)) {
                List<Purchase> bought = new ArrayList<>();
                bought.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought);
                return new BillingResult(BillingResponseCode.OK, "");
            }
        }
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "nothing bought"), null);
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
