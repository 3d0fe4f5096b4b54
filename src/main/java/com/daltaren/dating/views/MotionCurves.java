package com.daltaren.dating.views;

import android.animation.TimeInterpolator;
import android.view.animation.OvershootInterpolator;

/** The interpolators the app's small pop-in and pop-out animations use. */
public class MotionCurves {
    private static MotionCurves instance;

    /**
     * One instance serves every caller, so all pop-in and pop-out animations share the same
     * overshoot curve object.
     */
    private final TimeInterpolator overshootInterpolator = new OvershootInterpolator();

    public static MotionCurves getInstance() {
        if (instance == null) {
            instance = new MotionCurves();
        }
        return instance;
    }

    public TimeInterpolator getOvershootInterpolator() {
        return overshootInterpolator;
    }
}
