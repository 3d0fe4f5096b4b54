package com.daltaren.dating;

import android.os.Bundle;
import android.view.MenuItem;

import com.daltaren.dating.fragment.AccountSettingsFragment;

/**
 * Hosts the account settings; the fragment reads the extra "resendActivation" from this
 * activity's intent.
 */
public class AccountSettingsActivity extends FingerprintLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AccountSettingsFragment())
                    .commit();
        }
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
