/*
 * A settings screen for the signed-in account, built from the preferences_account XML and filled
 * from the app's default SharedPreferences. updateSummaries copies gender, orientation and mail
 * into fields and writes every summary; it runs at creation, after a gender or orientation change
 * finishes on the server, and when an editor screen returns RESULT_OK. Gender and orientation
 * changes share one listener that sends both values together in a "changeGender" request, while
 * the other account entries open their own editor activities. Fingerprint lock, distance unit,
 * activation mail, ad-free status, blocked contacts, ads privacy and logout are handled in place.
 */
package com.daltaren.dating.fragment;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.daltaren.dating.AdFreeActivity;
import com.daltaren.dating.BaseActivity;
import com.daltaren.dating.BlockedContactsActivity;
import com.daltaren.dating.ChangeBirthdayActivity;
import com.daltaren.dating.ChangeCityActivity;
import com.daltaren.dating.ChangeMailActivity;
import com.daltaren.dating.ChangePasswordActivity;
import com.daltaren.dating.ChangeUsernameActivity;
import com.daltaren.dating.DeactivationActivity;
import com.daltaren.dating.PrivacyActivity;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DateTimeFormatHelper;
import com.daltaren.dating.utils.PreferencesHelper;
import com.daltaren.dating.utils.PropertyIds;
import com.daltaren.dating.utils.SearchFilterHelper;

import dating.lovn.R;

import java.sql.Date;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSettingsFragment extends PreferenceFragmentCompat {

    private static final String TAG = AccountSettingsFragment.class.getSimpleName();
    /**
     * Default app preferences, assigned in onCreatePreferences before updateSummaries reads them;
     * every later method relies on it being set.
     */
    private SharedPreferences prefs;
    /**
     * Values last read by updateSummaries; the change listener compares new choices against gender
     * and orientation and sends both of them in one request.
     */
    private String gender, orientation, mail;
    private Preference usernamePreference, genderPreference, birthdayPreference, mailPreference,
            resendActivationPreference, adFreePreference, manageBlockedContactsPreference, logoutPreference;
    private ListPreference orientationPreference;
    private Preference cityPreference;

    private boolean openBlockedContacts(Preference preference) {
        startActivity(new Intent(getActivity(), BlockedContactsActivity.class));
        return true;
    }

    /**
     * Runs from the logout confirmation's positive button; once AppUtils.logout reports onFinish,
     * the host is sent back to the launcher.
     */
    private void doLogout(DialogInterface dialog, int which) {
        AppUtils.logout(getActivity(), new ApiClient.ResponseCallback() {
            @Override
            public void onFinish() {
                // The host is cast to BaseActivity. The null check covers a fragment that is no
                // longer attached when the callback arrives.
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.returnToLauncher();
                }
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preference lookups below depend on these keys existing in the inflated XML.
        addPreferencesFromResource(R.xml.preferences_account);

        prefs = PreferencesHelper.getDefaultPreferences(getContext());
        usernamePreference = findPreference("username");
        genderPreference = findPreference("gender");
        orientationPreference = findPreference("orientation");
        birthdayPreference = findPreference("birthday");
        cityPreference = findPreference("city");
        mailPreference = findPreference("mail");
        resendActivationPreference = findPreference("resendActivation");
        adFreePreference = findPreference("adFree");
        manageBlockedContactsPreference = findPreference("manageBlockedContacts");
        logoutPreference = findPreference("logout");

        // Summaries are written before any listener is attached, so the fields gender and
        // orientation hold stored values when the first change comes in.
        updateSummaries();

        // An extra named "resendActivation" on the host's intent sends the activation mail request
        // as soon as the screen is built.
        if (getActivity().getIntent().hasExtra("resendActivation")) {
            resendActivation();
        }

        // One listener serves both the gender and the orientation list. It updates the matching
        // field and then sends the pair, so changing only the orientation, e.g. to "HOMO", still
        // sends the current gender alongside it.
        Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // List preferences hand over their selected entry value as a String.
                String value = (String) newValue;

                final SharedPreferences.Editor editor = prefs.edit();

                if (preference.getKey().equals("gender")) {
                    // prevent change to same value
                    if (newValue.equals(gender)) {
                        // Returning false rejects the change, so choosing the current value sends
                        // no request.
                        return false;
                    }

                    // the previous gender is stored locally, the request sends the new one
                    editor.putString("gender", gender);
                    gender = value;
                } else if (preference.getKey().equals("orientation")) {
                    // prevent change to same value
                    if (newValue.equals(orientation)) {
                        return false;
                    }

                    // the previous orientation is stored locally, the request sends the new one
                    editor.putString("orientation", orientation);
                    orientation = value;
                }

                // Both entries are filled from the fields after the update above, so the request
                // always carries the full current pair.
                HashMap<String, String> map = new HashMap<>();
                map.put("gender", gender);
                map.put("orientation", orientation);

                new ApiClient(getActivity()).sendRequest("changeGender", map, true, getString(R.string.savingProcess), new ApiClient.ResponseCallback() {
                    @Override
                    public void onResult(Object object, Exception exception, String message) {
                        // The write staged by the listener is applied only once the request
                        // reports a result, whatever that result is.
                        editor.apply();

                        if (message != null) {
                            AppUtils.showAlert(getActivity(), message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After the request ends, summaries and orientation entries are rebuilt
                        // from preferences, the cached search results are cleared, and the host
                        // activity reports RESULT_OK to its caller.
                        updateSummaries();

                        SearchFilterHelper.clearSearchCache(getActivity());

                        getActivity().setResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onArrayResponse(JSONArray jsonArray) {
                    }

                    @Override
                    public void onObjectResponse(JSONObject jsonObject) {
                    }
                });

                // Returning true lets the list preference accept the new value.
                return true;
            }
        };

        genderPreference.setOnPreferenceChangeListener(changeListener);
        orientationPreference.setOnPreferenceChangeListener(changeListener);


        // user
        findPreference("deleteProfil").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The editor screens here all use request code 1, which onActivityResult answers
                // by refreshing the summaries when the result is RESULT_OK.
                startActivityForResult(new Intent(getActivity(), DeactivationActivity.class), 1);
                return true;
            }
        });

        usernamePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivityForResult(new Intent(getActivity(), ChangeUsernameActivity.class), 1);
                return true;
            }
        });

        birthdayPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivityForResult(new Intent(getActivity(), ChangeBirthdayActivity.class), 1);
                return true;
            }
        });

        cityPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivityForResult(new Intent(getActivity(), ChangeCityActivity.class), 1);
                return true;
            }
        });

        mailPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivityForResult(new Intent(getActivity(), ChangeMailActivity.class), 1);
                return true;
            }
        });

        // password
        findPreference("changePassword").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Started without a request code, so returning from the password screen does not
                // refresh the summaries.
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                return true;
            }
        });

        // fingerprint (API 23)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerprintManagerCompat.from(getActivity()).isHardwareDetected()) {
            final Preference lockIntervalPreference = findPreference("fingerprint_lock_interval");

            // The interval can be changed only while the stored fingerprint switch is on; it
            // defaults to off.
            lockIntervalPreference.setEnabled(prefs.getBoolean("fingerprint_enabled", false));

            findPreference("fingerprint_enabled").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The enrolment check runs for both directions. With fingerprints enrolled,
                    // the interval entry follows the new switch state.
                    if (FingerprintManagerCompat.from(getActivity()).hasEnrolledFingerprints()) {
                        lockIntervalPreference.setEnabled((boolean) newValue);
                        return true;
                    } else {
                        // no fingerprints set up - show hint dialog
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setMessage(getString(R.string.setupFingerprint));
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
                            }
                        });
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    // Without enrolled fingerprints the switch keeps its state, and the hint dialog
                    // offers the system security settings.
                    return false;
                }
            });

            lockIntervalPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The stored interval is a string holding seconds. Integer division truncates
                    // it to whole minutes, so "60" gives 1 and "90" also gives 1.
                    int seconds = Integer.valueOf((String) newValue);
                    int minutes = seconds / 60;

                    // The minute count chooses the plural form and also fills its placeholder.
                    preference.setSummary(getResources().getQuantityString(R.plurals.fingerprint_lock_time_interval, minutes, minutes));
                    return true;
                }
            });

            // Passing the stored value, or "60" when there is none, runs the listener once so the
            // summary is set when the screen opens.
            lockIntervalPreference.callChangeListener(prefs.getString("fingerprint_lock_interval", "60"));
        } else {
            getPreferenceScreen().removePreference(findPreference("fingerprint_enabled"));
            getPreferenceScreen().removePreference(findPreference("fingerprint_lock_interval"));
        }

        // other
        resendActivationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                resendActivation();
                return true;
            }
        });

        // These lambdas delegate to private handlers. Each handler returns true, which marks the
        // click as handled.
        manageBlockedContactsPreference.setOnPreferenceClickListener((preference) -> openBlockedContacts(preference));

        logoutPreference.setOnPreferenceClickListener((preference) -> onLogoutClick(preference));

        ListPreference distanceUnit = findPreference("distance_unit");
        // The metric or imperial default comes from AppUtils.isImperialUnits.
        String defaultUnit = AppUtils.isImperialUnits(getActivity()) ? "imperial" : "metric";
        // The default only applies while no value is stored for "distance_unit".
        distanceUnit.setDefaultValue(defaultUnit);

        final String[] distanceUnits = getResources().getStringArray(R.array.distanceUnit);
        distanceUnit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The summary array is indexed 1 for "imperial" and 0 for any other value.
                preference.setSummary(distanceUnits[newValue.equals("imperial") ? 1 : 0]);
                return true;
            }
        });
        // The initial summary uses the same index rule, with the locale-based default when nothing
        // is stored.
        distanceUnit.setSummary(distanceUnits[prefs.getString("distance_unit", defaultUnit).equals("imperial") ? 1 : 0]);

        adFreePreference.setOnPreferenceClickListener((pref) -> openAdFree(pref));

        // ads
        findPreference("adsPrivacy").setOnPreferenceClickListener((pref) -> onPrivacyClick(pref));

        // the ads privacy entry is only kept for the listed countries
        if (!Arrays.asList(PropertyIds.ADS_COUNTRIES).contains(Locale.getDefault().getCountry())) {
            try {
                PreferenceGroup pref = findPreference("ads");
                if (pref != null) {
                    pref.removePreference(findPreference("adsPrivacy"));
                }
            } catch (NullPointerException e) {
                // A NullPointerException raised while removing the entry is only printed, and the
                // screen keeps loading.
                e.printStackTrace();
            }
        }
    }

    /**
     * Used as the single refresh path for this screen. It also resets the fields that the change
     * listener compares against, so it has to run before the next gender or orientation change is
     * handled.
     */
    public void updateSummaries() {
        // With nothing stored, these default to "MALE" and "HETERO"; mail stays null and leaves
        // the mail summary empty.
        gender = prefs.getString("gender", "MALE");
        orientation = prefs.getString("orientation", "HETERO");
        mail = prefs.getString("mail", null);

        usernamePreference.setSummary(prefs.getString("username", ""));

        // Any gender value other than "MALE" shows the female label.
        genderPreference.setSummary(getString(gender.equals("MALE") ? R.string.male : R.string.female));

        // orientation
        if (gender.equals("MALE")) {
            // Only the displayed entries change with gender; the values the list reports are
            // untouched.
            orientationPreference.setEntries(R.array.listOrientationMen);
        } else {
            orientationPreference.setEntries(R.array.listOrientationWomen);
        }

        // Because && binds tighter than ||, this reads as two full pairs. For example, MALE with
        // HETERO or FEMALE with HOMO shows aWoman, the mirrored pairs show aMen, and any other
        // orientation value shows aMenOrWomen.
        if (gender.equals("MALE") && orientation.equals("HETERO") || gender.equals("FEMALE") && orientation.equals("HOMO")) {
            orientationPreference.setSummary(getString(R.string.aWoman));
        } else if (gender.equals("FEMALE") && orientation.equals("HETERO") || gender.equals("MALE") && orientation.equals("HOMO")) {
            orientationPreference.setSummary(getString(R.string.aMen));
        } else {
            orientationPreference.setSummary(getString(R.string.aMenOrWomen));
        }


        // birthday
        try {
            // java.sql.Date.valueOf expects a yyyy-mm-dd string. The empty default, or any other
            // format, throws; the exception is caught and the previous summary stays.
            birthdayPreference.setSummary(DateTimeFormatHelper.MEDIUM_DATE_FORMAT.format(Date.valueOf(prefs.getString("birthday", ""))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // city
        cityPreference.setSummary(prefs.getString("city", ""));

        // mail
        mailPreference.setSummary(mail);

        // activation
        if (prefs.getBoolean("activated", false)) {
            // Once the account is activated, the resend entry is taken off the screen.
            getPreferenceScreen().removePreference(resendActivationPreference);
        }

        // adfree
        String adfree = prefs.getString("adfree_end_date", "");

        // A stored end date switches the entry to the "ad-free until" title. If the date cannot be
        // parsed, value stays null and that title shows with no summary.
        if (adfree != null && !adfree.equals("")) {
            String value = null;

            try {
                value = DateTimeFormatHelper.DAY_MONTH_YEAR_FORMAT.format(DateTimeFormatHelper.DATE_FORMAT.parse(adfree));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            adFreePreference.setTitle(R.string.adFreeTo);
            adFreePreference.setSummary(value);
        } else {
            adFreePreference.setTitle(R.string.adFree);
            adFreePreference.setSummary(null);
        }
    }

    /**
     * Sends "resendActivation" with no parameters. On an object response it shows a dialog whose
     * neutral button opens a mail for activation problems and whose positive button only closes
     * the dialog.
     */
    public void resendActivation() {
        new ApiClient(getActivity()).sendRequest("resendActivation", null, true, getString(R.string.sending), new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(JSONObject jsonObject) {
                super.onObjectResponse(jsonObject);

                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setMessage(getString(R.string.resendActivationSuccess));
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getActivity().getString(R.string.mailActivationProblemButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to apps that handle mail; the
                        // body includes the account's stored mail address.
                        i.setType("message/rfc822");
                        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"activation@mail.example"});
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Activation");
                        i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mailActivationProblemNote, prefs.getString("mail", "")));

                        try {
                            startActivity(Intent.createChooser(i, "Send mail..."));
                        } catch (android.content.ActivityNotFoundException ex) {
                            // With no app able to take the mail, startActivity throws
                            // ActivityNotFoundException and the user gets a short toast.
                            AppUtils.showToastShort(getActivity(), "There are no email clients installed.");
                        }
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This check runs for every returning screen. A user who is no longer logged in closes the
        // host activity, and summaries are not refreshed.
        if (!AppUtils.isLoggedIn(getActivity())) {
            getActivity().finish();
            return;
        }

        // Request code 1 covers all editor screens started from this fragment. Their RESULT_OK is
        // forwarded to the host's own caller.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                updateSummaries();

                getActivity().setResult(Activity.RESULT_OK);
            }
        }
    }

    /**
     * Logging out only goes ahead after the confirmation's positive button; cancel just closes the
     * dialog.
     */
    private boolean onLogoutClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.logout);
        builder.setMessage(R.string.confirmLogout);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            doLogout(dialog, which);
        });
        builder.create().show();
        return true;
    }

    private boolean openAdFree(Preference pref) {
        startActivity(new Intent(getActivity(), AdFreeActivity.class));
        return true;
    }

    private boolean onPrivacyClick(Preference preference) {
        startActivity(new Intent(getActivity(), PrivacyActivity.class));
        return true;
    }
}
