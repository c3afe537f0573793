package com.ak.torch.core.task;

import com.ak.base.net.RequestDispatcher;
import com.ak.thread.TaskExecutor;

/**
 * Started first at init: brings up the SDK's worker pools (requests, tasks) before anything
 * posts to them.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void start() {
        RequestDispatcher.getInstance();
        TaskExecutor.getInstance();
        com.ak.base.schedule.TaskScheduler.getInstance();
    }
}
