/*
 * Defines the contract for reporting user actions to analytics: each method names one tracked
 * action, and the nested enums supply the fixed strings that say where the action came from or how
 * it was done. Implementations log an enum's value string rather than its constant name, so
 * renaming a constant leaves the logged data unchanged. Every value carries an @Size hint bounded
 * by Firebase.MAX_LENGTH_PARAMETER_VALUE from AnalyticsImpl, which lint can check but nothing
 * enforces at runtime.
 */
package galnolix.apps.periodictable.hd.analytics

import androidx.annotation.Size
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl.Companion.Firebase

/**
 * Only propertyId, elementId and the formula strings are free-form; every other argument is an
 * enum, which keeps the set of logged parameter values closed.
 */
interface Analytics {

    fun changeTableViewMode(tableViewMode: TableViewMode)

    fun clickElectronShellDiagram()
    fun clickElementProperty(propertyId: String, clickPropertyFrom: ClickPropertyFrom)
    fun clickOurApps()
    fun clickOurInstagram(instagramFrom: InstagramFrom, viewInstagramBy: ViewInstagramBy)

    fun viewMolarMassCalculator()
    fun viewProperties()
    fun viewSearch()
    fun viewSolubilityTable()
    fun viewElement(elementId: Int, viewElementFrom: ViewElementFrom, viewElementBy: ViewElementBy)
    fun viewIsotopes(viewIsotopesFrom: ViewIsotopesFrom)
    /**
     * The formula text is whatever the caller passes; AnalyticsImpl keeps only its first 100
     * characters, so a 130-character input is recorded as its first 100.
     */
    fun calculateMolarMassSuccess(recognizedFormula: String)
    fun calculateMolarMassFail(unrecognizedFormula: String)

    fun rateAppOnGooglePlay(rateAppFrom: RateAppFrom)
    fun clickAnswerButtonFromRateAppDialog(answer: RateAppDialogAnswer)
    fun clickAnswerButtonFromBuiltInRateAppDialog(answer: RateAppBuiltInDialogAnswer)
    fun viewBuyPro(buyProFrom: BuyProFrom)
    fun buyPro()
    fun buyNoAds(buyNoAdsFrom: BuyNoAdsFrom)

    //region rate app
    enum class RateAppFrom(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        // The same string may appear in several enums, as "element" does here and in BuyNoAdsFrom;
        // only the event name tells such values apart in logged data.
        NAVIGATION_PANEL("navigation_panel"),
        ELEMENT("element"),

        /** Кликнули кнопку "Оценить" в диалоге запроса оценки */
        RATE_APP_DIALOG("rate_app_dialog");
    }

    enum class RateAppDialogAnswer(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        YES("yes"),
        NO("no"),
        LATER("later")
    }

    /**
     * Each value joins a prompt with a yes or no, so one text_value parameter records both which
     * step of the built-in dialog was answered and the answer.
     */
    enum class RateAppBuiltInDialogAnswer(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        LIKE_APP_YES("like_app_yes"),
        LIKE_APP_NO("like_app_no"),
        FEEDBACK_APP_YES("feedback_app_yes"),
        FEEDBACK_APP_NO("feedback_app_no"),
        WANNA_RATE_YES("wanna_rate_yes"),
        WANNA_RATE_NO("wanna_rate_no")
    }
    //endregion

    //region buy
    enum class BuyProFrom(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        /**
         * This logs "view_mode_4x", while TableViewMode.VIEW_MODE_4X logs "4x"; the two enums are
         * independent and their strings need not match.
         */
        VIEW_MODE_4X("view_mode_4x"),
        MOLAR_MASS_CALCULATOR("molar_mass_calculator"),
        SOLUBILITY_TABLE("solubility_table"),
        ISOTOPES("isotopes"),
        NAVIGATION_PANEL("navigation_panel"),
        ELEMENT_PHOTO("element_photo"),
        PROPERTIES("properties")
    }

    enum class BuyNoAdsFrom(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        ELEMENT("element")
    }
    //endregion

    //region view element
    enum class ViewElementFrom(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        SEARCH("search"),
        TABLE_CLASSIC("table_classic"),
        TABLE_2X("table_2x"),
        TABLE_4X("table_4x"),
        PROPERTIES("properties")
    }

    enum class ViewElementBy(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        CLICK_BIG_ELEMENT("click_big_element"),
        CLICK_ELEMENT("click_element"),
        LONG_CLICK_ELEMENT("long_click_element"),
    }
    //endregion

    //region others
    enum class ViewIsotopesFrom(
        @Size(
            max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(),
            min = 1
        ) val value: String
    ) {
        ELEMENT("element")
    }

    /**
     * These values go out under text_value through changeTableViewMode, whereas the table sources
     * in ViewElementFrom are logged under from.
     */
    enum class TableViewMode(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        VIEW_MODE_CLASSIC("classic"),
        VIEW_MODE_2X("2x"),
        VIEW_MODE_4X("4x"),
    }

    enum class ClickPropertyFrom(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        PROPERTIES("properties"),
        ELEMENT("element")
    }

    enum class InstagramFrom(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        NAVIGATION_PANEL("navigation_panel")
    }

    enum class ViewInstagramBy(@Size(max = Firebase.MAX_LENGTH_PARAMETER_VALUE.toLong(), min = 1) val value: String) {
        OPEN_WEB("open_web"),
        OPEN_OFFICIAL_APP("open_official_app"),
    }
    //endregion
}
