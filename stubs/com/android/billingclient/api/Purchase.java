/* Stand-in for the Play billing client (a store service, not rebuilt): the store answers unpaid. Only a
 * test may record a purchase, through recordPurchase; a purchase flow is recorded, and it ends
 * with the test's recorded purchase of that product, or cancelled when there is none. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final String sku;
    final String type;
    private final String originalJson;
    private final String signature;

    /** Built by tests only, to record on the stand-in store. */
    public Purchase(String sku, String type, String originalJson, String signature) {
        // The library parses the SKU out of the purchase JSON; here it is passed separately and
        // the JSON is only stored.
        this.sku = sku;
        this.type = type;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
