/*
 * Builds the home screen as one RecyclerView whose rows are the blocks in the "c.other.block_list"
 * JSON array, read from Pdu.dp in the constructor. Each block id string maps to a view type, and
 * each view type gets a block object (Adverts, Menu, Course and so on) that creates and binds its
 * own holder. The adapter keeps only the latest block object of each kind in a field.
 * onBindViewHolder picks that object by the holder's class and calls its bindUI. refreshPoint,
 * pauseAdverts and startAdverts reach through those fields and do nothing until the matching block
 * exists.
 */
package com.eldatia.shgzz.app.units.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment;
import com.eldatia.shgzz.app.units.home.blocks.Adverts;
import com.eldatia.shgzz.app.units.home.blocks.Course;
import com.eldatia.shgzz.app.units.home.blocks.Menu;
import com.eldatia.shgzz.app.units.home.blocks.News;
import com.eldatia.shgzz.app.units.home.blocks.PhysicalGoods;
import com.eldatia.shgzz.app.units.home.blocks.Point;
import com.eldatia.shgzz.app.units.home.blocks.QuestionSet;
import com.eldatia.shgzz.app.units.home.blocks.Special;
import com.eldatia.shgzz.app.units.home.blocks.Unknow;
import com.eldatia.shgzz.app.units.home.model.BlockType;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getBlockType and matched in onCreateViewHolder; UN_KNOW (-1)
     * matches no case and falls to default.
     */
    private final int ADVERTIS = 0; // 广告
    private final int MENU = 1; // 菜单
    private final int COURSE = 2; // 课程
    private final int QUESTION_SET = 3; //精选试题
    private final int SPECIAL = 5; // 专项特训
    private final int PHYSICALGOODS = 9; // 实体商品
    private final int POINT = 10;  //知识点
    private final int NEWS = 11; //新闻
    private final int UN_KNOW = -1; // 未知类型

    private Context context;
    private BaseUnitFragment fragment;
    private List<BlockType> blockTypes;
    private String subject;
    /**
     * Each field holds the block made by the latest onCreateViewHolder of its type, so a second
     * holder of that type replaces the reference seen by later binds and by refreshPoint,
     * pauseAdverts and startAdverts.
     */
    Adverts adverts; //广告
    Menu menu; // 菜单
    Course course; // 课程
    QuestionSet questionSet; //精选试题
    Unknow unknow; // 未知类型
    Special special; //专项特训
    PhysicalGoods physicalGoods; //实体商品
    Point point; //知识点
    News news; //新闻
    /**
     * Overwritten on each bind with the boolean returned by the bound block's bindUI.
     */
    boolean visiable = true;
    public HomeAdapter(BaseUnitFragment fragment, String subject) {
            this.subject = subject;
            this.fragment = fragment;
        context = fragment.getContext();
        // Read once, so the block list stays fixed for the adapter's life; positions index
        // straight into it.
        blockTypes = Pdu.dp.getJsonArray("c.other.block_list").toJavaList(BlockType.class);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a block with id "blocks_news" yields NEWS (11).
        return getBlockType(blockTypes.get(position).blockID);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case creates its block before returning a holder, so the field that
        // onBindViewHolder uses for that holder class is already set.
        switch (viewType) {
            case ADVERTIS:
                adverts = new Adverts(context, subject);
                return adverts.getViewHolder(parent);
            case MENU:
                menu = new Menu(context, subject);
                return menu.getViewHolder(parent);
            case COURSE:
                course = new Course(context, subject);
                return course.getViewHolder(parent);
            case QUESTION_SET:
                questionSet = new QuestionSet(context, subject);
                return questionSet.getViewHolder(parent);
            case SPECIAL:
                special = new Special(context,subject);
                return special.getViewHolder(parent);
            case POINT: // 知识点
                point = new Point(context, fragment,subject);
                return point.getViewHolder(parent);
            case PHYSICALGOODS: // 实体商品
                physicalGoods = new PhysicalGoods(context,subject);
                return physicalGoods.getViewHolder(parent);
            case NEWS:
                news = new News(context, subject);
                return news.getViewHolder(parent);

            default:
                unknow = new Unknow(context);
                return unknow.getViewHolder(parent);
        }

    }

    /**
     * Does nothing while no point block has been created, since point stays null until its holder
     * is made.
     */
    public
    void refreshPoint(){
        if (point != null)
            point.refresh();
    }

    /**
     * Does nothing before any advert block has been created.
     */
    public void pauseAdverts() {
        if (adverts != null)
            adverts.pause();
    }

    /**
     * Does nothing before any advert block has been created.
     */
    public void startAdverts() {
        if (adverts != null)
            adverts.start();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch is by holder class, not view type. Menu, Course and PhysicalGoods also receive
        // the BlockType at this position; any other holder goes to the Unknow block.
        if (holder instanceof Adverts.ViewHolder) {
            visiable = adverts.bindUI((Adverts.ViewHolder) holder);
        } else if (holder instanceof Menu.ViewHolder) {
            visiable = menu.bindUI((Menu.ViewHolder) holder, blockTypes.get(position));
        } else if (holder instanceof Course.ViewHolder) {
            visiable = course.bindUI((Course.ViewHolder) holder, blockTypes.get(position));
        } else if (holder instanceof QuestionSet.ViewHolder) {
            visiable = questionSet.bindUI((QuestionSet.ViewHolder) holder);
        } else if (holder instanceof Special.ViewHolder) {
            visiable = special.bindUI((Special.ViewHolder) holder);
        } else if (holder instanceof PhysicalGoods.ViewHolder) {
            visiable = physicalGoods.bindUI((PhysicalGoods.ViewHolder) holder, blockTypes.get(position));
        } else if (holder instanceof News.ViewHolder) {
            visiable = news.bindUI((News.ViewHolder) holder);
        } else if (holder instanceof Point.ViewHolder) {
            visiable = point.bindUI((Point.ViewHolder) holder);
        } else {
            visiable = unknow.bindUI(holder);
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry in the block list.
        return blockTypes.size();
    }

    // 获取块的类型
    public int getBlockType(String blockId) {
        int type;
        switch (blockId) {
            case "blocks_advertising":
                type = ADVERTIS;
                break;
            case "blocks_menu": //金刚区
                type = MENU;
                break;
            case "blocks_course": //课程列表
                type = COURSE;
                break;
            case "blocks_question_set":
                type = QUESTION_SET;
                break;
            case "blocks_physicalgoods":
                type = PHYSICALGOODS;
                break;

            case "blocks_point": // 知识点
                type = POINT;
                break;
            case "blocks_news": // 新闻
                type =  NEWS;
                break;
            case "blocks_special":
                type = SPECIAL;
                break;
            // These ids share the default branch, so they render like any unrecognised id, through
            // Unknow.
            case "blocks_question_volume" :
            case "blocks_ebook":
            case "blocks_video":
            case "blocks_voice":
            default:
                type = UN_KNOW;
                break;
        }
        return type;
    }


}
