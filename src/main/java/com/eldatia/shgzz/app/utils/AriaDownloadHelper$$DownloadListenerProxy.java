/*
 * Forwards Aria's download task callbacks to an AriaDownloadHelper: failure, completion and
 * progress go to onTaskFail, onTaskComplete and running. setListener must run before any callback,
 * since each one uses obj. The failure exception is not passed on.
 */
package com.eldatia.shgzz.app.utils;

import com.arialyy.aria.core.scheduler.NormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class AriaDownloadHelper$$DownloadListenerProxy extends NormalTaskListener<DownloadTask> {
  private AriaDownloadHelper obj;

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.onTaskFail(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.onTaskComplete(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override
  public void setListener(Object o) {
    obj = (AriaDownloadHelper) o;
  }
}
