/*
 * Shows a scrollable list of profiles from a search request, fetching pages through ApiClient and
 * displaying them with SearchProfileAdapter. onCreateView sets up views, preferences, the API
 * client, ads and a scroll listener. onResume may then fetch fresh results or show the cached
 * first page kept in shared preferences, and scrolling near the end fetches further pages. Each
 * response writes the filter settings and the cache back to shared preferences, and the next
 * request reads them, so preferences are the state shared between loads. Profile clicks are
 * counted, and once a threshold is reached an interstitial ad is shown first, with the profile
 * opened after the ad closes or fails.
 */
package com.daltaren.dating.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.GlobalSearchSettingsActivity;
import com.daltaren.dating.ProfileActivity;
import com.daltaren.dating.SearchSettingsActivity;
import com.daltaren.dating.adapter.SearchProfileAdapter;
import com.daltaren.dating.adapter.SearchProfileAdapter.ProfileViewHolder;
import com.daltaren.dating.ads.AdManager;
import com.daltaren.dating.ads.AdSettings;
import com.daltaren.dating.ads.MobileAdsManager;
import com.daltaren.dating.ads.listener.InterstitialListener;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;
import com.daltaren.dating.views.SpacingItemDecoration;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements SearchProfileAdapter.OnProfileClickListener, InterstitialListener {
    public static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Static, so the saved scroll position outlives this fragment instance: onPause stores it,
     * onResume restores it, and onDestroy or a new filter result removes it.
     */
    private static Bundle savedListState = new Bundle();
    private JSONObject adConfig;
    private LinearLayoutManager layoutManager;
    private SearchProfileAdapter adapter;
    private boolean loadingMore = false;
    /**
     * Taken from the server's "hasMoreItems" flag on each load; the scroll listener fetches
     * further pages only while it is true.
     */
    private boolean hasMoreResults = false;
    private String usernameQuery = "";
    private boolean usernameSearchActive = false;
    private ApiClient api;
    private boolean requestInFlight = false;
    private int searchType = 1;
    private MobileAdsManager adManager;
    private FrameLayout adContainer;
    private SharedPreferences prefs;
    /**
     * Profile whose opening waits for the interstitial to close or fail to load; it is cleared
     * once it has been opened.
     */
    private ProfileViewHolder pendingProfile;
    @BindView(R.id.emptyText)
    TextView emptyText;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.usernameSearch)
    View usernameSearch;
    @BindView(R.id.username)
    TextView usernameSearchValue;

    /**
     * Shows the interstitial and defers opening the profile to onAdClosed or onAdFailedToLoad when
     * an ad is ready; otherwise it opens the profile at once.
     */
    private void openProfileWithAd(ProfileViewHolder holder) {
        if (adManager != null && adManager.hasReadyAd()) {
            pendingProfile = holder;
            adManager.showInterstitial();
            // Resets the view counter so that the next threshold's worth of clicks open profiles
            // without an ad.
            prefs.edit().putInt("ad_interstitial_profile_count", 0).apply();
        } else {
            openProfile(holder.profile, holder.photo);
        }
    }

    private void openProfile(User profile, View view) {
        // Ads are paused before leaving; onResume resumes them when the user returns.
        if (adManager != null) adManager.onPause();
        // The shared-element transition named "picture" needs API 21 and a source view; a null
        // view, as passed from onAdClosed, falls back to a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view != null) {
            // Request code 101 is handled in onActivityResult, which reloads the list when the
            // profile screen returns RESULT_OK.
            ProfileActivity.startForResultWithOptions(
                    this,
                    profile,
                    101,
                    ActivityOptions.makeSceneTransitionAnimation(getActivity(), view, "picture").toBundle()
            );
        } else {
            ProfileActivity.startForResult(this, profile, 101);
        }
    }

    /**
     * Adds the stored filter settings to params as request fields and returns the same map. When
     * settings is null the map comes back unchanged. If any required key is missing, the
     * JSONException is caught and the fields added before it stay in the map.
     */
    public static HashMap<String, String> buildFilterParams(HashMap<String, String> params, JSONObject searchSettings) {
        if (searchSettings != null) {
            try {
                params.put("put_filter", "1");
                params.put("age_from", String.valueOf(searchSettings.getInt("age_from")));
                params.put("age_to", String.valueOf(searchSettings.getInt("age_to")));
                params.put("age_filter", searchSettings.getBoolean("age_filter") ? "1" : "0");
                params.put("age_match", searchSettings.getBoolean("age_match") ? "1" : "0");
                params.put("citydistance", String.valueOf(searchSettings.getInt("citydistance")));
                params.put("country_filter", searchSettings.getBoolean("country_filter") ? "1" : "0");
                params.put("bodyheight_from", String.valueOf(searchSettings.getInt("bodyheight_from")));
                params.put("bodyheight_to", String.valueOf(searchSettings.getInt("bodyheight_to")));
                params.put("sort_by", searchSettings.getString("sort_by"));
                // Uses optBoolean, so a missing "has_pic" sends "0" where the other keys would
                // abort.
                params.put("has_pic", searchSettings.optBoolean("has_pic") ? "1" : "0");
                params.put("put_additional", "1");
                // get throws if "enabled" is absent, which ends the method through the catch
                // below.
                if (searchSettings.get("enabled") instanceof JSONObject) {
                    JSONObject enabled = searchSettings.getJSONObject("enabled");
                    Iterator<String> keys = enabled.keys();
                    // Each enabled property becomes one indexed field per value; for example
                    // {"x":["a","b"]} yields prop_x[0]=a and prop_x[1]=b.
                    for (int i = 0; i < enabled.length(); i++) {
                        String key = keys.next();
                        JSONArray values = enabled.getJSONArray(key);
                        for (int j = 0; j < values.length(); j++) {
                            params.put("prop_" + key + "[" + j + "]", values.getString(j));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Replaces the adapter's list, or extends it when append is true, with users parsed from
     * items. A single item that fails to parse is skipped without dropping the others.
     */
    public void showResults(JSONArray items, boolean append) {
        try {
            ArrayList<User> profiles = new ArrayList<>();
            // When appending, new users are added onto the list the adapter returns, so earlier
            // pages stay in front.
            if (append) profiles = adapter.getProfiles();
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    try {
                        User profile = User.fromJson(items.getJSONObject(i));
                        profiles.add(profile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            adapter.setProfiles(profiles);
            adapter.notifyDataSetChanged();
            // Appending only ends the load-more state; the empty view is decided only on a fresh
            // load.
            if (append) {
                loadingMore = false;
                swipeRefresh.setVisibility(View.VISIBLE);
            } else {
                if (profiles.size() == 0) {
                    // A username search shows a plain "no hits" text; a filtered search also lists
                    // the active filters from buildSearchSummary.
                    emptyText.setText(usernameSearchActive ? getString(R.string.noHits) : getString(R.string.noHitsSearch, buildSearchSummary()));
                    emptyView.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                } else {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if building the list threw, so the refresh spinner never stays on.
        swipeRefresh.setRefreshing(false);
    }

    @OnClick(R.id.usernameSearchClose)
    void closeUsernameSearch() {
        // Clears the username query before reloading, so the next request sends an empty username.
        usernameSearchActive = false;
        usernameQuery = "";
        usernameSearch.setVisibility(View.GONE);
        mRecyclerView.smoothScrollToPosition(0);
        // Reloads with safeFilter true, which sends the stored filter fields again and marks the
        // settings as saved once a response with items arrives.
        loadSearch(false, false, true);
        // adContainer is null when onCreateView added no banner (large landscape screens).
        if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProfileClick(View view, ProfileViewHolder vh) {
        // The server's "profile_interstitial_count" replaces the default of 30 profile views
        // between ads.
        int viewsInterstitial = 30;
        if (adConfig != null && adConfig.has("profile_interstitial_count")) {
            viewsInterstitial = adConfig.optInt("profile_interstitial_count");
        }
        int profileViews = prefs.getInt("ad_interstitial_profile_count", 0);

        try {
            // Without focus, or with ad-free on, the click opens the profile directly. For
            // example, with a threshold of 30, a count of 29 opens directly and becomes 30, and
            // the next click goes to openProfileWithAd.
            if (profileViews < viewsInterstitial || !this.getActivity().hasWindowFocus() || prefs.getBoolean("adfree_activated", false)) {
                prefs.edit().putInt("ad_interstitial_profile_count", profileViews + 1).apply();
                openProfile(vh.profile, vh.photo);
            } else {
                openProfileWithAd(vh);
            }
        } catch (Exception e) {
            // If anything in the ad decision throws, such as getActivity() returning null, the
            // profile still opens.
            e.printStackTrace();
            openProfile(vh.profile, vh.photo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String username;
        // Code 100 is the search settings screen started by openSearchFilter.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            username = data.getStringExtra("result_search_username");
            usernameQuery = username;
            // A non-empty username starts a username search; an empty or missing one ends it.
            if (username != null && username.length() > 0) {
                usernameSearchActive = true;
                usernameSearch.setVisibility(View.VISIBLE);
                usernameSearchValue.setText(getString(R.string.usernameLabel) + ": " + usernameQuery);
            } else {
                usernameSearchActive = false;
                usernameQuery = "";
                usernameSearch.setVisibility(View.GONE);
            }
            // Drops the saved scroll position, so onResume does not put the user back mid-list in
            // the new results.
            savedListState.clear();
            mRecyclerView.smoothScrollToPosition(0);
            // Filter fields are sent only when "search_settings_saved" is false; its default of
            // true means a plain search.
            loadSearch(false, false, !prefs.getBoolean("search_settings_saved", true));
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            loadSearch(false, false, false);
        }
    }

    @Override
    public void onAdDisplayed() {
    }

    @Override
    public void onAdClosed() {
        // The profile is opened without a source view here, so no shared-element transition runs
        // after the ad.
        if (pendingProfile != null) {
            openProfile(pendingProfile.profile, null);
            pendingProfile = null;
        }
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (pendingProfile != null) {
            openProfile(pendingProfile.profile, pendingProfile.photo);
            pendingProfile = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment has no view, and none of the set-up below runs.
        if (container == null) return null;
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this, view);
        swipeRefresh.setColorSchemeResources(R.color.col);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SearchFragment.this.loadSearch(false, false, false);
            }
        });
        // The spinner shows until the load from onResume finishes or the cached results are shown.
        swipeRefresh.setRefreshing(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        api = new ApiClient(getActivity());
        // adManager, prefs and api are created here, so onResume and the click handlers rely on
        // onCreateView having run first.
        adManager = MobileAdsManager.create(getActivity());
        adConfig = AdSettings.getAdSettingsJson(getActivity());
        adapter = new SearchProfileAdapter(getActivity(), this);
        mRecyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(AppUtils.toPixelsByDpi(getActivity(), 16.0F));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mRecyclerView.getChildCount();
                int totalItemCount = adapter.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Fetches the next page when the items past the visible ones are no more than ten
                // beyond the first visible position. For example, with 40 items, 5 visible and the
                // first at 25: 40 - 5 = 35 <= 35, so a load starts. loadingMore stops repeat
                // triggers while it is set.
                if (!loadingMore && hasMoreResults && totalItemCount - visibleItemCount <= firstVisibleItemPosition + 10) {
                    loadingMore = true;
                    loadSearch(true, false, false);
                    Log.i(TAG, "end called");
                }

            }
        });
        // No banner on large screens in landscape
        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE) || (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)) {
            // Only in this branch is adContainer assigned; elsewhere it stays null.
            adContainer = view.findViewById(R.id.adContent1);
            adManager.addPendingBanner(new AdManager.PendingBanner(adContainer, "search_banner"));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
        // Forgets the scroll position, so a new fragment starts at the top.
        if (layoutManager != null) savedListState.remove("state_list");
    }

    @Override
    public void onPause() {
        if (adManager != null) adManager.onPause();
        // layoutManager is null when onCreateView returned early, so no state is saved then.
        if (layoutManager != null) savedListState.putParcelable("state_list", layoutManager.onSaveInstanceState());
        swipeRefresh.setRefreshing(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adManager != null) {
            // Ad-free users lose their ads on every resume.
            if (prefs.getBoolean("adfree_activated", false)) {
                adManager.destroy();
                adManager.hideAds();
            } else {
                adManager.onResume();
            }
        }

        // Cached results stay valid for 15 minutes
        long cacheTime = prefs.getLong("search_cache_time", 0L) + 900000L;
        // An expired cache forces a network load; a fresh cache is shown only when the list has no
        // laid-out children, and otherwise the current list is kept.
        if (cacheTime < System.currentTimeMillis()) {
            loadSearch(false, false, false);
        } else if (mRecyclerView.getChildCount() == 0) {
            loadSearch(false, true, false);
        }

        if (savedListState != null && layoutManager != null) {
            Parcelable listState = savedListState.getParcelable("state_list");
            layoutManager.onRestoreInstanceState(listState);
        }

        int viewsInterstitial = 30;
        JSONObject adConfig = AdSettings.getAdSettingsJson(getActivity());
        if (adConfig != null && adConfig.has("profile_interstitial_count")) {
            viewsInterstitial = adConfig.optInt("profile_interstitial_count");
        }
        int profileViews = PreferencesHelper.getDefaultPreferences(getActivity()).getInt("ad_interstitial_profile_count", 0);
        // Requests the interstitial ahead of time once the view count has reached the threshold,
        // so an ad can be ready for the next profile click.
        if (!adManager.hasReadyAd() && profileViews >= viewsInterstitial) {
            adManager.requestInterstitial("profile_interstitial", this);
        }
    }

    @OnClick(R.id.btnSearchFilter)
    void openSearchFilter() {
        // Search type 2 opens the global settings screen; any other value opens the local one.
        searchType = prefs.getInt("search_type", 1);
        startActivityForResult(new Intent(requireActivity(), searchType == 2 ? GlobalSearchSettingsActivity.class : SearchSettingsActivity.class), 100);
    }

    /**
     * Builds the filter text shown under "no hits", starting with two newlines. It is empty when
     * no "search_settings" are stored. It uses searchType as set by the last loadSearch or
     * openSearchFilter.
     */
    public String buildSearchSummary() {
        String gender = prefs.getString("gender", "MALE").equals("MALE") ? getString(R.string.male) : getString(R.string.female);
        JSONObject searchSettings = PreferencesHelper.getJsonPreference(getActivity(), "search_settings");
        String searchSummary = "";
        if (searchSettings != null) {
            int cityDistance = searchSettings.optInt("citydistance", 1000);
            JSONObject enabled = new JSONObject();
            try {
                // If "enabled" is missing, the empty object stays and the extended-filter count
                // reads 0.
                enabled = searchSettings.getJSONObject("enabled");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            searchSummary = "\n\n" + gender + ", " + AppUtils.getLookingForLabel(getResources(), prefs.getString("gender", ""), prefs.getString("orientation", "")) + "\n";
            // Missing ages read as 18 and 99, and missing heights below as 100 and 250.
            searchSummary = searchSummary + getString(R.string.age) + ": " + searchSettings.optString("age_from", "18") + " - " + searchSettings.optString("age_to", "99") + "\n";
            if (searchType == 2) {
                JSONObject searchSettingsGlobal = PreferencesHelper.getJsonPreference(getActivity(), "global_search_settings");
                if (searchSettingsGlobal != null) {
                    try {
                        JSONArray countries = searchSettingsGlobal.getJSONArray("countries");
                        int i;
                        if (countries.length() > 0) {
                            searchSummary = searchSummary + getString(R.string.countries) + ": ";
                            for (i = 0; i < countries.length(); ++i) {
                                // Each country code is shown as its country name in the app's
                                // language.
                                searchSummary = searchSummary + (new Locale(AppUtils.getLocale(requireContext()).getLanguage(), countries.getString(i))).getDisplayCountry();
                                if (i < countries.length() - 1) {
                                    searchSummary = searchSummary + ", ";
                                } else {
                                    searchSummary = searchSummary + "\n";
                                }
                            }
                        }

                        JSONArray languages = searchSettingsGlobal.getJSONArray("languages");
                        if (languages.length() > 0) {
                            searchSummary = searchSummary + getString(R.string.languages) + ": ...";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                searchSummary = searchSummary + getString(R.string.city) + ": " + prefs.getString("city", "") + "\n";
                searchSummary = searchSummary + getString(R.string.distance) + ": < " + AppUtils.formatDistanceValue(getActivity(), cityDistance) + "\n";
                searchSummary = searchSummary + getString(R.string.bodyheight) + ": " + AppUtils.formatHeight(getActivity(), Integer.valueOf(searchSettings.optString("bodyheight_from", "100"))) + " - " + AppUtils.formatHeight(getActivity(), Integer.valueOf(searchSettings.optString("bodyheight_to", "250"))) + "\n";
                if (searchSettings.optBoolean("has_pic", false)) {
                    searchSummary = searchSummary + getString(R.string.picFilter) + "\n";
                }

                // Only the number of enabled extended properties is shown, not their values.
                searchSummary = searchSummary + getString(R.string.searchSettingsExtended) + ": " + enabled.length();
            }
        }

        return searchSummary;
    }

    /**
     * Loads the first page, or the next page when loadMore is true, and shows it through
     * showResults. useCache allows the stored first page to be used instead of a request.
     * safeFilter sends the stored filter fields and marks them saved once the response arrives.
     */
    public void loadSearch(final boolean loadMore, boolean useCache, final boolean safeFilter) {
        JSONObject searchCache = PreferencesHelper.getJsonPreference(getActivity(), "search_cache");
        long cacheTime = prefs.getLong("search_cache_time", 0L) + 900000L;
        searchType = prefs.getInt("search_type", 1);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(searchType == 2 ? R.string.globalSearch : R.string.localSearch);
        // The cache is used only for a first page without filter changes and while under 15
        // minutes old. If its JSON is broken, the code falls through to a network request.
        if (useCache && searchCache != null && cacheTime > System.currentTimeMillis() && !safeFilter && !loadMore) {
            try {
                JSONArray items = searchCache.getJSONArray("search");
                hasMoreResults = searchCache.optBoolean("hasMoreItems");
                showResults(items, false);
                loadingMore = false;
                // Cached results never go through the callback, so both flags are cleared here.
                requestInFlight = false;
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only one request at a time; a call made while one is in flight is dropped. The flag is
        // cleared in onCancel, onResult and onFinish.
        if (!requestInFlight) {
            requestInFlight = true;
            swipeRefresh.setRefreshing(true);
            HashMap<String, String> params = new HashMap<>();
            // The server is told whether this is a follow-up page; no page number or offset is
            // sent.
            params.put("load_more", loadMore ? "1" : "0");
            String reqType = "search";
            if (searchType == 1) {
                JSONObject searchSettings = null;
                String searchSettingsPref = prefs.getString("search_settings", null);
                if (searchSettingsPref != null) {
                    try {
                        searchSettings = new JSONObject(searchSettingsPref);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                params.put("username", usernameQuery);
                params.put("include_filter", "1");
                if (safeFilter) {
                    params = buildFilterParams(params, searchSettings);
                    // Reads back the flag written from the last response, which turns its
                    // citydistance_filter value into this request field.
                    params.put("citydistance_filter", !prefs.getBoolean("global_search_enabled", false) ? "1" : "0");
                }
                // Since && binds tighter than ||, "available" is requested when no settings are
                // stored, when filters are sent, or when the stored settings lack an "available"
                // entry.
                if (searchSettingsPref == null || safeFilter || searchSettings != null && !searchSettings.has("available")) {
                    params.put("include_available", "1");
                }
            } else if (searchType == 2) {
                reqType = "globalSearch";
                JSONObject searchSettings = PreferencesHelper.getJsonPreference(requireContext(), "global_search_settings");
                if (searchSettings != null) {
                    // Global searches send their whole stored settings object as one JSON string.
                    params.put("json", searchSettings.toString());
                }
            }

            api.sendRequest(reqType, params, true, null, new ApiClient.ResponseCallback() {
                private void resetLoadingMore() {
                    loadingMore = false;
                }

                @Override
                public void onCancel() {
                    swipeRefresh.setRefreshing(false);
                    requestInFlight = false;
                }

                @Override
                public void onResult(Object result, Exception e, String message) {
                    (new Handler()).postDelayed(() -> {
                        resetLoadingMore();
                    }, 5000L);
                    swipeRefresh.setRefreshing(false);
                    requestInFlight = false;
                }

                @Override
                public void onFinish() {
                    swipeRefresh.setRefreshing(false);
                    requestInFlight = false;
                }

                @Override
                public void onObjectResponse(JSONObject jResponse) {
                    JSONArray items = jResponse.optJSONArray("search");
                    JSONObject filterResponse = jResponse.optJSONObject("filter");
                    hasMoreResults = jResponse.optBoolean("hasMoreItems");
                    if (items != null) {
                        showResults(items, loadMore);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Only unfiltered first pages are cached, so the cache never holds a
                        // username search or an appended page.
                        if (!loadMore && !usernameSearchActive) {
                            editor.putString("search_cache", jResponse.toString());
                            editor.putLong("search_cache_time", System.currentTimeMillis());
                        }

                        if (filterResponse != null) {
                            if (!filterResponse.has("available")) {
                                try {
                                    JSONObject oldSearchObject = new JSONObject(prefs.getString("search_settings", null));
                                    if (oldSearchObject.has("available")) {
                                        filterResponse.put("available", oldSearchObject.getJSONArray("available"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Stored as the inverse of the server's citydistance_filter and
                            // inverted again when the next filtered request is built.
                            editor.putBoolean("global_search_enabled", !filterResponse.optBoolean("citydistance_filter", false));
                            editor.putString("search_settings", filterResponse.toString());
                        }

                        if (safeFilter) {
                            editor.putBoolean("search_settings_saved", true);
                        }

                        // Nothing, including the cache and settings, is written when the response
                        // has no "search" array.
                        editor.apply();
                    }
                }
            });
        }
    }
}
