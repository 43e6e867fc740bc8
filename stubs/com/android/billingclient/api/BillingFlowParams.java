/* Stand-in for Google Play Billing's BillingFlowParams: the product that a purchase flow sells. */
package com.android.billingclient.api;

public class BillingFlowParams {

    private BillingFlowParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setProductId(String productId) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
