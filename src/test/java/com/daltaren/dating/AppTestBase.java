package com.daltaren.dating;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.daltaren.dating.fragment.FacesFragment;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.PreferencesHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.DatingServer;

/** Starts the server stand-in for each test and points the app's endpoint preference at it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected DatingServer server;

    @Before
    public void startServer() throws Exception {
        // The database helper is a process-wide singleton: each test's app gets a fresh one.
        Field instance = DatingDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // ButterKnife re-enables clicks through a message on the main looper, which the end of
        // the previous test may have dropped.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // Port 0 lets the system pick a free port, so parallel or repeated runs never collide;
        // getBaseUrl carries the chosen one.
        server = DatingServer.start(0);
        // commit() rather than apply(): the endpoint is written before the test's first request
        // reads it.
        prefs().edit().putString("endpoint", server.getBaseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return PreferencesHelper.getDefaultPreferences(context());
    }

    /** Runs the main looper until the condition holds, as requests answer on it. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 20 s deadline, checked only while the condition is still false, so a condition that
        // already holds returns without failing.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Responses are posted to the main looper and run only when it is idled here; the
            // short sleep gives worker threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Runs whatever the callback that made the condition true posted in turn, such as view
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's own login request and stores the session as the launcher does. */
    protected static void login(String username, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // A one-element array, because the anonymous callback may only capture effectively final
        // locals.
        final JSONObject[] result = new JSONObject[1];
        new ApiClient(context()).sendRequest("login", params, false, null, new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(JSONObject response) {
                // The session is stored before the result is set, so login() returns only once the
                // app counts as logged in.
                AppUtils.handleLoginResponse(context(), response);
                result[0] = response;
            }
        });
        waitUntil(() -> result[0] != null);
    }

    /** Sends one request through the app's client: the response, or the failure text. */
    protected static Object call(String endpoint, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        // Keys and values alternate: ("user_id", "104", "message", "Hi") gives two parameters. An
        // odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        final Object[] result = new Object[1];
        new ApiClient(context()).sendRequest(endpoint, params, !endpoint.equals("login"), null, new ApiClient.ResponseCallback() {
            @Override public void onObjectResponse(JSONObject response) { result[0] = response; }
            @Override public void onArrayResponse(JSONArray response) { result[0] = response; }
            // String.valueOf makes a null message "null", so the wait still ends when a failure
            // carries no text.
            @Override public void onResult(Object response, Exception e, String message) { result[0] = String.valueOf(message); }
        });
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    /** The message of the latest dialog, or "" when there is none. */
    protected static String dialogText() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Opens the main screen and waits until it shows the faces. */
    protected static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.getCurrentFragment() instanceof FacesFragment);
        return main;
    }
}
