package com.ak.torch.core.task;

import com.ak.torch.strategy.profile.ProfileTask;

/**
 * Starts the SDK's periodic tasks: the profile (traffic strategy) sync.
 */
public final class TaskScheduler {

    private TaskScheduler() {
    }

    public static void start() {
        ProfileTask.start();
    }
}
