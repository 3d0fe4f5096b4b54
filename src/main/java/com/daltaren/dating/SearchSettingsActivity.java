package com.daltaren.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;

import dating.lovn.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local search filters, kept in the "search_settings" preference that SearchFragment sends
 * (age range, distance, body height, has_pic, sort order and the properties of its "available"
 * list). Leaving the screen marks them unsaved, so the next search sends them. The username
 * search is handed back as "result_search_username".
 */
public class SearchSettingsActivity extends BaseActivity {
    private static final List<String> SORT_VALUES = Arrays.asList("distance", "age", "online");

    private JSONObject settings;
    private CheckBox ageFilter;
    private RangeBar ageRange;
    private SeekBar distanceBar;
    private RangeBar bodyheightRange;
    private CheckBox hasPic;
    private Spinner sortBy;
    private LinearLayout properties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.localSearch);
        // Any way back reloads the list with the filters set here.
        setResult(RESULT_OK, new Intent());

        settings = PreferencesHelper.getJsonPreference(this, "search_settings");
        if (settings == null) settings = new JSONObject();

        final EditText username = findViewById(R.id.searchUsername);
        findViewById(R.id.searchUsernameButton).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("result_search_username", username.getText().toString().trim()));
            finish();
        });
        findViewById(R.id.openGlobalSearch).setOnClickListener(v ->
                startActivityForResult(new Intent(this, GlobalSearchSettingsActivity.class), 100));

        ageFilter = findViewById(R.id.ageFilter);
        ageFilter.setChecked(settings.optBoolean("age_filter"));
        final TextView ageValue = findViewById(R.id.ageValue);
        ageRange = findViewById(R.id.ageRange);
        ageRange.setOnRangeBarChangeListener((bar, left, right, leftValue, rightValue) ->
                ageValue.setText(getString(R.string.age) + ": " + leftValue + " - " + rightValue));
        setPins(ageRange, settings.optInt("age_from", 18), settings.optInt("age_to", 99));

        final TextView distanceValue = findViewById(R.id.distanceValue);
        distanceBar = findViewById(R.id.distanceBar);
        distanceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                distanceValue.setText(getString(R.string.distance) + ": < " + AppUtils.formatDistanceValue(SearchSettingsActivity.this, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        distanceBar.setProgress(settings.optInt("citydistance", 200));

        final TextView bodyheightValue = findViewById(R.id.bodyheightValue);
        bodyheightRange = findViewById(R.id.bodyheightRange);
        bodyheightRange.setOnRangeBarChangeListener((bar, left, right, leftValue, rightValue) ->
                bodyheightValue.setText(getString(R.string.bodyheight) + ": " + AppUtils.formatHeight(this, Integer.parseInt(leftValue)) + " - " + AppUtils.formatHeight(this, Integer.parseInt(rightValue))));
        setPins(bodyheightRange, settings.optInt("bodyheight_from", 100), settings.optInt("bodyheight_to", 250));

        hasPic = findViewById(R.id.hasPic);
        hasPic.setChecked(settings.optBoolean("has_pic"));

        sortBy = findViewById(R.id.sortBy);
        sortBy.setAdapter(new ArrayAdapter<>(this, R.layout.row_spinner, getResources().getStringArray(R.array.sortOrder)));
        sortBy.setSelection(Math.max(0, SORT_VALUES.indexOf(settings.optString("sort_by"))));

        properties = findViewById(R.id.properties);
        addPropertyRows();
    }

    /** Values outside the bar (e.g. a body height of 0) leave the pins at the bar's ends. */
    private void setPins(RangeBar bar, int from, int to) {
        try {
            bar.setRangePinsByValue(from, to);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /** One label per property of "available" and a CheckBox per option, ticked when in "enabled". */
    private void addPropertyRows() {
        JSONArray available = settings.optJSONArray("available");
        JSONObject enabled = settings.optJSONObject("enabled");
        for (int i = 0; available != null && i < available.length(); i++) {
            JSONObject field = available.optJSONObject(i);
            String propId = field.optString("prop_id");
            TextView label = new TextView(this);
            label.setText(field.optString("prop"));
            properties.addView(label);
            JSONArray options = field.optJSONArray("options");
            JSONArray chosen = enabled == null ? null : enabled.optJSONArray(propId);
            for (int j = 0; options != null && j < options.length(); j++) {
                JSONObject option = options.optJSONObject(j);
                CheckBox box = new CheckBox(this);
                box.setText(option.optString("opt"));
                box.setTag(new String[]{propId, option.optString("opt_id")});
                box.setChecked(chosen != null && chosen.toString().contains("\"" + option.optString("opt_id") + "\""));
                properties.addView(box);
            }
        }
    }

    private void saveSettings() {
        try {
            settings.put("age_filter", ageFilter.isChecked());
            settings.put("age_from", Integer.parseInt(ageRange.getLeftPinValue()));
            settings.put("age_to", Integer.parseInt(ageRange.getRightPinValue()));
            settings.put("citydistance", distanceBar.getProgress());
            settings.put("bodyheight_from", Integer.parseInt(bodyheightRange.getLeftPinValue()));
            settings.put("bodyheight_to", Integer.parseInt(bodyheightRange.getRightPinValue()));
            settings.put("has_pic", hasPic.isChecked());
            settings.put("sort_by", SORT_VALUES.get(sortBy.getSelectedItemPosition()));
            JSONObject enabled = new JSONObject();
            for (int i = 0; i < properties.getChildCount(); i++) {
                if (properties.getChildAt(i) instanceof CheckBox && ((CheckBox) properties.getChildAt(i)).isChecked()) {
                    String[] tag = (String[]) properties.getChildAt(i).getTag();
                    if (!enabled.has(tag[0])) enabled.put(tag[0], new JSONArray());
                    enabled.getJSONArray(tag[0]).put(tag[1]);
                }
            }
            settings.put("enabled", enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString("search_settings", settings.toString()).putBoolean("search_settings_saved", false).apply();
    }

    @Override
    protected void onPause() {
        saveSettings();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Global search switched on there: the list follows it at once.
        if (requestCode == 100 && prefs.getInt("search_type", 1) == 2) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
