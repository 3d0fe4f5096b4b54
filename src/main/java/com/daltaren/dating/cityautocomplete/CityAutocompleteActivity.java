/*
 * Lets the user search for a city and returns the chosen one to the caller as an activity result.
 * Typed text is debounced, and a query of two or more characters goes to the "suggestcity" API.
 * Its JSON array answer becomes CityInfo objects for the adapter. Tapping a row, or pressing the
 * keyboard action while results are shown, returns that city with RESULT_OK under the "city"
 * extra. The back icon, the background and the back button finish with RESULT_CANCELED. Only one
 * search is tracked at a time, and a new search or a clear cancels the running one first.
 */
package com.daltaren.dating.cityautocomplete;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.model.CityInfo;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DebouncedTextWatcher;
import com.loopj.android.http.RequestHandle;

import dating.lovn.R;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityAutocompleteActivity extends AppCompatActivity {

    @BindView(R.id.text_view)
    EditText queryText;

    @BindView(R.id.no_connection)
    View noConnectionView;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.progress_bar)
    ContentLoadingProgressBar progressBar;

    private CityAdapter adapter;
    /**
     * Handle of the latest search, kept so a newer query or clearResults can cancel it before its
     * answer arrives.
     */
    private RequestHandle request;

    /**
     * Shows the progress bar and sends the query with the country of the device locale. The
     * callbacks then hide the bar and empty or fill the list.
     */
    private void loadCities(String query) {
        progressBar.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("term", query);
        params.put("device_country", AppUtils.getLocale(CityAutocompleteActivity.this).getCountry());

        // Cancel a previous request that is still running
        if (this.request != null && !this.request.isFinished())
            this.request.cancel(true);
        // The new handle replaces the old one only after the old request has been cancelled just
        // above.
        this.request = new ApiClient(this)
                .sendRequest("suggestcity", params, false, null, new ApiClient.ResponseCallback() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        if (progressBar != null) {
                            progressBar.hide();
                        }
                    }

                    @Override
                    public void onResult(Object response, Exception exception, String responseString) {
                        super.onResult(response, exception, responseString);

                        // progressBar is null once the view bindings are unbound, so it is checked
                        // before use.
                        if (progressBar != null)
                            progressBar.hide();
                        // Clear previous listitems
                        if (adapter != null)
                            adapter.setCities(null);

                        // Show no connection error if something goes wrong
                        if (exception instanceof ConnectException || exception instanceof ApiClient.OfflineException) {
                            // Only connection failures show this view, and other exceptions just
                            // leave the list empty. It stays visible until an array response hides
                            // it.
                            CityAutocompleteActivity.this.noConnectionView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onArrayResponse(JSONArray response) {
                        // Hide no connection
                        CityAutocompleteActivity.this.noConnectionView.setVisibility(View.GONE);

                        // Turn into array of cityinfo
                        if (adapter != null && response != null) {
                            // Each element needs value, city, country, country_code, lat and lon.
                            // An element that lacks one, or has a non-numeric lat or lon, throws
                            // JSONException and is logged and skipped while the rest are kept. For
                            // example, a 3-element array whose second element lacks "lon" yields 2
                            // cities.
                            ArrayList<CityInfo> cities = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject obj = response.getJSONObject(i);
                                    CityInfo city = new CityInfo();
                                    // value is the text the adapter renders as HTML, while city is
                                    // the plain name the fragment later displays.
                                    city.setCityHtml(obj.getString("value"));
                                    city.setName(obj.getString("city"));
                                    city.setCountry(obj.getString("country"));
                                    city.setCode(obj.getString("country_code"));
                                    city.setLatitude(obj.getDouble("lat"));
                                    city.setLongitude(obj.getDouble("lon"));
                                    cities.add(city);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            adapter.setCities(cities);
                        }
                        progressBar.hide();
                    }
                });

    }

    /**
     * A null list makes the adapter report zero rows. A request still running is cancelled, so
     * its late answer does not refill the list.
     */
    private void clearResults() {
        if (this.request != null && !this.request.isFinished())
            this.request.cancel(true);
        progressBar.hide();
        if (adapter != null)
            adapter.setCities(null);
    }

    @OnClick
    void clearTerm() {
        // Calling clearResults directly empties the list at once instead of waiting for the
        // debounced callback that the text change also triggers.
        if (queryText != null) {
            queryText.setText("");
            clearResults();
        }
    }

    @OnClick
    void clickBackground() {
        onBack();
    }

    @OnClick
    void onBack() {
        CityAutocompleteActivity.this.setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns the first suggestion whatever the actionId is. Returning false when there are no
     * results leaves the event to the EditText's default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        CityInfo firstCity = this.adapter.getFirstCity();
        if (firstCity != null) {
            this.returnCity(firstCity);
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        CityAutocompleteActivity.this.setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityautocomplete_activity);
        ButterKnife.bind(this);

        // Set up listview with adapter
        adapter = new CityAdapter(this::returnCity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setLayoutManager(layoutManager);
        // The adapter was built with returnCity as its listener, so a tapped row ends the activity
        // with that city.
        this.mRecyclerView.setAdapter(adapter);

        // Set up edittext with a debounced search
        queryText.addTextChangedListener(new DebouncedTextWatcher(100) {
            @Override
            public void onDebouncedChange(Editable s) {
                // Zero or one character clears instead of searching: "P" empties the list, while
                // "Pa" starts a request.
                if (s.length() > 1) {
                    loadCities(s.toString());
                }
                else {
                    clearResults();
                }
            }
        });

        // Pressing the keyboard action picks the top suggestion without a tap on the list.
        queryText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        // Starts hidden, so the bar appears only while a search runs.
        progressBar.hide();
    }

    /**
     * The caller reads the city back from the "city" extra. setResult must come before finish for
     * the result to be delivered.
     */
    private void returnCity(CityInfo city) {
        Intent result = new Intent();
        result.putExtra("city", city);
        setResult(RESULT_OK, result);
        finish();
    }
}
