// Stand-in for Play Billing (com.android.billingclient.api): its store service cannot be reached
// here, so it answers unpaid: a purchase flow ends as cancelled by the user and nothing is owned.
// Only tests set it to paid, by adding a product id to BillingClient.PAID_PRODUCTS_FOR_TESTS;
// production code never touches that set. Results reach the listeners on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    /**
     * Only tests fill this: a product id in it can be bought (the flow completes a purchase) and,
     * once bought, is owned while it stays in the set. With the set empty, every purchase flow ends as USER_CANCELED.
     */
    public static final Set<String> PAID_PRODUCTS_FOR_TESTS = Collections.synchronizedSet(new HashSet<>());

    /** Purchases made in this process, by product id. */
    private static final Map<String, Purchase> purchases = new HashMap<>();

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    /** Details of each product asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        mainHandler.post(() -> {
            if (!connected) {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.skus) {
                details.add(new SkuDetails(sku));
            }
            listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
        });
    }

    /**
     * Unpaid: the flow ends as cancelled by the user. For a product tests set to paid: a new
     * purchase (PURCHASED, not yet acknowledged), or ITEM_ALREADY_OWNED once bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return report(BillingResponseCode.SERVICE_DISCONNECTED, null);
        }
        String sku = params.skuDetails.sku;
        if (!PAID_PRODUCTS_FOR_TESTS.contains(sku)) {
            return report(BillingResponseCode.USER_CANCELED, null);
        }
        Purchase purchase;
        synchronized (purchases) {
            purchases.keySet().retainAll(PAID_PRODUCTS_FOR_TESTS);
            if (purchases.containsKey(sku)) {
                return report(BillingResponseCode.ITEM_ALREADY_OWNED, null);
            }
            purchase = new Purchase(UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED);
            purchases.put(sku, purchase);
        }
        report(BillingResponseCode.OK, Collections.singletonList(purchase));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (purchases) {
            for (Purchase purchase : purchases.values()) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        final int result = code;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(result)));
    }

    private BillingResult report(int responseCode, List<Purchase> purchaseList) {
        BillingResult result = new BillingResult(responseCode);
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, purchaseList));
        return result;
    }
}
