/*
 * Sets up the app's analytics and crash reporting when the process starts. attachBaseContext first
 * installs the Play services security provider on devices older than KitKat. onCreate then
 * initialises Firebase, builds the Firebase Analytics and Google Analytics tracker instances
 * through their lazy getters, and tags Crashlytics with the stored user's id. Each step sits in
 * its own try block, so a failure only prints its stack trace and the later steps still run.
 */
package com.daltaren.dating;

import android.content.Context;
import android.os.Build;

import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.AppUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dating.lovn.R;

public class AnalyticsApplication extends CoreApp {
	private FirebaseAnalytics firebaseAnalytics;
	private com.google.android.gms.analytics.Tracker tracker;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// ProviderInstaller is only tried below KitKat, and any exception is printed while startup
		// carries on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			try {
				ProviderInstaller.installIfNeeded(base);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized lazy getter: the first caller creates the instance and every later caller gets
	 * that same one.
	 */
	synchronized public FirebaseAnalytics getFirebaseAnalytics() {
		if (firebaseAnalytics == null) {
			firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}

		return firebaseAnalytics;
	}

	synchronized public com.google.android.gms.analytics.Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// The tracker's settings come from the app_tracker XML resource.
			tracker = analytics.newTracker(R.xml.app_tracker);
		}

		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Initialised before the steps below, because Crashlytics needs the default
			// FirebaseApp.
			FirebaseApp.initializeApp(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			firebaseAnalytics = getFirebaseAnalytics();
			tracker = getTracker();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.logException(e);
		}

		try {
			final User user = User.fromPreferences(this);
			// No Crashlytics user id is set when no user is stored in preferences.
			if (user != null) {
				FirebaseCrashlytics.getInstance().setUserId(user.getUserIdText());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
