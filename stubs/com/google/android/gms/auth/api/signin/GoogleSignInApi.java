// Stand-in for Google Sign-In (play-services-auth): the Google sign-in screen is not on this device. The sign-in
// Intent has action "com.google.android.gms.auth.SIGN_IN"; its result Intent carries the account's ID token as
// extra "id_token" (no "id_token" = sign-in cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String idToken = data.getStringExtra("id_token");
        // Missing token always means cancelled; real sign-in has other failures.
        if (idToken == null) {
            return new GoogleSignInResult(null, new Status(12501));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(idToken);
        GoogleSignIn.lastAccount = account;
        return new GoogleSignInResult(account, new Status(0));
    }

    public void signOut(GoogleApiClient client) {
        GoogleSignIn.lastAccount = null;
    }
}
