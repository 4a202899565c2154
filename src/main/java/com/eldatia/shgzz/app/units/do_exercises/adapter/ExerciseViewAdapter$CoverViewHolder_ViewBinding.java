/*
 * Connects the cover row's divider line, title and description views to the holder's fields by
 * looking each one up by id in the inflated source view. unbind later clears those fields again
 * and may be called only once.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class ExerciseViewAdapter$CoverViewHolder_ViewBinding implements Unbinder {
  private ExerciseViewAdapter.CoverViewHolder target;

  public ExerciseViewAdapter$CoverViewHolder_ViewBinding(ExerciseViewAdapter.CoverViewHolder target,
      View source) {
    this.target = target;

    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    ExerciseViewAdapter.CoverViewHolder target = this.target;
    // Because the stored target is nulled right after this check, a second unbind throws instead
    // of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLine = null;
    target.tvTitle = null;
    target.tvDesc = null;
  }
}
