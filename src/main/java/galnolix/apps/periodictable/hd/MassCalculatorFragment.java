/*
 * Computes the molar mass of a formula the user types. onCreateView fills atomicWeights from the
 * atomic-weight property list and wires Calculate to getMolarMass. getMolarMass splits the formula
 * at hydrate separators and runs a FormulaParser over each part; errors come back as a
 * FormulaException carrying a message resource and the offending text. onActivityCreated sets
 * analytics and the settings before any click or onResume uses them, and onResume hides the PRO
 * banner once the extra bundle is owned.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import galnolix.apps.periodictable.hd.analytics.Analytics;
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl;
import galnolix.apps.periodictable.hd.propertylist.data.PropertyInfo;
import galnolix.apps.periodictable.hd.propertylist.data.PropertyRepository;

/**
 * Molar mass of a formula typed by the user, from the atomic weights of the element resources.
 */
public class MassCalculatorFragment extends Fragment {

	public MassCalculatorFragment() {

	}

	public static MassCalculatorFragment newInstance() {
		return new MassCalculatorFragment();
	}

	private final Map<String, Double> atomicWeights = new HashMap<>();
	private Analytics analytics;
	private RelativeLayout rlExtraBundle = null;
	private SharedPreferences ptSettings = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		analytics = new AnalyticsImpl(requireActivity());
		ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);
	}

	/**
	 * The host activity must be PeriodicTable, otherwise the cast below throws ClassCastException.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		((PeriodicTable) activity).onSectionAttached(PeriodicTable.SECTION_MASS_CALCULATOR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mass_calculator, container, false);
		rlExtraBundle = view.findViewById(R.id.rlExtraBundle);
		view.findViewById(R.id.btnExtraBundle).setOnClickListener((v) -> {
			analytics.viewBuyPro(Analytics.BuyProFrom.MOLAR_MASS_CALCULATOR);
			((PeriodicTable) getActivity()).runPurchase();
		});

		// Weights such as "(98)" lose their parentheses.
		for (PropertyRepository.Property property : new PropertyRepository(inflater.getContext(), PropertyInfo.ATOMIC_WEIGHT.getId()).getProperties()) {
			// Keys are symbols such as "Fe". A second onCreateView puts the same keys again, so it
			// overwrites entries rather than adding new ones.
			atomicWeights.put(property.getElementSymbol(), Double.parseDouble(property.getPropertyValue().replace("(", "").replace(")", "")));
		}

		EditText etFormula = view.findViewById(R.id.etFormula);
		TextView tvResult = view.findViewById(R.id.tvResult);
		view.findViewById(R.id.btnCalculate).setOnClickListener((v) -> {
			String formula = etFormula.getText().toString();
			try {
				// A FormulaException shows its own message resource with its token, such as the
				// unknown symbol.
				tvResult.setText(getString(R.string.mass_result, getMolarMass(formula, atomicWeights)));
				analytics.calculateMolarMassSuccess(formula);
			} catch (FormulaException e) {
				tvResult.setText(getString(e.messageResId, e.token));
				analytics.calculateMolarMassFail(formula);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
			analytics.viewMolarMassCalculator();
			rlExtraBundle.setVisibility(View.GONE);
		}
	}

	/**
	 * Sums a formula such as "H2SO4", "K4[Fe(CN)6]" or "CuSO4*5H2O": symbols (a capital and an
	 * optional small letter) with counts, round or square brackets with multipliers, nested, and
	 * hydrate parts after "*" or "·" with a leading count.
	 */
	static double getMolarMass(String formula, Map<String, Double> atomicWeights) throws FormulaException {
		// Only spaces are removed, so "H2 O" reads as "H2O".
		String text = formula.replace(" ", "");
		if (text.isEmpty()) {
			throw new FormulaException(R.string.mass_error_empty, formula);
		}
		double mass = 0;
		// "CuSO4*5H2O" splits into "CuSO4" and "5H2O". The leading 5 is taken by readCount and
		// multiplies the whole second part, giving CuSO4 + 5 × H2O. An empty part, as before the
		// separator in "*H2O", adds 0.
		for (String part : text.split("[*·]")) {
			FormulaParser parser = new FormulaParser(part, atomicWeights);
			int count = parser.readCount();
			// (char) 0 means no closing bracket is expected, so a stray ")" or "]" at top level
			// raises the bracket error.
			mass += count * parser.readGroup((char) 0);
		}
		return mass;
	}

	/**
	 * The token is the unknown symbol for symbol errors, the whole part for bracket errors, and
	 * the raw input for an empty formula.
	 */
	static class FormulaException extends Exception {
		final int messageResId;
		final String token;

		FormulaException(int messageResId, String token) {
			super(token);
			this.messageResId = messageResId;
			this.token = token;
		}
	}

	/**
	 * Reads one part by recursion. readCount and all nested readGroup calls share position, so
	 * each character is consumed once, by whichever call reaches it first.
	 */
	private static class FormulaParser {
		private final String text;
		private final Map<String, Double> atomicWeights;
		private int position = 0;

		FormulaParser(String text, Map<String, Double> atomicWeights) {
			this.text = text;
			this.atomicWeights = atomicWeights;
		}

		int readCount() {
			int start = position;
			while (position < text.length() && Character.isDigit(text.charAt(position))) {
				position++;
			}
			// With no digits the count is 1, so "O" counts once and "O2" twice.
			return start == position ? 1 : Integer.parseInt(text.substring(start, position));
		}

		/**
		 * Reads up to the closing bracket given, or to the end when closing is 0.
		 */
		double readGroup(char closing) throws FormulaException {
			double mass = 0;
			while (position < text.length()) {
				char c = text.charAt(position++);
				double item;
				// Trace of "K4[Fe(CN)6]": K is taken 4 times. "[" recurses until "]" and reads Fe.
				// "(" then recurses until ")" and returns C + N, which is taken 6 times. The "]"
				// result is multiplied by the readCount that follows it, 1 here.
				if (c == '(' || c == '[') {
					item = readGroup(c == '(' ? ')' : ']');
				} else if (c == ')' || c == ']') {
					// A closing bracket of the wrong kind, as in "(H2]", fails here instead of
					// ending the group.
					if (c != closing) {
						throw new FormulaException(R.string.mass_error_brackets, text);
					}
					return mass;
				} else {
					int start = position - 1;
					// A symbol is the current character plus at most one following small letter.
					// The first character is not checked, so a digit or small letter here forms a
					// symbol that the map lookup rejects.
					if (position < text.length() && Character.isLowerCase(text.charAt(position))) {
						position++;
					}
					String symbol = text.substring(start, position);
					Double weight = atomicWeights.get(symbol);
					if (weight == null) {
						throw new FormulaException(R.string.mass_error_symbol, symbol);
					}
					item = weight;
				}
				// The count after an element or a closing bracket multiplies only that item: "H2"
				// adds 2 × H.
				mass += item * readCount();
			}
			// Reaching the end while a bracket is still open, as in "(H2", means it was never
			// closed.
			if (closing != 0) {
				throw new FormulaException(R.string.mass_error_brackets, text);
			}
			return mass;
		}
	}
}
