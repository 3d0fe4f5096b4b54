/*
 * Callbacks that follow an interstitial from load through display, clicks and closing.
 */
package com.daltaren.dating.ads.listener;

public interface InterstitialListener {
    void onAdLoaded();
    void onAdDisplayed();
    void onAdFailedToLoad(int errorCode);
    void onAdClosed();
    void onAdClicked();

}
