/*
 * Shows SubjectBean items as draggable rows and keeps a reordered copy of them for the caller.
 * Each row shows the bean's name, and any touch on it asks the registered OnStartDragListener to
 * start dragging that holder. itemMove then applies each drag step to both the adapter's own list
 * and the separate datas list that getSortDatas returns.
 */
package com.eldatia.shgzz.app.units.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.SubjectBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubjectEditAdapter extends RecyclerArrayAdapter<SubjectBean> {

    /**
     * Null until setDragListener is called; while null, touches on rows start no drag but are
     * still consumed.
     */
    ItemDragCallback.OnStartDragListener dragListener;

    public SubjectEditAdapter(Context context) {
        super(context);
    }

    public void setDragListener(ItemDragCallback.OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void addAll(Collection<? extends SubjectBean> collection) {
        super.addAll(collection);
    }

    List<SubjectBean> datas = new ArrayList<>();

    public List<SubjectBean> getSortDatas() {
        return datas;
    }

    public void itemMove(int fromPosition, int toPosition) {
        // Reseeds datas from the adapter's current items when it is empty or its size no longer
        // matches, so positions index the same order as mObjects.
        if (datas.size() <= 0 || datas.size() != getAllData().size()) {
            datas.clear();
            datas.addAll(getAllData());
        }
        // Moves the bean in both lists by removing it and reinserting it; moving from 0 to 2 in
        // [A,B,C] gives [B,C,A].
        SubjectBean tempBean = datas.get(fromPosition);
        datas.remove(tempBean);
        datas.add(toPosition, tempBean);
        mObjects.remove(fromPosition);
        mObjects.add(toPosition, tempBean);

        for (int i = 0; i < datas.size(); i++) {
            Log.e("ok", "datas  name  = " + datas.get(i).name);
        }
        //移动item
        notifyItemMoved(fromPosition, toPosition);
    }


    class ViewHolder extends BaseViewHolder<SubjectBean> {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_edit);

            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(SubjectBean data) {
            tvTitle.setText(data.name);
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (dragListener != null) {
                        dragListener.onStartDrag(ViewHolder.this);
                    }

                    // Returning true consumes every touch event on the row (down, move or up), and
                    // each of them calls onStartDrag again.
                    return true;
                }
            });
        }
    }
}
