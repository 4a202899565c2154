/*
 * Looks up the six views of a course row and assigns them to the matching fields of
 * CourseLogAdapter.ViewHolder, then sets them back to null on unbind. unbind may run only once for
 * each binding.
 */
package com.eldatia.shgzz.app.units.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;

public class CourseLogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseLogAdapter.ViewHolder target;

  public CourseLogAdapter$ViewHolder_ViewBinding(CourseLogAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup needs the view to exist with the given type; the quoted field name labels the
    // error when it is missing.
    target.ivTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_type_icon, "field 'ivTypeIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTrial = Utils.findRequiredViewAsType(source, R.id.tv_trial, "field 'tvTrial'", SuperButton.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ivOperate = Utils.findRequiredViewAsType(source, R.id.iv_operate, "field 'ivOperate'", ImageView.class);
    target.lockBackground = Utils.findRequiredViewAsType(source, R.id.lock_background, "field 'lockBackground'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseLogAdapter.ViewHolder target = this.target;
    // Nulling target first makes a repeated unbind fail fast rather than act on a cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTypeIcon = null;
    target.tvName = null;
    target.tvTrial = null;
    target.tvDesc = null;
    target.ivOperate = null;
    target.lockBackground = null;
  }
}
