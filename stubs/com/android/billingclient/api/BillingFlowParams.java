// Stand-in for Play Billing (com.android.billingclient.api): its store service cannot be reached
// here, so it answers unpaid: a purchase flow ends as cancelled by the user and nothing is owned.
// Only tests set it to paid, by adding a product id to BillingClient.PAID_PRODUCTS_FOR_TESTS;
// production code never touches that set.
package com.android.billingclient.api;

public class BillingFlowParams {

    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be set");
            }
            return new BillingFlowParams(skuDetails);
        }
    }
}
