/*
 * Builds Android keystore key-generation specs for keys used both to encrypt and to decrypt, with
 * the block mode and padding fixed when the builder is created.
 */
package com.daltaren.dating.security.keys;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

class KeySpecBuilder implements KeySpecFactory {
    private final String blockMode;
    private final String padding;

    KeySpecBuilder(String blockMode, String padding) {
        this.blockMode = blockMode;
        this.padding = padding;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public KeyGenParameterSpec buildKeySpec(String keyName) {
        return new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(blockMode)
            .setEncryptionPaddings(padding)
            .setUserAuthenticationRequired(true)
            .build();
    }
}
