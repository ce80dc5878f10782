/* Stand-in for the Play billing client (a store service, not rebuilt): the store answers unpaid. Only a
 * test may record a purchase, through recordPurchase; launching a purchase flow is recorded and
 * ends cancelled. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
