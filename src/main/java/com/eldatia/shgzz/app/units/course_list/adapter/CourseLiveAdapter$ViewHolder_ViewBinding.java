/*
 * Looks up the five views of a live-course card by id and stores them in the card holder. On
 * unbind it nulls them and drops the holder reference.
 */
package com.eldatia.shgzz.app.units.course_list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class CourseLiveAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseLiveAdapter.ViewHolder target;

  @UiThread
  public CourseLiveAdapter$ViewHolder_ViewBinding(CourseLiveAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if an id is missing from source or has another view type, so item_course_live must
    // contain all five ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseLiveAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvStatus = null;
    target.tvTime = null;
    target.img = null;
    target.llContent = null;
  }
}
