/*
 * Holds one check-in record; the like state is kept in the text field is_praise, where only "1"
 * counts as liked.
 */
package com.eldatia.shgzz.app.units.task.model;

/**
 * A check-in record of task/task_result_record: who, when, what (text, audio, video) and likes.
 */
public class TaskResultBean {
    public String id;
    public String nickname;
    public String portrait;
    public String addtime;
    public String content;
    public String audio;
    public String video;
    public int praise;
    public String is_praise;

    public boolean isPraise() {
        return "1".equals(is_praise);
    }

    /**
     * Flips the like of the current user and its count.
     */
    public void reverselike() {
        // The count changes before the flag flips, so both steps read the old state: praise 5
        // unliked becomes 6 and "1", while 5 liked becomes 4 and "0".
        praise += isPraise() ? -1 : 1;
        is_praise = isPraise() ? "0" : "1";
    }
}
