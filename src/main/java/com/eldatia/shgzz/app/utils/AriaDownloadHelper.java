/*
 * Downloads a file into the app's external files directory with Aria and reports progress,
 * completion with the file path, or failure to a DownLoadListener. start() registers this object
 * with Aria before creating the task so the callbacks reach it. Both completion and failure
 * unregister it again.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Objects;

public class AriaDownloadHelper {
    DownLoadListener listener;
    String filePath;
    String rootPath;


    public void start(String downUrl, Context context, DownLoadListener listener) {
        this.listener = listener;
        rootPath = Objects.requireNonNull(context.getExternalFilesDir("")).getPath();
        // The leading slash is kept: a URL ending "/a/app.apk" gives "/app.apk". A URL without '/'
        // makes substring throw.
        String fileName = downUrl.substring(downUrl.lastIndexOf("/"));
        File file = new File(rootPath + "/" + fileName);
        // File collapses the doubled separator, so filePath names the same path passed to
        // setFilePath below.
        filePath = file.getAbsolutePath();
        if (file.exists()) {
            file.delete();
        }
        Aria.download(this).register();

        Aria.download(this).load(downUrl).setFilePath(rootPath + fileName, true).create();
    }

    public void onTaskFail(DownloadTask task) {
        Aria.download(this).unRegister();
        Logger.e("应用下载失败");
        if (listener != null) {
            listener.onFail();
        }
    }

    public void onTaskComplete(final DownloadTask task) {
        Aria.download(this).unRegister();
        if (listener != null) {
            listener.onComplete(filePath);
        }
        Logger.e("下载完成");

    }

    protected void running(DownloadTask task) {
        int p = task.getPercent();
        String convertSpeed = task.getConvertSpeed();
        long speed = task.getSpeed();
        Logger.e("下载中  p = " + p);
        if (listener != null) {
            listener.onDownLoading(p);
        }
    }


    public interface DownLoadListener {
        void onDownLoading(int progress);

        void onComplete(String filePath);

        void onFail();

    }

}
