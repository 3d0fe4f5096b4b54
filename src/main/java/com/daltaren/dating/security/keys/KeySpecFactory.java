/*
 * Turns a key alias into a keystore key-generation spec; the spec API needs Android 6.0.
 */
package com.daltaren.dating.security.keys;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

@TargetApi(Build.VERSION_CODES.M)
interface KeySpecFactory {
    KeyGenParameterSpec buildKeySpec(String keyName);

}
