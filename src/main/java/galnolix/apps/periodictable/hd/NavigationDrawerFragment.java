/*
 * Builds the app's side navigation drawer from an inflated navigation view, tracks which menu
 * entry is checked, and tells the host activity which entry to show. The host must implement the
 * nested callbacks interface, and the casts here also require it to be the PeriodicTable activity.
 * The host calls setUp so the drawer layout, action-bar toggle and container view are known;
 * before that, closing is a no-op and the drawer reports as closed. Entries that link outside the
 * app fire view intents. All other entries become the selected id, which survives recreation
 * through the saved-state bundle and is reported to the host on creation and whenever the drawer
 * finishes closing.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import galnolix.apps.periodictable.hd.analytics.Analytics;
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl;
import galnolix.apps.periodictable.hd.utils.Notifier;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {
	
	/**
	 * Cached extra-bundle purchase flag, refreshed from the host's settings in onResume and on
	 * each updateList call.
	 */
	boolean isProVersion = false;

	/**
	 * Saved-state key for the selected menu item.
	 */
	private static final String SELECTED_NAVIGATION_DRAWER_MENU_ITEM_ID = "selected_navigation_drawer_menu_item_id";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Null until setUp runs, so every use is guarded or happens after setUp.
	 */
	private DrawerLayout mDrawerLayout;
	
	private NavigationView nvMainPanel;
	
	/**
	 * The fragment's own container inside the drawer layout, looked up in setUp; it is the view
	 * passed to every open, close and is-open call.
	 */
	private View mFragmentContainerView;

	/**
	 * Defaults to the periodic table entry, is overwritten from the saved bundle in onCreate and
	 * by each in-app selection, and is written back in onSaveInstanceState.
	 */
	@IdRes
	private int mCurrentSelectedMenuItemId = R.id.mnuPeriodicTable;
	private boolean mFromSavedInstanceState;
	
	private Button btnExtraBundle;
	private TextView tvPro;
	
	private Analytics analytics;
	private Notifier notifier;

	public NavigationDrawerFragment() {
	}

	/**
	 * Returns the corresponding ActionBar instance for the current Activity.
	 */
	private ActionBar getActionBar() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}
	
	/**
	 * Returns true when at least one activity matches the intent under default-category matching.
	 */
	private boolean isIntentSafe(Intent intent) {
	    PackageManager packageManager = getActivity().getPackageManager();
	    final int FLAGS = PackageManager.MATCH_DEFAULT_ONLY;
	    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, FLAGS);
	    return activities.size() > 0;
	}

	/**
	 * The id is recorded first so it is kept even before the view exists; checking is skipped when
	 * the entry is already checked, and the close that follows leads to the host being told the
	 * id.
	 */
	private void selectItem(int menuItemId) {
		mCurrentSelectedMenuItemId = menuItemId;
		if (nvMainPanel != null) {
			if (! nvMainPanel.getMenu().findItem(menuItemId).isChecked()) {
				nvMainPanel.setCheckedItem(mCurrentSelectedMenuItemId);	
			}
		}
		closeDrawer();
	}
	
	/**
	 * Applied only while the drawer is open: shows the app name as the title in standard
	 * navigation mode.
	 */
	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name);
	}

	/**
	 * Closes this {@link NavigationDrawerFragment}
	 */
	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}
	
	/**
	 * Returns true if the navigation drawer is open, false otherwise
	 * @return {@link DrawerLayout#isDrawerOpen(View)}
	 */
	public boolean isDrawerOpen() {
		// False before setUp, which keeps the options-menu code from adding global actions too
		// early.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indicate that this fragment would like to influence the set of actions in the action bar.
		setHasOptionsMenu(true);
		// Both helpers take the activity, so they are built here, once the activity exists.
		this.analytics = new AnalyticsImpl(requireActivity());
		this.notifier = new Notifier(getActivity());
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			// Fails with a clearer message when the host does not implement the callbacks; the
			// reference is cleared again in onDetach.
			mCallbacks = (NavigationDrawerCallbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the bundle holds the previously selected id; on first creation the
		// default entry is kept.
		if (savedInstanceState != null) {
			mCurrentSelectedMenuItemId = savedInstanceState.getInt(SELECTED_NAVIGATION_DRAWER_MENU_ITEM_ID);
			mFromSavedInstanceState = true;
		}
		// The navigation view is still null here, so selectItem only records the id; the host is
		// therefore told directly instead of waiting for a drawer close.
		selectItem(mCurrentSelectedMenuItemId);
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedMenuItemId);	
		}
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		// Adds the global menu and app-name title only while the drawer is open; the drawer
		// listener invalidates the options menu on each open and close so this runs again.
		if (! (getActivity() == null || mDrawerLayout == null)) {
			if (isDrawerOpen()) {
				inflater.inflate(R.menu.global, menu);
				showGlobalContextActionBar();
			}	
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		nvMainPanel = (NavigationView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		nvMainPanel.setNavigationItemSelectedListener(menuItem -> {
			// One view intent is shared by the external-link entries; each case closes the drawer
			// without animation, launches and logs only when some activity resolves, and returns
			// true whether or not anything was launched.
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			switch (menuItem.getItemId()) {
				case R.id.mnuOurApps:
					if (mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView, false);
					intent.setData(Uri.parse("https://links.example/apps"));
					if (intent.resolveActivity(getActivity().getPackageManager())!=null) {
						analytics.clickOurApps();
						startActivity(intent);
					}
					return true;
				case R.id.mnuOurInstagram:
					if (mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView, false);
					final Uri uri = Uri.parse("http://instagram.com/_u/exampleapps");
					// First try: restrict the intent to the official app's package and use its
					// app-specific URI.
					intent.setPackage("com.instagram.android");
					intent.setData(uri);
					if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
						analytics.clickOurInstagram(
								Analytics.InstagramFrom.NAVIGATION_PANEL,
								Analytics.ViewInstagramBy.OPEN_OFFICIAL_APP
						);
						startActivity(intent);
					}
					else {
						// Fallback: the package restriction must be cleared, or the web address
						// would again match only the missing app.
						intent.setData(Uri.parse("https://www.instagram.com/exampleapps/"));
						intent.setPackage(null);
						if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
							analytics.clickOurInstagram(
									Analytics.InstagramFrom.NAVIGATION_PANEL,
									Analytics.ViewInstagramBy.OPEN_WEB
							);
							startActivity(intent);
						}
					}
					return true;
				case R.id.mnuRateApp:
					if (mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView, false);
					intent.setData(Uri.parse("https://links.example/rate"));
					if (intent.resolveActivity(getActivity().getPackageManager())!=null) {
						analytics.rateAppOnGooglePlay(Analytics.RateAppFrom.NAVIGATION_PANEL);
						startActivity(intent);
					}
					return true;
				default:
					// Any other entry is an in-app screen: it becomes the checked selection, and
					// the host learns of it when the drawer finishes closing.
					selectItem(menuItem.getItemId());
					return true;
			}
		});
		
		// The header holds the buy button and the pro label that updateList toggles.
		View header = nvMainPanel.getHeaderView(0);
		tvPro = header.findViewById(R.id.tvPro);
		btnExtraBundle = header.findViewById(R.id.btnExtraBundle);
		// Closes the drawer instantly, logs the view and hands the purchase flow to the host
		// activity.
		btnExtraBundle.setOnClickListener(buyExtraBundle -> {
			if (mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView, false);
			analytics.viewBuyPro(Analytics.BuyProFrom.NAVIGATION_PANEL);
			((PeriodicTable) getActivity()).runPurchase();
		});
		
		// Menu markers are set before the checked entry is restored, so the returned view already
		// reflects the purchase and rating flags.
		updateList();
		nvMainPanel.setCheckedItem(mCurrentSelectedMenuItemId);
		return nvMainPanel;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button press to open or close the drawer; other items fall
		// through to the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only refreshes the cached flag; the menu markers change when updateList next runs.
		isProVersion = ((PeriodicTable) getActivity()).ptSettings.getBoolean("IS_EXTRA_BUNDLE", false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SELECTED_NAVIGATION_DRAWER_MENU_ITEM_ID, mCurrentSelectedMenuItemId);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 * @param fragmentId The android:id of this fragment in its activity's layout.
	 * @param drawerLayout The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// The container is found by id through the activity, so the fragment must already be in
		// the activity's layout.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the proper interactions
		// between the navigation drawer and the action bar app icon.
		mDrawerToggle = new ActionBarDrawerToggle(
				getActivity(),                    /* host Activity */
				mDrawerLayout,                    /* DrawerLayout object */
				R.string.navigation_drawer_open,    /* "open drawer" description for accessibility */
				R.string.navigation_drawer_close    /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer events can arrive after the fragment is removed, when getActivity() would
				// return null.
				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
				updateList();
				
				// The host gets the id after the close completes, including when the drawer was
				// dismissed without a new choice, in which case the same id is reported again.
				if (mCallbacks != null) {
					mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedMenuItemId);	
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
				updateList();
			}
		};

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(() -> mDrawerToggle.syncState());

		// Registering the toggle as the listener is what routes open and close events to the
		// overrides above.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	/**
	 * Needs onCreateView to have run, since it uses the navigation view and header widgets; it
	 * runs at view creation and on each drawer open and close.
	 */
	public void updateList() {
		if (getActivity() != null) {
			
			// Prefers the host's already loaded settings and opens the private preferences file
			// itself only when that field is null.
			SharedPreferences ptSettings = ((PeriodicTable) getActivity()).ptSettings;
			if (ptSettings == null) {
				ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);
			}
			
			isProVersion = ptSettings.getBoolean("IS_EXTRA_BUNDLE", false);
			
			Menu mainMenu = nvMainPanel.getMenu();
			// Each of these three entries has an action view that is visible only while the extra
			// bundle is not owned.
			MenuItemCompat.getActionView(mainMenu.findItem(R.id.mnuProperties)).setVisibility(isProVersion ? View.GONE : View.VISIBLE);
			MenuItemCompat.getActionView(mainMenu.findItem(R.id.mnuSolubilityChart)).setVisibility(isProVersion ? View.GONE : View.VISIBLE);
			MenuItemCompat.getActionView(mainMenu.findItem(R.id.mnuMassCalculator)).setVisibility(isProVersion ? View.GONE : View.VISIBLE);
			
			MenuItem mnuRateApp = mainMenu.findItem(R.id.mnuRateApp);
			
			// The rating entry stays visible until the rating flag is stored as true, which hides
			// it.
			final boolean rateOnPlay = ptSettings.getBoolean("rate_on_google_play", false);
			mnuRateApp.setVisible(!rateOnPlay);
			// Button and label are mutually exclusive: without the bundle the buy button shows and
			// the label hides, and the reverse once it is owned.
			btnExtraBundle.setVisibility(isProVersion ? View.GONE : View.VISIBLE);
			tvPro.setVisibility(isProVersion ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(@IdRes int id);
	}
}
