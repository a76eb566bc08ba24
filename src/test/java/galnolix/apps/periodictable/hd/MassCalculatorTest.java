/*
 * Tests the molar mass calculator both through its screen and by calling the static parser with a
 * fixed table of weights. The screen test chooses the section from the drawer, calculates H2SO4,
 * checks the analytics log and the error for an empty formula. The parser tests check brackets,
 * hydrates, and the message id and offending token of a FormulaException.
 */
package galnolix.apps.periodictable.hd;

import static galnolix.apps.periodictable.hd.MassCalculatorFragment.getMolarMass;
import static galnolix.apps.periodictable.hd.PeriodicTableTest.choose;
import static galnolix.apps.periodictable.hd.PeriodicTableTest.start;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.android.billingclient.api.TestStore;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MassCalculatorTest {
	/**
	 * The table holds only the symbols the formulas below need, so any other symbol, such as Xy,
	 * is unknown to the parser.
	 */
	private static final Map<String, Double> WEIGHTS = Map.of("H", 1.008, "O", 15.999, "S", 32.06, "Ca", 40.078,
			"Cu", 63.546, "K", 39.098, "Fe", 55.845, "C", 12.011, "N", 14.007);

	@After
	public void reset() {
		TestStore.reset();
	}

	@Test
	public void calculatorShowsTheMassOrTheError() {
		PeriodicTable activity = start();
		choose(activity, R.id.mnuMassCalculator);
		View calculator = TableTest.section(activity);
		EditText formula = calculator.findViewById(R.id.etFormula);
		TextView result = calculator.findViewById(R.id.tvResult);
		View calculate = calculator.findViewById(R.id.btnCalculate);
		formula.setText("H2SO4");
		calculate.performClick();
		// With the weights above, 2×1.008 + 32.06 + 4×15.999 = 98.072, which matches the two
		// decimals shown with the unit.
		assertEquals("98.07 g/mol", result.getText().toString());
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("calc_molar_mass_success")));
		formula.setText("");
		calculate.performClick();
		assertEquals(activity.getString(R.string.mass_error_empty), result.getText().toString());
		// A free user sees the rlExtraBundle banner in this section.
		assertEquals(View.VISIBLE, calculator.findViewById(R.id.rlExtraBundle).getVisibility());
	}

	@Test
	public void parserSumsBracketsAndHydrates() throws Exception {
		// Ca(OH)2: 40.078 + 2×(15.999 + 1.008) = 74.092. A count after a bracket multiplies the
		// whole group.
		assertEquals(74.09, getMolarMass("Ca(OH)2", WEIGHTS), 0.01);
		// 4×39.098 + 55.845 + 6×(12.011 + 14.007) = 368.345, with brackets nested inside square
		// brackets.
		assertEquals(368.35, getMolarMass("K4[Fe(CN)6]", WEIGHTS), 0.01);
		// The part after * is added: CuSO4 gives 159.602 and 5×18.015 gives 90.075, for 249.677 in
		// all.
		assertEquals(249.68, getMolarMass("CuSO4*5H2O", WEIGHTS), 0.01);
	}

	private static void assertFails(String formula, int messageResId, String token) {
		try {
			getMolarMass(formula, WEIGHTS);
			// Reaching this line means no exception was thrown, and the formula is the failure
			// message.
			fail(formula);
		} catch (MassCalculatorFragment.FormulaException e) {
			assertEquals(formula, messageResId, e.messageResId);
			assertEquals(token, e.token);
		}
	}

	@Test
	public void parserRejectsUnknownSymbolsAndUnbalancedBrackets() {
		assertFails("Xy2", R.string.mass_error_symbol, "Xy");
		// A bracket left open or closed without a match reports the whole formula as the token,
		// while an unknown symbol reports only that symbol.
		assertFails("H2(SO4", R.string.mass_error_brackets, "H2(SO4");
		assertFails("H2SO4)", R.string.mass_error_brackets, "H2SO4)");
	}
}
