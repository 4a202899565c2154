/*
 * Binds the one button of an ErrorCoeeectionAdapter.ViewHolder to its view in the row layout on
 * construction, and drops that reference again on unbind.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter.other;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;

public class ErrorCoeeectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ErrorCoeeectionAdapter.ViewHolder target;

  public ErrorCoeeectionAdapter$ViewHolder_ViewBinding(ErrorCoeeectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.btnSubjectGroup = Utils.findRequiredViewAsType(source, R.id.btn_subject_group, "field 'btnSubjectGroup'", SuperButton.class);
  }

  @Override
  public void unbind() {
    ErrorCoeeectionAdapter.ViewHolder target = this.target;
    // Taking target and nulling it first makes unbind one-shot, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubjectGroup = null;
  }
}
