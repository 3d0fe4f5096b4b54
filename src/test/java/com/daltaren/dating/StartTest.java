/*
 * Checks the app's start as a device would: launch() asks the package manager for the launch
 * intent, requires it to name GmsLauncherActivity and builds that activity with the same intent.
 * When logged out, the launcher shows social buttons, and loginWithUsername reveals the username
 * form; when logged in, it goes on to MainActivity.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import dating.lovn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start through the real Application and the manifest's launcher. */
public class StartTest extends AppTestBase {

    private static Activity launch() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(GmsLauncherActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(GmsLauncherActivity.class, launch).setup().get();
    }

    @Test
    public void launcherShowsTheLoginFormWhenLoggedOut() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        Activity launcher = launch();
        assertTrue(((ViewGroup) launcher.findViewById(R.id.socialButtons)).getChildCount() > 0);

        launcher.findViewById(R.id.loginWithUsername).performClick();

        assertTrue(launcher.findViewById(R.id.username).isShown());
        assertTrue(launcher.findViewById(R.id.password).isShown());
        assertTrue(launcher.findViewById(R.id.buttonSignIn).isShown());
    }

    @Test
    public void launcherGoesStraightToTheMainScreenWhenLoggedIn() {
        login("anna", "anna123");
        Activity launcher = launch();

        // getNextStartedActivity gives the first intent the launcher started, so MainActivity must
        // be that first one.
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
