package galnolix.apps.periodictable.hd;

/**
 * One element as the lists and tables show it. Type is one of the codes of
 * PropertyRepository.Property.getElementCategory, which index the arrays below.
 */
public class Element {
	private static final int[] TYPE_COLORS = {R.color.type_other_nonmetals, R.color.type_noble_gases, R.color.type_halogens,
			R.color.type_metalloids, R.color.type_post_transition_metals, R.color.type_transition_metals, R.color.type_lanthanoids,
			R.color.type_actinoids, R.color.type_alkaline_earth_metals, R.color.type_alkali_metals};
	private static final int[] TYPE_TEXTS = {R.string.type_other_nonmetals, R.string.type_noble_gases, R.string.type_halogens,
			R.string.type_metalloids, R.string.type_post_transition_metals, R.string.type_transition_metals, R.string.type_lanthanoids,
			R.string.type_actinoids, R.string.type_alkaline_earth_metals, R.string.type_alkali_metals};
	private static final int[] TYPE_CURRENT_DRAWABLES = {R.drawable.current_other_nonmetals, R.drawable.current_noble_gases,
			R.drawable.current_halogens, R.drawable.current_metalloids, R.drawable.current_post_transition_metals,
			R.drawable.current_transition_metals, R.drawable.current_lanthanoids, R.drawable.current_actinoids,
			R.drawable.current_alkaline_earth_metals, R.drawable.current_alkali_metals};

	public int AtomicNumber;
	public int Type;
	public String Symbol;
	public String AtomicWeight;
	private String name;

	public Element() {
	}

	/**
	 * index is 0-based: index 25 is iron, atomic number 26.
	 */
	public Element(int index, int type, String name) {
		this.AtomicNumber = index + 1;
		this.Type = type;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getTypeColorResId() {
		return TYPE_COLORS[Type];
	}

	public int getTypeText() {
		return TYPE_TEXTS[Type];
	}

	/**
	 * The plain background is the type's colour; current gives the framed one that marks the
	 * element opened last.
	 */
	public int getTypeDrawableResId(boolean current) {
		return current ? TYPE_CURRENT_DRAWABLES[Type] : TYPE_COLORS[Type];
	}
}
