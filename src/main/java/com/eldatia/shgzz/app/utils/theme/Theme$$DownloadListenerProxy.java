/*
 * Relays Aria download completion and failure to the Theme given to setListener, and drops the
 * exception. setListener must run before any event, since obj starts out null.
 */
package com.eldatia.shgzz.app.utils.theme;

import com.arialyy.aria.core.scheduler.NormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class Theme$$DownloadListenerProxy extends NormalTaskListener<DownloadTask> {
    private Theme obj;

    public Theme$$DownloadListenerProxy() {
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        this.obj.onTaskFail(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        this.obj.onTaskComplete(task);
    }

    @Override
    public void setListener(Object obj) {
        this.obj = (Theme)obj;
    }
}
