/*
 * Wraps one BillingClient per instance, with this object registered as the client's purchases
 * listener, and starts the connection during construction. The listener hears
 * onBillingClientSetupFinished only for an OK setup. Purchases pushed by the client after a flow
 * and purchases pulled by queryPurchase both pass through verified before reaching
 * BillingListener.onPurchasesUpdated, so either path delivers the same kind of filtered list. A
 * failed setup or a non-OK response reports nothing.
 */
package com.priretia.babymonitor.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.priretia.babymonitor.data.billing.BillingSecurity;

import java.util.ArrayList;
import java.util.List;

/**
 * The older version's billing: connects on construction, reports when setup has finished, and
 * hands its listener the owned purchases whose signature BillingSecurity verifies.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    public interface BillingListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private static final String TAG = "BillingHelper";

    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient billingClient;

    /**
     * The client keeps this helper as its listener, and the helper keeps the activity for
     * launching purchase flows.
     */
    public BillingHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other response code is dropped, and the listener then never hears that setup
                // finished.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The disconnect is only logged; nothing here reconnects.
                Log.i(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    public void initiatePurchaseFlow(String sku, String type) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(sku).setType(type).build());
    }

    /** Reports the owned purchases of the given type; sku names the product the caller looks for. */
    public void queryPurchase(String sku, String type) {
        // queryPurchases returns its result directly, not through a callback, so the listener is
        // called on the caller's thread.
        Purchase.PurchasesResult result = billingClient.queryPurchases(type);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            listener.onPurchasesUpdated(verified(result.getPurchasesList()));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null list with OK, or any non-OK code such as a user cancel, reports nothing to the
        // listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(verified(purchases));
        }
    }

    /**
     * Keeps the input order and drops each purchase whose original JSON and signature fail
     * BillingSecurity. An empty input gives an empty list, and that list is still passed to the
     * listener.
     */
    private static List<Purchase> verified(List<Purchase> purchases) {
        List<Purchase> verified = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (BillingSecurity.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                verified.add(purchase);
            }
        }
        return verified;
    }
}
