/*
 * One note row's data; portrait defaults to the Pdu.dp profile icon value and nickname to fixed
 * text.
 */
package com.eldatia.shgzz.app.units.notes.model;

import cn.net.liantigou.pdu.Pdu;

public class NotesBean {
    public String id;
    public String question;
    public String content;
    public String addtime;
    public String portrait = Pdu.dp.get("p.user.profile.icon") ;
    public String nickname = "我发表于";
    public String qid;

}
