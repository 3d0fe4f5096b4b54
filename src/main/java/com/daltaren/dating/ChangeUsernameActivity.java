/*
 * Lets the user change the username, with a live availability check. onCreate fills the field from
 * default preferences and attaches a UsernameWatcher. The watcher sends "hasUsername2" checks, and
 * their UsernameCheckCallback writes the outcome into availability and statusView. submit sends
 * "changeUsername" only for a trimmed name that fits the pattern and was last reported free. On
 * success it saves the name to preferences and finishes with RESULT_OK.
 */
package com.daltaren.dating;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUsernameActivity extends FingerprintLockActivity {

    /**
     * The same default preferences serve the prefill and storing the accepted name in onSuccess.
     */
    private SharedPreferences preferences;

    /**
     * Written by UsernameCheckCallback: 0 after a free reply, 1 after a taken reply, and -1 before
     * any reply and after onResult. submit proceeds only at 0.
     */
    int availability = -1; // 1 - taken; 0 - free
    /**
     * Package-private so UsernameWatcher and UsernameCheckCallback can read the text and write
     * status messages.
     */
    EditText usernameField;
    TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable back button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_change_username);

        ButterKnife.bind(this);

        usernameField = findViewById(R.id.username);
        statusView = findViewById(R.id.usernameStatus);

        final ImageView acceptIcon = findViewById(R.id.usernameAccept);
        final ProgressBar progressBar = findViewById(R.id.usernameProgress);

        // prepare saving updated user info values in preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // prefill username
        String username = preferences.getString("username", "");
        // The text is set before the watcher is attached, so the prefilled name triggers no check
        // and availability stays -1 until the user edits.
        usernameField.setText(username);
        usernameField.setSelection(username.length());

        final ApiClient apiClient = new ApiClient(this);

        // The 300 is passed on as the watcher's delayMillis; this same client is shared by every
        // check the watcher sends.
        usernameField.addTextChangedListener(new UsernameWatcher(this, 300, acceptIcon, progressBar, apiClient));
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
        // check user inputs
        final String username = usernameField.getText().toString().trim(); // "trim" removes spaces before and after text

        boolean dataIsValid = true;

        // validate user name
        if (username.length() == 0) {
            usernameField.setError(getString(R.string.required));
            dataIsValid = false;
        } else if (!AppUtils.matchesRegex("^[A-Za-z0-9-_\\.]{3,15}$", username)) {
            usernameField.setError(getString(R.string.invalidUsername));
            dataIsValid = false;
        } else if (availability == 1) {
            usernameField.setError(getString(R.string.usernameTaken));
            dataIsValid = false;
        } else if (availability == -1) {
            AppUtils.showToastShort(this, getString(R.string.usernameCheckProcess));
            dataIsValid = false;
        }

        if (dataIsValid) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", username);

            final ApiClient client = new ApiClient(this);
            client.sendRequest("changeUsername", params, true, getString(R.string.savingProcess), new ApiClient.ResponseCallback() {
                @Override
                public void onResult(Object object, Exception exception, String message) {
                    try {
                        JSONObject jsonResult = new JSONObject(message);
                        if (jsonResult.has("username")) {
                            AppUtils.showAlert(ChangeUsernameActivity.this, jsonResult.optString("username"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess() {
                    // update stored user info values in preferences
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("username", username);
                    editor.apply();
                    // show action hint
                    AppUtils.showToastLong(ChangeUsernameActivity.this, getString(R.string.changeUsernameSucceed));
                    setResult(Activity.RESULT_OK);
                    // finish activity
                    finish();
                }
            });
        }
    }
}
