/*
 * Connects the row views of ProductMixedAdapter.ViewHolder to its fields. The constructor fills
 * each field from the row view, and unbind later sets every field back to null, so the calls must
 * come in that order and unbind may run only once.
 */
package com.eldatia.shgzz.app.units.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;

public class ProductMixedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductMixedAdapter.ViewHolder target;

  /**
   * Each lookup finds the view by id under source and checks its type, so a layout that lacks one
   * of these ids or holds the wrong widget fails here rather than at first use.
   */
  public ProductMixedAdapter$ViewHolder_ViewBinding(ProductMixedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", SuperButton.class);
  }

  @Override
  public void unbind() {
    ProductMixedAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvUserName = null;
    target.tvTips = null;
    target.tvTimes = null;
    target.btnConfirm = null;
  }
}
