// Stand-in for Google Mobile Ads (play-services-ads): a placeholder native ad whose headline is "Ad".
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public String getHeadline() {
        return "Ad";
    }

    public void destroy() {
    }
}
