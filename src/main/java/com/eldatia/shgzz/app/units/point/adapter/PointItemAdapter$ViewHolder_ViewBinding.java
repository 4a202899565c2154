/*
 * Binds the thirteen views of one point list row to the holder's fields and clears them again in
 * unbind(). The constructor finds each view by id inside the row and casts it to the field's type.
 * unbind() nulls the same fields and throws if the bindings were already cleared.
 */
package com.eldatia.shgzz.app.units.point.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.widget.CircleProgress;
import com.eldatia.shgzz.app.widget.DashLineView;

public class PointItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PointItemAdapter.ViewHolder target;

  public PointItemAdapter$ViewHolder_ViewBinding(PointItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view is not of the given
    // class, and the message names the field.
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", DashLineView.class);
    target.btnFold = Utils.findRequiredViewAsType(source, R.id.btn_fold, "field 'btnFold'", SuperButton.class);
    target.imgFold = Utils.findRequiredViewAsType(source, R.id.img_fold, "field 'imgFold'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.progressExercise = Utils.findRequiredViewAsType(source, R.id.progress_exercise, "field 'progressExercise'", CircleProgress.class);
    target.ivExercise = Utils.findRequiredViewAsType(source, R.id.iv_exercise, "field 'ivExercise'", ImageView.class);
    // btnExercise is a RelativeLayout rather than a button view, so the cast uses that type.
    target.btnExercise = Utils.findRequiredViewAsType(source, R.id.btn_exercise, "field 'btnExercise'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // findRequiredView skips the cast because these fields are plain View.
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
    target.viewPerch = Utils.findRequiredView(source, R.id.view_perch, "field 'viewPerch'");
    target.linearFold = Utils.findRequiredViewAsType(source, R.id.linear_fold, "field 'linearFold'", RelativeLayout.class);
    target.btnLock = Utils.findRequiredViewAsType(source, R.id.btn_lock, "field 'btnLock'", ImageView.class);
  }

  @Override
  public void unbind() {
    PointItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second unbind() hit the check above instead of
    // nulling again.
    this.target = null;

    target.viewLine = null;
    target.btnFold = null;
    target.imgFold = null;
    target.tvName = null;
    target.tvDesc = null;
    target.progressExercise = null;
    target.ivExercise = null;
    target.btnExercise = null;
    target.recyclerView = null;
    target.viewBorder = null;
    target.viewPerch = null;
    target.linearFold = null;
    target.btnLock = null;
  }
}
