/*
 * Attaches the note row views to an EexerciseNotesAdapter.ViewHolder and detaches them again. The
 * constructor finds each view by id under source and stores it in the matching holder field.
 * unbind clears those fields so the views are no longer held by the holder.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class EexerciseNotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EexerciseNotesAdapter.ViewHolder target;

  public EexerciseNotesAdapter$ViewHolder_ViewBinding(EexerciseNotesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is missing from the
    // layout or the view has another type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", ImageView.class);
    target.ivPraiseIco = Utils.findRequiredViewAsType(source, R.id.iv_praise_ico, "field 'ivPraiseIco'", ImageView.class);
    target.tvPraiseNumber = Utils.findRequiredViewAsType(source, R.id.tv_praise_number, "field 'tvPraiseNumber'", TextView.class);
    target.linearPraise = Utils.findRequiredViewAsType(source, R.id.linear_praise, "field 'linearPraise'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
  }

  @Override
  public void unbind() {
    EexerciseNotesAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.btnAdd = null;
    target.ivPraiseIco = null;
    target.tvPraiseNumber = null;
    target.linearPraise = null;
    target.tvTime = null;
    target.tvContent = null;
    target.viewBorder = null;
  }
}
