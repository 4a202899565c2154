/*
 * One intro section, given either by URL or by inline HTML head and body; isUrl is true only for
 * mode "url".
 */
package com.eldatia.shgzz.app.model;

import android.text.TextUtils;

import java.io.Serializable;

public class IntroBean implements Serializable {
    public String name;
    public String mode;
    public String url;
    public Html html ;

    public static class Html implements Serializable {
        public String head ;
        public String body_content ;
    }

    public boolean isUrl(){
        return TextUtils.equals(mode,"url");
    }
}
