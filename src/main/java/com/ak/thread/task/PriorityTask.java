package com.ak.thread.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A named job for TaskExecutor. A higher priority runs first; equal priorities run in the order
 * they were made.
 */
public abstract class PriorityTask implements Runnable, Comparable<PriorityTask> {
    private static final AtomicLong counter = new AtomicLong();
    private final String name;
    private final int priority;
    private final long sequence = counter.getAndIncrement();

    public PriorityTask(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(PriorityTask other) {
        if (priority != other.priority) {
            return priority > other.priority ? -1 : 1;
        }
        return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
    }
}
