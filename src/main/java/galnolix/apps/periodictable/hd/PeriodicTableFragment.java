package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galnolix.apps.periodictable.hd.analytics.Analytics;

/**
 * The table of MODE_TABLE 1 ("2x") and 2 ("4x"): cells two or four times the classic size that
 * also show the name and the atomic weight. 4x is PRO; others see the banner over it.
 */
public class PeriodicTableFragment extends PeriodicTableClassicFragment {
	private int mode;
	private View rlExtraBundle;

	public static PeriodicTableFragment newInstance() {
		return new PeriodicTableFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read here, not at creation: the dialog stores the mode just after asking for this fragment.
		mode = requireActivity().getSharedPreferences(PeriodicTable.PREFS_APP, Context.MODE_PRIVATE)
				.getInt("MODE_TABLE", PeriodicTable.MODE_TABLE_2X);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		rlExtraBundle = view.findViewById(R.id.rlExtraBundle);
		view.findViewById(R.id.btnExtraBundle).setOnClickListener(v -> {
			analytics.viewBuyPro(Analytics.BuyProFrom.VIEW_MODE_4X);
			((PeriodicTable) getActivity()).runPurchase();
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean locked = mode == PeriodicTable.MODE_TABLE_4X && !ptSettings.getBoolean(PeriodicTable.IS_EXTRA_BUNDLE, false);
		rlExtraBundle.setVisibility(locked ? View.VISIBLE : View.GONE);
	}

	@Override
	protected int getScale() {
		return mode == PeriodicTable.MODE_TABLE_4X ? 4 : 2;
	}

	@Override
	protected Analytics.ViewElementFrom getViewElementFrom() {
		return mode == PeriodicTable.MODE_TABLE_4X ? Analytics.ViewElementFrom.TABLE_4X : Analytics.ViewElementFrom.TABLE_2X;
	}

	@Override
	protected String getCellText(Element element) {
		return super.getCellText(element) + "\n" + element.getName() + "\n" + element.AtomicWeight;
	}
}
