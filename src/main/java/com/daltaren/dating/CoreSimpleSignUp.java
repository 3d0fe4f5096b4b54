/*
 * Runs a three-step sign-up screen held in a view flipper: gender, then location (from a lookup
 * that needs location permission, or a city picked in an autocomplete fragment), then birthday,
 * and finally shows the submit button and terms link. Each user action writes into the shared
 * signUpState.user and calls refreshStep, which shows the first step whose data is still missing,
 * so the step order follows the data rather than a counter. On submit, the collected fields, any
 * social provider and token, stored coordinates and device details are sent as the "simpleSignUp"
 * request. A login response opens the main screen. Subclasses supply the location lookup and a
 * hook for error responses.
 */
package com.daltaren.dating;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Time;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltaren.dating.cityautocomplete.CityAutocompleteFragment;
import com.daltaren.dating.model.CityInfo;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.PermissionHelper;
import com.daltaren.dating.utils.PreferencesHelper;
import com.daltaren.dating.v1.DateInputHelper;
import com.google.android.material.textfield.TextInputEditText;

import dating.lovn.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete subclasses provide startLocationLookup, which runs once coarse-location permission is
 * granted, and onSignUpResponse, which runs after a non-empty error response has been shown.
 */
public abstract class CoreSimpleSignUp extends AppCompatActivity implements PermissionHelper.PermissionCallback {

    /**
     * Request code passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST_COARSE_LOCATION = 1;
    private final static String TAG = CoreSimpleSignUp.class.getSimpleName();
    /**
     * Set when refreshStep runs with the flipper present or when saved state is restored; while
     * true, confirmExit asks before discarding.
     */
    public boolean hasUserData = false;
    /**
     * Counts rationale callbacks; the location step starts the permission check on display only
     * while this is still zero, so after a rationale, returning to step 1 no longer asks again.
     */
    public int locationAttempts = 0;
    /**
     * Default preferences, read and written here for pos_lat/pos_lon from an automatic lookup,
     * install_referrer and the fresh_user flag.
     */
    public SharedPreferences prefs;
    /**
     * Created in onCreate before anything reads it; every step reads and writes its user.
     */
    public SignUpState signUpState;
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.lookupCityProgress)
    ProgressBar lookupCityProgress;
    @BindView(R.id.next)
    Button btnNext;
    @BindView(R.id.submit)
    AppCompatButton btnSubmit;
    @BindView(R.id.dateofbirth_edit_text_d)
    TextInputEditText dateValueDay;
    @BindView(R.id.dateofbirth_edit_text_m)
    TextInputEditText dateValueMonth;
    @BindView(R.id.dateofbirth_edit_text_y)
    TextInputEditText dateValueYear;
    @BindView(R.id.dateofbirth_invalid_message)
    TextView dateValueInvalidMessage;
    @BindView(R.id.terms)
    TextView tvTerms;


    private CityAutocompleteFragment cityFragment;

    /**
     * Submits with no extra query parameters; the public submitSignUp takes a map for callers that
     * need extra ones.
     */
    public void submitForm() {
        submitSignUp(null);
    }

    /**
     * The result is set to canceled before either branch, so the caller sees RESULT_CANCELED
     * whether the user leaves at once or after confirming the dialog; choosing no keeps the screen
     * open.
     */
    public void confirmExit() {
        setResult(Activity.RESULT_CANCELED);
        if (hasUserData) {
            AlertDialog.Builder alert = new AlertDialog.Builder(CoreSimpleSignUp.this);
            alert.setMessage(R.string.discardChanges);
            alert.setNegativeButton(R.string.no, (dialog, button) -> dialog.dismiss());
            alert.setPositiveButton(R.string.yes, (dialog, button) -> closeAfterDiscard(dialog, button));
            alert.create().show();
        } else {
            finish();
        }
    }

    /**
     * Runs when a slide-in animation ends, and once from onCreate for step 0. Step 0 hides Next
     * because the gender buttons advance by themselves. Step 1 hides the progress bar and asks for
     * permission only on the first pass. Step 2 hides Next until a birthday exists. Any other
     * index does nothing.
     */
    public void onStepDisplayed(int displayedChild) {
        switch (displayedChild) {
            case 0:
                setNextVisible(false);
                break;
            case 1:
                setLocationProgressVisible(false);
                if (locationAttempts == 0) {
                    checkLocationPermission();
                }
                break;
            case 2:
                if (signUpState.user.getBirthday() == null) {
                    setNextVisible(false);
                }
                break;
        }
    }

    /**
     * Receives coordinates from the subclass lookup and does nothing when the user already has a
     * location flag, so a city picked earlier is kept. Otherwise the coordinates go to prefs,
     * which later supplies them as pos_lat/pos_lon. They are also set on the user, with the
     * locale's upper-cased country as tagline, and the picker shows the automatic label before
     * refreshStep moves on.
     */
    public void onLocationFound(double latitude, double longitude) {
        setLocationProgressVisible(false);
        if (!signUpState.user.hasLocationFlag()) {
            prefs.edit()
                    .putString("pos_lat", String.valueOf(latitude))
                    .putString("pos_lon", String.valueOf(longitude))
                    .apply();
            signUpState.user.setLocation(latitude, longitude);
            signUpState.user.setTagline(AppUtils.getLocale(CoreSimpleSignUp.this).getCountry().toUpperCase());
            cityFragment.setSelectedCity(getString(R.string.citysuggest_automatic));
            refreshStep();
        }
    }

    /**
     * Passes this activity as the PermissionCallback, so the outcome comes back through onGranted,
     * onShowRationale, onRequest or onDenied below.
     */
    public void checkLocationPermission() {
        String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
        PermissionHelper.requestPermission(CoreSimpleSignUp.this, permission, this);
    }

    /**
     * Stores the address; passing null clears it.
     */
    public void setMail(String mail) {
        signUpState.user.setMail(mail);
    }

    /**
     * Invoked from onGranted and from a granted permission result.
     */
    public abstract void startLocationLookup();

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when it
     * appears.
     */
    public void setNextVisible(boolean value) {
        btnNext.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLocationProgressVisible(boolean value) {
        lookupCityProgress.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Slides to the given child. A higher index enters from the right and a lower one from the
     * left. The same index returns early, so no listener fires. The listener is placed on the
     * in-animation before switching, so onStepDisplayed sees the new child once it has slid in.
     * For example, going from 0 to 2 uses in_from_right/out_to_left and then calls
     * onStepDisplayed(2).
     */
    public void showStep(final int index) {
        if (viewFlipper != null) {
            if (index > viewFlipper.getDisplayedChild()) {
                viewFlipper.setInAnimation(this, R.anim.in_from_right);
                viewFlipper.setOutAnimation(this, R.anim.out_to_left);
            } else if (index == viewFlipper.getDisplayedChild()) {
                return;
            } else {
                viewFlipper.setInAnimation(this, R.anim.in_from_left);
                viewFlipper.setOutAnimation(this, R.anim.out_to_right);
            }
            viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onStepDisplayed(viewFlipper.getDisplayedChild());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            viewFlipper.setDisplayedChild(index);
        }
    }

    /**
     * Hides Next, marks the form as touched, then shows the first step whose data is missing:
     * gender 0, location flag 1, birthday 2. With all three set, it reveals submit and terms and
     * leaves the current step in place. For example, a user with a gender and a birthday but no
     * location flag is sent back to step 1.
     */
    public void refreshStep() {
        setNextVisible(false);
        if (viewFlipper != null) {
            hasUserData = true;
            viewFlipper.setVisibility(View.VISIBLE);
            if (signUpState.user.getGender() == null) {
                showStep(0);
            } else if (!signUpState.user.hasLocationFlag()) {
                showStep(1);
            } else if (signUpState.user.getBirthday() == null) {
                showStep(2);
            } else {
                setSubmitVisible(true);
            }
        }
    }

    /**
     * Terms and submit share one visibility, so the terms link appears exactly when submitting is
     * possible.
     */
    private void setSubmitVisible(boolean submitVisible) {
        tvTerms.setVisibility(submitVisible ? View.VISIBLE : View.INVISIBLE);
        btnSubmit.setVisibility(submitVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Gets the whole parsed error response after its first message has been shown to the user.
     */
    public abstract void onSignUpResponse(JSONObject response);

    /**
     * Next is made visible only by the city listener, so this is how the location step is left
     * after picking a city.
     */
    @OnClick(R.id.next)
    void onClickNext() {
        refreshStep();
    }

    /**
     * The gender buttons store the value and advance at once; the same string is sent later as
     * gender_self.
     */
    @OnClick(R.id.gender_male)
    void selectMale() {
        signUpState.user.setGender("MALE");
        refreshStep();
    }

    @OnClick(R.id.gender_female)
    void selectFemale() {
        signUpState.user.setGender("FEMALE");
        refreshStep();
    }

    /**
     * The button stays disabled until the request's onFinish re-enables it, so repeated taps
     * cannot queue duplicate requests.
     */
    @OnClick(R.id.submit)
    void submit(View v) {
        v.setEnabled(false);
        submitForm();
    }

    @OnClick(R.id.terms)
    void showTerms() {
        startActivity(new Intent(this, TermsActivity.class));
    }

    /**
     * Shows the progress bar before the lookup starts; onLocationFound hides it again.
     */
    @Override
    public void onGranted() {
        setLocationProgressVisible(true);
        startLocationLookup();
    }

    /**
     * Raising the counter stops step 1 from re-checking permission each time it is displayed.
     */
    @Override
    public void onShowRationale() {
        locationAttempts++;
    }

    /**
     * Explains the need first; the system request is made only from the alert's action.
     */
    @Override
    public void onRequest() {
        AppUtils.showAlertWithAction(CoreSimpleSignUp.this,
                getString(R.string.requestLocationNote),
                this::requestCoarseLocationPermission);
    }

    private void requestCoarseLocationPermission() {
        ActivityCompat.requestPermissions(CoreSimpleSignUp.this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_COARSE_LOCATION);
    }

    @Override
    public void onDenied() {
    }

    /**
     * A RESULT_OK for request code 102 restarts the permission check; every other result is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                checkLocationPermission();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard check as the Up arrow.
        confirmExit();
    }

    /**
     * The order matters here: views are bound before the background and flipper are used, and
     * signUpState.user exists before restore and before DateInputHelper receives it. Because
     * restore replaces the user object, the helper is built afterwards so that it gets the
     * restored one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_signup);
        ButterKnife.bind(this);

        // Country code IN picks a separate background image; every other country gets the default
        // one.
        if (getResources().getConfiguration().locale.getCountry().equals("IN")) {
            background.setImageResource(R.drawable.bg_launcher_in);
        } else {
            background.setImageResource(R.drawable.bg_launcher);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.registerText));
        }

        prefs = PreferencesHelper.getDefaultPreferences(this);
        viewFlipper.setInAnimation(this, R.anim.in_from_right);
        viewFlipper.setOutAnimation(this, R.anim.out_to_left);
        signUpState = new SignUpState();
        signUpState.user = new User();
        // The keys match those written in onSaveInstanceState; the user is rebuilt from its saved
        // string form.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("user")) {
                hasUserData = true;
                signUpState.user = User.fromJsonString(savedInstanceState.getString("user"));
                signUpState.socialProvider = savedInstanceState.getString("user_social_provider");
                signUpState.socialToken = savedInstanceState.getString("user_social_token");
                if (signUpState.user.getMail() != null) {
                    setMail(signUpState.user.getMail());
                }
                refreshStep();
            }
        }

        // Intent extras are applied after restore, so when both are present they replace any saved
        // social credentials; one extra alone is ignored.
        if (getIntent() != null && getIntent().hasExtra("extra_social_provider")
                && getIntent().hasExtra("extra_social_token")) {
            signUpState.socialProvider = getIntent().getStringExtra("extra_social_provider");
            signUpState.socialToken = getIntent().getStringExtra("extra_social_token");
        }


        cityFragment = (CityAutocompleteFragment) getSupportFragmentManager()
                .findFragmentById(R.id.autocomplete_fragment);
        if (cityFragment != null) {
            // Picking a city sets its name, coordinates and code (as tagline), then only reveals
            // Next instead of advancing, so the user confirms with onClickNext.
            cityFragment.setCityListener(new CityAutocompleteFragment.CitySelectionListener() {
                @Override
                public void onCitySelected(CityInfo cityInfo) {
                    signUpState.user.setCity(cityInfo.getName());
                    signUpState.user.setLocation(cityInfo.getLatitude(), cityInfo.getLongitude());
                    signUpState.user.setTagline(cityInfo.getCode());
                    setNextVisible(true);
                }
            });
        }
        // Gets the three date fields and the user. Errors and invalid input are shown on the year
        // field and hide submit. A valid date is stored on the user as a Calendar, and refreshStep
        // then advances or reveals submit.
        new DateInputHelper(this,
                new DateInputHelper.DateInputListener() {
                    @Override
                    public void onError(String message) {
                        dateValueYear.setError(message);
                        setSubmitVisible(false);
                    }

                    @Override
                    public void onDateSelected(Date date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        signUpState.user.setBirthday(calendar);
                        dateValueYear.setError(null);
                        dateValueInvalidMessage.setVisibility(View.INVISIBLE);
                        refreshStep();
                    }

                    @Override
                    public void onInvalid(String message) {
                        dateValueYear.setError(message);
                        setSubmitVisible(false);
                    }
                }, dateValueDay, dateValueMonth, dateValueYear, signUpState.user);
        // Submit starts hidden, and step 0's setup is applied directly because no animation
        // listener runs for the first child.
        setSubmitVisible(false);
        onStepDisplayed(0);
    }

    /**
     * Builds the flat string map for the simpleSignUp request. Caller entries go in first, so any
     * fixed key added later with the same name replaces them. Social credentials are sent only as
     * a pair. Calendar months start at zero, hence the +1: 5 March gives birthday_day 5,
     * birthday_month 3, plus the year.
     */
    public void submitSignUp(HashMap<String, String> queryParams) {
        HashMap<String, String> params = new HashMap<>();

        if (queryParams != null) {
            params.putAll(queryParams);
        }

        if (signUpState.socialProvider != null && signUpState.socialToken != null) {
            params.put("social_provider", signUpState.socialProvider);
            params.put("social_token", signUpState.socialToken);
        }

        params.put("gender_self", signUpState.user.getGender());

        if (signUpState.user.getBirthday() != null) {
            params.put("birthday_day", String.valueOf(signUpState.user.getBirthday().get(Calendar.DAY_OF_MONTH)));
            params.put("birthday_month", String.valueOf(signUpState.user.getBirthday().get(Calendar.MONTH) + 1));
            params.put("birthday_year", String.valueOf(signUpState.user.getBirthday().get(Calendar.YEAR)));
        }
        params.put("timezone", Time.getCurrentTimezone());

        // City, coordinates, country code and place hash are sent only when the user has a
        // location flag.
        if (signUpState.user.hasLocationFlag()) {
            params.put("city", signUpState.user.getCity());
            params.put("lat", String.valueOf(signUpState.user.getLatitude()));
            params.put("lon", String.valueOf(signUpState.user.getLongitude()));
            params.put("country_code", signUpState.user.getTagline());
            params.put("places_hash", signUpState.placesHash());
        }

        // extra params
        params.put("pos_lat", prefs.getString("pos_lat", ""));
        // These are the coordinates stored by onLocationFound, or the given default when no
        // automatic lookup stored any.
        params.put("pos_lon", prefs.getString("pos_lon", ""));
        // The per-device identifier from the system's secure settings.
        params.put("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        // Added only when a referrer was stored earlier in prefs.
        String installReferrer = prefs.getString("install_referrer", null);
        if (installReferrer != null) {
            params.put("install_referrer", installReferrer);
        }
        // onResult parses the message text as JSON, onObjectResponse handles a login object, and
        // onFinish re-enables submit.
        new ApiClient(CoreSimpleSignUp.this).sendRequest("simpleSignUp", params, false,
                getString(R.string.registerProcess), new ApiClient.ResponseCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(Object result, Exception exception, String message) {
                        try {
                            JSONObject response = new JSONObject(message);
                            if (response.length() > 0) {
                                // Only the first key is used. A "mail" key clears the stored mail
                                // and offers either changing it or closing to log in. Any other
                                // key shows its message in a plain alert. Both paths then pass the
                                // full response to the subclass.
                                String key = response.keys().next();
                                if (key.equals("mail")) {
                                    setMail(null);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CoreSimpleSignUp.this);
                                    builder.setMessage(response.getString(key));
                                    builder.setNegativeButton(R.string.changeMail, (dialog, which) -> {
                                        dialog.dismiss();
                                    });
                                    builder.setPositiveButton(R.string.login, (dialog, which) -> {
                                        closeScreen(dialog, which);
                                    });

                                    builder.create().show();
                                } else {
                                    AppUtils.showAlert(CoreSimpleSignUp.this, response.getString(key));
                                }
                                onSignUpResponse(response);
                            }
                        } catch (JSONException e) {
                            // A message that is not JSON is only logged; the user sees no alert.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        btnSubmit.setEnabled(true);
                    }

                    @Override
                    public void onObjectResponse(JSONObject response) {
                        // Login handling runs first, then fresh_user is stored before the screen
                        // switches.
                        AppUtils.handleLoginResponse(CoreSimpleSignUp.this, response);
                        // flag as fresh user
                        prefs.edit().putBoolean("fresh_user", true).apply();
                        openMainScreen();
                    }
                });
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the whole task, so back cannot return to sign-up. Below
     * API 23, where ActivityOptions.makeBasic is unavailable, the activity starts without options.
     */
    public void openMainScreen() {
        Intent intent = new Intent(CoreSimpleSignUp.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startActivity(intent);
        } else {
            startActivity(intent, ActivityOptions.makeBasic().toBundle());
        }
        finish();
    }

    /**
     * Closes sign-up from the mail-error dialog's login button.
     */
    private void closeScreen(DialogInterface dialog, int which) {
        finish();
    }


    /**
     * Dismisses first so the dialog is not left attached to the finishing activity.
     */
    private void closeAfterDiscard(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * The Up arrow runs the same discard check as back, and the super call still runs for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            confirmExit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty result array does nothing. A grant starts the lookup directly. A denial goes back
     * through checkLocationPermission and so through PermissionHelper again.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[],
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_COARSE_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationLookup();
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    checkLocationPermission();
                }
            }
        }
    }

    /**
     * Saves the user's string form and the social credentials under the keys onCreate reads back.
     * If the state or the user is null nothing is saved, and onCreate then starts fresh.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (signUpState != null) {
            if (signUpState.user != null) {
                outState.putString("user", signUpState.user.toString());
                outState.putString("user_social_provider", signUpState.socialProvider);
                outState.putString("user_social_token", signUpState.socialToken);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds everything the form sends: the user being built and the optional social provider and
     * token.
     */
    static class SignUpState {
        public User user;
        public String socialProvider;
        public String socialToken;

        // Hash over the chosen place, sent along with the sign-up data
        public String placesHash() {
            // Joins latitude, longitude, city and tagline with no separator before signing. For
            // example, 1.5, 2.0, "X" and "AB" give the input "1.52.0XAB".
            return AppUtils.sha1Signature(String.valueOf(user.getLatitude())
                    + String.valueOf(user.getLongitude()) + user.getCity() + user.getTagline());
        }
    }
}
