/*
 * Attaches the grid item holder's four view fields to the matching views inside an inflated item
 * layout, and later detaches them. The constructor looks each view up by id and checks its type.
 * unbind drops the holder reference and then nulls its fields, so each binding can be undone once.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;

public class PhysicalGoods$PhysicalGoodsGridItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhysicalGoods.PhysicalGoodsGridItemAdapter.ViewHolder target;

  public PhysicalGoods$PhysicalGoodsGridItemAdapter$ViewHolder_ViewBinding(
      PhysicalGoods.PhysicalGoodsGridItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // If the layout lacks one of these ids, or the view has a different class, ButterKnife throws
    // and names the field in its message.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    PhysicalGoods.PhysicalGoodsGridItemAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvType = null;
    target.tvName = null;
    target.tvPrice = null;
  }
}
