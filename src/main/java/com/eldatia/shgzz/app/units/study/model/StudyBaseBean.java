/*
 * Plain data holder for study content: a list of label strings plus a Base record of string
 * identifiers and URLs with integer process and download values. ChatRoom and its nested Data and
 * Account types implement Serializable, so a room name, chatroom string and user and admin
 * credentials can be serialized as one object graph.
 */
package com.eldatia.shgzz.app.units.study.model;

import java.io.Serializable;
import java.util.List;

public class StudyBaseBean {
    public List<String> label;
    public Base base;

    public static class Base {
        public String id;
        public String student_code;
        public String url;
        public String sign;
        public String name;
        public String live_platform;
        public String room_id;
        public int process;
        public String sd_url;
        public String img;
        public int download;
    }

    public static class ChatRoom implements Serializable{
        public Data data;
        public String name;

        public static class Data implements Serializable{
            public String chatroom;
            public Account user;
            /**
             * admin has the same Account type as user, written here with its fully qualified name.
             */
            public com.eldatia.shgzz.app.units.study.model.StudyBaseBean.ChatRoom.Account admin;
        }

        public static class Account implements Serializable{
            public String account;
            public String sig;
        }
    }
}
