/*
 * Fills ad placements for one activity by walking a JSON fallback chain: each placement name maps
 * to an ordered array of entries that each name a provider and a unit id. Banner, interstitial and
 * native loads start at index 0. When no module's name matches the entry's provider, or the
 * matched module reports a load failure, the same method calls itself with the next index until
 * getAdUnit returns null. Banners added before the initialized flag is set are queued and loaded
 * later by flushPendingBanners. The lifecycle, hide and show methods forward the call to each
 * registered module in list order.
 */
package com.daltaren.dating.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltaren.dating.ads.listener.BannerListener;
import com.daltaren.dating.ads.listener.InterstitialListener;
import com.daltaren.dating.ads.listener.SimpleAdListener;
import com.daltaren.dating.ads.provider.AdProvider;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    private static final String TAG = AdManager.class.getSimpleName();
    /**
     * ad provider modules
     */
    public List<AdProvider> modules = new ArrayList<>();

    /**
     * Set by a subclass once its ad SDK is ready; while false, flushPendingBanners returns at once
     * and queued banners wait.
     */
    protected boolean initialized = false;

    /**
     * Parsed once in the constructor; when no ad settings are stored it is null, so getAdUnit
     * returns null and every load ends immediately.
     */
    private final JSONObject adsJson;

    private final SharedPreferences prefs;

    public Activity activity;

    /**
     * Fallback index of the entry that prefetchNative last handed to a module. showNativeAd reads
     * it, so the ad is shown through the same provider that was asked to load it rather than from
     * entry 0.
     */
    private int nativeIndex = 0;
    /**
     * Targeting values read from preferences at construction; MobileAdsManager passes them to its
     * AdMob module.
     */
    public AdSettings.AdConfig settings;

    /**
     * Pairs a banner container with the placement name whose fallback chain should fill it.
     */
    public static class PendingBanner {
        public final FrameLayout container;
        public final String placement;

        public PendingBanner(FrameLayout container, String placement) {
            this.container = container;
            this.placement = placement;
        }
    }

    /**
     * banners that are loaded once the ad SDK is initialized
     */
    private final List<PendingBanner> pendingBanners = new ArrayList<>();

    public AdManager(Activity activity) {
        this.activity = activity;
        prefs = PreferencesHelper.getDefaultPreferences(activity);
        adsJson = AdSettings.getAdSettingsJson(activity);
        settings = AdSettings.getAdConfig(activity);
    }

    /*
     * Banner fallback loading method
     * Fallback tries to load backup banners if there is no ad from the provider
     */
    private void loadBanner(final ViewGroup container, final String placement, final int num) {
        // The recursion stops when num runs past the placement's array. Example: with two entries
        // where the first provider fails, the listener calls this with num 1; if that fails too,
        // num 2 gives a null unit and the container is hidden.
        AdUnit unit;
        try {
            // Ad-free users get an emptied, hidden container, and no unit is looked up.
            if (container != null && prefs.getBoolean("adfree_activated", false)) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
                return;
            }

            unit = getAdUnit(placement, num);
            // A missing container or an exhausted chain ends the load; the container is hidden so
            // no empty space remains.
            if (container == null || unit == null) {
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                return;
            }

            // Clears the previous banner, including a failed attempt from an earlier fallback
            // step, before the next request.
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);

            // try to find module for this unit
            for (AdProvider module : modules) {
                // The provider string from JSON must equal the module's name exactly, and the
                // first matching module in list order handles the unit.
                if (module.getName().equals(unit.getProvider())) {
                    module.loadBanner(container, unit.getUnitId(), new BannerListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Removes whatever the failed provider attached before the next entry
                            // is tried in the same container.
                            container.removeAllViews();
                            loadBanner(container, placement, num + 1);
                        }
                    });
                    // From here on the chain advances only through the listener callback;
                    // returning keeps the no-match recursion below from also firing.
                    return;
                }
            }

            // if we're here, we didn't find any suitable banner
            loadBanner(container, placement, num + 1);
        } catch (Exception e) {
            // fail on any exception, just don't show a banner
            e.printStackTrace();
            // Any exception ends the chain for this banner, is logged, and the container is
            // hidden.
            AppUtils.logException(e);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    /*
     * Interstitial fallback loading method
     * Fallback tries to load backup interstitials if there is no ad from the provider
     */
    private void loadInterstitial(final String placement, final InterstitialListener interstitialListener,
                                  final int num) {

        // Ad-free users get no load and no listener callback.
        if (PreferencesHelper.getDefaultPreferences(activity).getBoolean("adfree_activated", false)) {
            return;
        }

        AdUnit unit;
        try {

            unit = getAdUnit(placement, num);
            // Once the chain is exhausted the caller's listener receives no further callback.
            if (unit == null) {
                return;
            }

            // try to find module for this unit
            for (AdProvider module : modules) {
                if (module.getName().equals(unit.getProvider())) {
                    // The wrapper forwards every event to the caller's listener, so a caller may
                    // see several onAdFailedToLoad calls, one per failed entry, before a later
                    // entry loads.
                    module.loadInterstitial(activity, unit.getUnitId(), new InterstitialListener() {

                        @Override
                        public void onAdDisplayed() {
                            interstitialListener.onAdDisplayed();
                        }

                        @Override
                        public void onAdClicked() {
                            interstitialListener.onAdClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            interstitialListener.onAdClosed();
                        }

                        @Override
                        public void onAdLoaded() {
                            interstitialListener.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            interstitialListener.onAdFailedToLoad(errorCode);
                            // Reports the failure first, then tries the next entry with the same
                            // caller listener.
                            loadInterstitial(placement, interstitialListener, num + 1);
                        }
                    });
                    return;
                }
            }

            // if we're here, we didn't find any suitable interstitial
            loadInterstitial(placement, interstitialListener, num + 1);
        } catch (Exception e) {
            // ignore any exception, just don't show an interstitial
            e.printStackTrace();
        }
    }

    /*
     * Native ad fallback loading method
     * Fallback tries to load backup ad if there is no ad from the provider
     */
    private void prefetchNative(final String placement, final int count, final int num) {
        AdUnit unit = getAdUnit(placement, num);
        if (unit == null) {
            return;
        }

        // try to find module for this unit
        for (AdProvider module : modules) {
            if (module.getName().equals(unit.getProvider())) {
                // Recorded before the load starts, so showNativeAd uses this entry even if the
                // load has not yet completed.
                nativeIndex = num;
                module.loadNativeAds(unit.getUnitId(), count, new SimpleAdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed native load moves on to the next entry with the same requested
                        // count.
                        prefetchNative(placement, count, num + 1);
                    }

                    @Override
                    public void onAdClicked() {

                    }
                });
                return;
            }
        }

        // if we're here, we didn't find any suitable native ad
        prefetchNative(placement, count, num + 1);
    }


    /**
     * Add banner to container
     *
     * @param pendingBanner view container for the banner and placement id
     */
    public void addPendingBanner(PendingBanner pendingBanner) {
        // The list is never emptied, so each call loads every banner added so far again, starting
        // from entry 0 of its chain, once initialized is true.
        pendingBanners.add(pendingBanner);
        flushPendingBanners();
    }

    public void requestInterstitial(String placement, InterstitialListener listener) {
        loadInterstitial(placement, listener, 0);
    }

    /**
     * True if any module reports a loaded ad, whichever placement that ad was requested for.
     */
    public boolean hasReadyAd() {
        for (AdProvider module : modules) {
            if (module.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until the SDK is ready; MobileAdsManager calls it again from its initialization
     * callback.
     */
    protected void flushPendingBanners() {
        if (!initialized) {
            return;
        }
        for (PendingBanner pendingBanner : pendingBanners) {
            loadBanner(pendingBanner.container, pendingBanner.placement, 0);
        }
    }


    public void showNativeAd(FrameLayout container, String placement, final SimpleAdListener listener) {
        if (PreferencesHelper.getDefaultPreferences(activity).getBoolean("adfree_activated", false)) {
            return;
        }

        AdUnit unit;
        try {
            // Starts from the index chosen by the last prefetch rather than 0, and does not fall
            // back to later entries here.
            unit = getAdUnit(placement, nativeIndex);
            if (unit == null) {
                return;
            }

            // try to find module for this unit
            for (AdProvider module : modules) {
                if (module.getName().equals(unit.getProvider())) {
                    // There is no return after a match, so every module whose name matches is
                    // asked to show into the container.
                    module.showNativeAd(container, unit.getUnitId(), listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        for (AdProvider module : modules) {
            module.onResume();
        }
    }

    public void onPause() {
        for (AdProvider module : modules) {
            module.onPause();
        }
    }

    public void destroy() {
        for (AdProvider module : modules) {
            module.onDestroy();
        }
    }


    /**
     * Asks every module to hide its ads.
     */
    public void hideAds() {
        for (AdProvider module : modules) {
            module.hideAds();
        }
    }

    /**
     * Asks every module to show its interstitial.
     */
    public void showInterstitial() {
        for (AdProvider module : modules) {
            module.showInterstitial();
        }
    }

    /**
     * Reads adsJson as {"ads": {type: [{"unit_id", "provider"}, ...]}}. The opt lookups yield null
     * for a missing key or an out-of-range num, which ends the fallback chains. getString throws
     * on an entry that lacks either key; that exception is caught and also yields null.
     */
    public AdUnit getAdUnit(String type, int num) {
        try {
            if (adsJson != null) {
                JSONObject adsObj = adsJson.optJSONObject("ads");
                if (adsObj != null) {
                    JSONArray placements = adsObj.optJSONArray(type);
                    if (placements != null) {
                        JSONObject adBlock = placements.optJSONObject(num);
                        if (adBlock != null) {
                            AdUnit unit = new AdUnit();
                            unit.setPlacement(type);
                            unit.setUnitId(adBlock.getString("unit_id"));
                            unit.setProvider(adBlock.getString("provider"));
                            return unit;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void requestNative(String placement, int count) {
        prefetchNative(placement, count, 0);
    }
}
