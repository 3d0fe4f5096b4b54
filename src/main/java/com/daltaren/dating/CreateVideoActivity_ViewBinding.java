/*
 * Connects CreateVideoActivity's fields to the views of a layout and forwards their events to the
 * activity's handler methods. The constructor looks up each view by id and casts it where the
 * field has a narrower type. It keeps a reference to every view that gets a listener, and unbind
 * later clears those listeners and nulls the activity fields. Touches on the record button reach
 * record through an OnTouchListener, while clicks on the other controls and the root layout go
 * through debouncing click listeners.
 */
package com.daltaren.dating;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltaren.dating.views.RecordingButtonView;
import com.daltaren.dating.views.VideoSurfaceView;
import com.github.clans.fab.FloatingActionButton;

import dating.lovn.R;

public class CreateVideoActivity_ViewBinding implements Unbinder {

    /**
     * Cleared by the first unbind call, so later calls return early.
     */
    private CreateVideoActivity target;

    /**
     * Views that received listeners, kept so unbind can detach them.
     */
    private View startRecordingView;
    private View videoSurfaceView;
    private View uploadView;
    private View revertView;
    private View playbackView;
    private View switchCameraView;
    private View layoutView;

    /**
     * Suppresses the lint warning for setting a touch listener without a matching performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public CreateVideoActivity_ViewBinding(CreateVideoActivity target, View view) {
        this.target = target;
        // Each description string names the field and method; it appears in the exception raised
        // when the id is missing or the view has the wrong type.
        target.iconRecording = Utils.findRequiredViewAsType(view, R.id.iconRecoding, "field 'iconRecording'",
                ImageView.class);
        target.recordingInfo = Utils.findRequiredView(view, R.id.recordingInfo, "field 'recordingInfo'");
        target.recordingTime = Utils.findRequiredViewAsType(view, R.id.textRecordingTime, "field 'recordingTime'",
                TextView.class);

        // Looked up as a plain View first, so one reference serves both the field cast and the
        // touch listener.
        View viewStartRecording = Utils.findRequiredView(
                view, R.id.btnStartRecording, "field 'btnStartRecording' and method 'record'");
        target.btnStartRecording = Utils.castView(viewStartRecording, R.id.btnStartRecording,
                "field 'btnStartRecording'", RecordingButtonView.class);
        startRecordingView = viewStartRecording;
        startRecordingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The activity's return value decides whether the touch is consumed; record always
                // returns true.
                return target.record(v, event);
            }
        });
        target.startRecordingHelp = Utils.findRequiredViewAsType(view, R.id.startRecordingHelp, "field 'startRecordingHelp'",
                TextView.class);
        target.cameraSurface = Utils.findRequiredViewAsType(view, R.id.cameraSurface, "field 'cameraSurface'",
                FrameLayout.class);

        View viewVideoSurface = Utils.findRequiredView(
                view, R.id.videoSurface, "field 'videoSurface' and method 'clickSurface'");
        target.videoSurface = Utils.castView(viewVideoSurface, R.id.videoSurface, "field 'videoSurface'",
                VideoSurfaceView.class);
        videoSurfaceView = viewVideoSurface;
        videoSurfaceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSurface();
            }
        });

        View viewUpload = Utils.findRequiredView(
                view, R.id.upload, "field 'btnUpload' and method 'startUpload'");
        target.btnUpload = Utils.castView(viewUpload, R.id.upload, "field 'btnUpload'",
                FloatingActionButton.class);
        uploadView = viewUpload;
        uploadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startUpload();
            }
        });

        View viewRevert = Utils.findRequiredView(
                view, R.id.revert, "field 'btnRevert' and method 'revert'");
        target.btnRevert = Utils.castView(viewRevert, R.id.revert, "field 'btnRevert'",
                FloatingActionButton.class);
        revertView = viewRevert;
        revertView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.revert();
            }
        });

        View viewPlayback = Utils.findRequiredView(
                view, R.id.playback, "field 'btnPlayback' and method 'playbackPlayPause'");
        target.btnPlayback = Utils.castView(viewPlayback, R.id.playback, "field 'btnPlayback'",
                FloatingActionButton.class);
        playbackView = viewPlayback;
        playbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playbackPlayPause();
            }
        });

        // No cast is needed because btnSwitchCamera is declared as a plain View.
        View viewSwitchCamera = target.btnSwitchCamera = Utils.findRequiredView(
                view, R.id.switchCamera, "field 'btnSwitchCamera' and method 'switchCamera'");
        switchCameraView = viewSwitchCamera;
        switchCameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchCamera();
            }
        });

        // The root layout has no field, only the click handler that hides the recording help.
        View viewLayout = Utils.findRequiredView(view, R.id.layout, "method 'hideRecordingHelp'");
        layoutView = viewLayout;
        layoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideRecordingHelp();
            }
        });
    }

    @Override
    public void unbind() {
        // Target is copied to a local so the field can be nulled first, making a repeated unbind
        // return early.
        CreateVideoActivity target = this.target;
        if (target == null) return;
        this.target = null;

        target.iconRecording = null;
        target.recordingInfo = null;
        target.recordingTime = null;
        target.btnStartRecording = null;
        target.startRecordingHelp = null;
        target.cameraSurface = null;
        target.videoSurface = null;
        target.btnUpload = null;
        target.btnRevert = null;
        target.btnPlayback = null;
        target.btnSwitchCamera = null;

        // Listeners are removed before the references are dropped so the views stop calling into
        // the activity.
        startRecordingView.setOnTouchListener(null);
        startRecordingView = null;
        videoSurfaceView.setOnClickListener(null);
        videoSurfaceView = null;
        uploadView.setOnClickListener(null);
        uploadView = null;
        revertView.setOnClickListener(null);
        revertView = null;
        playbackView.setOnClickListener(null);
        playbackView = null;
        switchCameraView.setOnClickListener(null);
        switchCameraView = null;
        layoutView.setOnClickListener(null);
        layoutView = null;
    }
}
