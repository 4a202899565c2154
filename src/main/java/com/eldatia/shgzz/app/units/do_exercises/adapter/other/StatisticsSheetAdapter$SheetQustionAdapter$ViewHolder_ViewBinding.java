/*
 * Binds the number text view of a StatisticsSheetAdapter.SheetQustionAdapter.ViewHolder from its
 * item layout when constructed, and nulls it on unbind.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class StatisticsSheetAdapter$SheetQustionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StatisticsSheetAdapter.SheetQustionAdapter.ViewHolder target;

  public StatisticsSheetAdapter$SheetQustionAdapter$ViewHolder_ViewBinding(StatisticsSheetAdapter.SheetQustionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a TextView; the quoted
    // field name appears in the error message.
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    StatisticsSheetAdapter.SheetQustionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
