/*
 * A settings screen for notifications. Each switch outside the push list sends its new state to
 * the server on its own through a "setPreferences" request. onCreatePreferences walks the top
 * level of the screen and one level into each category, attaching one shared listener. That
 * listener passes the key, the new boolean and the previously stored value to
 * saveNotificationSetting, which sends the request and handles the response.
 */
package com.daltaren.dating.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.PreferencesHelper;

import dating.lovn.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationSettingsFragment extends PreferenceFragmentCompat {

    private static final String TAG = NotificationSettingsFragment.class.getSimpleName();
    private SharedPreferences prefs;

    /**
     * Keys in this list are skipped when listeners are attached, so these switches never trigger a
     * server request from this screen.
     */
    public static final String[] PUSH_PREFERENCE_KEYS = new String[]{
            "push_sound_chat",
            "push_vibrate_chat",
            "push_sound_faces",
            "push_vibrate_faces",
            "push_sound_visits",
            "push_vibrate_visits",
            "push_sound_suggest",
            "push_vibrate_suggest",
    };

    /**
     * Sends a single setting with the cm_id. In onCancel the switch is set back to backupValue, so
     * the new state is not kept locally before the request.
     */
    public void saveNotificationSetting(final String key, boolean value, final boolean backupValue) {
        HashMap<String, String> map = new HashMap<>();
        // The stored cm_id goes with every change; if none is stored, an empty string is sent.
        map.put("cm_id", prefs.getString("cm_id", ""));
        // Booleans are sent as "1" or "0" under the preference's own key.
        map.put(key, value ? "1" : "0");

        new ApiClient(getActivity()).sendRequest("setPreferences", map, true, getString(R.string.savingProcess), new ApiClient.ResponseCallback() {
            @Override
            public void onCancel() {
                SwitchPreferenceCompat pref = getPreferenceScreen().findPreference(key);
                pref.setChecked(backupValue);
            }

            @Override
            public void onResult(Object result, Exception exception, String message) {
                // A LoginRequiredException closes the screen. In every other case the switch is set back
                // to backupValue after 300 ms.
                if (exception instanceof ApiClient.LoginRequiredException) {
                    // getActivity() is used without a null check, so the fragment is assumed to
                    // still be attached when the result arrives.
                    getActivity().finish();
                } else {
                    // restore the previous value after a short delay
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            SwitchPreferenceCompat pref = getPreferenceScreen().findPreference(key);
                            pref.setChecked(backupValue);
                        }
                    }, 300L);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onArrayResponse(JSONArray jsonArray) {
            }

            @Override
            public void onObjectResponse(JSONObject jsonObject) {
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_notifications, rootKey);
        prefs = PreferencesHelper.getDefaultPreferences(getContext());

        Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(final Preference preference, Object newValue) {
                // The backup value is the stored state for this key, read with a default of true.
                saveNotificationSetting(preference.getKey(), (boolean) newValue, prefs.getBoolean(preference.getKey(), true));
                return true;
            }
        };

        // Only top-level switches and switches directly inside a category get the listener.
        // Preferences nested deeper than one category are not visited.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference pref = getPreferenceScreen().getPreference(i);

            if (pref instanceof SwitchPreferenceCompat) {
                if (!Arrays.asList(PUSH_PREFERENCE_KEYS).contains(pref.getKey())) {
                    pref.setOnPreferenceChangeListener(changeListener);
                }
            } else if (pref instanceof PreferenceCategory) {
                PreferenceCategory prefCategory = (PreferenceCategory) pref;

                for (int p = 0; p < prefCategory.getPreferenceCount(); p++) {
                    Preference pref2 = prefCategory.getPreference(p);

                    if (!Arrays.asList(PUSH_PREFERENCE_KEYS).contains(pref2.getKey())) {
                        if (pref2 instanceof SwitchPreferenceCompat) {
                            pref2.setOnPreferenceChangeListener(changeListener);
                        }
                    }
                }
            }
        }
    }
}
