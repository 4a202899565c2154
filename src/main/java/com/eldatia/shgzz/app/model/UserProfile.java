/*
 * Plain string fields for a user profile, with no derived logic.
 */
package com.eldatia.shgzz.app.model;

public class UserProfile {

    public String mobile;
    public String nickname;
    public String icon;
    public String tourist;
    public String register;
    public String video;
    public String exercise;
}
