/*
 * Robolectric tests of the main periodic table. They check where cells are laid out in classic
 * mode, what tapping an element starts and saves, and how a chosen view mode is stored, reloaded
 * and shown. The static section helper, which returns the fragment's view in the container, is
 * also used by SolubilityTest.
 */
package galnolix.apps.periodictable.hd;

import static android.os.Looper.getMainLooper;
import static galnolix.apps.periodictable.hd.PeriodicTableTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.android.billingclient.api.TestStore;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class TableTest {

	@After
	public void reset() {
		TestStore.reset();
	}

	static View section(PeriodicTable activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	private static TextView cell(PeriodicTable activity, String numberAndSymbol) {
		ViewGroup table = section(activity).findViewById(R.id.glTable);
		for (int i = 0; i < table.getChildCount(); i++) {
			TextView cell = (TextView) table.getChildAt(i);
			// The added newline stops a symbol from matching as a prefix. For example, "2\nH\n"
			// does not match helium's "2\nHe\n", and a cell whose whole text is "1\nH" still
			// matches.
			if ((cell.getText() + "\n").startsWith(numberAndSymbol + "\n")) return cell;
		}
		throw new AssertionError(numberAndSymbol);
	}

	/** "row,column": the cell's rank among the distinct tops and lefts. */
	private static String place(TextView cell) {
		ViewGroup table = (ViewGroup) cell.getParent();
		TreeSet<Integer> tops = new TreeSet<>(), lefts = new TreeSet<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			tops.add(table.getChildAt(i).getTop());
			lefts.add(table.getChildAt(i).getLeft());
		}
		// headSet counts the distinct values strictly smaller than the cell's, giving a zero-based
		// rank. Helium shares hydrogen's top and has 17 smaller lefts, so it is "0,17".
		return tops.headSet(cell.getTop()).size() + "," + lefts.headSet(cell.getLeft()).size();
	}

	/**
	 * Looper idles let posted work run, so the dialog exists before it is read and the click takes
	 * effect before the caller asserts.
	 */
	private static void chooseViewMode(PeriodicTable activity, int position) {
		activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.mnuViewMode));
		shadowOf(getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, position, position);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void classicTableLaysOutGroupsAndOpensTheTappedElement() {
		// Built through a controller rather than start() so the test can pause and resume the same
		// activity later.
		ActivityController<PeriodicTable> controller = Robolectric.buildActivity(PeriodicTable.class).setup();
		shadowOf(getMainLooper()).idle();
		PeriodicTable activity = controller.get();
		assertEquals("0,0", place(cell(activity, "1\nH")));
		assertEquals("0,17", place(cell(activity, "2\nHe")));
		assertEquals("3,7", place(cell(activity, "26\nFe")));
		assertEquals("3,2", place(cell(activity, "21\nSc")));
		// La and Ac sit in rows 7 and 8, under the seven period rows, in column 2 like Sc.
		assertEquals("7,2", place(cell(activity, "57\nLa")));
		assertEquals("8,2", place(cell(activity, "89\nAc")));

		TextView fe = cell(activity, "26\nFe");
		// Before the tap, iron has a plain colour background.
		assertTrue(fe.getBackground() instanceof ColorDrawable);
		fe.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ElementDetail.class.getName(), intent.getComponent().getClassName());
		// The tap starts ElementDetail with number 26 and type 5, and saves 26 as CURRENT_ELEMENT.
		assertEquals(26, intent.getIntExtra("number", 0));
		assertEquals(5, intent.getIntExtra("type", 0));
		assertEquals(26, activity.ptSettings.getInt("CURRENT_ELEMENT", 0));
		// After a pause and resume, the saved element is drawn with the current_transition_metals
		// drawable, and other cells keep plain colours.
		controller.pause().resume();
		assertEquals(R.drawable.current_transition_metals, shadowOf(fe.getBackground()).getCreatedFromResId());
		assertTrue(cell(activity, "1\nH").getBackground() instanceof ColorDrawable);
	}

	@Test
	public void viewModeIsStoredAndShownAndFourTimesIsPro() {
		PeriodicTable activity = start();
		// List position 1 is stored as MODE_TABLE 1, and the cells then also show the name and
		// atomic mass.
		chooseViewMode(activity, 1);
		assertEquals(1, activity.ptSettings.getInt("MODE_TABLE", 0));
		String fe = cell(activity, "26\nFe").getText().toString();
		assertTrue(fe, fe.contains("Iron") && fe.contains("55.845"));

		// A fresh activity reads the stored mode back, so iron still shows its name.
		activity = start();
		assertTrue(cell(activity, "26\nFe").getText().toString().contains("Iron"));
		chooseViewMode(activity, 2);
		// Choosing position 2 shows the rlExtraBundle banner.
		assertEquals(View.VISIBLE, section(activity).findViewById(R.id.rlExtraBundle).getVisibility());
	}
}
