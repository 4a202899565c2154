/*
 * load fills the four top-bar titles and the source string by looking up fixed keys in Pdu.dp. It
 * then calls newSubmitQueue with "all" and keeps the path it returns.
 */
package com.eldatia.shgzz.app.units.study.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.units.study.model.StudyBaseBean;

public class StudyViewModel extends ApiStructure {
    public String source;
    public StudyBaseBean studyBase;
    public String vod_title;
    public String live_title;
    public String voice_title;
    public String ebook_title;

    public String curSubmitProgressPath;

    @Override
    public void load() {
        vod_title = Pdu.dp.get("u.study.topbar.vod_title");
        live_title = Pdu.dp.get("u.study.topbar.live_title");
        voice_title = Pdu.dp.get("u.study.topbar.voice_title");
        ebook_title = Pdu.dp.get("u.study.topbar.ebook_title");
        source = Pdu.dp.get("u.study.main.source");

        // Each load call invokes newSubmitQueue again and overwrites the stored path.
        curSubmitProgressPath = Pdu.dp.newSubmitQueue("all");

    }
}
