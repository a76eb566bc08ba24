/** Stand-in for the Play Billing library (not served here): the result of a billing call. */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

/** A response code (see {@link BillingClient.BillingResponseCode}) with a debug message. */
public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    private BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    static BillingResult of(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    public int getResponseCode() {
        return responseCode;
    }

    @NonNull
    public String getDebugMessage() {
        return debugMessage;
    }
}
