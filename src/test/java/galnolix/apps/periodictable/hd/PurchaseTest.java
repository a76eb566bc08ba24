/*
 * Tests buying the extrabundle. The path runs from the drawer header to the store list, then to
 * acknowledgement and the IS_EXTRA_BUNDLE flag in PREFS_PT, and the main activity picks up the
 * change on resume. Other tests check the message when buying fails, a pending purchase, buying
 * what is already owned, and a purchase the store no longer reports, which clears the flag on
 * resume. TestStore is set before the activities are built and reset after each test.
 */
package galnolix.apps.periodictable.hd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@After
	public void resetStore() {
		TestStore.reset();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// The intent may be null. Idling after setup runs the billing replies posted to the main
		// looper.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static boolean pro(Context context) {
		// Reads the pro flag where the app saves it.
		return context.getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE).getBoolean("IS_EXTRA_BUNDLE", false);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click lets purchase results on the main looper land before the caller
		// asserts.
		shadowOf(getMainLooper()).idle();
	}

	private static void assertToast(Activity activity, int text) {
		assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyingProUnlocksTheSections() {
		TestStore.sell("extrabundle", "$1.99");
		// The controller is kept so the same activity can be paused and resumed later.
		ActivityController<PeriodicTable> main = Robolectric.buildActivity(PeriodicTable.class).setup();
		shadowOf(getMainLooper()).idle();
		View header = ((NavigationView) main.get().findViewById(R.id.navigation_drawer)).getHeaderView(0);
		header.findViewById(R.id.btnExtraBundle).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(InAppListActivity.class.getName(), intent.getComponent().getClassName());

		InAppListActivity shop = open(InAppListActivity.class, intent);
		// The buy button shows the store's price in brackets.
		assertEquals(shop.getString(R.string.buy_pro_bundle) + " ($1.99)", ((TextView) shop.findViewById(R.id.btnProBundle)).getText().toString());
		click(shop, R.id.btnProBundle);
		assertTrue(pro(shop));
		assertTrue(TestStore.isAcknowledged("extrabundle"));
		// A completed purchase sets the flag, acknowledges the purchase in the store and finishes
		// the shop.
		assertTrue(shop.isFinishing());

		// pause and resume make the main activity check again. header was fetched before buying,
		// so the existing view must be updated.
		main.pause().resume();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, header.findViewById(R.id.tvPro).getVisibility());
		for (int id : new int[]{R.id.mnuProperties, R.id.mnuSolubilityChart, R.id.mnuMassCalculator}) {
			PeriodicTableTest.choose(main.get(), id);
			View section = main.get().getSupportFragmentManager().findFragmentById(R.id.container).getView();
			// Every paid section hides its banner for the pro user.
			assertEquals(View.GONE, section.findViewById(R.id.rlExtraBundle).getVisibility());
		}
	}

	@Test
	public void withoutTheStoreBuyingTellsToCheckTheAccount() {
		InAppListActivity shop = open(InAppListActivity.class, null);
		int shown = ShadowToast.shownToastCount();
		click(shop, R.id.btnProBundle);
		// Nothing is sold or owned in the test store here. Counting toasts before and after proves
		// that the click shows exactly one toast, the account message, and no flag is set.
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertToast(shop, R.string.buy_pro_fail_google_account);
		assertFalse(pro(shop));

		// ElementDetail.NUMBER and TYPE are the extra keys; hydrogen is 1 with type 0. Its
		// disable-ads button gives the same single toast.
		Intent element = new Intent().putExtra(ElementDetail.NUMBER, 1).putExtra(ElementDetail.TYPE, 0);
		ElementDetail detail = open(ElementDetail.class, element);
		shown = ShadowToast.shownToastCount();
		click(detail, R.id.btnDisableAds);
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertToast(detail, R.string.buy_pro_fail_google_account);
	}

	@Test
	public void pendingPurchaseSetsNothing() {
		TestStore.own("extrabundle", Purchase.PurchaseState.PENDING);
		InAppListActivity shop = open(InAppListActivity.class, null);
		// The pending purchase is reported when the shop opens, with no click, and it is neither
		// flagged nor acknowledged.
		assertToast(shop, R.string.buy_pro_retail_purchase);
		assertFalse(pro(shop));
		assertFalse(TestStore.isAcknowledged("extrabundle"));
	}

	@Test
	public void buyingWhatIsOwnedRestoresTheFlag() {
		TestStore.sell("extrabundle", "$1.99");
		TestStore.own("extrabundle", Purchase.PurchaseState.PURCHASED);
		// Only create() runs and the looper is not idled, so the flag is still unset until the
		// click sets it for the owned item.
		InAppListActivity shop = Robolectric.buildActivity(InAppListActivity.class).create().get();
		assertFalse(pro(shop));
		click(shop, R.id.btnProBundle);
		assertTrue(pro(shop));
	}

	@Test
	public void aPurchaseTheStoreForgotIsClearedOnResume() {
		TestStore.own("extrabundle", Purchase.PurchaseState.PURCHASED);
		ActivityController<PeriodicTable> main = Robolectric.buildActivity(PeriodicTable.class).setup();
		shadowOf(getMainLooper()).idle();
		assertTrue(pro(main.get()));
		TestStore.forget("extrabundle");
		main.pause().resume();
		shadowOf(getMainLooper()).idle();
		// After forget removes the purchase from the store, a pause and resume clears the flag
		// that the first start set.
		assertFalse(pro(main.get()));
	}
}
