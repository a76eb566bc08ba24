/*
 * Shows the detail screen for one chemical element. It reads the atomic number and type from the
 * launching intent, then fills each property row from string and drawable resources whose names
 * are built from that number. A row whose resource is absent is hidden, and each property card
 * hides itself when all its counted rows are absent. Two preference flags, IS_NO_ADS and
 * IS_EXTRA_BUNDLE, decide whether the banner ad, the extra-bundle upsell and the isotope screen
 * are available; the billing callbacks rewrite those flags and updateProBundleStatus reapplies
 * them to the views. onResume first reapplies the stored flags and then asks the BillingManager to
 * re-query purchases. A built-in rating card walks through like, rate and feedback prompts, and
 * tapping a property row copies its value through the PropertyTag attached to that row.
 */
package galnolix.apps.periodictable.hd;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.List;
import java.util.Locale;

import galnolix.apps.periodictable.hd.analytics.Analytics;
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl;
import galnolix.apps.periodictable.hd.billing.BillingManager;
import galnolix.apps.periodictable.hd.billing.BillingProvider;
import galnolix.apps.periodictable.hd.utils.Notifier;

/**
 * The activity acts as its own BillingProvider and as every billing listener it declares. onCreate
 * passes this instance to the BillingManager constructor three times and once more as the
 * inventory listener, so the purchase, failure and price callbacks below all run on the same
 * object that owns the views.
 */
public class ElementDetail extends AppCompatActivity implements BillingProvider,
        PurchasesUpdatedListener,
        BillingManager.BillingUpdatedListener, BillingManager.InventoryListener {
    // keys
    public static final String NUMBER = "number";
    /**
     * Keys for the two int extras that onCreate reads from the launching intent. The atomic number
     * drives every resource lookup, and the type selects the colour and type label through
     * Element. Bundle.getInt returns 0 for a key that is absent.
     */
    public static final String TYPE = "type";

    // view
    private CardView cvElementPhoto;
    /**
     * onCreate sets an image here only when a drawable named element_<n>_photo exists.
     * showPhotoAndDescIfNeed then shows the surrounding card only if this view holds a drawable.
     */
    private ImageView ivElementPhoto;

    /**
     * Banner card. The ad listener shows it when an ad loads and hides it when loading fails;
     * disableAdsIfNeed only ever hides it.
     */
    private CardView cvAds = null;
    /**
     * Stays null until onCreate assigns it, which is why onPause, onResume and onDestroy
     * null-check it before pausing, resuming or destroying it.
     */
    private AdView adMobView = null;

    /**
     * Upsell block whose button opens InAppListActivity; it is hidden once IS_EXTRA_BUNDLE is
     * true.
     */
    private LinearLayout llExtraBundle = null;
    /**
     * Isotope data loaded in onCreate for this atomic number and handed to IsotopesActivity as an
     * extra, but only when the extra bundle is owned.
     */
    IsotopesList isotopesList = null;

    /**
     * App-level analytics wrapper used by every click handler. The raw FirebaseAnalytics instance
     * below is only reached through logEvent, and only for billing events.
     */
    private Analytics analytics;
    /**
     * Created first in onCreate and released in onDestroy. It is reached through getBillingManager
     * by checkPurchases and runPurchase.
     */
    private BillingManager billingManager;
    /**
     * Electron-shell diagram. Its animation is started after onCreate through a posted call,
     * toggled by a tap and stopped in onDestroy.
     */
    private AtomSystem asElectronShell;
    /**
     * Receives non-fatal exception records for billing problems, with custom keys set just before
     * each record so they travel with it.
     */
    private FirebaseCrashlytics crashlytics;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Shows toasts from string resources for billing and feedback outcomes.
     */
    private Notifier notifier;

    /**
     * The private preferences file PREFS_PT. It holds the rating flags and the two purchase flags;
     * several helpers null-check it before reading or writing.
     */
    private SharedPreferences ptSettings = null;
    /**
     * Description text; it is shown only when onCreate gave it non-empty text.
     */
    private ExpandableTextView etvDescription;

    // for rate
    public final static String RATE_ON_GOOGLE_PLAY = "rate_on_google_play";
    /**
     * Preference keys for the rating card. RATE_DONT_SHOW makes every later onCreate hide the
     * card. RATE_ON_GOOGLE_PLAY is written when the rate button is pressed and is never read in
     * this class.
     */
    public final static String RATE_DONT_SHOW = "rate_dont_show";
    /**
     * Kept as a field because the isotope button's lambda reads its text at click time and passes
     * it on as element_name.
     */
    TextView tvElementFullName;

    /**
     * Puts text on the system clipboard, choosing the API by SDK level. Below Honeycomb only the
     * legacy text manager exists. From Honeycomb a ClipData labelled Text is used, and from Jelly
     * Bean that clip carries both the plain text and the HTML markup.
     */
    public static void copyTextToClipboard(Context context, @NonNull String text, @Nullable String html) {
        // The legacy android.text.ClipboardManager stores plain text only, so the html argument is
        // dropped on these versions.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(
                    Context.CLIPBOARD_SERVICE);

            ClipData clip;
            // ClipData.newHtmlText exists only from Jelly Bean, so Honeycomb through Ice Cream
            // Sandwich fall back to plain text and ignore html.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                clip = ClipData.newHtmlText("Text", text, html);
            } else {
                clip = ClipData.newPlainText("Text", text);
            }

            // Replaces whatever the clipboard held before.
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Only hides the ad card and never shows it; showing is left to the ad listener's onAdLoaded.
     * Either purchase flag is enough, so owning the extra bundle also removes ads.
     */
    private void disableAdsIfNeed() {
        if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", false) || ptSettings.getBoolean("IS_NO_ADS", false)) {
            cvAds.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both purchase flags with a synchronous commit. The OK path of onPurchasesUpdated
     * calls it before replaying the reported purchases, so a flag stays true only if
     * handlePurchase sets it again. In the failure paths it leaves the user with no purchases
     * until a later successful update sets the flags again.
     */
    private void disableProBundle() {
        if (ptSettings != null) {
            ptSettings.edit().putBoolean("IS_NO_ADS", false).putBoolean("IS_EXTRA_BUNDLE", false).commit();
        }
    }

    /**
     * Hides the rating card now and persists RATE_DONT_SHOW so onCreate hides it on every later
     * screen. The feedback answers and the rate-in-store answer call this; the plain "don't rate"
     * answer hides the card without persisting anything.
     */
    private void disableRate() {
        this.findViewById(R.id.cvRate).setVisibility(View.GONE);
        this.ptSettings.edit().putBoolean(RATE_DONT_SHOW, true).apply();
    }

    /**
     * Bolds the label of a "Label: value" string by opening <b> at the start and closing it after
     * each ": ". For example, "Density: 7.87" becomes "<b>Density: </b>7.87", so only the label is
     * bold. This relies on the formatted desc_* strings putting ": " between the label and the
     * value.
     */
    private Spanned getStringWithBoldTitle(String text) {
        return Html.fromHtml("<b>" + text.replace(": ", ": </b>"));
    }

    /**
     * Applies one store purchase to the preferences, ignoring any SKU other than no_ads and
     * extrabundle. A PURCHASED entry sets its flag, writing only when the flag is not already
     * true, and is acknowledged through the BillingManager if it has not been yet. A PENDING entry
     * sets nothing, so after the caller's reset its flag stays false; the user gets a toast, and
     * an analytics event and a non-fatal record are logged. Any other state does nothing.
     */
    private void handlePurchase(Purchase purchase) {
        if (!purchase.getSku().equals("no_ads") && !purchase.getSku().equals("extrabundle")) {
            return;
        }

        // Only a completed purchase grants a flag.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchase.getSku().equals("no_ads")) {
                if ((ptSettings != null) && !ptSettings.getBoolean("IS_NO_ADS", false)) {
                    ptSettings.edit().putBoolean("IS_NO_ADS", true).commit();
                }
            }
            if (purchase.getSku().equals("extrabundle")) {
                if ((ptSettings != null) && !ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
                    ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
                }
            }

            if (!purchase.isAcknowledged()) {
                this.billingManager.acknowledgePurchase(purchase);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            logEvent("in_app_billing_purchase_is_pending");

            // Recorded as a non-fatal so that pending purchases appear in Crashlytics alongside
            // the analytics event.
            this.crashlytics.recordException(new Exception("handlePurchase"));
            notifier.showToast(R.string.buy_pro_retail_purchase);
        }
    }

    /**
     * Returns true when at least one activity can handle the intent under MATCH_DEFAULT_ONLY,
     * which is the set an implicit startActivity would choose from. Callers check it first because
     * startActivity throws ActivityNotFoundException when no handler exists.
     */
    private boolean isIntentSafe(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * Asks the BillingManager to query owned purchases, and does nothing if the manager is null.
     * It is called on resume and after an ITEM_ALREADY_OWNED response, to re-read what the store
     * reports as owned.
     */
    public void checkPurchases() {
        if (this.getBillingManager() != null) {
            this.getBillingManager().queryPurchases();
        }
    }

    /**
     * Logs a Firebase event with no parameters. The message becomes the event name, so it must
     * follow Firebase's event-name rules, as the snake_case names used here do.
     */
    private void logEvent(@NonNull String message) {
        this.firebaseAnalytics.logEvent(message, null);
    }

    /**
     * Stores a PropertyTag on the row for clickProperty to read. The text of the unformatted desc
     * string before the first ": " is split on commas. The first piece becomes the property name,
     * and when there are exactly two pieces the second is appended to the value after a space as
     * its unit. For a desc string "Density,g/cm3: %s" and value "7.87" this gives the name
     * "Density" and the value "7.87 g/cm3". With one piece, or with three or more, no unit is
     * appended.
     */
    private void setPropertyTags(@NonNull TextView textView, @NonNull String propertyId, @NonNull String propertyNameAndUnits, @NonNull String propertyValue) {
        String[] propertyNameAndUnitsArray = propertyNameAndUnits.split(": ")[0].split(",");
        StringBuilder value = new StringBuilder(propertyValue);
        if (propertyNameAndUnitsArray.length == 2) {
            value.append(" ").append(propertyNameAndUnitsArray[1]);
        }
        textView.setTag(new PropertyTag(propertyId, propertyNameAndUnitsArray[0], value.toString()));
    }

    /**
     * Shows the "pro" label next to the isotope button while the extra bundle is not owned, and
     * hides it once it is.
     */
    private void showIsotopesProIfNeed() {
        if (ptSettings != null) {
            findViewById(R.id.tvIsotopesPro).setVisibility(ptSettings.getBoolean("IS_EXTRA_BUNDLE", false) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The photo card and the description follow their content, not the purchase: each is shown
     * only when onCreate gave it something. The extra-bundle upsell is shown exactly when
     * IS_EXTRA_BUNDLE is false. If ptSettings is null, nothing changes.
     */
    private void showPhotoAndDescIfNeed() {
        if (ptSettings != null) {
            // An element without a photo resource never shows the photo card.
            cvElementPhoto.setVisibility(ivElementPhoto.getDrawable() != null ? View.VISIBLE : View.GONE);
            etvDescription.setVisibility(!TextUtils.isEmpty(etvDescription.getText()) ? View.VISIBLE : View.GONE);
            if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
                llExtraBundle.setVisibility(View.GONE);
            } else {
                llExtraBundle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reapplies all purchase-dependent visibility from the stored flags. It runs after flag
     * changes and on resume so the screen matches the preferences. The order of the three calls
     * does not matter, because each helper touches different views.
     */
    private void updateProBundleStatus() {
        disableAdsIfNeed();
        showPhotoAndDescIfNeed();
        showIsotopesProIfNeed();
    }

    /**
     * Click handler for property rows. The view must carry the PropertyTag set by setPropertyTags:
     * a view with no tag casts to null and getPropertyId then throws, and a tag of another type
     * throws ClassCastException. The stored value may contain HTML such as sup tags. Html.fromHtml
     * reduces it to plain text for the clip's text part, and the raw string becomes the HTML part.
     * The toast names the property through the copy_to_clipboard_success format.
     */
    public void clickProperty(View view) {
        PropertyTag propertyTag = (PropertyTag)view.getTag();
        // The property id, such as "density", is what analytics receives, so renaming an id
        // changes the reported data.
        analytics.clickElementProperty(propertyTag.getPropertyId(), Analytics.ClickPropertyFrom.ELEMENT);

        String stringText = propertyTag.getPropertyValue();
        Spanned spannedText = Html.fromHtml(stringText);
        copyTextToClipboard(this, spannedText.toString(), stringText);

        Toast.makeText(this,
                getString(R.string.copy_to_clipboard_success, propertyTag.getPropertyName()),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public BillingManager getBillingManager() {
        // Null only before onCreate creates the manager.
        return this.billingManager;
    }


    /**
     * Billing failure callback. Both purchase flags are cleared first, whatever the response code.
     * BILLING_UNAVAILABLE logs an event, records a non-fatal, refreshes the views and shows a
     * toast from buy_pro_fail_google_account. ITEM_ALREADY_OWNED records the response and
     * re-queries purchases so that owned items can set the flags again. Any other code records the
     * response code and refreshes the views.
     */
    @Override
    public void onBillingFailed(BillingResult billingResult) {
        disableProBundle();
        int responseCode = billingResult.getResponseCode();

        // The debug message is set as a custom key so it accompanies the recordException calls
        // that follow in each branch.
        if (billingResult.getDebugMessage() != null) {
            this.crashlytics.setCustomKey("debugMessage", billingResult.getDebugMessage());
        }

        if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            logEvent("in_app_billing_unavailable");

            this.crashlytics.recordException(new Exception("onBillingFailed"));
            updateProBundleStatus();
            notifier.showToast(R.string.buy_pro_fail_google_account);
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            logEvent("in_app_user_already_own");

            this.crashlytics.setCustomKey("activity", "ElementDetail");
            this.crashlytics.setCustomKey("responseCode", responseCode);
            this.crashlytics.recordException(new Exception("onPurchasesUpdated"));
            // This branch does not refresh the views, so they keep showing the state from before
            // the flags were cleared.
            checkPurchases();
        } else {
            // Unrecognized codes get no user message, but the views are refreshed so the cleared
            // flags show ads and upsells again.
            this.crashlytics.setCustomKey("activity", "ElementDetail");
            this.crashlytics.setCustomKey("responseCode", responseCode);
            this.crashlytics.recordException(new Exception("onBillingFailed"));
            updateProBundleStatus();
        }
    }
    

    /**
     * Builds the whole screen once. Billing, analytics and preferences are set up before any view
     * code, because the rating card, ads and isotope button read ptSettings and every listener
     * calls analytics. Next the rating card, upsell, ads and toolbar are wired up, and the intent
     * extras are read. Each property row is then filled from a string resource named
     * element_<atomic number>_<property>; a row with no resource is hidden, and each card counts
     * its present rows so it can hide itself when none are present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);

        // Create the BillingManager
        this.billingManager = new BillingManager(this, this, this);
        this.billingManager.setInventoryListener(this);

        this.analytics = new AnalyticsImpl(this);

        // Initialize crashlytics
        this.crashlytics = FirebaseCrashlytics.getInstance();

        // Obtain the FirebaseAnalytics instance.
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // All purchase and rating flags live in this one private file, and every read in this
        // class defaults to false.
        this.ptSettings = this.getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);
        notifier = new Notifier(this);

        // A persisted "don't show" hides the rating card before any of its buttons can be used.
        if (this.ptSettings.getBoolean(RATE_DONT_SHOW, false)) {
            this.findViewById(R.id.cvRate).setVisibility(View.GONE);
        }

        // The rating card works in steps. The "do you like" row is answered yes, which leads to a
        // rate prompt, or no, which leads to a feedback prompt, and each prompt has a yes and a no
        // button. These two handlers only swap which row and caption are visible; every answer is
        // also sent to analytics.
        this.findViewById(R.id.btnLikeDontLike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.clickAnswerButtonFromBuiltInRateAppDialog(Analytics.RateAppBuiltInDialogAnswer.LIKE_APP_NO);

                // The "like" question row and its caption are replaced by the feedback prompt row
                // and caption.
                findViewById(R.id.llLikeDoYouLike).setVisibility(View.GONE);
                findViewById(R.id.tvLikeDoYouLike).setVisibility(View.GONE);
                findViewById(R.id.llLikeFeedback).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLikeFeedback).setVisibility(View.VISIBLE);
            }
        });
        // Declining to give feedback hides the card permanently through disableRate.
        this.findViewById(R.id.btnLikeDontFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.clickAnswerButtonFromBuiltInRateAppDialog(Analytics.RateAppBuiltInDialogAnswer.FEEDBACK_APP_NO);
                disableRate();
            }
        });
        // Declining to rate hides the card only for this screen. RATE_DONT_SHOW stays false, so
        // the card comes back on the next onCreate.
        this.findViewById(R.id.btnLikeDontRateOnGooglePlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.clickAnswerButtonFromBuiltInRateAppDialog(Analytics.RateAppBuiltInDialogAnswer.WANNA_RATE_NO);
                findViewById(R.id.cvRate).setVisibility(View.GONE);
            }
        });
        // Agreeing to rate hides the card permanently and records RATE_ON_GOOGLE_PLAY before
        // trying to open the rating page. Both flags stay set even when no app can open the link.
        this.findViewById(R.id.btnLikeRateOnGooglePlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.clickAnswerButtonFromBuiltInRateAppDialog(Analytics.RateAppBuiltInDialogAnswer.WANNA_RATE_YES);
                disableRate();
                ptSettings.edit().putBoolean(RATE_ON_GOOGLE_PLAY, true).apply();

                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("https://rate.app.example/link"));
                // The analytics rating event is sent only when a handler exists, so it counts real
                // launches; with no handler the tap does nothing visible.
                if (isIntentSafe(rateIntent)) {
                    ElementDetail.this.analytics.rateAppOnGooglePlay(Analytics.RateAppFrom.ELEMENT);
                    startActivity(rateIntent);
                }
            }
        });
        // Saying yes to the "do you like" question replaces that row and caption with the rate
        // prompt.
        this.findViewById(R.id.btnLikeYesLike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.clickAnswerButtonFromBuiltInRateAppDialog(Analytics.RateAppBuiltInDialogAnswer.LIKE_APP_YES);
                findViewById(R.id.llLikeDoYouLike).setVisibility(View.GONE);
                findViewById(R.id.tvLikeDoYouLike).setVisibility(View.GONE);
                findViewById(R.id.llLikeRate).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLikeRate).setVisibility(View.VISIBLE);
            }
        });
        // Agreeing to give feedback hides the card permanently before the email composer is
        // opened.
        this.findViewById(R.id.btnLikeSendFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.clickAnswerButtonFromBuiltInRateAppDialog(Analytics.RateAppBuiltInDialogAnswer.FEEDBACK_APP_YES);
                disableRate();

                // ACTION_SENDTO with a mailto: URI and no MIME type asks for an email app. Address,
                // subject and body are filled in.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@mail.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_text));
                // Without an email app the user sees a toast instead, and the rating card stays
                // hidden regardless.
                if (isIntentSafe(intent)) {
                    startActivity(intent);
                } else {
                    notifier.showToast(R.string.no_app_for_feedback);
                }
            }
        });

        llExtraBundle = findViewById(R.id.llExtraBundle);
        // The upsell button opens the purchase list, with analytics recording the element-photo
        // block as the source.
        llExtraBundle.findViewById(R.id.btnExtraBundle).setOnClickListener(v -> {
            analytics.viewBuyPro(Analytics.BuyProFrom.ELEMENT_PHOTO);

            Intent intent = new Intent(this, InAppListActivity.class);
            startActivity(intent);
        });

        this.cvAds = findViewById(R.id.cvAds);

        this.ptSettings = this.getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);

        // The ad is requested only when neither purchase flag is set. When a flag is set, no ad is
        // loaded and disableAdsIfNeed below hides the card.
        this.adMobView = findViewById(R.id.adMobView);
        if (!this.ptSettings.getBoolean("IS_EXTRA_BUNDLE", false) && !this.ptSettings.getBoolean("IS_NO_ADS", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobView.loadAd(adRequest);

            // Card visibility follows the load result, so no empty card is shown after a failed
            // request.
            adMobView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    cvAds.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    cvAds.setVisibility(View.GONE);
                }
            });
        }

        // Hides the ad card for owners, however the layout initially shows it.
        disableAdsIfNeed();

        // The disable-ads button sends an analytics event and then starts the no_ads purchase
        // through runPurchase.
        this.findViewById(R.id.btnDisableAds).setOnClickListener((v) -> {
            this.analytics.buyNoAds(Analytics.BuyNoAdsFrom.ELEMENT);
            runPurchase();
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow is enabled and the title is turned off. The home item is handled in
        // onOptionsItemSelected, which finishes the screen.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        tvElementFullName = findViewById(R.id.tvElementFullName);
        TextView tvElementType = findViewById(R.id.tvElementType);
        TextView tvAtomicNumber = findViewById(R.id.tvAtomicNumber);
        TextView tvGroup = findViewById(R.id.tvGroup);
        TextView tvPeriod = findViewById(R.id.tvPeriod);
        TextView tvBlock = findViewById(R.id.tvBlock);
        TextView tvCasNumber = findViewById(R.id.tvCasNumber);

        // getExtras returns null for an intent without extras, and the next lines would then
        // throw, so callers must start this activity with NUMBER and TYPE. A missing key reads as
        // 0.
        Bundle bundle = getIntent().getExtras();
        final Element element = new Element();
        // Element is built from the two extras alone; its type determines getTypeColorResId and
        // getTypeText, which are used below.
        element.AtomicNumber = bundle.getInt(NUMBER);
        element.Type = bundle.getInt(TYPE);

        // Loads the isotope data for this atomic number up front, so the isotope button can pass
        // it along without loading anything more.
        isotopesList = Database.getElement(ElementDetail.this, IsotopesList.class, element.AtomicNumber);
        if (actionBar != null) {
            // The action bar background takes the element type's colour, the same resource that is
            // later passed to IsotopesActivity and to the shell diagram.
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(actionBar.getThemedContext(), element.getTypeColorResId()));
        }

        // The label's initial visibility is set here; later purchases update it through
        // updateProBundleStatus.
        showIsotopesProIfNeed();
        // The flag is read when the button is tapped, not when the screen is created, so a
        // purchase made while this screen exists unlocks isotopes without recreating it. Without
        // the flag the tap opens the purchase list. With it, IsotopesActivity receives the
        // displayed full name, the type colour resource id and the isotope list.
        findViewById(R.id.btnIsotopes).setOnClickListener(v -> {
            if (!ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
                analytics.viewBuyPro(Analytics.BuyProFrom.ISOTOPES);

                Intent intent = new Intent(this, InAppListActivity.class);
                startActivity(intent);
            } else {
                analytics.viewIsotopes(Analytics.ViewIsotopesFrom.ELEMENT);

                Intent intent = new Intent(this, IsotopesActivity.class);
                // Passes the displayed "name (symbol)" text rather than the bare name.
                intent.putExtra("element_name", tvElementFullName.getText());
                intent.putExtra("element_type_color", element.getTypeColorResId());
                intent.putExtra("isotopes", isotopesList);
                startActivity(intent);
            }
        });

        // Prefix for every per-element resource name. For example, atomic number 26 gives
        // element_26_name, element_26_symbol and so on, all resolved by name at run time.
        String prefix = "element_" + element.AtomicNumber + "_";
        // These six lookups are not checked. getIdentifier returns 0 for a missing name and
        // getString(0) throws Resources.NotFoundException, so every element must define these
        // resources.
        String elementName    = getString(getResources().getIdentifier(prefix + "name",          "string", getPackageName()));
        String elementSymbol  = getString(getResources().getIdentifier(prefix + "symbol",        "string", getPackageName()));
        String atomicNumber   = getString(getResources().getIdentifier(prefix + "atomic_number", "string", getPackageName()));
        String group          = getString(getResources().getIdentifier(prefix + "group",         "string", getPackageName()));
        String period         = getString(getResources().getIdentifier(prefix + "period",        "string", getPackageName()));
        String block          = getString(getResources().getIdentifier(prefix + "block",         "string", getPackageName()));

        // Shown as "name (symbol)"; this text is also what the isotope button passes on.
        tvElementFullName.setText(elementName + " (" + elementSymbol + ")");
        // Type labels may contain line breaks, which are flattened here to fit on one line.
        tvElementType.setText(getString(element.getTypeText()).replace("\n", " "));
        tvAtomicNumber.setText(atomicNumber);
        tvGroup.setText(group);
        tvPeriod.setText(period);
        tvBlock.setText(block);

        // The CAS number is read without a check, like the header fields above, so it must exist
        // for every element.
        String casNumber = getString(getResources().getIdentifier(prefix + "cas_number", "string", getPackageName()));
        tvCasNumber.setText(casNumber);

        String photo = prefix + "photo";
        String description = prefix + "description";
        this.cvElementPhoto = findViewById(R.id.cvElementPhoto);
        this.ivElementPhoto = findViewById(R.id.ivElementPhoto);
        this.etvDescription = findViewById(R.id.etvDescription);

        // Hidden until showPhotoAndDescIfNeed checks whether an image was set.
        cvElementPhoto.setVisibility(View.GONE);
        // getIdentifier returns 0 when no drawable has this name; in that case no image is set
        // here and the card stays hidden.
        int resIdPhoto = getResources().getIdentifier(photo, "drawable", getPackageName());
        if (resIdPhoto != 0) {
            ivElementPhoto.setImageResource(resIdPhoto);
        }

        etvDescription.setVisibility(View.GONE);
        // A description counts only if its resource exists and is non-empty; it is parsed as HTML.
        int id = getResources().getIdentifier(description, "string", getPackageName());
        if ((id != 0) && !getString(id).isEmpty()) {
            String stringDescription = getString(id);
            etvDescription.setText(Html.fromHtml(stringDescription));
        }
        // Runs after both the photo and the description have been filled, because it decides their
        // visibility from the image and text just set.
        showPhotoAndDescIfNeed();

        TextView tvEnglishName = findViewById(R.id.tvEnglishName);
        // The English-name row appears only when the configured locale's language differs from
        // English, and only if the element has that resource.
        Locale current = getResources().getConfiguration().locale;
        if (!current.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            String desc_english_name = getString(R.string.desc_english_name);
            String english_name = prefix + "english_name";
            id = getResources().getIdentifier(english_name, "string", getPackageName());
            // Even for a non-English locale the English-name resource is optional; when it is
            // absent the row stays hidden.
            if (id != 0) {
                String propertyValue = getString(id);
                setPropertyTags(tvEnglishName, "english_name", desc_english_name, propertyValue);
                // String.format here and getString(resId, args) in the other rows both fill a desc
                // format string; getStringWithBoldTitle then bolds its label.
                tvEnglishName.setText(getStringWithBoldTitle(String.format(desc_english_name, propertyValue)));
                tvEnglishName.setVisibility(View.VISIBLE);
            } else {
                tvEnglishName.setVisibility(View.GONE);
            }
        } else {
            tvEnglishName.setVisibility(View.GONE);
        }

        // Every row below follows one pattern. It looks up element_<n>_<property>. When the
        // resource is present, it tags the row with the raw desc string and the value, shows the
        // formatted desc with a bold label, and makes the row visible. When it is absent, it hides
        // the row. Rows from here down to the discoverer belong to no counted card.
        TextView tvLatinName = findViewById(R.id.tvLatinName);
        String latin_name = prefix + "latin_name";
        id = getResources().getIdentifier(latin_name, "string", getPackageName());
        if (id != 0) {
            String desc_latin_name = getString(R.string.desc_latin_name);
            String propertyValue = getString(id);
            setPropertyTags(tvLatinName, "latin_name", desc_latin_name, propertyValue);
            tvLatinName.setText(getStringWithBoldTitle(getString(R.string.desc_latin_name, propertyValue)));
            tvLatinName.setVisibility(View.VISIBLE);
        } else {
            tvLatinName.setVisibility(View.GONE);
        }

        TextView tvDiscoveryYear = findViewById(R.id.tvDiscoveryYear);
        String discovery_year = prefix + "discovery_year";
        id = getResources().getIdentifier(discovery_year, "string", getPackageName());
        if (id != 0) {
            String desc_discovery_year = getString(R.string.desc_discovery_year);
            String propertyValue = getString(id);
            // A dash in the stored year sends the value through the R.string.bc format after every
            // dash is removed. For example, "-3000" becomes "3000" passed to that format.
            if (propertyValue.contains("-")) {
                propertyValue = getString(R.string.bc, propertyValue.replace("-", ""));
            }
            // The tag gets the already-formatted year, so the copied text matches what is
            // displayed.
            setPropertyTags(tvDiscoveryYear, "discovery_year", desc_discovery_year, propertyValue);
            tvDiscoveryYear.setText(getStringWithBoldTitle(getString(R.string.desc_discovery_year, propertyValue)));
            tvDiscoveryYear.setVisibility(View.VISIBLE);
        } else {
            tvDiscoveryYear.setVisibility(View.GONE);
        }

        TextView tvDiscoverer = findViewById(R.id.tvDiscoverer);
        String discoverer = prefix + "discoverer";
        id = getResources().getIdentifier(discoverer, "string", getPackageName());
        if (id != 0) {
            String desc_discoverer = getString(R.string.desc_discoverer);
            String propertyValue = getString(id);
            setPropertyTags(tvDiscoverer, "discoverer", desc_discoverer, propertyValue);
            tvDiscoverer.setText(getStringWithBoldTitle(getString(R.string.desc_discoverer, propertyValue)));
            tvDiscoverer.setVisibility(View.VISIBLE);
        } else {
            tvDiscoverer.setVisibility(View.GONE);
        }

        // Counter for the atomic-properties card, starting at its nine counted rows. Each missing
        // row decrements it, and the card hides at zero, so adding or removing a row in this card
        // means changing the start value. The electron, proton and neutron rows are not counted;
        // they follow the atomic weight row.
        int atomicPropertiesCount = 9;
        TextView tvElectrons = findViewById(R.id.tvElectrons);
        TextView tvProtons = findViewById(R.id.tvProtons);
        TextView tvNeutrons = findViewById(R.id.tvNeutrons);

        TextView tvAtomicWeight = findViewById(R.id.tvAtomicWeight);
        String atomic_weight = prefix + "atomic_weight";
        id = getResources().getIdentifier(atomic_weight, "string", getPackageName());
        if (id != 0) {
            String desc_atomic_weight = getString(R.string.desc_atomic_weight);
            String propertyValue = getString(id);
            setPropertyTags(tvAtomicWeight, "atomic_weight", desc_atomic_weight, propertyValue);
            tvAtomicWeight.setText(getStringWithBoldTitle(getString(R.string.desc_atomic_weight, propertyValue)));
            tvAtomicWeight.setVisibility(View.VISIBLE);

            // Parses the weight after stripping parentheses, so "(98)" parses as 98. Neutrons are
            // the rounded weight minus the atomic number; for example, "12.011" with atomic number
            // 6 gives 12 - 6 = 6. A weight containing any other non-numeric text throws
            // NumberFormatException.
            float weight = Float.parseFloat(getString(id).replace("(", "").replace(")", ""));
            // Electrons and protons both show the atomic-number text, which describes a neutral
            // atom.
            tvElectrons.setText(tvAtomicNumber.getText());
            tvProtons.setText(tvAtomicNumber.getText());
            tvNeutrons.setText(String.valueOf(Math.round(weight) - element.AtomicNumber));

            tvElectrons.setVisibility(View.VISIBLE);
            tvProtons.setVisibility(View.VISIBLE);
            tvNeutrons.setVisibility(View.VISIBLE);
        } else {
            --atomicPropertiesCount;
            tvAtomicWeight.setVisibility(View.GONE);
            tvElectrons.setVisibility(View.GONE);
            tvProtons.setVisibility(View.GONE);
            tvNeutrons.setVisibility(View.GONE);
        }

        TextView tvOxidationStates = findViewById(R.id.tvOxidationStates);
        String oxidation_states = prefix + "oxidation_states";
        id = getResources().getIdentifier(oxidation_states, "string", getPackageName());
        if (id != 0) {
            String desc_oxidation_states = getString(R.string.desc_oxidation_states);
            String propertyValue = getString(id);
            setPropertyTags(tvOxidationStates, "oxidation_states", desc_oxidation_states, propertyValue);
            tvOxidationStates.setText(getStringWithBoldTitle(getString(R.string.desc_oxidation_states, propertyValue)));
            tvOxidationStates.setVisibility(View.VISIBLE);
        } else {
            --atomicPropertiesCount;
            tvOxidationStates.setVisibility(View.GONE);
        }

        TextView tvIonicCharge = findViewById(R.id.tvIonicCharge);
        String ionic_charge = prefix + "ionic_charge";
        id = getResources().getIdentifier(ionic_charge, "string", getPackageName());
        if (id != 0) {
            String ionic_charges = getString(id);
            StringBuilder propertyValue = new StringBuilder();
            if (element.AtomicNumber == 80) {
                // mercury: the value is shown as is
                propertyValue.append(ionic_charges);
            } else {
                // Charges are separated by ", ". Each becomes the element symbol followed by the
                // charge as a small superscript, and the results are rejoined with ", ". For
                // example, symbol "Fe" and "2+, 3+" give "Fe<small><sup>2+</sup></small>,
                // Fe<small><sup>3+</sup></small>".
                String[] charges = ionic_charges.split(", ");
                for (int i = 0; i < charges.length; ++i) {
                    propertyValue.append(elementSymbol)
                            .append("<small><sup>")
                            .append(charges[i])
                            .append("</sup></small>");
                    if (i < charges.length - 1) {
                        propertyValue.append(", ");
                    }
                }
            }
            // The tag stores this HTML; clickProperty converts it to plain text for the clip.
            setPropertyTags(tvIonicCharge, "ionic_charge", getString(R.string.desc_ionic_charge), propertyValue.toString());
            tvIonicCharge.setText(getStringWithBoldTitle(getString(R.string.desc_ionic_charge, propertyValue.toString())));
            tvIonicCharge.setVisibility(View.VISIBLE);
        } else {
            --atomicPropertiesCount;
            tvIonicCharge.setVisibility(View.GONE);
        }

        TextView tvGasAtomicMultiplicities = findViewById(R.id.tvGasAtomicMultiplicities);
        String gas_atomic_multiplicities = prefix + "gas_atomic_multiplicities";
        id = getResources().getIdentifier(gas_atomic_multiplicities, "string", getPackageName());
        if (id != 0) {
            String desc_gas_atomic_multiplicities = getString(R.string.desc_gas_atomic_multiplicities);
            String propertyValue = getString(id);
            setPropertyTags(tvGasAtomicMultiplicities, "gas_atomic_multiplicities",
                    desc_gas_atomic_multiplicities, propertyValue);
            tvGasAtomicMultiplicities.setText(getStringWithBoldTitle(getString(R.string.desc_gas_atomic_multiplicities, propertyValue)));
            tvGasAtomicMultiplicities.setVisibility(View.VISIBLE);
        } else {
            --atomicPropertiesCount;
            tvGasAtomicMultiplicities.setVisibility(View.GONE);
        }

        // One letter per shell, indexed by each count's position in the electrons-per-shell list.
        String[] shellLetters = {"K", "L", "M", "N", "O", "P", "Q"};
        TextView tvElectronsPerShell = findViewById(R.id.tvElectronsPerShell);
        String electrons_per_shell = prefix + "electrons_per_shell";
        // Kept in its own final variable because the shell diagram below reuses the same resource.
        final int electronsPerShellResId = getResources().getIdentifier(electrons_per_shell, "string", getPackageName());
        if (electronsPerShellResId != 0) {
            String desc_electrons_per_shell = getString(R.string.desc_electrons_per_shell);
            String propertyValue = getString(electronsPerShellResId);
            // Each space-separated count gets the next letter from shellLetters. Example: "2 8 14 2"
            // becomes "K2 L8 M14 N2". More than seven counts runs past the end of shellLetters and
            // throws ArrayIndexOutOfBoundsException. A double space gives an empty count that still
            // uses up a letter.
            String[] shells = propertyValue.split(" ");
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < shells.length; ++i) {
                value.append(shellLetters[i]).append(shells[i]).append(" ");
            }
            // trim removes the trailing space the loop leaves after the last shell.
            setPropertyTags(tvElectronsPerShell, "electrons_per_shell", desc_electrons_per_shell, value.toString().trim());
            tvElectronsPerShell.setText(getStringWithBoldTitle(getString(R.string.desc_electrons_per_shell, value.toString().trim())));
            tvElectronsPerShell.setVisibility(View.VISIBLE);
        } else {
            --atomicPropertiesCount;
            tvElectronsPerShell.setVisibility(View.GONE);
        }

        asElectronShell = findViewById(R.id.asElectronShell);
        // The diagram uses the same resource as the row above, so the two are either both shown or
        // both hidden.
        if (electronsPerShellResId != 0) {
            // setData receives the raw space-separated counts, not the lettered text, together
            // with the symbol and the type colour.
            asElectronShell.setData(
                    getString(electronsPerShellResId),
                    elementSymbol,
                    getResources().getColor(element.getTypeColorResId())
            );

            asElectronShell.setVisibility(View.VISIBLE);
            // The start is posted to the view's queue instead of being called directly, so it runs
            // later on the UI thread rather than inside onCreate.
            asElectronShell.post(() -> asElectronShell.startAnimation());

            // A tap toggles the animation, with isAnimating deciding which way, and each tap is
            // sent to analytics.
            asElectronShell.setOnClickListener(v -> {
                analytics.clickElectronShellDiagram();

                if (asElectronShell.isAnimating()) {
                    asElectronShell.stopAnimation();
                } else {
                    asElectronShell.startAnimation();
                }
            });
        } else {
            asElectronShell.setVisibility(View.GONE);
        }

        TextView tvElectronConfiguration = findViewById(R.id.tvElectronConfiguration);
        String electron_configuration = prefix + "electron_configuration";
        id = getResources().getIdentifier(electron_configuration, "string", getPackageName());
        if (id != 0) {
            // Only these four sub-shell letters can split an item. They are tried in this order,
            // and the first one found anywhere in the item wins.
            String[] subShellLetters = {"s", "p", "d", "f"};
            String desc_electron_configuration = getString(R.string.desc_electron_configuration);
            String stringElectronConfiguration = getString(id);
            String[] subShells = stringElectronConfiguration.split(" ");
            StringBuilder value = new StringBuilder();
            // the electron count after the orbital letter becomes a superscript
            for (String item : subShells) {
                // Because position starts at -1, an item containing none of the letters is cut at
                // 0: the prefix is empty and the whole item becomes superscript.
                int position = -1;
                for (String s : subShellLetters) {
                    position = item.indexOf(s);
                    if (position != -1) {
                        break;
                    }
                }
                // For example, "3d10" finds d at index 1 and gives
                // "3d<small><sup>10</sup></small>"; items are rejoined with spaces.
                value.append(item.substring(0, position + 1)).append("<small><sup>").append(item.substring(position + 1)).append("</sup></small>").append(" ");
            }
            setPropertyTags(tvElectronConfiguration, "electron_configuration", desc_electron_configuration, value.toString().trim());
            tvElectronConfiguration.setText(getStringWithBoldTitle(getString(R.string.desc_electron_configuration, value.toString().trim())));
            tvElectronConfiguration.setVisibility(View.VISIBLE);
        } else {
            --atomicPropertiesCount;
            tvElectronConfiguration.setVisibility(View.GONE);
        }

        TextView tvAtomicRadius = findViewById(R.id.tvAtomicRadius);
        String atomic_radius = prefix + "atomic_radius";
        id = getResources().getIdentifier(atomic_radius, "string", getPackageName());
        if (id != 0) {
            String desc_atomic_radius = getString(R.string.desc_atomic_radius);
            String propertyValue = getString(id);
            setPropertyTags(tvAtomicRadius, "atomic_radius", desc_atomic_radius, propertyValue);
            tvAtomicRadius.setText(getStringWithBoldTitle(getString(R.string.desc_atomic_radius, propertyValue)));
            tvAtomicRadius.setVisibility(View.VISIBLE);
        } else {
            --atomicPropertiesCount;
            tvAtomicRadius.setVisibility(View.GONE);
        }

        TextView tvCovalentRadius = findViewById(R.id.tvCovalentRadius);
        String covalent_radius = prefix + "covalent_radius";
        id = getResources().getIdentifier(covalent_radius, "string", getPackageName());
        if (id != 0) {
            String desc_covalent_radius = getString(R.string.desc_covalent_radius);
            String propertyValue = getString(id);
            setPropertyTags(tvCovalentRadius, "covalent_radius", desc_covalent_radius, propertyValue);
            tvCovalentRadius.setText(getStringWithBoldTitle(getString(R.string.desc_covalent_radius, propertyValue)));
            tvCovalentRadius.setVisibility(View.VISIBLE);
        } else {
            --atomicPropertiesCount;
            tvCovalentRadius.setVisibility(View.GONE);
        }

        TextView tvVanDerWaalsRadius = findViewById(R.id.tvVanDerWaalsRadius);
        String van_der_waals_radius = prefix + "van_der_waals_radius";
        id = getResources().getIdentifier(van_der_waals_radius, "string", getPackageName());
        if (id != 0) {
            String desc_van_der_waals_radius = getString(R.string.desc_van_der_waals_radius);
            String propertyValue = getString(id);
            setPropertyTags(tvVanDerWaalsRadius, "van_der_waals_radius", desc_van_der_waals_radius, propertyValue);
            tvVanDerWaalsRadius.setText(getStringWithBoldTitle(getString(R.string.desc_van_der_waals_radius, propertyValue)));
            tvVanDerWaalsRadius.setVisibility(View.VISIBLE);
        } else {
            --atomicPropertiesCount;
            tvVanDerWaalsRadius.setVisibility(View.GONE);
        }

        // The card stays visible while at least one of its nine counted rows is present.
        this.findViewById(R.id.cvAtomicProperties).setVisibility(atomicPropertiesCount != 0 ? View.VISIBLE : View.GONE);

        // Counter for the thermodynamic card's eight rows: boiling point, melting point, Neel
        // point, phase, fusion heat, specific heat, thermal expansion and vaporization heat.
        int thermodynamicPropertiesCount = 8;
        TextView tvBoilingPoint = findViewById(R.id.tvBoilingPoint);
        String boiling_point = prefix + "boiling_point";
        id = getResources().getIdentifier(boiling_point, "string", getPackageName());
        if (id != 0) {
            String desc_boiling_point = getString(R.string.desc_boiling_point);
            String propertyValue = getString(id);
            setPropertyTags(tvBoilingPoint, "boiling_point", desc_boiling_point, propertyValue);
            tvBoilingPoint.setText(getStringWithBoldTitle(getString(R.string.desc_boiling_point, propertyValue)));
            tvBoilingPoint.setVisibility(View.VISIBLE);
        } else {
            --thermodynamicPropertiesCount;
            tvBoilingPoint.setVisibility(View.GONE);
        }

        TextView tvMeltingPoint = findViewById(R.id.tvMeltingPoint);
        String melting_point = prefix + "melting_point";
        id = getResources().getIdentifier(melting_point, "string", getPackageName());
        if (id != 0) {
            String desc_melting_point = getString(R.string.desc_melting_point);
            String propertyValue = getString(id);
            setPropertyTags(tvMeltingPoint, "melting_point", desc_melting_point, propertyValue);
            tvMeltingPoint.setText(getStringWithBoldTitle(getString(R.string.desc_melting_point, propertyValue)));
            tvMeltingPoint.setVisibility(View.VISIBLE);
        } else {
            --thermodynamicPropertiesCount;
            tvMeltingPoint.setVisibility(View.GONE);
        }

        TextView tvNeelPoint = findViewById(R.id.tvNeelPoint);
        String neel_point = prefix + "neel_point";
        id = getResources().getIdentifier(neel_point, "string", getPackageName());
        if (id != 0) {
            String desc_neel_point = getString(R.string.desc_neel_point);
            String propertyValue = getString(id);
            setPropertyTags(tvNeelPoint, "neel_point", desc_neel_point, propertyValue);
            tvNeelPoint.setText(getStringWithBoldTitle(getString(R.string.desc_neel_point, propertyValue)));
            tvNeelPoint.setVisibility(View.VISIBLE);
        } else {
            --thermodynamicPropertiesCount;
            tvNeelPoint.setVisibility(View.GONE);
        }

        TextView tvPhase = findViewById(R.id.tvPhase);
        String phase = prefix + "phase";
        id = getResources().getIdentifier(phase, "string", getPackageName());
        if (id != 0) {
            String desc_phase = getString(R.string.desc_phase);
            String propertyValue = getString(id);
            setPropertyTags(tvPhase, "phase", desc_phase, propertyValue);
            tvPhase.setText(getStringWithBoldTitle(getString(R.string.desc_phase, propertyValue)));
            tvPhase.setVisibility(View.VISIBLE);
        } else {
            --thermodynamicPropertiesCount;
            tvPhase.setVisibility(View.GONE);
        }

        TextView tvFusionHeat = findViewById(R.id.tvFusionHeat);
        String fusion_heat = prefix + "fusion_heat";
        id = getResources().getIdentifier(fusion_heat, "string", getPackageName());
        if (id != 0) {
            String desc_fusion_heat = getString(R.string.desc_fusion_heat);
            String propertyValue = getString(id);
            setPropertyTags(tvFusionHeat, "fusion_heat", desc_fusion_heat, propertyValue);
            tvFusionHeat.setText(getStringWithBoldTitle(getString(R.string.desc_fusion_heat, propertyValue)));
            tvFusionHeat.setVisibility(View.VISIBLE);
        } else {
            --thermodynamicPropertiesCount;
            tvFusionHeat.setVisibility(View.GONE);
        }

        TextView tvSpecificHeat = findViewById(R.id.tvSpecificHeat);
        String specific_heat = prefix + "specific_heat";
        id = getResources().getIdentifier(specific_heat, "string", getPackageName());
        if (id != 0) {
            String desc_specific_heat = getString(R.string.desc_specific_heat);
            String propertyValue = getString(id);
            setPropertyTags(tvSpecificHeat, "specific_heat", desc_specific_heat, propertyValue);
            tvSpecificHeat.setText(getStringWithBoldTitle(getString(R.string.desc_specific_heat, propertyValue)));
            tvSpecificHeat.setVisibility(View.VISIBLE);
        } else {
            --thermodynamicPropertiesCount;
            tvSpecificHeat.setVisibility(View.GONE);
        }

        TextView tvThermalExpansion = findViewById(R.id.tvThermalExpansion);
        String thermal_expansion = prefix + "thermal_expansion";
        id = getResources().getIdentifier(thermal_expansion, "string", getPackageName());
        if (id != 0) {
            String desc_thermal_expansion = getString(R.string.desc_thermal_expansion);
            String propertyValue = getString(id);
            setPropertyTags(tvThermalExpansion, "thermal_expansion", desc_thermal_expansion, propertyValue);
            tvThermalExpansion.setText(getStringWithBoldTitle(getString(R.string.desc_thermal_expansion, propertyValue)));
            tvThermalExpansion.setVisibility(View.VISIBLE);
        } else {
            --thermodynamicPropertiesCount;
            tvThermalExpansion.setVisibility(View.GONE);
        }

        TextView tvVaporizationHeat = findViewById(R.id.tvVaporizationHeat);
        String vaporization_heat = prefix + "vaporization_heat";
        id = getResources().getIdentifier(vaporization_heat, "string", getPackageName());
        if (id != 0) {
            String desc_vaporization_heat = getString(R.string.desc_vaporization_heat);
            String propertyValue = getString(id);
            setPropertyTags(tvVaporizationHeat, "vaporization_heat", desc_vaporization_heat, propertyValue);
            tvVaporizationHeat.setText(getStringWithBoldTitle(getString(R.string.desc_vaporization_heat, propertyValue)));
            tvVaporizationHeat.setVisibility(View.VISIBLE);
        } else {
            --thermodynamicPropertiesCount;
            tvVaporizationHeat.setVisibility(View.GONE);
        }

        // Hides the thermodynamic card only when all eight lookups failed.
        this.findViewById(R.id.cvThermodynamicProperties).setVisibility(thermodynamicPropertiesCount != 0 ? View.VISIBLE : View.GONE);

        // Counter for the material card's fourteen rows, from colour through Young modulus, with
        // the same decrement-and-hide rule as the other cards.
        int materialPropertiesCount = 14;
        TextView tvColor = findViewById(R.id.tvColor);
        String color = prefix + "color";
        id = getResources().getIdentifier(color, "string", getPackageName());
        if (id != 0) {
            String desc_color = getString(R.string.desc_color);
            String propertyValue = getString(id);
            setPropertyTags(tvColor, "color", desc_color, propertyValue);
            tvColor.setText(getStringWithBoldTitle(getString(R.string.desc_color, propertyValue)));
            tvColor.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvColor.setVisibility(View.GONE);
        }

        TextView tvBrinellHardness = findViewById(R.id.tvBrinellHardness);
        String brinell_hardness = prefix + "brinell_hardness";
        id = getResources().getIdentifier(brinell_hardness, "string", getPackageName());
        if (id != 0) {
            String desc_brinell_hardness = getString(R.string.desc_brinell_hardness);
            String propertyValue = getString(id);
            setPropertyTags(tvBrinellHardness, "brinell_hardness", desc_brinell_hardness, propertyValue);
            tvBrinellHardness.setText(getStringWithBoldTitle(getString(R.string.desc_brinell_hardness, propertyValue)));
            tvBrinellHardness.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvBrinellHardness.setVisibility(View.GONE);
        }

        TextView tvBulkModulus = findViewById(R.id.tvBulkModulus);
        String bulk_modulus = prefix + "bulk_modulus";
        id = getResources().getIdentifier(bulk_modulus, "string", getPackageName());
        if (id != 0) {
            String desc_bulk_modulus = getString(R.string.desc_bulk_modulus);
            String propertyValue = getString(id);
            setPropertyTags(tvBulkModulus, "bulk_modulus", desc_bulk_modulus, propertyValue);
            tvBulkModulus.setText(getStringWithBoldTitle(getString(R.string.desc_bulk_modulus, propertyValue)));
            tvBulkModulus.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvBulkModulus.setVisibility(View.GONE);
        }

        TextView tvDensity = findViewById(R.id.tvDensity);
        String density = prefix + "density";
        id = getResources().getIdentifier(density, "string", getPackageName());
        if (id != 0) {
            String desc_density = getString(R.string.desc_density);
            String propertyValue = getString(id);
            setPropertyTags(tvDensity, "density", desc_density, propertyValue);
            tvDensity.setText(getStringWithBoldTitle(getString(R.string.desc_density, propertyValue)));
            tvDensity.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvDensity.setVisibility(View.GONE);
        }

        TextView tvLiquidDensity = findViewById(R.id.tvLiquidDensity);
        String liquid_density = prefix + "liquid_density";
        id = getResources().getIdentifier(liquid_density, "string", getPackageName());
        if (id != 0) {
            String desc_liquid_density = getString(R.string.desc_liquid_density);
            String propertyValue = getString(id);
            setPropertyTags(tvLiquidDensity, "liquid_density", desc_liquid_density, propertyValue);
            tvLiquidDensity.setText(getStringWithBoldTitle(getString(R.string.desc_liquid_density, propertyValue)));
            tvLiquidDensity.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvLiquidDensity.setVisibility(View.GONE);
        }

        TextView tvMohsHardness = findViewById(R.id.tvMohsHardness);
        String mohs_hardness = prefix + "mohs_hardness";
        id = getResources().getIdentifier(mohs_hardness, "string", getPackageName());
        if (id != 0) {
            String desc_mohs_hardness = getString(R.string.desc_mohs_hardness);
            String propertyValue = getString(id);
            setPropertyTags(tvMohsHardness, "mohs_hardness", desc_mohs_hardness, propertyValue);
            tvMohsHardness.setText(getStringWithBoldTitle(getString(R.string.desc_mohs_hardness, propertyValue)));
            tvMohsHardness.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvMohsHardness.setVisibility(View.GONE);
        }

        TextView tvMolarVolume = findViewById(R.id.tvMolarVolume);
        String molar_volume = prefix + "molar_volume";
        id = getResources().getIdentifier(molar_volume, "string", getPackageName());
        if (id != 0) {
            String desc_molar_volume = getString(R.string.desc_molar_volume);
            String propertyValue = getString(id);
            setPropertyTags(tvMolarVolume, "molar_volume", desc_molar_volume, propertyValue);
            tvMolarVolume.setText(getStringWithBoldTitle(getString(R.string.desc_molar_volume, propertyValue)));
            tvMolarVolume.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvMolarVolume.setVisibility(View.GONE);
        }

        TextView tvRefractiveIndex = findViewById(R.id.tvRefractiveIndex);
        String refractive_index = prefix + "refractive_index";
        id = getResources().getIdentifier(refractive_index, "string", getPackageName());
        if (id != 0) {
            String desc_refractive_index = getString(R.string.desc_refractive_index);
            String propertyValue = getString(id);
            setPropertyTags(tvRefractiveIndex, "refractive_index", desc_refractive_index, propertyValue);
            tvRefractiveIndex.setText(getStringWithBoldTitle(getString(R.string.desc_refractive_index, propertyValue)));
            tvRefractiveIndex.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvRefractiveIndex.setVisibility(View.GONE);
        }

        TextView tvPoissonRatio = findViewById(R.id.tvPoissonRatio);
        String poisson_ratio = prefix + "poisson_ratio";
        id = getResources().getIdentifier(poisson_ratio, "string", getPackageName());
        if (id != 0) {
            String desc_poisson_ratio = getString(R.string.desc_poisson_ratio);
            String propertyValue = getString(id);
            setPropertyTags(tvPoissonRatio, "poisson_ratio", desc_poisson_ratio, propertyValue);
            tvPoissonRatio.setText(getStringWithBoldTitle(getString(R.string.desc_poisson_ratio, propertyValue)));
            tvPoissonRatio.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvPoissonRatio.setVisibility(View.GONE);
        }

        TextView tvShearModulus = findViewById(R.id.tvShearModulus);
        String shear_modulus = prefix + "shear_modulus";
        id = getResources().getIdentifier(shear_modulus, "string", getPackageName());
        if (id != 0) {
            String desc_shear_modulus = getString(R.string.desc_shear_modulus);
            String propertyValue = getString(id);
            setPropertyTags(tvShearModulus, "shear_modulus", desc_shear_modulus, propertyValue);
            tvShearModulus.setText(getStringWithBoldTitle(getString(R.string.desc_shear_modulus, propertyValue)));
            tvShearModulus.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvShearModulus.setVisibility(View.GONE);
        }

        TextView tvSoundSpeed = findViewById(R.id.tvSoundSpeed);
        String sound_speed = prefix + "sound_speed";
        id = getResources().getIdentifier(sound_speed, "string", getPackageName());
        if (id != 0) {
            String desc_sound_speed = getString(R.string.desc_sound_speed);
            String propertyValue = getString(id);
            setPropertyTags(tvSoundSpeed, "sound_speed", desc_sound_speed, propertyValue);
            tvSoundSpeed.setText(getStringWithBoldTitle(getString(R.string.desc_sound_speed, propertyValue)));
            tvSoundSpeed.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvSoundSpeed.setVisibility(View.GONE);
        }

        TextView tvThermalConductivity = findViewById(R.id.tvThermalConductivity);
        String thermal_conductivity = prefix + "thermal_conductivity";
        id = getResources().getIdentifier(thermal_conductivity, "string", getPackageName());
        if (id != 0) {
            String desc_thermal_conductivity = getString(R.string.desc_thermal_conductivity);
            String propertyValue = getString(id);
            setPropertyTags(tvThermalConductivity, "thermal_conductivity", desc_thermal_conductivity, propertyValue);
            tvThermalConductivity.setText(getStringWithBoldTitle(getString(R.string.desc_thermal_conductivity, propertyValue)));
            tvThermalConductivity.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvThermalConductivity.setVisibility(View.GONE);
        }

        TextView tvVickersHardness = findViewById(R.id.tvVickersHardness);
        String vickers_hardness = prefix + "vickers_hardness";
        id = getResources().getIdentifier(vickers_hardness, "string", getPackageName());
        if (id != 0) {
            String desc_vickers_hardness = getString(R.string.desc_vickers_hardness);
            String propertyValue = getString(id);
            setPropertyTags(tvVickersHardness, "vickers_hardness", desc_vickers_hardness, propertyValue);
            tvVickersHardness.setText(getStringWithBoldTitle(getString(R.string.desc_vickers_hardness, propertyValue)));
            tvVickersHardness.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvVickersHardness.setVisibility(View.GONE);
        }

        TextView tvYoungModulus = findViewById(R.id.tvYoungModulus);
        String young_modulus = prefix + "young_modulus";
        id = getResources().getIdentifier(young_modulus, "string", getPackageName());
        if (id != 0) {
            String desc_young_modulus = getString(R.string.desc_young_modulus);
            String propertyValue = getString(id);
            setPropertyTags(tvYoungModulus, "young_modulus", desc_young_modulus, propertyValue);
            tvYoungModulus.setText(getStringWithBoldTitle(getString(R.string.desc_young_modulus, propertyValue)));
            tvYoungModulus.setVisibility(View.VISIBLE);
        } else {
            --materialPropertiesCount;
            tvYoungModulus.setVisibility(View.GONE);
        }

        // Hides the material card only when all fourteen lookups failed.
        this.findViewById(R.id.cvMaterialProperties).setVisibility(materialPropertiesCount != 0 ? View.VISIBLE : View.GONE);

        // Counter for the reactivity card's four rows: electronegativity, valence, electron
        // affinity and first ionization energy.
        int reactivityCount = 4;
        TextView tvElectronegativity = findViewById(R.id.tvElectronegativity);
        String electronegativity = prefix + "electronegativity";
        id = getResources().getIdentifier(electronegativity, "string", getPackageName());
        if (id != 0) {
            String desc_electronegativity = getString(R.string.desc_electronegativity);
            String propertyValue = getString(id);
            setPropertyTags(tvElectronegativity, "electronegativity", desc_electronegativity, propertyValue);
            tvElectronegativity.setText(getStringWithBoldTitle(getString(R.string.desc_electronegativity, propertyValue)));
            tvElectronegativity.setVisibility(View.VISIBLE);
        } else {
            --reactivityCount;
            tvElectronegativity.setVisibility(View.GONE);
        }

        TextView tvValence = findViewById(R.id.tvValence);
        String valence = prefix + "valence";
        id = getResources().getIdentifier(valence, "string", getPackageName());
        if (id != 0) {
            String desc_valence = getString(R.string.desc_valence);
            String propertyValue = getString(id);
            setPropertyTags(tvValence, "valence", desc_valence, propertyValue);
            tvValence.setText(getStringWithBoldTitle(getString(R.string.desc_valence, propertyValue)));
            tvValence.setVisibility(View.VISIBLE);
        } else {
            --reactivityCount;
            tvValence.setVisibility(View.GONE);
        }

        TextView tvElectronAffinity = findViewById(R.id.tvElectronAffinity);
        String electron_affinity = prefix + "electron_affinity";
        id = getResources().getIdentifier(electron_affinity, "string", getPackageName());
        if (id != 0) {
            String desc_electron_affinity = getString(R.string.desc_electron_affinity);
            String propertyValue = getString(id);
            setPropertyTags(tvElectronAffinity, "electron_affinity", desc_electron_affinity, propertyValue);
            tvElectronAffinity.setText(getStringWithBoldTitle(getString(R.string.desc_electron_affinity, propertyValue)));
            tvElectronAffinity.setVisibility(View.VISIBLE);
        } else {
            --reactivityCount;
            tvElectronAffinity.setVisibility(View.GONE);
        }

        TextView tvFirstIonizationEnergy = findViewById(R.id.tvFirstIonizationEnergy);
        String first_ionization_energy = prefix + "first_ionization_energy";
        id = getResources().getIdentifier(first_ionization_energy, "string", getPackageName());
        if (id != 0) {
            String desc_first_ionization_energy = getString(R.string.desc_first_ionization_energy);
            String propertyValue = getString(id);
            setPropertyTags(tvFirstIonizationEnergy, "first_ionization_energy", desc_first_ionization_energy, propertyValue);
            tvFirstIonizationEnergy.setText(getStringWithBoldTitle(getString(R.string.desc_first_ionization_energy, propertyValue)));
            tvFirstIonizationEnergy.setVisibility(View.VISIBLE);
        } else {
            --reactivityCount;
            tvFirstIonizationEnergy.setVisibility(View.GONE);
        }

        // Hides the reactivity card only when all four lookups failed.
        this.findViewById(R.id.cvReactivity).setVisibility(reactivityCount != 0 ? View.VISIBLE : View.GONE);

        // Counter for the nuclear card's five rows: radioactive, half-life, lifetime, neutron
        // cross section and decay mode.
        int nuclearPropertiesCount = 5;
        TextView tvRadioactive = findViewById(R.id.tvRadioactive);
        String radioactive = prefix + "radioactive";
        id = getResources().getIdentifier(radioactive, "string", getPackageName());
        if (id != 0) {
            String desc_radioactive = getString(R.string.desc_radioactive);
            String propertyValue = getString(id);
            setPropertyTags(tvRadioactive, "radioactive", desc_radioactive, propertyValue);
            tvRadioactive.setText(getStringWithBoldTitle(getString(R.string.desc_radioactive, propertyValue)));
            tvRadioactive.setVisibility(View.VISIBLE);
        } else {
            --nuclearPropertiesCount;
            tvRadioactive.setVisibility(View.GONE);
        }

        TextView tvHalfLife = findViewById(R.id.tvHalfLife);
        String half_life = prefix + "half_life";
        id = getResources().getIdentifier(half_life, "string", getPackageName());
        if (id != 0) {
            String desc_half_life = getString(R.string.desc_half_life);
            String propertyValue = getString(id);
            setPropertyTags(tvHalfLife, "half_life", desc_half_life, propertyValue);
            tvHalfLife.setText(getStringWithBoldTitle(getString(R.string.desc_half_life, propertyValue)));
            tvHalfLife.setVisibility(View.VISIBLE);
        } else {
            --nuclearPropertiesCount;
            tvHalfLife.setVisibility(View.GONE);
        }

        TextView tvLifetime = findViewById(R.id.tvLifetime);
        String lifetime = prefix + "lifetime";
        id = getResources().getIdentifier(lifetime, "string", getPackageName());
        if (id != 0) {
            String desc_lifetime = getString(R.string.desc_lifetime);
            String propertyValue = getString(id);
            setPropertyTags(tvLifetime, "lifetime", desc_lifetime, propertyValue);
            tvLifetime.setText(getStringWithBoldTitle(getString(R.string.desc_lifetime, propertyValue)));
            tvLifetime.setVisibility(View.VISIBLE);
        } else {
            --nuclearPropertiesCount;
            tvLifetime.setVisibility(View.GONE);
        }

        TextView tvNeutronCrossSection = findViewById(R.id.tvNeutronCrossSection);
        String neutron_cross_section = prefix + "neutron_cross_section";
        id = getResources().getIdentifier(neutron_cross_section, "string", getPackageName());
        if (id != 0) {
            String desc_neutron_cross_section = getString(R.string.desc_neutron_cross_section);
            String propertyValue = getString(id);
            setPropertyTags(tvNeutronCrossSection, "neutron_cross_section", desc_neutron_cross_section, propertyValue);
            tvNeutronCrossSection.setText(getStringWithBoldTitle(getString(R.string.desc_neutron_cross_section, propertyValue)));
            tvNeutronCrossSection.setVisibility(View.VISIBLE);
        } else {
            --nuclearPropertiesCount;
            tvNeutronCrossSection.setVisibility(View.GONE);
        }

        TextView tvDecayMode = findViewById(R.id.tvDecayMode);
        String decay_mode = prefix + "decay_mode";
        id = getResources().getIdentifier(decay_mode, "string", getPackageName());
        if (id != 0) {
            String desc_decay_mode = getString(R.string.desc_decay_mode);
            String propertyValue = getString(id);
            setPropertyTags(tvDecayMode, "decay_mode", desc_decay_mode, propertyValue);
            tvDecayMode.setText(getStringWithBoldTitle(getString(R.string.desc_decay_mode, propertyValue)));
            tvDecayMode.setVisibility(View.VISIBLE);
        } else {
            --nuclearPropertiesCount;
            tvDecayMode.setVisibility(View.GONE);
        }

        // Hides the nuclear card only when all five lookups failed.
        this.findViewById(R.id.cvNuclearProperties).setVisibility(nuclearPropertiesCount != 0 ? View.VISIBLE : View.GONE);

        // Counter for the electromagnetic card's nine rows, from electrical conductivity through
        // Curie point.
        int electromagneticPropertiesCount = 9;
        TextView tvElectricalConductivity = findViewById(R.id.tvElectricalConductivity);
        String electrical_conductivity = prefix + "electrical_conductivity";
        id = getResources().getIdentifier(electrical_conductivity, "string", getPackageName());
        if (id != 0) {
            String desc_electrical_conductivity = getString(R.string.desc_electrical_conductivity);
            String propertyValue = getString(id);
            setPropertyTags(tvElectricalConductivity, "electrical_conductivity", desc_electrical_conductivity, propertyValue);
            tvElectricalConductivity.setText(getStringWithBoldTitle(getString(R.string.desc_electrical_conductivity, propertyValue)));
            tvElectricalConductivity.setVisibility(View.VISIBLE);
        } else {
            --electromagneticPropertiesCount;
            tvElectricalConductivity.setVisibility(View.GONE);
        }

        TextView tvElectricalType = findViewById(R.id.tvElectricalType);
        String electrical_type = prefix + "electrical_type";
        id = getResources().getIdentifier(electrical_type, "string", getPackageName());
        if (id != 0) {
            String desc_electrical_type = getString(R.string.desc_electrical_type);
            String propertyValue = getString(id);
            setPropertyTags(tvElectricalType, "electrical_type", desc_electrical_type, propertyValue);
            tvElectricalType.setText(getStringWithBoldTitle(getString(R.string.desc_electrical_type, propertyValue)));
            tvElectricalType.setVisibility(View.VISIBLE);
        } else {
            --electromagneticPropertiesCount;
            tvElectricalType.setVisibility(View.GONE);
        }

        TextView tvMagneticType = findViewById(R.id.tvMagneticType);
        String magnetic_type = prefix + "magnetic_type";
        id = getResources().getIdentifier(magnetic_type, "string", getPackageName());
        if (id != 0) {
            String desc_magnetic_type = getString(R.string.desc_magnetic_type);
            String propertyValue = getString(id);
            setPropertyTags(tvMagneticType, "magnetic_type", desc_magnetic_type, propertyValue);
            tvMagneticType.setText(getStringWithBoldTitle(getString(R.string.desc_magnetic_type, propertyValue)));
            tvMagneticType.setVisibility(View.VISIBLE);
        } else {
            --electromagneticPropertiesCount;
            tvMagneticType.setVisibility(View.GONE);
        }

        TextView tvVolumeMagneticSusceptibility = findViewById(R.id.tvVolumeMagneticSusceptibility);
        String volume_magnetic_susceptibility = prefix + "volume_magnetic_susceptibility";
        id = getResources().getIdentifier(volume_magnetic_susceptibility, "string", getPackageName());
        if (id != 0) {
            String desc_volume_magnetic_susceptibility = getString(R.string.desc_volume_magnetic_susceptibility);
            String propertyValue = getString(id);
            setPropertyTags(tvVolumeMagneticSusceptibility, "volume_magnetic_susceptibility", desc_volume_magnetic_susceptibility, propertyValue);
            tvVolumeMagneticSusceptibility.setText(getStringWithBoldTitle(getString(R.string.desc_volume_magnetic_susceptibility, propertyValue)));
            tvVolumeMagneticSusceptibility.setVisibility(View.VISIBLE);
        } else {
            --electromagneticPropertiesCount;
            tvVolumeMagneticSusceptibility.setVisibility(View.GONE);
        }

        TextView tvMassMagneticSusceptibility = findViewById(R.id.tvMassMagneticSusceptibility);
        String mass_magnetic_susceptibility = prefix + "mass_magnetic_susceptibility";
        id = getResources().getIdentifier(mass_magnetic_susceptibility, "string", getPackageName());
        if (id != 0) {
            String desc_mass_magnetic_susceptibility = getString(R.string.desc_mass_magnetic_susceptibility);
            String propertyValue = getString(id);
            setPropertyTags(tvMassMagneticSusceptibility, "mass_magnetic_susceptibility", desc_mass_magnetic_susceptibility, propertyValue);
            tvMassMagneticSusceptibility.setText(getStringWithBoldTitle(getString(R.string.desc_mass_magnetic_susceptibility, propertyValue)));
            tvMassMagneticSusceptibility.setVisibility(View.VISIBLE);
        } else {
            --electromagneticPropertiesCount;
            tvMassMagneticSusceptibility.setVisibility(View.GONE);
        }

        TextView tvMolarMagneticSusceptibility = findViewById(R.id.tvMolarMagneticSusceptibility);
        String molar_magnetic_susceptibility = prefix + "molar_magnetic_susceptibility";
        id = getResources().getIdentifier(molar_magnetic_susceptibility, "string", getPackageName());
        if (id != 0) {
            String desc_molar_magnetic_susceptibility = getString(R.string.desc_molar_magnetic_susceptibility);
            String propertyValue = getString(id);
            setPropertyTags(tvMolarMagneticSusceptibility, "molar_magnetic_susceptibility", desc_molar_magnetic_susceptibility, propertyValue);
            tvMolarMagneticSusceptibility.setText(getStringWithBoldTitle(getString(R.string.desc_molar_magnetic_susceptibility, propertyValue)));
            tvMolarMagneticSusceptibility.setVisibility(View.VISIBLE);
        } else {
            --electromagneticPropertiesCount;
            tvMolarMagneticSusceptibility.setVisibility(View.GONE);
        }

        TextView tvResistivity = findViewById(R.id.tvResistivity);
        String resistivity = prefix + "resistivity";
        id = getResources().getIdentifier(resistivity, "string", getPackageName());
        if (id != 0) {
            String desc_resistivity = getString(R.string.desc_resistivity);
            String propertyValue = getString(id);
            setPropertyTags(tvResistivity, "resistivity", desc_resistivity, propertyValue);
            tvResistivity.setText(getStringWithBoldTitle(getString(R.string.desc_resistivity, propertyValue)));
            tvResistivity.setVisibility(View.VISIBLE);
        } else {
            --electromagneticPropertiesCount;
            tvResistivity.setVisibility(View.GONE);
        }

        TextView tvSuperconductingPoint = findViewById(R.id.tvSuperconductingPoint);
        String superconducting_point = prefix + "superconducting_point";
        id = getResources().getIdentifier(superconducting_point, "string", getPackageName());
        if (id != 0) {
            String desc_superconducting_point = getString(R.string.desc_superconducting_point);
            String propertyValue = getString(id);
            setPropertyTags(tvSuperconductingPoint, "superconducting_point", desc_superconducting_point, propertyValue);
            tvSuperconductingPoint.setText(getStringWithBoldTitle(getString(R.string.desc_superconducting_point, propertyValue)));
            tvSuperconductingPoint.setVisibility(View.VISIBLE);
        } else {
            --electromagneticPropertiesCount;
            tvSuperconductingPoint.setVisibility(View.GONE);
        }

        TextView tvCuriePoint = findViewById(R.id.tvCuriePoint);
        String curie_point = prefix + "curie_point";
        id = getResources().getIdentifier(curie_point, "string", getPackageName());
        if (id != 0) {
            String desc_curie_point = getString(R.string.desc_curie_point);
            String propertyValue = getString(id);
            setPropertyTags(tvCuriePoint, "curie_point", desc_curie_point, propertyValue);
            tvCuriePoint.setText(getStringWithBoldTitle(getString(R.string.desc_curie_point, propertyValue)));
            tvCuriePoint.setVisibility(View.VISIBLE);
        } else {
            --electromagneticPropertiesCount;
            tvCuriePoint.setVisibility(View.GONE);
        }

        // Hides the electromagnetic card only when all nine lookups failed.
        this.findViewById(R.id.cvElectromagneticProperties).setVisibility(electromagneticPropertiesCount != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Stops the diagram animation and releases the billing manager and the ad view before the
        // superclass tears the activity down; the last two are null-checked.
        this.asElectronShell.stopAnimation();
        if (this.billingManager != null) {
            this.billingManager.destroy();
        }
        if (this.adMobView != null) {
            this.adMobView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here: it finishes this screen, returning to
        // whatever started it. Other items go to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        finish();
        return true;
    }

    @Override
    protected void onPause() {
        // Pauses the ad before the superclass pause; onResume mirrors this by resuming it.
        if (this.adMobView != null) {
            this.adMobView.pause();
        }

        super.onPause();
    }

    /**
     * Purchase callback. ITEM_ALREADY_OWNED records the response and re-queries purchases, then
     * returns without touching flags or views. USER_CANCELED leaves the flags alone, refreshes the
     * views and shows a toast. OK with a non-empty list clears both flags and lets handlePurchase
     * set them again from the list, so a product missing from the list loses its flag. Every other
     * case, including OK with a null or empty list, records the failure and clears both flags. The
     * last two paths end by refreshing the views.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            logEvent("in_app_user_already_own");

            if (billingResult.getDebugMessage() != null) {
                this.crashlytics.setCustomKey("debugMessage", billingResult.getDebugMessage());
            }

            this.crashlytics.setCustomKey("activity", "ElementDetail");
            this.crashlytics.setCustomKey("responseCode", responseCode);
            this.crashlytics.recordException(new Exception("onPurchasesUpdated"));
            checkPurchases();
            return;
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            logEvent("in_app_user_canceled");

            updateProBundleStatus();
            notifier.showToast(R.string.buy_pro_fail_user_cancelled);
            return;
        } else if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() != 0) {
            disableProBundle();
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            if (billingResult.getDebugMessage() != null) {
                this.crashlytics.setCustomKey("debugMessage", billingResult.getDebugMessage());
            }

            this.crashlytics.setCustomKey("activity", "ElementDetail");
            this.crashlytics.setCustomKey("responseCode", responseCode);
            // purchases may be null here; the extra key lets the record tell that case apart.
            if (purchases == null) {
                this.crashlytics.setCustomKey("message", "No purchaces yet");
            }
            this.crashlytics.recordException(new Exception("onPurchasesUpdated"));
            disableProBundle();
        }

        updateProBundleStatus();
    }

    @Override
    public void onResume() {
        // Resumes the ad, reapplies the stored flags to the views, then re-queries purchases so
        // the billing callbacks can bring the flags in line with the store.
        super.onResume();

        if (this.adMobView != null) {
            this.adMobView.resume();
        }

        updateProBundleStatus();
        checkPurchases();
    }

    /**
     * Starts the no_ads purchase flow only when Utils reports an internet connection; otherwise it
     * shows a toast and makes no billing call.
     */
    public void runPurchase() {
        if (!Utils.isInternetConnected(this)) {
            this.notifier.showToast(R.string.buy_pro_fail_internet);
            return;
        }

        getBillingManager().startPurchaseNoAdsFlow();
    }

    @Override
    public void updatePrice(String productID, String price) {
        // Only the no_ads price is used; it is appended to the disable-ads label in the form
        // "label (price)". Other products are ignored.
        if (productID.equals("no_ads")) {
            String text = getString(R.string.disable_ads) + " (" + price + ")";
            ((TextView) findViewById(R.id.btnDisableAds)).setText(text);
        }
    }

    /**
     * The value attached to a property row as its view tag: the analytics id, the label shown in
     * the copy toast, and the value to copy, which may include a unit and HTML. As a non-static
     * inner class, each instance holds a reference to the activity.
     */
    class PropertyTag {
        private String propertyId;
        private String propertyName;
        private String propertyValue;

        public PropertyTag(String propertyId, String propertyName, String propertyValue) {
            this.propertyId = propertyId;
            this.propertyName = propertyName;
            this.propertyValue = propertyValue;
        }

        /**
         * These private accessors are still reachable from the enclosing activity, and
         * clickProperty is their only user.
         */
        private String getPropertyId() {
            return propertyId;
        }

        private String getPropertyName() {
            return propertyName;
        }

        private String getPropertyValue() {
            return propertyValue;
        }
    }
}
