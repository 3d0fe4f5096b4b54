/*
 * Edits the user's own profile: the about text, the body height and the editable choice properties
 * fetched from the server. loadProfile requests getProfileFields and builds one row per editable
 * field, using a spinner for a single choice or checkboxes for multiple choice, and tags each row
 * with its index in fields. Any edit calls markDirty. saveProfile later walks the rows back
 * through those tags, turns the selections into option ids and posts them with putProfileData. A
 * dirty form is saved on pause, on back and on accept, and finishOnSave makes the save's
 * completion close the activity.
 */
package com.daltaren.dating;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appyvet.rangebar.RangeBar;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PropertyIds;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends FingerprintLockActivity {

    private static final String TAG = MyProfileActivity.class.getSimpleName();

    @BindView(R.id.content)
    LinearLayout content;

    @BindView(R.id.progress)
    LinearLayout progress;

    @BindView(R.id.bodyheight)
    RangeBar bodyheight;

    @BindView(R.id.bodyheightValue)
    TextView bodyheightValue;

    @BindView(R.id.about)
    EditText about;

    @BindView(R.id.ghostMode)
    View ghostMode;

    @BindView(R.id.mainContent)
    ScrollView mainContent;

    /**
     * Filled by loadProfile. fields lists the properties in server order, data maps a prop_id to
     * its stored option_id or option_ids, and selfData holds info and bodyheight.
     */
    private JSONArray fields;
    private JSONObject data, selfData;

    /**
     * The about text as loaded. The text watcher marks the form dirty only when the text differs
     * from this value, and does nothing while it is still null before the profile arrives.
     */
    private String originalAbout;
    /**
     * Set by markDirty on any edit. Cleared after loading finishes and when putProfileData returns
     * an object response.
     */
    private boolean dirty;
    /**
     * When true, the end of the next save request closes the activity. accept and onBackPressed
     * set it; onPause does not.
     */
    private boolean finishOnSave = false;

    private boolean isAboutValid()
    {
        // Whitespace, '|' and '-' are stripped first, so digits split by them still count as one
        // run. Example: "call 123-45 6" becomes "call123456", whose six digits make the text
        // invalid; any '@' does the same.
        final String text = about.getText().toString().replaceAll("[\\s|-]+", "");

        return !Pattern.compile("[0-9]{5,99}|@").matcher(text).find();
    }

    private void loadProfile()
    {
        progress.setVisibility(View.VISIBLE);
        mainContent.setVisibility(View.INVISIBLE);

        final ApiClient client = new ApiClient(this);

        client.sendRequest("getProfileFields", null, true, null, new ApiClient.ResponseCallback()
        {
            @Override
            public void onObjectResponse(JSONObject response)
            {
                progress.setVisibility(View.GONE);
                mainContent.setVisibility(View.VISIBLE);

                try
                {
                    fields = response.getJSONArray("fields");
                    data = response.getJSONObject("data");
                    selfData = response.getJSONObject("self");

                    // Stored before setText, so the watcher sees equal text and does not mark the
                    // form dirty.
                    originalAbout = selfData.getString("info");

                    about.setText(selfData.getString("info"));
                    about.setSelection(about.getText().length());

                    // bodyheight range bar
                    int bodyHeight = Integer.parseInt(selfData.getString("bodyheight"));
                    bodyheightValue.setText(AppUtils.formatHeight(MyProfileActivity.this, bodyHeight));

                    try
                    {
                        // A value the range bar rejects throws IllegalArgumentException, which is
                        // only logged; the label above still shows the loaded height.
                        bodyheight.setSeekPinByValue(bodyHeight);
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < fields.length(); i ++)
                    {
                        final JSONObject field = fields.getJSONObject(i);
                        final String propId = field.getString("prop_id");

                        // Only properties whose numeric prop_id is in EDITABLE_PROPERTIES get a
                        // row. A non-numeric id ends the loop through the NumberFormatException
                        // catch.
                        if (AppUtils.containsInt(PropertyIds.EDITABLE_PROPERTIES, Integer.parseInt(propId)))
                        {
                            JSONObject fieldData = null;

                            if (data.has(propId))
                            {
                                fieldData = data.getJSONObject(propId);
                            }

                            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View row = inflater.inflate(R.layout.row_myprofile, content, false);
                            final TextView label = row.findViewById(R.id.label);
                            final LinearLayout contentLayout = row.findViewById(R.id.content);

                            label.setText(field.getString("prop"));
                            // The row's position in fields, which saveProfile reads back to find
                            // the field and its options.
                            contentLayout.setTag(i);

                            final JSONArray options = field.getJSONArray("options");

                            if (!field.getBoolean("multiselection"))
                            {
                                final ArrayList<String> values = new ArrayList<>();
                                // Index 0 is the please-select entry, so option j sits at spinner
                                // position j + 1. Example: with options A and B and stored option
                                // B, selected becomes 2.
                                values.add(getString(R.string.pleaseSelect));
                                int selected = 0;

                                for (int j = 0; j < options.length(); j ++)
                                {
                                    values.add(options.getJSONObject(j).getString("opt"));

                                    if (fieldData != null && options.getJSONObject(j).getString("opt_id").equals(fieldData.getString("option_id")))
                                    {
                                        selected = j + 1;
                                    }
                                }

                                final Spinner spinner = new Spinner(MyProfileActivity.this);
                                spinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                spinner.setAdapter(new ArrayAdapter<>(MyProfileActivity.this, R.layout.row_spinner, values));
                                spinner.setSelection(selected);
                                // The listener is attached in a posted runnable, so the selection
                                // made while building the row is applied before the listener
                                // exists.
                                spinner.post(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                markDirty();
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) {

                                            }
                                        });
                                    }
                                });

                                contentLayout.addView(spinner);
                            }
                            else
                            {
                                for (int j = 0; j < options.length(); j ++)
                                {
                                    final CheckBox checkBox = new CheckBox(MyProfileActivity.this);
                                    final String optionId = options.getJSONObject(j).getString("opt_id");

                                    checkBox.setText(options.getJSONObject(j).getString("opt"));
                                    checkBox.setTag(optionId);

                                    if (fieldData != null)
                                    {
                                        // Each checkbox whose opt_id appears in the stored
                                        // option_ids starts out checked.
                                        JSONArray optionIds = fieldData.getJSONArray("option_ids");

                                        for (int k = 0; k < optionIds.length(); k ++)
                                        {
                                            if (optionIds.get(k).equals(optionId))
                                            {
                                                checkBox.setChecked(true);
                                            }
                                        }
                                    }

                                    checkBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            markDirty();
                                        }
                                    });

                                    contentLayout.addView(checkBox);
                                }
                            }

                            content.addView(row);
                        }
                    }
                }
                catch (JSONException e)
                {
                    // A malformed value stops the building of further rows; rows already added
                    // stay on screen.
                    e.printStackTrace();
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }

                // Runs after both catches, so edits fired while the form is being built, for
                // example by the range bar or the spinners, never leave it dirty.
                dirty = false;
            }
        });

    }

    private void markDirty()
    {
        dirty = true;
    }

    @OnClick(R.id.accept)
    void accept()
    {
        // RESULT_OK is set only when there were changes; otherwise the activity closes without
        // saving.
        if (dirty)
        {
            setResult(RESULT_OK);
            finishOnSave = true;
            saveProfile();
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (dirty)
        {
            // Back with changes saves first, and the activity closes when the request finishes
            // instead of at once.
            finishOnSave = true;
            saveProfile();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_myprofile);
        ButterKnife.bind(this);
        ghostMode.setVisibility(View.GONE);

        about.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                if (originalAbout != null && !originalAbout.equals(charSequence.toString()))
                {
                    markDirty();
                }

                about.setError(isAboutValid() ? null : getString(R.string.infoTextInvalid));
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        // Shows 170 until loadProfile sets the stored height.
        bodyheightValue.setText(AppUtils.formatHeight(this, 170));

        bodyheight.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener()
        {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue)
            {
                // Only the right pin is taken as the height, which matches getRightPinValue in
                // saveProfile.
                bodyheightValue.setText(AppUtils.formatHeight(MyProfileActivity.this, Integer.parseInt(rightPinValue)));
                markDirty();
            }
        });
        loadProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Finishes the activity and then still passes the item on to
            // super.onOptionsItemSelected.
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Saves on pause without setting finishOnSave, so the activity stays open unless an
        // earlier accept or back has set it.
        if (dirty)
        {
            saveProfile();
        }
    }

    public void saveProfile()
    {
        final String aboutText = about.getText().toString();
        final HashMap<String, String> params = new HashMap<>();

        // Invalid about text is left out of the request, while the other fields are still sent.
        if (isAboutValid())
        {
            params.put("about", aboutText);
        }

        params.put("bodyheight", String.valueOf(bodyheight.getRightPinValue()));

        try
        {
            for (int i = 0; i < content.getChildCount(); i ++)
            {
                // Only LinearLayout children are treated as field rows; each row's R.id.content
                // tag gives its index in fields.
                if (content.getChildAt(i) instanceof LinearLayout)
                {
                    final LinearLayout contentLayout = content.getChildAt(i).findViewById(R.id.content);
                    final int fieldIndex = Integer.parseInt(contentLayout.getTag().toString());
                    final JSONObject field = fields.getJSONObject(fieldIndex);
                    final String propId = field.getString("prop_id");
                    String value = "";

                    for (int j = 0; j < contentLayout.getChildCount(); j ++)
                    {
                        if (contentLayout.getChildAt(j) instanceof Spinner)
                        {
                            // ArrayAdapter ids equal positions, so index - 1 maps back into
                            // options, and position 0 (please select) sends nothing. Example:
                            // position 2 gives the opt_id of options[1].
                            int index = (int) ((Spinner) contentLayout.getChildAt(j)).getSelectedItemId();
                            if (index > 0)
                            {
                                final JSONArray options = field.getJSONArray("options");
                                value = options.getJSONObject(index - 1).getString("opt_id");
                            }
                        }
                        else if (contentLayout.getChildAt(j) instanceof CheckBox)
                        {
                            CheckBox checkBox = (CheckBox) contentLayout.getChildAt(j);

                            if (checkBox.isChecked())
                            {
                                // Relies on checkbox j matching option j, as loadProfile added
                                // them in option order. Ids are joined with a trailing comma, for
                                // example "3,7,".
                                value += field.getJSONArray("options").getJSONObject(j).getString("opt_id") + ",";
                            }
                        }
                    }

                    // An empty value, meaning no choice made or no box checked, leaves the
                    // property out of the request.
                    if (!value.equals(""))
                    {
                        params.put("prop_" + propId, value);
                    }
                }
            }

            final ApiClient client = new ApiClient(this);

            client.sendRequest("putProfileData", params, true, null, new ApiClient.ResponseCallback()
            {
                @Override
                public void onResult(Object result, Exception exception, String message)
                {
                    AppUtils.showToastLong(MyProfileActivity.this, getString(R.string.apiCallError));
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();

                    // Closes the activity once ApiClient reports the request finished, whatever
                    // the outcome, if accept or back asked for it.
                    if (finishOnSave)
                    {
                        finish();
                    }
                }

                @Override
                public void onObjectResponse(JSONObject response)
                {
                    // Only an object response clears dirty, so a save that gets no such response
                    // is tried again on the next pause, back or accept.
                    dirty = false;
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
