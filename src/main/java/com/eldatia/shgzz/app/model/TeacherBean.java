/*
 * Plain data for one lecturer; every field, including status and time, is a String.
 */
package com.eldatia.shgzz.app.model;

//讲师信息
public class TeacherBean {

    public String id;
    public String name;
    public String portrait;
    public String img;
    public String title;
    public String subtitle;
    public String intro;
    public String photo;
    public String status;
    public String time;
    public String summary;
    public String analysis;
}
