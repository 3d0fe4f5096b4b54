/*
 * Supplies one ItemPhotoFragment per picture to a ViewPager and, as its page-change listener,
 * resizes pages during a swipe: the page being left shrinks toward 0.7 and the incoming page grows
 * toward 1.0. Page views are found through the fragment tags that FragmentPagerAdapter assigns.
 * Clicks and selections are passed to an optional PageListener. count is fixed to the array length
 * at construction.
 */
package com.daltaren.dating.coverflow;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dating.lovn.R;

public class PicPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private final FragmentManager fragmentManager;
    private PicLinearLayout leftLayout = null;
    private PicLinearLayout rightLayout = null;

    private Context context;
    private ViewPager viewPager;
    private int count = 1;
    private int centerPosition = 0;
    private float currentScale;
    private PageListener pageListener;

    private String[] pics;
    private boolean isAttachment;

    public abstract static class PageListener {
        public abstract void onPageClicked(int position);
        public abstract void onPageSelected(int position);
    }

    public PicPagerAdapter(Context context, ViewPager viewPager, String[] pics, int centerPosition, boolean isAttachment, FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
        this.viewPager = viewPager;
        this.context = context;
        this.pics = pics;
        this.isAttachment = isAttachment;
        this.count = pics.length;
        this.centerPosition = centerPosition;
    }

    /**
     * Matches the tag FragmentPagerAdapter gives each fragment it adds, as long as item ids equal
     * positions, which is what the default getItemId returns.
     */
    private String getSwitcherTag(int position) {
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    /**
     * Returns null when no fragment exists yet for the position or its view has not been created,
     * because either case raises the caught NullPointerException. The click listener is attached
     * again on every call, so each scroll frame replaces it.
     */
    private PicLinearLayout getPageLayout(final int position) {
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(getSwitcherTag(position));
            PicLinearLayout v = fragment.getView().findViewById(R.id.root);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageListener != null) {
                        pageListener.onPageClicked(position);
                    }
                }
            });
            return v;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 滑动时缩放当前页和下一页
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Only pages that have a right neighbour are scaled. For example, position 2 with offset
        // 0.25 scales page 2 to 0.7 + 0.3 × 0.75 = 0.925 and page 3 to 0.7 + 0.3 × 0.25 = 0.775.
        // The two scales always add up to 1.7.
        if(positionOffset >= 0f && positionOffset <= 1f && position < (count - 1)) {
            final float normalizedOffset = 1 - positionOffset;
            leftLayout = getPageLayout(position);
            rightLayout = getPageLayout(position + 1);

            if(leftLayout != null)
                leftLayout.setScaleBoth(0.7f + 0.3f * normalizedOffset);
            if(rightLayout != null)
                rightLayout.setScaleBoth(0.7f + 0.3f * positionOffset);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    // 返回图片数量
    @Override
    public int getCount() {
        return count;
    }

    // 中间页不缩放，其余页缩小
    @Override
    public Fragment getItem(int position) {
        // These values equal the ends of the scroll formula, where offset 0 gives 1.0 to the left
        // page and 0.7 to the right one. A page therefore keeps its size when scrolling first
        // reaches it. currentScale only carries the value into newInstance.
        if(position == centerPosition) {
            currentScale = 1.0f;
        } else {
            currentScale = 0.7f;
        }
        // position is always below count here, so i equals position.
        int i = position % count;
        return ItemPhotoFragment.newInstance(context, i, pics[i], isAttachment, currentScale);
    }
}
