// Stand-in for Facebook Audience Network (audience-network-sdk): no ad server here, so every load delivers a placeholder ad.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** Test switch: when true, the next ad load of this SDK fails with no fill (then it resets). */
    public static boolean failNextLoadForTest;

    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    static boolean takeFailure() {
        boolean fail = failNextLoadForTest;
        failNextLoadForTest = false;
        return fail;
    }
}
