/*
 * Sends named events with a parameter Bundle to Firebase Analytics through the application, when
 * it is an AnalyticsApplication. trackActivity does nothing, so dispatched activities record
 * nothing.
 */
package com.daltaren.dating.tracking;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.daltaren.dating.AnalyticsApplication;
import com.daltaren.dating.CoreApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker extends ActivityTracker {

    public AnalyticsTracker(CoreApp application) {
        super(application);
    }

    @Override
    public void trackActivity(Activity activity) {

    }

    private FirebaseAnalytics getAnalytics() {
        // Any other CoreApp gives null, and logEvent then logs an error and drops the event.
        if (app instanceof AnalyticsApplication)
            return ((AnalyticsApplication)app).getFirebaseAnalytics();
        return null;
    }

    public void logEvent(String eventName, Bundle bundle) {
        try {
            FirebaseAnalytics tracker = getAnalytics();
            if (tracker != null) {
                tracker.logEvent(eventName, bundle);
            } else {
                Log.e(TAG, "Tracker is null");
            }
        } catch (RuntimeException e) {
            // Runtime exceptions from the analytics call are printed and swallowed, so logging an
            // event never throws to the caller.
            e.printStackTrace();
        }
    }

}
