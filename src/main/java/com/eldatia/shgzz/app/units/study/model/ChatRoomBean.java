/*
 * Holds one chat-room message: its element type from the IM SDK, its text, an optional image URL
 * and a name.
 */
package com.eldatia.shgzz.app.units.study.model;

import com.tencent.imsdk.TIMElemType;

public class ChatRoomBean {
    public TIMElemType type;
    public String text;
    public Image image;
    public String name;

    public static class Image {
        public String url;

        public Image(String url) {
            this.url = url;
        }
    }
}
