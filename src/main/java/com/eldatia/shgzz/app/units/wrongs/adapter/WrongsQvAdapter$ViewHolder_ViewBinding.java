/*
 * Wires the fourteen views of a WrongsQvAdapter.ViewHolder to their ids in an inflated row, in the
 * ButterKnife binding style. The constructor looks each view up in the source view, casts it and
 * stores it on the holder. unbind later nulls the same fields and may run only once per binding.
 */
package com.eldatia.shgzz.app.units.wrongs.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.widget.DashLineView;

public class WrongsQvAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; it is set to null by unbind, which is how a second unbind is
   * detected.
   */
  private WrongsQvAdapter.ViewHolder target;

  /**
   * Each lookup goes through ButterKnife's Utils, which throws if the id is not in the row layout
   * or has the wrong type; the quoted field name goes into that error message.
   */
  public WrongsQvAdapter$ViewHolder_ViewBinding(WrongsQvAdapter.ViewHolder target, View source) {
    this.target = target;

    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", DashLineView.class);
    target.viewPerch = Utils.findRequiredView(source, R.id.view_perch, "field 'viewPerch'");
    target.btnFold = Utils.findRequiredViewAsType(source, R.id.btn_fold, "field 'btnFold'", SuperButton.class);
    target.imgFold = Utils.findRequiredViewAsType(source, R.id.img_fold, "field 'imgFold'", ImageView.class);
    target.linearFold = Utils.findRequiredViewAsType(source, R.id.linear_fold, "field 'linearFold'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvConsolidate = Utils.findRequiredViewAsType(source, R.id.tv_consolidate, "field 'tvConsolidate'", TextView.class);
    target.linearConsolidate = Utils.findRequiredViewAsType(source, R.id.linear_consolidate, "field 'linearConsolidate'", LinearLayout.class);
    target.tvWaitConsolidate = Utils.findRequiredViewAsType(source, R.id.tv_wait_consolidate, "field 'tvWaitConsolidate'", TextView.class);
    target.linearWaitConsolidate = Utils.findRequiredViewAsType(source, R.id.linear_wait_consolidate, "field 'linearWaitConsolidate'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.linearProgress = Utils.findRequiredViewAsType(source, R.id.linear_progress, "field 'linearProgress'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
  }

  @Override
  public void unbind() {
    WrongsQvAdapter.ViewHolder target = this.target;
    // A binding can be cleared only once; a second call fails here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // holder even though it keeps going through the local copy.
    this.target = null;

    target.viewLine = null;
    target.viewPerch = null;
    target.btnFold = null;
    target.imgFold = null;
    target.linearFold = null;
    target.tvName = null;
    target.tvConsolidate = null;
    target.linearConsolidate = null;
    target.tvWaitConsolidate = null;
    target.linearWaitConsolidate = null;
    target.progressBar = null;
    target.linearProgress = null;
    target.recyclerView = null;
    target.viewBorder = null;
  }
}
