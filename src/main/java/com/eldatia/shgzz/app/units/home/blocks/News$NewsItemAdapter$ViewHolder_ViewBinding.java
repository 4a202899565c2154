/*
 * Finds the eight views of a news row (small and large cover, title, browse, comment and like
 * counts, like button, time) by id and stores them on a News.NewsItemAdapter.ViewHolder. Each
 * lookup requires the view to exist with the stated type. unbind clears all eight references and
 * the stored target, so a second unbind throws IllegalStateException.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class News$NewsItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private News.NewsItemAdapter.ViewHolder target;

    public News$NewsItemAdapter$ViewHolder_ViewBinding(News.NewsItemAdapter.ViewHolder target, View source) {
        this.target = target;

        // Both covers are always bound; setData decides for each item which one is visible.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvBrowse = Utils.findRequiredViewAsType(source, R.id.tv_browse, "field 'tvBrowse'", TextView.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
        target.btnLike = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btnLike'", LinearLayout.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.ivCoverBig = Utils.findRequiredViewAsType(source, R.id.iv_cover_big, "field 'ivCoverBig'", ImageView.class);
    }

    @Override
    public void unbind() {
        News.NewsItemAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.tvTitle = null;
        target.tvBrowse = null;
        target.tvComment = null;
        target.tvLike = null;
        target.btnLike = null;
        target.tvTime = null;
        target.ivCoverBig = null;
    }
}
