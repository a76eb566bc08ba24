/**
 * Stand-in for the Play Billing library (not served here): a client of the absent Play Store.
 * It talks to {@link Store}; by default billing is unavailable, so nobody is ever charged.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers are posted to the main looper, so listeners run after the call has returned.
 * queryPurchases and launchBillingFlow also return their immediate result.
 */
public final class BillingClient {

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers OK and becomes ready when the store is available, BILLING_UNAVAILABLE otherwise. */
    public void startConnection(@NonNull BillingClientStateListener listener) {
        if (Store.available) {
            mainHandler.post(() -> {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            });
        } else {
            mainHandler.post(() -> listener.onBillingSetupFinished(
                result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available on this device.")));
        }
    }

    public void endConnection() {
        ready = false;
    }

    /** Answers with the details of the asked SKUs that the store sells. */
    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params,
        @NonNull SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String price = Store.products.get(sku);
            if (price != null) {
                details.add(new SkuDetails(sku, price));
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /**
     * "Buys" the product at once: the PurchasesUpdatedListener then gets OK with the new purchase
     * (purchased, not acknowledged), or ITEM_ALREADY_OWNED with a null list. Returns OK.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        BillingResult answer;
        List<Purchase> bought = null;
        SkuDetails skuDetails = params.getSkuDetails();
        if (Store.findOwnedSku(skuDetails.getSku()) != null) {
            answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "The item is already owned.");
        } else {
            Purchase purchase = new Purchase(skuDetails.getSku(), Purchase.PurchaseState.PURCHASED,
                false, Store.newToken());
            Store.owned.add(purchase);
            bought = new ArrayList<>();
            bought.add(purchase.copy());
            answer = result(BillingResponseCode.OK, "");
        }
        List<Purchase> update = bought;
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(answer, update));
        // The flow itself was launched; its outcome goes to the listener.
        return result(BillingResponseCode.OK, "");
    }

    /** Marks the owned purchase with the given token acknowledged. */
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
        @NonNull AcknowledgePurchaseResponseListener listener) {
        Store.findOwnedToken(params.getPurchaseToken()).setAcknowledged(true);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    /** Returns at once a copy of the owned purchases. */
    @NonNull
    public Purchase.PurchasesResult queryPurchases(@NonNull String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : Store.owned) {
            purchases.add(purchase.copy());
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), purchases);
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.of(responseCode, debugMessage);
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        @NonNull
        public Builder enablePendingPurchases() {
            return this;
        }

        @NonNull
        public Builder setListener(@Nullable PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class SkuType {

        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {

        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }
}
