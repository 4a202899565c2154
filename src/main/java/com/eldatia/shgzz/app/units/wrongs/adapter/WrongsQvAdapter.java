/*
 * Shows a tree of QuestionListBean rows, each with a name, a consolidated count, a waiting count
 * and a progress bar. A row whose bean has children nests a new WrongsQvAdapter at level 1 in its
 * own RecyclerView. Clicks in nested lists are passed up through chained listeners, so the top
 * adapter's listener gets events from every depth. Fold state lives on each bean and is flipped by
 * clicks, after which this level redraws. level and end change colours, sizes and where the dashed
 * connector line stops.
 */
package com.eldatia.shgzz.app.units.wrongs.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.eldatia.shgzz.app.units.wrongs.model.QuestionListBean;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.HUtil;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.widget.DashLineView;

public class WrongsQvAdapter extends RecyclerArrayAdapter<QuestionListBean> {
    /**
     * 0 for the top list, the default when the one-argument constructor is used; nested adapters
     * get 1. It toggles the border, the progress row, text colours and icon sizes.
     */
    private int level;
    /**
     * True when this nested list belongs to the last parent row or to a level-0 parent; a leaf at
     * the end of such a list stops its dashed line at its dot.
     */
    private boolean end;

    public WrongsQvAdapter(Context context) {
        super(context);
    }

    public WrongsQvAdapter(Context context, int level, boolean end) {
        super(context);

        this.level = level;
        this.end = end;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Calls buildRecord on every bean before redrawing all rows, so each rebound row shows
     * whatever that call changed.
     */
    public void refresh() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).buildRecord();
        }

        notifyDataSetChanged();
    }

    class ViewHolder extends BaseViewHolder<QuestionListBean> {
        @BindView(R.id.view_line)
        DashLineView viewLine;
        @BindView(R.id.view_perch)
        View viewPerch;
        @BindView(R.id.btn_fold)
        SuperButton btnFold;
        @BindView(R.id.img_fold)
        ImageView imgFold;
        @BindView(R.id.linear_fold)
        RelativeLayout linearFold;

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_consolidate)
        TextView tvConsolidate;
        @BindView(R.id.linear_consolidate)
        LinearLayout linearConsolidate;
        @BindView(R.id.tv_wait_consolidate)
        TextView tvWaitConsolidate;
        @BindView(R.id.linear_wait_consolidate)
        LinearLayout linearWaitConsolidate;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.linear_progress)
        LinearLayout linearProgress;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;
        @BindView(R.id.view_border)
        View viewBorder;
        /**
         * Replaced with a fresh adapter on every bind of a row that has children.
         */
        private WrongsQvAdapter itemAdapter;
        /**
         * Starts as btnFold's own params, but each bind replaces it with new params that btnFold
         * and imgFold then share.
         */
        private RelativeLayout.LayoutParams params;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_wrongs_qv_list);
            ButterKnife.bind(this, itemView);

            viewLine.setDashColor(Theme.instance().color(R.color.primary));
            tvConsolidate.setTextColor(Theme.instance().color(R.color.primary));
            tvWaitConsolidate.setTextColor(Theme.instance().color(R.color.exercise_error));

            // Assumes the progress drawable is a LayerDrawable with at least three layers. Layer 0
            // gets the error colour and layer 2 the primary colour; layer 1 is left as is.
            LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            progressDrawable.getDrawable(0).setColorFilter(Theme.instance().color(R.color.exercise_error), PorterDuff.Mode.SRC);
            progressDrawable.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC);
            progressBar.invalidate();

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            params = (RelativeLayout.LayoutParams) btnFold.getLayoutParams();
        }

        @Override
        public void setData(final QuestionListBean bean) {
            super.setData(bean);

            tvName.setText(bean.name);
            tvConsolidate.setText(bean.consolidate + "");
            // Waiting is wrong minus consolidated; for example, wrong 5 and consolidate 2 shows
            // "3".
            tvWaitConsolidate.setText((bean.wrong - bean.consolidate) + "");
            // max first, otherwise the progress is clamped to the previous max
            progressBar.setMax(bean.wrong);
            // With max 5 and progress 2, the bar is 40% filled.
            progressBar.setProgress(bean.consolidate);

            // Only beans with children can fold; the whole adapter at this level is redrawn so
            // connector lines on sibling rows update too.
            linearFold.setOnClickListener(view -> {
                if (bean.child != null && bean.child.size() > 0) {
                    bean.fold = !bean.fold;

                    notifyDataSetChanged();
                }
            });

            imgFold.setOnClickListener(view -> {
                if (bean.child != null && bean.child.size() > 0) {
                    bean.fold = !bean.fold;

                    notifyDataSetChanged();
                }
            });

            // A click on any other part of the row reports the bean itself.
            itemView.setOnClickListener(view -> {
                if (onOperationListener != null) {
                    onOperationListener.onItemClick(bean);
                }
            });

            linearConsolidate.setOnClickListener(view -> {
                // Reads the number shown on screen, so a count of 0 makes the cell ignore clicks.
                if (TextUtils.equals(HUtil.ValueOf(tvConsolidate), "0")) {
                    return;
                }

                if (onOperationListener != null) {
                    onOperationListener.onConsolidateClick(bean);
                }
            });

            linearWaitConsolidate.setOnClickListener(view -> {
                if (TextUtils.equals(HUtil.ValueOf(tvWaitConsolidate), "0")) {
                    return;
                }

                if (onOperationListener != null) {
                    onOperationListener.onWaitConsolidateClick(bean);
                }
            });

            // Hidden by default; only an unfolded parent row shows it again below.
            recyclerView.setVisibility(View.GONE);

            // Top-level rows have a border but no progress row, and nested rows the other way
            // round.
            viewBorder.setVisibility(level == 0 ? View.VISIBLE : View.GONE);
            linearProgress.setVisibility(level == 0 ? View.GONE : View.VISIBLE);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The line's BELOW and ABOVE rules were just cleared because a recycled holder keeps
            // them; each branch below adds back what it needs.
            if (bean.child != null && bean.child.size() > 0) {
                recyclerView.setVisibility(bean.fold ? View.GONE : View.VISIBLE);
                // end is true when this row is last here or this list is the top one; for example,
                // with 3 rows, position 2 gives 2 + 1 == 3.
                itemAdapter = new WrongsQvAdapter(getContext(), 1, getDataPosition() + 1 == WrongsQvAdapter.this.getCount() || level == 0);
                recyclerView.setAdapter(itemAdapter);
                itemAdapter.addAll(bean.child);
                // Each method reads this adapter's listener at click time, so events rise one
                // level per adapter, and a listener set after binding still receives them.
                itemAdapter.setOnOperationListener(new OnOperationListener() {
                    @Override
                    public void onItemClick(QuestionListBean bean) {
                        if (onOperationListener != null) {
                            onOperationListener.onItemClick(bean);
                        }
                    }

                    @Override
                    public void onConsolidateClick(QuestionListBean bean) {
                        if (onOperationListener != null) {
                            onOperationListener.onConsolidateClick(bean);
                        }
                    }

                    @Override
                    public void onWaitConsolidateClick(QuestionListBean bean) {
                        if (onOperationListener != null) {
                            onOperationListener.onWaitConsolidateClick(bean);
                        }
                    }
                });

                // A nested parent gets grey text, a 16dp grey icon and small button text.
                if (level != 0) {
                    tvName.setTextColor(Theme.instance().color(R.color.common666));

                    // One params object is shared by imgFold and btnFold, so later changes to it
                    // affect both.
                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16), DisplayUtil.dip2px(getContext(), 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.b3));

                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(8);

                    // When the last row of a nested list is folded, the dashed line ends above the
                    // icon instead of running on below.
                    if (bean.fold && WrongsQvAdapter.this.getCount() - 1 == getDataPosition()) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {
                    // A top-level parent uses darker text and a primary-coloured icon, and its
                    // line hangs below the fold button.
                    tvName.setTextColor(Theme.instance().color(R.color.common333));

                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16), DisplayUtil.dip2px(getContext(), 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.primary));

                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(11);

                    ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.btn_fold);
                }

                // Folded: a filled "+" button and the expand icon; a top-level row hides its line
                // altogether.
                if (bean.fold) {
                    viewLine.setVisibility(level == 0 ? View.GONE : View.VISIBLE);
                    btnFold.setShapeStrokeWidth(0).setShapeSolidColor(Theme.instance().color(R.color.primary)).setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                    btnFold.setText("+");
                    btnFold.setTextColor(Theme.instance().color(R.color.white));

                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_expend));
                } else {
                    viewLine.setVisibility(View.VISIBLE);
                    btnFold.setLayoutParams(params);
                    btnFold.setShapeStrokeWidth(1).setShapeSolidColor(Theme.instance().color(R.color.white)).setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                    btnFold.setText("—");
                    btnFold.setTextColor(Theme.instance().color(R.color.primary));

                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_shrink));
                }
            } else {
                // A leaf row has no fold control; it shows an 8dp dot instead.
                if (level != 0) {
                    tvName.setTextColor(Theme.instance().color(R.color.common666));

                    viewLine.setVisibility(View.VISIBLE);
                    // Only the last leaf in a list marked end stops its line above the dot; other
                    // leaves keep the line running to the next row.
                    if (WrongsQvAdapter.this.getCount() - 1 == getDataPosition() && end) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.btn_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {
                    tvName.setTextColor(Theme.instance().color(R.color.common333));

                    // Top-level leaves have nothing to connect to, so they show no line.
                    viewLine.setVisibility(View.GONE);
                }

                recyclerView.setVisibility(View.GONE);

                // Both views share the same 8dp params, centred below view_perch.
                params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 8));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                btnFold.setLayoutParams(params);
                imgFold.setLayoutParams(params);
                imgFold.setImageResource(R.drawable.shape_point_bg);
                imgFold.setColorFilter(Theme.instance().color(R.color.b3));

                btnFold.setShapeStrokeWidth(0).setShapeSolidColor(Theme.instance().color(R.color.primary)).setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                // The text is cleared so a recycled holder does not keep "+" or "—" on a dot.
                btnFold.setText("");
            }
        }
    }

    /**
     * Nested adapters get this set in setData; the top adapter needs it set by its owner before
     * clicks have any effect.
     */
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Three callbacks, for the row, the consolidated cell and the waiting cell; nested adapters
     * pass each one up unchanged.
     */
    public interface OnOperationListener {
        void onItemClick(QuestionListBean bean);

        void onConsolidateClick(QuestionListBean bean);

        void onWaitConsolidateClick(QuestionListBean bean);
    }

    /**
     * Read by the click lambdas and by nested forwarders only when a click happens, never while
     * binding.
     */
    private OnOperationListener onOperationListener;
}
