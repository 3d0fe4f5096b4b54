/*
 * Builds a horizontal row of equal-width text tabs from a ViewPager's adapter and keeps the
 * highlighted tab in step with the pager. Call setViewPager only once the pager has an adapter. It
 * rebuilds the row, wires each tab's click to its page and registers a page-change listener that
 * calls select. The tab colours are stored only in the TextViews, so select repaints every child
 * each time.
 */
package com.daltaren.dating.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import dating.lovn.R;

/**
 * A row of tabs, one per page title of the pager's adapter; a tab tap selects its page and the
 * selected tab is drawn in the app colour.
 */
public class MyPagerSlidingTabStrip extends LinearLayout {

    public MyPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        // One tab is made per page, 0..count-1, so child index i is always page index i, which
        // select relies on.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied into a final local so each click lambda captures its own page number.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 24, 8, 24);
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The listener fires only on later changes, so the current page is highlighted here once.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? ContextCompat.getColor(getContext(), R.color.col) : Color.GRAY);
        }
    }
}
