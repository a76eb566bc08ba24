/*
 * Tests the isotopes button on hydrogen's detail screen. If extrabundle is owned, the button
 * starts the isotopes activity with the element name; otherwise it starts the in-app store list.
 * The owned case then builds the isotopes activity from that intent and checks its title, the
 * group names, a child row's text and the group indicator. The store is reset after each test.
 */
package galnolix.apps.periodictable.hd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IsotopesTest {

	@After
	public void resetStore() {
		TestStore.reset();
	}

	/**
	 * Opens hydrogen (number 1, type 0), taps the button and returns the intent it started, which
	 * Robolectric records but does not run.
	 */
	private static Intent tapIsotopes() {
		ElementDetail detail = ElementDetailTest.open(1, 0);
		detail.findViewById(R.id.btnIsotopes).performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void proUserSeesHydrogenIsotopes() {
		TestStore.own("extrabundle", Purchase.PurchaseState.PURCHASED);
		Intent intent = tapIsotopes();
		assertEquals(IsotopesActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Hydrogen (H)", intent.getCharSequenceExtra("element_name").toString());
		IsotopesActivity activity = Robolectric.buildActivity(IsotopesActivity.class, intent).setup().get();
		assertEquals("Hydrogen (H)", activity.getTitle().toString());
		ExpandableListView list = activity.findViewById(R.id.lvIsotopes);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// There are three groups, named H-1, H-2 and H-3 in order.
		assertEquals(3, adapter.getGroupCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("H-" + (i + 1), ((TextView) adapter.getGroupView(i, false, null, list).findViewById(R.id.tvIsotopeName)).getText().toString());
		}
		// Expanding group 2 (H-3) and idling lays out its child rows. Each row is read either as a
		// TextView itself or through its tvIsotopeName, and the rows are joined with newlines.
		list.expandGroup(2);
		shadowOf(getMainLooper()).idle();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			shown.append(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.tvIsotopeName))).getText()).append('\n');
		}
		// The expanded child of H-3 must show its half-life line directly before its decay mode
		// line.
		assertTrue(shown.toString(), shown.toString().contains("Half-life: 12.32 y\nDecay mode: β⁻"));
		View group = adapter.getGroupView(2, false, null, list);
		Drawable collapsed = ((ImageView) group.findViewById(R.id.eivIndicator)).getDrawable();
		// The same view is bound again as expanded, and its indicator must then hold a different
		// drawable object than in the collapsed binding.
		adapter.getGroupView(2, true, group, list);
		assertNotSame(collapsed, ((ImageView) group.findViewById(R.id.eivIndicator)).getDrawable());
	}

	@Test
	public void freeUserIsSentToTheStore() {
		assertEquals(InAppListActivity.class.getName(), tapIsotopes().getComponent().getClassName());
	}
}
