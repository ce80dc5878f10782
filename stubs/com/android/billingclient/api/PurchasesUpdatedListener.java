/* Stand-in for the Play billing client (a store service, not rebuilt): the store answers unpaid. Only a
 * test may record a purchase, through recordPurchase; a purchase flow is recorded, and it ends
 * with the test's recorded purchase of that product, or cancelled when there is none. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
