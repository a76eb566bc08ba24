/** Stand-in for the Play Billing library (not served here): a purchase the user made. */
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** One purchase of one SKU. */
public final class Purchase {

    private final String sku;
    private final int purchaseState;
    private boolean acknowledged;
    private final String purchaseToken;

    /** Tests in this package use this to make purchases, e.g. a PENDING one. */
    Purchase(String sku, int purchaseState, boolean acknowledged, String purchaseToken) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    /** One of {@link PurchaseState}. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    /** A snapshot, so that later changes in the store do not show through. */
    Purchase copy() {
        return new Purchase(sku, purchaseState, acknowledged, purchaseToken);
    }

    public static final class PurchaseState {

        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    /** What {@link BillingClient#queryPurchases(String)} returns. */
    public static class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        @NonNull
        public BillingResult getBillingResult() {
            return billingResult;
        }

        @Nullable
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
