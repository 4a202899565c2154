/*
 * Shows a tree of PointItemBean entries as nested lists. Each row whose bean has children builds a
 * new child PointItemAdapter at level 1 inside its own RecyclerView, so the tree renders
 * recursively. Tapping the fold button or image flips the bean's fold flag and redraws, which
 * shows or hides the child list and swaps the plus and minus markers. Row and exercise clicks in
 * any child are forwarded up to the top adapter's OnOperationListener. setData rebuilds the dashed
 * connector line's layout rules on every bind from the level, the position and the end flag.
 */
package com.eldatia.shgzz.app.units.point.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.PointItemBean;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.widget.CircleProgress;
import com.eldatia.shgzz.app.widget.DashLineView;

public class PointItemAdapter extends RecyclerArrayAdapter<PointItemBean> {

    private OnOperationListener onOperationListener;
    /**
     * 0 for the top list, which is also the default from the one-argument constructor, and 1 for
     * every nested list. It chooses text sizes and colors, and whether the border and connector
     * line show.
     */
    private int level;
    /**
     * When true, the connector line of this list's last leaf row stops above its dot. A child list
     * gets true if its parent row is the last row or the parent list is the top level.
     */
    private boolean end;

    public PointItemAdapter(Context context, int level, boolean end) {
        super(context);
        this.level = level;
        this.end = end;
    }

    public PointItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<PointItemBean> {
        @BindView(R.id.view_line)
        DashLineView viewLine;
        @BindView(R.id.btn_fold)
        SuperButton btnFold;
        @BindView(R.id.img_fold)
        ImageView imgFold;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.progress_exercise)
        CircleProgress progressExercise;
        @BindView(R.id.iv_exercise)
        ImageView ivExercise;
        @BindView(R.id.btn_exercise)
        RelativeLayout btnExercise;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;
        @BindView(R.id.view_border)
        View viewBorder;
        @BindView(R.id.view_perch)
        View viewPerch;
        @BindView(R.id.linear_fold)
        RelativeLayout linearFold;
        @BindView(R.id.btn_lock)
        ImageView btnLock;

        /**
         * Starts as btnFold's layout params, but every setData branch replaces it with new params
         * that btnFold and imgFold then share.
         */
        private RelativeLayout.LayoutParams params;

        /**
         * The child adapter from the last bind; a new one is made each time a row with children is
         * bound.
         */
        private PointItemAdapter itemAdapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_point_list);
            ButterKnife.bind(this, itemView);
            viewLine.setDashColor(Theme.instance().color(R.color.primary));
            progressExercise.setFinishedStrokeColor(Theme.instance().color(R.color.primary));
            ivExercise.setImageBitmap(Theme.instance().icon(R.drawable.ic_point_item_exercise));
            btnLock.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            params = (RelativeLayout.LayoutParams) btnFold.getLayoutParams();
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        @Override
        public void setData(final PointItemBean data) {
            super.setData(data);
            tvName.setText(data.name);

            tvDesc.setText(data.buildDesc());

            progressExercise.setMax(data.questiontotal);
            progressExercise.setProgress(data.exercise);


            // A row that needs sharing shows the lock icon in place of the exercise button, so
            // onExrciseClick cannot fire from that row.
            if (data.needShare()) {
                btnExercise.setVisibility(View.GONE);
                btnLock.setVisibility(View.VISIBLE);
            } else {
                btnExercise.setVisibility(View.VISIBLE);
                btnLock.setVisibility(View.GONE);
            }

            // Rows without children ignore fold taps. notifyDataSetChanged rebinds the whole list,
            // which is how the toggled flag reaches the child list's visibility and the markers.
            linearFold.setOnClickListener(v -> {
                if (data.child == null || data.child.size() <= 0) {
                    return;
                }
                data.fold = !data.fold;
                notifyDataSetChanged();
            });

            imgFold.setOnClickListener(v -> {
                if (data.child == null || data.child.size() <= 0) {
                    return;
                }
                data.fold = !data.fold;
                notifyDataSetChanged();
            });

            itemView.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    onOperationListener.onItemClick(data);
                }
            });

            btnExercise.setOnClickListener(view -> {
                if (onOperationListener != null) {
                    onOperationListener.onExrciseClick(data);
                }
            });
            // Reset before the branches so a reused holder starts hidden; only rows with children
            // may show the list again.
            recyclerView.setVisibility(View.GONE);
            // The border shows only at level 0. The connector line's BELOW and ABOVE rules are
            // cleared next so that rules added on an earlier bind of this holder do not carry
            // over.
            viewBorder.setVisibility(level == 0 ? View.VISIBLE : View.GONE);

            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Parent row: a child adapter is built on every bind and filled with data.child, and
            // it stays hidden while the row is folded.
            if (data.child != null && data.child.size() > 0) {
                recyclerView.setVisibility(data.fold ? View.GONE : View.VISIBLE);
                // The child list's end flag is true if this row is the last in its list or this
                // list is the top one; e.g. the 3rd of 3 rows gives (2 + 1) == 3, so true.
                itemAdapter = new PointItemAdapter(getContext(), 1,
                        (getDataPosition() + 1) == getCount() || level == 0);
                recyclerView.setAdapter(itemAdapter);
                itemAdapter.addAll(data.child);
                // Passes the child's callbacks to this adapter's listener as it stands at click
                // time, so a top-level listener also hears clicks from any depth.
                itemAdapter.setOnOperationListener(new OnOperationListener() {
                    @Override
                    public void onItemClick(PointItemBean data) {
                        if (PointItemAdapter.this.onOperationListener != null) {
                            PointItemAdapter.this.onOperationListener.onItemClick(data);
                        }
                    }

                    @Override
                    public void onExrciseClick(PointItemBean data) {
                        if (PointItemAdapter.this.onOperationListener != null) {
                            PointItemAdapter.this.onOperationListener.onExrciseClick(data);
                        }
                    }
                });

                // Nested parent rows use a smaller name and a grey fold image. When folded and
                // last in their list, their line ends above the image.
                if (level != 0) {
                    tvName.setTextSize(15);
                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16),
                            DisplayUtil.dip2px(getContext(), 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.b3));

                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(8);
                    if (data.fold
                            && (PointItemAdapter.this.getCount() - 1) == getDataPosition()) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {
                    // Top-level parent rows attach the connector line below the fold image.
                    tvName.setTextSize(16);
                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16),
                            DisplayUtil.dip2px(getContext(), 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    btnFold.setLayoutParams(params);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.primary));
                    btnFold.setTextSize(11);
                    ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.img_fold);
                }

                // Folded rows show a filled primary plus button and the expand icon; at level 0
                // the line is hidden while folded.
                if (data.fold) {
                    viewLine.setVisibility(level == 0 ? View.GONE : View.VISIBLE);
                    btnFold.setShapeStrokeWidth(0).setShapeSolidColor(Theme.instance()
                            .color(R.color.primary)).setShapeStrokeColor(Theme.instance()
                            .color(R.color.primary)).setUseShape();
                    btnFold.setText("+");
                    btnFold.setTextColor(Theme.instance().color(R.color.white));
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_expend));
                } else {
                    // Expanded rows show an outlined minus button and the shrink icon.
                    viewLine.setVisibility(View.VISIBLE);
                    btnFold.setLayoutParams(params);
                    btnFold.setShapeStrokeWidth(1).setShapeSolidColor(Theme.instance()
                            .color(R.color.white)).setShapeStrokeColor(Theme.instance()
                            .color(R.color.primary)).setUseShape();
                    btnFold.setText("—");
                    btnFold.setTextColor(Theme.instance().color(R.color.primary));
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_shrink));
                }
            } else {
                // Leaf row: an 8dp dot replaces the fold button, and no child list is shown.
                tvName.setTextSize(14);
                if (PointItemAdapter.this.level != 0) {
                    viewLine.setVisibility(View.VISIBLE);
                    // The line stops above the dot only on the last leaf of a nested list whose
                    // end flag is set.
                    if (PointItemAdapter.this.getCount() - 1 == getDataPosition() && PointItemAdapter.this.end) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {
                    // Top-level leaves have no connector line.
                    viewLine.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.GONE);
                params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 8),
                        DisplayUtil.dip2px(getContext(), 8));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                btnFold.setLayoutParams(params);
                imgFold.setLayoutParams(params);
                imgFold.setImageResource(R.drawable.shape_point_bg);
                imgFold.setColorFilter(Theme.instance().color(R.color.b3));
                btnFold.setShapeStrokeWidth(0)
                        .setShapeSolidColor(Theme.instance().color(R.color.primary))
                        .setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                btnFold.setText("");
            }
        }
    }

    /**
     * Calls buildRecord on each item with the item itself, then rebinds every row, which also
     * recreates the child lists.
     */
    public void refresh() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).buildRecord(getItem(i));
        }

        notifyDataSetChanged();
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Both callbacks receive the bean of the tapped row, whether it sits in this list or in any
     * nested one.
     */
    public interface OnOperationListener {
        void onItemClick(PointItemBean data);

        void onExrciseClick(PointItemBean data);
    }
}
