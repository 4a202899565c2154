/*
 * Title, content, image and URL for sharing.
 */
package com.eldatia.shgzz.app.model;

public class ShareBean {
    public String title ;
    public String content ;
    public String img ;
    public String url ;
}
