/*
 * Binds the group header holder's label view from the row view and clears it on unbind. A second
 * unbind finds the target already cleared and throws, so each binding may be unbound only once.
 */
package com.eldatia.shgzz.app.units.question_set.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class QuestionSetLogAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private QuestionSetLogAdapter.GroupViewHolder target;

  public QuestionSetLogAdapter$GroupViewHolder_ViewBinding(QuestionSetLogAdapter.GroupViewHolder target, View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionSetLogAdapter.GroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
  }
}
