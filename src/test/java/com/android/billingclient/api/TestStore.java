package com.android.billingclient.api;

/**
 * The tests' side of the billing stand-in: sets up the store that the app's billing client talks
 * to. Only tests may make the store reachable or give the user a purchase.
 */
public final class TestStore {

	public static void reset() {
		Store.reset();
	}

	public static void sell(String sku, String price) {
		Store.available = true;
		Store.products.put(sku, price);
	}

	public static void own(String sku, int purchaseState) {
		Store.available = true;
		Store.owned.add(new Purchase(sku, purchaseState, false, Store.newToken()));
	}

	public static void forget(String sku) {
		Store.owned.remove(Store.findOwnedSku(sku));
	}

	public static boolean isAcknowledged(String sku) {
		return Store.findOwnedSku(sku).isAcknowledged();
	}
}
