// Stand-in for MaterialRangeBar (com.appyvet:materialrangebar, not on Maven Central): a bar of ticks from tickStart
// to tickEnd with two pins (one pin when rangeBar is false). XML attributes read by name: tickStart, tickEnd,
// tickInterval (floats, defaults 1, 5, 1) and rangeBar (boolean, default true).
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float tickStart = 1;
    private float tickEnd = 5;
    private float tickInterval = 1;
    private int tickCount;
    private boolean isRangeBar = true;
    private int leftIndex;
    private int rightIndex;
    private boolean pinsSet;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only these four attributes are read, matched by bare name and parsed as literal text, so
        // a resource reference would fail to parse; the library resolves its attributes through
        // styled values and also takes colours and sizes, all ignored here.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if ("tickStart".equals(name)) tickStart = Float.parseFloat(value);
            else if ("tickEnd".equals(name)) tickEnd = Float.parseFloat(value);
            else if ("tickInterval".equals(name)) tickInterval = Float.parseFloat(value);
            else if ("rangeBar".equals(name)) isRangeBar = Boolean.parseBoolean(value);
        }
        tickCount = (int) ((tickEnd - tickStart) / tickInterval) + 1;
        leftIndex = 0;
        rightIndex = tickCount - 1;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setTickStart(float tickStart) {
        setTicks(tickStart, tickEnd);
    }

    public void setTickEnd(float tickEnd) {
        setTicks(tickStart, tickEnd);
    }

    /** Throws IllegalArgumentException when the bar would have fewer than two ticks. */
    private void setTicks(float start, float end) {
        int count = (int) ((end - start) / tickInterval) + 1;
        if (count < 2) throw new IllegalArgumentException("tickCount less than 2; invalid tickCount.");
        tickStart = start;
        tickEnd = end;
        tickCount = count;
        if (!pinsSet || leftIndex >= count || rightIndex >= count) {
            leftIndex = 0;
            rightIndex = count - 1;
            notifyChange();
        }
        invalidate();
    }

    /** Throws IllegalArgumentException when a value lies outside tickStart..tickEnd. */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        checkInRange(leftPinValue);
        checkInRange(rightPinValue);
        leftIndex = (int) ((leftPinValue - tickStart) / tickInterval);
        rightIndex = (int) ((rightPinValue - tickStart) / tickInterval);
        pinsSet = true;
        notifyChange();
        invalidate();
    }

    /** Moves the single pin; throws IllegalArgumentException when the value lies outside tickStart..tickEnd. */
    public void setSeekPinByValue(float pinValue) {
        checkInRange(pinValue);
        rightIndex = (int) ((pinValue - tickStart) / tickInterval);
        pinsSet = true;
        notifyChange();
        invalidate();
    }

    public String getLeftPinValue() {
        return getPinValue(leftIndex);
    }

    public String getRightPinValue() {
        return getPinValue(rightIndex);
    }

    private void checkInRange(float value) {
        if (value < tickStart || value > tickEnd) {
            throw new IllegalArgumentException("Pin value " + value + " is out of bounds " + tickStart + ".." + tickEnd);
        }
    }

    private String getPinValue(int index) {
        float value = index == tickCount - 1 ? tickEnd : tickStart + index * tickInterval;
        return value == Math.floor(value) ? String.valueOf((int) value) : String.valueOf(value);
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getLeftPinValue(), getRightPinValue());
        }
    }

    private float pinRadius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    private float xOf(int index) {
        float left = getPaddingLeft() + pinRadius();
        float width = getWidth() - getPaddingRight() - pinRadius() - left;
        return left + width * index / Math.max(1, tickCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(4 * pinRadius()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Draws only a grey track, a coloured span and plain circles; the library also draws tick
     * marks and pins labelled with their values, which this stub leaves out.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float leftX = isRangeBar ? xOf(leftIndex) : xOf(0);
        paint.setStrokeWidth(pinRadius() / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(tickCount - 1), y, paint);
        paint.setColor(Color.rgb(0xE9, 0x1E, 0x63));
        canvas.drawLine(leftX, y, xOf(rightIndex), y, paint);
        if (isRangeBar) canvas.drawCircle(leftX, y, pinRadius(), paint);
        canvas.drawCircle(xOf(rightIndex), y, pinRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        int nearest = Math.round((x - xOf(0)) / Math.max(1f, xOf(1) - xOf(0)));
        nearest = Math.max(0, Math.min(tickCount - 1, nearest));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                draggingLeft = isRangeBar && Math.abs(x - xOf(leftIndex)) < Math.abs(x - xOf(rightIndex));
                // fall through: a tap moves the nearer pin there
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft && nearest != leftIndex && nearest <= rightIndex) {
                    leftIndex = nearest;
                } else if (!draggingLeft && nearest != rightIndex && nearest >= (isRangeBar ? leftIndex : 0)) {
                    rightIndex = nearest;
                } else {
                    return true;
                }
                pinsSet = true;
                notifyChange();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return false;
    }
}
