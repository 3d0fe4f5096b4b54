package com.daltaren.dating;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;

import dating.lovn.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for changing the birthday, entered as day, month and year; the server checks the date
 * and the minimum age.
 */
public class ChangeBirthdayActivity extends FingerprintLockActivity {

    @BindView(R.id.birthdayDay)
    EditText dayField;
    @BindView(R.id.birthdayMonth)
    EditText monthField;
    @BindView(R.id.birthdayYear)
    EditText yearField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable back button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_change_birthday);

        ButterKnife.bind(this);

        // prefill the stored birthday (yyyy-MM-dd)
        String[] birthday = PreferencesHelper.getDefaultPreferences(this).getString("birthday", "").split("-");
        if (birthday.length == 3) {
            yearField.setText(birthday[0]);
            monthField.setText(birthday[1]);
            dayField.setText(birthday[2]);
        }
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
        boolean dataIsValid = true;
        for (EditText field : new EditText[]{dayField, monthField, yearField}) {
            if (field.getText().length() == 0) {
                field.setError(getString(R.string.required));
                dataIsValid = false;
            }
        }
        if (!dataIsValid) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("birthday_day", dayField.getText().toString());
        params.put("birthday_month", monthField.getText().toString());
        params.put("birthday_year", yearField.getText().toString());

        final ApiClient client = new ApiClient(this);
        client.sendRequest("changeBirthday", params, true, getString(R.string.savingProcess), new ApiClient.ResponseCallback() {
            @Override
            public void onResult(Object object, Exception exception, String string) {
                try {
                    JSONObject jsonResult = new JSONObject(string);
                    if (jsonResult.has("birthday")) {
                        AppUtils.showAlert(ChangeBirthdayActivity.this, jsonResult.optString("birthday"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onObjectResponse(JSONObject self) {
                // the server answers with the account as stored, birthday as yyyy-MM-dd
                PreferencesHelper.getDefaultPreferences(ChangeBirthdayActivity.this).edit()
                        .putString("birthday", self.optString("birthday"))
                        .apply();
                AppUtils.showToastLong(ChangeBirthdayActivity.this, getString(R.string.changeBirthdaySucceed));
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
