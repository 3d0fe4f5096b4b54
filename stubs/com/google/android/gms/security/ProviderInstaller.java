// Stand-in for Google Play services' ProviderInstaller (play-services-basement): the platform's security provider is used as is.
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {
    /**
     * Does nothing here; Play services would install its updated security provider.
     */
    public static void installIfNeeded(Context context) {
    }
}
