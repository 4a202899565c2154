/*
 * Adds no behaviour to MyCourseItemAdapter, so question-set rows share its layout, theme colours
 * and expiry rule.
 */
package com.eldatia.shgzz.app.units.myquestion_set.adapter;

import android.content.Context;

import com.eldatia.shgzz.app.units.mycourse.adapter.MyCourseItemAdapter;

/**
 * Rows of owned question sets: cover, name and the expiry of the user's copy, the same rows as
 * the owned courses.
 */
public class MyQuestionSetItemAdapter extends MyCourseItemAdapter {

    public MyQuestionSetItemAdapter(Context context) {
        super(context);
    }
}
