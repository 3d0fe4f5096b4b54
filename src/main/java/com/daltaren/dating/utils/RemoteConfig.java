/*
 * Holds a process-wide JSON object of flags, fetched through ApiClient's "getConfig" request and
 * cached in the default preferences along with the time it was saved. The constructor loads any
 * saved copy. fetch refreshes the copy at most once per cache window, and isEnabled reads flags
 * from whatever copy is current. clearTimestamp forces the next fetch to send the request.
 */
package com.daltaren.dating.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {

    /**
     * Fifteen minutes, which is 900000 ms.
     */
    private static int CACHE_DURATION_MS = 1000 * 60 * 15;

    private JSONObject config;
    private static RemoteConfig instance;
    private Context context;
    private ApiClient apiClient;

    private RemoteConfig(Context context) {
        this.context = context;
        apiClient = new ApiClient(context);
        SharedPreferences prefs = PreferencesHelper.getDefaultPreferences(context);
        if (prefs.contains("remote_config")) {
            try {
                config = new JSONObject(prefs.getString("remote_config", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first call's Context is kept. Later callers get the same object whatever Context
     * they pass.
     */
    public static synchronized RemoteConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfig(context);
        }
        return instance;
    }

    public RemoteConfig fetch() {
        SharedPreferences prefs = PreferencesHelper.getDefaultPreferences(context);
        long lastFetchTime = prefs.getLong("remote_config_timestamp", 0);
        // Skips the request when a config is held and the last save is less than 15 minutes old.
        // For a save at minute 0, a call at minute 10 returns the cached copy and a call at minute
        // 16 fetches. A missing timestamp reads as 0, so the saved copy counts as stale.
        if (config != null && lastFetchTime > System.currentTimeMillis() - CACHE_DURATION_MS) {
            Log.i("RemoteConfig", "End of caching time not reached");
            return this;
        }
        if (apiClient != null) {
            apiClient.sendRequest("getConfig", null, false, null, new ApiClient.ResponseCallback() {
                @Override
                public void onObjectResponse(JSONObject response) {
                    // A null response clears the held config, which makes every isEnabled call
                    // return false, but the saved copy and its timestamp stay in preferences.
                    config = response;
                    if (response != null) {
                        PreferencesHelper.getDefaultPreferences(context).edit()
                                .putString("remote_config", response.toString())
                                .putLong("remote_config_timestamp", System.currentTimeMillis())
                                .apply();
                    }
                }
            });
        }
        return this;
    }

    public boolean isEnabled(String key) {
        // A missing key or a non-boolean value gives false.
        return config != null && config.optBoolean(key);
    }

    public RemoteConfig clearTimestamp() {
        SharedPreferences prefs = PreferencesHelper.getDefaultPreferences(context);
        prefs.edit().remove("remote_config_timestamp").apply();
        return this;
    }
}
