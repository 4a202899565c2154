/*
 * Connects a WrongsPointAdapter.ViewHolder to its row layout. The constructor looks up the views
 * for all thirteen holder fields by id inside the given root and stores them on the holder, and
 * unbind sets those fields back to null. The holder reference is kept only between those two
 * calls.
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

public class WrongsPointAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WrongsPointAdapter.ViewHolder target;

  public WrongsPointAdapter$ViewHolder_ViewBinding(WrongsPointAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes ButterKnife throw an
    // exception naming the field, so the layout ids and the holder field types must stay in step.
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", DashLineView.class);
    // viewPerch and viewBorder are looked up without a type, so any View fits them.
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
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
  }

  @Override
  public void unbind() {
    WrongsPointAdapter.ViewHolder target = this.target;
    // target is set to null right after this check, so a second call to unbind fails here instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
    target.recyclerView = null;
    target.viewBorder = null;
  }
}
