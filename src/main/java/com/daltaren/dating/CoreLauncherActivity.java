/*
 * Runs the sign-in screen. A signed-out user gets the launcher layout and can sign in with a
 * username and password, with a token from a /login/<token> deep link, or with a social provider's
 * id token. A signed-in user is sent straight to MainActivity. Each sign-in path posts a request
 * through ApiClient, and on success the code goes to goToMainActivity, which finishes this
 * activity. Shared preferences hold the saved username, picture, position and last login type that
 * the requests and showLoginView read. The bound views exist only after onCreate has inflated the
 * layout for a signed-out user.
 */
package com.daltaren.dating;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.tracking.ActivityTracker;
import com.daltaren.dating.tracking.AnalyticsTracker;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.PreferencesHelper;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreLauncherActivity extends BaseActivity {
    public static final String TAG = CoreLauncherActivity.class.getSimpleName();

    @BindView(R.id.lastUsedUsername) TextView lastUsedUsername;
    @BindView(R.id.loginWithAnotherUser) TextView loginWithAnotherUser;
    @BindView(R.id.loginWithUsername) TextView loginWithUsername;
    @BindView(R.id.profileImage) ImageView profileImage;
    @BindView(R.id.profileImageSection) View profileImageSection;
    @BindView(R.id.usernameSignInSection) View usernameSignInSection;
    @BindView(R.id.username) TextView usernameView;
    @BindView(R.id.password) TextView passwordView;

    /**
     * Default preferences. They are read for the saved username, picture, position and last login
     * type, and written by activation and login.
     */
    public SharedPreferences sharedPreferences;

    /**
     * Set once in onCreate and never refreshed here. When it is true, no layout is inflated and
     * the bound views stay null, so showLoginView and restoreLoginView return without touching
     * them.
     */
    public boolean isLoggedIn;

    /**
     * Tracker from the base activity. Login null-checks it before each use, so a missing tracker
     * only skips event logging there.
     */
    public AnalyticsTracker analytics;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = PreferencesHelper.getDefaultPreferences(this);

        isLoggedIn = AppUtils.isLoggedIn(this);
        analytics = getAnalyticsTracker();

        // Only a signed-out user needs the form. A signed-in user is redirected in onResume, so
        // the layout and bindings are skipped.
        if (!isLoggedIn) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            setContentView(R.layout.activity_launcher);
            ButterKnife.bind(this);

            // Makes the keyboard's send action on the password field submit the form, just like
            // the sign-in button.
            passwordView.setOnEditorActionListener((v, actionId, event) -> onPasswordEditorAction(v, actionId, event));
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // Deep links: /login/<token> signs in with a token, /activation confirms an account
        if (getIntent() != null && getIntent().getData() != null) {

            String uriPath = getIntent().getData().getPath();

            if (uriPath != null) {
                // A path with a leading slash splits into an empty first element, so "/login/abc"
                // gives ["", "login", "abc"] and the token is element 2. Java's split drops
                // trailing empty strings, so "/login/" gives only two elements and falls through.
                String[] pathSegments = uriPath.split("/");

                // A token link is honoured only for a signed-out user, while an activation link is
                // handled in either state.
                if (!isLoggedIn && pathSegments.length >= 3 && pathSegments[1] != null && pathSegments[1].equals("login") && pathSegments[2] != null && !pathSegments[2].isEmpty()) {
                    login(null, null, pathSegments[2]);
                } else if (pathSegments.length >= 2 && pathSegments[1] != null && pathSegments[1].equals("activation")) {
                    handleActivationIntent(getIntent());
                }
            }
        }

        // Runs after any deep-link handling. Since isLoggedIn still holds its onCreate value, a
        // token login started above reaches the main screen through its own success callback.
        if (isLoggedIn) {
            goToMainActivity();
        } else {
            ActivityTracker.dispatchActivity(this);
        }
    }

    /**
     * Reads the "code" query parameter. A missing or empty code does nothing. An account already
     * marked activated only gets a toast. Otherwise the code is sent to the server to be checked.
     */
    private void handleActivationIntent(Intent intent) {
        Uri uri = intent.getData();

        if (uri != null) {
            String activationCode = uri.getQueryParameter("code");

            if (activationCode != null && !activationCode.isEmpty() && AppUtils.isActivated(this)) {
                AppUtils.showToastLong(this, getString(R.string.activationDoubleFail));
            } else if (activationCode != null && !activationCode.isEmpty()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("code", activationCode);

                ApiClient apiClient = new ApiClient(this);
                // Here onResult always shows the activation-failure toast. Only an object response
                // marks the account activated, and the remaining callbacks do nothing.
                apiClient.sendRequest("checkActivation", params, true, getString(R.string.pleaseWait), new ApiClient.ResponseCallback() {
                    @Override public void onResult(Object response, Exception e, String message) {
                        AppUtils.showToastLong(CoreLauncherActivity.this, getString(R.string.activationCodeFail));
                    }

                    @Override public void onCancel() {
                    }

                    @Override public void onFinish() {
                    }

                    @Override public void onObjectResponse(JSONObject response) {
                        // Stores the activation flag under "activated" with apply, so the write
                        // happens in the background.
                        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
                        prefEditor.putBoolean("activated", true);
                        prefEditor.apply();

                        AppUtils.showToastLong(CoreLauncherActivity.this, getString(R.string.activationSucceed));
                    }

                    @Override public void onArrayResponse(JSONArray response) {
                    }
                });
            }
        }
    }

    /**
     * Returns false even after submitting, so the action is not reported as consumed and the
     * editor's default handling still runs.
     */
    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            signIn();
        }

        return false;
    }

    /**
     * When showLoginView("username") hides the username field because a name is saved, the field
     * is empty and the saved name is used instead. For example, an empty field with "user42" saved
     * sends "user42".
     */
    @OnClick void signIn() {
        String username = usernameView.getText().toString();
        if (username.isEmpty()) {
            username = sharedPreferences.getString("username", "");
        }

        login(username, passwordView.getText().toString(), null);
    }

    /**
     * Switches to the full form, which shows the username field and the social buttons.
     */
    @OnClick void loginWithAnotherUser() {
        showLoginView("all");
    }

    /**
     * Switches to the username-only form, which hides the field when a username is saved.
     */
    @OnClick void loginWithUsername() {
        showLoginView("username");
    }

    @OnClick void recover() {
        startActivity(new Intent(this, RecoverActivity.class));
    }

    /**
     * Opens help with "extra_show_meta" set to true.
     */
    @OnClick void help() {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("extra_show_meta", true);
        startActivity(intent);
    }

    /**
     * A result for request 100 with RESULT_OK may name a login view in EXTRA_VIEW_TYPE. A null
     * value would make the switch in showLoginView throw NullPointerException, which the catch
     * logs. A RESULT_LOGOUT for any request code closes this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("EXTRA_VIEW_TYPE")) {
                try {
                    showLoginView(data.getStringExtra("EXTRA_VIEW_TYPE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == CoreMainActivity.RESULT_LOGOUT) {
            finish();
            System.gc();
        }
    }

    /**
     * Adapts the dialog callback so the incorrect-password dialog's positive button opens
     * recovery.
     */
    private void onRecoverDialogClick(DialogInterface dialog, int which) {
        recover();
    }

    /**
     * Without a token, both credentials must be non-empty, or a toast asks the user to fill
     * everything and nothing is sent. Keys without a value are still put, as null; for example, a
     * token login sends null username and password.
     */
    private void login(String username, String password, String socialToken) {

        if (socialToken == null) {
            if (username == null || username.equals("") || password == null || password.equals("")) {
                AppUtils.showToastLong(this, getText(R.string.fillAll).toString());
                return;
            }
        }

        ApiClient apiClient = new ApiClient(CoreLauncherActivity.this);

        // Cancelling the dialog cancels the client's requests. onFinish dismisses the dialog when
        // the request ends.
        final ProgressDialog progressDialog = ProgressDialog.show(CoreLauncherActivity.this, null, getString(R.string.checkloginProcess));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                apiClient.cancelRequests();
            }
        });

        HashMap<String, String> request = new HashMap<>();

        request.put("username", username);
        request.put("password", password);
        request.put("token", socialToken);
        // Sends the last stored position, or null when none was saved.
        request.put("pos_lat", sharedPreferences.getString("pos_lat", null));
        request.put("pos_lon", sharedPreferences.getString("pos_lon", null));
        request.put("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        apiClient.sendRequest("login", request, false, null, new ApiClient.ResponseCallback() {
            @Override public void onCancel() {
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            // A missing or mistyped key in this response raises JSONException, which shows a
            // generic API error instead of opening the main screen.
            @Override public void onObjectResponse(JSONObject response) {
                try {
                    JSONObject userObject = response.getJSONObject("self");

                    String userId = userObject.getString("id");
                    String username = userObject.getString("username");
                    String sessionId = response.getString("session_id");

                    AppUtils.saveLoginSession(CoreLauncherActivity.this, Integer
                            .parseInt(userId), username, sessionId);

                    // Flags arrive as strings, and only "1" counts as true. "mail" is read with
                    // optString so it may be absent, while every other key is required.
                    AppUtils.saveUserProfile(CoreLauncherActivity.this,
                            AppUtils.optString(userObject, "mail"),
                            userObject.getString("activated").equals("1"),
                            userObject.getString("verified").equals("1"),
                            userObject.getString("ghost").equals("1"),
                            userObject.getString("gender"),
                            userObject.getString("profil_pic"),
                            userObject.getString("orientation"),
                            userObject.getString("birthday"),
                            userObject.getString("city"),
                            userObject.getString("lat"),
                            userObject.getString("lon")
                    );

                    // Stored as "username" so that restoreLoginView reopens the username-only form
                    // next time.
                    sharedPreferences.edit().putString("last_used_login_type", "username").apply();

                    if (analytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sign_in_method", "classic");
                        analytics.logEvent("GET", bundle);
                    }

                    goToMainActivity();

                } catch (JSONException e) {
                    AppUtils.showToastLong(CoreLauncherActivity.this, getString(R.string.apiCallError));
                    e.printStackTrace();
                }
            }

            // Every failure is logged with its message. A JSON body with "code" 200 means the user
            // was not found, and 201 means a wrong password. Any other case, including a non-JSON
            // response, shows the message in an alert.
            @Override public void onResult(Object response, Exception e, String message) {
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sign_in_method", "failed");
                    bundle.putString("details", message);
                    analytics.logEvent("GET", bundle);
                }

                if ((response instanceof JSONObject) && ((JSONObject) response).optInt("code") == 200) {
                    showUserNotFoundDialog();
                } else if ((response instanceof JSONObject) && ((JSONObject) response).optInt("code") == 201) {
                    showPasswordIncorrectDialog();
                } else {
                    AppUtils.showAlert(CoreLauncherActivity.this, message);
                }
            }
        });
    }

    /**
     * Called by social login. AppUtils decides whether the response is a valid login, and only
     * then is an event with an empty bundle logged through the application's tracker and the main
     * screen opened.
     */
    public void handleLoginResponse(JSONObject response) {
        if (AppUtils.handleLoginResponse(this, response)) {
            Bundle bundle = new Bundle();
            CoreApp app = (CoreApp) getApplication();
            app.getAnalyticsTracker().logEvent("GET", bundle);

            goToMainActivity();
        }
    }

    public void showPasswordIncorrectDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.passwordIncorrect);
        dialog.setMessage(R.string.passwordIncorrectDetails);
        dialog.setNegativeButton(R.string.tryAgain, (DialogInterface dialogInterface, int which) -> dialogInterface.dismiss());
        dialog.setPositiveButton(R.string.title_activity_recover, (DialogInterface dialogInterface, int which) -> onRecoverDialogClick(dialogInterface, which));
        dialog.create().show();
    }

    public void showUserNotFoundDialog() {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
        errorDialog.setTitle(R.string.userNotFound);
        errorDialog.setMessage(R.string.userNotFoundSignUp);
        errorDialog.setPositiveButton(R.string.tryAgain, (DialogInterface dialogInterface, int which) -> dialogInterface.dismiss());
        errorDialog.create().show();
    }

    /**
     * On API 23 and above the start passes basic ActivityOptions. The finish call removes the
     * launcher, so Back does not return to it.
     */
    public void goToMainActivity() {

        Intent intent = new Intent(CoreLauncherActivity.this, MainActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivity(intent, ActivityOptions.makeBasic().toBundle());
        } else {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Sets a placeholder drawable first, which the loader then replaces with the stored picture at
     * "xl" size. The saved username labels it. When false, the whole section is hidden.
     */
    public void updateProfileSection(boolean isUsernameSaved) {
        if (isUsernameSaved) {
            profileImageSection.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.VISIBLE);
            profileImage.setImageResource(R.drawable.profilepic_h);
            ImageLoader.getInstance(this).displayImage(profileImage, sharedPreferences
                    .getString("profil_pic", ""), "xl");
            lastUsedUsername.setText(sharedPreferences
                    .getString("username", ""));
        } else {
            profileImageSection.setVisibility(View.GONE);
        }
    }

    /**
     * Reopens the last used login form. With nothing stored, the type "default" matches no named
     * case and shows the social-first layout. A provider name stored by onLoginResult falls into
     * that branch too.
     */
    public void restoreLoginView() {
        if (!isLoggedIn) {
            showLoginView(sharedPreferences.getString("last_used_login_type", getDefaultLoginType()));
        }
    }

    /**
     * "username" shows the password form with a link to the full form. "all" shows the full form
     * plus social buttons. Any other value shows only the social buttons and a link to the
     * username form. Only "username" with a saved name sets isUsernameSaved, so that is the only
     * case where the profile section appears.
     */
    public void showLoginView(String viewType) {
        if (isLoggedIn) {
            return;
        }

        boolean isUsernameSaved = false;

        switch (viewType) {
            case "username":
                usernameSignInSection.setVisibility(View.VISIBLE);
                loginWithAnotherUser.setVisibility(View.VISIBLE);
                loginWithUsername.setVisibility(View.GONE);
                getSocialButtons().setVisibility(View.GONE);

                // With a saved username, the field is hidden and signIn takes the name from
                // preferences.
                if (sharedPreferences.getString("username", "").length() > 0) {
                    usernameView.setVisibility(View.GONE);
                    isUsernameSaved = true;
                } else {
                    usernameView.setVisibility(View.VISIBLE);
                }

                break;

            case "all":
                usernameSignInSection.setVisibility(View.VISIBLE);
                usernameView.setVisibility(View.VISIBLE);
                loginWithAnotherUser.setVisibility(View.GONE);
                loginWithUsername.setVisibility(View.GONE);
                getSocialButtons().setVisibility(View.VISIBLE);

                break;

            default:
                usernameSignInSection.setVisibility(View.GONE);
                loginWithAnotherUser.setVisibility(View.GONE);
                loginWithUsername.setVisibility(View.VISIBLE);
                getSocialButtons().setVisibility(View.VISIBLE);

                break;
        }

        updateProfileSection(isUsernameSaved);
    }

    /**
     * Posts the provider and its id token with the stored position. An object response goes
     * through handleLoginResponse. An onResult without an exception opens SimpleSignUp with the
     * provider and token under request code 103. An onResult with an exception shows an API error
     * alert.
     */
    public void onLoginResult(final String provider, final String idToken) {
        HashMap<String, String> params = new HashMap<>();

        params.put("provider", provider);
        params.put("id_token", idToken);
        params.put("pos_lat", sharedPreferences.getString("pos_lat", ""));
        params.put("pos_lon", sharedPreferences.getString("pos_lon", ""));
        params.put("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        ApiClient apiClient = new ApiClient(this);
        apiClient.sendRequest("socialLogin", params, false, getString(R.string.checkloginProcess), new ApiClient.ResponseCallback() {
            @Override public void onCancel() {
            }

            @Override public void onObjectResponse(JSONObject response) {
                handleLoginResponse(response);
            }

            @Override public void onResult(Object response, Exception e, String message) {
                if (e != null) {
                    AppUtils.showAlert(CoreLauncherActivity.this, getString(R.string.apiCallError));
                    return;
                }
                // Unknown social account: continue with sign-up
                Intent intent = new Intent(CoreLauncherActivity.this, SimpleSignUp.class);
                intent.putExtra("extra_social_provider", provider);
                intent.putExtra("extra_social_token", idToken);
                startActivityForResult(intent, 103);
            }

            @Override public void onFinish() {
                // Stores the provider as the last login type when the request finishes. Any
                // provider name other than "username" or "all" makes restoreLoginView show the
                // default layout.
                sharedPreferences.edit().putString("last_used_login_type", provider).apply();
            }
        });
    }

    /**
     * Looked up by id on every call rather than bound by ButterKnife.
     */
    public LinearLayout getSocialButtons() {
        return findViewById(R.id.socialButtons);
    }

    /**
     * "default" matches neither named case in showLoginView, so it gives the social-first layout.
     */
    public String getDefaultLoginType() {
        return "default";
    }
}
