// Stand-in for Facebook Audience Network (audience-network-sdk): any ad.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
