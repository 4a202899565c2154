/*
 * Wraps the Aria download library for video caching: it creates tasks, queries, stops and removes
 * them, and repaints one list row as Aria reports progress. Each VCacheBean is stored as JSON in
 * its task's extend field and read back to tell tasks apart by productNo, no and type. Every
 * instance registers itself with Aria in the constructor, so it gets callbacks for all tasks.
 * getInstance gives a shared one for queue-wide work, getAllNotCompleteTask builds one per task
 * with taskId and data set, bindViewHolder ties a row to it, and callbacks ignore tasks that are
 * not its own.
 */
package com.eldatia.shgzz.app.units.download.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.orhanobut.logger.Logger;
import com.eldatia.shgzz.app.Config;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.pdu.widget.Alert;
import com.eldatia.shgzz.app.units.download.adapter.DownloadListAdapter;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.StringUtils;
import com.eldatia.shgzz.app.utils.theme.Theme;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadModule {
    /**
     * Shared instance for queue-wide calls, created lazily under getInstance's lock.
     */
    private static DownloadModule instance;

    /**
     * Registering here means every instance, including each per-task one built by
     * getAllNotCompleteTask, receives Aria callbacks until ariaUnRegister.
     */
    public DownloadModule() {
        Aria.download(this).register();
    }

    public synchronized static DownloadModule getInstance() {
        if (null == instance) {
            instance = new DownloadModule();
        }
        return instance;
    }

    /**
     * Row this instance repaints; kept out of the JSON and null until bindViewHolder, so callbacks
     * do nothing before then.
     */
    @JSONField(serialize = false)
    public DownloadListAdapter.ViewHolder viewHolder;
    /**
     * Parsed from the task's extend field by bindCacheData; isNowTask reads it, so it must be set
     * once a row is bound.
     */
    public VCacheBean data;
    /**
     * Aria id of the task this instance stands for; stays zero on the shared instance.
     */
    public long taskId;

    /***************************************工具类以下***********************************************/
    public DownloadEntity getEntity() {
        return Aria.download(this).load(taskId).getEntity();
    }

    /**
     * Builds one DownloadModule per unfinished task, each with taskId and data filled in; returns
     * an empty list when Aria returns null.
     */
    public List<DownloadModule> getAllNotCompleteTask() {
        List<DownloadModule> cacheDatas = new ArrayList<DownloadModule>();
        List<DownloadEntity> tasks = Aria.download(this).getAllNotCompleteTask();
        if (null == tasks) {
            return cacheDatas;
        }
        for (DownloadEntity task : tasks) {
            DownloadModule cacheData = new DownloadModule();
            cacheData.taskId = task.getId();
            cacheData.bindCacheData();
            cacheDatas.add(cacheData);
        }
        return cacheDatas;
    }

    /**
     * Turns every Aria task back into the VCacheBean that download stored with it, one entry per
     * task.
     */
    public List<VCacheBean> getAllTask2VCache() {
        List<VCacheBean> caches = new ArrayList<>();
        List<DownloadEntity> tasks = Aria.download(this).getTaskList();
        if (null == tasks) {
            return caches;
        }

        for (int i = 0; i < tasks.size(); i++) {
            String ext = Aria.download(this).load(tasks.get(i).getId()).getExtendField();
            VCacheBean cache = JsonUtil.toJSONObject(ext, VCacheBean.class);
            caches.add(cache);
        }
        return caches;
    }

    /**
     * Same as getAllTask2VCache, but only for finished tasks.
     */
    public List<VCacheBean> getAllCompleteTask2VCache() {
        List<VCacheBean> caches = new ArrayList<>();
        List<DownloadEntity> tasks = Aria.download(this).getAllCompleteTask();
        if (null == tasks) {
            return caches;
        }

        for (int i = 0; i < tasks.size(); i++) {
            String ext = Aria.download(this).load(tasks.get(i).getId()).getExtendField();
            VCacheBean cache = JsonUtil.toJSONObject(ext, VCacheBean.class);
            caches.add(cache);
        }
        return caches;
    }

    public List<DownloadEntity> getAllCompleteTask() {
        return Aria.download(this).getAllCompleteTask();
    }

    public void resumeAllTask() {
        Aria.download(this).resumeAllTask();
    }

    public void removeAllTask() {
        // The true flag asks Aria to delete the downloaded files as well.
        Aria.download(this).removeAllTask(true);
    }

    /**
     * Cancels, with file removal, each finished task whose stored bean has the given productNo;
     * tasks whose extend field yields no bean are skipped.
     */
    public void removeAllCompleteTask2Product(String productNo) {
        List<DownloadEntity> tasks = Aria.download(this).getAllCompleteTask();
        if (null == tasks) {
            return;
        }

        for (DownloadEntity task : tasks) {
            String ext = Aria.download(this).load(task.getId()).getExtendField();
            VCacheBean cache = JsonUtil.toJSONObject(ext, VCacheBean.class);
            if (null == cache) {
                continue;
            }
            if (TextUtils.equals(cache.productNo, productNo)) {
                Aria.download(this).load(task.getId()).cancel(true);
            }
        }
    }

    /**
     * Like removeAllCompleteTask2Product, but cancels only a finished task that matches the bean's
     * productNo, no and type, the same key isNowTask uses.
     */
    public void remove(VCacheBean vCacheBean) {
        List<DownloadEntity> tasks = Aria.download(this).getAllCompleteTask();

        for (DownloadEntity task : tasks) {
            String ext = Aria.download(this).load(task.getId()).getExtendField();
            VCacheBean cache = JsonUtil.toJSONObject(ext, VCacheBean.class);
            if (null == cache) {
                continue;
            }
            if (TextUtils.equals(cache.productNo, vCacheBean.productNo)
                    && TextUtils.equals(cache.no, vCacheBean.no)
                    && TextUtils.equals(cache.type, vCacheBean.type)) {
                Aria.download(this).load(task.getId()).cancel(true);
            }
        }
    }

    public void stopAllTask() {
        Aria.download(this).stopAllTask();
    }

    /**
     * Creates a task that saves url to getCachePath and carries the bean as JSON, then resumes the
     * whole queue so the new task starts. IgnoreNonFieldGetter keeps getCacheFolder and
     * getCachePath out of the JSON, so only fields are written.
     */
    public void download(VCacheBean cacheBean) {
        // Aria only writes into a folder that exists.
        new File(cacheBean.getCacheFolder()).mkdirs();
        Aria.download(this)
                .load(cacheBean.url)     //读取下载地址
                .setFilePath(cacheBean.getCachePath(), true) //设置文件保存的完整路径
                .setExtendField(JSON.toJSONString(cacheBean, SerializerFeature.IgnoreNonFieldGetter))
                .create();   //创建下载任务
        resumeAllTask();
        // Logs a path built from productNo and no only, leaving out the type part that
        // getCacheFolder adds.
        Logger.d(Config.VIDEO_DOWNLOAD_PATH + cacheBean.productNo + "/" + cacheBean.no);
    }

    /**
     * taskId must be set first; this reloads data from that task's extend field.
     */
    public void bindCacheData() {
        data = JsonUtil.toJSONObject(Aria.download(this).load(taskId).getExtendField(), VCacheBean.class);
    }

    public void bindViewHolder(DownloadListAdapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void ariaUnRegister() {
        Aria.download(this).unRegister();
    }

    public void stop() {
        Aria.download(this).load(taskId).stop();
    }

    /**
     * viewHolder must be bound first, since the row is removed right after the task is cancelled
     * along with its file.
     */
    public void cancel() {
        Aria.download(this).load(taskId).cancel(true);
        viewHolder.remove();
    }

    public int getTaskState() {
        return Aria.download(this).load(taskId).getTaskState();
    }

    public void resume() {
        Aria.download(this).load(taskId).resume();
    }

    /**
     * True when the callback's task carries a bean with the same productNo, no and type as data; a
     * task whose extend field yields no bean never matches. data must be set, or the comparison
     * throws NullPointerException.
     */
    private boolean isNowTask(DownloadTask task) {
        VCacheBean taskCache = JsonUtil.toJSONObject(task.getExtendField(), VCacheBean.class);
        if (null == taskCache) {
            return false;
        } else {
            return TextUtils.equals(taskCache.productNo, data.productNo)
                    && TextUtils.equals(taskCache.no, data.no)
                    && TextUtils.equals(taskCache.type, data.type);
        }
    }

    /***************************************Aria以下***********************************************/
    public void onWait(DownloadTask task) {
        // The same two guards open every painting callback: with no bound row, or with a task that
        // belongs to another instance, there is nothing to draw.
        if (null == viewHolder) {
            return;
        }
        if (!isNowTask(task)) {
            return;
        }
        viewHolder.ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download));
        viewHolder.tvDownloadStatus.setText("等待下载中");
        viewHolder.tvSize.setText("");
        viewHolder.btnOperate.setEnabled(false);
        viewHolder.btnOperate.setShapeSolidColor(Theme.instance().color(R.color.disable)).setUseShape();
        viewHolder.btnOperate.setText("等待");
        viewHolder.progressDownload.setMax(100);
        viewHolder.progressDownload.setProgress(0);
    }

    public void onPre(DownloadTask task) {
        if (null == viewHolder) {
            return;
        }
        if (!isNowTask(task)) {
            return;
        }
        viewHolder.ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download));
        viewHolder.tvDownloadStatus.setText("准备下载");
        // Sizes show in MB: total is the file size divided by Config.byte_format_mb, and done is
        // total times percent/100. A 50 MB total at 40 percent gives 20 MB done, shown as
        // done/total with an M suffix after double2String.
        String total = StringUtils.double2String(((double) task.getFileSize()) / Config.byte_format_mb.doubleValue()) + "M";
        String done = StringUtils.double2String(((double) task.getFileSize()) / Config.byte_format_mb.doubleValue() * (((double) task.getPercent()) / 100)) + "M";
        viewHolder.tvSize.setText(done + "/" + total);
        viewHolder.btnOperate.setEnabled(false);
        viewHolder.btnOperate.setShapeSolidColor(Theme.instance().color(R.color.disable)).setUseShape();
        viewHolder.btnOperate.setText("准备");
        viewHolder.btnOperate.setTextColor(Theme.instance().color(R.color.common999));
        viewHolder.progressDownload.setMax(100);
        viewHolder.progressDownload.setProgress((int) task.getPercent());
    }

    public void onTaskStart(DownloadTask task) {
        if (null == viewHolder) {
            return;
        }
        if (!isNowTask(task)) {
            return;
        }
        // Running state: pause icon, and an enabled 暂停 button that offers to pause.
        viewHolder.ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_pause));
        viewHolder.tvDownloadStatus.setText("开始下载");
        String total = StringUtils.double2String(((double) task.getFileSize()) / Config.byte_format_mb.doubleValue()) + "M";
        String done = StringUtils.double2String(((double) task.getFileSize()) / Config.byte_format_mb.doubleValue() * (((double) task.getPercent()) / 100)) + "M";
        viewHolder.tvSize.setText(done + "/" + total);
        viewHolder.btnOperate.setEnabled(true);
        viewHolder.btnOperate.setShapeSolidColor(Theme.instance().color(R.color.divider)).setUseShape();
        viewHolder.btnOperate.setTextColor(Theme.instance().color(R.color.common999));
        viewHolder.btnOperate.setText("暂停");
        viewHolder.progressDownload.setMax(100);
        viewHolder.progressDownload.setProgress((int) task.getPercent());
    }

    public void onTaskStop(DownloadTask task) {
        if (null == viewHolder) {
            return;
        }
        if (!isNowTask(task)) {
            return;
        }
        // Stopped state: the download icon returns, and the enabled button offers 继续 in the
        // primary colour with white text.
        viewHolder.ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download));
        viewHolder.tvDownloadStatus.setText("暂停下载");
        String total = StringUtils.double2String(((double) task.getFileSize()) / Config.byte_format_mb.doubleValue()) + "M";
        String done = StringUtils.double2String(((double) task.getFileSize()) / Config.byte_format_mb.doubleValue() * (((double) task.getPercent()) / 100)) + "M";
        viewHolder.tvSize.setText(done + "/" + total);
        viewHolder.btnOperate.setEnabled(true);
        viewHolder.btnOperate.setText("继续");
        viewHolder.btnOperate.setTextColor(Theme.instance().color(R.color.white));
        viewHolder.btnOperate.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
        viewHolder.progressDownload.setMax(100);
        viewHolder.progressDownload.setProgress((int) task.getPercent());
    }

    /**
     * Fail, cancel and resume leave the row as it is.
     */
    public void onTaskFail(DownloadTask task) {
    }

    public void onTaskCancel(DownloadTask task) {
    }

    public void onTaskResume(DownloadTask task) {
    }

    public void onTaskRunning(DownloadTask task) {
        if (null == viewHolder) {
            return;
        }
        if (!isNowTask(task)) {
            return;
        }
        viewHolder.ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_pause));
        // The status line appends Aria's formatted speed after four spaces.
        viewHolder.tvDownloadStatus.setText("下载中    " + task.getConvertSpeed());
        String total = StringUtils.double2String(((double) task.getFileSize()) / Config.byte_format_mb.doubleValue()) + "M";
        String done = StringUtils.double2String(((double) task.getFileSize()) / Config.byte_format_mb.doubleValue() * (((double) task.getPercent()) / 100)) + "M";
        viewHolder.tvSize.setText(done + "/" + total);
        viewHolder.btnOperate.setEnabled(true);
        viewHolder.btnOperate.setText("暂停");
        viewHolder.btnOperate.setTextColor(Theme.instance().color(R.color.common999));
        viewHolder.btnOperate.setShapeSolidColor(Theme.instance().color(R.color.divider)).setUseShape();
        viewHolder.progressDownload.setMax(100);
        viewHolder.progressDownload.setProgress((int) task.getPercent());
    }

    public void onTaskComplete(DownloadTask task) {
        if (null == viewHolder) {
            return;
        }
        if (!isNowTask(task)) {
            return;
        }
        // Drops this per-task instance from Aria before removing its row, so later callbacks no
        // longer reach it.
        ariaUnRegister();
        viewHolder.remove();

        // Tells the user, by the bean's name, which item has finished caching.
        Alert.open(data.name + " 已缓存完成");
    }
}
