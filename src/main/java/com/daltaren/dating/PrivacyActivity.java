package com.daltaren.dating;

import android.os.Bundle;
import android.view.MenuItem;

import com.daltaren.dating.fragment.PrivacyConsentFragment;

/**
 * Hosts the ads privacy consent, opened from the account settings.
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrivacyConsentFragment(), PrivacyConsentFragment.TAG).commit();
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
