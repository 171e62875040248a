/*
 * Feeds a ViewPager with fragments kept in a list that setFragments replaces, notifying the pager
 * at once. The single-argument super constructor keeps the older behaviour, where pages learn of
 * their visibility through setUserVisibleHint; MusicPagerAdapter does not work this way.
 */
package com.welretix.texttospeech.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, in the order setFragments gives them.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a page only when its FragmentManager holds no fragment for
        // that position yet. Replacing the list therefore does not replace pages that were already
        // created.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
