/*
 * Lists the element properties that can be chosen, pairing each with a lowercase string id and a
 * menu item resource id. Every id has the same text as a property id that PropertyRepository can
 * take as chosenPropertyId, where it is appended to "element_<n>_" to name one string resource per
 * element. A few ids are instead computed or reformatted by the repository, as noted on those
 * entries. Nothing in the enum itself looks entries up by id or menuId, so any such lookup relies
 * on each pair staying unique.
 */
package galnolix.apps.periodictable.hd.propertylist.data

import androidx.annotation.IdRes
import galnolix.apps.periodictable.hd.R

@Suppress("unused")
enum class PropertyInfo(val id: String, @IdRes val menuId: Int) {
    GROUP("group", R.id.mnuGroup),
    PERIOD("period", R.id.mnuPeriod),
    BLOCK("block", R.id.mnuBlock),
    CAS_NUMBER("cas_number", R.id.mnuCasNumber),
    ENGLISH_NAME("english_name", R.id.mnuEnglishName),
    LATIN_NAME("latin_name", R.id.mnuLatinName),
    /**
     * For this id the repository rewrites a value longer than one character that contains "-" into
     * the R.string.bc text with the hyphens removed, so "-300" is passed to that string as "300".
     */
    DISCOVERY_YEAR("discovery_year", R.id.mnuDiscoveryYear),
    DISCOVERER("discoverer", R.id.mnuDiscoverer),
    /**
     * "atomic_weight" is also read as Property.ATOMIC_WEIGHT_PROPERTY_ID when neutrons are
     * computed, so this id, that constant and those resources must stay in step.
     */
    ATOMIC_WEIGHT("atomic_weight", R.id.mnuAtomicWeight),
    /**
     * No resource is read for this id or for PROTONS: the repository uses the atomic number
     * itself, so element 8 gives "8".
     */
    ELECTRONS("electrons", R.id.mnuElectrons),
    PROTONS("protons", R.id.mnuProtons),
    /**
     * Computed from the atomic weight with parentheses stripped and the result rounded, minus the
     * atomic number: "(98)" for element 43 gives 98 - 43 = 55.
     */
    NEUTRONS("neutrons", R.id.mnuNeutrons),
    OXIDATION_STATES("oxidation_states", R.id.mnuOxidationStates),
    /**
     * Each comma-separated charge is shown as a superscript after the element symbol, except for
     * element 80, whose charges stay as read.
     */
    IONIC_CHARGE("ionic_charge", R.id.mnuIonicCharge),
    GAS_ATOMIC_MULTIPLICITIES("gas_atomic_multiplicities", R.id.mnuGasAtomicMultiplicities),
    /**
     * The counts are prefixed with shell letters K to Q in order, so "2 8 1" becomes "K2 L8 M1".
     */
    ELECTRONS_PER_SHELL("electrons_per_shell", R.id.mnuElectronsPerShell),
    /**
     * In each space-separated term, the number after the s, p, d or f letter is wrapped in a small
     * superscript.
     */
    ELECTRON_CONFIGURATION("electron_configuration", R.id.mnuElectronConfiguration),
    ATOMIC_RADIUS("atomic_radius", R.id.mnuAtomicRadius),
    COVALENT_RADIUS("covalent_radius", R.id.mnuCovalentRadius),
    VAN_DER_WAALS_RADIUS("van_der_waals_radius", R.id.mnuVanDerWaalsRadius),
    BOILING_POINT("boiling_point", R.id.mnuBoilingPoint),
    MELTING_POINT("melting_point", R.id.mnuMeltingPoint),
    NEEL_POINT("neel_point", R.id.mnuNeelPoint),
    PHASE("phase", R.id.mnuPhase),
    FUSION_HEAT("fusion_heat", R.id.mnuFusionHeat),
    SPECIFIC_HEAT("specific_heat", R.id.mnuSpecificHeat),
    THERMAL_EXPANSION("thermal_expansion", R.id.mnuThermalExpansion),
    VAPORIZATION_HEAT("vaporization_heat", R.id.mnuVaporizationHeat),
    COLOR("color", R.id.mnuColor),
    BRINELL_HARDNESS("brinell_hardness", R.id.mnuBrinellHardness),
    BULK_MODULUS("bulk_modulus", R.id.mnuBulkModulus),
    DENSITY("density", R.id.mnuDensity),
    LIQUID_DENSITY("liquid_density", R.id.mnuLiquidDensity),
    MOHS_HARDNESS("mohs_hardness", R.id.mnuMohsHardness),
    MOLAR_VOLUME("molar_volume", R.id.mnuMolarVolume),
    REFRACTIVE_INDEX("refractive_index", R.id.mnuRefractiveIndex),
    POISSON_RATIO("poisson_ratio", R.id.mnuPoissonRatio),
    SHEAR_MODULUS("shear_modulus", R.id.mnuShearModulus),
    SOUND_SPEED("sound_speed", R.id.mnuSoundSpeed),
    THERMAL_CONDUCTIVITY("thermal_conductivity", R.id.mnuThermalConductivity),
    VICKERS_HARDNESS("vickers_hardness", R.id.mnuVickersHardness),
    YOUNG_MODULUS("young_modulus", R.id.mnuYoungModulus),
    ELECTRONEGATIVITY("electronegativity", R.id.mnuElectronegativity),
    VALENCE("valence", R.id.mnuValence),
    ELECTRON_AFFINITY("electron_affinity", R.id.mnuElectronAffinity),
    FIRST_IONIZATION_ENERGY("first_ionization_energy", R.id.mnuFirstIonizationEnergy),
    RADIOACTIVE("radioactive", R.id.mnuRadioactive),
    HALF_LIFE("half_life", R.id.mnuHalfLife),
    LIFETIME("lifetime", R.id.mnuLifetime),
    NEUTRON_CROSS_SECTION("neutron_cross_section", R.id.mnuNeutronCrossSection),
    DECAY_MODE("decay_mode", R.id.mnuDecayMode),
    ELECTRICAL_CONDUCTIVITY("electrical_conductivity", R.id.mnuElectricalConductivity),
    ELECTRICAL_TYPE("electrical_type", R.id.mnuElectricalType),
    MAGNETIC_TYPE("magnetic_type", R.id.mnuMagneticType),
    VOLUME_MAGNETIC_SUSCEPTIBILITY("volume_magnetic_susceptibility", R.id.mnuVolumeMagneticSusceptibility),
    MASS_MAGNETIC_SUSCEPTIBILITY("mass_magnetic_susceptibility", R.id.mnuMassMagneticSusceptibility),
    MOLAR_MAGNETIC_SUSCEPTIBILITY("molar_magnetic_susceptibility", R.id.mnuMolarMagneticSusceptibility),
    RESISTIVITY("resistivity", R.id.mnuResistivity),
    SUPERCONDUCTING_POINT("superconducting_point", R.id.mnuSuperconductingPoint),
    CURIE_POINT("curie_point", R.id.mnuCuriePoint)
}
