/*
 * Plain data for one live course, with live_status held as an int.
 */
package com.eldatia.shgzz.app.model;

public class LiveCourseBean {
    public String id ;
    public String no ;
    public String name ;
    public String start_time ;
    public int live_status ;
    public String img ;
    public String tag ;
}
