package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaren.dating.cityautocomplete.CityAutocompleteActivity;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private GmsLauncherActivity launcher(Intent intent) {
        return Robolectric.buildActivity(GmsLauncherActivity.class, intent).setup().get();
    }

    /** Taps a view, then lets the main looper run (ButterKnife ignores a second tap until it has). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the username form (reached through "log in with username") and taps sign in. */
    private GmsLauncherActivity signIn(String username, String password) {
        GmsLauncherActivity activity = launcher(null);
        click(activity, R.id.loginWithUsername);
        ((TextView) activity.findViewById(R.id.username)).setText(username);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        click(activity, R.id.buttonSignIn);
        return activity;
    }

    private static Dialog waitForAlert() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void seededUserLogsInAndMainScreenOpens() {
        GmsLauncherActivity activity = signIn("anna", "anna123");
        waitUntil(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(AppUtils.isLoggedIn(context()));
        assertEquals("username", prefs().getString("last_used_login_type", null));
        // The login is tracked as an analytics event
        boolean tracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            tracked |= item.msg.startsWith("GET") && item.msg.contains("sign_in_method=classic");
        assertTrue(tracked);
    }

    @Test
    public void emptyFieldsShowFillAllToast() {
        signIn("", "");
        assertEquals(context().getString(R.string.fillAll), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownUserShowsNotFoundDialog() {
        signIn("nobody", "secret");
        assertEquals(context().getString(R.string.userNotFoundSignUp), message(waitForAlert()));
    }

    @Test
    public void wrongPasswordDialogOffersRecover() {
        GmsLauncherActivity activity = signIn("anna", "wrong");
        AlertDialog dialog = (AlertDialog) waitForAlert();
        assertEquals(context().getString(R.string.passwordIncorrectDetails), message(dialog));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecoverActivity.class.getName(), started(activity));
        assertFalse(AppUtils.isLoggedIn(context()));
    }

    @Test
    public void loginLinkLogsIn() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dating-app.example/login/tok-ben"));
        assertEquals(GmsLauncherActivity.class.getName(),
                context().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        GmsLauncherActivity activity = launcher(link);
        waitUntil(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals("ben", prefs().getString("username", null));
    }

    @Test
    public void activationLinkActivatesLoggedInUser() {
        login("emma", "emma123");
        assertFalse(AppUtils.isActivated2(context()));

        launcher(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dating-app.example/activation?code=123456")));
        waitUntil(() -> AppUtils.isActivated2(context()));
    }

    @Test
    public void unknownGoogleAccountSignsUpThroughWizard() {
        GmsLauncherActivity activity = launcher(null);
        shadowOf(Looper.getMainLooper()).idle(); // the sign-in client connects
        click(activity, R.id.google_login_button);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id_token", "google-token-new"));

        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent signUpIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SimpleSignUp.class.getName(), signUpIntent.getComponent().getClassName());
        assertEquals("google", signUpIntent.getStringExtra("extra_social_provider"));

        SimpleSignUp signUp = fillWizard(signUpIntent, "1990");
        click(signUp, R.id.submit);
        waitUntil(signUp::isFinishing);

        assertEquals(MainActivity.class.getName(), started(signUp));
        assertTrue(AppUtils.isLoggedIn(context()));
        assertTrue(prefs().getBoolean("fresh_user", false));
    }

    @Test
    public void signUpFailureShowsTextOfField() {
        SimpleSignUp signUp = fillWizard(new Intent(context(), SimpleSignUp.class), "2020");
        click(signUp, R.id.submit);

        // the failure is {"birthday": text}: the text of that field is shown, not the object
        String text = message(waitForAlert());
        assertTrue(text, text.contains("18") && !text.startsWith("{"));
        assertFalse(AppUtils.isLoggedIn(context()));
    }

    @Test
    public void cityFromAutocompleteSetsTheLocation() {
        SimpleSignUp signUp = Robolectric.buildActivity(SimpleSignUp.class).setup().get();
        click(signUp, R.id.text_view);
        Intent pick = shadowOf(signUp).getNextStartedActivityForResult().intent;
        CityAutocompleteActivity cities = Robolectric.buildActivity(CityAutocompleteActivity.class, pick).setup().get();

        ((TextView) cities.findViewById(R.id.text_view)).setText("Mun");
        RecyclerView list = cities.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out the rows
        list.getChildAt(0).performClick();
        assertTrue(cities.isFinishing());

        shadowOf(signUp).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("Munich", signUp.signUpState.user.getCity());
        assertEquals("Munich", ((TextView) signUp.findViewById(R.id.text_view)).getText().toString());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.next).getVisibility());
    }

    /** Gender, then the device location (permission granted, last known fix), then the birthday. */
    private SimpleSignUp fillWizard(Intent intent, String year) {
        shadowOf(context().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.14);
        fix.setLongitude(11.58);
        shadowOf(context().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        SimpleSignUp signUp = Robolectric.buildActivity(SimpleSignUp.class, intent).setup().get();
        click(signUp, R.id.gender_male);
        // Robolectric's ViewAnimator shadow plays no slide-in animation, whose end would report the step shown
        signUp.onStepDisplayed(1);
        waitUntil(() -> signUp.signUpState.user.hasLocationFlag());
        ((TextView) signUp.findViewById(R.id.dateofbirth_edit_text_d)).setText("14");
        ((TextView) signUp.findViewById(R.id.dateofbirth_edit_text_m)).setText("2");
        ((TextView) signUp.findViewById(R.id.dateofbirth_edit_text_y)).setText(year);
        waitUntil(() -> signUp.signUpState.user.getBirthday() != null);
        return signUp;
    }

    @Test
    public void helpRecoverAndTermsShowTheSitePages() {
        GmsLauncherActivity activity = launcher(null);
        click(activity, R.id.loginWithUsername);
        click(activity, R.id.help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        click(activity, R.id.recover);
        Intent recover = shadowOf(activity).getNextStartedActivity();

        assertTrue(pageOf(HelpActivity.class, help).contains("page=help&app_id=dating.lovn&lang=EN&version="));
        assertTrue(pageOf(RecoverActivity.class, recover).contains("page=recover"));
        assertTrue(pageOf(TermsActivity.class, new Intent().putExtra("page", "privacy")).contains("page=privacy"));
    }

    private static String pageOf(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
