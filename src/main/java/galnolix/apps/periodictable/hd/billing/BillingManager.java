/*
 * Wraps the Play Billing client for two one-time in-app products and connects on demand before
 * each store operation. Every operation except destroy and setInventoryListener goes through
 * startServiceConnectionIfNeeded, which runs the work at once when the client is ready or after a
 * successful connection. Owned purchases and completed flows both reach the
 * PurchasesUpdatedListener passed in. Non-OK results go to BillingUpdatedListener, and prices go
 * to an optional InventoryListener. Call destroy to end the connection when finished.
 */
package galnolix.apps.periodictable.hd.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class BillingManager {

    public static final String SKU_NO_ADS = "no_ads";
    public static final String SKU_PRO_EXTRA_BUNDLE = "extrabundle";
    private final Activity activity;
    private final BillingClient billingClient;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final BillingUpdatedListener billingUpdatedListener;
    /**
     * Optional and replaceable at any time; while it is null, fetched prices are dropped.
     */
    private InventoryListener inventoryListener;
    private final FirebaseCrashlytics crashlytics;

    public BillingManager(Activity activity, BillingUpdatedListener billingUpdatedListener,
        PurchasesUpdatedListener purchasesUpdatedListener) {
        this.activity = activity;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        this.billingUpdatedListener = billingUpdatedListener;
        this.crashlytics = FirebaseCrashlytics.getInstance();
        // The client's purchase listener is the same one stored above, so launched flows and
        // queryPurchases report through a single callback.
        this.billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build();
    }

    /**
     * Requests details for both product IDs and passes each returned price to the inventory
     * listener. It does not connect by itself, and its only caller is queryPurchases, which runs
     * it while already connected.
     */
    private void querySkuDetails() {
        // SkuDetailsParams
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_PRO_EXTRA_BUNDLE);
        skuList.add(SKU_NO_ADS);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList1) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                billingUpdatedListener.onBillingFailed(billingResult);
                return;
            }
            // A null list is logged to Crashlytics rather than reported to the failure listener.
            if (skuDetailsList1 == null) {
                crashlytics.recordException(new Exception("skuDetailsList is null"));
                return;
            }
            for (SkuDetails skuDetails : skuDetailsList1) {
                // The listener is read when the callback runs, so one set after the query started
                // still receives prices.
                if (inventoryListener != null) {
                    inventoryListener.updatePrice(skuDetails.getSku(), skuDetails.getPrice());
                }
            }
        });
    }

    /**
     * Looks up a single product and launches its purchase flow. A non-OK response goes to the
     * failure listener, while a null or empty list is only logged, and then no flow appears.
     */
    private void querySkuDetailsForRunPurchase(final String iap) {
        startServiceConnectionIfNeeded(() -> {
            // SkuDetailsParams
            List<String> skuList = new ArrayList<>();
            skuList.add(iap);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    billingUpdatedListener.onBillingFailed(billingResult);
                    return;
                }
                if (skuDetailsList == null) {
                    crashlytics.recordException(new Exception("skuDetailsList is null"));
                    return;
                }
                if (skuDetailsList.isEmpty()) {
                    crashlytics.recordException(new Exception("skuDetailsList is empty"));
                    return;
                }
                // Only one ID was requested, so the first entry is the product to buy.
                startPurchaseFlow(skuDetailsList.get(0));
            });
        });
    }

    /**
     * The outcome is not returned here; it arrives later through the client's purchase listener.
     * The connection is checked again because it may have dropped after the detail query.
     */
    private void startPurchaseFlow(SkuDetails skuDetails) {

        startServiceConnectionIfNeeded(() -> {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
            billingClient.launchBillingFlow(activity, billingFlowParams);
        });
    }

    /**
     * If the connection attempt reports a non-OK setup code, the work is skipped and the failure
     * listener is told. A null runnable only ensures a connection.
     */
    private void startServiceConnectionIfNeeded(Runnable executeOnSuccess) {
        if (billingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NotNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {
                        // no internet etc ...
                        billingUpdatedListener.onBillingFailed(billingResult);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only logged, with no reconnect here; later operations come back through this
                    // method, which checks isReady before starting a connection.
                    crashlytics.recordException(new Exception("onBillingServiceDisconnected"));
                }
            });
        }
    }

    @SuppressWarnings("unused")
    public void acknowledgePurchase(Purchase purchase) {
        startServiceConnectionIfNeeded(() -> {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NotNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        billingUpdatedListener.onBillingFailed(billingResult);
                    }
                }
            });
        });
    }

    public void destroy() {
        // endConnection is called only while the client reports it is connected.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    public void queryPurchases() {
        startServiceConnectionIfNeeded(() -> {
            // The result of this synchronous owned-purchase query is forwarded through the same
            // listener used for completed flows.
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            purchasesUpdatedListener.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());

            //call here too, to get prices from play store
            querySkuDetails();
        });
    }

    public void setInventoryListener(InventoryListener inventoryListener) {
        this.inventoryListener = inventoryListener;
    }

    /**
     * Each starter first queries its product's details, then launches the flow.
     */
    public void startPurchaseNoAdsFlow() {
        querySkuDetailsForRunPurchase(SKU_NO_ADS);
    }

    public void startPurchaseProExtraBundleFlow() {
        querySkuDetailsForRunPurchase(SKU_PRO_EXTRA_BUNDLE);
    }

    /**
     * Receives non-OK results from connection setup, detail queries and acknowledgement.
     */
    public interface BillingUpdatedListener {

        void onBillingFailed(BillingResult billingResult);
    }

    public interface InventoryListener {

        /**
         * The price is the store's formatted display string.
         */
        void updatePrice(String sku, String formattedPrice);
    }
}
