/*
 * Binds chat messages into rows of item_chat_room, setting the themed name and text colours once
 * per holder. Each row shows either a loaded image or the text, never both, so the visibility of
 * both views is reset on every bind.
 */
package com.eldatia.shgzz.app.units.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.study.model.ChatRoomBean;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tencent.imsdk.TIMElemType;

/**
 * Chat messages: the sender's name over the text or the image.
 */
public class ChatRoomAdapter extends RecyclerArrayAdapter<ChatRoomBean> {

    public ChatRoomAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Static, so holders keep no reference to the adapter; one holder type serves every message.
     */
    static class ViewHolder extends BaseViewHolder<ChatRoomBean> {
        TextView tvName;
        TextView tvText;
        ImageView ivImage;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_chat_room);
            tvName = itemView.findViewById(R.id.tv_name);
            tvText = itemView.findViewById(R.id.tv_text);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvName.setTextColor(Theme.instance().color(R.color.common999));
            tvText.setTextColor(Theme.instance().color(R.color.common333));
        }

        @Override
        public void setData(ChatRoomBean data) {
            tvName.setText(data.name);
            // A message counts as an image only when its type is Image and it carries image data;
            // an Image message with no image falls through to the text branch.
            boolean image = data.type == TIMElemType.Image && data.image != null;
            // Both visibilities are set on each bind because a holder is reused for rows of the
            // other kind.
            tvText.setVisibility(image ? View.GONE : View.VISIBLE);
            ivImage.setVisibility(image ? View.VISIBLE : View.GONE);
            if (image) {
                ImageLoad.load(getContext(), ivImage, data.image.url);
            } else {
                tvText.setText(data.text);
            }
        }
    }
}
