/*
 * Lists VCacheBean entries in a RecyclerView, each with a checkbox, so items can be picked before
 * download. The selection lives in each bean's check field: a checkbox click writes one bean,
 * checkAll writes all of them, and isCheckAll and getChecks read them back. Checkbox and row
 * clicks are both forwarded to the single OperateListener set through setOperateListener.
 */
package com.eldatia.shgzz.app.units.download.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.download.model.VCacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 准备下载的adapter
 */

public class DownloadPrepareAdapter extends RecyclerArrayAdapter<VCacheBean> {

    public DownloadPrepareAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    class ViewHolder extends BaseViewHolder<VCacheBean> {
        @BindView(R.id.check_box)
        CheckBox checkBox;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_video_cache_prepare);
            ButterKnife.bind(this, itemView);

            // The checked entry must be added before the empty state set, since StateListDrawable
            // takes the first matching entry and an empty set matches every state.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                    getContext().getResources().getDrawable(R.drawable.ic_btn_select));
            stateListDrawable.addState(new int[]{},
                    getContext().getResources().getDrawable(R.drawable.ic_btn_normal));
            checkBox.setBackground(stateListDrawable);
        }

        @Override
        public void setData(VCacheBean data) {
            tvName.setText(data.name);

            // Time and size are joined by four spaces, e.g. "10:00    25M"; a null field prints as
            // "null".
            tvDesc.setText(data.time + "    " + data.size);

            checkBox.setChecked(data.check);

            // The listener is set again on every bind, so a recycled holder writes to the bean it
            // shows now; the click has already toggled the box, so isChecked is the new state.
            checkBox.setOnClickListener(v -> {
                data.check = checkBox.isChecked();
                if (null != operateListener) {
                    operateListener.onCheck(data);
                }
            });

            itemView.setOnClickListener(v -> {
                if (null != operateListener) {
                    operateListener.onItemClick(data);
                }
            });
        }
    }

    public void checkAll(boolean check) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).check = check;
        }
        // Redraws every row so the checkboxes follow the new check values.
        notifyDataSetChanged();
    }

    public boolean isCheckAll() {
        // An empty list counts as not all checked, so a select-all control stays off when there is
        // nothing to select.
        if (getCount() == 0) {
            return false;
        }
        for (int i = 0; i < getCount(); i++) {
            if (!getItem(i).check) {
                return false;
            }
        }
        return true;
    }

    public List<VCacheBean> getChecks() {
        List<VCacheBean> checks = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).check) {
                checks.add(getItem(i));
            }
        }
        return checks;
    }

    private OperateListener operateListener;

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public interface OperateListener {
        void onCheck(VCacheBean bean);

        void onItemClick(VCacheBean bean);
    }
}
