/*
 * Forwards each Aria task callback of NormalTaskListener to the same-named method of the
 * DownloadModule given through setListener. setListener must run before any callback, since obj
 * starts null; an object of any other type fails the cast with ClassCastException.
 */
package com.eldatia.shgzz.app.units.download.model;

import com.arialyy.aria.core.scheduler.NormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * 下载监听代理类
 */
public final class DownloadModule$$DownloadListenerProxy extends NormalTaskListener<DownloadTask> {
  private DownloadModule obj;

  public void onTaskStop(DownloadTask task) {
    obj.onTaskStop(task);
  }

  public void onTaskStart(DownloadTask task) {
    obj.onTaskStart(task);
  }

  public void onTaskFail(DownloadTask task, Exception e) {
    // The exception is dropped here, as DownloadModule.onTaskFail takes only the task.
    obj.onTaskFail(task);
  }

  public void onWait(DownloadTask task) {
    obj.onWait(task);
  }

  public void onPre(DownloadTask task) {
    obj.onPre(task);
  }

  public void onTaskCancel(DownloadTask task) {
    obj.onTaskCancel(task);
  }

  public void onTaskComplete(DownloadTask task) {
    obj.onTaskComplete(task);
  }

  public void onTaskResume(DownloadTask task) {
    obj.onTaskResume(task);
  }

  public void onTaskRunning(DownloadTask task) {
    obj.onTaskRunning(task);
  }

  public void setListener(Object obj) {
    this.obj = (DownloadModule) obj;
  }
}
