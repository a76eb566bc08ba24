/*
 * Tests the element search screen: opening it from the toolbar, filtering by typed text, and
 * opening an element from a result. The list starts with all 118 elements, beginning with
 * Actinium. type waits for the filter to settle before it reads the names. Each filtered list
 * checked is in alphabetical order.
 */
package galnolix.apps.periodictable.hd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Types text into etSearch and waits until the list's adapter has changed and then stays unchanged for 50 ms. */
	private static List<String> type(Activity activity, String text) throws InterruptedException {
		ListView list = activity.findViewById(R.id.lvElementList);
		// A one-element array lets the anonymous observer update the count.
		int[] changes = {0};
		DataSetObserver observer = new DataSetObserver() {
			@Override public void onChanged() { changes[0]++; }
		};
		list.getAdapter().registerDataSetObserver(observer);
		((EditText) activity.findViewById(R.id.etSearch)).setText(text);
		// The loop runs at most 300 rounds of idle plus a 10 ms sleep, about 3 s. quiet counts
		// consecutive rounds without a change, but only after a first change. For example, counts
		// 0, 1, 1, 1, 1, 1, 1 stop once five quiet rounds follow the change.
		for (int i = 0, quiet = 0; i < 300 && quiet < 5; i++) {
			int before = changes[0];
			shadowOf(getMainLooper()).idle();
			// The sleep gives work off the main thread time to post its result, and the next idle
			// delivers it.
			Thread.sleep(10);
			quiet = changes[0] > 0 && changes[0] == before ? quiet + 1 : 0;
		}
		list.getAdapter().unregisterDataSetObserver(observer);
		List<String> names = new ArrayList<>();
		// Each item is an Element, and its name gives the order shown.
		for (int i = 0; i < list.getCount(); i++) names.add(((Element) list.getItemAtPosition(i)).getName());
		return names;
	}

	@Test
	public void searchFromTheToolbarFiltersAndOpensTheElement() throws InterruptedException {
		PeriodicTable main = PeriodicTableTest.start();
		((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.mnuSearch, 0);
		Intent search = shadowOf(main).getNextStartedActivity();
		SearchElementsActivity activity = Robolectric.buildActivity(SearchElementsActivity.class, search).setup().get();
		shadowOf(getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.lvElementList);
		assertEquals(118, list.getCount());
		assertEquals("Actinium", ((Element) list.getItemAtPosition(0)).getName());

		// "bo" keeps Bohrium and Boron, empty text brings back all 118, and "26" matches by atomic
		// number, so only Iron remains.
		assertEquals(Arrays.asList("Bohrium", "Boron"), type(activity, "bo"));
		assertEquals(118, type(activity, "").size());
		assertEquals(Arrays.asList("Iron"), type(activity, "26"));

		// The first row of the "26" result is Iron. Clicking it sends number 26 with type 5 and
		// saves 26 as CURRENT_ELEMENT.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ElementDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(26, detail.getIntExtra("number", 0));
		assertEquals(5, detail.getIntExtra("type", -1));
		assertEquals(26, activity.getSharedPreferences("PREFS_PT", 0).getInt("CURRENT_ELEMENT", 0));
	}

	@Test
	public void filterMatchesNumberSymbolOrNamePrefix() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(SearchElementsActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("Iridium", "Iron"), type(activity, "ir"));
		// "o" keeps Oganesson, Osmium and Oxygen, each starting with O in its name or symbol.
		assertEquals(Arrays.asList("Oganesson", "Osmium", "Oxygen"), type(activity, "o"));
	}
}
