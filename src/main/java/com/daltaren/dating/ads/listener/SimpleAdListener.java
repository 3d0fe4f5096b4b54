/*
 * Minimal callbacks for native ad load results and clicks.
 */
package com.daltaren.dating.ads.listener;

public interface SimpleAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();
}
