/*
 * Supplies themed colors and icons, letting files from a downloaded theme package override app
 * resources. The constructor loads theme/theme.json from the app's external files directory into
 * configJson when it exists. color and icon fall back to bundled resources when there is no
 * override. sync downloads the package named by c.style through Aria. The proxy then calls
 * onTaskComplete, which unzips the package and rebuilds the shared instance before the callback
 * runs.
 */
package com.eldatia.shgzz.app.utils.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.orhanobut.logger.Logger;
import com.eldatia.shgzz.app.App;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Theme {
    private static Theme instance = null;
    private Context context;
    private String rootPath = "";
    private String themePath = "";
    private String zipName = "";
    private OnSyncCallback callback;

    private JSONObject configJson = null;

    public Theme(Context context) {
        this.context = context;
        rootPath = Objects.requireNonNull(context.getExternalFilesDir("")).getPath();//存储卡的专属目录
        themePath = rootPath + "/theme/";
        // A missing folder or json leaves configJson null, so every color falls back to resources.
        if (!new File(themePath).exists()) {
            return;
        }
        File configJson = new File(themePath + "theme.json");
        if (!configJson.exists()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        try {
            FileInputStream fileInputStream = new FileInputStream(configJson.getPath());
            BufferedReader bf = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            this.configJson = JsonUtil.toJSONObject(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ThemeLog", e.getMessage());
        }
    }

    /**
     * Replaces the shared instance, which rereads theme.json. onTaskComplete calls this after
     * unzipping.
     */
    public static void init(Context context) {
        instance = new Theme(context);
    }

    public static synchronized Theme instance() {
        if (instance == null) {
            instance = new Theme(App.Companion.getContext());
        }
        return instance;
    }

    /**
     * callback must be non-null, because the early returns call it directly.
     */
    public void sync(OnSyncCallback callback) {
        this.callback = callback;
        String url = Pdu.dp.get("c.style");
        if (TextUtils.isEmpty(url)) {
            callback.onComplete();
            return;
        }
        // zipName keeps the leading slash: a URL ending in /pack.zip gives /pack.zip inside
        // rootPath. An existing file counts as synced and is not unzipped again.
        zipName = url.substring(url.lastIndexOf("/"));
        if (new File(rootPath + zipName).exists()) {
            callback.onComplete();
            return;
        }
        // Registering lets Aria route this object's task events through
        // Theme$$DownloadListenerProxy to onTaskComplete or onTaskFail.
        Aria.download(this).register();
        Aria.download(this).load(url).setFilePath(rootPath + zipName, true).create();
    }

    public int color(int id) {
        if (this.configJson == null) return ContextCompat.getColor(context, id);
        // The key is "colors." plus the entry name, so R.color.main uses colors.main. The value
        // must be a format Color.parseColor accepts.
        String rgbColor = JsonUtil.getJsonData(this.configJson, "colors." + ReflectionUtil.getName(context, id));
        if (TextUtils.isEmpty(rgbColor)) return ContextCompat.getColor(context, id);
        return Color.parseColor(rgbColor);
    }

    public int color(int id, String number) {
        // toHexString drops leading zeros. Opaque 0xFF336699 gives ff336699, and number 80
        // replaces its alpha to give #80336699. A 6-digit result gets number prepended, making 9
        // characters, so the next check does not fire.
        String color = Integer.toHexString(this.color(id));
        if (color.length() == 6) color = "#" + number + color; //ARGB
        if (color.length() == 8) color = "#" + number + color.substring(2, 8);
        return Color.parseColor(color);
    }

    public int getAlphaColor(String color, String number) {
        String color2 = Integer.toHexString(Color.parseColor(color));
        if (color2.length() == 6) color2 = "#" + number + color2; //ARGB
        if (color2.length() == 8) color2 = "#" + number + color2.substring(2, 8);
        return Color.parseColor(color2);
    }

    public Bitmap icon(int id) {
        File image = new File(themePath + ReflectionUtil.getName(context, id) + ".png");
        if (image.exists()) {
            return BitmapFactory.decodeFile(image.getPath());
        } else {
            image = new File(themePath + ReflectionUtil.getName(context, id) + ".jpg");
            if (image.exists()) {
                return BitmapFactory.decodeFile(image.getPath());
            } else {
                return BitmapFactory.decodeResource(context.getResources(), id);
            }
        }
    }

    public Typeface numberFont() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/DIN-MEDIUM.OTF");
    }


    public void onTaskFail(DownloadTask task) {
        Aria.download(this).unRegister();
        Logger.d("主题包下载失败");
        if (callback != null) callback.onError();
    }

    public void onTaskComplete(DownloadTask task) {
        Aria.download(this).unRegister();
        Logger.d("主题包下载完成");
        // Unzipping runs on an io thread and the observer runs on the main thread. onCompleted is
        // signalled from finally, so an IOException during unzipping still reaches onComplete.
        Observable.<String>create(subscriber -> {
            try {
                ThemeSyncHelper.upZipFile(new File(task.getFilePath()), themePath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                subscriber.onCompleted();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // Objects holding the old Theme keep their old configJson. Only the new
                        // instance sees the unzipped config.
                        Theme.init(App.Companion.getContext());
                        if (callback != null) callback.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    public interface OnSyncCallback {
        void onComplete();

        void onError();
    }
}
