/*
 * Builds the classic periodic table as a GridLayout of TextView cells. fillTable creates one
 * Element and one cell per atomic-weight property and places each cell by period and group.
 * onResume re-applies the backgrounds so the element opened last gets its framed drawable.
 * Subclasses change the table through getScale, getViewElementFrom and getCellText. Tapping a cell
 * logs the view, opens ElementDetail and stores that element as current.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import galnolix.apps.periodictable.hd.analytics.Analytics;
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl;
import galnolix.apps.periodictable.hd.propertylist.data.PropertyInfo;
import galnolix.apps.periodictable.hd.propertylist.data.PropertyRepository;

/**
 * The classic table: 18 groups by 7 periods, the lanthanoids and actinoids in two rows below.
 * Cells are built in code from the element resources.
 */
public class PeriodicTableClassicFragment extends Fragment {
	/**
	 * Edge of a classic cell in dp; PeriodicTableFragment multiplies it.
	 */
	private static final int CELL_SIZE_DP = 40;

	/**
	 * fillTable adds to elements and cells together, so index i of one always matches index i of
	 * the other; onResume relies on that pairing.
	 */
	private final ArrayList<Element> elements = new ArrayList<>(118);
	private final ArrayList<TextView> cells = new ArrayList<>(118);
	protected SharedPreferences ptSettings;
	protected Analytics analytics;

	public static PeriodicTableClassicFragment newInstance() {
		return new PeriodicTableClassicFragment();
	}

	/**
	 * The host activity must be PeriodicTable for the cast to succeed.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		((PeriodicTable) activity).onSectionAttached(PeriodicTable.SECTION_PERIODIC_TABLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		analytics = new AnalyticsImpl(requireActivity());
		// Analytics and the settings are set before fillTable because cell clicks and onResume use
		// them.
		ptSettings = requireActivity().getSharedPreferences(PeriodicTable.PREFS_APP, Context.MODE_PRIVATE);
		View view = inflater.inflate(R.layout.fragment_periodic_table, container, false);
		// The classic table never shows the PRO banner; the subclass decides its visibility again
		// in its own onResume.
		view.findViewById(R.id.rlExtraBundle).setVisibility(View.GONE);
		fillTable((GridLayout) view.findViewById(R.id.glTable));
		return view;
	}

	/**
	 * The element opened last (CURRENT_ELEMENT) gets the framed background.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The default 0 matches no atomic number, so before any element is opened every cell gets
		// its plain background.
		int currentElement = ptSettings.getInt("CURRENT_ELEMENT", 0);
		for (int i = 0; i < cells.size(); i++) {
			Element element = elements.get(i);
			cells.get(i).setBackgroundResource(element.getTypeDrawableResId(element.AtomicNumber == currentElement));
		}
	}

	/**
	 * How many times the classic cell size the cells are.
	 */
	protected int getScale() {
		return 1;
	}

	protected Analytics.ViewElementFrom getViewElementFrom() {
		return Analytics.ViewElementFrom.TABLE_CLASSIC;
	}

	protected String getCellText(Element element) {
		return element.AtomicNumber + "\n" + element.Symbol;
	}

	private String getElementString(int number, String id) {
		// Builds the resource name from its parts: number 26 and "period" look up
		// "element_26_period".
		return getString(getResources().getIdentifier("element_" + number + "_" + id, "string", requireContext().getPackageName()));
	}

	private void fillTable(GridLayout table) {
		Context context = requireContext();
		int scale = getScale();
		// The cell edge is 40 dp times the scale: 40, 80 or 160 dp for scale 1, 2 or 4.
		int size = (int) PeriodicTable.getPixelsFromDP(context, CELL_SIZE_DP * scale);
		int margin = (int) PeriodicTable.getPixelsFromDP(context, 1);
		for (PropertyRepository.Property property : new PropertyRepository(context, PropertyInfo.ATOMIC_WEIGHT.getId()).getProperties()) {
			int number = property.getElementAtomicNumber();
			Element element = new Element(number - 1, property.getElementCategory(), property.getElementName());
			element.Symbol = property.getElementSymbol();
			element.AtomicWeight = property.getPropertyValue();

			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			// Lanthanoids (6) and actinoids (7) go to rows 8 and 9, from the column of group 3;
			// row 7 stays empty as the gap above them.
			if (element.Type == 6 || element.Type == 7) {
				// Type 6 goes to row 8 and type 7 to row 9.
				params.rowSpec = GridLayout.spec(element.Type + 2);
				// La (57) lands in column 2, the column of group 3, and Lu (71) in column 16; Ac
				// (89) and Lr (103) fill the same columns one row lower.
				params.columnSpec = GridLayout.spec(number - (element.Type == 6 ? 57 : 89) + 2);
			} else {
				// Rows and columns are 0-based: iron, period 4 and group 8, goes to row 3, column
				// 7.
				params.rowSpec = GridLayout.spec(Integer.parseInt(getElementString(number, "period")) - 1);
				params.columnSpec = GridLayout.spec(Integer.parseInt(getElementString(number, "group")) - 1);
			}
			params.width = size;
			params.height = size;
			// Only lanthanoid cells get a half-cell top margin, which opens the visible gap
			// between the main table and the two extra rows.
			params.setMargins(margin, element.Type == 6 ? size / 2 : margin, margin, margin);

			// The text size formula gives 11 sp at scale 1 and 20 sp at scale 4.
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(getResources().getColor(R.color.black));
			// In 2x the four lines (number, symbol, name, weight) fit only at a smaller size.
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, scale == 2 ? 11 : 8 + 3 * scale);
			cell.setText(getCellText(element));
			cell.setOnClickListener(v -> openElement(element));
			table.addView(cell, params);
			elements.add(element);
			cells.add(cell);
		}
	}

	private void openElement(Element element) {
		// Logs the element with the table it came from, then opens ElementDetail with the
		// element's number and type.
		analytics.viewElement(element.AtomicNumber, getViewElementFrom(), Analytics.ViewElementBy.CLICK_ELEMENT);
		Intent intent = new Intent(getActivity(), ElementDetail.class);
		intent.putExtra("number", element.AtomicNumber);
		intent.putExtra("type", element.Type);
		startActivity(intent);
		// commit writes before it returns, so the next onResume frames this element.
		ptSettings.edit().putInt("CURRENT_ELEMENT", element.AtomicNumber).commit();
	}
}
