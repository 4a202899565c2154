/*
 * Attaches the question-set block's title, 'more' button and inner list to its holder by id lookup
 * in the inflated block layout. A missing or mistyped view makes the constructor fail straight
 * away. unbind nulls the same three fields and throws if it is called twice.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class QuestionSet$ViewHolder_ViewBinding implements Unbinder {
  private QuestionSet.ViewHolder target;

  public QuestionSet$ViewHolder_ViewBinding(QuestionSet.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // btn_more is read as a TextView, so the layout must declare that id as a TextView or a
    // subclass of one.
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuestionSet.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnMore = null;
    target.recyclerView = null;
  }
}
