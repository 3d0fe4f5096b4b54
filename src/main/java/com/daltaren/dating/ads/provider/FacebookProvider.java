/*
 * Serves Facebook Audience Network banners, interstitials and native ads through the AdProvider
 * contract. Native ads come from one NativeAdsManager per ad unit id, cached in managers, which
 * loadNativeAds fills and showNativeAd draws from. When a manager has no ad ready, showNativeAd
 * falls back to loading a single NativeAd, and the frame's tag records which ad it holds. Banners
 * and interstitials are appended to bannerViews and interstitialAds on every load, and isLoaded,
 * showInterstitial, onPause and onDestroy walk the interstitial list in insertion order.
 */
package com.daltaren.dating.ads.provider;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.daltaren.dating.ads.FacebookNativeRenderer;
import com.daltaren.dating.ads.listener.BannerListener;
import com.daltaren.dating.ads.listener.InterstitialListener;
import com.daltaren.dating.ads.listener.SimpleAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FacebookProvider implements AdProvider {
    /**
     * Every banner from loadBanner; hideAds and onDestroy walk it, and nothing removes entries.
     */
    private List<AdView> bannerViews = new ArrayList<>();
    /**
     * Every interstitial from loadInterstitial in creation order; only onPause removes one, the
     * oldest.
     */
    private List<InterstitialAd> interstitialAds = new ArrayList<>();
    private Activity activity;
    /**
     * One manager per ad unit id, created on first use and never removed here.
     */
    private HashMap<String, NativeAdsManager> managers = new HashMap<>();
    /**
     * Created lazily by showNativeAd and reused for every render.
     */
    private FacebookNativeRenderer nativeRenderer;

    public FacebookProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * adCount only matters when the id is new: later calls reuse the existing manager whatever
     * count they pass, so if showNativeAd runs first for an id, that manager holds just 1 ad.
     */
    private NativeAdsManager getOrCreateManager(final @NonNull String adsId, final int adCount) {
        final NativeAdsManager adsManager;
        if (managers.containsKey(adsId)) {
            adsManager = managers.get(adsId);
        } else {
            adsManager = new NativeAdsManager(activity, adsId, adCount);
            managers.put(adsId, adsManager);
        }
        return adsManager;
    }

    @Override
    public void loadNativeAds(@NonNull final String adsId, final int adCount, final @NonNull SimpleAdListener listener) {
        NativeAdsManager fbManager = getOrCreateManager(adsId, adCount);

        // A new listener replaces the previous one on the shared manager, so only the latest
        // caller hears the result.
        NativeAdsManager.Listener nativeAdsListener = new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdError(AdError error) {
                listener.onAdFailedToLoad(error.getErrorCode());
            }
        };

        fbManager.setListener(nativeAdsListener);

        // Any exception from the load call is reported to the listener as error code -1 instead of
        // propagating.
        try {
            fbManager.loadAds(
                    NativeAdBase.MediaCacheFlag.
                            // ALL mean images, video, icon and other assets will be cached in ALL cases
                                    ALL);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAdFailedToLoad(-1);
        }
    }

    @Override
    public void showNativeAd(@NonNull FrameLayout frameLayout, final @NonNull String adsId, final @NonNull SimpleAdListener listener) {
        if (nativeRenderer == null) {
            nativeRenderer = new FacebookNativeRenderer(activity);
        }
        NativeAdsManager fbNativeManager = getOrCreateManager(adsId, 1);
        try {
            // The frame's tag is its state: null means empty and takes a new ad, while an Ad means
            // filled and is re-rendered, so a tagged frame never consumes a second ad.
            if (frameLayout != null && frameLayout.getTag() == null) {
                // A null result sends the code into the one-off load below.
                com.facebook.ads.NativeAd fbNativeAd = fbNativeManager.nextNativeAd();
                if (fbNativeAd != null) {
                    // Tagging before rendering marks the frame as filled; this path leaves
                    // visibility alone and does not forward clicks.
                    frameLayout.setTag(fbNativeAd);
                    nativeRenderer.renderAd(frameLayout, fbNativeAd);
                    listener.onAdLoaded();
                } else {
                    // Used only when the manager had no ad: it shows and tags the frame on load,
                    // hides it on error, and forwards clicks.
                    NativeAdListener nativeAdListener = new NativeAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {
                            frameLayout.setVisibility(View.VISIBLE);
                            // The tag is set only on load, so a second call before the load
                            // completes sees a null tag and starts another load.
                            frameLayout.setTag(ad);
                            nativeRenderer.renderAd(frameLayout, ad);
                            listener.onAdLoaded();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            listener.onAdClicked();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            frameLayout.setVisibility(View.GONE);
                            listener.onAdFailedToLoad(adError.getErrorCode());
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }
                    };
                    // A fresh single ad is created on each such call and is not stored by this
                    // provider.
                    NativeAd nativeAd = new NativeAd(activity, adsId);
                    nativeAd.loadAd(
                            nativeAd
                                    .buildLoadAdConfig()
                                    .withAdListener(nativeAdListener)
                                    .build());
                }


            } else if (frameLayout != null && frameLayout.getTag() instanceof Ad) {
                // Re-render the ad already attached to this holder
                nativeRenderer.renderAd(frameLayout, (Ad) frameLayout.getTag());
            } else {
                // Reached when the frame is null or its tag holds something other than an Ad.
                Log.e("FbNative", "Ad holder not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAdFailedToLoad(-1);
        }
    }

    @Override
    public void hideAds() {
        // Hides banners without pausing them; nothing here makes them visible again.
        for (AdView bannerView : bannerViews) {
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoaded() {
        // True when any stored interstitial has finished loading, including one from an earlier
        // call.
        for (InterstitialAd interstitialAd : interstitialAds) {
            if (interstitialAd.isAdLoaded()) return true;
        }
        return false;
    }

    @Override
    public void loadBanner(@NonNull ViewGroup viewGroup, @NonNull String adsId, final @NonNull BannerListener listener) {

        // Fixed 50 dp-high banner, whatever the screen width.
        AdSize adSize = AdSize.BANNER_HEIGHT_50;

        // Each call adds another banner to the container and to bannerViews.
        AdView adView = new com.facebook.ads.AdView(viewGroup.getContext(), adsId, adSize);
        bannerViews.add(adView);
        // Clicks are not forwarded, since BannerListener has no click callback.
        com.facebook.ads.AdListener fbAdListener = new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onAdFailedToLoad(adError.getErrorCode());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // Add the ad view to your activity layout
        viewGroup.addView(adView);

        // Request an ad
        AdView.AdViewLoadConfig loadAdConfig =
                adView
                        .buildLoadAdConfig()
                        .withAdListener(fbAdListener)
                        .build();
        adView.loadAd(loadAdConfig);
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, @NonNull String adsId, final @NonNull InterstitialListener listener) {
        // With a null activity nothing is created and the listener is never called.
        if (activity == null) return;

        InterstitialAd interstitialAd = new InterstitialAd(activity, adsId);
        // Stored before loading, so even an ad that fails stays in the list; isLoaded and
        // showInterstitial skip such entries because they check isAdLoaded.
        interstitialAds.add(interstitialAd);
        com.facebook.ads.InterstitialAdListener interstitialAdListener =
                new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        listener.onAdDisplayed();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        listener.onAdClosed();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        listener.onAdFailedToLoad(adError.getErrorCode());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        listener.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

        InterstitialAd.InterstitialAdLoadConfig loadAdConfig =
                interstitialAd
                        .buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build();
        interstitialAd.loadAd(loadAdConfig);
    }

    @Override
    public void showInterstitial() {
        // Shows only the first stored interstitial that is loaded, so several never stack.
        for (InterstitialAd interstitialAd : interstitialAds) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        for (AdView bannerView : bannerViews) {
            bannerView.destroy();
        }
        for (InterstitialAd interstitialAd : interstitialAds) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onPause() {
        // Only the first interstitial is destroyed, and dropped from the list
        for (InterstitialAd interstitialAd : interstitialAds) {
            interstitialAd.destroy();
            // The break directly after remove keeps the for-each iterator from throwing
            // ConcurrentModificationException on its next step.
            interstitialAds.remove(interstitialAd);
            break;
        }
    }

    /**
     * Nothing is reloaded on resume; banners were never paused, and the interstitial dropped in
     * onPause is not replaced.
     */
    @Override
    public void onResume() {
    }

    @Override
    public String getName() {
        return "fan";
    }
}
