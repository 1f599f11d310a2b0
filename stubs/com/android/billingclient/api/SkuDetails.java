// Stand-in for Play Billing (com.android.billingclient.api): its store service cannot be reached
// here, so it answers unpaid: a purchase flow ends as cancelled by the user and nothing is owned.
// Only tests set it to paid, by adding a product id to BillingClient.PAID_PRODUCTS_FOR_TESTS;
// production code never touches that set. A product the app asked about.
package com.android.billingclient.api;

public class SkuDetails {

    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
