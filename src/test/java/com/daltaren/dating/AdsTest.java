/*
 * Robolectric tests for banner and interstitial ads, the ad-free purchase and the privacy consent
 * screen. Most tests first run loginAndSync, which waits until the main screen's startup has
 * stored ad_settings and products in preferences; the banners and the ad-free plans read them from
 * there. The ad-free state lives in the adfree_activated preference. Tests either set it directly
 * or reach it through buyAdFree, then check that banners are gone or hidden. Server-side effects
 * are checked through server.user.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.daltaren.dating.ads.AdSettings;
import com.daltaren.dating.ads.listener.InterstitialListener;
import com.daltaren.dating.ads.provider.AdMobProvider;
import com.daltaren.dating.ads.provider.FacebookProvider;
import com.google.android.gms.ads.MobileAds;

import dating.lovn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Ads, the ad-free purchase and the privacy consent. */
public class AdsTest extends AppTestBase {

    /** Logs in and lets the main screen's startup store the server's ad settings and products. */
    private void loginAndSync() {
        login("anna", "anna123");
        // This first main screen only triggers the sync; each test builds its own instance
        // afterwards.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> prefs().contains("ad_settings") && prefs().contains("products"));
    }

    /** Opens the ad-free screen and buys a purchase that the billing stand-in is told to return. */
    private AdFreeActivity buyAdFree() {
        AdFreeActivity screen = Robolectric.buildActivity(AdFreeActivity.class).setup().get();
        // The purchase the billing flow returns is set before the click starts that flow; the
        // helper then waits until the app records the activation.
        InAppBilling.setTestPurchase("order-1", "token-1");
        screen.findViewById(R.id.startPurchase).performClick();
        waitUntil(() -> prefs().getBoolean("adfree_activated", false));
        return screen;
    }

    private static String bannerText(FrameLayout container) {
        // Expects the container's first child to be the banner view and that view's first child to
        // be a TextView.
        View banner = container.getChildAt(0);
        return ((TextView) ((ViewGroup) banner).getChildAt(0)).getText().toString();
    }

    @Test
    public void facesBannerIsFilledFromTheServersAdSettings() {
        loginAndSync();
        FrameLayout adContent = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adContent);
        // The container holds the AdView before the ad has filled it, so the wait also requires
        // children inside the banner.
        waitUntil(() -> adContent.getChildCount() > 0 && ((ViewGroup) adContent.getChildAt(0)).getChildCount() > 0);

        assertEquals(View.VISIBLE, adContent.getVisibility());
        assertTrue(adContent.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals("Ad", bannerText(adContent));
    }

    @Test
    public void bannerFallsBackToTheNextProviderWhenTheFirstFails() {
        loginAndSync();
        // Set before the main screen starts, so it applies to its first banner load. The wait then
        // accepts only a filled Facebook AdView, the next provider.
        MobileAds.failNextLoadForTest = true;
        FrameLayout adContent = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adContent);
        waitUntil(() -> adContent.getChildCount() > 0 && adContent.getChildAt(0) instanceof com.facebook.ads.AdView
                && ((ViewGroup) adContent.getChildAt(0)).getChildCount() > 0);

        assertEquals("Ad", bannerText(adContent));
    }

    /** An interstitial listener that only runs the given action once the ad has loaded. */
    private static InterstitialListener onLoaded(Runnable action) {
        return new InterstitialListener() {
            @Override public void onAdLoaded() { action.run(); }
            @Override public void onAdDisplayed() { }
            @Override public void onAdFailedToLoad(int errorCode) { }
            @Override public void onAdClosed() { }
            @Override public void onAdClicked() { }
        };
    }

    @Test
    public void admobInterstitialCanBeShownFromItsLoadedCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdMobProvider admob = new AdMobProvider(activity, new AdSettings.AdConfig());
        boolean[] loaded = new boolean[1];
        // The ad is shown from inside the loaded callback. The flag is set after the show, so the
        // wait ends only once showInterstitial has returned.
        admob.loadInterstitial(activity, "test-faces-interstitial", onLoaded(() -> {
            admob.showInterstitial();
            loaded[0] = true;
        }));
        waitUntil(() -> loaded[0]);

        // Exactly one dialog means the interstitial was shown once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void facebookShowsOneOfTwoLoadedInterstitials() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookProvider fan = new FacebookProvider(activity);
        int[] loaded = new int[1];
        fan.loadInterstitial(activity, "test-fan-interstitial", onLoaded(() -> loaded[0]++));
        // Two loads on one provider: after a single show, one dialog is expected and isLoaded
        // still reports true.
        fan.loadInterstitial(activity, "test-fan-interstitial", onLoaded(() -> loaded[0]++));
        waitUntil(() -> loaded[0] == 2);

        fan.showInterstitial();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(fan.isLoaded());
    }

    @Test
    public void noBannerWhenAdFree() {
        loginAndSync();
        prefs().edit().putBoolean("adfree_activated", true).commit();
        FrameLayout adContent = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adContent);
        waitUntil(() -> true);

        // With ad-free already set at startup, the container is hidden and gets no banner at all.
        assertEquals(View.GONE, adContent.getVisibility());
        assertEquals(0, adContent.getChildCount());
    }

    @Test
    public void adFreeScreenShowsTheServersPlansAndStaysUnpaid() {
        loginAndSync();
        AdFreeActivity screen = Robolectric.buildActivity(AdFreeActivity.class).setup().get();
        // Price and discount come from the products stored by loginAndSync; the yearly price is
        // matched by containing 39.99, whatever formatting surrounds it.
        assertTrue(((TextView) screen.findViewById(R.id.priceYear)).getText().toString().contains("39.99"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.discountYear).getVisibility());

        screen.findViewById(R.id.startPurchase).performClick();
        // No purchase was set, so the click must leave everything unpaid: the preference stays
        // false, the purchase section stays visible and the server has no adfree_to.
        waitUntil(() -> true);

        assertFalse(prefs().getBoolean("adfree_activated", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.purchaseSection).getVisibility());
        assertFalse(server.user("anna").has("adfree_to"));
    }

    @Test
    public void aPurchaseReachesTheServerAndShowsTheEndDate() {
        loginAndSync();
        AdFreeActivity screen = buyAdFree();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.purchaseFinishSection).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.purchaseEndDate)).getText().length() > 0);
        // The locally stored end date must equal the server's adfree_to.
        assertEquals(server.user("anna").optString("adfree_to"), prefs().getString("adfree_end_date", ""));
    }

    @Test
    public void facesBannerIsGoneOnReturnFromAPurchase() {
        loginAndSync();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FrameLayout adContent = main.get().findViewById(R.id.adContent);
        waitUntil(() -> adContent.getChildCount() > 0 && ((ViewGroup) adContent.getChildAt(0)).getChildCount() > 0);

        // The main screen is paused and resumed around the purchase, like leaving for the ad-free
        // screen and coming back. The banner is then expected to be hidden (GONE) but still
        // attached, unlike a fresh start, where the container has no children.
        main.pause();
        buyAdFree();
        main.resume();

        assertEquals(View.GONE, adContent.getChildAt(0).getVisibility());
    }

    @Test
    public void consentChoiceIsStoredAndSent() {
        login("anna", "anna123");
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The consent text is expected to include the app's name.
        assertTrue(((TextView) screen.findViewById(R.id.text)).getText().toString().contains(screen.getString(R.string.appName)));

        screen.findViewById(R.id.decline).performClick();
        // Declining sends a privacy object to the server; the wait ends once it is stored.
        waitUntil(() -> server.user("anna").optJSONObject("privacy") != null);

        assertTrue(prefs().getBoolean("ads_personalized_disabled", false));
        assertTrue(prefs().getBoolean("ads_location_based_disabled", false));
        // optBoolean defaults to true, so a missing personalized flag fails this check too.
        assertFalse(server.user("anna").optJSONObject("privacy").optBoolean("personalized", true));
    }
}
