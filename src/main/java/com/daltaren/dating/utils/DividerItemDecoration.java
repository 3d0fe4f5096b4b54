/*
 * Draws a separator between RecyclerView items, using the drawable from the theme's
 * android:listDivider attribute. getItemOffsets reserves room after each item, below it for a
 * vertical list or to its right for a horizontal one, sized by the drawable's intrinsic height or
 * width. onDraw then paints into that room: a vertical list gets horizontal bars from
 * drawHorizontal, and a horizontal list gets vertical bars from drawVertical. The orientation must
 * be one of the two LinearLayoutManager constants.
 */
package com.daltaren.dating.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The TypedArray is recycled right after its single drawable is read, because it must not
        // be used once it has been returned.
        TypedArray array = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = array.getDrawable(0);
        array.recycle();
        setOrientation(orientation);
    }

    /**
     * Each bar spans the parent's height inside its top and bottom padding, and one bar is drawn
     * for each attached child.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Places a vertical bar just past the child's right margin, as wide as getItemOffsets
            // reserves.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Starts just past the child's bottom margin. A child that ends at 100 with a margin
            // of 4 and a 2-pixel divider gets bounds from 104 to 106.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * The reserved edge must match where onDraw paints. If one side changes without the other, the
     * bars overlap the items.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    public void setOrientation(int orientation) {
        // Any other value throws. The constructor also goes through this check, so a bad
        // orientation fails at construction.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Orientation names the list's scrolling direction, so a vertical list needs horizontal
        // separators.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
