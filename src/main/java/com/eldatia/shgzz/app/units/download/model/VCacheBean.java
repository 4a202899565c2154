package com.eldatia.shgzz.app.units.download.model;

import com.eldatia.shgzz.app.Config;

import java.io.Serializable;
import java.util.List;

/**
 * Serialized as JSON into the download task's extend field and read back to match tasks and build
 * paths.
 */
public class VCacheBean implements Serializable {
    public String no = "";
    public String url;
    public String productNo;
    public String type;
    public String name;
    public String size;
    public String m3u8;
    public String time;
    public boolean check;

    public int group;
    public List<VCacheBean> child;

    /**
     * Folder is the download root plus productNo, type and no, each ending in a slash.
     */
    public String getCacheFolder() {
        return Config.VIDEO_DOWNLOAD_PATH + productNo + "/" + type + "/" + no + "/";
    }

    /**
     * The folder plus the last path segment of url, so for url ending in /a.mp4 the path ends in
     * /a.mp4; url must be non-null.
     */
    public String getCachePath() {
        return getCacheFolder() + url.substring(url.lastIndexOf("/") + 1);
    }
}
