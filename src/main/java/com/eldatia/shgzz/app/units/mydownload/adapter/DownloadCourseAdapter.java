/*
 * Lists cached courses as item_download_course rows and reports taps to one optional listener. The
 * remove button's handler is set once, when the holder is made. The row tap and the cover, name
 * and cached-video count are set on each bind. Both callbacks pass the row's data position, which
 * the listener uses to index its own copy of the course list.
 */
package com.eldatia.shgzz.app.units.mydownload.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Cached courses: cover, name and the number of cached videos, with a remove button.
 */
public class DownloadCourseAdapter extends RecyclerArrayAdapter<ProductBean> {
    /**
     * Read at click time; with no listener set, taps are ignored.
     */
    private OnItemOperateListener onItemOperateListener;

    public DownloadCourseAdapter(Context context) {
        super(context);
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Inner, so its lambdas can read the adapter's onItemOperateListener.
     */
    class ViewHolder extends BaseViewHolder<ProductBean> {
        ImageView ivCover;
        TextView tvName;
        TextView tvDesc;
        ImageView btnRemove;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_download_course);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            btnRemove = itemView.findViewById(R.id.btn_remove);
            tvName.setTextColor(Theme.instance().color(R.color.common333));
            tvDesc.setTextColor(Theme.instance().color(R.color.common999));
            // Set once per holder; the position is found when the click happens, so it still fits
            // after the holder is rebound to another course.
            btnRemove.setOnClickListener(v -> {
                if (onItemOperateListener != null) onItemOperateListener.onRemoveClick(getDataPosition());
            });
        }

        @Override
        public void setData(ProductBean data) {
            // Set here, as the adapter's own row listener is set after the holder is made.
            itemView.setOnClickListener(v -> {
                if (onItemOperateListener != null) onItemOperateListener.onItemClick(getDataPosition());
            });
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            tvName.setText(data.name);
            // The count comes from cacheVideos, which must not be null; three cached videos give
            // "已缓存3个视频". DownloadViewModel always sets cacheVideos to a list.
            tvDesc.setText("已缓存" + data.cacheVideos.size() + "个视频");
        }
    }

    /**
     * Both methods get an index into the adapter's data, not a product number.
     */
    public interface OnItemOperateListener {
        void onItemClick(int position);

        void onRemoveClick(int position);
    }
}
