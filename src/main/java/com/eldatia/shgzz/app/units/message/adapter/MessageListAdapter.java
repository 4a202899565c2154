/*
 * Binds MessageBean rows to item_message and passes taps back to one optional listener. Each bind
 * sets the row's text and two click handlers. The handlers report the row's data position, and the
 * listener maps that position back to the adapter's data list, either removing the entry or
 * running its action.
 */
package com.eldatia.shgzz.app.units.message.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.message.model.MessageBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Message rows: title, time, content and a delete link, reported by position.
 */
public class MessageListAdapter extends RecyclerArrayAdapter<MessageBean> {
    /**
     * Read when a click happens, not when the row is bound, so a listener set after the rows exist
     * still gets the clicks; while it is null, taps do nothing.
     */
    private OnOperationListener onOperationListener;

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * An inner class, not a static one, so its click lambdas can reach the adapter's
     * onOperationListener field.
     */
    class ViewHolder extends BaseViewHolder<MessageBean> {
        private final TextView tvTitle;
        private final TextView tvTime;
        private final TextView tvContent;
        private final TextView tvDelete;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_message);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvDelete = itemView.findViewById(R.id.tv_delete);
        }

        @Override
        public void setData(MessageBean data) {
            tvTitle.setText(data.title);
            tvTime.setText(data.addtime);
            tvContent.setText(data.content);
            // Listeners are set again on every bind, so a recycled holder replaces the handlers it
            // had for its previous message.
            tvDelete.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    // getDataPosition is taken at click time, so the position still matches the
                    // list after earlier items were removed.
                    onOperationListener.onRemove(getDataPosition());
                }
            });
            // A tap anywhere on the row, outside the delete link, is reported as onClick.
            itemView.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    onOperationListener.onClick(getDataPosition());
                }
            });
        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Both callbacks get an index into the adapter's data, not a message id; the callee looks up
     * the MessageBean itself.
     */
    public interface OnOperationListener {
        void onRemove(int position);

        void onClick(int position);
    }
}
