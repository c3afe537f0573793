package com.ak.thread;

import com.ak.base.log.Logger;
import com.ak.thread.task.PriorityTask;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's background jobs one at a time on a worker thread, by priority.
 */
public final class TaskExecutor {
    private static volatile TaskExecutor instance;
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>());

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(final PriorityTask task) {
        executor.execute(task);
    }

    /**
     * Runs the callable as a job of the lowest priority; the result comes through the future.
     */
    public static <T> FutureTask<T> submit(Callable<T> callable) {
        final FutureTask<T> future = new FutureTask<>(callable);
        getInstance().execute(new PriorityTask("callable", 0) {
            @Override
            public void run() {
                future.run();
                try {
                    future.get();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        return future;
    }
}
