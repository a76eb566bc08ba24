/*
 * Shows the isotopes of one element in an expandable list. onCreate reads the intent extras,
 * colours and titles the toolbar, and hands the serialized IsotopesList to IsotopesAdapter. The
 * adapter turns each isotope into one group row and each of its known values into a child row.
 * When the adapter has no groups, the list shows the "no isotopes" view instead.
 */
package galnolix.apps.periodictable.hd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * The isotopes of one element: one group per isotope, its values as the group's children.
 * Extras: "element_name", "element_type_color" (a colour resource) and "isotopes".
 */
public class IsotopesActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_isotopes);

		Toolbar toolbar = findViewById(R.id.toolbar);
		// The extra is a colour resource id, so it goes through setBackgroundResource; without it
		// the toolbar keeps the primary colour.
		toolbar.setBackgroundResource(getIntent().getIntExtra("element_type_color", R.color.primary));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getIntent().getCharSequenceExtra("element_name"));

		IsotopesList isotopesList = (IsotopesList) getIntent().getSerializableExtra("isotopes");
		ExpandableListView lvIsotopes = findViewById(R.id.lvIsotopes);
		lvIsotopes.setEmptyView(findViewById(R.id.tvNoIsotopes));
		lvIsotopes.setAdapter(new IsotopesAdapter(isotopesList));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up just finishes, returning to whatever activity started this one.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Every child string is built in the constructor, so values.get(g) always lines up with
	 * isotopes.get(g) and the getters below only index into lists.
	 */
	private class IsotopesAdapter extends BaseExpandableListAdapter {
		private final String symbol;
		private final List<IsotopesList.Isotope> isotopes;
		private final List<List<String>> values = new ArrayList<>();

		IsotopesAdapter(IsotopesList isotopesList) {
			this.symbol = isotopesList.symbol;
			this.isotopes = isotopesList.isotopes;
			// Each isotope gives 0 to 4 lines, always in the order mass, abundance, half-life,
			// decay; an isotope whose four values are all null becomes a group with no children.
			for (IsotopesList.Isotope isotope : isotopes) {
				List<String> lines = new ArrayList<>();
				addValue(lines, R.string.isotope_mass, isotope.mass);
				addValue(lines, R.string.isotope_abundance, isotope.abundance);
				addValue(lines, R.string.isotope_half_life, isotope.halfLife);
				addValue(lines, R.string.isotope_decay, isotope.decay);
				values.add(lines);
			}
		}

		/**
		 * A null value is left out rather than shown as an empty label; the label resource formats
		 * the value into its placeholder.
		 */
		private void addValue(List<String> lines, int labelResId, String value) {
			if (value != null) {
				lines.add(getString(labelResId, value));
			}
		}

		@Override
		public int getGroupCount() {
			return isotopes.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return values.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return isotopes.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return values.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Child ids repeat in every group; the expandable list combines them with the group id, so
		 * each child still ends up with a distinct combined id.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Recycled rows are only given new text. The name is symbol, hyphen, mass number: "Fe"
			// and 56 give "Fe-56". The indicator follows isExpanded.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_isotope, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tvIsotopeName)).setText(symbol + "-" + isotopes.get(groupPosition).massNumber);
			((ExpandableIndicatorView) convertView.findViewById(R.id.eivIndicator)).setStateExpanded(isExpanded);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// The child layout is a bare TextView, which is why convertView is cast directly
			// below.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_isotope_value, parent, false);
			}
			((TextView) convertView).setText(values.get(groupPosition).get(childPosition));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows only show information, so they never react to taps.
			return false;
		}
	}
}
