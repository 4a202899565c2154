/*
 * Public string fields of one message; the rows show title, addtime and content exactly as stored.
 */
package com.eldatia.shgzz.app.units.message.model;

/**
 * One message of message/messageList; cmd runs when it is tapped.
 */
public class MessageBean {
    public String id;
    public String title;
    public String content;
    public String addtime;
    public String cmd;
}
