// Stand-in for Play Billing (com.android.billingclient.api): its store service cannot be reached
// here, so it answers unpaid: a purchase flow ends as cancelled by the user and nothing is owned.
// Only tests set it to paid, by adding a product id to BillingClient.PAID_PRODUCTS_FOR_TESTS;
// production code never touches that set.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
