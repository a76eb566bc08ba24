/*
 * Robolectric tests of the element detail activity. Each test opens it for one element through the
 * number and type extras, then checks the shown text, card visibility, the toggle of the electron
 * shell animation, copying on tap, the rate card panels, the feedback mail intent and the no-ads
 * purchase. The isotopes tests reuse open. Billing state is kept in the test store between calls,
 * so @After resets it after every test.
 */
package galnolix.apps.periodictable.hd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.TestStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import galnolix.apps.periodictable.hd.propertylist.data.PropertyRepository;

@RunWith(RobolectricTestRunner.class)
public class ElementDetailTest {

	@After
	public void resetStore() {
		TestStore.reset();
	}

	static ElementDetail open(int number, int type) {
		// Callers pass the pair the app itself sends: the properties and search tests show that
		// tapping iron sends number 26 with type 5.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElementDetail.class).putExtra("number", number).putExtra("type", type);
		// setup() runs the lifecycle up to visible. Idling the main looper then runs work posted
		// during startup, such as the store's price reply, before the assertions read any view.
		ElementDetail activity = Robolectric.buildActivity(ElementDetail.class, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void showsIron() {
		ElementDetail a = open(26, 5);
		assertEquals("Iron (Fe)", text(a, R.id.tvElementFullName));
		assertEquals("Transition metals", text(a, R.id.tvElementType));
		// Five fields are joined with spaces so that one assertion covers number, group, period,
		// block and CAS number, and a failure shows the whole line.
		assertEquals("26 8 4 d 7439-89-6", text(a, R.id.tvAtomicNumber) + " " + text(a, R.id.tvGroup) + " " + text(a, R.id.tvPeriod)
				+ " " + text(a, R.id.tvBlock) + " " + text(a, R.id.tvCasNumber));
		assertEquals("26 26 30", text(a, R.id.tvElectrons) + " " + text(a, R.id.tvProtons) + " " + text(a, R.id.tvNeutrons));
		// contains lets the view hold text around the value, such as a label.
		assertTrue(text(a, R.id.tvElectronsPerShell).contains("K2 L8 M14 N2"));
		assertTrue(text(a, R.id.tvElectronConfiguration).contains("3d6"));
		assertEquals(View.VISIBLE, shown(a, R.id.cvAtomicProperties));
		assertEquals(View.GONE, shown(a, R.id.cvThermodynamicProperties));
		AtomSystem shell = a.findViewById(R.id.asElectronShell);
		// The shell view animates as soon as the activity opens, and each click toggles it, so the
		// check goes off and then on again.
		assertTrue(shell.isAnimating());
		shell.performClick();
		assertFalse(shell.isAnimating());
		shell.performClick();
		assertTrue(shell.isAnimating());
	}

	@Test
	public void dataRules() {
		Context c = RuntimeEnvironment.getApplication();
		PropertyRepository neutrons = new PropertyRepository(c, "neutrons");
		// The neutron counts come from the repository keyed by atomic number: 30 for iron (26) and
		// 55 for technetium (43).
		assertEquals("30", neutrons.getPropertyByElementAtomicNumber().get(26).getPropertyValue());
		assertEquals("55", neutrons.getPropertyByElementAtomicNumber().get(43).getPropertyValue());
		String year = new PropertyRepository(c, "discovery_year").getPropertyByElementAtomicNumber().get(6).getPropertyValue();
		// Carbon's discovery year must read as a BC value with no minus sign, and the year itself
		// is the failure message.
		assertTrue(year, year.endsWith(" BC") && !year.contains("-"));
	}

	@Test
	public void showsMercurysIonicChargeMarkup() {
		// The repository stores mercury's value as Hg<sub>2</sub><sup>2+</sup>, Hg<sup>2+</sup>.
		// toString drops the spans, so the digits run together as Hg22+.
		assertEquals("Ionic charge: Hg22+, Hg2+", text(open(80, 5), R.id.tvIonicCharge));
	}

	@Test
	public void tapCopiesProperty() {
		ElementDetail a = open(12, 8);
		// Tapping the density copies only the value and unit, without a label, and the toast names
		// the property.
		a.findViewById(R.id.tvDensity).performClick();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("1.738 g/cm³", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Density"));
	}

	@Test
	public void rateCardPanels() {
		ElementDetail a = open(26, 5);
		// The card opens on the question panel, and "yes" reveals the rate panel.
		assertEquals(View.VISIBLE, shown(a, R.id.llLikeDoYouLike));
		assertEquals(View.GONE, shown(a, R.id.llLikeFeedback));
		assertEquals(View.GONE, shown(a, R.id.llLikeRate));
		a.findViewById(R.id.btnLikeYesLike).performClick();
		assertEquals(View.VISIBLE, shown(a, R.id.llLikeRate));

		ElementDetail b = open(26, 5);
		// On a second instance, "don't like" swaps the question panel for the feedback panel.
		b.findViewById(R.id.btnLikeDontLike).performClick();
		assertEquals(View.GONE, shown(b, R.id.llLikeDoYouLike));
		assertEquals(View.VISIBLE, shown(b, R.id.llLikeFeedback));
		b.findViewById(R.id.btnLikeSendFeedback).performClick();
		// No app can handle the feedback intent here, so a toast explains that, and the whole rate
		// card is hidden.
		assertEquals(b.getString(R.string.no_app_for_feedback), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, shown(b, R.id.cvRate));
		// A fresh open still hides the card, so dismissing it is stored beyond the activity.
		assertEquals(View.GONE, shown(open(26, 5), R.id.cvRate));
	}

	@Test
	public void feedbackOpensTheEmailApp() {
		// Registers an activity that accepts ACTION_SENDTO with the mailto scheme and the default
		// category. The feedback intent then resolves and is started rather than ending in the
		// no-app toast.
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
		sendTo.addCategory(Intent.CATEGORY_DEFAULT);
		sendTo.addDataScheme("mailto");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, sendTo);
		ElementDetail a = open(26, 5);
		a.findViewById(R.id.btnLikeDontLike).performClick();
		a.findViewById(R.id.btnLikeSendFeedback).performClick();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals("mailto:", sent.getDataString());
		assertEquals(a.getString(R.string.feedback_title), sent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void freeUserSeesTheAdAndBuysNoAds() {
		// The store offers no_ads at $0.99, and the button shows that price in brackets after its
		// label.
		TestStore.sell("no_ads", "$0.99");
		ElementDetail a = open(26, 5);
		assertEquals(View.VISIBLE, shown(a, R.id.cvAds));
		assertEquals(a.getString(R.string.disable_ads) + " ($0.99)", text(a, R.id.btnDisableAds));
		a.findViewById(R.id.btnDisableAds).performClick();
		// The purchase result arrives through the main looper. Idling first lets IS_NO_ADS be
		// saved in PREFS_PT and the ad card be hidden before the checks.
		shadowOf(getMainLooper()).idle();
		assertTrue(a.getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE).getBoolean("IS_NO_ADS", false));
		assertEquals(View.GONE, shown(a, R.id.cvAds));
	}
}
