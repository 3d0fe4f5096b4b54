// Stand-in for the AdMob mediation adapter (play-services-ads): only its class names the extras bundle of a request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
