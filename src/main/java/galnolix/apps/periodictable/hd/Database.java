package galnolix.apps.periodictable.hd;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Element data shipped as a JSON asset, keyed by atomic number.
 */
public class Database {
	private static final String ASSET_NAME = "isotopes.json";

	/**
	 * Maps the element's entry onto the class with Gson; an element without an entry gives an
	 * instance made from an empty object, so its lists are empty, never null.
	 */
	public static <T> T getElement(Context context, Class<T> entryClass, int atomicNumber) {
		try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET_NAME), StandardCharsets.UTF_8)) {
			JsonObject elements = JsonParser.parseReader(reader).getAsJsonObject();
			JsonElement entry = elements.get(String.valueOf(atomicNumber));
			return new Gson().fromJson(entry != null ? entry : new JsonObject(), entryClass);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + ASSET_NAME, e);
		}
	}
}
