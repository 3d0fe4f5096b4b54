package com.daltaren.dating.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * One page per title; the factory makes the fragment of each page.
 */
public class ProfilePagerAdapter extends FragmentPagerAdapter {

    public interface FragmentFactory {
        Fragment createFragment(int position);
    }

    private final FragmentFactory factory;
    private final String[] titles;

    public ProfilePagerAdapter(Context context, FragmentManager fragmentManager, FragmentFactory factory, String[] titles) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.factory = factory;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return factory.createFragment(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
