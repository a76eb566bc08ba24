/*
 * Hosts a navigation drawer and swaps one of four section fragments into a single container, while
 * keeping the in-app purchase flags in shared preferences in step with the billing service.
 * onCreate builds the billing manager, analytics, preferences, rate dialog, toolbar and drawer.
 * Each drawer pick sets the title and replaces the fragment, and the chosen section then decides
 * which action bar items are visible. Billing callbacks clear the stored flags, set them again
 * from the reported purchases and then refresh the menu and the drawer list. onResume re-queries
 * purchases every time the activity comes back to the front.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.List;

import galnolix.apps.periodictable.hd.analytics.Analytics;
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl;
import galnolix.apps.periodictable.hd.billing.BillingManager;
import galnolix.apps.periodictable.hd.billing.BillingProvider;
import galnolix.apps.periodictable.hd.propertylist.PropertyListFragment;
import galnolix.apps.periodictable.hd.utils.Notifier;

/**
 * The activity passes itself to BillingManager as context, purchase listener and billing status
 * listener, so every billing outcome arrives through onPurchasesUpdated or onBillingFailed.
 */
public class PeriodicTable extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, BillingProvider, PurchasesUpdatedListener, BillingManager.BillingUpdatedListener {
	/**
	 * Stored under the "MODE_TABLE" preference. Only MODE_TABLE_CLASSIC is checked for, so 1 and 2
	 * both load PeriodicTableFragment.
	 */
	public static final int MODE_TABLE_CLASSIC = 0;
	public static final int MODE_TABLE_2X = 1;
	public static final int MODE_TABLE_4X = 2;
	/**
	 * Boolean keys in PREFS_APP. handlePurchase sets them to true and disableProBundle sets them
	 * back to false.
	 */
	public static final String IS_NO_ADS = "IS_NO_ADS";
	public static final String IS_EXTRA_BUNDLE = "IS_EXTRA_BUNDLE";

	/**
	 * Created in onCreate and released in onDestroy. checkPurchases checks it for null because it
	 * is unset before onCreate.
	 */
	private BillingManager billingManager;

	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title. For use in {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;
	/**
	 * These four are assigned in onCreate, and the logging calls below assume onCreate has already
	 * run.
	 */
	private FirebaseCrashlytics crashlytics;
	private Notifier notifier;
	private Analytics analytics;
	private FirebaseAnalytics firebaseAnalytics;

	public static final String PREFS_APP = "PREFS_PT";

	/**
	 * Stays null until onCreate reaches getSharedPreferences, which is why the purchase helpers
	 * check it before writing.
	 */
	public SharedPreferences ptSettings = null;

	/**
	 * -1 means no section is shown yet, so the first real drawer pick always passes the equality
	 * check and replaces the fragment.
	 */
	private int currentSection = -1;
	/**
	 * These values double as the cases of every section switch, and the title, fragment and menu
	 * visibility are all chosen from them.
	 */
	public static final int SECTION_PERIODIC_TABLE = 0;
	public static final int SECTION_PROPERTIES = 1;
	public static final int SECTION_SOLUBILITY_TABLE = 2;
	public static final int SECTION_MASS_CALCULATOR = 3;

	/**
	 * Uses commit, which writes synchronously, so handlePurchase reads false right after this call
	 * and sets only the flags for SKUs still purchased. Does nothing while ptSettings is null.
	 */
	private void disableProBundle () {
		if (ptSettings != null) {
			ptSettings.edit()
				.putBoolean(IS_NO_ADS, false)
				.putBoolean(IS_EXTRA_BUNDLE, false)
				.commit();
		}
	}

	/**
	 * Scales by the display density, for example 16 dp at density 2.0 gives 32.0 pixels.
	 */
	public static float getPixelsFromDP (Context context, int dpValue) {
		Resources r = context.getResources();
		return TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
	}

	private void logEvent (@NonNull String event) {
		firebaseAnalytics.logEvent(event, null);
	}

	/**
	 * Ignores every SKU except "no_ads" and "extrabundle". A PURCHASED purchase sets its flag and
	 * is acknowledged if it is not yet. A PENDING one is logged and shown in a toast, and any
	 * other state leaves the flags as the caller left them.
	 */
	private void handlePurchase (Purchase purchase) {
		if (!purchase.getSku().equals("no_ads") && !purchase.getSku().equals("extrabundle")) {
			return;
		}

		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			if (purchase.getSku().equals("no_ads")) {
				// Writes only when the flag is not already true, which avoids a redundant
				// synchronous commit.
				if (ptSettings != null && !ptSettings.getBoolean(IS_NO_ADS, false)) {
					ptSettings.edit().putBoolean(IS_NO_ADS, true).commit();
				}
			}
			if (purchase.getSku().equals("extrabundle")) {
				if (ptSettings != null && !ptSettings.getBoolean(IS_EXTRA_BUNDLE, false)) {
					ptSettings.edit().putBoolean(IS_EXTRA_BUNDLE, true).commit();
				}
			}

			if (!purchase.isAcknowledged()) {
				billingManager.acknowledgePurchase(purchase);
			}

			return;
		}
		else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
			firebaseAnalytics.logEvent("in_app_billing_purchase_is_pending", null);
			crashlytics.recordException(new Exception("handlePurchase"));
			notifier.showToast(R.string.buy_pro_retail_purchase);
		}
	}

	/**
	 * Invalidating the options menu makes onCreateOptionsMenu and onPrepareOptionsMenu run again,
	 * so the menu and the drawer list reflect the current flags.
	 */
	private void updateProBundleStatus () {
		supportInvalidateOptionsMenu();

		if (mNavigationDrawerFragment != null) {
			mNavigationDrawerFragment.updateList();
		}
	}

	/**
	 * Does nothing if the billing manager is missing. Results come back through the billing
	 * listener callbacks, not as a return value.
	 */
	public void checkPurchases() {
		if (getBillingManager() != null) {
			getBillingManager().queryPurchases();
		}
	}

	@Override
	public BillingManager getBillingManager() {
		return billingManager;
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first. If the default back handling throws, the activity is
		// finished instead of crashing.
		if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
		} else {
			try {
				super.onBackPressed();
			}
			catch (Exception e) {
				finish();
			}
		}
	}

	@Override
	public void onBillingFailed(BillingResult result) {
		// Flags are cleared on every failure, before the response code is examined.
		disableProBundle();
		int resultCode = result.getResponseCode();
		if (result.getDebugMessage() != null) {
			crashlytics.setCustomKey("debugMessage", result.getDebugMessage());
		}

		if (resultCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
			logEvent("in_app_billing_unavailable");
			crashlytics.recordException(new Exception("onBillingFailed"));
			updateProBundleStatus();
		}
		else if (resultCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			logEvent("in_app_user_already_own");
			crashlytics.setCustomKey("activity", "PeriodicTable");
			crashlytics.setCustomKey("responseCode", resultCode);
			crashlytics.recordException(new Exception("onPurchasesUpdated"));
			checkPurchases();
		}
		else {
			crashlytics.setCustomKey("activity", "PeriodicTable");
			crashlytics.setCustomKey("responseCode", resultCode);
			crashlytics.recordException(new Exception("onBillingFailed"));
			updateProBundleStatus();
		}
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		notifier = new Notifier(this);
		
		billingManager = new BillingManager(this, this, this);

		analytics = new AnalyticsImpl(this);
		crashlytics = FirebaseCrashlytics.getInstance();
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		ptSettings = getSharedPreferences(PREFS_APP, MODE_PRIVATE);
		// Once the user has agreed to rate, "rate_on_google_play" is true and the rate dialog
		// setup is skipped on later launches.
		boolean doNotShowRateDialog = ptSettings.getBoolean("rate_on_google_play", false);
		if (!doNotShowRateDialog) {
			RateThisApp.onCreate(this);
			RateThisApp.showRateDialogIfNeeded(this);
		 	RateThisApp.setCallback(new RateThisApp.Callback() {
			@Override
			public void onCancelClicked() {
				analytics.clickAnswerButtonFromRateAppDialog(Analytics.RateAppDialogAnswer.LATER);
			}

			@Override
			public void onNoClicked() {
					analytics.clickAnswerButtonFromRateAppDialog(Analytics.RateAppDialogAnswer.NO);
			}

			@Override
			public void onYesClicked() {
						analytics.clickAnswerButtonFromRateAppDialog(Analytics.RateAppDialogAnswer.YES);
				analytics.rateAppOnGooglePlay(Analytics.RateAppFrom.RATE_APP_DIALOG);
						
						// Two separate edits are applied asynchronously. Only
						// "rate_on_google_play" is read back in this class.
						ptSettings.edit()
							.putBoolean("rate_dont_show", true)
							.apply();
						ptSettings.edit()
							.putBoolean("rate_on_google_play", true)
							.apply();
			}
			});
		}

		// Ad SDK initialization, with nothing to do when it completes.
		MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});

		Toolbar appToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(appToolbar);
		// Safe to dereference because setSupportActionBar was just called with the toolbar.
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		// The drawer fragment comes from the layout, and setUp must run after mTitle is set,
		// because drawer selections lead to restoreActionBar, which shows mTitle.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.main_menu, menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		if (billingManager != null) {
			billingManager.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Menu IDs not in the switch leave selected at -1. The title is updated before the equality
	 * check, so picking the current section again still refreshes the title without rebuilding the
	 * fragment.
	 */
	@Override
	public void onNavigationDrawerItemSelected (int menuItemId) {
		int selected = -1;
		switch (menuItemId) {
			case R.id.mnuPeriodicTable:
				selected = SECTION_PERIODIC_TABLE;
				break;
			case R.id.mnuProperties:
				selected = SECTION_PROPERTIES;
				break;
			case R.id.mnuSolubilityChart:
				selected = SECTION_SOLUBILITY_TABLE;
				break;
			case R.id.mnuMassCalculator:
				selected = SECTION_MASS_CALCULATOR;
				break;
		}
		onSectionAttached(selected);

		if (currentSection == selected) return;

		// Reloads the preferences if they are not loaded yet, because the cases below read them.
		if (ptSettings == null) {
			ptSettings = getSharedPreferences(PREFS_APP, MODE_PRIVATE);
		}
		
		currentSection = selected;
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment newFragment = null;
		
		switch (selected) {
			case SECTION_PERIODIC_TABLE:
				int currentViewMode = ptSettings.getInt("MODE_TABLE", MODE_TABLE_CLASSIC);
				// Any stored mode other than MODE_TABLE_CLASSIC (2X or 4X) uses
				// PeriodicTableFragment.
				if (currentViewMode == MODE_TABLE_CLASSIC) {
					newFragment = PeriodicTableClassicFragment.newInstance();
				}
				else {
					newFragment = PeriodicTableFragment.newInstance();
				}
				break;
			case SECTION_PROPERTIES:
				// Falls back to the id of PropertyListFragment's default property when none has
				// been saved.
				String currentProperty = ptSettings.getString("current_property", PropertyListFragment.getDefaultProperty().getId());
				newFragment = PropertyListFragment.newInstance(currentProperty);
				break;
			case SECTION_SOLUBILITY_TABLE:
				newFragment = SolubilityFragment.newInstance();
				break;
			case SECTION_MASS_CALCULATOR:
				newFragment = MassCalculatorFragment.newInstance();
				break;
		}

		// Animations must be set before replace for them to apply to it.
		transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		transaction.replace(R.id.container, newFragment);
		
		transaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
			case R.id.mnuViewMode:
				ChooseTableViewDialogFragment fragment = new ChooseTableViewDialogFragment();
				fragment.show (getSupportFragmentManager(), "choose_table_view_dialog");
				return true;
			case R.id.mnuSearch:
				analytics.viewSearch();
				Intent searchElementIntent = new Intent(this, SearchElementsActivity.class);
				startActivity(searchElementIntent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The items exist only when main_menu was inflated, meaning the drawer was closed. With
	 * currentSection at -1, their visibility is left as inflated.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem mnuViewMode = menu.findItem(R.id.mnuViewMode);
		MenuItem mnuSearch = menu.findItem(R.id.mnuSearch);

		if (mnuViewMode != null && mnuSearch != null) {
			switch (currentSection) {
				case SECTION_PERIODIC_TABLE:
					mnuViewMode.setVisible(true);
					mnuSearch.setVisible(true);
					break;
				case SECTION_PROPERTIES:
				case SECTION_SOLUBILITY_TABLE:
				case SECTION_MASS_CALCULATOR:
					mnuViewMode.setVisible(false);
					mnuSearch.setVisible(false);
					break;
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
		int resultCode = result.getResponseCode();

		// Handled like the same code in onBillingFailed: logged, then re-queried, and the flags
		// are not touched here.
		if (resultCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			logEvent("in_app_user_already_own");

			if (result.getDebugMessage() != null) {
				crashlytics.setCustomKey("debugMessage", result.getDebugMessage());
			}
			crashlytics.setCustomKey("activity", "PeriodicTable");
			crashlytics.setCustomKey("responseCode", resultCode);
			crashlytics.recordException(new Exception("onPurchasesUpdated"));
			checkPurchases();
			return;
		}

		// Clearing first means a SKU missing from the list ends up false. For example, a list
		// holding only a purchased "no_ads" leaves IS_NO_ADS true and IS_EXTRA_BUNDLE false.
		if (resultCode == BillingClient.BillingResponseCode.OK &&
			purchases != null &&
				purchases.size() != 0) {

			// Must reset ads-related settings first
			disableProBundle();

			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		}
		else if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			logEvent("in_app_user_canceled");
			updateProBundleStatus();
			return;
		}
		else {
			if (result.getDebugMessage() != null) {
				crashlytics.setCustomKey("debugMessage", result.getDebugMessage());
			}
			crashlytics.setCustomKey("activity", "PeriodicTable");
			crashlytics.setCustomKey("responseCode", resultCode);
			if (purchases == null) {
				crashlytics.setCustomKey("message", "No purchaces yet");
			}
			crashlytics.recordException(new Exception("onPurchasesUpdated"));
			disableProBundle();
		}
		// Runs after both the purchase loop and the error branch so the menu and the drawer show
		// the new flags.
		updateProBundleStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes from the stored flags first, then asks billing for fresh state, which returns
		// through the listener callbacks. This also covers coming back from InAppListActivity.
		updateProBundleStatus();

		checkPurchases();
	}
	
	/**
	 * A section of -1 matches no case and leaves mTitle unchanged. The action bar shows the title
	 * only while the drawer is closed.
	 */
	public void onSectionAttached (int selected) {
		switch (selected) {
			case SECTION_PERIODIC_TABLE:
				mTitle = getString(R.string.app_name);
				break;
			case SECTION_PROPERTIES:
				mTitle = getString(R.string.properties_title);
				break;
			case SECTION_SOLUBILITY_TABLE:
				mTitle = getString(R.string.solubility_chart);
				break;
			case SECTION_MASS_CALCULATOR:
				mTitle = getString(R.string.mass_calculator);
		}
		if (mNavigationDrawerFragment != null && !mNavigationDrawerFragment.isDrawerOpen()) {
			restoreActionBar();
		}
	}
	
	/**
	 * viewMode must not be null, because comparing it with an int unboxes it. Neither
	 * currentSection nor the stored mode is changed here.
	 */
	public void refreshTableView (Integer viewMode) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Fragment newFragment = null;

		if (viewMode == MODE_TABLE_CLASSIC) {
			newFragment = PeriodicTableClassicFragment.newInstance();
		}
		else {
			newFragment = PeriodicTableFragment.newInstance();
		}
		transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		transaction.replace(R.id.container, newFragment);
		transaction.commit();
	}

	/**
	 * Relies on the support action bar set in onCreate, so it must not be called before onCreate.
	 */
	void restoreActionBar () {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	/**
	 * Opens the purchase list screen. The resulting purchase state is picked up by onResume when
	 * the user returns.
	 */
	public void runPurchase () {
		Intent intent = new Intent(this, InAppListActivity.class);
		startActivity(intent);
	}
}
