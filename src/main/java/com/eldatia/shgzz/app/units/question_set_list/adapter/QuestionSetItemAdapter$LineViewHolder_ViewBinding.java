/*
 * Wires the sixteen view fields of QuestionSetItemAdapter.LineViewHolder to the views with
 * matching ids inside the row's item view, and undoes that wiring on unbind. The constructor looks
 * up each view under source by id and casts it to the field's type. unbind clears every field and
 * the stored target, so it can run only once per binding.
 */
package com.eldatia.shgzz.app.units.question_set_list.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.donkingliang.labels.LabelsView;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.widget.TimeRunTextView;

public class QuestionSetItemAdapter$LineViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being bound; unbind sets it to null, which also marks the binding as
   * already cleared.
   */
  private QuestionSetItemAdapter.LineViewHolder target;

  public QuestionSetItemAdapter$LineViewHolder_ViewBinding(QuestionSetItemAdapter.LineViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // the view has another class. Every id here must therefore exist in the row layout with the
    // declared type.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerTeacher = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvLearnNumber = Utils.findRequiredViewAsType(source, R.id.tv_learn_number, "field 'tvLearnNumber'", TextView.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tvTeacher'", TextView.class);
    target.tv_market_price = Utils.findRequiredViewAsType(source, R.id.tv_market_price, "field 'tv_market_price'", TextView.class);
    target.labelsTag = Utils.findRequiredViewAsType(source, R.id.labelsTag, "field 'labelsTag'", LabelsView.class);
    target.llRob = Utils.findRequiredViewAsType(source, R.id.ll_rob, "field 'llRob'", LinearLayout.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.llCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'llCount'", LinearLayout.class);
    target.tv_remain_start = Utils.findRequiredViewAsType(source, R.id.tv_remain_start, "field 'tv_remain_start'", TextView.class);
    target.tv_remain = Utils.findRequiredViewAsType(source, R.id.tv_remain, "field 'tv_remain'", TextView.class);
    target.tv_time_start = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tv_time_start'", TextView.class);
    target.timeRunTextView = Utils.findRequiredViewAsType(source, R.id.timeRunTextView, "field 'timeRunTextView'", TimeRunTextView.class);
  }

  @Override
  public void unbind() {
    QuestionSetItemAdapter.LineViewHolder target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the row's views be released while the holder object itself
    // lives on.
    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.recyclerTeacher = null;
    target.tvPrice = null;
    target.tvLearnNumber = null;
    target.tvTeacher = null;
    target.tv_market_price = null;
    target.labelsTag = null;
    target.llRob = null;
    target.llTime = null;
    target.llCount = null;
    target.tv_remain_start = null;
    target.tv_remain = null;
    target.tv_time_start = null;
    target.timeRunTextView = null;
  }
}
