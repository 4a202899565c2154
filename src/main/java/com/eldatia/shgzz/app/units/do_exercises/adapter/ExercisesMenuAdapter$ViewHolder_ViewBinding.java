/*
 * Connects the four view fields of an exercise-menu row holder to child views of its item view by
 * id, and sets them back to null on unbind. The constructor fills the fields, and unbind can
 * succeed only once because it drops the target reference.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.widget.TimeRunTextView;

public class ExercisesMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExercisesMenuAdapter.ViewHolder target;

  public ExercisesMenuAdapter$ViewHolder_ViewBinding(ExercisesMenuAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view is not of
    // the given class.
    target.ivIco = Utils.findRequiredViewAsType(source, R.id.iv_ico, "field 'ivIco'", ImageView.class);
    target.ivTimer = Utils.findRequiredViewAsType(source, R.id.iv_timer, "field 'ivTimer'", ImageView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TimeRunTextView.class);
    target.linearTimer = Utils.findRequiredViewAsType(source, R.id.linear_timer, "field 'linearTimer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExercisesMenuAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIco = null;
    target.ivTimer = null;
    target.tvTimer = null;
    target.linearTimer = null;
  }
}
