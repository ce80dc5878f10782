/* Stand-in for the Play billing client (a store service, not rebuilt): the store answers unpaid. Only a
 * test may record a purchase, through recordPurchase; a purchase flow is recorded, and it ends
 * with the test's recorded purchase of that product, or cancelled when there is none. */
package com.android.billingclient.api;

public class BillingFlowParams {
    final String sku;
    final String type;

    private BillingFlowParams(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;
        private String type;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, type);
        }
    }
}
