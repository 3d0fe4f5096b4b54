package com.daltaren.dating;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

/**
 * Deletes the user's profile (deleteProfile) after a confirmation, then logs out and returns to
 * the launcher.
 */
public class DeactivationActivity extends FingerprintLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_deactivation);

        findViewById(R.id.deleteProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DeactivationActivity.this)
                        .setMessage(R.string.deleteProfileConfirm)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.yes, (dialog, which) -> deleteProfile())
                        .create().show();
            }
        });
    }

    private void deleteProfile() {
        new ApiClient(this).sendRequest("deleteProfile", null, true, getString(R.string.processing), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess() {
                AppUtils.showToastLong(DeactivationActivity.this, getString(R.string.deleteProfileSucceed));
                AppUtils.logout(DeactivationActivity.this, null);
                returnToLauncher();
            }

            @Override
            public void onResult(Object response, Exception e, String message) {
                if (message != null) {
                    AppUtils.showAlert(DeactivationActivity.this, message);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
