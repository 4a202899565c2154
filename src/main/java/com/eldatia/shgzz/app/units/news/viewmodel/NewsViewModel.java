/*
 * Holds the news screen's title and category list, which load() fills from Pdu.dp values, and
 * keeps the last loaded object in a static reference.
 */
package com.eldatia.shgzz.app.units.news.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.List;

public class NewsViewModel extends ApiStructure {

    private static NewsViewModel instance;

    /**
     * Returns null until load() has run on some instance; after that it returns the most recently
     * loaded one.
     */
    public static NewsViewModel getInstance() {

        return instance;
    }

    public String title;

    public List<Category> categories;

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.news.topbar.title");

        this.categories = JSON.parseArray(Pdu.dp.get("p.news_tag"), Category.class);

        instance = this;
    }

    public static class Category implements Serializable {
        public String id;
        public String name;
    }
}
