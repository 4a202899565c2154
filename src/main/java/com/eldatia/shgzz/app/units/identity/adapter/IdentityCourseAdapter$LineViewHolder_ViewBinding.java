/*
 * Attaches the line view holder's six view fields, including the teacher RecyclerView, to views
 * looked up by ID in the item layout, and nulls them on unbind. The constructor does every lookup
 * eagerly through Utils.findRequiredViewAsType, which fails for a missing or mistyped view and
 * names the field.
 */
package com.eldatia.shgzz.app.units.identity.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;

public class IdentityCourseAdapter$LineViewHolder_ViewBinding implements Unbinder {
  private IdentityCourseAdapter.LineViewHolder target;

  public IdentityCourseAdapter$LineViewHolder_ViewBinding(IdentityCourseAdapter.LineViewHolder target,
      View source) {
    this.target = target;

    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerTeacher = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
    target.tvModus = Utils.findRequiredViewAsType(source, R.id.tv_modus, "field 'tvModus'", TextView.class);
    target.tvFreeTips = Utils.findRequiredViewAsType(source, R.id.tv_free_tips, "field 'tvFreeTips'", TextView.class);
  }

  @Override
  public void unbind() {
    IdentityCourseAdapter.LineViewHolder target = this.target;
    // target is nulled before the fields are, so calling unbind twice throws IllegalStateException
    // instead of clearing again silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.recyclerTeacher = null;
    target.tvModus = null;
    target.tvFreeTips = null;
  }
}
