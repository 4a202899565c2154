/*
 * Looks up each view DraftDialog uses from its layout and assigns it to the dialog's fields;
 * unbind sets every one of them back to null. The one-argument constructor searches the dialog
 * itself as the source view.
 */
package com.eldatia.shgzz.app.units.do_exercises.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.widget.DrawView;

public class DraftDialog_ViewBinding implements Unbinder {
  private DraftDialog target;

  public DraftDialog_ViewBinding(DraftDialog target) {
    this(target, target);
  }

  public DraftDialog_ViewBinding(DraftDialog target, View source) {
    this.target = target;

    target.drawView = Utils.findRequiredViewAsType(source, R.id.drawView, "field 'drawView'", DrawView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btn_undo, "field 'btnUndo'", ImageView.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btn_redo, "field 'btnRedo'", ImageView.class);
    // The status bar strip is only used as a plain View, so it is found without a type check.
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DraftDialog target = this.target;
    // Nulling target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawView = null;
    target.btnClose = null;
    target.btnUndo = null;
    target.btnClear = null;
    target.btnRedo = null;
    target.viewStatusBar = null;
    target.linearParent = null;
  }
}
