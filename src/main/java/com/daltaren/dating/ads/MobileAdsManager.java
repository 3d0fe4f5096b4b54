/*
 * Sets up Audience Network and the Google Mobile Ads SDK and registers a provider module for each,
 * Facebook first and then AdMob with the targeting settings. Google initialization finishes
 * asynchronously; its callback sets initialized and flushes queued banners, so banners added
 * earlier are loaded only at that point.
 */
package com.daltaren.dating.ads;

import android.app.Activity;

import com.daltaren.dating.ads.provider.AdMobProvider;
import com.daltaren.dating.ads.provider.FacebookProvider;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.Collections;
import java.util.Map;

public class MobileAdsManager extends AdManager {

    public MobileAdsManager(Activity activity) {
        super(activity);
        // Audience Network is initialized only if it is not already running.
        if (!AudienceNetworkAds.isInitialized(activity)) {
            AudienceNetworkAds.initialize(activity);
        }
        modules.add(new FacebookProvider(activity));
        // Rebuilds the current request configuration with a single test device id, keeping its
        // other settings.
        MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration().toBuilder()
                        .setTestDeviceIds(Collections.singletonList("CF7A662E98FEA590E495CF0A1C30BE8C"))
                        .build());
        // Returns before initialization is done; onAdsInitialized runs later.
        MobileAds.initialize(activity, this::onAdsInitialized);
        MobileAds.setAppVolume(0.5f);
        modules.add(new AdMobProvider(activity, settings));
    }

    public static MobileAdsManager create(Activity activity) {
        return new MobileAdsManager(activity);
    }

    /**
     * Called when the Google Mobile Ads SDK initialization is complete.
     *
     * @param initializationStatus the status of the initialization
     */
    private void onAdsInitialized(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            if (status != null) {
                String message =
                        String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency());
            }
        }
        // The only place in the shown code that sets initialized to true; only after this do
        // queued banners load.
        initialized = true;
        flushPendingBanners();
    }
}
