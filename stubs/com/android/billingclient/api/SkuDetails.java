/** Stand-in for the Play Billing library (not served here): a product's store listing. */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

/** The SKU and its formatted price. */
public final class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    /** The formatted price, e.g. "$1.99". */
    @NonNull
    public String getPrice() {
        return price;
    }
}
