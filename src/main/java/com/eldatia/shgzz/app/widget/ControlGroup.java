/*
 * Horizontal container of ControlTab children that keeps one tab checked. A click or
 * setCheck(true) on a tab goes through select, which rechecks every tab with applyCheck, moves the
 * bound ViewPager and calls the listener. A page change on the ViewPager comes back through
 * setCheck.
 */
package com.eldatia.shgzz.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Bottom tab bar of the main page. Tabs are laid out evenly; exactly one is checked, and a bound
 * ViewPager follows the checked tab (and the other way round).
 */
public class ControlGroup extends LinearLayout {
    private OnTabSelectListener listener;
    private ViewPager viewPager;

    public ControlGroup(Context context) {
        this(context, null);
    }

    public ControlGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(ControlTab tab) {
        // Width 0 with weight 1 splits the bar evenly among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(v -> select(tab));
        if (getChildCount() == 1) {
            // The first tab added starts checked through applyCheck, so no listener call and no
            // page change happen.
            tab.applyCheck(true);
        }
    }

    public void clear() {
        removeAllViews();
    }

    public ControlTab getTab(int index) {
        return (ControlTab) getChildAt(index);
    }

    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < getChildCount()) {
                    getTab(position).setCheck(true);
                }
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    void select(ControlTab tab) {
        int index = indexOfChild(tab);
        for (int i = 0; i < getChildCount(); i++) {
            getTab(i).applyCheck(i == index);
        }
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            // Skipped when the pager already shows index, which is the case when the page change
            // started the selection, so the two do not call each other in a loop.
            viewPager.setCurrentItem(index, false);
        }
        if (listener != null) {
            listener.onTabSelect(tab, index);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelect(ControlTab tab, int index);
    }
}
