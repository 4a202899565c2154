/*
 * Builds and binds the home page's course block. getViewHolder inflates the block and keeps the
 * holder in viewHolder. bindUI reads the block's label and more button from the home config and
 * picks a layout from the block's overflow option. It then gathers the products listed for the
 * user's subject group, keeps those that pass the subject filter, and fills a CourseItemAdapter
 * with them. TeacherAvatarAdapter shows round teacher portraits.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.model.TeacherBean;
import com.eldatia.shgzz.app.units.course_list.adapter.CourseItemAdapter;
import com.eldatia.shgzz.app.units.home.model.BlockType;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.RouteHelper;
import com.eldatia.shgzz.app.utils.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 首页课程区块; the products of "p.home_block.course.<subject group>", shown as the course
 * list shows them (overflow "img" gives the two-column grid).
 */
public class Course {
    private Context context;
    /**
     * The filter passed to ProductBean.canShowSubject for every product.
     */
    private String subject;
    public ViewHolder viewHolder;

    public Course(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_course, parent, false));
        return viewHolder;
    }

    /**
     * Returns false and hides the row when no product of the subject group passes the subject
     * filter.
     */
    public boolean bindUI(ViewHolder viewHolder, BlockType blockType) {
        // The block's label, the more button's text and its cmd all come from this one config
        // object.
        JSONObject config = Pdu.dp.getJsonObject("u.home.main.blocks_course");
        viewHolder.tvTitle.setText(JsonUtil.getJsonData(config, "label"));
        viewHolder.btnMore.setText(JsonUtil.getJsonData(config, "right.text"));
        viewHolder.btnMore.setOnClickListener(v -> Pdu.cmd.run(context, JsonUtil.getJsonData(config, "right.cmd")));

        // options may be absent, which leaves overflow null and gives the one-column list.
        String overflow = blockType.options == null ? null : blockType.options.overflow;
        CourseItemAdapter adapter = new CourseItemAdapter(context, overflow);
        // Only overflow "img" gives two columns; any other value, null included, gives a vertical
        // list.
        viewHolder.recyclerView.setLayoutManager(TextUtils.equals(overflow, "img")
                ? new GridLayoutManager(context, 2) : new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);

        // The key ends in the user's subject group; for example, group 3 reads
        // p.home_block.course.3.
        JSONArray nos = Pdu.dp.getJsonArray("p.home_block.course." + Pdu.dp.get("p.user.profile.subjectgroup"));
        List<ProductBean> products = new ArrayList<>();
        // The null test on nos sits in the loop condition, so an absent list yields no products
        // instead of failing.
        for (int i = 0; nos != null && i < nos.size(); i++) {
            JSONObject product = Pdu.dp.getJsonObject("p.product." + nos.get(i));
            // A number with no product entry is skipped, and the block goes on.
            if (product == null) continue;
            ProductBean bean = JSON.parseObject(product.toJSONString(), ProductBean.class);
            // For example, nos [a, b, c], where b has no product and c fails canShowSubject,
            // leaves only a.
            if (bean.canShowSubject(subject)) products.add(bean);
        }
        // false tells the caller the block has nothing to show; the row is hidden before
        // returning.
        if (products.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        ViewHolderHelper.setRvVisibility(true, viewHolder.itemView);
        adapter.addAll(products);
        // The listener is set after the rows are added and opens the tapped product through
        // RouteHelper.forwardCourse.
        adapter.setOnItemClickListener(position -> new RouteHelper(context).forwardCourse(adapter.getItem(position)));
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView btnMore;
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            btnMore = itemView.findViewById(R.id.btn_more);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

    /**
     * The round teacher portraits of a course row.
     */
    public static class TeacherAvatarAdapter extends RecyclerArrayAdapter<TeacherBean> {
        public TeacherAvatarAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<TeacherBean> {
            ImageView ivAvatar;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_teacher_avatar);
                ivAvatar = itemView.findViewById(R.id.iv_avatar);
            }

            @Override
            public void setData(TeacherBean data) {
                ImageLoad.loadCircle(getContext(), ivAvatar, data.portrait);
            }
        }
    }
}
