/*
 * Binds a group's exams to cards, one per SpecialExamItemBean. OnCreateViewHolder gives every row
 * the same holder, which inflates item_special_exam once and fills the name and intro on each
 * bind. Card spacing comes from a decoration that only passes its space on to the favourites
 * adapter's decoration.
 */
package com.eldatia.shgzz.app.units.special_exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.favorite.adapter.FavoriteCouresAdapter;
import com.eldatia.shgzz.app.units.special_exam.model.SpecialExamItemBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * The exams of a special training group, one card each.
 */
public class SpecialGroupAdapter extends RecyclerArrayAdapter<SpecialExamItemBean> {

    public SpecialGroupAdapter(Context context) {
        super(context);
    }

    /**
     * Every row uses one view type, so viewType is ignored.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    static class ViewHolder extends BaseViewHolder<SpecialExamItemBean> {
        private final TextView tvName;
        private final TextView tvDesc;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_special_exam);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void setData(SpecialExamItemBean data) {
            tvName.setText(data.name);
            tvDesc.setText(data.intro);
            // GONE rather than INVISIBLE lets a card without an intro collapse to its name. The
            // check runs on every bind because holders are reused and may still show a previous
            // intro.
            tvDesc.setVisibility(data.intro == null || data.intro.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Space around the cards: space on the sides and below each, and above the first.
     */
    public static class SpaceItemDecoration extends FavoriteCouresAdapter.SpaceItemDecoration {

        public SpaceItemDecoration(int space) {
            super(space);
        }
    }
}
