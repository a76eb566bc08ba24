/*
 * Builds one Property per element for a single chosen property by reading string resources whose
 * names are derived from the atomic number. The constructor does all the work: init calls
 * createProperty for 1..118, which resolves symbol, name, category and the chosen value through
 * getPropertyValueByResourceId, then addProperty stores each result in both a list and a map keyed
 * by atomic number. Property then turns its raw value into display text, adding HTML superscripts
 * for three property ids, and maps its category id to an index and a color resource.
 */
package galnolix.apps.periodictable.hd.propertylist.data

import android.content.Context
import androidx.annotation.ColorRes
import galnolix.apps.periodictable.hd.R
import kotlin.math.roundToInt

class PropertyRepository(private val context: Context, private val chosenPropertyId: String) {

    companion object {
        private const val ELEMENT_COUNT = 118
        /**
         * Resources.getIdentifier returns 0 when no resource has the given name.
         */
        private const val RESOURCE_NOT_FOUND = 0
        /**
         * Stands in for any value that has no resource, and is passed through unformatted by
         * propertyValue.
         */
        private const val SHORT_DASH = "–"
        private const val STRING_RESOURCE_TYPE = "string"
    }

    data class Property(
        val elementAtomicNumber: Int,
        val elementSymbol: String,
        val elementName: String,
        private val elementCategoryId: String,
        private val propertyId: String,
        private val rawPropertyValue: String
    ) {

        /**
         * Maps a category id to 0..9. An unknown id gives -1.
         */
        val elementCategory get() = when (elementCategoryId) {
            "alkaline_earth_metals" -> 8
            "post_transition_metals" -> 4
            "othernonmetals" -> 0
            "alkali_metals" -> 9
            "halogens" -> 2
            "noble_gases" -> 1
            "actinoids" -> 7
            "lanthanoids" -> 6
            "transition_metals" -> 5
            "metalloids" -> 3
            else -> -1
        }

        /**
         * Maps the same category ids to color resources; an unknown id gives -1.
         */
        @get:ColorRes
        val elementCategoryColorResId get() = when (elementCategoryId) {
            "alkaline_earth_metals" -> R.color.type_alkaline_earth_metals
            "post_transition_metals" -> R.color.type_post_transition_metals
            "othernonmetals" -> R.color.type_other_nonmetals
            "alkali_metals" -> R.color.type_alkali_metals
            "halogens" -> R.color.type_halogens
            "noble_gases" -> R.color.type_noble_gases
            "actinoids" -> R.color.type_actinoids
            "lanthanoids" -> R.color.type_lanthanoids
            "transition_metals" -> R.color.type_transition_metals
            "metalloids" -> R.color.type_metalloids
            else -> -1
        }

        val propertyValue get() = when {
            // Checked first so a missing value stays a plain dash instead of being split and
            // marked up.
            rawPropertyValue == SHORT_DASH -> rawPropertyValue

            propertyId == ELECTRON_CONFIGURATION_PROPERTY_ID -> {
                rawPropertyValue.split(PROPERTY_VALUE_SEPARATOR_SPACE)
                    .map { elementShell ->
                        elementShell.findAnyOf(electronSubShells)
                            ?.let { subShellPair ->
                                val subShellSymbol = subShellPair.second
                                // For "2p6", findAnyOf finds "p", splitting gives "2" and "6", and
                                // the term becomes "2p<small><sup>6</sup></small>".
                                val (elementShell, elementShellLevel) = elementShell.split(subShellSymbol)
                                "$elementShell$subShellSymbol<small><sup>$elementShellLevel</sup></small>"
                            }
                    }.joinToString(PROPERTY_VALUE_SEPARATOR_SPACE)
            }

            propertyId == ELECTRONS_PER_SHELL_PROPERTY_ID -> {
                // The shell-letter list has seven entries, so the value may hold at most seven
                // counts.
                rawPropertyValue.split(PROPERTY_VALUE_SEPARATOR_SPACE)
                    .mapIndexed { index, shellElectronCount -> "${electronShells[index]}$shellElectronCount" }
                    .joinToString(PROPERTY_VALUE_SEPARATOR_SPACE)
            }

            propertyId == IONIC_CHARGE_PROPERTY_ID -> {
                rawPropertyValue.split(PROPERTY_VALUE_SEPARATOR_COMMA)
                    .joinToString(PROPERTY_VALUE_SEPARATOR_COMMA) { ionicCharge ->
                        if (elementAtomicNumber != MERCURY_ATOMIC_NUMBER) {
                            "$elementSymbol<small><sup>$ionicCharge</sup></small>"
                        } else ionicCharge
                    }
            }

            else -> rawPropertyValue
        }

        companion object {
            private const val PROPERTY_VALUE_SEPARATOR_COMMA = ", "
            private const val PROPERTY_VALUE_SEPARATOR_SPACE = " "

            private const val MERCURY_ATOMIC_NUMBER = 80

            const val ELECTRON_CONFIGURATION_PROPERTY_ID = "electron_configuration"
            const val ELECTRONS_PER_SHELL_PROPERTY_ID = "electrons_per_shell"
            const val IONIC_CHARGE_PROPERTY_ID = "ionic_charge"

            const val SYMBOL_PROPERTY_ID = "symbol"
            const val NAME_PROPERTY_ID = "name"
            const val CATEGORY_ID_PROPERTY_ID = "category_id"
            const val ATOMIC_WEIGHT_PROPERTY_ID = "atomic_weight"
            const val DISCOVERY_YEAR_PROPERTY_ID = "discovery_year"
            const val ELECTRONS_PROPERTY_ID = "electrons"
            const val PROTONS_PROPERTY_ID = "protons"
            const val NEUTRONS_PROPERTY_ID = "neutrons"

            private val electronShells = listOf("K", "L", "M", "N", "O", "P", "Q")
            private val electronSubShells = listOf("s", "p", "d", "f")
        }
    }

    private val resources = context.resources
    private val packageName = context.packageName

    /**
     * The list keeps atomic-number order, while the map serves lookup by number; both hold the
     * same objects.
     */
    private val propertyList = ArrayList<Property>()
    private val propertyMap = mutableMapOf<Int, Property>()

    /**
     * Both getters expose the backing collections under read-only types without copying them.
     */
    val properties: List<Property> get() = propertyList
    val propertyByElementAtomicNumber: Map<Int, Property> get() = propertyMap

    /**
     * All 118 elements are read eagerly, so construction performs every resource lookup on the
     * calling thread.
     */
    init {
        for (elementNumber in 1..ELEMENT_COUNT) {
            addProperty(createProperty(elementNumber))
        }
    }

    private fun addProperty(property: Property) {
        propertyList.add(property)
        propertyMap[property.elementAtomicNumber] = property
    }

    private fun createProperty(elementNumber: Int): Property {
        val elementResourceId = "element_${elementNumber}_"
        val symbolResourceId = "$elementResourceId${Property.SYMBOL_PROPERTY_ID}"
        val nameResourceId = "$elementResourceId${Property.NAME_PROPERTY_ID}"
        val categoryResourceId = "$elementResourceId${Property.CATEGORY_ID_PROPERTY_ID}"

        // Electrons and protons equal the atomic number; every other id except neutrons is read as
        // a resource named "element_<n>_<id>".
        val value = when (chosenPropertyId) {
            Property.ELECTRONS_PROPERTY_ID, Property.PROTONS_PROPERTY_ID -> elementNumber.toString()
            Property.NEUTRONS_PROPERTY_ID -> {
                // Hydrogen's "1.008" rounds to 1, giving 1 - 1 = 0 neutrons.
                val atomicWeight = getPropertyValueByResourceId("$elementResourceId${Property.ATOMIC_WEIGHT_PROPERTY_ID}")
                (atomicWeight.replace("(", "").replace(")", "").toFloat().roundToInt() - elementNumber).toString()
            }
            else -> getPropertyValueByResourceId("$elementResourceId$chosenPropertyId")
        }

        return Property(
            elementNumber,
            getPropertyValueByResourceId(symbolResourceId),
            getPropertyValueByResourceId(nameResourceId),
            getPropertyValueByResourceId(categoryResourceId),
            chosenPropertyId,
            value
        )
    }

    private fun getPropertyValueByResourceId(propertyResourceId: String): String {
        // Looks the name up among string resources of this app's package.
        val resIdentifier = resources.getIdentifier(propertyResourceId, STRING_RESOURCE_TYPE, packageName)

        return if (resIdentifier == RESOURCE_NOT_FOUND) {
            SHORT_DASH
        } else {
            val value = context.getString(resIdentifier)

            // Only discovery-year names are checked; the length test keeps a lone "-" from being
            // treated as a year before Christ.
            if (propertyResourceId.contains(Property.DISCOVERY_YEAR_PROPERTY_ID) && value.length > 1 && value.contains("-")) {
                context.getString(R.string.bc, value.replace("-", ""))
            } else value
        }
    }
}
