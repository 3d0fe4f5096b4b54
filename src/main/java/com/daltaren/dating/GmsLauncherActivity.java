package com.daltaren.dating;

import android.content.Intent;
import android.os.Bundle;

import com.daltaren.dating.googlelogin.GoogleLoginHelper;

/**
 * The launcher: the login screen of CoreLauncherActivity with the Google sign-in button in its
 * social buttons.
 */
public class GmsLauncherActivity extends CoreLauncherActivity implements GoogleLoginHelper.OnLoginResultListener {

    private GoogleLoginHelper googleLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isLoggedIn) {
            googleLoginHelper = new GoogleLoginHelper(this);
            googleLoginHelper.inflateButton(getLayoutInflater(), getSocialButtons());
            googleLoginHelper.start(this);
            restoreLoginView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (googleLoginHelper != null) {
            googleLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
