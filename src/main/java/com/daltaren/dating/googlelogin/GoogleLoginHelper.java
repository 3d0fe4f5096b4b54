package com.daltaren.dating.googlelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.daltaren.dating.utils.AppUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

import dating.lovn.R;

public class GoogleLoginHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "b";
    private final FragmentActivity activity;
    private GoogleApiClient apiClient;
    private GoogleSignInAccount account;
    private OnLoginResultListener loginListener;
    private View loginButton;
    private boolean signUpCanceled = false;

    public GoogleLoginHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    private void connect() {
        try {
            // Checks that Play Services is available before building the client. If it is not, it
            // shows the platform's resolution dialog instead.
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.r();
            int resultCode = googleApiAvailability.i(activity);
            if (resultCode == ConnectionResult.SUCCESS) {
                String serverClientId = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com";

                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.l)
                        .d(serverClientId)
                        .b()
                        .a();

                // Also registers this helper for connection and failure callbacks, tied to the
                // activity's lifecycle.
                apiClient = new GoogleApiClient.Builder(activity)
                        .b(this)
                        .f(activity, this)
                        .a(Auth.c, gso)
                        .c();
            } else {
                Dialog dialog = googleApiAvailability.o(activity, resultCode, 0);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLoginClick(View loginButton) {
        // if client is connected: ask for share
        // if account != null ask for share
        // if not connected show toast "connecting"
        if (apiClient != null && apiClient.m()) {
            try {
                // Launches the sign-in intent when no account is cached or when E1() is true on
                // it. Otherwise the cached account's A1() value is reported straight away.
                if (account == null || account.E1()) {
                    // ask for permission
                    Intent signInIntent = Auth.f.a(apiClient);
                    // Request code 101 must match the check in onActivityResult.
                    loginListener.startActivityForResult(signInIntent, 101);
                } else {
                    // already signed in
                    loginListener.onLoginResult("google", account.A1());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (apiClient != null) {
                AppUtils.showToastLong(activity, activity.getString(R.string.connecting));
                if (!apiClient.n()) {
                    apiClient.q();
                }
            } else {
                // client not built yet
                connect();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult cr) {
        String key = cr.a1();
        if (key != null) {
            Log.e(TAG, cr.a1());
            AppUtils.logDebug("Google Api -> onConnectionFailed: " + cr.a1());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Once the user has canceled sign-up (result 102 canceled), connecting calls Auth.f.c
            // on the client instead of reading the last signed-in account.
            if (signUpCanceled) {
                Auth.f.c(apiClient);
            } else {
                // google sign in
                account = GoogleSignIn.b(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void inflateButton(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View loginWrapper = layoutInflater.inflate(R.layout.google_login_button, viewGroup, true);
        loginButton = loginWrapper.findViewById(R.id.google_login_button);
        this.loginButton.setOnClickListener(view -> onLoginClick(view));
    }

    public View getLoginButton() {
        return this.loginButton;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // google sign in
        if (requestCode == 101 && data != null) {
            GoogleSignInResult res = Auth.f.b(data);
            if (res != null && res.b()) {
                GoogleSignInAccount acct = res.a();
                if (acct != null) {
                    loginListener.onLoginResult("google", acct.A1());
                }
            } else if (res != null) {
                Log.e(TAG, "Hint Read: NOT OK " + res.getStatus());
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_CANCELED) {
            signUpCanceled = true;
            Log.e(TAG, "googleSignUpCanceled");
        }
    }

    public void start(OnLoginResultListener loginResultListener) {
        this.loginListener = loginResultListener;
        // The listener must be set before connect, because clicks and results call it with no null
        // check.
        connect();
    }

    public interface OnLoginResultListener {
        void onLoginResult(String provider, String providerKey);

        void startActivityForResult(Intent intent, int requestCode);
    }
}
