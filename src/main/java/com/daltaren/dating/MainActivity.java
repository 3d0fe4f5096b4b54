/*
 * Main screen on top of PushTokenActivity. It shows FacesFragment as the search screen, handles
 * results from child activities, and gives fragments access to the inherited adManager for
 * interstitials and the faces banner. onActivityResult passes an exit result up to its own caller,
 * refreshes the navigation header after an edit, and reloads the current FacesFragment for request
 * codes 400 and 500. syncLikes runs a likes sync and clears the loading state of whichever
 * fragment was current when the sync started.
 */
package com.daltaren.dating;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.daltaren.dating.ads.AdManager;
import com.daltaren.dating.fragment.FacesFragment;

import dating.lovn.R;

public class MainActivity extends PushTokenActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    @Override
    public void showSearchFragment()
    {
        // A FacesFragment already in view is kept, so repeated calls do not replace it or reset
        // its state.
        if (!(getCurrentFragment() instanceof FacesFragment))
        {
            final FacesFragment fragment = new FacesFragment();
            showFragment(fragment, false);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_EXIT is checked before the request code, so an exit from any child closes this
        // activity too and passes the same result to its caller.
        if (resultCode == CoreMainActivity.RESULT_EXIT)
        {
            setResult(CoreMainActivity.RESULT_EXIT);
            finish();
        }
        else if (requestCode == CoreMainActivity.REQUEST_EDIT && resultCode == RESULT_OK)
        {
            refreshNavigationHeader();
        }
        else if ((requestCode == 400 || requestCode == 500) && resultCode == RESULT_OK)
        {
            final Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof FacesFragment)
            {
                ((FacesFragment) currentFragment).reload(true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        adManager.addPendingBanner(new AdManager.PendingBanner((FrameLayout) findViewById(R.id.adContent), "faces_banner"));
    }

    @Override
    public void returnToLauncher()
    {
        // Both transitions are suppressed: overridePendingTransition covers this activity's exit
        // and FLAG_ACTIVITY_NO_ANIMATION covers the launcher's start.
        finish();
        overridePendingTransition(0, 0);
        final Intent intent = new Intent(this, GmsLauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Loads the faces interstitial; FacesFragment shows it through maybeShowInterstitial once
     * isAdReady says one is loaded.
     */
    public void loadInterstitial(com.daltaren.dating.ads.listener.InterstitialListener listener)
    {
        adManager.requestInterstitial("faces_interstitial", listener);
    }

    public boolean isAdReady()
    {
        return adManager.hasReadyAd();
    }

    public void maybeShowInterstitial()
    {
        adManager.showInterstitial();
    }

    public void syncLikes()
    {
        // The fragment is read now rather than inside the callback. Loading is therefore cleared
        // on the fragment that was current at the start, even if the user has moved on. This
        // method does not set loading itself.
        final Fragment fragment = getCurrentFragment();
        com.daltaren.dating.utils.SyncManager.syncLikes(this, com.daltaren.dating.utils.DatingDatabaseHelper.getInstance(this), new Runnable()
        {
            @Override
            public void run()
            {
                if (fragment instanceof com.daltaren.dating.fragment.LikesFragment)
                {
                    ((com.daltaren.dating.fragment.LikesFragment) fragment).setLoadingState(false);
                }
            }
        });
    }

}
