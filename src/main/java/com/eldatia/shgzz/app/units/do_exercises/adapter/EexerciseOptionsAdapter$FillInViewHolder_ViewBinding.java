package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;
import com.xw.repo.XEditText;

/**
 * Binds the fill-in row's views by their resource ids. findRequiredView throws when a view is
 * missing from the inflated layout.
 */
public class EexerciseOptionsAdapter$FillInViewHolder_ViewBinding implements Unbinder {
    private EexerciseOptionsAdapter.FillInViewHolder target;

    public EexerciseOptionsAdapter$FillInViewHolder_ViewBinding(EexerciseOptionsAdapter.FillInViewHolder target, View source) {
        this.target = target;

        target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", XEditText.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
    }

    /**
     * Can run only once, because a second call throws since the target has already been cleared.
     * The fields are set to null so the holder no longer keeps the views.
     */
    @Override
    public void unbind() {
        EexerciseOptionsAdapter.FillInViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edit = null;
        target.tvTitle = null;
        target.viewBorder = null;
    }
}
