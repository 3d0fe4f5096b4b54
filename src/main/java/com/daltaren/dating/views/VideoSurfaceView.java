/*
 * Shrinks one side of the space it is offered so the view keeps the video's aspect ratio.
 * setVideoSize stores the frame size and requests a new layout, which runs onMeasure again with
 * the new size. Until both sizes are positive, it measures like a plain SurfaceView.
 */
package com.daltaren.dating.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** Surface for video playback that keeps the video's aspect ratio inside the space it is given. */
public class VideoSurfaceView extends SurfaceView {
    private int videoWidth;
    private int videoHeight;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // The ratios are compared by cross-multiplying, with no division. For a 1920x1080
            // video in 1000x1000, 1920*1000 > 1000*1080, so the height becomes 1000*1080/1920 =
            // 562.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
