/*
 * Shows a centred popup with a vertical list of images taken from the LifeDialogBean. Tapping an
 * image runs that entry's cmd through Pdu and then closes the popup, and the close button just
 * dismisses it. Each row loads its image with Glide and, once the bitmap is ready, resizes its
 * container to fit the window.
 */
package com.eldatia.shgzz.app.widget.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lxj.xpopup.core.CenterPopupView;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.LifeDialogBean;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.ImageLoad;

public class LifeImageDialog extends CenterPopupView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.btn_close)
    ImageView btnClose;

    /**
     * Read only in onCreate, so it and its content list must be non-null before the popup is first
     * shown.
     */
    private LifeDialogBean data;

    private Adapter adapter;

    public LifeImageDialog(Context context, LifeDialogBean data) {
        super(context);
        this.data = data;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new Adapter(getContext()));
        // Clearing before addAll means the list holds only the current content, even if onCreate
        // runs again.
        adapter.clear();
        adapter.addAll(data.content);
        btnClose.setOnClickListener((view) -> { dismiss(); });
        adapter.setOnItemClickListener((position) -> {
            // The command is taken from the tapped item, and the popup is dismissed after it runs,
            // whatever the command does.
            Pdu.cmd.run(getContext(), adapter.getItem(position).cmd);
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_main_image;
    }

    static public class Adapter extends RecyclerArrayAdapter<LifeDialogBean.Content> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(parent);
            // Each holder is marked non-recyclable, so the layout size set in one row's image
            // callback is not carried into another row's data.
            holder.setIsRecyclable(false);
            return holder;
        }

        class ViewHolder extends BaseViewHolder<LifeDialogBean.Content> {
            @BindView(R.id.iv_ico)
            ImageView ivIco;

            @BindView(R.id.linear_parent)
            LinearLayout linearParent;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_dialog_image);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(LifeDialogBean.Content item) {
                // The listener only adjusts the container's size. Because both callbacks return
                // false, Glide still shows the image or handles the failure in its usual way.
                ImageLoad.loadNoThumb(getContext(), ivIco, item.img, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Only bitmap results resize the container. Any other drawable type leaves
                        // the layout size as it is.
                        if (resource instanceof BitmapDrawable) {
                            BitmapDrawable drawable = (BitmapDrawable) resource;
                            ViewGroup.LayoutParams layoutParams = linearParent.getLayoutParams();

                            // Images wider than 80% of the window are scaled down keeping their aspect ratio
                            int maxWidth = (int) (DisplayUtil.getWindowWidth(getContext()) * 0.8);
                            // The width test uses the dip2px-converted bitmap width. With a 1000
                            // px window, maxWidth is 800. If a 300 px wide bitmap converts to 900,
                            // it is clamped.
                            if(DisplayUtil.dip2px(getContext(), drawable.getBitmap().getWidth()) > maxWidth) {
                                layoutParams.width = maxWidth;
                                // The height keeps the raw bitmap's aspect ratio. The
                                // multiplication runs before the integer division, so for a
                                // 300×150 bitmap the height is 150*800/300 = 400.
                                layoutParams.height = drawable.getBitmap().getHeight() * maxWidth / drawable.getBitmap().getWidth();
                            } else {
                                // Bitmaps that fit are shown at their converted size, with width
                                // and height each passed through dip2px.
                                layoutParams.width = DisplayUtil.dip2px(getContext(), drawable.getBitmap().getWidth());
                                layoutParams.height = DisplayUtil.dip2px(getContext(), drawable.getBitmap().getHeight());
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }
}
