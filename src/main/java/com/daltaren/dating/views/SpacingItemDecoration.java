package com.daltaren.dating.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space around the rows of a vertical list: the first row also gets it above.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // Only the first row gets a top gap; every row's bottom gap separates it from the next
        // one, so gaps never double.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? spacing : 0;
    }
}
