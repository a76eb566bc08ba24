package galnolix.apps.periodictable.hd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.BaseBundle;

import com.android.billingclient.api.TestStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl.Companion.Firebase;
import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsImplTest {

	/** Firebase takes no int parameters: fails the test if one reaches a bundle. */
	@Implements(BaseBundle.class)
	public static class NoIntBundle {
		@Implementation
		protected static void putInt(String key, int value) {
			throw new AssertionError("int " + key);
		}
	}

	private final AnalyticsImpl analytics = new AnalyticsImpl(RuntimeEnvironment.getApplication());

	@After
	public void resetStore() {
		TestStore.reset();
	}

	private static List<ShadowLog.LogItem> events() {
		return ShadowLog.getLogsForTag("FirebaseAnalytics");
	}

	private void track(Object... parameters) throws Throwable {
		Pair<?, ?>[] pairs = new Pair<?, ?>[parameters.length];
		for (int i = 0; i < pairs.length; i++) {
			pairs[i] = new Pair<>(Firebase.Parameter.values()[i % 4], parameters[i]);
		}
		Method track = AnalyticsImpl.class.getDeclaredMethod("trackFirebaseEvent", Firebase.Event.class, Pair[].class);
		track.setAccessible(true);
		try {
			track.invoke(analytics, Firebase.Event.BUY_PRO, pairs);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Test
	public void longTextIsCutTo100Characters() {
		String formula = new String(new char[13]).replace("\0", "0123456789");
		analytics.calculateMolarMassFail(formula);
		assertEquals("event calc_molar_mass_fail {text_value=" + formula.substring(0, 100) + "}", events().get(0).msg);
	}

	@Test
	public void moreThan25ParametersAreRefused() throws Throwable {
		Object[] parameters = new Object[26];
		Arrays.fill(parameters, "x");
		assertThrows(IllegalStateException.class, () -> track(parameters));
		assertTrue(events().isEmpty());
		track(Arrays.copyOf(parameters, 25));
		assertEquals(1, events().size());
	}

	@Test
	@Config(shadows = NoIntBundle.class)
	public void numbersAreSentAsLongOrDoubleOtherTypesRefused() throws Throwable {
		track(5, 0.1f);
		assertEquals("event buy_pro {text_value=5, from=0.10000000149011612}", events().get(0).msg);
		assertThrows(IllegalArgumentException.class, () -> track("x", 'c'));
		assertEquals(1, events().size());
	}
}
