// Stand-in for Facebook Audience Network (audience-network-sdk): why an ad did not load (the placeholder ads never fail).
package com.facebook.ads;

/**
 * The SDK's AdError also carries an error message.
 */
public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
