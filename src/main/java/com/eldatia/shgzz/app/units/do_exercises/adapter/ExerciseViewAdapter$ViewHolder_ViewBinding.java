/*
 * Connects the thirteen child views of a question row to the matching fields of its holder: the
 * refresh layout, the question widgets, the operate and type buttons, and the position labels. The
 * constructor has to be given the inflated row layout, because every lookup by id is required to
 * find its view. unbind nulls each field and the stored target, so the holder stops referencing
 * the row's views, and it may be called only once.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.do_exercises.widget.QAnalyzeView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QBaseInfoView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QMaterialView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QNotesView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QOptionsView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QStatisticsView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QTopicView;

public class ExerciseViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExerciseViewAdapter.ViewHolder target;

  public ExerciseViewAdapter$ViewHolder_ViewBinding(ExerciseViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws, naming the field, if the id is absent from the
    // layout or the view is not of the given class. A layout change therefore fails here, not
    // later as a null access in setData.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.baseInfo = Utils.findRequiredViewAsType(source, R.id.base_info, "field 'baseInfo'", QBaseInfoView.class);
    target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", QTopicView.class);
    target.options = Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", QOptionsView.class);
    target.material = Utils.findRequiredViewAsType(source, R.id.material, "field 'material'", QMaterialView.class);
    target.btnOperate = Utils.findRequiredViewAsType(source, R.id.btn_operate, "field 'btnOperate'", SuperButton.class);
    target.statistics = Utils.findRequiredViewAsType(source, R.id.statistics, "field 'statistics'", QStatisticsView.class);
    target.analyze = Utils.findRequiredViewAsType(source, R.id.analyze, "field 'analyze'", QAnalyzeView.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", QNotesView.class);
    // tvType is looked up as a SuperButton rather than a TextView because the row styles it
    // through the shape methods of SuperButton.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    // tvBorder is only given a background color, so it is looked up as a plain View without a
    // class check.
    target.tvBorder = Utils.findRequiredView(source, R.id.tv_border, "field 'tvBorder'");
  }

  @Override
  public void unbind() {
    ExerciseViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target before clearing the fields is what makes any repeated unbind fail
    // the null check above.
    this.target = null;

    target.refreshLayout = null;
    target.baseInfo = null;
    target.topic = null;
    target.options = null;
    target.material = null;
    target.btnOperate = null;
    target.statistics = null;
    target.analyze = null;
    target.notes = null;
    target.tvType = null;
    target.tvPosition = null;
    target.tvTotal = null;
    target.tvBorder = null;
  }
}
