/*
 * Attaches the line item holder's six view fields to the views in its inflated item layout, and
 * detaches them again on unbind. The fields are the grid card's four plus a summary line and a
 * buy-count label. The constructor resolves every id up front, so a layout that lacks any of them
 * fails as soon as the holder is built, not when data is shown.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;

public class PhysicalGoods$PhysicalGoodsLineItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhysicalGoods.PhysicalGoodsLineItemAdapter.ViewHolder target;

  public PhysicalGoods$PhysicalGoodsLineItemAdapter$ViewHolder_ViewBinding(
      PhysicalGoods.PhysicalGoodsLineItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // tvBuyNumber exists only in this line binding. The grid binding has no such field, so the two
    // item layouts are not interchangeable.
    target.tvBuyNumber = Utils.findRequiredViewAsType(source, R.id.tv_buy_number, "field 'tvBuyNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    PhysicalGoods.PhysicalGoodsLineItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared before the fields, so any later call to unbind hits the
    // guard above and throws.
    this.target = null;

    target.ivCover = null;
    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvPrice = null;
    target.tvBuyNumber = null;
  }
}
