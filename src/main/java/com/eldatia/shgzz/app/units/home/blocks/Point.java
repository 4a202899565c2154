/*
 * Shows a home block of point items for one subject. getViewHolder creates both the adapter and
 * the holder, and bindUI fills that adapter from the JSON stored under "p.point." plus
 * subject_key, so getViewHolder must run before bindUI or refresh. Tapping an item opens an
 * exercise. If the item needs a share first, a share dialog opens instead; a successful share
 * calls the unlock API and then rebinds the block.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.PointItemBean;
import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment;
import com.eldatia.shgzz.app.units.home.adapter.BlockPointItemAdapter;
import com.eldatia.shgzz.app.utils.ApiHelper;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.widget.dialog.ShareDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Point {

    private BaseUnitFragment fragment;
    private Context context;
    public  ViewHolder viewHolder;
    private BlockPointItemAdapter adapter;
    /**
     * Remembers the holder from the last bindUI, so the unlock callback can rebind the same views.
     */
    private ViewHolder tragetViewHolder;
    private String subject_key;

    public Point(Context context, BaseUnitFragment fragment, String subject_key) {
        this.context = context;
        this.fragment = fragment;
        this.subject_key = subject_key;
    }

    /**
     * Replaces the context and fragment used by later binds, dialogs and API calls. The existing
     * adapter keeps the context it was created with.
     */
    public void refreshContext(Context context, BaseUnitFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        // The adapter is created here rather than in the constructor. Calling bindUI or refresh
        // before this method dereferences a null adapter.
        adapter = new BlockPointItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_point, parent, false));
        return viewHolder;
    }

    /**
     * Returns false and hides llContent when subject_key is empty or no items are found; returns
     * true otherwise.
     */
    public boolean bindUI(ViewHolder viewHolder) {
        tragetViewHolder = viewHolder;
        tragetViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);
        // The continue text is set before the empty checks, so it is filled in even when the
        // content ends up hidden.
        tragetViewHolder.tPointContinue.setText(Pdu.dp.get("u.home.main.blocks_point.right.text"));
        if (TextUtils.isEmpty(subject_key)) {
            tragetViewHolder.llContent.setVisibility(View.GONE);
            return false;
        }
        SubjectBean subjectBean = JsonUtil.toJSONObject(Pdu.dp.get("p.subject." + subject_key), SubjectBean.class);
        // Items are parsed from the JSON string stored under "p.point." plus subject_key, for
        // example "p.point.math" when the key is "math".
        List<PointItemBean> items = JsonUtil.toJSONArray(Pdu.dp.get("p.point." + subject_key), PointItemBean.class);

        // Clearing before addAll replaces the previous items on a rebind. The adapter's count
        // afterwards decides visibility.
        adapter.clear();
        adapter.addAll(items);
        adapter.refresh();

        if (adapter.getCount() == 0) {
            tragetViewHolder.llContent.setVisibility(View.GONE);
            return false;
        }
        tragetViewHolder.llContent.setVisibility(View.VISIBLE);
        // Both callbacks behave the same way. A locked item routes to the share flow. Otherwise
        // the exercise opens with type "point", no set to the item key and title set to its name.
        adapter.setOnOperationListener(new BlockPointItemAdapter.OnOperationListener() {
            @Override
            public void onItemClick(PointItemBean pointItemBean) {
                if (pointItemBean.needShare()) {
                    callShare2lock(pointItemBean);
                    return;
                }
                Map<String, Object> extra = new ArrayMap<>();
                extra.put("type", "point");
                extra.put("no", pointItemBean.key);
                extra.put("title", pointItemBean.name);
                ApiHelper.Companion.getInstance(fragment).toExercise(fragment.routeHelper, extra);
            }

            @Override
            public void onExrciseClick(PointItemBean pointItemBean) {
                if (pointItemBean.needShare()) {
                    callShare2lock(pointItemBean);
                    return;
                }
                Map<String, Object> extra = new ArrayMap<>();
                extra.put("type", "point");
                extra.put("no", pointItemBean.key);
                extra.put("title", pointItemBean.name);
                ApiHelper.Companion.getInstance(fragment).toExercise(fragment.routeHelper, extra);
            }
        });
        return true;
    }

    /**
     * Opens a share dialog. After a successful share, it posts {"no": key} to share/point_unlock
     * and, when the result comes back, reruns bindUI on the last holder, which reloads the point
     * items.
     */
    private void callShare2lock(PointItemBean pointItemBean) {
        new XPopup.Builder(context).
                asCustom(new ShareDialog(fragment, "share", "", "")
                        .setShareSuccessListener(() -> {
                            Map map = new HashMap();
                            map.put("no", pointItemBean.key);
                            fragment.doApi("share/point_unlock", JSON.toJSONString(map), (result) -> {
                                bindUI(tragetViewHolder);
                            });
                        }))
                .show();

    }

    /**
     * Redraws the current items without reloading them from the data store.
     */
    public void refresh() {
        adapter.refresh();
    }

    /**
     * An inner holder for the point block layout, bound through ButterKnife in its constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv)
        RecyclerView recyclerView;
        @BindView(R.id.tv_point_subject)
        TextView tvPointSubject;
        @BindView(R.id.tv_point_continue)
        TextView tPointContinue;
        @BindView(R.id.view_empty)
        LinearLayout viewEmpty;
        @BindView(R.id.ll_content)
        LinearLayout llContent;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
