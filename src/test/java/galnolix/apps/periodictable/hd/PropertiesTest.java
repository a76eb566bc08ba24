/*
 * Tests the properties section and the repository that formats its values. The section lists one
 * property's value for each of 118 elements. The screen test switches the property from the side
 * list, checks that the choice is saved and survives leaving the section, opens an element from a
 * row, and checks that a pro user does not see the banner. The repository test checks the
 * HTML-like markup that each property's values carry.
 */
package galnolix.apps.periodictable.hd;

import static galnolix.apps.periodictable.hd.PeriodicTableTest.choose;
import static galnolix.apps.periodictable.hd.PeriodicTableTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galnolix.apps.periodictable.hd.propertylist.data.PropertyRepository;

@RunWith(RobolectricTestRunner.class)
public class PropertiesTest {

	@After
	public void resetStore() {
		TestStore.reset();
	}

	/** Lays the list out scrolled to the element and returns its row's value view. */
	private static TextView value(PeriodicTable activity, int number) {
		RecyclerView list = activity.findViewById(R.id.property_value_list);
		// The position is the atomic number minus one, so row 0 is hydrogen.
		list.scrollToPosition(number - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// RecyclerView binds rows only during layout, so without this manual 480 by 800 px pass
		// findViewHolderForAdapterPosition would find no holder.
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(number - 1).itemView.findViewById(R.id.property_value);
	}

	@Test
	public void propertiesListShowsTheChosenPropertyAndOpensElements() {
		PeriodicTable activity = start();
		choose(activity, R.id.mnuProperties);
		assertEquals(118, ((RecyclerView) activity.findViewById(R.id.property_value_list)).getAdapter().getItemCount());
		assertEquals("8", value(activity, 26).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlExtraBundle).getVisibility());

		((NavigationView) activity.findViewById(R.id.property_name_list)).getMenu().performIdentifierAction(R.id.mnuElectronConfiguration, 0);
		TextView mg = value(activity, 12);
		assertEquals("1s2 2s2 2p6 3s2", mg.getText().toString());
		// Magnesium's four exponents each become a superscript span, and toString drops them, so
		// the plain text shows the digits inline.
		assertEquals(4, ((Spanned) mg.getText()).getSpans(0, mg.length(), SuperscriptSpan.class).length);
		// The chosen property is saved under current_property in PREFS_PT.
		assertEquals("electron_configuration", activity.getSharedPreferences("PREFS_PT", 0).getString("current_property", null));

		((View) value(activity, 26).getParent()).performClick();
		// Clicking iron's row, the value view's parent, starts ElementDetail with number 26 and
		// type 5.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ElementDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(26, detail.getIntExtra("number", 0));
		assertEquals(5, detail.getIntExtra("type", -1));

		choose(activity, R.id.mnuSolubilityChart);
		choose(activity, R.id.mnuProperties);
		// After switching to another section and back, electron configuration is still the
		// property shown.
		assertEquals("1s2 2s2 2p6 3s2", value(activity, 12).getText().toString());

		TestStore.own("extrabundle", Purchase.PurchaseState.PURCHASED);
		PeriodicTable pro = start();
		choose(pro, R.id.mnuProperties);
		// A pro user started after the purchase does not see rlExtraBundle.
		assertEquals(View.GONE, pro.findViewById(R.id.rlExtraBundle).getVisibility());
	}

	private static String value(String property, int number) {
		// Reads one formatted value straight from the repository by property key and atomic
		// number.
		return new PropertyRepository(RuntimeEnvironment.getApplication(), property).getPropertyByElementAtomicNumber().get(number).getPropertyValue();
	}

	@Test
	public void propertyValuesAreFormattedByProperty() {
		// Each exponent is wrapped in small and sup tags, and the orbitals keep the order stored,
		// so 4s comes before 3d.
		assertEquals("1s<small><sup>2</sup></small> 2s<small><sup>2</sup></small> 2p<small><sup>6</sup></small> 3s<small><sup>2</sup></small> 3p<small><sup>6</sup></small> 4s<small><sup>2</sup></small> 3d<small><sup>6</sup></small>", value("electron_configuration", 26));
		assertEquals("K1", value("electrons_per_shell", 1));
		// Shells are lettered from K, each followed by its electron count.
		assertEquals("K2 L8 M2", value("electrons_per_shell", 12));
		assertEquals("Mg<small><sup>2+</sup></small>", value("ionic_charge", 12));
		// Mercury's two-atom ion puts sub before sup and has no small tag, unlike magnesium's
		// single charge.
		assertEquals("Hg<sub>2</sub><sup>2+</sup>, Hg<sup>2+</sup>", value("ionic_charge", 80));
		// Element 100 gives an en dash.
		assertEquals("–", value("ionic_charge", 100));
	}
}
