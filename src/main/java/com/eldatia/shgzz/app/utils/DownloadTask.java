/*
 * Downloads a URL to a local path on a background thread, then opens the saved file with an app
 * that handles its MIME type. execute must receive the source URL and the destination path, in
 * that order; doInBackground stores both in fields and records failure in a flag that
 * onPostExecute reads on the main thread to choose between an error alert and the success path. On
 * success the listener, if set, is notified before the view intent is started.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.orhanobut.logger.Logger;
import com.eldatia.shgzz.app.App;
import com.eldatia.shgzz.app.pdu.widget.Alert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络文件下载类
 */

public class DownloadTask extends AsyncTask<String, Void, Void> {
    private String url;
    private String destPath;
    private TaskDownLoadListener downLoadListener;
    /**
     * Set only when doInBackground catches an IOException; onPostExecute runs after the background
     * work, so it sees the final value.
     */
    private boolean failed;

    public DownloadTask(TaskDownLoadListener listener) {
        this.downLoadListener = listener;
    }

    @Override
    protected void onPreExecute() {
        Alert.open("开始下载");
    }

    @Override
    protected Void doInBackground(String... params) {
        url = params[0];
        destPath = params[1];
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            // 15-second limits for connecting and for each read, so a stalled server ends as a
            // failure rather than blocking the task indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            out = new FileOutputStream(params[1]);
            // Copies in 10 KB chunks; read returns -1 at end of stream, and only the bytes
            // actually read in each pass are written.
            byte[] buffer = new byte[10240];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            return null;
        } catch (IOException e) {
            failed = true;
            Log.e("loper7", "download failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (failed) {
            Alert.open("下载失败");
            return;
        }
        Alert.open("完成下载");
        if (downLoadListener != null) {
            downLoadListener.downSuccess();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //下面这一行一定别忘了 普通的intent是会报错的（说非法操作）
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The MIME type comes from the URL's extension rather than the saved file, and is null
        // when no extension or type is found.
        String type = getMIMEType(url);
        Uri uri;
        //判断Android 7.0以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Replaces the VM policy with an empty one before a file URI is built on Android 7.0
            // and above; both branches then build the same file URI.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            uri = Uri.fromFile(new File(destPath));
        } else {
            uri = Uri.fromFile(new File(destPath));
        }
        Logger.d("mimiType:" + type + ", uri:" + uri);
        intent.setDataAndType(uri, type);
        try {
            // Started from the application context; if no installed app accepts the intent, the
            // exception is caught and the user is told no app can open the file.
            App.Companion.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("loper7", e.getMessage());
            Alert.open("没有找到打开该文件的应用程序");
        }
    }


    private String getMIMEType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        Logger.d("extension:{}" + extension);
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }


    public interface TaskDownLoadListener {
        void downSuccess();
    }
}
