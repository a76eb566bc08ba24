/** Stand-in for the Play Billing library (not served here): which SKUs to look up. */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {

    private final List<String> skusList;

    private SkuDetailsParams(List<String> skusList) {
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return skusList;
    }

    public static final class Builder {

        private List<String> skusList = new ArrayList<>();

        private Builder() {
        }

        public Builder setSkusList(@NonNull List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        /** The store here sells only in-app products, so the type changes nothing. */
        public Builder setType(@NonNull String skuType) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList);
        }
    }
}
