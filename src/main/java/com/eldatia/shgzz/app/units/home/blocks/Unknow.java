/*
 * Takes the place of block types that have no other handler. It inflates the blocks_un_know layout
 * and, when bound, hides the row and returns false, the same result the other blocks give when
 * they have nothing to show.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.utils.ViewHolderHelper;

/**
 * desc   : 无效
 */
public class Unknow {

    private Context context;

    public Unknow(Context context) {
        this.context = context;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_un_know, parent, false));
    }

    /**
     * Accepts any RecyclerView holder, not only its own type, because it only needs itemView.
     */
    public boolean bindUI(RecyclerView.ViewHolder viewHolder) {
        ViewHolderHelper.setRvVisibility(false,viewHolder.itemView);
        return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
