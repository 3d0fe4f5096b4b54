/*
 * Shows the signed-in user's likes as three LikesFragment pages, for Like.LikeType MATCH, LIKE_ME
 * and I_LIKE, with tabs above and a banner ad below. onCreate leaves at once for a logged-out
 * user. Otherwise it builds the pager, starts a likes sync through SyncManager once the last sync
 * is old enough, and queues the banner. syncLikes puts every LikesFragment in a loading state and
 * clears it from SyncManager's completion callback. The ad manager is created in onCreate and
 * follows the activity's pause, resume and destroy calls.
 */
package com.daltaren.dating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltaren.dating.ads.AdManager;
import com.daltaren.dating.ads.MobileAdsManager;
import com.daltaren.dating.ads.listener.InterstitialListener;
import com.daltaren.dating.adapter.ProfilePagerAdapter;
import com.daltaren.dating.fragment.FacesFragment;
import com.daltaren.dating.fragment.LikesFragment;
import com.daltaren.dating.model.Like;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.SyncManager;
import com.daltaren.dating.views.MyPagerSlidingTabStrip;
import com.daltaren.dating.views.MyViewPager;

import dating.lovn.R;

import java.util.List;

public class LikesActivity extends FingerprintLockActivity implements InterstitialListener
{
    private static final String TAG = LikesActivity.class.getSimpleName();

    @BindView(R.id.pager)
    MyViewPager mViewPager;

    @BindView(R.id.tabs)
    MyPagerSlidingTabStrip mTabStrip;

    private DatingDatabaseHelper database;
    private Context context;
    private MobileAdsManager adManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 100 with RESULT_OK reloads the first fragment the manager holds, but only
        // if that fragment is a FacesFragment; any other fragment type is left alone.
        if (requestCode == 100 && resultCode == RESULT_OK)
        {
            final Fragment firstFragment = getSupportFragmentManager().getFragments().get(0);

            if (firstFragment instanceof FacesFragment)
            {
                ((FacesFragment) firstFragment).reload(true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.tabs_pager_with_ads);
        ButterKnife.bind(this);

        // A logged-out user gets no pager, no sync and no banner.
        if (! AppUtils.isLoggedIn(context))
        {
            finish();
            return;
        }

        database = DatingDatabaseHelper.getInstance(context);

        adManager = MobileAdsManager.create(this);

        try
        {
            // Positions 0 to 2 map to the three like types in the same order as the titles array;
            // any other position yields null.
            final ProfilePagerAdapter fragmentAdapter = new ProfilePagerAdapter(this,
                    getSupportFragmentManager(), new ProfilePagerAdapter.FragmentFactory()
            {
                @Override
                public Fragment createFragment(int position)
                {
                    switch (position)
                    {
                        case 0:
                            return LikesFragment.newInstance(Like.LikeType.MATCH);
                        case 1:
                            return LikesFragment.newInstance(Like.LikeType.LIKE_ME);
                        case 2:
                            return LikesFragment.newInstance(Like.LikeType.I_LIKE);
                    }

                    return null;
                }
            }, new String[]{getString(R.string.matchHits), getString(R.string.matchLikesMe), getString(R.string.matchMyLikes)});

            // A limit of 4 is above the three pages, so every LikesFragment stays attached and
            // shows up in getFragments for syncLikes.
            mViewPager.setOffscreenPageLimit(4);
            mViewPager.setAdapter(fragmentAdapter);
            // Paging starts off while the first tab is shown. onPageSelected turns it on for
            // positions 1 and 2 and off again on return to 0.
            mViewPager.setPagingEnabled(false);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
			    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {

                }

                @Override
			    public void onPageScrollStateChanged(int state)
                {
                    // Rebuilds the options menu whenever the scroll state changes, so the menu
                    // follows the page in view.
                    invalidateOptionsMenu();
                }

                @Override
			    public void onPageSelected(int position)
                {
                    mViewPager.setPagingEnabled(position > 0);
                }
            });

            mTabStrip.setViewPager(mViewPager);
        }
        catch (NullPointerException e)
        {
            // A NullPointerException during pager setup is only logged; the activity stays open
            // even if the pager was not fully set up.
            e.printStackTrace();
        }

        // likes are synced again after twelve hours
        final long nextSync = SyncManager.getSyncTime(context, SyncManager.SyncType.LIKES, null) + 43200000L;

        try
        {
            // Example: with the last sync at time T and the current time T plus thirteen hours,
            // nextSync lies in the past and syncLikes runs; at T plus one hour nothing happens.
            if (nextSync < System.currentTimeMillis())
            {
                syncLikes();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The banner is placed in the adContent frame under the faces_banner key.
        adManager.addPendingBanner(new AdManager.PendingBanner((FrameLayout) findViewById(R.id.adContent), "faces_banner"));
    }

    @Override
    protected void onDestroy()
    {
        // adManager is still null after a logged-out start, because onCreate finishes before
        // creating it; the same check guards onPause and onResume.
        if (adManager != null)
        {
            adManager.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        if (adManager != null)
        {
            adManager.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (adManager != null)
        {
            adManager.onResume();
        }

        super.onResume();
    }

    /**
     * Takes one snapshot of the fragment list and sets each LikesFragment in it to loading. It
     * then gives SyncManager a callback that clears loading on that same snapshot, so fragments
     * added after this call are not touched by the callback.
     */
    public void syncLikes()
    {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();

        try
        {
            for (int i = 0; i < fragments.size(); i ++)
            {
                Fragment fragment = fragments.get(i);

                if (fragment instanceof LikesFragment)
                {
                    ((LikesFragment) fragment).setLoadingState(true);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        SyncManager.syncLikes(context, database, new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    for (Fragment fragment : fragments)
                    {
                        if (fragment instanceof LikesFragment)
                        {
                            ((LikesFragment) fragment).setLoadingState(false);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * All five interstitial callbacks are empty, so ad events cause no reaction in this activity.
     */
    @Override
    public void onAdLoaded()
    {

    }

    @Override
    public void onAdDisplayed()
    {

    }

    @Override
    public void onAdClicked()
    {

    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {

    }

    @Override
    public void onAdClosed()
    {

    }
}
