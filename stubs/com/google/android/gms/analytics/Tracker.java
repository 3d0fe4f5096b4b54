// Stand-in for Google Analytics (play-services-analytics): a tracker (the app sends no hits through it).
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {
    }
}
