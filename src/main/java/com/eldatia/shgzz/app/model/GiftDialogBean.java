/*
 * Plain data for a gift dialog: a title, content and command, plus items that each have a command
 * and a used flag, false by default.
 */
package com.eldatia.shgzz.app.model;

import java.util.List;

//礼品弹框
public class GiftDialogBean {

    public String title;
    public String content;
    public String cmd;
    public List<Item> list;

    public static class Item {
        public String type;
        public String name;
        public String value ;
        public String no;
        public String cmd;
        public boolean used = false ;
        public String type_name;
    }
}
