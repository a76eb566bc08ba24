package galnolix.apps.periodictable.hd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsImplTest {

	private final AnalyticsImpl analytics = new AnalyticsImpl(RuntimeEnvironment.getApplication());

	private static List<ShadowLog.LogItem> events() {
		return ShadowLog.getLogsForTag("FirebaseAnalytics");
	}

	@Test
	public void longTextIsCutTo100Characters() {
		// Thirteen copies of the ten digits make a 130-character text, of which only the first 100
		// are expected in the event.
		String formula = new String(new char[13]).replace("\0", "0123456789");
		analytics.calculateMolarMassFail(formula);
		assertEquals("event calc_molar_mass_fail {text_value=" + formula.substring(0, 100) + "}", events().get(0).msg);
	}

	@Test
	public void everyParameterOfAnEventIsSent() {
		analytics.viewElement(26, Analytics.ViewElementFrom.SEARCH, Analytics.ViewElementBy.CLICK_ELEMENT);
		String event = events().get(0).msg;
		// Uses contains for each parameter because the order of Bundle keys is not fixed. It also
		// checks that enum values are sent as lowercase names, such as "search".
		assertTrue(event, event.startsWith("event view_element {") && event.contains("id=26")
				&& event.contains("from=search") && event.contains("action=click_element"));
	}
}
