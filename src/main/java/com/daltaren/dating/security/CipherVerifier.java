package com.daltaren.dating.security;

import android.annotation.TargetApi;
import android.os.Build;

import javax.crypto.Cipher;

/**
 * Checks whether a cipher can be used by running it once over a fixed eight-byte sample.
 */
public class CipherVerifier {
    static final byte[] SAMPLE_DATA = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};


    /**
     * Runs the cipher over sample data to check whether it is usable.
     * @param cipher Cipher to test
     * @return true if the cipher processed the sample data, false otherwise
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean testCipher(Cipher cipher) {
        // Any exception counts as "unusable", so callers get only true or false and never an
        // exception.
        try {
            // The output is discarded. Only whether doFinal completes matters.
            cipher.doFinal(SAMPLE_DATA);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
