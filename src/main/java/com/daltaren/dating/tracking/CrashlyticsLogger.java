/*
 * Static helpers that forward a message or an exception to Firebase Crashlytics through its shared
 * instance.
 */
package com.daltaren.dating.tracking;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsLogger extends BaseLogger {
    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
