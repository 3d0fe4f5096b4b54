/*
 * Lets the user pick a new home city from an autocomplete fragment and send it to the server. The
 * fragment's listener stores the picked CityInfo in selectedCity. submit, run by the bound submit
 * button, turns that city into an "updateCity" request. On success it copies the city name and
 * coordinates into default preferences, clears the search cache and finishes with RESULT_OK.
 * Submitting before any pick only shows an alert.
 */
package com.daltaren.dating;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Time;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.cityautocomplete.CityAutocompleteFragment;
import com.daltaren.dating.model.CityInfo;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;
import com.daltaren.dating.utils.SearchFilterHelper;

import dating.lovn.R;

import java.util.HashMap;

public class ChangeCityActivity extends FingerprintLockActivity {

    private static final String TAG = ChangeCityActivity.class.getSimpleName();

    /**
     * Last city reported by the autocomplete listener; null until the user picks one. onSuccess
     * reads it again to store the same values that were sent.
     */
    private CityInfo selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable back button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_change_city);
        ButterKnife.bind(this);

        CityAutocompleteFragment autocompleteFragment = (CityAutocompleteFragment) getSupportFragmentManager()
                .findFragmentById(R.id.autocomplete_fragment);
        if (autocompleteFragment != null) {
            // Only this listener assigns selectedCity, so its value always comes from the
            // fragment's callback.
            autocompleteFragment.setCityListener(new CityAutocompleteFragment.CitySelectionListener() {
                @Override
                public void onCitySelected(CityInfo cityInfo) {
                    selectedCity = cityInfo;
                }
            });
        }

        // pre-fill city text
        String userCity = PreferencesHelper.getDefaultPreferences(this).getString("city", "");
        // The stored "city" preference, or an empty string when there is none, becomes the
        // fragment's starting text; this line does not assign selectedCity.
        autocompleteFragment.setSelectedCity(userCity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // close activity when user presses back button in action bar
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick
    void submit() {
        // Without a pick there are no coordinates or country code to send, so an alert replaces
        // the request.
        if (selectedCity == null) {
            AppUtils.showAlert(this, getText(R.string.noCityId).toString());
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("city", selectedCity.getName());
        // Coordinates are sent as decimal strings through String.valueOf; a latitude of 52.52
        // becomes "52.52".
        params.put("lat", String.valueOf(selectedCity.getLatitude()));
        params.put("lon", String.valueOf(selectedCity.getLongitude()));
        params.put("country_code", selectedCity.getCode());
        params.put("places_hash", selectedCity.getSignature());
        // The language code is upper-cased, so a locale language "de" is sent as "DE".
        params.put("language", AppUtils.getLocale(this).getLanguage().toUpperCase());
        params.put("timezone", Time.getCurrentTimezone());

        final ApiClient client = new ApiClient(this);
        client.sendRequest("updateCity", params, true, getString(R.string.pleaseWait), new ApiClient.ResponseCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(Object response, Exception e, String message) {
                // Any message the client hands back is shown as a long toast; a null message shows
                // nothing.
                if (message != null) {
                    AppUtils.showToastLong(ChangeCityActivity.this, message);
                }

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess() {
                // store updated user info values in preferences
                PreferencesHelper.getDefaultPreferences(ChangeCityActivity.this)
                        .edit()
                        .putString("city", selectedCity.getName())
                        .putString("lat", String.valueOf(selectedCity.getLatitude()))
                        .putString("lon", String.valueOf(selectedCity.getLongitude()))
                        .apply();
                // Search results cached for the old location are cleared, so later searches start
                // from the new city.
                SearchFilterHelper.clearSearchCache(ChangeCityActivity.this);
                // show action hint
                AppUtils.showToastLong(ChangeCityActivity.this, getString(R.string.changeCitySucceed));
                // RESULT_OK tells the calling screen the city changed before this one closes.
                setResult(Activity.RESULT_OK);
                // finish activity
                finish();

            }
        });
    }
}
