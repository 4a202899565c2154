/*
 * Binds ProductBean items into favourite cards and turns taps into position callbacks. Each
 * ViewHolder finds its views and themes the study button once. setData then loads the cover and
 * title and sets three click handlers. Each handler reports getDataPosition() to whichever
 * OnOperationListener is set at the moment of the tap. SpaceItemDecoration spaces the cards in the
 * favourites list.
 */
package com.eldatia.shgzz.app.units.favorite.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Collected products (courses or question sets): cover, name, a study button and a remove button,
 * reported by position to the OnOperationListener.
 */
public class FavoriteCouresAdapter extends RecyclerArrayAdapter<ProductBean> {
    /**
     * May be null or set after rows are bound. Every handler checks it when tapped, so with no
     * listener a tap does nothing.
     */
    private OnOperationListener onOperationListener;

    public FavoriteCouresAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {
        private final ImageView ivCover;
        private final TextView tvTitle;
        private final SuperButton btnStart;
        private final TextView tvRemove;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_favorite_course);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            btnStart = itemView.findViewById(R.id.btn_start);
            tvRemove = itemView.findViewById(R.id.tv_remove);
            // The outline and the text both use the theme's primary colour, read once per holder.
            btnStart.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
            btnStart.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            tvTitle.setText(data.name);
            // The handlers are set again on every bind and read the position only when clicked, so
            // a recycled holder reports the row it shows now.
            btnStart.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    onOperationListener.onClickStart(getDataPosition());
                }
            });
            tvRemove.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    onOperationListener.onRemove(getDataPosition());
                }
            });
            itemView.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    onOperationListener.onClick(getDataPosition());
                }
            });
        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        void onRemove(int position);

        void onClickStart(int position);

        void onClick(int position);
    }

    /**
     * Space on the sides and below each card, and above the first.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every card gets space on the left, right and bottom; only position 0 also gets it on
            // top. For example, with space 48 the first card is inset 48 on every side, and the
            // gap between cards is 48, not 96.
            outRect.set(space, parent.getChildAdapterPosition(view) == 0 ? space : 0, space, space);
        }
    }
}
