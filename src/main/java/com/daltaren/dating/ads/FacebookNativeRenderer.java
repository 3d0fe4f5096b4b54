/*
 * Shows an Audience Network native ad inside a holder. It inflates the ad_fb_native layout, adds
 * it to the holder, and puts an AdOptionsView into the choices container. It fills the title with
 * the advertiser name and sets the body, social context, call-to-action and sponsored label from
 * the ad. Finally it registers the holder with the ad, passing the media view, the icon, and only
 * the call-to-action button as clickable.
 */
package com.daltaren.dating.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeRenderer {

    private final Activity activity;

    public FacebookNativeRenderer(Activity activity) {
        this.activity = activity;
    }

    public void renderAd(FrameLayout holder, Ad ad) {
        // The cast requires an Audience Network NativeAd; any other Ad type throws
        // ClassCastException.
        final NativeAd nativeAd = (NativeAd) ad;

        // Add the Native Ad View to the ad container
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with attachToRoot false so the holder's layout params apply, then added to the
        // holder explicitly on the next line.
        final NativeAdLayout adView = (NativeAdLayout) inflater.inflate(R.layout.ad_fb_native, holder, false);
        holder.addView(adView);
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.native_ad_unit);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        // Clears any views the layout placed in the choices container so the options view is its
        // only child.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // The whole holder is registered as the ad view, but only the call-to-action button is
        // listed as clickable.
        nativeAd.registerViewForInteraction(holder, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
