/*
 * Attaches the label TextView from a group row's view to CourseLogAdapter.GroupViewHolder and
 * detaches it again on unbind.
 */
package com.eldatia.shgzz.app.units.course.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class CourseLogAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private CourseLogAdapter.GroupViewHolder target;

  public CourseLogAdapter$GroupViewHolder_ViewBinding(CourseLogAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseLogAdapter.GroupViewHolder target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
  }
}
