/*
 * Binds the grid view holder's fields to the views with matching IDs inside the item layout and
 * clears them again on unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails
 * when a required view is missing or of another type and names the field in its message.
 */
package com.eldatia.shgzz.app.units.identity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;

public class IdentityCourseAdapter$GridViewHolder_ViewBinding implements Unbinder {
  private IdentityCourseAdapter.GridViewHolder target;

  public IdentityCourseAdapter$GridViewHolder_ViewBinding(IdentityCourseAdapter.GridViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvLearnNumber = Utils.findRequiredViewAsType(source, R.id.tv_learn_number, "field 'tvLearnNumber'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IdentityCourseAdapter.GridViewHolder target = this.target;
    // A second unbind finds target already null and throws, so this binding can be released only
    // once; nulling the fields drops the holder's references to the views.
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
