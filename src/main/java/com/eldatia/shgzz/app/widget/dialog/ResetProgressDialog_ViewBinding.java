/*
 * Binds the title, start and reset views of a ResetProgressDialog, by default searching the dialog
 * view itself. All three are required. unbind nulls them and throws if bindings were already
 * cleared.
 */
package com.eldatia.shgzz.app.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class ResetProgressDialog_ViewBinding implements Unbinder {
  private ResetProgressDialog target;

  public ResetProgressDialog_ViewBinding(ResetProgressDialog target) {
    // The sheet is its own source view, so the views are found in its inflated content.
    this(target, target);
  }

  public ResetProgressDialog_ViewBinding(ResetProgressDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", TextView.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", TextView.class);
  }

  @Override
  public void unbind() {
    ResetProgressDialog target = this.target;
    // A null target marks an unbind that already ran, so a second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnStart = null;
    target.btnReset = null;
  }
}
