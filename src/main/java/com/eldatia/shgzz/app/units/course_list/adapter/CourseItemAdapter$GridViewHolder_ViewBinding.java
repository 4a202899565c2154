/*
 * Fills the view fields of a grid course-card holder from its inflated layout and clears them
 * again. ButterKnife.bind in the holder's constructor creates this binder, and unbind reverses it.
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

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;

/**
 * Holds the one holder it filled, so unbind can null the same fields later.
 */
public class CourseItemAdapter$GridViewHolder_ViewBinding implements Unbinder {
  private CourseItemAdapter.GridViewHolder target;

  @UiThread
  public CourseItemAdapter$GridViewHolder_ViewBinding(CourseItemAdapter.GridViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type, so
    // item_course_grid must contain all six ids.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvLearnNumber = Utils.findRequiredViewAsType(source, R.id.tv_learn_number, "field 'tvLearnNumber'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'parent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseItemAdapter.GridViewHolder target = this.target;
    // A second unbind call throws, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvType = null;
    target.tvLearnNumber = null;
    target.tvName = null;
    target.tvPrice = null;
    target.parent = null;
  }
}
