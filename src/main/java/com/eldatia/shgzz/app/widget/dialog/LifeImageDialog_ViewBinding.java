/*
 * Binds LifeImageDialog's list and close button. When no source is given, it searches the popup
 * view itself. unbind nulls both fields and throws if it is called twice.
 */
package com.eldatia.shgzz.app.widget.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class LifeImageDialog_ViewBinding implements Unbinder {
  private LifeImageDialog target;

  public LifeImageDialog_ViewBinding(LifeImageDialog target) {
    // The dialog is itself a View, so it serves as both the target and the view tree that is
    // searched.
    this(target, target);
  }

  public LifeImageDialog_ViewBinding(LifeImageDialog target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    LifeImageDialog target = this.target;
    // A cleared target means the bindings are already gone, so a repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btnClose = null;
  }
}
