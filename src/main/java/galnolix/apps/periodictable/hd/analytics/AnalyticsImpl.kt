/*
 * Sends each Analytics call to Firebase Analytics as one named event. Construction fetches the
 * FirebaseAnalytics instance, then each override maps its call to one Event constant plus zero to
 * three Parameter pairs and hands them to trackFirebaseEvent. That helper is the only path to
 * logEvent here: it packs the pairs into a Bundle, caps their number and string length, and widens
 * numbers to long or double. The nested Firebase object holds those limits and the event and
 * parameter names, and Analytics.kt uses its length limit for its @Size hints.
 */
package galnolix.apps.periodictable.hd.analytics

import android.content.Context
import android.os.Bundle

import androidx.annotation.Size

import com.google.firebase.analytics.FirebaseAnalytics

import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl.Companion.Firebase.Parameter.*

class AnalyticsImpl(context: Context) : Analytics {

    // Declared lateinit because it is assigned inside initFirebase rather than in an initializer;
    // the init block sets it during construction, so every method sees it set.
    private lateinit var firebase: FirebaseAnalytics

    init {
        initFirebase(context)
    }

    private fun initFirebase(context: Context) {
        firebase = FirebaseAnalytics.getInstance(context)
    }

    // Callers pass pairs built with to, for example ID to "26"; because the value type is Any, it
    // is checked at runtime below, not at compile time.
    private fun trackFirebaseEvent(
        event: Firebase.Event,
        vararg parameters: Pair<Firebase.Parameter, Any>
    ) {

        val bundle = Bundle()

        // With no pairs the empty bundle is logged at once and the count check is skipped; buyPro
        // and the other argument-free overrides take this path.
        if (parameters.isEmpty()) {
            firebase.logEvent(event.eventName, bundle)
            return
        }

        // More than 25 pairs makes error throw IllegalStateException and nothing is logged; the
        // overrides here pass at most three.
        if (parameters.size > Firebase.MAX_PARAMETER_COUNT) {
            error("Превышено количество параметров (максимум: ${Firebase.MAX_PARAMETER_COUNT}): ${parameters.size}")
        }

        // Pairs are written in order, so if the same Parameter appears twice the later value
        // replaces the earlier one under that key.
        for ((parameter, parameterValue) in parameters) {
            val parameterName = parameter.parameterName
            // Strings keep their first 100 characters, Int becomes Long and Float becomes Double,
            // so the bundle only holds string, long, double or boolean values. Any other type
            // throws IllegalArgumentException before logEvent runs, so the whole event is dropped.
            when (parameterValue) {
                is String -> bundle.putString(
                    parameterName,
                    parameterValue.take(Firebase.MAX_LENGTH_PARAMETER_VALUE)
                )
                is Long -> bundle.putLong(parameterName, parameterValue)
                is Int -> bundle.putLong(parameterName, parameterValue.toLong())
                is Double -> bundle.putDouble(parameterName, parameterValue)
                is Float -> bundle.putDouble(parameterName, parameterValue.toDouble())
                is Boolean -> bundle.putBoolean(parameterName, parameterValue)
                else ->
                    throw IllegalArgumentException("Неподдерживаемый тип значения параметра: ${parameterValue.javaClass.simpleName}")
            }
        }

        firebase.logEvent(event.eventName, bundle)
    }

    override fun buyNoAds(buyNoAdsFrom: Analytics.BuyNoAdsFrom) {
        trackFirebaseEvent(
            Firebase.Event.BUY_NO_ADS,
            FROM to buyNoAdsFrom.value
        )
    }

    override fun buyPro() {
        trackFirebaseEvent(Firebase.Event.BUY_PRO)
    }

    // The raw user formula goes out as text_value and is cut to 100 characters by
    // trackFirebaseEvent.
    override fun calculateMolarMassFail(unrecognizedFormula: String) {
        trackFirebaseEvent(
            Firebase.Event.CALCULATE_MOLAR_MASS_FAIL,
            TEXT_VALUE to unrecognizedFormula
        )
    }

    override fun calculateMolarMassSuccess(recognizedFormula: String) {
        trackFirebaseEvent(
            Firebase.Event.CALCULATE_MOLAR_MASS_SUCCESS,
            TEXT_VALUE to recognizedFormula
        )
    }

    override fun changeTableViewMode(tableViewMode: Analytics.TableViewMode) {
        trackFirebaseEvent(
            Firebase.Event.CHANGE_TABLE_VIEW_MODE,
            TEXT_VALUE to tableViewMode.value
        )
    }

    override fun clickAnswerButtonFromBuiltInRateAppDialog(answer: Analytics.RateAppBuiltInDialogAnswer) {
        trackFirebaseEvent(
            Firebase.Event.CLICK_ANSWER_ON_RATE_APP_BUILT_IN_DIALOG,
            TEXT_VALUE to answer.value
        )
    }

    override fun clickAnswerButtonFromRateAppDialog(answer: Analytics.RateAppDialogAnswer) {
        trackFirebaseEvent(
            Firebase.Event.CLICK_ANSWER_ON_RATE_APP_DIALOG,
            TEXT_VALUE to answer.value
        )
    }

    override fun clickElectronShellDiagram() {
        trackFirebaseEvent(Firebase.Event.CLICK_ELECTRON_SHELL_DIAGRAM)
    }

    override fun clickElementProperty(propertyId: String, clickPropertyFrom: Analytics.ClickPropertyFrom) {
        trackFirebaseEvent(
            Firebase.Event.CLICK_ELEMENT_PROPERTY,
            ID to propertyId,
            FROM to clickPropertyFrom.value
        )
    }

    override fun clickOurApps() {
        trackFirebaseEvent(Firebase.Event.CLICK_OUR_APPS)
    }

    override fun clickOurInstagram(
        instagramFrom: Analytics.InstagramFrom,
        viewInstagramBy: Analytics.ViewInstagramBy
    ) {
        trackFirebaseEvent(
            Firebase.Event.CLICK_OUR_INSTAGRAM,
            FROM to instagramFrom.value,
            ACTION to viewInstagramBy.value
        )
    }

    override fun rateAppOnGooglePlay(rateAppFrom: Analytics.RateAppFrom) {
        trackFirebaseEvent(
            Firebase.Event.RATE_APP_ON_GOOGLE_PLAY,
            FROM to rateAppFrom.value
        )
    }

    override fun viewBuyPro(buyProFrom: Analytics.BuyProFrom) {
        trackFirebaseEvent(
            Firebase.Event.VIEW_BUY_PRO,
            FROM to buyProFrom.value
        )
    }

    override fun viewElement(
        elementId: Int,
        viewElementFrom: Analytics.ViewElementFrom,
        viewElementBy: Analytics.ViewElementBy
    ) {
        // The element id is sent as a string, so an id of 26 is logged as "26" rather than a long,
        // matching the string propertyId logged under the same id key.
        trackFirebaseEvent(
            Firebase.Event.VIEW_ELEMENT,
            ID to elementId.toString(),
            FROM to viewElementFrom.value,
            ACTION to viewElementBy.value
        )
    }

    override fun viewIsotopes(viewIsotopesFrom: Analytics.ViewIsotopesFrom) {
        trackFirebaseEvent(
            Firebase.Event.VIEW_ISOTOPES,
            FROM to viewIsotopesFrom.value
        )
    }

    override fun viewMolarMassCalculator() {
        trackFirebaseEvent(Firebase.Event.VIEW_MOLAR_MASS_CALCULATOR)
    }

    override fun viewProperties() {
        trackFirebaseEvent(Firebase.Event.VIEW_PROPERTIES)
    }

    override fun viewSearch() {
        trackFirebaseEvent(Firebase.Event.VIEW_SEARCH)
    }

    override fun viewSolubilityTable() {
        trackFirebaseEvent(Firebase.Event.VIEW_SOLUBILITY_TABLE)
    }

    companion object {
        object Firebase {
            /**
             * Compared in trackFirebaseEvent with the number of pairs passed.
             */
            const val MAX_PARAMETER_COUNT = 25
            const val MAX_LENGTH_PARAMETER_VALUE = 100

            enum class Parameter(@Size(max = 40, min = 1) val parameterName: String) {
                TEXT_VALUE("text_value"),
                FROM("from"),
                ID("id"),
                ACTION("action"),
            }

            enum class Event(@Size(max = 40, min = 1) val eventName: String) {
                RATE_APP_ON_GOOGLE_PLAY("rate_app_on_google_play"),
                CLICK_ANSWER_ON_RATE_APP_DIALOG("click_answer_on_rate_app_dialog"),
                CLICK_ANSWER_ON_RATE_APP_BUILT_IN_DIALOG("click_answer_on_rate_app_built_in_dialog"),

                VIEW_BUY_PRO("view_buy_pro"),
                BUY_PRO("buy_pro"),
                BUY_NO_ADS("buy_no_ads"),

                VIEW_ELEMENT("view_element"),
                VIEW_ISOTOPES("view_isotopes"),
                VIEW_MOLAR_MASS_CALCULATOR("view_molar_mass_calculator"),
                /**
                 * Logged names use the shorter calc_ prefix, so they differ from the constant
                 * names when searching logged events.
                 */
                CALCULATE_MOLAR_MASS_SUCCESS("calc_molar_mass_success"),
                CALCULATE_MOLAR_MASS_FAIL("calc_molar_mass_fail"),
                VIEW_SOLUBILITY_TABLE("view_solubility_table"),
                VIEW_SEARCH("view_search"),
                CHANGE_TABLE_VIEW_MODE("change_table_view_mode"),
                CLICK_OUR_APPS("click_our_apps"),
                CLICK_OUR_INSTAGRAM("click_our_instagram"),
                CLICK_ELECTRON_SHELL_DIAGRAM("click_electron_shell_diagram"),
                CLICK_ELEMENT_PROPERTY("click_element_property"),
                VIEW_PROPERTIES("view_properties"),
            }
        }
    }
}
