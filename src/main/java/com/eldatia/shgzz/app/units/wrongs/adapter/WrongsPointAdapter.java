/*
 * Shows a tree of PointItemBean rows, each with a name, a consolidated count, a
 * still-to-consolidate count and a progress bar of consolidated over wrong. A row with a non-empty
 * child list gets its own nested WrongsPointAdapter inside an inner RecyclerView, built anew on
 * every bind with level 1, and the bean's fold flag decides whether that list shows. Clicks on the
 * fold controls flip the flag and rebind the whole adapter. Item and count clicks go to the
 * OnOperationListener, and nested adapters forward theirs up to the parent's listener. level and
 * end change only layout and colors, not data or callbacks.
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
import com.eldatia.shgzz.app.model.PointItemBean;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.HUtil;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.widget.DashLineView;

public class WrongsPointAdapter extends RecyclerArrayAdapter<PointItemBean> {

    /**
     * 0 for the top list and 1 for every nested list; it decides the border, colors, sizes and
     * whether a leaf shows the dashed line.
     */
    private int level;
    /**
     * Set for a nested list when its parent row is last in its own list or sits at level 0; only
     * then does the last leaf stop its dashed line above the dot.
     */
    private boolean end;
    /**
     * Read at click time, so a listener set after binding still gets clicks; while it is null,
     * clicks are dropped.
     */
    private OnOperationListener onOperationListener;

    /**
     * Leaves level at 0 and end false, the settings of a top list.
     */
    public WrongsPointAdapter(Context context) {
        super(context);
    }

    public WrongsPointAdapter(Context context, int level, boolean end) {
        super(context);
        this.level = level;
        this.end = end;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Calls buildRecord on every item, passing the item itself, then rebinds all rows so any
     * changed values show.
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
     * Both count callbacks fire only when the matching count shown in the row is not "0".
     */
    public interface OnOperationListener {
        void onItemClick(PointItemBean bean);
        void onWaitConsolidateClick(PointItemBean bean);
        void onConsolidateClick(PointItemBean bean);
    }

    /**
     * Non-static so each row can read the adapter's level, end, count and listener.
     */
    class ViewHolder extends BaseViewHolder<PointItemBean> {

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
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        @BindView(R.id.view_border)
        View viewBorder;
        /**
         * Holds the size and position rules last built for the fold button and icon; every branch
         * of setData replaces it.
         */
        private RelativeLayout.LayoutParams params;
        /**
         * Nested adapter for this row's children, replaced on each bind of a parent row.
         */
        private WrongsPointAdapter itemAdapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_wrongs_point_list);
            ButterKnife.bind(this, itemView);

            // These colors do not depend on the bound bean, so they are applied once per holder.
            viewLine.setDashColor(Theme.instance().color(R.color.primary));
            tvConsolidate.setTextColor(Theme.instance().color(R.color.primary));
            tvWaitConsolidate.setTextColor(Theme.instance().color(R.color.exercise_error));

            // Tints layers 0 and 2 with the error and primary colors; the cast and the fixed
            // indices need a layer list of at least three layers.
            LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            layerDrawable.getDrawable(0).setColorFilter(Theme.instance().color(R.color.exercise_error), PorterDuff.Mode.SRC);
            layerDrawable.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC);
            progressBar.invalidate();

            // Only the layout manager is set here; the adapter is set per bound row in setData.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            params = (RelativeLayout.LayoutParams) btnFold.getLayoutParams();

        }

        @Override
        public void setData(PointItemBean bean) {
            super.setData(bean);

            tvName.setText(bean.name);
            // The wait count is wrong minus consolidate: with wrong 10 and consolidate 4 the row
            // shows 4 and 6, and the bar is 4 of 10.
            tvConsolidate.setText(bean.consolidate + "");
            tvWaitConsolidate.setText((bean.wrong - bean.consolidate) + "");
            // max first, otherwise the progress is clamped to the previous max
            progressBar.setMax(bean.wrong);
            progressBar.setProgress(bean.consolidate);

            // The fold flag only flips when there are children; notifyDataSetChanged then rebinds
            // every row so the icon, line and inner list update. The area and the icon carry the
            // same handler.
            linearFold.setOnClickListener(v -> {
                if (bean.child != null && bean.child.size() > 0) {
                    bean.fold = !bean.fold;
                    notifyDataSetChanged();
                }
            });
            imgFold.setOnClickListener(v -> {
                if (bean.child != null && bean.child.size() > 0) {
                    bean.fold = !bean.fold;
                    notifyDataSetChanged();
                }
            });

            // Listeners are set again on each bind because a recycled holder must act on the bean
            // it shows now.
            itemView.setOnClickListener(v -> {
                if (onOperationListener != null)
                    onOperationListener.onItemClick(bean);
            });
            // The check reads the text already shown, so a zero count gives no callback.
            linearConsolidate.setOnClickListener(v -> {
                if (TextUtils.equals(HUtil.ValueOf(tvConsolidate), "0"))
                    return;
                if (onOperationListener != null)
                    onOperationListener.onConsolidateClick(bean);
            });
            linearWaitConsolidate.setOnClickListener(v -> {
                if (TextUtils.equals(HUtil.ValueOf(tvWaitConsolidate), "0"))
                    return;
                if (onOperationListener != null)
                    onOperationListener.onWaitConsolidateClick(bean);
            });

            // Defaults before branching: a recycled holder may still show an inner list and carry
            // BELOW or ABOVE rules on the dashed line from an earlier bean, so the list is hidden
            // and the line rules are cleared and the line recentered before the branches add their
            // own. The border shows only in the top list.
            recyclerView.setVisibility(View.GONE);
            viewBorder.setVisibility(level == 0 ? View.VISIBLE : View.GONE);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Parent row; a null or empty child list falls to the leaf branch below.
            if (bean.child != null && bean.child.size() > 0) {
                recyclerView.setVisibility(bean.fold ? View.GONE : View.VISIBLE);
                // end for the child list: with 3 rows, the row at data position 2 gives 2 + 1 ==
                // 3, so true; on level 0 it is true for every row.
                itemAdapter = new WrongsPointAdapter(getContext(), 1,
                        getDataPosition() + 1 == getCount() || level == 0);
                recyclerView.setAdapter(itemAdapter);
                itemAdapter.addAll(bean.child);
                // Each nested click goes to this adapter's listener as read at click time, so
                // clicks from any depth reach the top listener.
                itemAdapter.setOnOperationListener(new OnOperationListener() {
                    @Override
                    public void onItemClick(PointItemBean bean) {
                        if (onOperationListener != null)
                            onOperationListener.onItemClick(bean);
                    }

                    @Override
                    public void onConsolidateClick(PointItemBean bean) {
                        if (onOperationListener != null)
                            onOperationListener.onConsolidateClick(bean);
                    }

                    @Override
                    public void onWaitConsolidateClick(PointItemBean bean) {
                        if (onOperationListener != null)
                            onOperationListener.onWaitConsolidateClick(bean);
                    }
                });
                // Nested parent: grey name, grey 16 dp icon and 8 sp button text, with both fold
                // views placed below view_perch.
                if (level != 0) {

                    tvName.setTextColor(Theme.instance().color(R.color.common666));

                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16),
                            DisplayUtil.dip2px(getContext(), 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.b3));
                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(8);

                    // A folded parent in the last row stops the dashed line above its icon; in
                    // every other case the ABOVE rule is removed.
                    if (bean.fold && getCount() - 1 == getDataPosition()) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {

                    // Top-level parent: dark name, primary-tinted 16 dp icon and 11 sp button
                    // text, and the dashed line starts below the fold button.
                    tvName.setTextColor(Theme.instance().color(R.color.common333));

                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16),
                            DisplayUtil.dip2px(getContext(), 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.primary));
                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(11);

                    ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.btn_fold);
                }
                // Folded shows a filled "+" button and the expand icon and hides the line on the
                // top level; unfolded shows an outlined "—" button, the shrink icon and the line.
                if (bean.fold) {
                    viewLine.setVisibility(level == 0 ? View.GONE : View.VISIBLE);
                    btnFold.setShapeStrokeWidth(0).setShapeSolidColor(Theme.instance().color(R.color.primary))
                            .setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_expend));
                    btnFold.setText("+");
                    btnFold.setTextColor(Theme.instance().color(R.color.white));
                } else {
                    viewLine.setVisibility(View.VISIBLE);
                    btnFold.setLayoutParams(params);
                    btnFold.setShapeStrokeWidth(1).setShapeSolidColor(Theme.instance().color(R.color.white))
                            .setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_shrink));
                    btnFold.setText("—");
                    btnFold.setTextColor(Theme.instance().color(R.color.primary));
                }
            } else {

                // Leaf row in a nested list: the line shows and, when this is the last row of a
                // list marked end, stops above the dot; on the top level the line is hidden.
                if (level != 0) {

                    tvName.setTextColor(Theme.instance().color(R.color.common666));

                    viewLine.setVisibility(View.VISIBLE);
                    if (getCount() - 1 == getDataPosition() && end) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {

                    tvName.setTextColor(Theme.instance().color(R.color.common333));

                    viewLine.setVisibility(View.GONE);
                }

                recyclerView.setVisibility(View.GONE);

                // Leaves get an 8 dp dot below view_perch instead of the 16 dp fold icon, and the
                // button text is empty.
                params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 8),
                        DisplayUtil.dip2px(getContext(), 8));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.view_perch);

                btnFold.setLayoutParams(params);
                imgFold.setLayoutParams(params);
                imgFold.setImageResource(R.drawable.shape_point_bg);
                imgFold.setColorFilter(Theme.instance().color(R.color.b3));
                btnFold.setShapeStrokeWidth(0).setShapeSolidColor(Theme.instance().color(R.color.primary))
                        .setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                btnFold.setText("");
            }
        }
    }
}
