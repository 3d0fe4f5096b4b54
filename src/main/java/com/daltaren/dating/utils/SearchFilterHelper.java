/*
 * Turns a saved search filter JSON object into request parameters, and clears the cached search
 * results kept in the default preferences. applyFilters writes into the map it is given and
 * returns that same map. It copies the fixed filter fields as strings, writes booleans as "1" or
 * "0", and expands the optional "enabled" object into indexed "prop_" entries.
 */
package com.daltaren.dating.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilterHelper {

    /**
     * Removes the cached results and their time together, so neither is left without the other.
     */
    public static void clearSearchCache(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("search_cache");
        editor.remove("search_cache_time");
        editor.apply();
    }

    /**
     * A null filter leaves params unchanged. Every fixed field except has_pic is required. If one
     * is missing or has the wrong type, the JSONException is printed, and the entries written
     * before it, including put_filter, stay in the map.
     */
    public static HashMap<String, String> applyFilters(HashMap<String, String> params, JSONObject filter) {
        if (filter != null) {
            try {
                params.put("put_filter", "1");
                params.put("age_from", String.valueOf(filter.getInt("age_from")));
                params.put("age_to", String.valueOf(filter.getInt("age_to")));
                params.put("age_filter", filter.getBoolean("age_filter") ? "1" : "0");
                params.put("age_match", filter.getBoolean("age_match") ? "1" : "0");
                params.put("citydistance", String.valueOf(filter.getInt("citydistance")));
                params.put("citydistance_filter", filter.getBoolean("citydistance_filter") ? "1" : "0");
                params.put("country_filter", filter.getBoolean("country_filter") ? "1" : "0");
                params.put("bodyheight_from", String.valueOf(filter.getInt("bodyheight_from")));
                params.put("bodyheight_to", String.valueOf(filter.getInt("bodyheight_to")));
                params.put("sort_by", filter.getString("sort_by"));
                // optBoolean makes a missing has_pic send "0" instead of failing.
                params.put("has_pic", filter.optBoolean("has_pic") ? "1" : "0");
                if (filter.has("enabled") && filter.get("enabled") instanceof JSONObject) {
                    params.put("put_additional", "1");
                    JSONObject additionalFilters = filter.getJSONObject("enabled");
                    Iterator<String> keys = additionalFilters.keys();
                    // Each key of "enabled" maps to an array of values, so
                    // {"eyes":["blue","green"]} yields prop_eyes[0]=blue and prop_eyes[1]=green.
                    // The loop runs length() times and takes one key from the iterator on each
                    // pass.
                    for (int i = 0; i < additionalFilters.length(); i++) {
                        String key = keys.next();
                        JSONArray values = additionalFilters.getJSONArray(key);
                        for (int j = 0; j < values.length(); j++) {
                            String value = values.getString(j);
                            params.put("prop_" + key + "[" + j + "]", value);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
