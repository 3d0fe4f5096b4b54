/*
 * Common contract implemented by AdMobProvider and FacebookProvider: load and show native ads in a
 * frame, add banners to a container, load and show interstitials, and forward activity lifecycle
 * events.
 */
package com.daltaren.dating.ads.provider;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.daltaren.dating.ads.listener.BannerListener;
import com.daltaren.dating.ads.listener.InterstitialListener;
import com.daltaren.dating.ads.listener.SimpleAdListener;

public interface AdProvider {

    String getName();

    void loadNativeAds(@NonNull String adsId, final int adCount, @NonNull SimpleAdListener listener);

    void showNativeAd(@NonNull FrameLayout frameLayout, @NonNull String adsId, @NonNull SimpleAdListener listener);

    void hideAds();

    /**
     * In both providers here this reports interstitial readiness only.
     */
    boolean isLoaded();

    void loadBanner(@NonNull ViewGroup viewGroup, @NonNull String adsId, @NonNull BannerListener listener);

    void loadInterstitial(@NonNull Activity activity, @NonNull String adsId, @NonNull InterstitialListener listener);

    void showInterstitial();

    void onDestroy();

    void onPause();

    void onResume();
}
