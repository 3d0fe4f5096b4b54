// Stand-in for Facebook Audience Network (audience-network-sdk): native ad event callbacks.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
