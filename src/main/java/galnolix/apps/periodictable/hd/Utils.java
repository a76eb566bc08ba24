/*
 * Reports whether the device has an active network that is also connected, using the connectivity
 * system service.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/**
	 * True while the device has a connected network.
	 */
	public static boolean isInternetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network the result is null, so this returns false without calling
		// isConnected.
		return network != null && network.isConnected();
	}
}
