/*
 * Callback contract for banner loads: success, or failure with an error code.
 */
package com.daltaren.dating.ads.listener;

public interface BannerListener {
    void onAdLoaded();
    void onAdFailedToLoad(int errorCode);
}
