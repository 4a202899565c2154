/*
 * Binds the news block header's title, the more button and the inner RecyclerView to a
 * News.ViewHolder by id, each required to exist with the given type. unbind nulls them and the
 * stored target, so calling it twice throws IllegalStateException.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class News$ViewHolder_ViewBinding implements Unbinder {
    private News.ViewHolder target;

    public News$ViewHolder_ViewBinding(News.ViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        News.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btnMore = null;
        target.recyclerView = null;
    }
}
