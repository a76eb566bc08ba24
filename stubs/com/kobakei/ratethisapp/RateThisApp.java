/**
 * Stand-in for the RateThisApp library (not served here): a small working replacement. It counts
 * launches and, from the INSTALL_LAUNCH_TIMES-th (3rd) launch on, asks the user to rate the app
 * until they answer Yes or No. "Later" (or Back) starts the count again.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RateThisApp {

    /** Launches counted before the dialog is shown. */
    public static final int INSTALL_LAUNCH_TIMES = 3;

    private static final String PREFS_NAME = "RateThisApp";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";

    private static Callback callback;

    private RateThisApp() {
    }

    /** Counts one launch; call it from the main activity's onCreate. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    /** Shows the dialog and returns true when enough launches were counted and the user has not answered. */
    public static boolean showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_OPT_OUT, false)
            || prefs.getInt(KEY_LAUNCH_TIMES, 0) < INSTALL_LAUNCH_TIMES) {
            return false;
        }
        showRateDialog(context);
        return true;
    }

    /** The callback is read when a button is clicked, so it may be set after the dialog shows. */
    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    private static void showRateDialog(Context context) {
        new AlertDialog.Builder(context)
            .setTitle("Rate this app")
            .setMessage("If you enjoy using this app, would you mind taking a moment to rate it? "
                + "Thanks for your support!")
            .setPositiveButton("Rate now", (dialog, which) -> {
                optOut(context);
                openStorePage(context);
                callback.onYesClicked();
            })
            .setNegativeButton("No, thanks", (dialog, which) -> {
                optOut(context);
                callback.onNoClicked();
            })
            .setNeutralButton("Later", (dialog, which) -> later(context))
            .setOnCancelListener(dialog -> later(context))
            .show();
    }

    private static void later(Context context) {
        prefs(context).edit().putInt(KEY_LAUNCH_TIMES, 0).apply();
        callback.onCancelClicked();
    }

    private static void optOut(Context context) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    private static void openStorePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public interface Callback {

        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }
}
