/*
 * Draws a round record button: a red filled circle inside a white ring whose arc grows clockwise
 * from the top in step with progress. setProcess only writes a volatile field and calls
 * postInvalidate, so it can run on any thread. onDraw reads that field on the UI thread and works
 * out every size from the current width.
 */
package com.daltaren.dating.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Round record button with a ring that fills as the recording progresses (0..1). */
public class RecordingButtonView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private volatile float process;

    public RecordingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.RED);
        ring.setColor(Color.WHITE);
        ring.setStyle(Paint.Style.STROKE);
    }

    /** May be called from any thread. */
    public void setProcess(float process) {
        // Values above 1 become 1, so the sweep never goes past 360 degrees; lower values are kept
        // as given.
        this.process = Math.min(1f, process);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 12f;
        ring.setStrokeWidth(stroke);
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - stroke * 1.5f, fill);
        // -90 starts the arc at twelve o'clock; process 0.25 sweeps 90 degrees, to three o'clock.
        canvas.drawArc(bounds, -90, 360 * process, false, ring);
    }
}
