// Stand-in for Facebook Audience Network (audience-network-sdk): a banner that shows a placeholder "Ad" when loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * The placement id is ignored and no request is made: unlike the SDK, which can report
     * onError, this always posts a placeholder and calls only onAdLoaded.
     */
    public void loadAd(AdViewLoadConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT,
                    Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density)));
            if (config.listener != null) config.listener.onAdLoaded(this);
        });
    }

    @Override
    public void destroy() {
        removeAllViews();
    }

    public static final class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
