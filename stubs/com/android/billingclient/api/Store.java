/** Stand-in for the Play Billing library (not served here): the state of the absent Play Store. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The "store" the stand-in BillingClient talks to. There is no store on this machine, so by
 * default billing is unavailable, nothing is for sale and nothing is owned. Only tests in this
 * package change these fields.
 */
final class Store {

    /** Whether billing is available at all; when false, startConnection answers BILLING_UNAVAILABLE. */
    static boolean available = false;

    /** Products on sale: SKU to formatted price, e.g. "extrabundle" to "$1.99". */
    static final Map<String, String> products = new LinkedHashMap<>();

    /** Purchases the user owns; launchBillingFlow adds to it. */
    static final List<Purchase> owned = new ArrayList<>();

    private static int lastToken = 0;

    private Store() {
    }

    /** Puts the store back to its default state: unavailable, empty. */
    static void reset() {
        available = false;
        products.clear();
        owned.clear();
        lastToken = 0;
    }

    static String newToken() {
        lastToken++;
        return "purchase-token-" + lastToken;
    }

    static Purchase findOwnedSku(String sku) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    static Purchase findOwnedToken(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }
}
