/*
 * Shows PointItemBean entries as rows with a name, an exercised/total count, a star rating and a
 * fold control. An entry with children nests them in a new instance of this same adapter inside
 * the row's own RecyclerView. Fold state lives on the bean itself, so a tap flips bean.fold and
 * notifyDataSetChanged rebinds every row, rebuilding child adapters and redrawing the fold look.
 * Row and exercise clicks go to an OnOperationListener, and each nested adapter forwards its
 * clicks to its parent's listener, so one listener on the top adapter hears events from every
 * depth.
 */
package com.eldatia.shgzz.app.units.home.adapter;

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
import com.eldatia.shgzz.app.widget.DashLineView;
import com.eldatia.shgzz.app.widget.StarBar;

public class BlockPointItemAdapter extends RecyclerArrayAdapter<PointItemBean> {

    /**
     * 0 for the top list, which also comes from the one-argument constructor, and 1 for nested
     * lists at every depth. It picks the border, the text sizes and the fold colours.
     */
    private int level;
    /**
     * Set by the parent row: true when that row is the last of its list or sits at level 0. It is
     * read only for leaf rows, to end the dashed line above the marker on the last row.
     */
    private boolean end;

    public BlockPointItemAdapter(Context context) {
        super(context);
    }

    public BlockPointItemAdapter(Context context, int level, boolean end) {
        super(context);
        this.level = level;
        this.end = end;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Inner (non-static), so it reads the adapter's level, end and listener and can call
     * notifyDataSetChanged.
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
        @BindView(R.id.starBar)
        StarBar starBar;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.btn_lock)
        ImageView btnLock;
        @BindView(R.id.btn_exercise)
        ImageView btnExercise;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        @BindView(R.id.view_border)
        View viewBorder;

        /**
         * Starts as btnFold's own params and is replaced by newly built params on every bind that
         * reaches the layout branches.
         */
        private RelativeLayout.LayoutParams params;
        /**
         * A fresh child adapter is made on each bind of a bean with children.
         */
        private BlockPointItemAdapter itemAdapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_block_point_list);
            // Must come before the theme calls below, which use the bound fields.
            ButterKnife.bind(this, itemView);
            viewLine.setDashColor(Theme.instance().color(R.color.primary));
            btnLock.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
            btnExercise.setImageBitmap(Theme.instance().icon(R.drawable.ic_point_item_exercise1));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            params = (RelativeLayout.LayoutParams) btnFold.getLayoutParams();
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        @Override
        public void setData(final PointItemBean bean) {
            super.setData(bean);
            tvName.setText(bean.name);
            // Shows, for example, "3/10" for 3 exercised out of 10 questions.
            tvDesc.setText(bean.exercise + "/" + bean.questiontotal);

            float starMark = 0;
            if (bean.questiontotal > 0 && bean.exercise > 0) {
                // Scales the count to five stars; for example, exercise 3 and questiontotal 10
                // give 3 / 2.0 = 1.5. The guard keeps the mark 0 when either value is 0, since
                // 0/0F would give NaN and 3/0F Infinity.
                starMark = bean.exercise / (bean.questiontotal / 5F);
            }
            starBar.setStarMark(starMark);

            // A bean needing a share shows the lock instead of the exercise icon; only the
            // exercise icon gets a click listener.
            if (bean.needShare()) {
                btnExercise.setVisibility(View.GONE);
                btnLock.setVisibility(View.VISIBLE);
            } else {
                btnExercise.setVisibility(View.VISIBLE);
                btnLock.setVisibility(View.GONE);
            }

            // Fold taps do nothing on childless beans. Otherwise they flip bean.fold and redraw
            // the whole list, which is what shows or hides the nested RecyclerView.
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

            itemView.setOnClickListener(v -> {
                if (onOperationListener != null)
                    onOperationListener.onItemClick(bean);
            });

            btnExercise.setOnClickListener(v -> {
                if (onOperationListener != null)
                    onOperationListener.onExrciseClick(bean);
            });

            // Reset before branching: hides the nested list and strips BELOW/ABOVE from the dashed
            // line, so rules left by a previous bean on a recycled view do not carry over.
            recyclerView.setVisibility(View.GONE);
            // Only top-level rows get the border.
            viewBorder.setVisibility(level == 0 ? View.VISIBLE : View.GONE);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (bean.child != null && bean.child.size() > 0) {
                recyclerView.setVisibility(bean.fold ? View.GONE : View.VISIBLE);
                // True when this row is neither the last row nor at level 0; the child adapter
                // gets the negation as its end flag.
                boolean notLast = !(getDataPosition() + 1 == getCount() || level == 0);
                // A level 0 row gives its children end true. A level 1 row at position 4 of 5 also
                // gives end true, while at position 2 of 5 it gives end false.
                itemAdapter = new BlockPointItemAdapter(getContext(), 1, !notLast);
                recyclerView.setAdapter(itemAdapter);
                itemAdapter.addAll(bean.child);
                // The anonymous listener reads this adapter's onOperationListener at click time,
                // so a listener set after binding is still reached.
                itemAdapter.setOnOperationListener(new OnOperationListener() {
                    @Override
                    public void onItemClick(PointItemBean bean) {
                        if (onOperationListener != null)
                            onOperationListener.onItemClick(bean);
                    }

                    @Override
                    public void onExrciseClick(PointItemBean bean) {
                        if (onOperationListener != null)
                            onOperationListener.onExrciseClick(bean);
                    }
                });

                // Nested parent rows use 15sp names, a grey-tinted icon and 8sp button text.
                // Top-level parents use 16sp names, a primary-tinted icon and 11sp text, and their
                // line hangs below the icon.
                if (level != 0) {
                    tvName.setTextSize(15);
                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16), DisplayUtil.dip2px(getContext(), 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.b3));
                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(8);

                    // On the last row of a nested list, a folded parent ends the dashed line above
                    // its icon. Otherwise the ABOVE rule is cleared.
                    if (bean.fold && getCount() - 1 == getDataPosition()) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {
                    tvName.setTextSize(16);
                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16), DisplayUtil.dip2px(getContext(), 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.primary));
                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(11);
                    ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.img_fold);
                }

                // Folded rows show a filled "+" button and the expand icon, and the line is hidden
                // at top level. Expanded rows show an outlined "—" button, the shrink icon and the
                // line.
                if (bean.fold) {
                    viewLine.setVisibility(level == 0 ? View.GONE : View.VISIBLE);
                    btnFold
                            .setShapeStrokeWidth(0)
                            .setShapeSolidColor(Theme.instance().color(R.color.primary))
                            .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                            .setUseShape();
                    btnFold.setText("+");
                    btnFold.setTextColor(Theme.instance().color(R.color.white));
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_expend));
                } else {
                    viewLine.setVisibility(View.VISIBLE);
                    btnFold.setLayoutParams(params);
                    btnFold
                            .setShapeStrokeWidth(1)
                            .setShapeSolidColor(Theme.instance().color(R.color.white))
                            .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                            .setUseShape();
                    btnFold.setText("—");
                    btnFold.setTextColor(Theme.instance().color(R.color.primary));
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_shrink));
                }
            } else {
                // Leaf rows have no fold action; their button and icon shrink to an 8dp dot with
                // empty text.
                tvName.setTextSize(14);

                if (level != 0) {
                    viewLine.setVisibility(View.VISIBLE);
                    // Only the last leaf of a list whose end flag is true stops the line above its
                    // marker; every other leaf lets it run on.
                    if (getCount() - 1 == getDataPosition() && end) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {
                    viewLine.setVisibility(View.GONE);
                }

                recyclerView.setVisibility(View.GONE);
                params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 8));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                btnFold.setLayoutParams(params);
                imgFold.setLayoutParams(params);
                imgFold.setImageResource(R.drawable.shape_point_bg);
                imgFold.setColorFilter(Theme.instance().color(R.color.b3));
                btnFold
                        .setShapeStrokeWidth(0)
                        .setShapeSolidColor(Theme.instance().color(R.color.primary))
                        .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                        .setUseShape();
                btnFold.setText("");
            }
        }
    }

    /**
     * Passes each item to its own buildRecord and then redraws all rows; it does not reach into
     * child adapters directly.
     */
    public void refresh() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).buildRecord(getItem(i));
        }
        notifyDataSetChanged();
    }

    /**
     * One callback for a row tap and one for the exercise icon.
     */
    public interface OnOperationListener {
        void onItemClick(PointItemBean bean);

        void onExrciseClick(PointItemBean bean);
    }

    /**
     * May be null; every call site checks before use.
     */
    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }
}
