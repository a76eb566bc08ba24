package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PeriodicTableTest {

	@Test
	public void startShowsTheTable() {
		ActivityController<PeriodicTable> controller = Robolectric.buildActivity(PeriodicTable.class).setup();
		PeriodicTable activity = controller.get();
		Fragment section = activity.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(section instanceof PeriodicTableClassicFragment);
		assertEquals("Periodic Table", activity.getSupportActionBar().getTitle().toString());
		assertNotNull(activity.findViewById(R.id.navigation_drawer));
	}
}
