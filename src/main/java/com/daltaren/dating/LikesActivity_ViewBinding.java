/*
 * Connects LikesActivity's pager and tab strip fields to the views with ids pager and tabs inside
 * the given source view, and clears them again on unbind.
 */
package com.daltaren.dating;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltaren.dating.views.MyPagerSlidingTabStrip;
import com.daltaren.dating.views.MyViewPager;

import dating.lovn.R;

public class LikesActivity_ViewBinding implements Unbinder
{
    private LikesActivity target;

    public LikesActivity_ViewBinding(LikesActivity target, View source)
    {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, if the view is missing or has the wrong
        // type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", MyViewPager.class);
        target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabStrip'", MyPagerSlidingTabStrip.class);
    }

    @Override
    public void unbind()
    {
        LikesActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabStrip = null;
    }
}
