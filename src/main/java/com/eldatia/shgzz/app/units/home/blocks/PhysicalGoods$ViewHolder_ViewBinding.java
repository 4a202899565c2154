/*
 * Connects the block-level holder to its title, its "more" button and the nested recycler view. It
 * also clears those references again when unbind is called.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class PhysicalGoods$ViewHolder_ViewBinding implements Unbinder {
  private PhysicalGoods.ViewHolder target;

  public PhysicalGoods$ViewHolder_ViewBinding(PhysicalGoods.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", TextView.class);
    // The recycler view uses the id rv. The block layout must contain all three ids, or building
    // the holder throws.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PhysicalGoods.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnMore = null;
    target.recyclerView = null;
  }
}
