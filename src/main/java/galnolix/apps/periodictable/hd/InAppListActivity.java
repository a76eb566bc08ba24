/*
 * Screen for buying the "extrabundle" in-app product that keeps the IS_EXTRA_BUNDLE and IS_NO_ADS
 * flags in the "PREFS_PT" preferences in step with billing results. onCreate wires a
 * BillingManager with this activity as its listeners, onResume calls queryPurchases, and the
 * listener methods onPurchasesUpdated and onBillingFailed update the flags. A successful result
 * clears both flags and then sets IS_EXTRA_BUNDLE again for each purchased "extrabundle",
 * acknowledging it if needed. updatePrice puts the product price on the buy button.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import galnolix.apps.periodictable.hd.analytics.Analytics;
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl;
import galnolix.apps.periodictable.hd.billing.BillingManager;
import galnolix.apps.periodictable.hd.billing.BillingProvider;
import galnolix.apps.periodictable.hd.utils.Notifier;

public class InAppListActivity extends AppCompatActivity
    implements BillingProvider, PurchasesUpdatedListener, BillingManager.BillingUpdatedListener,
    BillingManager.InventoryListener {

  /**
   * This is null until onCreate opens the preferences, so the methods that write it check for null
   * first.
   */
  public SharedPreferences ptSettings = null;

  private Button btnProBundle;

  private BillingManager billingManager;
  private Analytics analytics;
  private FirebaseCrashlytics crashlytics;
  private FirebaseAnalytics firebaseAnalytics;
  private Notifier notifier;

  public void clickProperty(View view) {

  }

  public void checkPurchases() {
    if (getBillingManager() != null) {
      getBillingManager().queryPurchases();
    }
  }

  /**
   * Clears both paid flags; commit writes them synchronously before returning.
   */
  private void disableProBundle() {
    if (ptSettings != null) {
      ptSettings.edit().putBoolean("IS_NO_ADS", false)
          .putBoolean("IS_EXTRA_BUNDLE", false).commit();
    }
  }

  @Override
  public BillingManager getBillingManager() {
    return billingManager;
  }

  private void handlePurchase(Purchase purchase) {
    // Purchases of any other SKU leave the preferences untouched and are not acknowledged.
    if (!purchase.getSku().equals("extrabundle")) {
      return;
    }

    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

      if (purchase.getSku().equals("extrabundle")) {

        // Writes only when the flag is not yet set, so repeated queries do not rewrite it.
        if (ptSettings != null && !ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
          ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
        }
      }

      if (!purchase.isAcknowledged()) {
        billingManager.acknowledgePurchase(purchase);
      }
    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
      logEvent("in_app_billing_purchase_is_pending");
      crashlytics.recordException(new Exception("handlePurchase"));
      notifier.showToast(R.string.buy_pro_retail_purchase);
    }
  }

  private void logEvent(@NonNull String message) {
    firebaseAnalytics.logEvent(message, null);
  }

  @Override
  public void onBillingFailed(@NonNull BillingResult result) {
    // Any failure first clears the paid flags, so a billing error leaves the bundle locked until a
    // later successful result sets it again.
    disableProBundle();
    int response = result.getResponseCode();
    if (result.getDebugMessage() != null) {
      crashlytics.setCustomKey("debugMessage", result.getDebugMessage());
    }
    switch (response) {
      case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
        logEvent("in_app_billing_unavailable");
        crashlytics.recordException(new Exception("onBillingFailed"));
        notifier.showToast(R.string.buy_pro_fail_google_account);
        break;
      case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
        logEvent("in_app_user_already_own");
        crashlytics.setCustomKey("activity", "InAppListActivity");
        crashlytics.setCustomKey("responseCode", response);
        crashlytics.recordException(new Exception("onPurchasesUpdated"));
        // An owned-item error triggers a fresh purchase query so the flag can be restored from the
        // store's list.
        checkPurchases();
        break;
      default:
        crashlytics.setCustomKey("activity", "InAppListActivity");
        crashlytics.setCustomKey("responseCode", response);
        crashlytics.recordException(new Exception("onBillingFailed"));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_in_app_list);

    billingManager = new BillingManager(this, this, this);
    billingManager.setInventoryListener(this);
    analytics = new AnalyticsImpl(this);
    crashlytics = FirebaseCrashlytics.getInstance();
    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    notifier = new Notifier(this);

    btnProBundle = findViewById(R.id.btnProBundle);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    ptSettings = getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);

    // Without a connection the purchase flow is not started and only a toast is shown.
    findViewById(R.id.btnProBundle).setOnClickListener(v -> {
      if (!Utils.isInternetConnected(InAppListActivity.this)) {
        notifier.showToast(R.string.buy_pro_fail_internet);
        return;
      }
      analytics.buyPro();
      getBillingManager().startPurchaseProExtraBundleFlow();
    });
  }

  @Override
  public void onDestroy() {
    // Releases the billing connection before the activity is torn down; billingManager stays null
    // only if onCreate never reached its creation.
    if (billingManager != null) {
      billingManager.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
    int response = result.getResponseCode();
    if (response == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
      logEvent("in_app_user_already_own");
      if (result.getDebugMessage() != null) {
        crashlytics.setCustomKey("debugMessage", result.getDebugMessage());
      }
      crashlytics.setCustomKey("activity", "InAppListActivity");
      crashlytics.setCustomKey("responseCode", response);
      crashlytics.recordException(new Exception("onPurchasesUpdated"));
      checkPurchases();
    } else if (response == BillingClient.BillingResponseCode.USER_CANCELED) {
      logEvent("in_app_user_canceled");
      notifier.showToast(R.string.buy_pro_fail_user_cancelled);
    } else if (response != BillingClient.BillingResponseCode.OK || purchases == null || purchases.size() == 0) {
      if (result.getDebugMessage() != null) {
        crashlytics.setCustomKey("debugMessage", result.getDebugMessage());
      }
      crashlytics.setCustomKey("activity", "InAppListActivity");
      crashlytics.setCustomKey("responseCode", response);
      if (purchases == null) {
        crashlytics.setCustomKey("message", "No purchaces yet");
      }
      crashlytics.recordException(new Exception("onPurchasesUpdated"));
      disableProBundle();
    } else {
      // The flags are cleared before the loop so they end up matching only the purchases in this
      // list, and handlePurchase never sets IS_NO_ADS again. The screen then closes.
      disableProBundle();
      for (Purchase purchase : purchases) {
        handlePurchase(purchase);
      }
      if (!isFinishing()) {
        finish();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Purchases are queried again each time the screen comes back to the front, unless it is
    // already closing.
    if (!isFinishing()) {
      checkPurchases();
    }
  }

  @Override
  public void updatePrice(String sku, String price) {
    if (sku.equals("extrabundle")) {
      // For example, a price of 1.99 makes the button read the buy_pro_bundle text followed by "
      // (1.99)"; other SKUs are ignored.
      String text = getString(R.string.buy_pro_bundle) + " (" + price + ")";
      btnProBundle.setText(text);
    }
  }
}
