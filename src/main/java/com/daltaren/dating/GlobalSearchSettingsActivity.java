package com.daltaren.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.daltaren.dating.fragment.GlobalSearchSettingsBasicFragment;

import dating.lovn.R;

/**
 * Hosts GlobalSearchSettingsBasicFragment, which saves the global search settings when paused;
 * the caller reloads its list on return.
 */
public class GlobalSearchSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.globalSearch);
        setResult(RESULT_OK, new Intent());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new GlobalSearchSettingsBasicFragment())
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
