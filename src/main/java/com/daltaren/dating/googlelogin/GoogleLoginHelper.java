/*
 * Wraps Google sign-in on top of GoogleApiClient for a FragmentActivity host. start stores the
 * listener and builds an auto-managed client, and onConnected then caches the last signed-in
 * account. A tap on the inflated button does one of three things: it returns the cached account's
 * ID token, launches the sign-in intent with request code 101 through the listener, or, when not
 * connected, connects or builds the client. The host must forward onActivityResult, so that 101
 * results reach the listener and a canceled 103 result sets the sign-out flag.
 */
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
    private static final String TAG = GoogleLoginHelper.class.getSimpleName();
    private final FragmentActivity activity;
    private GoogleApiClient apiClient;
    private GoogleSignInAccount account;
    private OnLoginResultListener loginListener;
    private View loginButton;
    /**
     * Set only by a canceled request 103 result and never reset here; while it is true, each
     * onConnected signs out.
     */
    private boolean signUpCanceled = false;

    public GoogleLoginHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the client only when Play services report SUCCESS; otherwise it shows Google's error
     * dialog. The client asks for an ID token for the server client ID and for the email address.
     */
    private void connect() {
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
            if (resultCode == ConnectionResult.SUCCESS) {
                String serverClientId = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com";

                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(serverClientId)
                        .requestEmail()
                        .build();

                // enableAutoManage ties connecting and disconnecting to the activity lifecycle, so
                // no explicit connect call is made here.
                apiClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .enableAutoManage(activity, this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            } else {
                Dialog dialog = googleApiAvailability.getErrorDialog(activity, resultCode, 0);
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
        if (apiClient != null && apiClient.isConnected()) {
            try {
                // Launches the sign-in intent when no account is cached or when it has expired.
                // Otherwise the cached account's ID token is reported straight away.
                if (account == null || account.isExpired()) {
                    // ask for permission
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                    loginListener.startActivityForResult(signInIntent, 101);
                } else {
                    // already signed in
                    loginListener.onLoginResult("google", account.getIdToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A built but disconnected client gets a toast and a connect call, unless a connection
            // is already in progress; the user then taps again.
            if (apiClient != null) {
                AppUtils.showToastLong(activity, activity.getString(R.string.connecting));
                if (!apiClient.isConnecting()) {
                    apiClient.connect();
                }
            } else {
                // client not built yet
                connect();
            }
        }
    }

    /**
     * Only logs, and only when the result carries a message; there is no retry and no message for
     * the user.
     */
    @Override
    public void onConnectionFailed(ConnectionResult cr) {
        String errorMessage = cr.getErrorMessage();
        if (errorMessage != null) {
            Log.e(TAG, cr.getErrorMessage());
            AppUtils.logDebug("Google Api -> onConnectionFailed: " + cr.getErrorMessage());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Once the user has canceled sign-up (result 103 canceled), connecting signs the client
            // out instead of reading the last signed-in account.
            if (signUpCanceled) {
                Auth.GoogleSignInApi.signOut(apiClient);
            } else {
                // google sign in
                account = GoogleSignIn.getLastSignedInAccount(activity);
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

    /**
     * Request 101 with data carries the sign-in result: a success with an account hands its ID
     * token to the listener, and a failure logs the status. Other codes are ignored, except a
     * canceled request 103.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // google sign in
        if (requestCode == 101 && data != null) {
            GoogleSignInResult res = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (res != null && res.isSuccess()) {
                GoogleSignInAccount acct = res.getSignInAccount();
                if (acct != null) {
                    loginListener.onLoginResult("google", acct.getIdToken());
                }
            } else if (res != null) {
                Log.e(TAG, "Hint Read: NOT OK " + res.getStatus());
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_CANCELED) {
            signUpCanceled = true;
            Log.e(TAG, "googleSignUpCanceled");
        }
    }

    /**
     * Must run before the button is used while connected, because onLoginClick calls the listener
     * set here without a null check.
     */
    public void start(OnLoginResultListener loginResultListener) {
        this.loginListener = loginResultListener;
        connect();
    }

    /**
     * Implemented by the host. It receives the provider name "google" with an ID token, and it
     * launches activities so that their results come back through the host's onActivityResult.
     */
    public interface OnLoginResultListener {
        void onLoginResult(String provider, String idToken);

        void startActivityForResult(Intent intent, int requestCode);
    }
}
