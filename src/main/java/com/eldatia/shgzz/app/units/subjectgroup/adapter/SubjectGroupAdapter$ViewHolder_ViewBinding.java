/*
 * ButterKnife view binding for the group row holder. The constructor finds the profession text,
 * the labels view and the nested RecyclerView in the row view and assigns them to the holder's
 * fields. unbind releases all three.
 */
package com.eldatia.shgzz.app.units.subjectgroup.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.donkingliang.labels.LabelsView;
import com.eldatia.shgzz.app.R;

public class SubjectGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubjectGroupAdapter.ViewHolder target;

  public SubjectGroupAdapter$ViewHolder_ViewBinding(SubjectGroupAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the inflated layout or the view is
    // not of the given class.
    target.tvProfession = Utils.findRequiredViewAsType(source, R.id.tv_profession, "field 'tvProfession'", TextView.class);
    target.labels_sg = Utils.findRequiredViewAsType(source, R.id.labels_sg, "field 'labels_sg'", LabelsView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SubjectGroupAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding no longer holds the holder and any later
    // unbind fails at the check above.
    this.target = null;

    target.tvProfession = null;
    target.labels_sg = null;
    target.recyclerView = null;
  }
}
