/*
 * Keeps one shared chat-room helper that pages reach through getInstance after init has set the
 * room. Joining and leaving flip inRoom and post the resulting member count to the main thread.
 * Sending builds a ChatRoomBean named after the user's account and hands it straight to the send
 * listener. Listeners live on the single instance, so whichever page set one last receives the
 * callbacks.
 */
package com.eldatia.shgzz.app.units.study.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldatia.shgzz.app.units.study.model.ChatRoomBean;
import com.eldatia.shgzz.app.units.study.model.StudyBaseBean;
import com.tencent.imsdk.TIMElemType;

import java.util.List;

/**
 * The live chat room of a study page: joins and leaves the group, sends text and image messages
 * as the room's user and reports sent and received messages and the member count to listeners.
 * The IM stand-in carries no messages, so a sent message is reported back as sent, nothing
 * arrives from others and the room counts only this user.
 */
public class TIMHelper {
    /**
     * Null until init runs, so getInstance returns null before then.
     */
    private static TIMHelper instance;

    private Context context;
    private StudyBaseBean.ChatRoom.Data chatRoom;
    private boolean inRoom;
    private OnMessageSendListener messageSendListener;
    private OnNewMessageListener newMessageListener;
    private OnGroupMemberChangedListener groupMemberChangedListener;

    /**
     * Sets the room; listeners set earlier are kept, so the page and its chat tab share one helper.
     */
    public static void init(Context context, StudyBaseBean.ChatRoom.Data chatRoom) {
        // Created once; later calls only replace the context and the room.
        if (instance == null) {
            instance = new TIMHelper();
        }
        instance.context = context;
        instance.chatRoom = chatRoom;
    }

    public static TIMHelper getInstance() {
        return instance;
    }

    public void login2groupRoom() {
        inRoom = true;
        refreshGroupNumber();
    }

    /**
     * Leaves the group room.
     */
    public void editGroupRoom() {
        inRoom = false;
        refreshGroupNumber();
    }

    /**
     * The count arrives later, as the IM server's answer does: the page labels its chat tab with
     * it once the tabs are set up.
     */
    public void refreshGroupNumber() {
        // Posting to the main looper delivers the count on the UI thread after the current caller
        // returns, and the listener is looked up only then, so one set right after joining still
        // receives it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (groupMemberChangedListener != null) {
                // The count is 1 while joined and 0 after leaving.
                groupMemberChangedListener.onChanged(inRoom ? 1 : 0);
            }
        });
    }

    public void sendTextMessage(String text) {
        ChatRoomBean bean = message(TIMElemType.Text);
        bean.text = text;
        sent(bean);
    }

    public void sendImageMessage(String path) {
        ChatRoomBean bean = message(TIMElemType.Image);
        bean.image = new ChatRoomBean.Image(path);
        sent(bean);
    }

    private ChatRoomBean message(TIMElemType type) {
        ChatRoomBean bean = new ChatRoomBean();
        bean.type = type;
        // With no room or no user the name is empty rather than null.
        bean.name = chatRoom != null && chatRoom.user != null ? chatRoom.user.account : "";
        return bean;
    }

    private void sent(ChatRoomBean bean) {
        // Without a send listener the message is dropped silently.
        if (messageSendListener != null) {
            messageSendListener.onSend(bean);
        }
    }

    public void setMessageSendListener(OnMessageSendListener listener) {
        messageSendListener = listener;
    }

    public void setNewMessageListener(OnNewMessageListener listener) {
        newMessageListener = listener;
    }

    public void setOnGroupMemberChangedListener(OnGroupMemberChangedListener listener) {
        groupMemberChangedListener = listener;
    }

    public interface OnMessageSendListener {
        void onSend(ChatRoomBean bean);
    }

    public interface OnNewMessageListener {
        void onNewMessage(List<ChatRoomBean> messages);
    }

    public interface OnGroupMemberChangedListener {
        void onChanged(int number);
    }
}
