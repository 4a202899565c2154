/*
 * Binds the three text views of one question-set product row onto the row holder's fields, then
 * clears them again on unbind. The constructor looks up each view by id in the row's view tree and
 * fails at once if a view is absent or not a TextView. unbind releases the stored holder before
 * nulling the fields.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class QuestionSet$QuestionSetItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuestionSet.QuestionSetItemAdapter.ViewHolder target;

  public QuestionSet$QuestionSetItemAdapter$ViewHolder_ViewBinding(
      QuestionSet.QuestionSetItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionSet.QuestionSetItemAdapter.ViewHolder target = this.target;
    // Because target is cleared first, a second unbind on the same binding finds null and throws
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.tvPrice = null;
  }
}
