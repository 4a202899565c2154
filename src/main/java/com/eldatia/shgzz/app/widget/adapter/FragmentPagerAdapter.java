/*
 * Hands a list of unit fragments to a ViewPager as its pages, one page per list entry in order.
 * setFragments swaps the whole list and notifies the pager. BEHAVIOR_SET_USER_VISIBLE_HINT makes
 * the base class report page visibility through setUserVisibleHint.
 */
package com.eldatia.shgzz.app.widget.adapter;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the main container: one unit fragment per bottom tab.
 */
public class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final Activity activity;
    private List<BaseUnitFragment> fragments = new ArrayList<>();

    public FragmentPagerAdapter(Activity activity, FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.activity = activity;
    }

    public void setFragments(List<BaseUnitFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public List<BaseUnitFragment> getFragments() {
        return fragments;
    }

    @Override
    public BaseUnitFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
