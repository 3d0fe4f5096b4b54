/*
 * Tests for ApiClient's failure handling. Each request is sent with a Result callback that records
 * what onResult received and marks finished in onFinish, and send waits for finished before the
 * checks run. Because any onResult call sets failed, the retry test's success check also needs the
 * client to skip onResult when a request succeeds.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.daltaren.dating.utils.ApiClient;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The error paths ApiClient branches on, against the server stand-in. */
public class ApiClientTest extends AppTestBase {

    /** What one request handed to its callback. */
    private static class Result extends ApiClient.ResponseCallback {
        Object response;
        Exception error;
        String message;
        boolean failed, finished;

        @Override
        public void onResult(Object response, Exception e, String message) {
            this.response = response;
            error = e;
            this.message = message;
            // Every onResult counts as a failure here, so a successful request must reach onFinish
            // without calling onResult.
            failed = true;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    private static Result send(String path, HashMap<String, String> params, boolean needSession) {
        Result result = new Result();
        new ApiClient(context()).sendRequest(path, params, needSession, null, result);
        waitUntil(() -> result.finished);
        return result;
    }

    @Test
    public void staleSessionClearsTheStoredLoginButTheUsername() {
        login("anna", "anna123");
        // A session id the server does not know. The client must drop it from the preferences but
        // keep the username.
        prefs().edit().putString("session_id", "stale").commit();
        Result result = send("getContacts", null, true);

        assertTrue(result.error instanceof ApiClient.LoginRequiredException);
        assertEquals("LOGIN_FAIL", result.error.getMessage());
        assertFalse(prefs().contains("session_id"));
        assertEquals("anna", prefs().getString("username", ""));
    }

    @Test
    public void missingSessionStopsTheRequest() {
        // Without a login there is no session id, and the error message is "Login required" rather
        // than the server's LOGIN_FAIL from the stale case.
        Result result = send("getContacts", null, true);

        assertTrue(result.error instanceof ApiClient.LoginRequiredException);
        assertEquals("Login required", result.error.getMessage());
    }

    @Test
    public void offlineRequestsFailAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result result = send("login", new HashMap<>(), false);

        assertTrue(result.error instanceof ApiClient.OfflineException);
    }

    @Test
    public void tryAgainSendsTheUploadsFileAgain() throws Exception {
        login("anna", "anna123");
        File file = File.createTempFile("picture", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        HashMap<String, String> params = new HashMap<>();
        params.put("file", file.getPath());
        // The client is built on an activity, not the app context, so it can show its failure
        // alert with Try again.
        ApiClient client = new ApiClient(Robolectric.buildActivity(PicturesActivity.class).setup().get());
        Result result = new Result();
        client.sendRequest("addPicture", params, true, "Uploading", result);
        waitUntil(() -> result.finished);

        // the failure alert's Try again, as a status the client doesn't take shows it
        AlertDialog alert = ReflectionHelpers.getField(client, "alertDialog");
        // Shown by hand because AlertDialog.getButton returns null until the dialog is showing.
        alert.show();
        // Reset so the wait below ends only when the retried request finishes.
        result.finished = false;
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> result.finished);
        // The recorded message is the assertion text, so a failed retry reports its reason.
        assertFalse(result.message, result.failed);
    }
}
