/**
 * Stand-in for Firebase Crashlytics (not served here): there are no servers, so reports and
 * custom keys go to android.util.Log under the tag "FirebaseCrashlytics".
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Logs a non-fatal exception with its stack trace. */
    public void recordException(@NonNull Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }

    public void setCustomKey(@NonNull String key, @NonNull String value) {
        Log.i(TAG, "setCustomKey " + key + "=" + value);
    }

    public void setCustomKey(@NonNull String key, int value) {
        Log.i(TAG, "setCustomKey " + key + "=" + value);
    }
}
