/*
 * Shows all 118 elements in a searchable list and opens the detail screen for a tapped one.
 * onCreateView inflates the search box and list and sets the click handler; onActivityCreated,
 * which runs after it, builds the element list from string resources, sorts it by name, then
 * creates the adapter and hooks the text field to it. The nested adapter keeps elementList as the
 * full source and mElementList as what is shown. Its single Filter builds the shown list on a
 * worker thread and swaps it in when results are published.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import galnolix.apps.periodictable.hd.analytics.Analytics;
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl;

public class SearchElementsFragment extends Fragment {
	public SearchElementsFragment() {
		super();		
		// The retained instance keeps its fields across activity recreation, but onCreateView and
		// onActivityCreated still run again for the new activity and rebuild the views and the
		// list.
		setRetainInstance(true);
	}

	public SharedPreferences ptSettings = null;
	
	private EditText etSearch;
	private ListView lvElementList;
	ElementListAdapter adapter;
	/**
	 * Full list sorted by name; the adapter's empty-query path and populateOriginalData show this
	 * same list object rather than a copy.
	 */
	private ArrayList<Element> elementList = null;
	private Analytics analytics;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		analytics = new AnalyticsImpl(requireActivity());

		// Create PT Settings object
		ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);

		//Get Periodic Table elements
		elementList = new ArrayList<>(118);
		// Every number from 1 to 118 falls into one of the branches below, so -1 is never stored
		// in an Element.
		int type = -1;
		ArrayList<Integer> otherNonmetals = new ArrayList<>(Arrays.asList(1,6,7,8,15,16,34));
		ArrayList<Integer> alkaliMetals = new ArrayList<>(Arrays.asList(3,11,19,37,55,87));
		ArrayList<Integer> alkalineEarthMetals = new ArrayList<>(Arrays.asList(4,12,20,38,56,88));
		ArrayList<Integer> metalloids = new ArrayList<>(Arrays.asList(5,14,32,33,51,52,84));
		ArrayList<Integer> nobleGases = new ArrayList<>(Arrays.asList(2,10,18,36,54,86,118));
		ArrayList<Integer> halogens = new ArrayList<>(Arrays.asList(9,17,35,53,85,117));
		ArrayList<Integer> poorMetals = new ArrayList<>(Arrays.asList(13,31,49,50,81,82,83,113,114,115,116));

		// The loop index i is zero-based and passed to Element as is, while number = i + 1 drives
		// the category tests and resource names.
		for (int i = 0; i < 118; i++) {
			int number = i + 1;
			if (otherNonmetals.contains(number)) {
				type = 0;
			} else if (alkaliMetals.contains(number)) {
				type = 9;
			} else if (alkalineEarthMetals.contains(number)) {
				type = 8;
			} else if (metalloids.contains(number)) {
				type = 3;
			} else if (nobleGases.contains(number)) {
				type = 1;
			} else if (halogens.contains(number)) {
				type = 2;
			} else if (poorMetals.contains(number)) {
				type = 4;
			} else if ((number >=21 && number <= 30) || (number >=39 && number <= 48) || (number >=72 && number <= 80) || (number >=104 && number <= 112)) {
				type = 5;
			} else if (number >=57 && number <= 71) {
				type = 6;
			} else if (number >=89 && number <= 103) {
				type = 7;
			}

			// Resource names are built from the number, so number 26 looks up element_26_name,
			// element_26_symbol and element_26_atomic_weight; a missing resource makes
			// getIdentifier return 0 and getString then throws Resources.NotFoundException.
			String elementStringId = "element_" + number + "_";
			int id = getResources().getIdentifier(elementStringId + "name", "string", getActivity().getPackageName());
			String elName = getString(id);
			Element element = new Element(i, type, elName);
			id = getResources().getIdentifier(elementStringId + "symbol", "string", getActivity().getPackageName());
			String elSymbol = getString(id);
			element.Symbol = elSymbol;

			id = getResources().getIdentifier(elementStringId + "atomic_weight", "string", getActivity().getPackageName());
			String atomicWeight = getString(id);
			element.AtomicWeight = atomicWeight;

			elementList.add(element);
		}

		// String.compareTo on the localized names is case-sensitive and orders by UTF-16 code
		// units; this order is also the order the filter scans in.
		Collections.sort(elementList, (e1, e2) -> e1.getName().compareTo(e2.getName()));

		// etSearch was assigned in onCreateView, which runs before onActivityCreated, so it is set
		// here.
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field restores the full list directly. The empty request after it drops
				// pending ones, so no late result replaces the full list.
				if (s.length() == 0) {
					adapter.populateOriginalData();
					adapter.performSearch("");
				} else {
					adapter.performSearch(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Created only after elementList is complete, because the constructor points the shown
		// list at that same list.
		adapter = new ElementListAdapter(getActivity());
		lvElementList.setAdapter(adapter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {							
		View v=inflater.inflate(R.layout.fragment_search_elements, null);	
		etSearch = v.findViewById(R.id.etSearch);
		lvElementList = v.findViewById(R.id.lvElementList);
		// Reads the tapped Element from the adapter's current, possibly filtered, list, logs it,
		// starts ElementDetail with its number and type, and stores the number under
		// CURRENT_ELEMENT; commit writes synchronously on the UI thread.
		lvElementList.setOnItemClickListener((adapterView, view, i, l) -> {
			Element element = (Element) lvElementList.getItemAtPosition(i);
			analytics.viewElement(element.AtomicNumber, Analytics.ViewElementFrom.SEARCH, Analytics.ViewElementBy.CLICK_ELEMENT);
			Intent intent = new Intent(getActivity(), ElementDetail.class);
			intent.putExtra("number", element.AtomicNumber);//set AtomicNumber
			intent.putExtra("type", element.Type); //set element Type
			startActivity(intent);
			SharedPreferences.Editor prefEditor = ptSettings.edit();
			prefEditor.putInt("CURRENT_ELEMENT", element.AtomicNumber);//Запоминаем текущий открытый элемент
			prefEditor.commit();
		});
		return v;
	}
	
	/**
	 * Shows mElementList, which is either elementList itself or a list built by the Filter, so
	 * positions and ids refer to the currently shown rows, not to atomic numbers.
	 */
	public class ElementListAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater inflater;
		private ArrayList<Element> mElementList;
		private Filter filter;

		public ElementListAdapter(Context ctx) {

			inflater = LayoutInflater.from(ctx);

			populateOriginalData();
		}

		public int getCount() {
			return mElementList.size();
		}

		public Element getItem(int position) {
			return mElementList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles rows: a fresh row is inflated once and its child views cached in a
			// ViewHolder stored as its tag, and reused rows take the holder back from the tag, so
			// findViewById runs only for fresh rows.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.row_search_list, parent, false);
				holder.llElementQuickInfo = convertView.findViewById(R.id.llElementQuickInfo);
				holder.tvName = convertView.findViewById(R.id.tvName);
				holder.tvAtomicNumber = convertView.findViewById(R.id.tvAtomicNumber);
				holder.tvAtomicSymbol = convertView.findViewById(R.id.tvAtomicSymbol);
				holder.tvElementType = convertView.findViewById(R.id.tvElementType);
				convertView.setTag(holder);
			}
			else {

				holder = (ViewHolder) convertView.getTag();
			}
			Element element = getItem(position);
			holder.tvName.setText(element.getName());
			holder.llElementQuickInfo.setBackgroundResource(element.getTypeDrawableResId(false));
			holder.tvAtomicNumber.setText(String.valueOf(element.AtomicNumber));
			holder.tvAtomicSymbol.setText(element.Symbol);
			holder.tvElementType.setTextColor(getResources().getColor(element.getTypeColorResId()));
			// Type label strings may contain line breaks; they are replaced with spaces so the
			// label fits on one line in the row.
			holder.tvElementType.setText(getString(element.getTypeText()).replace("\n", " "));
			return convertView;
		}

		class ViewHolder {
			LinearLayout llElementQuickInfo;
			TextView tvName;
			TextView tvAtomicWeight;
			TextView tvAtomicNumber;
			TextView tvAtomicSymbol;
			TextView tvElementType;
		}

		public void performSearch(String searchString) {
			getFilter().filter(searchString);
		}

		@Override
		public Filter getFilter() {
			// One Filter for all requests: each new request drops the ones still pending.
			if (filter == null) filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) { 
					// Runs on the UI thread after performFiltering finishes on a worker thread, so
					// the shown list is only swapped and announced on the UI thread.
					if (results != null) {
						mElementList = (ArrayList<Element>) results.values;
						//Let the adapter know about the updated list
						notifyDataSetChanged();
					}
				}               

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					FilterResults results = new FilterResults();

					// Если поисковый запрос пустой то возращаем обратно исходный список
					if((constraint == null) || (constraint.length()==0)) {
						results.values = elementList;
						results.count = elementList.size();  
					}
					else {
						// Per element, in sorted order: a numeric query in 1..118 matches only by
						// AtomicNumber and stops. Otherwise an exact symbol match, ignoring case,
						// or a name-prefix match is added and the scan continues.
						ArrayList<Element> filteredResults = new ArrayList<Element>();

						// The query is lower-cased and trimmed and names get the same treatment
						// below, while symbols use equalsIgnoreCase, so " Fe " matches an element
						// whose symbol is Fe.
						String filterString = constraint.toString().toLowerCase().trim();
						// 0 marks a non-numeric query, so a literal "0" is treated as text; "200"
						// parses but exceeds elementList.size() of 118 and also falls through to
						// the text tests.
						int conversionResult = stringToInt(filterString, 0);
						for (Element element : elementList) {
							// For "26", elements before the match in name order are still tested
							// as text, then the one with AtomicNumber 26 is added and the scan
							// stops.
							if (conversionResult > 0 && conversionResult<=elementList.size() && conversionResult == element.AtomicNumber) {
								filteredResults.add(element);
								break;
							}
							else if (element.Symbol.equalsIgnoreCase(filterString)) {
								filteredResults.add(element);
							}
							else if (element.getName().toLowerCase().trim().startsWith(filterString)) {
								filteredResults.add(element);								
							}
						}					

						results.values = filteredResults;
						results.count = filteredResults.size();    
					}                
					return results;
				}
			};
			return filter;
		}

		public void populateOriginalData(){
			mElementList = elementList; 	  
			notifyDataSetChanged();
		}

		/**
		 * Returns defValue for anything Integer.parseInt rejects, including empty text and values
		 * beyond int range; a leading sign is accepted, so "-5" returns -5 and then fails the > 0
		 * test above.
		 */
		public int stringToInt(String conversionString, int defValue) {
			try {
				return Integer.parseInt(conversionString);
			} catch (NumberFormatException e) {
				return defValue;
			}
		}
	}

}
