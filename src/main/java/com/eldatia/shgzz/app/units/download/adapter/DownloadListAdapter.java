/*
 * Rows hold DownloadModule objects. setData hands each holder to its module so the module can
 * update or remove the row. A tap stops or resumes the task, and a long press cancels it.
 * unRegisterTask and isAllStop walk all rows.
 */
package com.eldatia.shgzz.app.units.download.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.arialyy.aria.core.inf.IEntity;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.download.model.DownloadModule;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Unfinished downloads. Each row's module is bound to its holder, and the module's Aria callbacks
 * update the row; the row's button pauses or resumes the task.
 */
public class DownloadListAdapter extends RecyclerArrayAdapter<DownloadModule> {

    public DownloadListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Stops every row's module from receiving Aria callbacks.
     */
    public void unRegisterTask() {
        // Unregisters every row's module, visible or not.
        for (DownloadModule module : getAllData()) {
            module.ariaUnRegister();
        }
    }

    /**
     * True when no task is running or waiting.
     */
    public boolean isAllStop() {
        // Returns false at the first running, waiting, pre or post-pre task. An empty list gives
        // true.
        for (DownloadModule module : getAllData()) {
            int state = module.getTaskState();
            if (state == IEntity.STATE_RUNNING || state == IEntity.STATE_WAIT
                    || state == IEntity.STATE_PRE || state == IEntity.STATE_POST_PRE) {
                return false;
            }
        }
        return true;
    }

    public class ViewHolder extends BaseViewHolder<DownloadModule> {
        public TextView tvName;
        public ImageView ivStatus;
        public TextView tvDownloadStatus;
        public TextView tvSize;
        public SuperButton btnOperate;
        public ProgressBar progressDownload;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_download_list);
            tvName = itemView.findViewById(R.id.tv_name);
            ivStatus = itemView.findViewById(R.id.iv_status);
            tvDownloadStatus = itemView.findViewById(R.id.tv_download_status);
            tvSize = itemView.findViewById(R.id.tv_size);
            btnOperate = itemView.findViewById(R.id.btn_operate);
            progressDownload = itemView.findViewById(R.id.progress_download);
            // Colours are set once, when the holder is created, not on every bind.
            tvName.setTextColor(Theme.instance().color(R.color.common333));
            tvDownloadStatus.setTextColor(Theme.instance().color(R.color.common999));
            tvSize.setTextColor(Theme.instance().color(R.color.common999));
        }

        @Override
        public void setData(DownloadModule data) {
            // Bound first, so the module's callbacks reach the holder that now shows it.
            data.bindViewHolder(this);
            tvName.setText(data.data == null ? "" : data.data.name);
            // Only STATE_RUNNING counts as running here. Waiting and pre states show the paused
            // icon and labels.
            boolean running = data.getTaskState() == IEntity.STATE_RUNNING;
            ivStatus.setImageBitmap(Theme.instance().icon(running ? R.drawable.ic_cache_item_pause : R.drawable.ic_cache_item_download));
            tvDownloadStatus.setText(running ? "下载中" : "暂停下载");
            btnOperate.setText(running ? "暂停" : "继续");
            progressDownload.setMax(100);
            // A null entity shows 0. The percent is on the same 0–100 scale as setMax(100).
            progressDownload.setProgress(data.getEntity() == null ? 0 : data.getEntity().getPercent());
            btnOperate.setOnClickListener(v -> {
                // The state is read at click time rather than bind time, so the button acts on the
                // current state even if the row was not rebound.
                if (data.getTaskState() == IEntity.STATE_RUNNING) {
                    data.stop();
                } else {
                    data.resume();
                }
            });
            itemView.setOnLongClickListener(v -> {
                // Returns true, so the long press is consumed.
                data.cancel();
                return true;
            });
        }

        /**
         * Drops this row, when its task is cancelled or complete.
         */
        public void remove() {
            // A negative position leaves the list unchanged.
            int position = getDataPosition();
            if (position >= 0) {
                DownloadListAdapter.this.remove(position);
            }
        }
    }
}
