/*
 * Binds the title TextView of a SubjectEditAdapter row holder by finding R.id.tv_title in the row
 * view, and clears that reference on unbind. Unbind can run only once: it nulls its own target,
 * and a second call throws IllegalStateException.
 */
package com.eldatia.shgzz.app.units.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class SubjectEditAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SubjectEditAdapter.ViewHolder target;

    public SubjectEditAdapter$ViewHolder_ViewBinding(SubjectEditAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        SubjectEditAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
