package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

/**
 * Binds the multiple-choice row's four views. Each view must exist in the layout and have the
 * stated type, or the lookup throws.
 */
public class EexerciseOptionsAdapter$MultipleViewHolder_ViewBinding implements Unbinder {
    private EexerciseOptionsAdapter.MultipleViewHolder target;

    public EexerciseOptionsAdapter$MultipleViewHolder_ViewBinding(EexerciseOptionsAdapter.MultipleViewHolder target, View source) {
        this.target = target;

        target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", ImageView.class);
        target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.relativeParent = Utils.findRequiredViewAsType(source, R.id.relative_parent, "field 'relativeParent'", RelativeLayout.class);
    }

    /**
     * Clears the holder's view fields and the reference to the target. Calling it a second time
     * throws IllegalStateException.
     */
    @Override
    public void unbind() {
        EexerciseOptionsAdapter.MultipleViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMark = null;
        target.ivResult = null;
        target.tvContent = null;
        target.relativeParent = null;
    }
}
