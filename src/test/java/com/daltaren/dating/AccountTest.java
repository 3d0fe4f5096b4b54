/*
 * Robolectric tests that drive the account settings screen and each change screen it opens. Each
 * test then checks both what the settings list shows and what the test server stores, read back
 * through synchronizeAccount. Most tests call openSettings first: it logs in and fills the
 * settings and fragment fields that the helpers read. openFromSettings stores the started intent
 * in opened, and closeAndReturn later needs that intent to deliver the change screen's result back
 * to settings. Server round trips happen asynchronously, so every expected outcome is awaited with
 * waitUntil before it is asserted.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import com.daltaren.dating.fragment.AccountSettingsFragment;
import com.daltaren.dating.model.CityInfo;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Account settings and the screens they open, against the server stand-in. */
public class AccountTest extends AppTestBase {
    private AccountSettingsActivity settings;
    private AccountSettingsFragment fragment;
    private Intent opened;

    private void openSettings(String user, String password) {
        login(user, password);
        settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        // The settings fragment is looked up in the activity's content container; every later
        // helper goes through this field.
        fragment = (AccountSettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Clicks a settings entry and starts the screen it opens. */
    private <T extends Activity> T openFromSettings(String key, Class<T> screen) {
        // Robolectric records the intent that the click starts instead of launching it, so the
        // intent is taken from the shadow and the screen is built by hand with it.
        fragment.findPreference(key).performClick();
        opened = shadowOf(settings).getNextStartedActivity();
        // Fails early if the entry opens a different screen from the one expected.
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /** Waits for the change screen to close and hands its result to the settings screen. */
    private void closeAndReturn(Activity screen) {
        // The change screen finishes only after the server replies. Its result code is then
        // delivered to settings by hand with receiveResult, matched by the saved intent, with no
        // data attached.
        waitUntil(screen::isFinishing);
        shadowOf(settings).receiveResult(opened, shadowOf(screen).getResultCode(), null);
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into "null", so comparisons fail instead of
        // throwing.
        return String.valueOf(fragment.findPreference(key).getSummary());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static JSONObject self() {
        // Each call asks the server again through synchronizeAccount and takes its self object; if
        // that key were missing, optJSONObject returns null and the caller's optString throws.
        return ((JSONObject) call("synchronizeAccount")).optJSONObject("self");
    }

    @Test
    public void genderAndOrientationReachServerAndShow() {
        openSettings("anna", "anna123");
        ListPreference gender = fragment.findPreference("gender");
        // The change listener runs first and the value is set only if the listener accepts it, as
        // a real list selection does.
        if (gender.callChangeListener("MALE")) gender.setValue("MALE");
        waitUntil(() -> summary("gender").equals(settings.getString(R.string.male)));
        ListPreference orientation = fragment.findPreference("orientation");
        if (orientation.callChangeListener("HETERO")) orientation.setValue("HETERO");
        // The expected summary for HETERO is the aWoman string, checked after the gender has
        // already been set to MALE.
        waitUntil(() -> summary("orientation").equals(settings.getString(R.string.aWoman)));

        assertEquals("MALE", self().optString("gender"));
        assertEquals("HETERO", self().optString("orientation"));
        // Settings reports RESULT_OK once something has changed, which is what the screen that
        // opened it receives.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void logoutThenLogBackIn() {
        openSettings("anna", "anna123");
        fragment.findPreference("logout").performClick();
        // Logout needs confirmation; the screen finishes only after the positive button is
        // clicked.
        confirmDialog();
        waitUntil(settings::isFinishing);

        assertFalse(AppUtils.isLoggedIn(context()));
        assertEquals(GmsLauncherActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logging in again with the same credentials shows that logout ended the session but kept
        // the account.
        login("anna", "anna123");
        assertTrue(AppUtils.isLoggedIn(context()));
    }

    @Test
    public void cityChangeReachesServerAndShows() {
        openSettings("anna", "anna123");
        ChangeCityActivity screen = openFromSettings("city", ChangeCityActivity.class);
        // The click starts a city picker. Its result is injected below as a CityInfo under the
        // "city" extra.
        screen.findViewById(R.id.text_view).performClick();
        CityInfo city = new CityInfo();
        city.setName("Berlin");
        city.setLatitude(52.52);
        city.setLongitude(13.405);
        city.setCode("DE");
        // getNextStartedActivity hands over the picker's intent and removes it; receiveResult
        // needs that same intent to match the pending request.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("city", city));
        screen.findViewById(R.id.submit).performClick();
        closeAndReturn(screen);

        assertEquals("Berlin", summary("city"));
        assertEquals("Berlin", self().optString("city"));
    }

    @Test
    public void mailChangeShowsServerFieldErrorThenSaves() {
        openSettings("anna", "anna123");
        ChangeMailActivity screen = openFromSettings("mail", ChangeMailActivity.class);
        type(screen, R.id.email, "ben@mail.example");
        screen.findViewById(R.id.submit).performClick();
        // The first address is already used by another account, so the server refuses it and its
        // message is shown word for word in a dialog.
        waitUntil(() -> dialogText().equals("This e-mail address is already registered."));

        type(screen, R.id.email, "anna.new@mail.example");
        screen.findViewById(R.id.submit).performClick();
        waitUntil(() -> dialogText().equals(screen.getString(R.string.changeMailSucceedActivate)));
        // The success dialog has to be confirmed before the screen closes.
        confirmDialog();
        closeAndReturn(screen);

        assertEquals("anna.new@mail.example", summary("mail"));
        assertEquals("anna.new@mail.example", self().optString("mail"));
    }

    @Test
    public void passwordChangeShowsServerFieldErrorThenSaves() {
        openSettings("anna", "anna123");
        ChangePasswordActivity screen = openFromSettings("changePassword", ChangePasswordActivity.class);
        type(screen, R.id.currentPassword, "wrong");
        type(screen, R.id.newPassword, "secret1");
        type(screen, R.id.newPasswordRepeat, "secret1");
        screen.findViewById(R.id.submit).performClick();
        EditText current = screen.findViewById(R.id.currentPassword);
        // This server error lands on the current-password field rather than in a dialog, so the
        // field error is awaited.
        waitUntil(() -> current.getError() != null);
        assertEquals("The current password is wrong.", current.getError().toString());

        type(screen, R.id.currentPassword, "anna123");
        screen.findViewById(R.id.submit).performClick();
        // No result is handed back here; the new password is proven by logging in with it.
        waitUntil(screen::isFinishing);
        login("anna", "secret1");
        assertTrue(AppUtils.isLoggedIn(context()));
    }

    @Test
    public void usernameLiveCheckThenChange() {
        openSettings("anna", "anna123");
        ChangeUsernameActivity screen = openFromSettings("username", ChangeUsernameActivity.class);
        TextView status = screen.findViewById(R.id.usernameStatus);
        type(screen, R.id.username, "ben");
        // Typing alone starts a live availability check, so the status text is awaited rather than
        // read at once.
        waitUntil(() -> status.getText().toString().equals(screen.getString(R.string.usernameTaken)));
        screen.findViewById(R.id.submit).performClick();
        // Submitting while the name is taken puts the same text on the field as an error, checked
        // right away without waiting.
        assertEquals(screen.getString(R.string.usernameTaken), ((EditText) screen.findViewById(R.id.username)).getError().toString());

        type(screen, R.id.username, "annabelle");
        waitUntil(() -> status.getText().toString().equals(screen.getString(R.string.usernameFree)));
        screen.findViewById(R.id.submit).performClick();
        closeAndReturn(screen);

        assertEquals("annabelle", summary("username"));
        assertEquals("annabelle", self().optString("username"));
    }

    @Test
    public void birthdayChangeShowsServerFieldErrorThenSaves() {
        openSettings("anna", "anna123");
        ChangeBirthdayActivity screen = openFromSettings("birthday", ChangeBirthdayActivity.class);
        type(screen, R.id.birthdayDay, "17");
        type(screen, R.id.birthdayMonth, "5");
        type(screen, R.id.birthdayYear, "2020");
        screen.findViewById(R.id.submit).performClick();
        // The refusal of a 2020 birth year is matched only by its message containing "18".
        waitUntil(() -> dialogText().contains("18"));

        type(screen, R.id.birthdayYear, "1992");
        screen.findViewById(R.id.submit).performClick();
        closeAndReturn(screen);

        assertTrue(summary("birthday").contains("1992"));
        // Day 17, month 5 and year 1992 are stored as yyyy-MM-dd with the month zero-padded:
        // 1992-05-17.
        assertEquals("1992-05-17", self().optString("birthday"));
    }

    /** Fingerprint lock on, last left two minutes ago with the default interval of one minute. */
    private FingerprintManager lockAfterAbsence() {
        login("anna", "anna123");
        prefs().edit().putBoolean("fingerprint_enabled", true)
                .putLong("fingerprint_leave_time", System.currentTimeMillis() - 120000).commit();
        // Both the system feature and detected hardware are set so the device counts as
        // fingerprint-capable; each test sets enrolment itself.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager manager = context().getSystemService(FingerprintManager.class);
        ((ShadowFingerprintManager) Shadow.extract(manager)).setIsHardwareDetected(true);
        return manager;
    }

    @Test
    public void lockShowsAfterBeingAwayLongerThanInterval() {
        ((ShadowFingerprintManager) Shadow.extract(lockAfterAbsence())).setHasEnrolledFingerprints(true);
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();

        // The lock shows as a swirlView in the window, and the session stays logged in.
        assertNotNull(screen.getWindow().getDecorView().findViewById(R.id.swirlView));
        assertTrue(AppUtils.isLoggedIn(context()));
    }

    @Test
    public void lockWithoutEnrolledFingerprintTurnsOffAndLogsOut() {
        ((ShadowFingerprintManager) Shadow.extract(lockAfterAbsence())).setHasEnrolledFingerprints(false);
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();

        // With no enrolled fingerprint, the screen is expected to finish, the lock setting to turn
        // off and the login to be cleared.
        assertTrue(screen.isFinishing());
        // The default true makes a missing key fail this check as well.
        assertFalse(prefs().getBoolean("fingerprint_enabled", true));
        assertFalse(AppUtils.isLoggedIn(context()));
    }

    @Test
    public void blockedContactIsListedAndUnblocked() {
        // A second test account is used because it starts with exactly one blocked contact.
        openSettings("emma", "emma123");
        BlockedContactsActivity screen = openFromSettings("manageBlockedContacts", BlockedContactsActivity.class);
        ListView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // getView(0, null, list) builds a fresh row from the adapter, so the check does not depend
        // on which rows the ListView has laid out.
        assertEquals("ben", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.username)).getText().toString());

        // Clicking unblock on that fresh row is enough for the adapter to drop the entry, checked
        // on screen and on the server.
        list.getAdapter().getView(0, null, list).findViewById(R.id.unblock).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, ((JSONArray) call("getBlockedContacts")).length());
    }

    @Test
    public void deleteProfileThenLoggedOut() {
        openSettings("clara", "clara123");
        DeactivationActivity screen = openFromSettings("deleteProfil", DeactivationActivity.class);
        screen.findViewById(R.id.deleteProfile).performClick();
        confirmDialog();
        waitUntil(screen::isFinishing);

        assertFalse(AppUtils.isLoggedIn(context()));
        assertEquals(GmsLauncherActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // For the deleted account, the server's login answer is the plain string "User not found".
        assertEquals("User not found", call("login", "username", "clara", "password", "clara123"));
    }
}
