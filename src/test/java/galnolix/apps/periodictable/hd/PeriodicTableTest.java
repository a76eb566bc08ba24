/*
 * Tests the main activity: the first section and its toolbar items, switching sections from the
 * navigation drawer, how the drawer reflects the extrabundle purchase, and the rate dialog. start
 * and choose are shared with the other test classes, and both idle the main looper so posted work
 * is done before any assertion. The test store is reset after each test. Shared preferences carry
 * over between starts within one test, and the rate dialog test relies on that.
 */
package galnolix.apps.periodictable.hd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import galnolix.apps.periodictable.hd.propertylist.PropertyListFragment;

@RunWith(RobolectricTestRunner.class)
public class PeriodicTableTest {

	@After
	public void resetStore() {
		TestStore.reset();
	}

	static PeriodicTable start() {
		// Each call builds a new activity instance, so calling start again acts as another launch
		// with the same preferences.
		PeriodicTable activity = Robolectric.buildActivity(PeriodicTable.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	/**
	 * Chooses a drawer item as a user does: opens the drawer, taps the item, and the drawer closes.
	 * Robolectric draws no frames here, so the slides are finished without animation.
	 */
	static void choose(PeriodicTable activity, int itemId) {
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		((NavigationView) activity.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(itemId, 0);
		drawer.closeDrawer(GravityCompat.START, false);
		// Idling lets the section switch caused by the item finish before callers read the
		// container or the title.
		shadowOf(getMainLooper()).idle();
	}

	private static Fragment section(PeriodicTable activity) {
		// The current section is whatever fragment occupies R.id.container.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void startShowsTheTableWithItsMenu() {
		PeriodicTable activity = start();
		assertTrue(section(activity) instanceof PeriodicTableClassicFragment);
		assertEquals("Periodic Table", activity.getSupportActionBar().getTitle().toString());
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		// On the table section both the view mode and the search items are visible. On Properties,
		// search is hidden.
		assertTrue(menu.findItem(R.id.mnuViewMode).isVisible());
		assertTrue(menu.findItem(R.id.mnuSearch).isVisible());
	}

	@Test
	public void drawerSwitchesSections() {
		PeriodicTable activity = start();
		choose(activity, R.id.mnuProperties);
		assertTrue(section(activity) instanceof PropertyListFragment);
		assertEquals("Properties", activity.getSupportActionBar().getTitle().toString());
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		assertFalse(menu.findItem(R.id.mnuSearch).isVisible());

		choose(activity, R.id.mnuSolubilityChart);
		assertTrue(section(activity) instanceof SolubilityFragment);
		// Each section sets its own action bar title.
		assertEquals("Solubility chart", activity.getSupportActionBar().getTitle().toString());

		choose(activity, R.id.mnuMassCalculator);
		assertTrue(section(activity) instanceof MassCalculatorFragment);
		assertEquals("Molar mass calculator", activity.getSupportActionBar().getTitle().toString());

		choose(activity, R.id.mnuPeriodicTable);
		assertTrue(section(activity) instanceof PeriodicTableClassicFragment);
		// Returning to the table brings the view mode item back.
		assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.mnuViewMode).isVisible());
	}

	@Test
	public void drawerFollowsTheProFlag() {
		NavigationView free = start().findViewById(R.id.navigation_drawer);
		// For a free user the action view on the Properties item is visible, and so is the
		// header's btnExtraBundle.
		assertEquals(View.VISIBLE, MenuItemCompat.getActionView(free.getMenu().findItem(R.id.mnuProperties)).getVisibility());
		assertEquals(View.VISIBLE, free.getHeaderView(0).findViewById(R.id.btnExtraBundle).getVisibility());

		// Owning extrabundle before the next start makes the new drawer hide the action views of
		// all three paid sections and show tvPro in place of the header button.
		TestStore.own("extrabundle", Purchase.PurchaseState.PURCHASED);
		NavigationView pro = start().findViewById(R.id.navigation_drawer);
		for (int id : new int[]{R.id.mnuProperties, R.id.mnuSolubilityChart, R.id.mnuMassCalculator}) {
			assertEquals(View.GONE, MenuItemCompat.getActionView(pro.getMenu().findItem(id)).getVisibility());
		}
		assertEquals(View.GONE, pro.getHeaderView(0).findViewById(R.id.btnExtraBundle).getVisibility());
		assertEquals(View.VISIBLE, pro.getHeaderView(0).findViewById(R.id.tvPro).getVisibility());
	}

	@Test
	public void rateDialogYesIsRememberedForGood() {
		start();
		start();
		// The first two starts show no dialog, and the third one shows it.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button stores rate_dont_show and rate_on_google_play and logs
		// rate_app_on_google_play. Idling lets that finish.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		SharedPreferences settings = dialog.getContext().getSharedPreferences(PeriodicTable.PREFS_APP, Context.MODE_PRIVATE);
		assertTrue(settings.getBoolean("rate_dont_show", false));
		assertTrue(settings.getBoolean("rate_on_google_play", false));
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("rate_app_on_google_play")));
		start();
		start();
		// Two more starts create no new dialog, so the latest is still the same object.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
