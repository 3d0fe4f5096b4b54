/*
 * Serves Google Mobile Ads banners, interstitials and native ads through the AdProvider contract,
 * and builds every request with buildAdRequest so each carries the same personalization extra and
 * optional location from the AdConfig. Banners are created on each loadBanner call and kept in
 * bannerViews, which the lifecycle methods and hideAds walk. Both native methods share one lazily
 * created NativeAdLoader, while a single interstitial is held in interstitialAd from a successful
 * load until it is dismissed, and isLoaded and showInterstitial both read that field.
 */
package com.daltaren.dating.ads.provider;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.daltaren.dating.ads.AdSettings;
import com.daltaren.dating.ads.NativeAdLoader;
import com.daltaren.dating.ads.listener.BannerListener;
import com.daltaren.dating.ads.listener.InterstitialListener;
import com.daltaren.dating.ads.listener.SimpleAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class AdMobProvider implements AdProvider {
    /**
     * Every banner created by loadBanner, in creation order; nothing here removes entries, so
     * pause, resume, hide and destroy reach all of them.
     */
    private final List<AdView> bannerViews = new ArrayList<>();
    private final AdSettings.AdConfig settings;
    private final AdSize adSize;
    private final Activity activity;
    private NativeAdLoader adMobLoader;
    /**
     * Non-null from a successful load until the ad is dismissed; it gates loadInterstitial and
     * drives isLoaded.
     */
    private InterstitialAd interstitialAd;

    public AdMobProvider(Activity activity, AdSettings.AdConfig settings) {
        this.activity = activity;
        this.settings = settings;
        adSize = createAdSize(activity);
    }

    private AdRequest buildAdRequest() {
        Bundle nonPersonalizedData = new Bundle();
        // The npa extra set to 1 asks for non-personalized ads when personalization is disabled;
        // otherwise 0 is sent.
        nonPersonalizedData.putString("npa", settings.personalizationDisabled ? "1" : "0");
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedData);
        // A latitude of exactly 0 is taken as no location, so the longitude is then ignored.
        if (settings.latitude != 0) {
            Location location = new Location("");
            location.setLatitude(settings.latitude);
            location.setLongitude(settings.longitude);
            builder.setLocation(location);
        }
        return builder.build();
    }

    private AdSize createAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to a density-independent width, truncated: 1080 px at density 2.75 gives
        // 392 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    @Override
    public void loadNativeAds(@NonNull String adsId, int adCount, @NonNull SimpleAdListener listener) {
        if (adMobLoader == null) {
            adMobLoader = new NativeAdLoader(activity);
        }
        adMobLoader.prefetchAd(buildAdRequest(), adsId, listener);
    }

    @Override
    public void showNativeAd(@NonNull FrameLayout frameLayout, @NonNull String adsId, @NonNull SimpleAdListener listener) {
        if (adMobLoader == null) {
            adMobLoader = new NativeAdLoader(activity);
        }
        // Showing comes before the new prefetch; the listener given here hears only that prefetch,
        // not the showing.
        adMobLoader.showAd(frameLayout);
        adMobLoader.prefetchAd(buildAdRequest(), adsId, listener);
    }

    @Override
    public void hideAds() {
        // Pauses as well as hides each banner; nothing here makes them visible again, and
        // interstitial and native ads are untouched.
        for (AdView adView : bannerViews) {
            adView.pause();
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoaded() {
        // Reflects only the interstitial; banners and native ads have no bearing on it.
        return interstitialAd != null;
    }

    @Override
    public void loadBanner(@NonNull ViewGroup viewGroup, @NonNull String adsId, @NonNull BannerListener listener) {
        // Each call adds a new banner to the container and to bannerViews, so calling twice shows
        // two banners.
        AdView adView = new AdView(viewGroup.getContext());
        bannerViews.add(adView);
        viewGroup.addView(adView);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adsId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                listener.onAdFailedToLoad(adError.getCode());
            }

            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }
        });
        // The size and the unit id are set before loadAd, which the SDK requires.
        adView.loadAd(buildAdRequest());
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, @NonNull String adsId, @NonNull InterstitialListener listener) {
        // Returns without calling the listener while an interstitial is still held.
        if (interstitialAd != null) return;
        InterstitialAd.load(activity, adsId, buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The ad is stored before the listener is told, so isLoaded is already true inside
                // listener.onAdLoaded.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The listener runs before the field is cleared, so inside onAdClosed
                        // isLoaded is still true and a loadInterstitial call made there returns at
                        // its guard.
                        listener.onAdClosed();
                        interstitialAd = null;
                    }
                });
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                listener.onAdFailedToLoad(adError.getCode());
            }
        });
    }

    @Override
    public void showInterstitial() {
        if (interstitialAd != null) {
            // Shows on the activity given to the constructor, not the one passed to
            // loadInterstitial; with no ad held nothing happens and no listener is told.
            interstitialAd.show(activity);
        }
    }

    @Override
    public void onDestroy() {
        for (AdView adView : bannerViews) {
            adView.destroy();
        }
        if (adMobLoader != null) adMobLoader.destroy();
    }

    @Override
    public void onPause() {
        for (AdView adView : bannerViews) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        for (AdView adView : bannerViews) {
            adView.resume();
        }
    }

    @Override
    public String getName() {
        return "admob";
    }

}
