/*
 * Lets a RecyclerView backed by SubjectEditAdapter reorder rows by dragging up or down, with
 * swiping disabled. Long-press dragging is off, so a drag starts only when code calls
 * ItemTouchHelper.startDrag. OnStartDragListener declares a callback that takes the holder to
 * drag. During a drag each move passes the source and target adapter positions to
 * SubjectEditAdapter.itemMove.
 */
package com.eldatia.shgzz.app.units.home.adapter;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemDragCallback extends ItemTouchHelper.Callback {
    /**
     * Receives every move: the adapter given to the constructor, not the one getMovementFlags
     * reads from the RecyclerView.
     */
    private SubjectEditAdapter mAdapter;
    private Context context;

    public ItemDragCallback(SubjectEditAdapter mAdapter, Context context) {
        super();
        this.mAdapter = mAdapter;
        this.context = context;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        final SubjectEditAdapter adapter = (SubjectEditAdapter) recyclerView.getAdapter();
        // 列表项位置
        final int position = viewHolder.getLayoutPosition();

        // Drag flags UP and DOWN with swipe flags 0, so ItemTouchHelper never starts a swipe and
        // onSwiped is not reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        int position = source.getLayoutPosition();

        // Returning true tells ItemTouchHelper the item moved, so it keeps dragging from the new
        // slot.
        mAdapter.itemMove(fromPosition, toPosition);
        return true;
    }

    /**
     * Drags must be started with ItemTouchHelper.startDrag instead.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // 不通过长按启动拖拽
        return false;
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                                     RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                                     boolean isCurrentlyActive) {

        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState,
                isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Super runs first to keep the base selection handling. The cast below throws
        // ClassCastException for holders of any other type.
        super.onSelectedChanged(viewHolder, actionState);

        switch (actionState) {
            case ItemTouchHelper.ACTION_STATE_DRAG:
                SubjectEditAdapter.ViewHolder itemHolder = (SubjectEditAdapter.ViewHolder) viewHolder;

                break;
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Called when the drag or its settle animation ends; super restores the view's
        // translation. The cast here has the same type requirement as in onSelectedChanged.
        super.clearView(recyclerView, viewHolder);
        SubjectEditAdapter.ViewHolder itemHolder = (SubjectEditAdapter.ViewHolder) viewHolder;

    }

    /**
     * Callback taking the holder the user should start dragging.
     */
    public interface OnStartDragListener {
        /**
         * 当一个itemView被拖放的时候被调用
         * @param viewHolder 被拖放的ViewHolder
         */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
