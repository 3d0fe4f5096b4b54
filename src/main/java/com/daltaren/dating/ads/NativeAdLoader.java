/*
 * Loads Google native ads into an in-memory set and shows them through a styled TemplateView.
 * prefetchAd posts a load to the calling thread's Handler; each ad that arrives is added by
 * storeAd, and load events go to the caller's SimpleAdListener. showAd takes one ad from the set,
 * shows it in the container and removes it, so each loaded ad is shown at most once. destroy
 * releases the ads still held in the set.
 */
package com.daltaren.dating.ads;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.daltaren.dating.ads.listener.SimpleAdListener;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import dating.lovn.R;

import java.util.HashSet;
import java.util.Iterator;

public class NativeAdLoader {
    private final Activity activity;

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * A HashSet keeps no order, so the ad that showAd takes is not necessarily the oldest.
     */
    private final HashSet<NativeAd> loadedAds = new HashSet<>();

    private void storeAd(NativeAd ad) {
        loadedAds.add(ad);
    }

    private void loadNativeAd(String unitId, SimpleAdListener listener, AdRequest adRequest) {
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        AdLoader adLoader = new AdLoader.Builder(activity, unitId).forNativeAd(this::storeAd)
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdClicked() {
                                listener.onAdClicked();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Only the numeric error code reaches the listener.
                                listener.onAdFailedToLoad(loadAdError.getCode());
                            }

                            @Override
                            public void onAdLoaded() {
                                listener.onAdLoaded();
                            }
                        })
                .withNativeAdOptions(adOptions)
                .build();
        adLoader.loadAd(adRequest);
    }

    public void destroy() {
        // Covers only ads still waiting in the set; a shown ad is removed from the set and is
        // destroyed when a later showAd replaces it in its container.
        for (NativeAd ad : loadedAds) {
            ad.destroy();
        }
    }

    public void showAd(FrameLayout container) {
        NativeAd ad = null;
        // Takes the first element the iterator yields and stops there.
        for (Iterator<NativeAd> iterator = loadedAds.iterator(); iterator.hasNext(); ) {
            ad = iterator.next();
            break;
        }
        if (ad != null) {
            // The background and call-to-action share the pink drawable, and all text is white.
            ColorDrawable mainColorDrawable = new ColorDrawable(container.getResources().getColor(R.color.colPink));
            int textColor = container.getResources().getColor(R.color.white);

            NativeTemplateStyle styles =
                    new NativeTemplateStyle.Builder()
                            .withMainBackgroundColor(mainColorDrawable)
                            .withCallToActionTypefaceColor(textColor)
                            .withCallToActionBackgroundColor(mainColorDrawable)
                            .withPrimaryTextTypefaceColor(textColor)
                            .withSecondaryTextTypefaceColor(textColor)
                            .withTertiaryTextTypefaceColor(textColor).build();


            TemplateView adView = (TemplateView) activity.getLayoutInflater().inflate(R.layout.ad_admob_native, container, false);
            adView.setStyles(styles);
            adView.setNativeAd(ad);
            // Replaces whatever the container showed before, destroying its ad, so repeated calls
            // never stack ad views or leak ads.
            if (container.getChildAt(0) instanceof TemplateView) ((TemplateView) container.getChildAt(0)).destroyNativeAd();
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
            // Removed so the same ad is not shown again; an empty set makes the next call hide the
            // container.
            loadedAds.remove(ad);
        } else {
            // With no ad waiting, the container is hidden instead of showing empty space.
            container.setVisibility(View.GONE);
        }
    }

    public void prefetchAd(AdRequest req, String unitId, SimpleAdListener listener) {
        // The no-argument Handler binds to the calling thread's Looper and throws if that thread
        // has none, so this must be called from a Looper thread such as the main thread.
        new Handler().post(() -> loadNativeAd(unitId, listener, req));
    }


}
