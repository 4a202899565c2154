package com.eldatia.shgzz.app;

import android.os.Environment;

import java.math.BigDecimal;

/**
 * App-wide constants.
 */
public class Config {
    /** Root folder of cached course videos: <root><product no>/<type>/<no>/. */
    public static final String VIDEO_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shgzz/video/";
    /** Bytes in a megabyte, for showing download sizes. */
    public static final BigDecimal byte_format_mb = new BigDecimal(1024 * 1024);
}
