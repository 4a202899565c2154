/*
 * Keeps parallel lists of fragments and tab titles, so index i of one always belongs to index i of
 * the other, and feeds them to a ViewPager. add and clear change both lists and notify the pager;
 * clearFragment also takes the fragments out of the fragment manager. getItemId and
 * getItemPosition together let a fresh set of fragments replace the old pages at the same
 * positions.
 */
package com.eldatia.shgzz.app.widget.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.eldatia.shgzz.app.units.course.page.CourseLogFragment;
import com.eldatia.shgzz.app.units.question_set.page.QuestionLogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of fragments with tab titles. Each fragment keeps its own item id, so pages can be
 * cleared and added again without the pager reusing the old fragments.
 */
public class FragmentTitlePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final Context context;
    private final FragmentManager fm;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTitlePagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;
        this.fm = fm;
    }

    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void clear() {
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    /** Removes the current pages from the fragment manager as well, then empties the adapter. */
    public void clearFragment(ViewPager viewPager) {
        // Detaching the adapter first stops the pager from touching the fragments while they are
        // removed.
        viewPager.setAdapter(null);
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        // Runs the removal at once, even after the state has been saved, so clear() and any later
        // add() work against a manager that no longer holds these pages.
        transaction.commitNowAllowingStateLoss();
        clear();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public Fragment getCourseLogFragment() {
        // Returns the first page of that type, or null when none was added.
        for (Fragment fragment : fragments) {
            if (fragment instanceof CourseLogFragment) return fragment;
        }
        return null;
    }

    public Fragment getQuestionLogFragment() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof QuestionLogFragment) return fragment;
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The base class tags each fragment with this id. An identity hash differs per fragment
        // object, so a new fragment at an old position is not taken for the cached one.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager to drop a page whose fragment is no longer listed.
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
