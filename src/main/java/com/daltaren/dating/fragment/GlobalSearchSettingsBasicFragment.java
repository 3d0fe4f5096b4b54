/*
 * Settings screen for global search. A switch shows or hides the settings panel. Country and
 * language autocomplete fields turn each picked suggestion into a removable chip. A range bar
 * selects ages, and its bounds depend on the stored user's age. On creation, the screen is
 * restored from the JSON preferences "global_search_settings" and "search_settings". On every
 * pause, the current state is written back as JSON into the default SharedPreferences. Each field
 * has its own SuggestionAdapter, which keeps every option in exactly one of the visible and
 * selected lists; adding or closing chips moves options between those lists.
 */
package com.daltaren.dating.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appyvet.rangebar.RangeBar;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PreferencesHelper;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearchSettingsBasicFragment extends Fragment {

    private static final String TAG = GlobalSearchSettingsBasicFragment.class.getSimpleName();

    @BindView(R.id.globalSearchEnabled)
    Switch globalSearchEnabled;
    @BindView(R.id.settingsView)
    ViewGroup settingsView;
    @BindView(R.id.country_autocomplete)
    AppCompatAutoCompleteTextView countryAutocomplete;
    @BindView(R.id.language_autocomplete)
    AppCompatAutoCompleteTextView languageAutocomplete;
    @BindView(R.id.country_chip_area)
    FlexboxLayout countryChipArea;
    @BindView(R.id.language_chip_area)
    FlexboxLayout languageChipArea;
    @BindView(R.id.age)
    TextView age;
    @BindView(R.id.seekBarAge)
    RangeBar seekBarAge;
    @BindView(R.id.filterProfileImage)
    CheckBox filterProfileImage;

    /**
     * Set in onCreate and used by saveSettings when the fragment pauses.
     */
    private SharedPreferences prefs;

    public GlobalSearchSettingsBasicFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_global_search_settings, container, false);
        ButterKnife.bind(this, view);

        boolean isGlobalSearchEnabled = PreferencesHelper.getDefaultPreferences(requireContext()).getBoolean(
                "global_search_enabled", false
        );
        // The listener is attached before setChecked, so a stored true value also sets the switch
        // text. Visibility is set again below because setChecked fires the listener only when the
        // state actually changes.
        globalSearchEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                globalSearchEnabled.setText(getString(isChecked ? R.string.on : R.string.off));
                settingsView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        globalSearchEnabled.setChecked(isGlobalSearchEnabled);
        settingsView.setVisibility(isGlobalSearchEnabled ? View.VISIBLE : View.GONE);

        // Filtering starts after one typed character. A tap on the field opens the dropdown with
        // every unselected option.
        countryAutocomplete.setThreshold(1);
        countryAutocomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryAutocomplete.showDropDown();
            }
        });
        countryAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is cleared so the field is ready for the next entry. The option is
                // taken from visibleItems because getItem serves the dropdown rows from that same
                // list.
                countryAutocomplete.setText("");
                SuggestionAdapter adapter = (SuggestionAdapter) countryAutocomplete.getAdapter();
                SearchOption selectedOption = adapter.getVisibleItem(position);
                addChip(selectedOption, countryChipArea, adapter);
            }
        });

        // Each country option uses the ISO code as its id and the name shown in the app locale's
        // language as its label. For example, code "DE" with a German locale gets the label
        // "Deutschland".
        String[] countries = Locale.getISOCountries();
        ArrayList<SearchOption> items = new ArrayList<>();
        for (String country : countries) {
            Locale locale = new Locale(AppUtils.getLocale(requireContext()).getLanguage(), country);
            items.add(new SearchOption(country, locale.getDisplayCountry()));
        }
        countryAutocomplete.setAdapter(new SuggestionAdapter(requireContext(), items));

        languageAutocomplete.setThreshold(1);
        languageAutocomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageAutocomplete.showDropDown();
            }
        });
        languageAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                languageAutocomplete.setText("");
                SuggestionAdapter adapter = (SuggestionAdapter) languageAutocomplete.getAdapter();
                SearchOption selectedOption = adapter.getVisibleItem(position);
                addChip(selectedOption, languageChipArea, adapter);
            }
        });

        // The tick bounds depend on the user's age; a user aged 35, for example, gets 20 to 60.
        // When no user is stored, the bar keeps its layout bounds.
        User user = User.fromPreferences(getContext());
        if (user != null && user.getAge() < 18) {
            seekBarAge.setTickStart(0);
            seekBarAge.setTickEnd(17);
        } else if (user != null && user.getAge() < 30) {
            seekBarAge.setTickStart(18);
            seekBarAge.setTickEnd(50);
        } else if (user != null && user.getAge() < 40) {
            seekBarAge.setTickStart(20);
            seekBarAge.setTickEnd(60);
        } else if (user != null && user.getAge() < 50) {
            seekBarAge.setTickStart(25);
            seekBarAge.setTickEnd(70);
        } else if (user != null && user.getAge() >= 50) {
            seekBarAge.setTickStart(30);
            seekBarAge.setTickEnd(99);
        }

        seekBarAge.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // The label shows both pin values, for example "25 - 40".
                age.setText(String.format("%s - %s", leftPinValue, rightPinValue));
            }
        });


        JSONObject basicSearchSettings = PreferencesHelper.getJsonPreference(
                requireContext(),
                "search_settings"
        );
        JSONObject savedSearchSettings = PreferencesHelper.getJsonPreference(
                requireContext(),
                "global_search_settings"
        );
        // Without the basic settings the language list stays empty, so saved languages are not
        // restored; the other saved selections are.
        applySavedSettings(basicSearchSettings != null ? basicSearchSettings : new JSONObject(), savedSearchSettings);

        return view;
    }

    @Override
    public void onPause() {
        // Saving here means that leaving the screen, or any other pause, persists the current
        // selections.
        saveSettings();

        super.onPause();
    }

    /**
     * Builds the language list from the basic settings, then restores saved chips, the age range
     * and the picture filter. A JSON or number error while reading languages stops the loop but
     * keeps the options read so far. When savedSearchSettings is null, nothing is restored, not
     * even the age range from the basic settings.
     */
    public void applySavedSettings(JSONObject basicSearchSettings, JSONObject savedSearchSettings) {
        ArrayList<SearchOption> languages = new ArrayList<>();
        try {
            JSONArray propOpts = basicSearchSettings.getJSONArray("available");
            for (int i = 0; i < propOpts.length(); i++) {
                // prop_id and opt_id arrive as strings and are parsed to int, so a non-numeric
                // value ends the language scan through NumberFormatException.
                int propOptId = Integer.valueOf(propOpts.getJSONObject(i).getString("prop_id")).intValue();

                // property 6 holds the language options; option 37 is left out
                if (6 == propOptId) {
                    JSONArray options = propOpts.getJSONObject(i).getJSONArray("options");
                    for (int j = 0; j < options.length(); j++) {
                        if (37 != Integer.valueOf(options.getJSONObject(j).getString("opt_id")).intValue()) {
                            languages.add(new SearchOption(
                                    options.getJSONObject(j).getString("opt_id"),
                                    options.getJSONObject(j).getString("opt")

                            ));
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        languageAutocomplete.setAdapter(new SuggestionAdapter(requireContext(), languages));

        if (savedSearchSettings != null) {
            try {
                if (savedSearchSettings.has("countries")) {
                    JSONArray search = savedSearchSettings.getJSONArray("countries");
                    for (int i = 0; i < search.length(); i++) {
                        // findById searches only visibleItems, and addChip moves each found option
                        // into selectedItems. An id saved twice therefore gets only one chip, and
                        // ids absent from the current list are skipped.
                        SuggestionAdapter adapter = (SuggestionAdapter) countryAutocomplete.getAdapter();
                        SearchOption searchOption = adapter.findById(search.getString(i));
                        if (searchOption != null) {
                            addChip(searchOption, countryChipArea, adapter);
                        }
                    }
                }
                if (savedSearchSettings.has("languages")) {
                    JSONArray search = savedSearchSettings.getJSONArray("languages");
                    for (int i = 0; i < search.length(); i++) {
                        SuggestionAdapter adapter = (SuggestionAdapter) languageAutocomplete.getAdapter();
                        SearchOption searchOption = adapter.findById(search.getString(i));
                        if (searchOption != null) {
                            addChip(searchOption, languageChipArea, adapter);
                        }
                    }
                }
                // Saved age bounds take precedence over the basic ones. Values that the range bar
                // rejects with IllegalArgumentException are logged and skipped. A missing key
                // throws JSONException and reaches the outer catch after the chips have already
                // been restored.
                try {
                    if (savedSearchSettings.has("age_from")) {
                        seekBarAge.setRangePinsByValue(savedSearchSettings.getInt("age_from"),
                                savedSearchSettings.getInt("age_to"));
                    } else {
                        seekBarAge.setRangePinsByValue(basicSearchSettings.getInt("age_from"),
                                basicSearchSettings.getInt("age_to"));
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the picture filter is restored even when a step above
            // failed.
            filterProfileImage.setChecked(savedSearchSettings.optBoolean("has_pic", false));
        }
    }

    /**
     * When buildSearchJson fails, only an empty edit is applied and every stored value stays as it
     * was. search_type is written as 2 when the switch is on and 1 when it is off.
     */
    public void saveSettings() {
        SharedPreferences.Editor editor = prefs.edit();

        JSONObject search = buildSearchJson();

        if (search != null) {
            if (globalSearchEnabled.isChecked()) {
                editor.putInt("search_type", 2);
            } else {
                editor.putInt("search_type", 1);
            }
            editor.putString("global_search_settings", search.toString());

            // When the switch differs from the stored state, search_settings_saved is reset to
            // false. The comparison must run before global_search_enabled is overwritten on the
            // next line.
            if (prefs.getBoolean("global_search_enabled", false) != globalSearchEnabled.isChecked()) {
                editor.putBoolean("search_settings_saved", false);
            }
            editor.putBoolean("global_search_enabled", globalSearchEnabled.isChecked());
        }

        editor.apply();
    }

    /**
     * Collects the picture filter, both age pins as integers, and the ids of the selected
     * countries and languages. It returns null if JSON building fails or an adapter is missing,
     * which throws the caught NullPointerException.
     */
    private JSONObject buildSearchJson() {
        JSONObject search = new JSONObject();
        try {
            search.put("has_pic", filterProfileImage.isChecked());
            search.put("age_from", Integer.valueOf(seekBarAge.getLeftPinValue()));
            search.put("age_to", Integer.valueOf(seekBarAge.getRightPinValue()));

            JSONArray countries = new JSONArray();
            for (SearchOption item : ((SuggestionAdapter) countryAutocomplete.getAdapter()).getSelectedItems()) {
                countries.put(item.id);
            }
            search.put("countries", countries);

            JSONArray languages = new JSONArray();
            for (SearchOption item : ((SuggestionAdapter) languageAutocomplete.getAdapter()).getSelectedItems()) {
                languages.put(item.id);
            }
            search.put("languages", languages);

            return search;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Creates a closable chip for the option and moves the option from the adapter's visible list
     * to its selected list. Closing the chip reverses both steps.
     */
    private void addChip(final SearchOption item,
                         final FlexboxLayout chipArea,
                         final SuggestionAdapter adapter) {
        Chip chip = new Chip(requireContext());
        chip.setText(item.label);
        chip.setCloseIconVisible(true);
        chip.setTag(item);
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip's tag carries its option, so the listener needs no outer reference to
                // find what to deselect.
                chipArea.removeView(v);
                adapter.deselectItem((SearchOption) v.getTag());
                adapter.sortItems();
            }
        });
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // These margins are raw pixels: 12 to the right and 12 below each chip.
        margins.setMargins(0, 0, 12, 12);
        chip.setLayoutParams(margins);
        // The chip goes before the area's current last child, so that child stays at the end.
        chipArea.addView(chip, chipArea.getChildCount() - 1);
        // resetItems first clears any active text filter by refilling visibleItems with all
        // options minus the selected ones. Only then is the new option moved to selected and the
        // list re-sorted.
        adapter.resetItems();
        adapter.selectItem(item);
        adapter.sortItems();
    }

    /**
     * An ArrayAdapter whose own list stays empty. getCount and getItem are overridden to serve
     * visibleItems, the unselected options that pass the current filter. allItems is the list the
     * caller passed in. Membership checks in remove, contains and removeAll use
     * SearchOption.equals, which compares ids.
     */
    private class SuggestionAdapter extends ArrayAdapter<SearchOption> {

        private ArrayList<SearchOption> allItems;
        private ArrayList<SearchOption> visibleItems = new ArrayList<>();
        private ArrayList<SearchOption> selectedItems = new ArrayList<>();

        private SuggestionAdapter(Context context, ArrayList<SearchOption> objects) {
            super(context, R.layout.row_spinner);
            allItems = objects;
            resetItems();
            sortItems();
            notifyDataSetChanged();
        }

        private void deselectItem(SearchOption item) {
            selectedItems.remove(item);
            // The returned option is appended and stays out of order until sortItems runs.
            visibleItems.add(item);
            notifyDataSetChanged();
        }

        private void selectItem(SearchOption item) {
            visibleItems.remove(item);
            selectedItems.add(item);
            notifyDataSetChanged();
        }

        private void sortItems() {
            Collections.sort(visibleItems, new Comparator<SearchOption>() {
                @Override
                public int compare(SearchOption o1, SearchOption o2) {
                    // Options are ordered by label, ignoring case; for example, "albania" comes
                    // before "Brazil".
                    return String.CASE_INSENSITIVE_ORDER.compare(o1.label, o2.label);
                }
            });
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return visibleItems.size();
        }

        public ArrayList<SearchOption> getSelectedItems() {
            return selectedItems;
        }

        @Override
        public SearchOption getItem(int position) {
            return visibleItems.get(position);
        }

        public SearchOption getVisibleItem(int position) {
            return visibleItems.get(position);
        }

        /**
         * Only options that are currently visible can be found. A selected option or one hidden by
         * the filter returns null.
         */
        public SearchOption findById(String id) {
            for (SearchOption item : visibleItems) {
                if (item.id.equals(id)) {
                    return item;
                }
            }
            return null;
        }

        public void resetItems() {
            visibleItems.clear();
            visibleItems.addAll(allItems);
            visibleItems.removeAll(selectedItems);
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public String convertResultToString(Object resultValue) {
                    return ((SearchOption) resultValue).label;
                }

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    if (charSequence != null) {
                        ArrayList<SearchOption> filteredList = new ArrayList<>();
                        for (SearchOption option : allItems) {
                            if (!selectedItems.contains(option)
                                    && option.label.toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                                filteredList.add(option);
                            }
                        }
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = filteredList;
                        filterResults.count = filteredList.size();
                        return filterResults;
                    }
                    return new FilterResults();
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Null values from a null constraint restore the full list. In either case,
                    // selected options are removed again and the list is re-sorted before display.
                    ArrayList<SearchOption> filteredList = (ArrayList<SearchOption>) filterResults.values;

                    visibleItems.clear();
                    if (filteredList != null) {
                        visibleItems.addAll(filteredList);
                    } else {
                        visibleItems.addAll(allItems);
                    }
                    visibleItems.removeAll(selectedItems);
                    sortItems();
                }
            };
        }

    }

    /**
     * An option with an id and a display label. Equality depends only on the id, and toString
     * returns the label that ArrayAdapter shows in each row.
     */
    private class SearchOption {
        public String id;
        public String label;

        SearchOption(String id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o instanceof SearchOption) {
                // An option with a null id equals only itself.
                if (id != null) {
                    return id.equals(((SearchOption) o).id);
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
