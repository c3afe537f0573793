/*
 * Keeps one pending ScheduledFuture per task key (tag plus name) on a two-thread scheduled pool.
 * While an earlier future under the same key is pending, schedule either drops the new task or
 * cancels the earlier one and takes its place, depending on the task's rescheduled flag. Both
 * methods are synchronized, so the map and the cancel-then-replace steps stay consistent.
 */
package com.ak.base.schedule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs ScheduledTasks on a scheduled thread pool, one pending task per key.
 */
public final class TaskScheduler {
    private static volatile TaskScheduler instance;
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
    private final Map<String, ScheduledFuture<?>> futures = new HashMap<>();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public synchronized void schedule(ScheduledTask task) {
        String key = task.getKey();
        ScheduledFuture<?> old = futures.get(key);
        // A finished one-shot future counts as free, so the new task is scheduled whatever its
        // flag.
        if (old != null && !old.isDone()) {
            if (!task.rescheduled) {
                return;
            }
            // cancel(false) lets a run already in progress finish and stops only later runs.
            old.cancel(false);
        }
        // Negative delays become 0. An interval above 0 gives repeated runs spaced from the end of
        // one run to the start of the next; otherwise the task runs once.
        long delay = Math.max(0, task.getDelay());
        ScheduledFuture<?> future = task.getInterval() > 0
                ? executor.scheduleWithFixedDelay(task, delay, task.getInterval(), TimeUnit.MILLISECONDS)
                : executor.schedule(task, delay, TimeUnit.MILLISECONDS);
        futures.put(key, future);
    }

    public synchronized void cancel(ScheduledTask task) {
        ScheduledFuture<?> future = futures.remove(task.getKey());
        if (future != null) {
            future.cancel(false);
        }
    }
}
