/*
 * Looks up the head image and the three teacher text views in a teacher row and assigns them to
 * CourseTeacherAdapter.ViewHolder. unbind sets the fields back to null and may be called only
 * once.
 */
package com.eldatia.shgzz.app.units.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class CourseTeacherAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseTeacherAdapter.ViewHolder target;

  public CourseTeacherAdapter$ViewHolder_ViewBinding(CourseTeacherAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each view must exist with the given type; the quoted field name is used in the error when a
    // view is missing.
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseTeacherAdapter.ViewHolder target = this.target;
    // The stored target is cleared before its fields, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvName = null;
    target.tvPosition = null;
    target.tvDesc = null;
  }
}
