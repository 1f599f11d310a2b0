// Stand-in for Play Billing (com.android.billingclient.api): its store service cannot be reached
// here, so it answers unpaid: a purchase flow ends as cancelled by the user and nothing is owned.
// Only tests set it to paid, by adding a product id to BillingClient.PAID_PRODUCTS_FOR_TESTS;
// production code never touches that set. A purchase exists only when a test has set a product to paid.
package com.android.billingclient.api;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    Purchase(String purchaseToken, int purchaseState) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
