package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import dating.lovn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLoginFormWhenLoggedOut() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(GmsLauncherActivity.class.getName(), launch.getComponent().getClassName());

        Activity launcher = Robolectric.buildActivity(GmsLauncherActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, launcher.findViewById(R.id.username).getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.buttonSignIn).getVisibility());
        assertFalse(launcher.isFinishing());
    }
}
