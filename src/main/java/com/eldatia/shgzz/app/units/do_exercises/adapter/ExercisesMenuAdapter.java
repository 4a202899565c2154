/*
 * Shows the exercise screen's menu items from a TPConfig: the unfolded menus, plus an added "more"
 * entry when folded menus exist. Every holder created is kept in viewHolders and is not recycled,
 * so bindQuestion, cover and loadTheme can later re-render all rows directly. For the "timer" row,
 * setData starts a TimeRunTextView and stores it on that Menu's timer field, which startTimer,
 * pauseTimer and destoryTimer then look up through the items. Clicks go to operateListener. A
 * "collect" click first toggles the current question's flag, and while cover is true only the
 * timer row's clicks are forwarded.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig;
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig.Menu;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeModel;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;
import com.eldatia.shgzz.app.widget.TimeRunTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ExercisesMenuAdapter extends RecyclerArrayAdapter<Menu> {
    private TPConfig config;
    private TQuestion question;
    /**
     * Starts true, so clicks on any non-timer row are not forwarded until cover(false) is called.
     */
    private boolean cover = true;

    public ExercisesMenuAdapter(Context context, TPConfig config) {
        super(context);
        this.config = config;
        addAll(config.getUnflodMenus());
        // The "more" entry is added last, only when folded menus exist, and carries only its type
        // and unflod flag.
        if (config.getFlodMenus().size() > 0) {
            Menu moreMenu = new Menu();
            moreMenu.type = "more";
            moreMenu.unflod = true;
            add(moreMenu);
        }
        // The callback runs on a background scheduler thread after 200 ms, which is why loadTheme
        // posts its view work. Rows created later are tinted in setData instead.
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                loadTheme();
            }
        });
    }

    /**
     * Replaces question only when given a TQuestion; null or any other type keeps the previous
     * one. Collect rows then show nothing while no question is set, and otherwise the selected or
     * normal icon according to getCollect().
     */
    public void bindQuestion(Object object) {
        if (object instanceof TQuestion) {
            question = (TQuestion) object;
        }
        for (ViewHolder holder : viewHolders) {
            if (TextUtils.equals(holder.data.type, "collect")) {
                if (question == null) {
                    holder.ivIco.setVisibility(View.GONE);
                } else {
                    if (question.getCollect()) {
                        holder.ivIco.setVisibility(View.VISIBLE);
                        holder.ivIco.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_collect_selected));
                    } else {
                        holder.ivIco.setVisibility(View.VISIBLE);
                        holder.ivIco.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_collect_normal));
                    }

                }

            }

        }
        // Applies the app-bar content color to the icons just set, and also resets every row's
        // tint.
        loadTheme();

    }

    /**
     * The field is updated at once for click filtering, but dimming runs 200 ms later using the
     * captured argument. With cover true, every row except the timer row gets the app-bar content
     * color passed through getTranColor1 with 0.5f. With cover false, every row gets the full
     * color.
     */
    public void cover(boolean cover_){
        cover=cover_;
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                for (ViewHolder holder : viewHolders) {
                    holder.ivIco.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cover_  &&!TextUtils.equals(holder.data.type, "timer")){
                                ThemeModel.Companion.tintImage(holder.ivIco,ThemeShapeUtils.getTranColor1(ThemeModel.Companion.instance().getExerciseColors().getAppBarContent(),0.5f));
                            }else {
                                ThemeModel.Companion.tintImage(holder.ivIco,ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
                            }
                        }
                    });
                }
            }
        });

    }
    /**
     * Posts to each icon view so the tinting runs on the UI thread. It sets every icon to the full
     * app-bar content color, which also undoes any dimming that cover(true) applied.
     */
    public void loadTheme(){
        for (ViewHolder holder : viewHolders) {
            if (holder == null) continue;
            holder.ivIco.post(new Runnable() {
                @Override
                public void run() {
                    ThemeModel.Companion.tintImage(holder.ivIco,ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
                    ThemeModel.Companion.tintImage(holder.ivTimer,ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
                    holder.tvTimer.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
                }
            });
        }
    }

    /**
     * Every holder ever created is kept here, and entries are never removed.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>();

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(parent);
        viewHolders.add(holder);
        // A non-recyclable holder is not put back in the pool to be rebound to another Menu, so
        // its data and its stored timer view stay paired.
        holder.setIsRecyclable(false);
        return holder;
    }


    class ViewHolder extends BaseViewHolder<Menu> {
        @BindView(R.id.iv_ico)
        ImageView ivIco;
        @BindView(R.id.iv_timer)
        ImageView ivTimer;
        @BindView(R.id.tv_timer)
        TimeRunTextView tvTimer;
        @BindView(R.id.linear_timer)
        LinearLayout linearTimer;
        /**
         * The Menu from the last setData call, read by the adapter's bulk updates and by the click
         * listener.
         */
        public Menu data;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_menu);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(Menu data) {
            this.data = data;
            // The row is reset first: both views hidden, timer listeners removed and the Menu's
            // timer cleared. This way only the matching case below turns anything back on, and an
            // unmatched type leaves a blank row.
            ivIco.setVisibility(View.GONE);
            linearTimer.setVisibility(View.GONE);
            tvTimer.setTimeViewListener(null);
            tvTimer.setOnTimeRunningListener(null);
            data.timer = null;
            switch (data.type) {
                case "sheet":
                    ivIco.setVisibility(View.VISIBLE);
                    ivIco.setImageBitmap(Theme.instance().icon(R.drawable.ic_exercises_menu_sheet));
                    break;
                case "share":
                    ivIco.setVisibility(View.VISIBLE);
                    ivIco.setImageBitmap(Theme.instance().icon(R.drawable.ic_exercises_menu_share));
                    break;
                case "deaft":
                    ivIco.setVisibility(View.VISIBLE);
                    ivIco.setImageBitmap(Theme.instance().icon(R.drawable.ic_exercises_menu_deaft));
                    break;
                case "collect":
                    ivIco.setVisibility(View.VISIBLE);
                    // Follows the same rule as bindQuestion: the icon stays hidden until a
                    // TQuestion has been supplied.
                    if (question == null) {
                        ivIco.setVisibility(View.GONE);
                    } else {
                        if (question.getCollect()) {
                            ivIco.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_collect_selected));
                        } else {
                            ivIco.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_collect_normal));
                        }

                    }

                    break;
                case "timer":
                    linearTimer.setVisibility(View.VISIBLE);
                    ivTimer.setImageBitmap(Theme.instance().icon(R.drawable.ic_exercises_menu_timer));
                    tvTimer.setTimeViewListener(new TimeRunTextView.OnTimeViewListener() {
                        @Override
                        public void onTimeStart() {
                        }

                        @Override
                        public void onTimeEnd() {
                            if (operateListener != null) {
                                operateListener.onTimerFinished(data);
                            }
                        }
                    });
                    tvTimer.setOnTimeRunningListener(new TimeRunTextView.OnTimeRunningListener() {
                        @Override
                        public void onTimeRunning(long milliseconds) {
                            // Each running tick is recorded on the Menu, whatever the milliseconds
                            // value.
                            data.addSubmitTimerDate();
                        }
                    });
                    // "up" calls startTime(false, ...), "down" counts down from getSurplusDate(),
                    // and any other value falls to startTime(true, ...).
                    switch (data.getTimerType()) {
                        case "up":
                            tvTimer.startTime(false, data.getTimerDate());
                            break;
                        case "down":
                            tvTimer.countdown(data.getSurplusDate());
                            break;
                        default:
                            tvTimer.startTime(true, data.getTimerDate());
                            break;
                    }
                    // Stored on the Menu so the adapter's timer controls can reach this view
                    // through getItem.
                    data.timer = tvTimer;
                    break;
                case "more":
                    ivIco.setVisibility(View.VISIBLE);
                    ivIco.setImageBitmap(Theme.instance().icon(R.drawable.ic_exercises_menu_more));
                    break;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken together, these checks pass only for type "collect". That row flips
                    // the question's flag and refreshes every collect icon before the listener is
                    // told, and the toggle happens even while the menu is covered.
                    if (!TextUtils.equals("deaft", data.type) && !TextUtils.equals("sheet", data.type) && !TextUtils.equals("timer", data.type) && TextUtils.equals("collect", data.type)) {
                        question.setCollect(!question.getCollect());
                        bindQuestion(question);
                    }

                    if (operateListener != null) {
                        // while covered, only the timer item reacts to clicks
                        if (cover&&!TextUtils.equals("timer", data.type)){
                            return;
                        }
                        operateListener.onItemClick(data);
                    }
                }
            });
            // The tint is applied on every bind, so rows created after the constructor's delayed
            // loadTheme still match the theme. A row created while covered is not dimmed.
            ThemeModel.Companion.tintImage(ivIco,ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
            ThemeModel.Companion.tintImage(ivTimer,ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
            tvTimer.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getAppBarContent());
        }
    }

    /**
     * Waits 100 ms and then starts the last "timer" item's view. If no such item exists, or it has
     * not been bound yet so its timer is still null, nothing happens. Errors are ignored.
     */
    public void startTimer() {
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                Menu timer = null;
                // Scans every item, so if several have type "timer" the last one wins.
                for (int i = 0; i < getCount(); i++) {
                    if (getItem(i).type.equals("timer")) {
                        timer = getItem(i);
                    }
                }
                if (timer != null && timer.timer != null) {
                    timer.timer.start();
                }
            }
        });
    }

    /**
     * Uses the same delayed lookup as startTimer, but pauses only when the Menu's
     * getTimerCanPause() is true.
     */
    public void pauseTimer() {
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                Menu timer = null;
                for (int i = 0; i < getCount(); i++) {
                    if (getItem(i).type.equals("timer")) {
                        timer = getItem(i);
                    }
                }
                if (timer != null && timer.timer != null) {
                    if (timer.getTimerCanPause()) {
                        timer.timer.pause();
                    }
                }
            }
        });
    }

    /**
     * Runs immediately, unlike start and pause, and calls cancle() on the last "timer" item's view
     * if one is bound.
     */
    public void destoryTimer() {
        Menu timer = null;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).type.equals("timer")) {
                timer = getItem(i);
            }
        }
        if (timer != null && timer.timer != null) {
            timer.timer.cancle();
        }
    }

    /**
     * May stay null. Then item clicks and timer ends are not reported, though a collect click
     * still toggles the question.
     */
    public OnOperateListener operateListener;

    public void setOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public interface OnOperateListener {
        void onItemClick(Menu menu);

        void onTimerFinished(Menu menu);
    }

    /**
     * Leaves all offsets at zero except a right inset after the last item.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private Context context;

        public SpaceItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.top = 0;
            // Compares the layout position with the adapter's data count. For example, with 4
            // items only position 3 gets a right gap of 6 dp converted to pixels. This cast
            // requires the RecyclerView's adapter to be a RecyclerArrayAdapter.
            if (parent.getChildLayoutPosition(view) == ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1) {
                outRect.right = DisplayUtil.dip2px(context, 6);
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
