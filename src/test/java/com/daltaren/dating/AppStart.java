/*
 * Launches the manifest's launcher activity, can sign in through its form, then dumps the
 * resulting screen as text lines and a 720x1280 PNG. The launcher class comes from the package
 * manager's launch intent, so it follows whatever the manifest declares. Robolectric records
 * started intents without opening them, so the screen that follows sign-in is built by hand from
 * the recorded intent.
 */
package com.daltaren.dating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dating.lovn.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: the server stand-in comes up, the endpoint preference points at it and the
 * manifest's launcher activity starts through the real Application. With -Dlogin= and -Dpassword=
 * it signs in through the launcher's form and follows to the screen that opens. It prints the texts
 * on screen and writes target/start.png. Run: mvn test -Dtest=AppStart [-Dlogin=.. -Dpassword=..]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        String user = System.getProperty("login");
        if (user != null) {
            // The username form is opened first; its fields are filled only after that click.
            activity.findViewById(R.id.loginWithUsername).performClick();
            waitUntil(() -> true);
            ((TextView) activity.findViewById(R.id.username)).setText(user);
            ((TextView) activity.findViewById(R.id.password)).setText(System.getProperty("password"));
            activity.findViewById(R.id.buttonSignIn).performClick();
            final Activity launcher = activity;
            // peekNextStartedActivity checks for the intent without removing it, so
            // getNextStartedActivity can still take it next.
            waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            Intent next = shadowOf(launcher).getNextStartedActivity();
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A fixed half-second pause gives the new screen's background loading time before the
            // snapshot.
            Thread.sleep(500);
            waitUntil(() -> true);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The window is measured and laid out at exactly 720x1280 before drawing, because views
        // with no layout pass have zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
