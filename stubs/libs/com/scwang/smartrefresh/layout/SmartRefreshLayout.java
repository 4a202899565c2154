// Stand-in for SmartRefreshLayout 1.x (library not served here): a FrameLayout around its content that calls the refresh listener on a pull down and the load-more listener on a pull up or when a RecyclerView is scrolled to its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByHand;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean pureScrollMode;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private RecyclerView recyclerView;
    private float downY;
    private final int touchSlop;
    private final int triggerDistance;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findRecyclerView(this);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadMore && canLoadMore() && !view.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View scrollTarget() {
        return recyclerView != null ? recyclerView : getChildAt(0);
    }

    private boolean canRefresh() {
        return enableRefresh && !pureScrollMode && !refreshing && !loading;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !pureScrollMode && !noMoreData && !refreshing && !loading;
    }

    private boolean pullDownAllowed() {
        View target = scrollTarget();
        return canRefresh() && (target == null || !target.canScrollVertically(-1));
    }

    private boolean pullUpAllowed() {
        View target = scrollTarget();
        if (target == null) {
            return canLoadMore() && enableLoadMoreWhenContentNotFull;
        }
        boolean contentFull = target.canScrollVertically(-1) || target.canScrollVertically(1);
        return canLoadMore() && !target.canScrollVertically(1) && (contentFull || enableLoadMoreWhenContentNotFull);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            return (dy > touchSlop && pullDownAllowed()) || (dy < -touchSlop && pullUpAllowed());
        }
        return false;
    }

    /**
     * No header or footer view is shown; only the content is shifted, by half the pull.
     * SmartRefreshLayout also draws and animates a header and footer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = (event.getY() - downY) / 2;
        View content = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (content != null && ((pulled > 0 && pullDownAllowed()) || (pulled < 0 && pullUpAllowed()))) {
                    content.setTranslationY(pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (pulled >= triggerDistance && pullDownAllowed()) {
                        startRefresh();
                    } else if (pulled <= -triggerDistance && pullUpAllowed()) {
                        startLoadMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        if (onRefreshListener != null) {
            refreshing = true;
            noMoreData = false;
            onRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore(this);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        if (!loadMoreSetByHand) {
            enableLoadMore = listener != null;
        }
    }

    /**
     * Clears the state at once. SmartRefreshLayout first animates its header closed.
     */
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
        loadMoreSetByHand = true;
    }

    public void setEnableAutoLoadMore(boolean enable) {
        enableAutoLoadMore = enable;
    }

    public void setEnablePureScrollMode(boolean enable) {
        pureScrollMode = enable;
    }

    public boolean isEnableLoadMoreWhenContentNotFull() {
        return enableLoadMoreWhenContentNotFull;
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enable) {
        enableLoadMoreWhenContentNotFull = enable;
    }
}
