/*
 * Shows a privacy-consent text in German or English and records the user's accept or decline
 * choice. Both choices store the two ad opt-out flags in default preferences and then send
 * setPrivacyConsent to the server; when that request finishes and the host is MainActivity, it
 * moves on to the search and feedback prompt. Other buttons open the ad-free purchase screen or
 * the privacy policy page.
 */
package com.daltaren.dating.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.AdFreeActivity;
import com.daltaren.dating.MainActivity;
import com.daltaren.dating.TermsActivity;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;

import dating.lovn.R;

import java.util.HashMap;

public class PrivacyConsentFragment extends Fragment {

    public static final String TAG = PrivacyConsentFragment.class.getSimpleName();
    @BindView(R.id.text) TextView text;
    @BindView(R.id.pay) TextView pay;

    /**
     * Preferences store the inverse of consent: accepting writes false to both disabled flags and
     * sends "1" for both server parameters, declining writes true and sends "0".
     */
    private void submitConsent(boolean consent) {
        PreferencesHelper.getDefaultPreferences(getContext())
                .edit()
                .putBoolean("ads_location_based_disabled", !consent)
                .putBoolean("ads_personalized_disabled", !consent)
                .apply();

        HashMap<String, String> params = new HashMap<>();
        params.put("personalized", consent ? "1" : "0");
        params.put("location_based", consent ? "1" : "0");

        new ApiClient(getContext()).sendRequest("setPrivacyConsent", params, true, getString(R.string.processing), new ApiClient.ResponseCallback() {
            @Override
            public void onFinish() {
                // instanceof also yields false when getActivity returns null because the fragment
                // is detached.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showSearchAndFeedbackPrompt();
                }
            }
        });
    }

    @OnClick(R.id.accept) void accept() {
        submitConsent(true);
    }

    @OnClick(R.id.decline) void decline() {
        submitConsent(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_privacy_consent, container, false);
        ButterKnife.bind(this, v);

        // Only a German locale selects consent_de; every other language gets the English text.
        String content = AppUtils.readRawResource(requireContext(), AppUtils.getLocale(requireContext()).getLanguage().equals("de") ? R.raw.consent_de : R.raw.consent_en);
        // The app-name placeholder is replaced only when the raw resource was read successfully.
        if (content != null) {
            content = content.replace("%appName%", getString(R.string.appName));
        }
        text.setText(Html.fromHtml(content));

        // The ad-free purchase button is always made visible here.
        pay.setVisibility(View.VISIBLE);

        return v;
    }

    @OnClick(R.id.pay) void pay() {
        startActivity(new Intent(getContext(), AdFreeActivity.class));
    }

    @OnClick(R.id.privacy) void privacy() {
        // show the privacy policy
        startActivity(new Intent(getContext(), TermsActivity.class).putExtra("page", "privacy"));
    }
}
