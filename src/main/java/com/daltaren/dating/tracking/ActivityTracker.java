/*
 * Base for trackers that record each activity. dispatchActivity passes the activity to the
 * application's analytics tracker, and does nothing when the application is not a CoreApp.
 */
package com.daltaren.dating.tracking;

import android.app.Activity;

import com.daltaren.dating.CoreApp;

public abstract class ActivityTracker {
    public static final String TAG = "ActivityTracker";

    public CoreApp app;

    public abstract void trackActivity(Activity activity);

    public ActivityTracker(CoreApp application) {
        app = application;
    }

    public static void dispatchActivity(Activity activity) {
        if (activity.getApplication() instanceof CoreApp)
            ((CoreApp) activity.getApplication()).getAnalyticsTracker().trackActivity(activity);
    }
}
