/*
 * Data for a dialog: an id, title, int time fields, a freq string and content entries that each
 * pair an image with a command.
 */
package com.eldatia.shgzz.app.model;

import java.util.List;

public class LifeDialogBean {

    /**
     * Values the freq field can hold; nothing in this class compares against them.
     */
    public static final String FREQ_ONCE = "once" ;
    public static final String FREQ_REBOOT = "reboot" ;
    public static final String FREQ_1D = "1d" ;
    public static final String FREQ_2D = "2d" ;
    public static final String FREQ_3D = "3d" ;

    public String title;
    public String id;
    public int lastTime;
    public int indexid;
    public int starttime;
    public int endtime;
    public String freq;
    public List<Content> content;

    public static class Content {
        public String cmd;
        public String img;
    }
}
