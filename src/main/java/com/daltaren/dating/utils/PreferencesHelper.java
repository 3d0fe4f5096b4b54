/*
 * Wraps the app's default SharedPreferences and reads a stored JSON object by key.
 */
package com.daltaren.dating.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesHelper {

    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns null both when the key is missing and when the stored string is not valid JSON, so
     * callers cannot tell these cases apart. The parse error is only printed.
     */
    public static JSONObject getJsonPreference(Context context, String key) {
        SharedPreferences preferences = getDefaultPreferences(context);
        String jsonString = preferences.getString(key, null);
        JSONObject jsonObject = null;
        if (jsonString != null) {
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
