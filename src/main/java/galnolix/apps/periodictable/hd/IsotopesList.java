package galnolix.apps.periodictable.hd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The isotopes of one element, as Database reads them from the isotopes asset.
 */
public class IsotopesList implements Serializable {
	public String symbol;
	public List<Isotope> isotopes = new ArrayList<>();

	public static class Isotope implements Serializable {
		@SerializedName("a")
		public int massNumber;
		public String mass;
		public String abundance;
		@SerializedName("half_life")
		public String halfLife;
		public String decay;
	}
}
