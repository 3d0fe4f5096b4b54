package com.daltaren.dating;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaren.dating.adapter.NotificationsListAdapter;
import com.daltaren.dating.loaders.NotificationsLoader;
import com.daltaren.dating.model.Notification;
import com.daltaren.dating.utils.DatingDatabaseHelper;

import dating.lovn.R;

import java.util.ArrayList;

/**
 * The history of stored notifications (likes, matches, visits, suggestions); a row opens the
 * person's profile.
 */
public class NotificationsActivity extends FingerprintLockActivity implements LoaderManager.LoaderCallbacks<ArrayList<Notification>> {

    private NotificationsListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = findViewById(R.id.notifications_empty);
        adapter = new NotificationsListAdapter(this, new NotificationsListAdapter.NotificationClickListener() {
            @Override
            public void onItemClick(View v, Notification item) {
                DatingDatabaseHelper.getInstance(NotificationsActivity.this).setNotificationRead(item.getNotificationId());
                ProfileActivity.start(NotificationsActivity.this, item);
            }
        });
        RecyclerView list = findViewById(R.id.notifications_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        LoaderManager.getInstance(this).initLoader(NotificationsLoader.getLoaderId(), null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<ArrayList<Notification>> onCreateLoader(int id, Bundle args) {
        return new NotificationsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Notification>> loader, ArrayList<Notification> data) {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Notification>> loader) {
        adapter.setItems(new ArrayList<Notification>());
        adapter.notifyDataSetChanged();
    }
}
