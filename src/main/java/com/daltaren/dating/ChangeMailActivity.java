/*
 * Lets the user set a new e-mail address. onCreate shows a warning when the stored user has no
 * address. submit checks the field with validateEmail and, if it passes, sends a "changeMail"
 * request. Server field errors arrive as JSON text and are shown as an alert. On success the
 * address is saved to default preferences, and the screen closes with RESULT_OK only after the
 * user acts on the success alert.
 */
package com.daltaren.dating;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;

import dating.lovn.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMailActivity extends FingerprintLockActivity {

    private static final String TAG = ChangeMailActivity.class.getSimpleName();

    /**
     * Assigned by ChangeMailActivity_ViewBinding when ButterKnife.bind runs; it is package-private
     * so that binding can set it.
     */
    @BindView(R.id.email)
    EditText eMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable back button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // set XML layout
        setContentView(R.layout.activity_change_mail);

        ButterKnife.bind(this);

        // if user has no mail address show warning
        User user = User.fromPreferences(this);
        // The warning shows only when a user is stored and has no mail. A missing user or an
        // existing address hides it with INVISIBLE, which keeps its layout space.
        findViewById(R.id.emptyEmailAddress).setVisibility(user != null && user.getMail() == null ? View.VISIBLE : View.INVISIBLE);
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
        if (!validateEmail()) {
            // validateEmail has already put the error on the field.
            return;
        }

        // get eMail address entered into EditText field
        final String email = eMail.getText().toString();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mail", email);

        final ApiClient client = new ApiClient(this);
        client.sendRequest("changeMail", params, true, getString(R.string.savingProcess), new ApiClient.ResponseCallback() {
            @Override
            public void onResult(Object object, Exception exception, String message) {
                try {
                    // The message is parsed as a JSON object, and a "mail" entry is shown as the
                    // server's reason. Text that is not valid JSON falls into the catch and only
                    // prints a stack trace.
                    JSONObject jsonResult = new JSONObject(message);
                    if (jsonResult.has("mail")) {
                        AppUtils.showAlert(ChangeMailActivity.this, jsonResult.optString("mail"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // update stored user info values in preferences
                SharedPreferences.Editor editor = PreferencesHelper.getDefaultPreferences(ChangeMailActivity.this).edit();
                editor.putString("mail", email);
                editor.apply();
                // show action hint
                AppUtils.showAlertWithAction(ChangeMailActivity.this, getString(R.string.changeMailSucceedActivate),
                        new Runnable() {
                            @Override
                            public void run() {
                                // The result and finish run inside the alert's action, so the
                                // screen stays open until the user confirms.
                                setResult(Activity.RESULT_OK);
                                // finish activity
                                finish();
                            }
                        });
            }
        });
    }

    // validate user mail inputs
    public boolean validateEmail() {
        // Checks run in order and stop at the first failure, each setting an error on the field:
        // first empty text, then the pattern. The method returns true only when both pass.
        final String email = eMail.getText().toString();

        // check non empty values
        if (email.length() == 0) {
            eMail.setError(getString(R.string.required));
            return false;
        }

        // validate if valid email was entered
        String regexMail = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        if (!AppUtils.matchesRegex(regexMail, email)) {
            eMail.setError(getString(R.string.invalidMail));
            return false;
        }
        return true;
    }

}
