/*
 * Robolectric tests that open the solubility chart from the menu and check it. They check the size
 * of its grid, the letter and colour of single cells against the legend, and the banner shown with
 * it. They also check that dragging the content or a header strip keeps the other strips aligned.
 * Each test starts the activity afresh through the shared helpers in PeriodicTableTest and
 * TableTest.
 */
package galnolix.apps.periodictable.hd;

import static galnolix.apps.periodictable.hd.PeriodicTableTest.choose;
import static galnolix.apps.periodictable.hd.PeriodicTableTest.start;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.billingclient.api.TestStore;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolubilityTest {

	/**
	 * Runs after every test, so the next test starts from TestStore's reset state.
	 */
	@After
	public void reset() {
		TestStore.reset();
	}

	/** The cell in the row of a cation header such as "Ag+" matches a legend entry. */
	private static void assertCell(View chart, int column, String cation, String text, int legendId) {
		// The cation headers form a vertical strip, and a cation's index in it is the row index
		// used in every column. If the cation is absent, the loop runs past the last child and
		// fails with an exception instead of an assertion.
		ViewGroup kations = chart.findViewById(R.id.kations);
		int row = 0;
		while (!((TextView) kations.getChildAt(row)).getText().toString().equals(cation)) row++;
		// Each column id names a vertical group of cells whose children line up with the cation
		// headers.
		TextView cell = (TextView) ((ViewGroup) chart.findViewById(column)).getChildAt(row);
		assertEquals(text, cell.getText().toString());
		// Both backgrounds must be ColorDrawables, or the cast fails before the colours are
		// compared.
		assertEquals(((ColorDrawable) chart.findViewById(legendId).getBackground()).getColor(), ((ColorDrawable) cell.getBackground()).getColor());
	}

	/**
	 * Returns the fragment's root view, which holds the chart after the menu choice.
	 */
	private static View openChart() {
		PeriodicTable activity = start();
		choose(activity, R.id.mnuSolubilityChart);
		return TableTest.section(activity);
	}

	@Test
	public void chartShowsEachSaltInItsCellBehindTheBanner() {
		// The content holds 23 groups of 27 cells each. Two sample cells are checked: silver
		// chloride shows "I" in the not-soluble colour, and sodium nitrate shows "S" in the
		// soluble colour.
		View chart = openChart();
		ViewGroup content = chart.findViewById(R.id.ll_content);
		assertEquals(23, content.getChildCount());
		for (int i = 0; i < 23; i++) {
			assertEquals(27, ((ViewGroup) content.getChildAt(i)).getChildCount());
		}
		assertCell(chart, R.id.chlorides, "Ag+", "I", R.id.tv_no_soluble_descr);
		assertCell(chart, R.id.nitrates, "Na+", "S", R.id.tv_soluble_descr);
		assertEquals(View.VISIBLE, chart.findViewById(R.id.rlExtraBundle).getVisibility());
	}

	@Test
	public void headerStripsFollowTheContentOnlyAlongTheirAxis() {
		View chart = openChart();
		TwoDScrollView content = chart.findViewById(R.id.scroll_content);
		TwoDScrollView anions = chart.findViewById(R.id.scroll_anions);
		TwoDScrollView kat = chart.findViewById(R.id.scroll_kat);

		// Scrolling the content to (50, 70) moves the anion strip only sideways, to (50, 0), and
		// the cation strip only vertically, to (0, 70).
		content.scrollTo(50, 70);
		assertEquals("50,0", anions.getScrollX() + "," + anions.getScrollY());
		assertEquals("0,70", kat.getScrollX() + "," + kat.getScrollY());
		// The link runs both ways: scrolling the anion strip to x 20 moves the content's x and
		// keeps its y of 70.
		anions.scrollTo(20, 0);
		assertEquals("20,70", content.getScrollX() + "," + content.getScrollY());
	}
}
