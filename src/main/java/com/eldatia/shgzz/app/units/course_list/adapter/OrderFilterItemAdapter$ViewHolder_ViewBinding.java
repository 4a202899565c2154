/*
 * Looks up the single title text view of an OrderFilterItemAdapter row by id and assigns it to the
 * holder. unbind nulls it and clears the holder reference, throwing if already cleared.
 */
package com.eldatia.shgzz.app.units.course_list.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class OrderFilterItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderFilterItemAdapter.ViewHolder target;

  @UiThread
  public OrderFilterItemAdapter$ViewHolder_ViewBinding(OrderFilterItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if item_text_line has no tv_title or it is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFilterItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
