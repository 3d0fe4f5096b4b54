/*
 * Each test logs in as a fixture user, builds the screen with Robolectric and drives it through
 * clicks, forwarded activity results, and granted or denied permissions. It then checks the
 * outcome on screen or through the test server. Picked and camera images are returned as a file
 * Uri under the image-path extra, pointing at a real JPEG written to a temp file. The video tests
 * register fake cameras and camcorder profiles in Robolectric's shadows before the activity is set
 * up, because the assertions right after setup depend on them.
 */
package com.daltaren.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daltaren.dating.images.ImagePickActivity;
import com.daltaren.dating.model.Picture;

import dating.lovn.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Own profile, pictures, photo verification and video. */
public class OwnProfileTest extends AppTestBase {

    /**
     * Writes a blank 64x64 RGB image as JPEG into a new temp file and returns its file Uri. Each
     * call creates a separate file.
     */
    private static Uri jpeg() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /**
     * Returns only once the profile form has at least one child, so callers can reach eyes() and
     * the about field without racing the load.
     */
    private static MyProfileActivity openMyProfile() {
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        waitUntil(() -> screen.content.getChildCount() > 0);
        return screen;
    }

    /**
     * Takes the first view inside the first child's content layout as the eye colour spinner. This
     * depends on the order in which the screen adds its fields.
     */
    private static Spinner eyes(MyProfileActivity screen) {
        return (Spinner) ((LinearLayout) screen.content.getChildAt(0).findViewById(R.id.content)).getChildAt(0);
    }

    @Test
    public void profileEditIsSavedAndReadBack() {
        login("anna", "anna123");
        MyProfileActivity screen = openMyProfile();
        screen.about.setText("Sailing and jazz.");
        // Position 1 is expected to read back as blue after the reload below.
        eyes(screen).setSelection(1);
        screen.findViewById(R.id.accept).performClick();
        // Accept finishes the screen after saving. A second screen is then opened so the values
        // come from a fresh load and not from the same views.
        waitUntil(screen::isFinishing);

        MyProfileActivity again = openMyProfile();
        assertEquals("Sailing and jazz.", again.about.getText().toString());
        assertEquals("blue", eyes(again).getSelectedItem());
    }

    @Test
    public void aboutTextWithPhoneNumberIsMarkedAndNotSaved() {
        login("ben", "ben123");
        MyProfileActivity screen = openMyProfile();
        // The error must appear as soon as the text is set. Saving anyway still finishes the
        // screen, and the reload shows the fixture's earlier about text, so the number was not
        // stored.
        screen.about.setText("Call me: 0176 123 4567");
        assertNotNull(screen.about.getError());
        screen.findViewById(R.id.accept).performClick();
        waitUntil(screen::isFinishing);

        assertEquals("Cyclist and hobby cook.", openMyProfile().about.getText().toString());
    }

    @Test
    public void pictureIsAddedAndMadeProfilePicture() throws Exception {
        login("ben", "ben123");
        PicturesActivity screen = Robolectric.buildActivity(PicturesActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.picturesGrid);
        // The fixture user starts with one picture, so a count of two after the result means the
        // picked image was added.
        waitUntil(() -> grid.getAdapter().getCount() == 1);

        screen.findViewById(R.id.addFromGallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("action-gallery", pick.getStringExtra("action"));
        // The result mimics the pick screen's reply: OK plus the image Uri under image-path.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image-path", jpeg()));
        waitUntil(() -> grid.getAdapter().getCount() == 2);

        Picture added = (Picture) grid.getAdapter().getItem(1);
        // Clicking the new picture must make it the profile picture. The profil_pic preference
        // must name its file, and it must move to the first slot marked as profile.
        grid.performItemClick(null, 1, 1);
        waitUntil(() -> added.getFile().equals(prefs().getString("profil_pic", "")));
        waitUntil(() -> ((Picture) grid.getAdapter().getItem(0)).isProfile() && ((Picture) grid.getAdapter().getItem(0)).getFile().equals(added.getFile()));
    }

    @Test
    public void pickedImageThatCannotBeReadEndsThePickAsCanceled() {
        // The pick screen is started directly with the gallery action, so it opens its chooser
        // without any login.
        Intent gallery = new Intent(context(), ImagePickActivity.class).putExtra("action", "action-gallery");
        ImagePickActivity pick = Robolectric.buildActivity(ImagePickActivity.class, gallery).setup().get();
        Intent chooser = shadowOf(pick).getNextStartedActivityForResult().intent;
        File gone = new File(context().getCacheDir(), "gone.jpg");
        // A Uri to a file that was never created stands for an unreadable image. The pick must
        // then finish with RESULT_CANCELED even though the chooser returned OK.
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));

        waitUntil(pick::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
    }

    @Test
    public void verificationPhotoIsUploaded() throws Exception {
        login("ben", "ben123");
        // Camera permission is granted up front so createPicture goes straight to the camera
        // screen instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        TextView code = screen.findViewById(R.id.code_step2);
        // The code from the server must be shown before the test steps through next and next2 to
        // the picture step.
        waitUntil(() -> code.getText().length() > 0);
        screen.findViewById(R.id.next).performClick();
        screen.findViewById(R.id.next2).performClick();
        screen.findViewById(R.id.createPicture).performClick();

        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals("action-camera", camera.getStringExtra("action"));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("image-path", jpeg()));
        waitUntil(() -> dialogText().equals(screen.getString(R.string.verificationUploadSuccess)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        // Afterwards the server reports the verification as already uploaded.
        assertTrue(((JSONObject) call("createVerification")).optBoolean("alreadyUploaded"));
    }

    @Test
    public void deniedCameraPermissionOffersSettings() {
        login("ben", "ben123");
        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        screen.findViewById(R.id.createPicture).performClick();
        // Without a granted permission the click requests it with code 3, and the denial is fed
        // back under that same code.
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestCode);

        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.permissionFinallyDeniedVerificationCamera), dialogText());
        // The denial dialog is shown while the screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void videoIsRecordedAndUploaded() throws Exception {
        login("ben", "ben123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Ids 0 and 1 get facing 0 and 1, the back and front constants in Camera.CameraInfo. The
        // width 1280 - 640 * id gives 1280 for the back camera and 640 for the front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            // each camera has its own 720p size
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_720P, 2, 2, 8000000, 30, 1280 - 640 * id, 720, 3, 96000, 48000, 2));
        }
        // The controller is kept so the lifecycle can be torn down at the end of the test.
        ActivityController<CreateVideoActivity> controller = Robolectric.buildActivity(CreateVideoActivity.class).setup();
        CreateVideoActivity screen = controller.get();
        View record = screen.findViewById(R.id.btnStartRecording);

        // Recording is tied to touch down and touch up, so raw motion events are dispatched
        // instead of a click. One second of looper time lets work posted after touch down run.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // the front camera records with its own profile
        assertEquals(640, shadowOf((MediaRecorder) ReflectionHelpers.getField(screen, "mediaRecorder")).getVideoWidth());
        // the clip must last a second, on the wall clock and on Robolectric's
        Thread.sleep(1100);
        SystemClock.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The upload button is expected to appear only after a clip has been recorded.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upload).getVisibility());

        // Robolectric's MediaRecorder writes no file: put a few bytes where it was told to write
        String videoPath = ReflectionHelpers.getField(screen, "videoPath");
        try (FileOutputStream out = new FileOutputStream(videoPath)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        screen.findViewById(R.id.upload).performClick();
        waitUntil(screen::isFinishing);
        // The server's record of the user must now include a video entry.
        assertTrue(server.user("ben").has("video"));

        // leaving the screen releases the player of the recorded clip
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void videoScreenOpensTheOnlyCameraOfADevice() {
        login("ben", "ben123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Robolectric.buildActivity(CreateVideoActivity.class).setup();
        // With only a back-facing camera registered at id 0, the screen must open that camera even
        // though no front camera exists.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
