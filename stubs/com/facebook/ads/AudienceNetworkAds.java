// Stand-in for Facebook Audience Network (audience-network-sdk): no ad server here, so every load delivers a placeholder ad (the word "Ad").
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
