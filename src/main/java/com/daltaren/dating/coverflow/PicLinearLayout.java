/*
 * A LinearLayout whose own drawing is scaled about its centre by a factor set from outside.
 * setScaleBoth stores the factor and invalidates the view, so onDraw runs again with the new
 * value.
 */
package com.daltaren.dating.coverflow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PicLinearLayout extends LinearLayout {

    private float scale = 1.0f;

    public PicLinearLayout(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    // 加个画布缩放处理
    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = this.getWidth();
        int viewHeight= this.getHeight();
        // The pivot uses integer halves; for example, a width of 301 gives a pivot x of 150.
        canvas.scale(scale, scale, viewWidth / 2, viewHeight / 2);
        super.onDraw(canvas);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        this.invalidate();
    }

}
