/* Stand-in for the Play billing client (a store service, not rebuilt): the store answers unpaid. Only a
 * test may record a purchase, through recordPurchase; a purchase flow is recorded, and it ends
 * with the test's recorded purchase of that product, or cancelled when there is none. */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    /**
     * The library exposes this message through getDebugMessage(); this stub has no such getter.
     */
    final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
