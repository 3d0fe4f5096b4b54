/*
 * Abstract map screen that shows the signed-in user's position beside another user's; subclasses
 * draw both through showLocations. onCreate sets the layout and up navigation and, when a
 * "distance" extra is present, titles the bar with the formatted distance. loadLocationFromIntent
 * takes the user's own picture and coordinates from prefs and the target's from intent extras.
 */
package com.daltaren.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

public abstract class DistanceMapActivity extends BaseActivity {
	private static final String TAG = DistanceMapActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_distance);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (getIntent().hasExtra("distance")) {
			getSupportActionBar().setTitle(getString(R.string.distance) + ": " + AppUtils.formatDistanceValue(this, getIntent().getIntExtra("distance", 0)));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// No break follows, so after finish() the event still reaches the superclass.
			case android.R.id.home: finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public abstract void showLocations(String myPicPath, double myLat, double myLng, String targetPicPath, double targetLat, double targetLng);

	public void loadLocationFromIntent(Intent intent) {
		try {
			// Without both coordinate extras nothing is shown and the screen stays open.
			if (intent.hasExtra("lat") && intent.hasExtra("lon")) {
				showLocations(
					prefs.getString("profil_pic", "default"),
					Double.parseDouble(prefs.getString("lat", "")),
					Double.parseDouble(prefs.getString("lon", "")),
					!intent.getStringExtra("file").isEmpty() ? intent.getStringExtra("file") : "default",
					Double.parseDouble(intent.getStringExtra("lat")),
					Double.parseDouble(intent.getStringExtra("lon"))
				);
			}
		} catch (NullPointerException | NumberFormatException e) {
			// Reached, for example, when prefs hold no "lat" (parseDouble("") fails) or the "file"
			// extra is absent (isEmpty on null); the screen then closes instead of showing a
			// partial map.
			e.printStackTrace();
			finish();
		}
	}
}
