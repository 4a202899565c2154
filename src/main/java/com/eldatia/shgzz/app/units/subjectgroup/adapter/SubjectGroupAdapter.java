/*
 * Lists subject groups, with each row showing the group name and its children twice: as a
 * two-column grid of buttons and as labels. The row holder feeds the group's child list into a
 * nested SubjectGroupChildAdapter, which marks the button whose key equals the stored profile
 * value "p.user.profile.subjectgroup" in the primary colour. A button tap goes to the nested
 * adapter's item click listener, which forwards the parent group and the tapped child to the outer
 * OnSubjectGroupClickListener unless that child is already the stored one. A label tap forwards
 * the pair without that check.
 */
package com.eldatia.shgzz.app.units.subjectgroup.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.allen.library.SuperButton;
import com.donkingliang.labels.LabelsView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.SubjectGroupBean;
import com.eldatia.shgzz.app.utils.theme.Theme;

public class SubjectGroupAdapter extends RecyclerArrayAdapter<SubjectGroupBean> {
    public SubjectGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Each row holder creates one child adapter in its constructor and reuses it for every group
     * it is bound to.
     */
    class ViewHolder extends BaseViewHolder<SubjectGroupBean> {
        @BindView(R.id.tv_profession)
        TextView tvProfession;
        @BindView(R.id.labels_sg)
        LabelsView labels_sg;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        private SubjectGroupChildAdapter adapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_group);
            ButterKnife.bind(this, itemView);
            // A span count of two lays the children out two per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            adapter = new SubjectGroupChildAdapter(getContext());
        }

        @Override
        public void setData(SubjectGroupBean data) {
            tvProfession.setText(data.name);
            // Setting the same adapter and clearing it before addAll stops a recycled row from
            // still showing the previous group's children.
            recyclerView.setAdapter(adapter);
            adapter.clear();
            adapter.addAll(data.child);
            // The listener is replaced on every bind so that its closure captures the current
            // group. Positions index data.child, which matches the order passed to addAll.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The key is read at click time, so it reflects the current profile value.
                    // Tapping the child that is already selected does nothing, and with no
                    // listener set nothing is called.
                    String key = Pdu.dp.get("p.user.profile.subjectgroup");
                    if (onSubjectGroupClickListener != null && !data.child.get(position).key.equals(key)) {
                        onSubjectGroupClickListener.onSubjectGroupClick(data, data.child.get(position));
                    }

                }
            });
            // The labels are built from the same child list, and the provider shows each child's
            // name.
            labels_sg.setLabels(data.child, new LabelsView.LabelTextProvider<SubjectGroupBean.ChildBean>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, SubjectGroupBean.ChildBean item) {
                    return item.name;
                }
            });
            // The label position indexes data.child directly. Unlike a grid tap, this path
            // notifies even when the child is already selected.
            labels_sg.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object item, int position) {
                    if (onSubjectGroupClickListener != null) {
                        onSubjectGroupClickListener.onSubjectGroupClick(data, data.child.get(position));
                    }
                }
            });
        }



    }


    /**
     * Adapter for one group's children; it reports taps only through the inherited item click
     * listener.
     */
    public static class SubjectGroupChildAdapter extends RecyclerArrayAdapter<SubjectGroupBean.ChildBean>{


        public SubjectGroupChildAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<SubjectGroupBean.ChildBean>{

            @BindView(R.id.btn_subject_group)
            SuperButton btnSubjectGroup;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_subject_group_child);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(SubjectGroupBean.ChildBean data) {
                btnSubjectGroup.setText(data.name);
                // The key is read on every bind, so a rebound row reflects the stored value. A
                // matching child gets a primary stroke and a primary-based fill; every other child
                // gets a grey stroke on white.
                String key = Pdu.dp.get("p.user.profile.subjectgroup");
                if (key.equals(data.key)){
                    btnSubjectGroup.setShapeStrokeColor(Theme.instance().color(R.color.primary))
                            .setShapeSolidColor(Theme.instance().color(R.color.primary, "10"))
                            .setUseShape();
                }else {
                    btnSubjectGroup.setShapeStrokeColor(Theme.instance().color(R.color.common999))
                            .setShapeSolidColor(Theme.instance().color(R.color.white))
                            .setUseShape();
                }
                // Clicks pass getDataPosition(), the position within this adapter's data, which
                // the outer holder maps back into data.child.
                btnSubjectGroup.setOnClickListener(v->{
                    if (mItemClickListener != null){
                        mItemClickListener.onItemClick(getDataPosition());
                    }
                });
            }



        }
    }

    /**
     * One listener is shared by every row. While it is null, both click paths skip the call
     * without any error.
     */
    private OnSubjectGroupClickListener onSubjectGroupClickListener;

    public void setOnSubjectGroupClickListener(OnSubjectGroupClickListener onSubjectGroupClickListener) {
        this.onSubjectGroupClickListener = onSubjectGroupClickListener;
    }

    /**
     * Gives the group and the chosen child together, so the caller knows which parent the child
     * belongs to.
     */
    public interface OnSubjectGroupClickListener {

        void onSubjectGroupClick(SubjectGroupBean parent, SubjectGroupBean.ChildBean child);
    }
}
