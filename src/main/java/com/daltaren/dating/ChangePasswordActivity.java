/*
 * Lets the user change the password. Two text watchers set up in onCreate give live feedback
 * through the password1Accept and password2Accept icons: a green tick or red cross for a new
 * password of at least 5 characters, and for whether the repeat matches. submit runs
 * validatePasswords and sends all three fields as a "changePassword" request. A JSON error reply
 * is mapped onto one field; on success the screen shows a toast and finishes.
 */
package com.daltaren.dating;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends FingerprintLockActivity {

    /**
     * Kept so the success callback can show its toast with the activity as context.
     */
    private Context context;
    /**
     * The three fields are looked up with findViewById in onCreate; the watchers and submit read
     * them after that.
     */
    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText newPasswordRepeatField;

    /**
     * Collects every problem instead of stopping at the first. An empty new or repeat field gets a
     * "required" error, then one toast covers either a new password under 5 characters or, if it
     * is long enough, a mismatch. Example: new "abcdef" with repeat "abcdeg" passes the length
     * check and fails on the mismatch; an empty new password gets both the error and the length
     * toast.
     */
    private boolean validatePasswords() {
        boolean dataIsValid = true;
        if (newPasswordField.getText().length() == 0) {
            newPasswordField.setError(getString(R.string.required));
            dataIsValid =  false;
        }
        if (newPasswordRepeatField.getText().length() == 0) {
            newPasswordRepeatField.setError(getString(R.string.required));
            dataIsValid = false;
        }
        // The length toast and the mismatch toast exclude each other, so a short password hides
        // any mismatch message.
        if (newPasswordField.getText().length() < 5) {
            Toast.makeText(this, getString(R.string.invalidPassword), Toast.LENGTH_LONG).show();
            dataIsValid = false;
        } else if (!newPasswordField.getText().toString().equals(newPasswordRepeatField.getText().toString())) {
            Toast.makeText(this, getString(R.string.passwordRepeatFail), Toast.LENGTH_LONG).show();
            dataIsValid = false;
        }
        return dataIsValid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enable back button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_change_password);
        context = this;

        ButterKnife.bind(this);

        currentPasswordField = findViewById(R.id.currentPassword);
        newPasswordField = findViewById(R.id.newPassword);
        newPasswordRepeatField = findViewById(R.id.newPasswordRepeat);
        // color password check
        newPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both icons are looked up on every keystroke, because editing the new password
                // can change whether the repeat still matches.
                ImageView password1Accept = findViewById(R.id.password1Accept);
                ImageView password2Accept = findViewById(R.id.password2Accept);
                // The threshold of 5 is the same one validatePasswords uses: "abcd" shows the red
                // cross, "abcde" the green tick.
                if (newPasswordField.getText().length() >= 5) {
                    password1Accept.setVisibility(View.VISIBLE);
                    password1Accept.setImageResource(R.drawable.ic_done_black_24dp);
                    // Image tinting needs API 21 (Lollipop); older devices show the icon untinted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        password1Accept.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colGreen)));
                    }
                    // check if passwords match
                    if (newPasswordField.getText().toString().equals(newPasswordRepeatField.getText().toString())) {
                        password2Accept.setVisibility(View.VISIBLE);
                        password2Accept.setImageResource(R.drawable.ic_done_black_24dp);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            password2Accept.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colGreen)));
                        }
                    } else {
                        password2Accept.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // A too-short password hides the match icon whatever the repeat holds.
                    password2Accept.setVisibility(View.INVISIBLE);
                    password1Accept.setVisibility(View.VISIBLE);
                    password1Accept.setImageResource(R.drawable.ic_clear_black_24dp);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        password1Accept.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colRed)));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // color password repeat check
        newPasswordRepeatField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After an edit here the repeat icon is always visible. It shows a tick when the
                // new password has at least 5 characters and equals the repeat, otherwise a red
                // cross.
                ImageView accept = findViewById(R.id.password2Accept);
                if (newPasswordField.getText().length() >= 5 && newPasswordField.getText().toString().equals(newPasswordRepeatField.getText().toString())) {
                    accept.setVisibility(View.VISIBLE);
                    accept.setImageResource(R.drawable.ic_done_black_24dp);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        accept.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colGreen)));
                    }
                } else {
                    accept.setVisibility(View.VISIBLE);
                    accept.setImageResource(R.drawable.ic_clear_black_24dp);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        accept.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colRed)));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // close activity when user presses back button in action bar
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick
    void submit() {

        // validate user inputs
        if (!validatePasswords()) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // All three values are sent exactly as typed, without trimming.
        params.put("currentPassword", currentPasswordField.getText().toString());
        params.put("newPassword", newPasswordField.getText().toString());
        params.put("newPasswordRepeat", newPasswordRepeatField.getText().toString());

        final ApiClient client = new ApiClient(this);
        client.sendRequest("changePassword", params, true, getString(R.string.savingProcess), new ApiClient.ResponseCallback() {
            @Override
            public void onResult(Object object, Exception exception, String message) {
                // Errors left from an earlier reply are cleared first, so only the current reply's
                // problem is marked.
                currentPasswordField.setError(null);
                newPasswordField.setError(null);
                newPasswordRepeatField.setError(null);
                try {
                    // The if-else chain reports only the first key found, in the order
                    // currentPassword, newPassword, newPasswordRepeat. A reply holding both
                    // "currentPassword" and "newPassword" marks only the current password field.
                    // Invalid JSON just prints a stack trace.
                    JSONObject jsonResult = new JSONObject(message);
                    if (jsonResult.has("currentPassword")) {
                        AppUtils.showAlert(ChangePasswordActivity.this, jsonResult.optString("currentPassword"));
                        currentPasswordField.setError(jsonResult.optString("currentPassword"));
                    } else if (jsonResult.has("newPassword")) {
                        AppUtils.showAlert(ChangePasswordActivity.this, jsonResult.optString("newPassword"));
                        newPasswordField.setError(jsonResult.optString("newPassword"));
                    } else if (jsonResult.has("newPasswordRepeat")) {
                        AppUtils.showAlert(ChangePasswordActivity.this, jsonResult.optString("newPasswordRepeat"));
                        newPasswordRepeatField.setError(jsonResult.optString("newPasswordRepeat"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // The screen finishes without setting a result code.
                AppUtils.showToastLong(context, getString(R.string.changePasswordSucceed));
                finish();
            }
        });
    }

}
