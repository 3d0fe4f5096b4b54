/*
 * Shows two tabs of profile visits, visitors and visited profiles, under a banner ad. It starts a
 * visits sync when the last sync is more than 15 minutes old. syncVisits marks a sync as running,
 * and once SyncManager reports completion, onSyncDone clears the flag and stops the refresh
 * spinner of each VisitsFragment attached at that time. The ad manager follows the activity's
 * pause, resume and destroy.
 */
package com.daltaren.dating;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.daltaren.dating.ads.AdManager;
import com.daltaren.dating.ads.MobileAdsManager;
import com.daltaren.dating.adapter.ProfilePagerAdapter;
import com.daltaren.dating.fragment.VisitsFragment;
import com.daltaren.dating.model.VisitorUser;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.SyncManager;
import com.daltaren.dating.views.MyPagerSlidingTabStrip;
import com.daltaren.dating.views.MyViewPager;

import dating.lovn.R;

import java.util.List;

public class VisitsActivity extends FingerprintLockActivity {
	private static final String TAG = VisitsActivity.class.getSimpleName();

	private Context context;
	private MobileAdsManager adManager;
	/**
	 * Public so other code can see whether a sync is under way. It is true from syncVisits until
	 * onSyncDone.
	 */
	public boolean syncing;

	/**
	 * Called when the sync finishes. It stops every visits tab's refresh spinner; the shared
	 * database stays open for the tabs' loaders.
	 */
	private void onSyncDone(List<Fragment> fragments, DatingDatabaseHelper helper) {
		syncing = false;
		for (Fragment fragment : fragments) {
			if (fragment instanceof VisitsFragment) {
				((VisitsFragment) fragment).stopRefreshing();
			}
		}
	}

	public void syncVisits() {
		syncing = true;

		// The fragment list is read when the sync ends, so tabs created after it starts are told.
		final DatingDatabaseHelper helper = DatingDatabaseHelper.getInstance(context);
		SyncManager.syncVisits(context, helper, () -> onSyncDone(getSupportFragmentManager().getFragments(), helper));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.tabs_pager_with_ads);
		// A logged-out user leaves before the pager and ads are set up, which is why adManager can
		// be null in the lifecycle methods below.
		if (!AppUtils.isLoggedIn(context)) {
			finish();
			return;
		}

		MyViewPager pager = findViewById(R.id.pager);
		MyPagerSlidingTabStrip tabs = findViewById(R.id.tabs);

		final ProfilePagerAdapter pagerAdapter = new ProfilePagerAdapter(this, getSupportFragmentManager(), new ProfilePagerAdapter.FragmentFactory() {
			@Override
			public Fragment createFragment(int index) {
				// Index 0 lists incoming visits and index 1 outgoing ones, matching the two
				// titles; any other index gives null.
				switch (index) {
					case 0:
						return VisitsFragment.newInstance(VisitorUser.VisitType.IN);
					case 1:
						return VisitsFragment.newInstance(VisitorUser.VisitType.OUT);
				}

				return null;
			}
		}, new String[] {
				getString(R.string.profilvisitors),
				getString(R.string.profilvisited)
		});

		pager.setAdapter(pagerAdapter);
		// The "tab" extra picks the first tab shown, defaulting to the visitors tab.
		pager.setCurrentItem(getIntent().getIntExtra("tab", 0));
		tabs.setViewPager(pager);

		adManager = MobileAdsManager.create(this);
		// The banner is queued for the adContent frame under the "visits_banner" name.
		adManager.addPendingBanner(new AdManager.PendingBanner((FrameLayout) findViewById(R.id.adContent), "visits_banner"));

		long syncTime = SyncManager.getSyncTime(this, SyncManager.SyncType.VISITS, 0);
		// 15 * 60 * 1000 = 900000 ms, so a sync saved at t=1,000,000 ms is next due after
		// t=1,900,000 ms. With no sync saved, the default 0 makes a sync due at once.
		long nextSyncTime = syncTime + 15 * 60 * 1000;

		if (nextSyncTime < System.currentTimeMillis()) {
			syncVisits();
		}
	}

	@Override
	protected void onDestroy() {
		if (adManager != null) {
			adManager.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		if (adManager != null) {
			adManager.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (adManager != null) {
			adManager.onResume();
		}
		super.onResume();
	}
}
