/*
 * Builds a scrollable solubility table at runtime from string-array resources and shows a purchase
 * banner until a saved flag marks the extra bundle as owned. onCreateView inflates the layout and
 * links the three TwoDScrollView panes. It then fills the anion headers, the 27 cation headers and
 * the 23 columns of cells, and finally sets the condensed font on the legend. onActivityCreated
 * loads the preferences that onResume later reads to hide the banner, and onAttach reports this
 * section to the host PeriodicTable.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import galnolix.apps.periodictable.hd.analytics.Analytics;
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl;

public class SolubilityFragment extends Fragment {
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one is
	 * required.
	 */
	public SolubilityFragment(){
		
	}	
	
	public static SolubilityFragment newInstance(){
		return new SolubilityFragment();
	}
	
	private Typeface fontCondensed;
	private View view;
	private Analytics analytics;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		analytics = new AnalyticsImpl(requireActivity());
		// Create PT Settings object
		ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);
	}
	
	/**
	 * The host must be PeriodicTable; any other activity fails the cast.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		((PeriodicTable) activity).onSectionAttached(PeriodicTable.SECTION_SOLUBILITY_TABLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Loaded before any fill method runs, because fillAnions and setTypeFaceForLegenda apply
		// this typeface.
		fontCondensed = Typeface.createFromAsset(getActivity().getAssets(), "RobotoCondensed-Regular.ttf");

		view = inflater.inflate(R.layout.solubility_table_fragment, container, false);
		rlExtraBundle=view.findViewById(R.id.rlExtraBundle);

		TwoDScrollView scrollContent = view.findViewById(R.id.scroll_content); 	
		TwoDScrollView scrollanions = view.findViewById(R.id.scroll_anions); 	
		TwoDScrollView scrollkat = view.findViewById(R.id.scroll_kat); 	

		// The banner button logs the purchase view and asks the host PeriodicTable to start the
		// purchase, so it too depends on the host being PeriodicTable.
		view.findViewById(R.id.btnExtraBundle).setOnClickListener((v)-> {
			analytics.viewBuyPro(Analytics.BuyProFrom.SOLUBILITY_TABLE);
			((PeriodicTable)getActivity()).runPurchase();
		});

		// Each pane is passed the other two through setListener; only the anion and cation header
		// panes get a scroll type, 1 and 2 respectively.
		scrollContent.setListener(scrollanions);
		scrollContent.setListener(scrollkat);
		scrollanions.setListener(scrollContent);
		scrollanions.setListener(scrollkat);
		scrollanions.setScrollType(1);
		scrollkat.setListener(scrollContent);
		scrollkat.setListener(scrollanions);
		scrollkat.setScrollType(2);

		fillAnions(inflater);		
		fillKations(inflater);
		fillContent(inflater);
		setTypeFaceForLegenda();
		return view;
	}	
	
	@Override
	public void onResume(){
		super.onResume();
		// Checked on every resume: with the flag true the banner is hidden, with it false nothing
		// changes and the banner stays visible.
		if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
			analytics.viewSolubilityTable();
			rlExtraBundle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Needs view and fontCondensed already set, which is why onCreateView calls this last.
	 */
	private void setTypeFaceForLegenda(){
		TextView tv_soluble_descr=view.findViewById(R.id.tv_soluble_descr);
		TextView tv_low_soluble_descr=view.findViewById(R.id.tv_low_soluble_descr);
		TextView tv_no_soluble_descr=view.findViewById(R.id.tv_no_soluble_descr);
		TextView tv_destroy_descr=view.findViewById(R.id.tv_destroy_descr);
		TextView tv_no_data_descr=view.findViewById(R.id.tv_no_data_descr);
		TextView tv_no_exist_descr=view.findViewById(R.id.tv_no_exist_descr);
		TextView tv_header=view.findViewById(R.id.tv_header);
		
		tv_soluble_descr.setTypeface(fontCondensed);
		tv_low_soluble_descr.setTypeface(fontCondensed);
		tv_no_soluble_descr.setTypeface(fontCondensed);
		tv_destroy_descr.setTypeface(fontCondensed);
		tv_no_data_descr.setTypeface(fontCondensed);
		tv_no_exist_descr.setTypeface(fontCondensed);
		tv_header.setTypeface(fontCondensed);
	}
	
	/**
	 * Maps a solubility code to a cell layout: 0 to 3 each pick their own style, and any other
	 * value, negative ones included, falls back to the common value layout.
	 */
	private TextView getCorrelateTV(int i,LayoutInflater inflater, ViewGroup container){	
		switch (i) {
		case 0:		
			return (TextView) inflater.inflate(R.layout.solubility_table_tv_soluble,container, false);					
		case 1:			
			return  (TextView) inflater.inflate(R.layout.solubility_table_tv_low_soluble, container, false);		
		case 2:
			return (TextView) inflater.inflate(R.layout.solubility_table_tv_no_soluble,container, false);
		case 3:
			return (TextView) inflater.inflate(R.layout.solubility_table_tv_destroy,container, false);			
		default:
			return (TextView) inflater.inflate(R.layout.solubility_table_tv_value_common,container, false);				
		
		}				
	}	
	
	/**
	 * Each name must match both a view id in the layout and a string array named solubility_table_
	 * plus the name; fillContent reads exactly these 23 entries in this order.
	 */
	private static final String [] ANION_NAMES = {"hydroxides", "fluorides", "chlorides", "bromides", "iodides", "sulphides", "sulfates", "hydrosulfates",
            "sulphites", "perchlorates", "chlorates", "nitrates", "nitrites", "phosphates", "hydrophosphates", "dihydrophospates",
            "acetates", "dichromates", "chromates", "permanganates", "carbonates", "bicarbonates", "silicates"};
	
	private void fillContent(LayoutInflater inflater){			
		int id;
		LinearLayout content = view.findViewById(R.id.ll_content);		
		
		String[] res;
		
		ArrayList<LinearLayout> anions=new ArrayList<LinearLayout>();
		ArrayList<String[]>values = new ArrayList<String[]>();
		
		String cellText, solubilityCode;
				
		for (int i = 0; i < 23; i++) {
			id = getResources().getIdentifier(ANION_NAMES[i], "id", getActivity().getPackageName());		
			anions.add(view.findViewById(id));
			id=getResources().getIdentifier("solubility_table_"+ANION_NAMES[i], "array", getActivity().getPackageName());
			values.add(getResources().getStringArray(id));
		}			
		
		for (int j = 0; j < anions.size(); j++) {
			res=values.get(j);
			// Each column array must hold at least 27 entries, one per cation header added by
			// fillKations, and cells are appended in array order.
			for (int i = 0; i < 27; i++) {				
				cellText=res[i];											
				//Пример cellText="Ag<sup>+</sup>=0";
				String[] parts = cellText.split("=");
				cellText=parts[0];
				solubilityCode=parts[1];
				TextView tv=getCorrelateTV(Integer.valueOf(solubilityCode), inflater, content);
				tv.setText(cellText);
				anions.get(j).addView(tv);			
			}
		}
	}

	private void fillAnions(LayoutInflater inflater) {
		LinearLayout anions = view.findViewById(R.id.anions);
		LinearLayout anions_name = view.findViewById(R.id.anions_name);
		
		String[] anion_names=getResources().getStringArray(R.array.solubility_table_anion_names);
		String[] anion_tokens=getResources().getStringArray(R.array.solubility_table_anion_tokens);	
		
		// Measures every name with the padding and typeface used for display, then gives all name
		// cells that widest width so the column lines up; the measured text carries two trailing
		// spaces that the shown text lacks, which leaves a little slack.
		int maxwidth=0;
		TextView tv=(TextView) inflater.inflate(R.layout.solubility_table_tv_name_anions, anions_name, false);
		tv.setTypeface(fontCondensed);
		for (int i = 0; i < 23; i++) {
			if (tv.getPaint().measureText("   "+anion_names[i]+"  ")>maxwidth) {
				maxwidth=(int) tv.getPaint().measureText("   "+anion_names[i]+"  ");
			}			
		}
		
		for (int i = 0; i < 23; i++) {			
			
			tv=(TextView) inflater.inflate(R.layout.solubiltiy_table_tv_token_anion, anions, false);
			// Html.fromHtml collapses ordinary spaces, so the indent uses &nbsp; entities, and the
			// token's own markup is rendered as styled text.
			tv.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;" + anion_tokens[i]));
			anions.addView(tv);
			
			tv=(TextView) inflater.inflate(R.layout.solubility_table_tv_name_anions, anions_name, false);
			tv.setWidth(maxwidth);
			tv.setText("   "+anion_names[i]);
			tv.setTypeface(fontCondensed);
			anions_name.addView(tv);				
			
		}		
	}
	
	private void fillKations(LayoutInflater inflater) {
		LinearLayout kations = view.findViewById(R.id.kations);
		
		String[] kation_tokens=getResources().getStringArray(R.array.solubility_table_kations_tokens);	
		
		TextView tv;
		
		for (int i = 0; i < 27; i++){
			
			tv=(TextView) inflater.inflate(R.layout.solubility_table_tv_token_kation, kations, false); 
			// Cation tokens go through Html.fromHtml so their markup renders as styled text; the
			// resource array needs at least 27 entries.
			tv.setText(Html.fromHtml(kation_tokens[i]));
						
			kations.addView(tv);
		}			
			
	}

	/**
	 * Set in onCreateView and read in onResume, which runs after it.
	 */
	private RelativeLayout rlExtraBundle = null;
	/**
	 * Assigned in onActivityCreated, before onResume reads it.
	 */
	private SharedPreferences ptSettings = null;

}
