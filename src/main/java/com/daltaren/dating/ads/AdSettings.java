/*
 * Reads ad configuration from shared preferences. getAdSettingsJson parses the stored ad settings
 * text into the JSON that AdManager walks for fallback chains. getAdConfig collects targeting
 * values: personalization opt-out, gender, the country and language of the app locale, and a
 * location taken from stored coordinates unless location-based ads are disabled.
 */
package com.daltaren.dating.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSettings {

    /**
     * Coordinates stay 0 when no usable location is stored or location-based ads are disabled.
     */
    public static class AdConfig {
        public boolean personalizationDisabled = false;
        public double latitude = 0;
        public double longitude = 0;
        public String gender = "male";
        public String country;
        public String language;
    }

    public static JSONObject getAdSettingsJson(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null both when nothing is stored and when the stored text is not valid JSON.
        String adSettingsJsonText = prefs.getString("ad_settings", null);
        if (adSettingsJsonText != null) {
            try {
                return new JSONObject(adSettingsJsonText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static AdConfig getAdConfig(Context context) {
        SharedPreferences prefs = PreferencesHelper.getDefaultPreferences(context);

        AdConfig config = new AdConfig();
        config.personalizationDisabled = prefs.getBoolean("ads_personalized_disabled", false);
        config.gender = prefs.getString("gender", "male");
        Locale locale = AppUtils.getLocale(context);
        config.country = locale.getCountry();
        config.language = locale.getLanguage();

        // Prefers pos_lat/pos_lon and falls back to lat/lon only when pos_lat is empty; the
        // disabled flag blocks both.
        if (!prefs.getString("pos_lat", "").isEmpty() && !prefs.getBoolean("ads_location_based_disabled", false)) {
            try {
                // If latitude parses but longitude does not, latitude keeps its value and
                // longitude stays 0.
                config.latitude = Double.parseDouble(prefs.getString("pos_lat", ""));
                config.longitude = Double.parseDouble(prefs.getString("pos_lon", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!prefs.getString("lat", "").isEmpty() && !prefs.getBoolean("ads_location_based_disabled", false)) {
            try {
                config.latitude = Double.parseDouble(prefs.getString("lat", ""));
                config.longitude = Double.parseDouble(prefs.getString("lon", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return config;
    }

}
