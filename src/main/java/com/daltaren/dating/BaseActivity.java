/*
 * Base activity that gives each screen the shared image loader and default preferences in
 * onCreate. It also reaches the app-wide analytics tracker and can send the user back to the
 * launcher with the task cleared.
 */
package com.daltaren.dating;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.tracking.AnalyticsTracker;
import com.daltaren.dating.utils.PreferencesHelper;

public class BaseActivity extends AppCompatActivity {
	public ImageLoader imageLoader;

	public SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader setup runs before ImageLoader.getInstance below asks for the instance.
		CoreApp.initImageLoader(getBaseContext());

		prefs = PreferencesHelper.getDefaultPreferences(this);
		imageLoader = ImageLoader.getInstance(this);
	}

	public AnalyticsTracker getAnalyticsTracker() {
		// The cast needs the running Application to be a CoreApp subclass.
		return ((CoreApp) getApplication()).getAnalyticsTracker();
	}

	public void returnToLauncher() {
		finish();
		overridePendingTransition(0, 0);

		Intent i = new Intent(this, GmsLauncherActivity.class);
		// NEW_TASK together with CLEAR_TASK drops every activity already in the task, so back
		// cannot return here. NO_ANIMATION and the zero transition above make the switch instant.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityOptions options = ActivityOptions.makeBasic();
			startActivity(i, options.toBundle());
		} else {
			startActivity(i);
		}
	}
}
