/*
 * Records a short video clip from the device camera with a press-and-hold button, then plays it
 * back and uploads it. Holding the record button for one second starts a MediaRecorder fed by the
 * unlocked camera. Releasing the button, hitting the 10 s or 10 MB recorder limit, or the
 * background progress thread reaching full progress stops it. A clip of at least one second
 * switches the screen from live preview to playback, where the camera is released and a
 * MediaPlayer shows the file; revert deletes the file and reopens the camera. Camera, recorder,
 * player, file path and recording flag are shared fields, opened in onResume and released in
 * onPause.
 */
package com.daltaren.dating;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.PermissionHelper;
import com.daltaren.dating.views.CameraPreview;
import com.daltaren.dating.views.MotionCurves;
import com.daltaren.dating.views.RecordingButtonView;
import com.daltaren.dating.views.VideoSurfaceView;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import dating.lovn.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CreateVideoActivity extends AppCompatActivity {
    private static final String TAG = CreateVideoActivity.class.getSimpleName();

    @BindView(R.id.iconRecoding)
    ImageView iconRecording;
    @BindView(R.id.recordingInfo)
    View recordingInfo;
    @BindView(R.id.textRecordingTime)
    TextView recordingTime;
    @BindView(R.id.btnStartRecording)
    RecordingButtonView btnStartRecording;
    @BindView(R.id.startRecordingHelp)
    TextView startRecordingHelp;
    @BindView(R.id.cameraSurface)
    FrameLayout cameraSurface;
    @BindView(R.id.videoSurface)
    VideoSurfaceView videoSurface;
    @BindView(R.id.upload)
    FloatingActionButton btnUpload;
    @BindView(R.id.revert)
    FloatingActionButton btnRevert;
    @BindView(R.id.playback)
    FloatingActionButton btnPlayback;
    @BindView(R.id.switchCamera)
    View btnSwitchCamera;

    /**
     * Package-visible so CameraPermissionCallback can test it; null after releaseCamera or when
     * opening failed.
     */
    Camera camera;

    private CameraPreview preview;
    /**
     * -1 means no camera chosen yet; openCamera then picks one, and the choice is kept across
     * pause and resume.
     */
    private int cameraId = -1;
    /**
     * Rotation in degrees passed to the recorder; configureDisplayOrientation sets it.
     */
    private int orientationHint = 0;
    private MediaRecorder mediaRecorder;
    /**
     * -1 marks an unset time; while the stop time is -1, the duration is measured up to the
     * current clock.
     */
    private long recordStartTime = -1;
    private long recordStopTime = -1;
    private String videoPath;
    /**
     * Becomes true only after the recorder has started and false in stopRecording; the progress
     * thread also reads it to end its loop.
     */
    private boolean recording;
    private RecordingProgressTask recordingTask;
    private MediaPlayer mediaPlayer;

    /**
     * Created during construction, so it posts to the main thread's looper; it carries the
     * one-second long-press delay.
     */
    Handler handler = new Handler();

    // starts recording once the record button has been held long enough
    private final Runnable longPressRunnable = new Runnable() {
        public void run() {
            try {
                hideRecordingHelp();
                startRecording();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void deleteVideoFile() {
        try {
            if (videoPath != null) {
                File file = new File(videoPath);
                // videoPath is cleared only when the file existed and was deleted, so a failed
                // delete leaves the path set.
                if (file.exists() && file.delete()) {
                    videoPath = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fraction of the 10-second limit: 4,500 ms gives 0.45, and 1.0 is reached at 10,000 ms, the
     * same value given to setMaxDuration.
     */
    private float getRecordingProgress() {
        return getRecordingDuration() / 10000.0f;
    }

    /**
     * Uses the stop time once it is set, otherwise the current clock, so the value grows live
     * during recording and freezes after stopRecording.
     */
    private long getRecordingDuration() {
        return (recordStopTime == -1 ? System.currentTimeMillis() : recordStopTime)
                - recordStartTime;
    }

    /**
     * Opens a camera only when none is held. The first call creates the CameraPreview view and
     * adds it to cameraSurface; later calls hand the new camera to that same view instead of
     * adding a second one.
     */
    final void initCamera() throws IOException {
        if (camera == null) {
            camera = openCamera();
        }
        if (preview == null) {
            preview = new CameraPreview(this, camera);
            cameraSurface.addView(preview);
        } else {
            preview.setCamera(camera);
        }
        configureDisplayOrientation();
    }

    /**
     * Sets up a recorder for one new clip in the app cache directory; the caller must already have
     * unlocked the camera, as startRecording does.
     */
    private void prepareRecorder() throws IOException {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        // Both times are cleared so no stale duration from the previous clip is reported before
        // the new start.
        recordStartTime = -1;
        recordStopTime = -1;

        videoPath = getCacheDir().getAbsolutePath();
        // The millisecond timestamp gives each clip its own file name.
        videoPath += "/video_" + System.currentTimeMillis() + ".mp4";

        mediaRecorder.setCamera(camera);
        mediaRecorder.setPreviewDisplay(preview.getHolder().getSurface());

        // Sources are set before setProfile because MediaRecorder needs them before the output
        // format that a profile applies.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

        // Quality preference order: the first profile the chosen camera supports wins, so 720p is
        // taken over 1080p when both exist; if none match, no profile is set.
        int[] cameraProfiles = new int[]{
                CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_480P,
                CamcorderProfile.QUALITY_1080P,
                CamcorderProfile.QUALITY_CIF,
        };
        for (int profile : cameraProfiles) {
            if (CamcorderProfile.hasProfile(cameraId, profile)) {
                Log.d(TAG, "set camera profile: " + profile);
                mediaRecorder.setProfile(CamcorderProfile.get(cameraId, profile));
                break;
            }
        }

        mediaRecorder.setOutputFile(videoPath);
        // Limits of 10,000 ms and 10,000,000 bytes; reaching either one fires the info listener
        // below.
        mediaRecorder.setMaxDuration(10000);
        mediaRecorder.setMaxFileSize(10000000);
        mediaRecorder.setOrientationHint(orientationHint);

        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                Log.d(TAG, "MediaRecorder info: " + what);
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                        || what
                        == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    stopRecording();
                    // Clips shorter than one second stay in live preview and are not played back.
                    if (getRecordingDuration() >= 1000) {
                        preparePlayback();
                    }
                }
            }
        });

        // If prepare fails, the recorder is released and mediaRecorder becomes null.
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
        } catch (IOException e) {
            Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
        }
    }

    /**
     * Switches from recording to playback. Preview, recorder and camera are torn down first so the
     * player and video surface take over; a null file path leaves everything unchanged.
     */
    private void preparePlayback() {
        if (videoPath == null) {
            return;
        }

        try {
            stopPreview();
            releaseRecorder();
            releaseCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An existing player is reused; reset below returns it to the idle state so a new data
        // source can be set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // Visibility is the inverse of startPreview: playback controls are shown and recording
        // controls hidden.
        btnSwitchCamera.setVisibility(View.INVISIBLE);
        btnRevert.setVisibility(View.VISIBLE);
        btnStartRecording.setVisibility(View.INVISIBLE);
        btnUpload.setVisibility(View.VISIBLE);
        btnPlayback.setVisibility(View.VISIBLE);

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mediaPlayer.setDisplay(videoSurface.getHolder());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoSurface.setVisibility(View.VISIBLE);
                    videoSurface.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                    mediaPlayer.start();
                    btnPlayback.setImageResource(R.drawable.ic_action_playback_pause);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    btnPlayback.setImageResource(R.drawable.ic_action_playback_play);
                }
            });
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "prepareMediaPlayer() failed");
        }
    }

    /**
     * The field is nulled so initCamera and the null checks elsewhere open a fresh camera next
     * time.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "releaseMediaPlayer() failed");
        }
        // The surface is hidden even when there is no player, so it does not cover the live
        // preview.
        videoSurface.setVisibility(View.INVISIBLE);
    }

    /**
     * The camera is locked again after the recorder goes, taking it back from MediaRecorder;
     * mediaRecorder is nulled only when reset and release both succeed.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            camera.lock();
        }
    }

    /**
     * Both permissions are listed, but only the camera entry is passed to the helper; the whole
     * array reaches the system request through the callback.
     */
    private void requestCameraPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        };
        PermissionHelper.requestPermission(
                this, permissions[0], new CameraPermissionCallback(this, permissions));
    }


    private void configureDisplayOrientation() {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        // Front example: sensor orientation 270 on a display rotated 90 gives (270 + 90) % 360 =
        // 0, mirrored to (360 - 0) % 360 = 0; the recording hint stays fixed at 270.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
            orientationHint = 270;
        } else {  // back-facing
            // Back example: sensor orientation 90 at rotation 0 gives (90 - 0 + 360) % 360 = 90,
            // used for both preview and recording; adding 360 keeps the result non-negative.
            result = (info.orientation - degrees + 360) % 360;
            orientationHint = result;
        }
        Log.d(TAG, "displayOotation " + rotation + " recordingOrientationHint");
        camera.setDisplayOrientation(result);
    }

    /**
     * Package-visible for the permission callback. Orientation is set again because the display
     * may have rotated since the camera opened; then the recording controls are shown.
     */
    final void startPreview() throws IOException {
        if (camera == null) {
            return;
        }
        configureDisplayOrientation();
        camera.setPreviewDisplay(preview.getHolder());
        camera.startPreview();

        btnSwitchCamera.setVisibility(View.VISIBLE);
        btnRevert.setVisibility(View.INVISIBLE);
        btnStartRecording.setVisibility(View.VISIBLE);
        btnUpload.setVisibility(View.INVISIBLE);
        btnPlayback.setVisibility(View.INVISIBLE);
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }

        try {
            // The preview is stopped and the camera unlocked before prepareRecorder so
            // MediaRecorder can take over the camera.
            stopPreview();
            camera.unlock();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            prepareRecorder();
            mediaRecorder.start();

            // Times and flag are set only after start succeeds, so a failed start leaves recording
            // false and later stopRecording calls return early.
            recordStopTime = -1;
            recordStartTime = System.currentTimeMillis();
            recording = true;

            recordingInfo.setVisibility(View.VISIBLE);
            btnSwitchCamera.setVisibility(View.INVISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // One progress thread per recording; stopRecordingTask nulls the field so the next
        // recording starts a new thread.
        if (recordingTask == null) {
            recordingTask = new RecordingProgressTask();
            new Thread(recordingTask).start();
        }
    }

    private void stopPreview() throws IOException {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
    }

    private void stopRecording() {
        // Returns at once unless a recording is running. Touch release, the info listener, the
        // progress thread and onPause can all call it, and only the first call does the work.
        if (!recording) {
            return;
        }
        // The stop time is fixed before the recorder stops, freezing getRecordingDuration at the
        // recorded length.
        recordStopTime = System.currentTimeMillis();
        try {
            // MediaRecorder.stop can throw a RuntimeException when no valid data was recorded;
            // catching it lets the teardown below still run.
            mediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseRecorder();
        camera.lock();
        recording = false;

        recordingInfo.setVisibility(View.INVISIBLE);
        btnSwitchCamera.setVisibility(View.VISIBLE);
        // Resets the progress shown on the record button.
        btnStartRecording.setProcess(0.0f);
        stopRecordingTask();
    }

    private void updateRecordingTime() {
        if (mediaRecorder != null) {
            long duration = getRecordingDuration();
            // Minutes, seconds and hundredths: 75,430 ms gives 75430/60000 = 1, 75430/1000 % 60 =
            // 15 and 75430/10 % 100 = 43, shown as 1:15.43.
            recordingTime.setText(String.format(Locale.US, "%d:%02d.%02d", duration / 60000, duration / 1000 % 60, duration / 10 % 100));
        } else {
            recordingTime.setText("0:00.00");
        }
    }

    /**
     * Public so the progress thread can end itself through the activity's field.
     */
    public void stopRecordingTask() {
        if (recordingTask != null) {
            recordingTask.requestStop();
            recordingTask = null;
        }
    }

    // polls the recording progress every 100 ms until recording ends or the limit is reached
    private class RecordingProgressTask implements Runnable {

        /**
         * Atomic so a stop requested from the main thread is seen by the polling thread.
         */
        private AtomicBoolean stopped = new AtomicBoolean(false);

        public void requestStop() {
            stopped.set(true);
        }

        @Override
        public void run() {
            // Runs on a background thread. Text updates and the final stopRecording are posted to
            // the button's view thread, while setProcess is called directly.
            while (!stopped.get()) {
                if (!recording) {
                    requestStop();
                    break;
                }
                if (mediaRecorder != null) {
                    final float progress = getRecordingProgress();
                    btnStartRecording.setProcess(progress);
                    btnStartRecording.post(new Runnable() {
                        @Override
                        public void run() {
                            updateRecordingTime();
                        }
                    });
                    // At 10,000 ms progress reaches 1.0; the loop ends and recording is stopped on
                    // the view thread, alongside the recorder's own duration limit.
                    if (progress >= 1.0f) {
                        requestStop();
                        btnStartRecording.post(new Runnable() {
                            @Override
                            public void run() {
                                stopRecording();
                            }
                        });
                    }
                } else {
                    // With no recorder there is nothing to report, so the task ends itself.
                    stopRecordingTask();
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no camera chosen yet, the front-facing camera is used, or the first one when there is
     * none; returns null and shows a snackbar when open fails.
     */
    public Camera openCamera() {
        if (cameraId == -1 && Camera.getNumberOfCameras() > 0) {
            cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
        }
        Camera c = null;
        try {
            c = Camera.open(cameraId);
            Camera.Parameters params = c.getParameters();
            // Auto focus is requested only when the camera lists it among its supported modes.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            c.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.layout), "Camera is not available",
                    BaseTransientBottomBar.LENGTH_SHORT).show();
        }
        return c; // returns null if camera is unavailable
    }

    @OnClick(R.id.videoSurface)
    void clickSurface() {
        playbackPlayPause();
    }

    /**
     * Bound to taps on the root layout and also called when a long press starts recording; it
     * animates only while the hint is visible.
     */
    @OnClick(R.id.layout)
    void hideRecordingHelp() {
        if (startRecordingHelp.getVisibility() == View.VISIBLE) {
            startRecordingHelp.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .alpha(0f)
                    .setInterpolator(MotionCurves.getInstance().getOvershootInterpolator())
                    .setDuration(300)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            startRecordingHelp.setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_video);
        ButterKnife.bind(this);

        recordingInfo.setVisibility(View.INVISIBLE);

        // Endless fading pulse between 0.3 and 1.0 alpha, one second in each direction.
        Animation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1000);
        animation.setStartOffset(0);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        iconRecording.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        // The unsent clip is deleted and the progress thread stopped along with the player.
        releasePlayer();
        deleteVideoFile();
        stopRecordingTask();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops any recording and frees the camera; onResume opens it again through initCamera.
        stopRecording();
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        iconRecording.setVisibility(View.INVISIBLE);

        // Only the camera permission is checked here; without it, the permission flow takes over
        // and CameraPermissionCallback.onGranted does the setup.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                initCamera();
                startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Press and hold: ACTION_DOWN schedules recording after 1000 ms and ACTION_UP cancels it, so a
     * shorter press never records and shows the help hint instead. Returning true consumes the
     * gesture so the matching ACTION_UP is delivered.
     */
    @OnTouch(R.id.btnStartRecording)
    boolean record(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(longPressRunnable, 1000);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(longPressRunnable);
            if (!recording && startRecordingHelp.getVisibility() == View.INVISIBLE
                    && btnStartRecording.getVisibility() == View.VISIBLE) {
                startRecordingHelp.setScaleX(0f);
                startRecordingHelp.setScaleY(0f);
                startRecordingHelp.setAlpha(1f);
                startRecordingHelp.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setInterpolator(MotionCurves.getInstance().getOvershootInterpolator())
                        .setDuration(200)
                        .withStartAction(new Runnable() {
                            @Override
                            public void run() {
                                startRecordingHelp.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            }
            // Ends any running recording; a clip of at least one second moves on to playback.
            stopRecording();
            if (getRecordingDuration() >= 1000) {
                preparePlayback();
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
    }

    /**
     * Sends the clip path as the file parameter of an addVideo request. On success the activity
     * closes; otherwise a snackbar shows the returned message or a generic error.
     */
    @OnClick(R.id.upload)
    void startUpload() {
        HashMap<String, String> params = new HashMap<>();
        params.put("file", videoPath);
        new ApiClient(this).sendRequest("addVideo", params, true, getString(R.string.uploadProgress), new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(JSONObject response) {
                finish();
            }

            @Override
            public void onResult(Object response, Exception e, String message) {
                Snackbar.make(findViewById(R.id.layout), message != null ? message : getString(R.string.sendingError),
                        BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Discards the clip and returns to live preview by reopening the camera.
     */
    @OnClick(R.id.revert)
    void revert() {
        releasePlayer();
        deleteVideoFile();
        try {
            initCamera();
            startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the player and its icon; does nothing before a clip has been prepared.
     */
    @OnClick(R.id.playback)
    void playbackPlayPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            btnPlayback.setImageResource(R.drawable.ic_action_playback_play);
            mediaPlayer.pause();
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
            btnPlayback.setImageResource(R.drawable.ic_action_playback_pause);
        }
    }

    @OnClick(R.id.switchCamera)
    void switchCamera() {
        if (camera == null) {
            return;
        }
        Log.d(TAG, "currentCamId " + cameraId);
        // Toggles between the two cameras, front and back; the whole camera and recorder are
        // rebuilt because the device index changes.
        if (Camera.getNumberOfCameras() > 1 && cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else if (Camera.getNumberOfCameras() > 1) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        Log.d(TAG, "new currentCamId " + cameraId);
        // The recorder is released before the camera because releaseRecorder locks the camera it
        // still refers to.
        try {
            stopPreview();
            releaseRecorder();
            releaseCamera();
            initCamera();
            startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
