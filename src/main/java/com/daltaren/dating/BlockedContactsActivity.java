package com.daltaren.dating;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Lists the contacts the user has blocked (getBlockedContacts); each row unblocks its contact
 * (unblockContact).
 */
public class BlockedContactsActivity extends FingerprintLockActivity {

    private ArrayAdapter<User> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_blocked_contacts);

        adapter = new ArrayAdapter<User>(this, R.layout.row_blocked_contact, R.id.username) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                final User user = getItem(position);
                ((TextView) row.findViewById(R.id.username)).setText(user.getUsername());
                row.findViewById(R.id.unblock).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unblock(user);
                    }
                });
                return row;
            }
        };
        ListView list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.emptyView));
        list.setAdapter(adapter);

        new ApiClient(this).sendRequest("getBlockedContacts", null, true, getString(R.string.pleaseWait), new ApiClient.ResponseCallback() {
            @Override
            public void onArrayResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    adapter.add(User.fromJson(response.optJSONObject(i)));
                }
            }

            @Override
            public void onResult(Object response, Exception e, String message) {
                if (message != null) {
                    AppUtils.showToastLong(BlockedContactsActivity.this, message);
                }
            }
        });
    }

    private void unblock(final User user) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.getUserIdText());
        new ApiClient(this).sendRequest("unblockContact", params, true, getString(R.string.savingProcess), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess() {
                adapter.remove(user);
            }

            @Override
            public void onResult(Object response, Exception e, String message) {
                if (message != null) {
                    AppUtils.showToastLong(BlockedContactsActivity.this, message);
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
