/*
 * Shows a navigation menu of element properties next to a RecyclerView that lists each element's
 * value for the selected property. The selection starts from the fragment arguments, falling back
 * to defaultProperty (GROUP). Picking a menu item writes the new id back to the arguments and
 * shared preferences, builds a new PropertyRepository and hands its list to PropertyListAdapter.
 * Clicking a row opens ElementDetail and records the element number. The host must be
 * PeriodicTable, and the fragment must be created with arguments, as newInstance does.
 */
package galnolix.apps.periodictable.hd.propertylist

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.core.os.ConfigurationCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import galnolix.apps.periodictable.hd.ElementDetail
import galnolix.apps.periodictable.hd.PeriodicTable
import galnolix.apps.periodictable.hd.R
import galnolix.apps.periodictable.hd.analytics.Analytics
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl
import galnolix.apps.periodictable.hd.propertylist.data.PropertyInfo
import galnolix.apps.periodictable.hd.propertylist.data.PropertyRepository
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * A Fragment representing list of elements with chosen property.
 */
class PropertyListFragment : Fragment() {

    /**
     * This is assigned in onActivityCreated. It is read only in click and selection callbacks and
     * in onResume, which run after that.
     */
    lateinit var analytics: Analytics

    /**
     * This is rebuilt for each newly selected property.
     */
    private lateinit var propertyContent: PropertyRepository
    private lateinit var propertyValueList: RecyclerView
    /**
     * It is overwritten from the arguments in onCreate, by the English-locale check and by each
     * menu choice.
     */
    private var selectedProperty: PropertyInfo =
        defaultProperty
    private lateinit var rlExtraBundle: RelativeLayout

    /**
     * Each access reopens the "PREFS_PT" file. requireContext throws if the fragment is not
     * attached.
     */
    val ptSettings: SharedPreferences
        get() = requireContext().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        analytics = AnalyticsImpl(requireActivity())
    }

    /**
     * Casting the activity to PeriodicTable throws ClassCastException under any other host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        (activity as PeriodicTable).onSectionAttached(
            PeriodicTable.SECTION_PROPERTIES
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This throws IllegalStateException when the fragment was created without arguments.
        requireArguments()

        // An id that matches no PropertyInfo falls back to defaultProperty.
        arguments?.getString(ARG_PROPERTY_ID, defaultProperty.id)?.let { propertyId ->
            selectedProperty = PropertyInfo.values().find { it.id == propertyId }
                ?: defaultProperty
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_property_list, container, false)

        rlExtraBundle = rootView.findViewById(R.id.rlExtraBundle)
        rootView.findViewById<Button>(R.id.btnExtraBundle).setOnClickListener {
            analytics.viewBuyPro(Analytics.BuyProFrom.PROPERTIES)

            (requireActivity() as PeriodicTable).runPurchase()
        }

        val propertyNameList = rootView.findViewById<NavigationView>(R.id.property_name_list)

        // Hide the English name property when the UI language is English
        val currentLocale = ConfigurationCompat.getLocales(resources.configuration)[0]!!
        // With an English UI the English-name item is hidden. If it was selected, the arguments
        // are updated to the default so that a recreated fragment does not restore a hidden item.
        if (currentLocale.language == Locale.ENGLISH.language) {
            if (selectedProperty == PropertyInfo.ENGLISH_NAME) {
                selectedProperty = defaultProperty
                arguments?.putString(ARG_PROPERTY_ID, selectedProperty.id)
            }

            propertyNameList.menu.findItem(R.id.mnuEnglishName).isVisible = false
        }


        // Find the position of the selected property in the navigation list
        var currentPropertyFound = false
        // For example, with three items per group and the second item of the second group
        // selected: group 1 raises the index to 2, and its items take it to 5. Group 2 makes it 6,
        // its first item 7 and the matching item 8. Adding totalPropertiesCount - 1, which is 1,
        // gives 9, so the menu scrolls to position 8.
        var currentPropertyIndex = 1
        var totalPropertiesCount = 0

        for (groupItem in propertyNameList.menu) {
            if (!currentPropertyFound) {
                currentPropertyIndex++
                totalPropertiesCount++
            }

            // Every top-level menu item must have a submenu, or the `!!` throws.
            for (item in groupItem.subMenu!!) {
                if (!currentPropertyFound) {
                    currentPropertyIndex++

                    if (item.itemId == selectedProperty.menuId) {
                        currentPropertyFound = true
                        // Counting stops after the match, but the loops keep running so that every
                        // title below is still rewritten.
                        currentPropertyIndex += (totalPropertiesCount - 1)
                    }
                }

                // Each title has its ": %1$s" placeholder removed and is then rendered as HTML.
                // This runs for all items, not only those before the match.
                item.title =
                    HtmlCompat.fromHtml(
                        item.title.toString().replace(": %1\$s", ""),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
            }
        }

        // This relies on the NavigationView's first child being its internal RecyclerView.
        val mainRecycler = propertyNameList.getChildAt(0) as RecyclerView
        mainRecycler.smoothScrollToPosition(currentPropertyIndex - 1)


        // This lambda reads propertyValueList, which is assigned further down. That works because
        // a selection can only happen after onCreateView has returned.
        propertyNameList.setNavigationItemSelectedListener { chosenPropertyItem ->
            selectedProperty = PropertyInfo.values().find { it.menuId == chosenPropertyItem.itemId }
                ?: defaultProperty

            val selectedPropertyId = selectedProperty.id

            // Writing the id into the arguments makes a recreated fragment reopen the last chosen
            // property.
            arguments?.putString(ARG_PROPERTY_ID, selectedPropertyId)

            analytics.clickElementProperty(
                selectedPropertyId,
                Analytics.ClickPropertyFrom.PROPERTIES
            )

            // Update the list on the right side
            propertyContent = PropertyRepository(propertyValueList.context, selectedPropertyId)

            (propertyValueList.adapter as PropertyListAdapter).setPropertyList(propertyContent.properties)

            // apply writes the preference in the background, so a read straight afterwards may not
            // see it yet.
            val ptSettingsEditor = ptSettings.edit()
            ptSettingsEditor.putString(PREF_CURRENT_PROPERTY, selectedPropertyId)
            ptSettingsEditor.apply()

            // Returning true lets NavigationView show the chosen item as selected.
            true
        }
        // This highlights the initial property without calling the selection listener.
        propertyNameList.setCheckedItem(selectedProperty.menuId)

        propertyValueList = rootView.findViewById(R.id.property_value_list)

        propertyValueList.layoutManager = LinearLayoutManager(propertyValueList.context)
        propertyValueList.addItemDecoration(
            DividerItemDecoration(
                propertyValueList.context,
                (propertyValueList.layoutManager as LinearLayoutManager).orientation
            )
        )

        // The first list is built from selectedProperty after the locale check may have reset it.
        propertyContent = PropertyRepository(propertyValueList.context, selectedProperty.id)

        val onPropertyClickListener = object : OnPropertyInteractionListener {
            override fun onPropertyClick(property: PropertyRepository.Property) {
                val elementNumber = property.elementAtomicNumber
                analytics.viewElement(
                    elementNumber,
                    Analytics.ViewElementFrom.PROPERTIES,
                    Analytics.ViewElementBy.CLICK_ELEMENT
                )
                // ElementDetail receives the atomic number under "number" and the category under
                // "type".
                val intent = Intent(requireActivity(), ElementDetail::class.java)
                intent.putExtra("number", elementNumber)
                intent.putExtra("type", property.elementCategory)

                startActivity(intent)
                // The element is stored under PREF_CURRENT_ELEMENT after the detail screen has
                // been launched.
                val ptSettingsEditor = ptSettings.edit()
                ptSettingsEditor.putInt(PREF_CURRENT_ELEMENT, elementNumber)
                ptSettingsEditor.apply()
            }
        }

        propertyValueList.adapter =
            PropertyListAdapter(propertyContent.properties, onPropertyClickListener)

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // When the "IS_EXTRA_BUNDLE" flag is set, the purchase banner is hidden and a properties
        // view is logged. The check is repeated on every resume, so the banner disappears after
        // the flag changes.
        if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
            analytics.viewProperties()
            rlExtraBundle.visibility = View.GONE
        }
    }

    companion object {
        // Property ID argument.
        private const val ARG_PROPERTY_ID = "property-id"

        // Property shown when none is given.
        @JvmStatic
        val defaultProperty =
            PropertyInfo.GROUP
        /**
         * This key holds the property id last chosen in the menu.
         */
        const val PREF_CURRENT_PROPERTY = "current_property"
        const val PREF_CURRENT_ELEMENT = "CURRENT_ELEMENT"

        /**
         * This is the expected way to create the fragment, because onCreate requires the arguments
         * it sets.
         */
        @JvmStatic
        fun newInstance(propertyId: String): PropertyListFragment {
            val fragment =
                PropertyListFragment()

            val bundle = Bundle()
            bundle.putString(ARG_PROPERTY_ID, propertyId)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Listener for property item click.
     */
    interface OnPropertyInteractionListener {
        /**
         * This is called with the Property of the row the user tapped.
         */
        fun onPropertyClick(property: PropertyRepository.Property)
    }
}
