/*
 * Loads the feedback screen's entries from Pdu.dp: a list of Content items plus two bottom
 * entries, online and call, whose number fields are filled from separate contact values.
 */
package com.eldatia.shgzz.app.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.List;

public class FeedbackViewModel extends ApiStructure {

    public List<Content> list;
    public Content online;
    public Content call;

    @Override
    public void load() {
        list = JSON.parseArray(Pdu.dp.get("u.settings.feedback.list"), Content.class);

        online = JSON.parseObject(Pdu.dp.get("u.settings.feedback.bottom.online"), Content.class);
        call = JSON.parseObject(Pdu.dp.get("u.settings.feedback.bottom.call"), Content.class);

        // Skipped when no online object was parsed, which leaves online null and avoids writing
        // into a missing entry.
        if(online!=null){
            online.number = Pdu.dp.get("c.other.contact.qq.value");
        }

        if(call!=null){
            call.number = Pdu.dp.get("c.other.contact.service.value");
        }
    }

    public static class Content implements Serializable{
        public String type;
        public String label;
        public String text;
        public String number;
    }
}
