package com.daltaren.dating.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose height follows its measured width, so chat pictures show as squares.
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is used for both sides and the height spec is ignored, so the view can exceed the
        // height the parent allows.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
