package com.daltaren.dating;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.daltaren.dating.adapter.ContactListAdapter;
import com.daltaren.dating.ads.AdManager;
import com.daltaren.dating.ads.MobileAdsManager;
import com.daltaren.dating.fragment.InitializeFragment;
import com.daltaren.dating.fragment.SearchFragment;
import com.daltaren.dating.fragment.WarningFragment;
import com.daltaren.dating.loaders.ContactsLoader;
import com.daltaren.dating.model.Contact;
import com.daltaren.dating.utils.RemoteConfig;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.ContactSwipeHelper;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.SyncManager;
import com.google.android.material.navigation.NavigationView;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The main screen: a content frame for the top-level fragments, the navigation drawer on the left
 * and the conversations drawer on the right. It synchronises the account on start.
 */
public class CoreMainActivity extends FingerprintLockActivity implements LoaderManager.LoaderCallbacks<ArrayList<Contact>> {

    public static final int RESULT_EXIT = RESULT_FIRST_USER + 1;
    public static final int RESULT_LOGOUT = RESULT_FIRST_USER + 2;
    public static final int REQUEST_EDIT = 300;
    private static final int CONTACTS_LOADER_ID = 3;

    LinearLayout leftDrawer;
    RelativeLayout rightDrawer;
    NavigationView navigationView;
    SwipeRefreshLayout contactsRefreshLayout;
    RecyclerView contactsList;
    TextView contactsEmptyView;

    public AdManager adManager;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ContactListAdapter contactListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        adManager = MobileAdsManager.create(this);
        RemoteConfig.getInstance(this).fetch();

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.appName, R.string.appName);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        refreshNavigationHeader();

        contactListAdapter = new ContactListAdapter(this, new ContactListAdapter.ItemActionListener() {
            @Override
            public void onAction(View v, ContactListAdapter.ViewHolder vh) {
                ChatActivity.start(CoreMainActivity.this, vh.item);
            }
        });
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(contactListAdapter);
        ContactSwipeHelper.attach(this, contactsList);
        contactsRefreshLayout.setOnRefreshListener(this::syncContacts);
        LoaderManager.getInstance(this).initLoader(CONTACTS_LOADER_ID, null, this);

        if (savedInstanceState == null) {
            startAccountSync();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (prefs.getBoolean("adfree_activated", false)) {
            adManager.destroy();
            adManager.hideAds();
        } else {
            adManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        adManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adManager.destroy();
        super.onDestroy();
    }

    /**
     * Starts the screen of a navigation drawer entry.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_faces) {
            showSearchFragment();
        } else if (id == R.id.nav_search) {
            if (!(getCurrentFragment() instanceof SearchFragment)) {
                showFragment(new SearchFragment(), false);
            }
        } else if (id == R.id.nav_likes) {
            startActivity(new Intent(this, LikesActivity.class));
        } else if (id == R.id.nav_visits) {
            startActivity(new Intent(this, VisitsActivity.class));
        } else if (id == R.id.nav_notifications) {
            startActivity(new Intent(this, NotificationsActivity.class));
        } else if (id == R.id.nav_my_profile) {
            startActivityForResult(new Intent(this, MyProfileActivity.class), REQUEST_EDIT);
        } else if (id == R.id.nav_pictures) {
            startActivity(new Intent(this, PicturesActivity.class));
        } else if (id == R.id.nav_verification) {
            startActivity(new Intent(this, VerificationActivity.class));
        } else if (id == R.id.nav_video) {
            startActivity(new Intent(this, CreateVideoActivity.class));
        } else if (id == R.id.nav_account_settings) {
            startActivityForResult(new Intent(this, AccountSettingsActivity.class), 400);
        } else if (id == R.id.nav_notification_settings) {
            startActivity(new Intent(this, NotificationSettingsActivity.class));
        }
        drawerLayout.closeDrawers();
        return true;
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Server replies may arrive after the state was saved.
        transaction.commitAllowingStateLoss();
    }

    public void showSearchFragment() {
        showFragment(new SearchFragment(), false);
    }

    public void showSearchAndFeedbackPrompt() {
        showSearchFragment();
    }

    /**
     * Shows the own name and picture in the drawer header.
     */
    public void refreshNavigationHeader() {
        View header = navigationView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.nav_header_name)).setText(prefs.getString("username", ""));
        imageLoader.displayImage((ImageView) header.findViewById(R.id.nav_header_pic), prefs.getString("profil_pic", null), "100x100");
    }

    /**
     * The account has to be synchronised: the start screen shows until the reply arrives.
     */
    public void startAccountSync() {
        InitializeFragment fragment = new InitializeFragment();
        fragment.setProgress(10, getString(R.string.connecting), getString(R.string.syncAccount));
        fragment.setRetryListener(new InitializeFragment.RetryListener() {
            @Override
            public void onRetry() {
                startAccountSync();
            }
        });
        showFragment(fragment, false);
    }

    /**
     * Sends the push token and stores the account data, the ad settings and the products the
     * server returns; then the start screen gives way to the search screen.
     */
    public void synchronizeAccount(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cm_id", token);
        if (getCurrentFragment() instanceof InitializeFragment) {
            ((InitializeFragment) getCurrentFragment()).setProgress(50, getString(R.string.connecting), getString(R.string.syncAccount));
        }
        new ApiClient(this).sendRequest("synchronizeAccount", params, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(JSONObject response) {
                if (response.optBoolean("maintenance")) {
                    if (getCurrentFragment() instanceof InitializeFragment) {
                        ((InitializeFragment) getCurrentFragment()).showMaintenance(response.optString("maintenance_title"), response.optString("maintenance_subtitle"));
                    }
                    return;
                }
                storeAccount(response);
                refreshNavigationHeader();
                showSearchFragment();
                syncContacts();
            }

            @Override
            public void onResult(Object response, Exception e, String message) {
                if (e instanceof ApiClient.LoginRequiredException) {
                    returnToLauncher();
                    return;
                }
                showWarning(message != null ? message : getString(R.string.apiCallError));
            }
        });
    }

    private void storeAccount(JSONObject response) {
        JSONObject self = response.optJSONObject("self");
        if (self != null) {
            AppUtils.saveUserProfile(this, AppUtils.optString(self, "mail"), "1".equals(self.optString("activated")),
                    "1".equals(self.optString("verified")), "1".equals(self.optString("ghost")), self.optString("gender"),
                    AppUtils.optString(self, "profil_pic"), self.optString("orientation"), self.optString("birthday"),
                    self.optString("city"), self.optString("lat"), self.optString("lon"));
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (response.has("ad_settings")) {
            editor.putString("ad_settings", response.opt("ad_settings").toString());
        }
        if (response.has("products")) {
            editor.putString("products", response.opt("products").toString());
        }
        JSONObject activeProduct = response.optJSONObject("activeProduct");
        if (activeProduct != null) {
            editor.putBoolean("adfree_activated", true);
            editor.putString("adfree_end_date", activeProduct.optString("to_date"));
        }
        editor.apply();
    }

    private void showWarning(String message) {
        WarningFragment fragment = new WarningFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.setRetryListener(new WarningFragment.RetryListener() {
            @Override
            public void onRetry() {
                startAccountSync();
            }
        });
        showFragment(fragment, false);
    }

    private void syncContacts() {
        contactsRefreshLayout.setRefreshing(true);
        SyncManager.syncContacts(this, DatingDatabaseHelper.getInstance(this), new Runnable() {
            @Override
            public void run() {
                contactsRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public Loader<ArrayList<Contact>> onCreateLoader(int id, Bundle args) {
        return new ContactsLoader(this, DatingDatabaseHelper.getInstance(this));
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Contact>> loader, ArrayList<Contact> data) {
        contactListAdapter.setItems(data);
        contactListAdapter.notifyDataSetChanged();
        contactsEmptyView.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Contact>> loader) {
        contactListAdapter.setItems(new ArrayList<Contact>());
        contactListAdapter.notifyDataSetChanged();
    }

    public void menuHelp() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    public void menuAdFree() {
        startActivity(new Intent(this, AdFreeActivity.class));
    }

    public void menuShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareText, getString(R.string.appName)));
        startActivity(Intent.createChooser(intent, getString(R.string.menuShare)));
    }

    public void about() {
        AppUtils.showImprint(this);
    }
}
