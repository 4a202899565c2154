/*
 * One selectable product type option: an id, a name and a checked flag.
 */
package com.eldatia.shgzz.app.model;

//视频\电子书\直播\视频\试卷
public class ProductTypeBean {
    public String id ;
    public String name ;
    public boolean checked;

}
