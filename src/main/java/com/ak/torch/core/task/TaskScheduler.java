package com.ak.torch.core.task;

/**
 * Brings up the scheduler the SDK's periodic tasks run on. The profile (traffic strategy) sync
 * itself belongs to the strategy module, which starts it through bridge 103001 right after.
 */
public final class TaskScheduler {

    private TaskScheduler() {
    }

    public static void start() {
        com.ak.base.schedule.TaskScheduler.getInstance();
    }
}
