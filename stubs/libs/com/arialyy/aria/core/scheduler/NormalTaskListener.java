// Shim for Aria 3.8.16, which renamed this class AptNormalTaskListener: the committed *$$DownloadListenerProxy classes still extend the old name.
package com.arialyy.aria.core.scheduler;

import com.arialyy.aria.core.task.ITask;

public class NormalTaskListener<TASK extends ITask> extends AptNormalTaskListener<TASK> {
}
