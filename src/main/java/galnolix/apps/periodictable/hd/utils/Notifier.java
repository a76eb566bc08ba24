/*
 * Holds a Context so callers can show a short toast from a string resource id.
 */
package galnolix.apps.periodictable.hd.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Shows short messages to the user.
 */
public class Notifier {
	private final Context context;

	public Notifier(Context context) {
		this.context = context;
	}

	public void showToast(@StringRes int messageResId) {
		// The duration is always short, and the toast resolves the text from the resource id.
		Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
	}
}
