package com.ak.base.schedule;

import com.ak.base.log.Logger;

/**
 * A job that TaskScheduler runs after its delay and then again every interval. The delay starts
 * as the interval; runNow() makes the first run immediate. Tasks are known by tag and name: a
 * task scheduled under a key in use replaces the earlier one when it is a rescheduled task, and
 * is dropped otherwise.
 */
public abstract class ScheduledTask implements Runnable {
    private final String name;
    private long interval;
    private long delay;
    final boolean rescheduled;

    public ScheduledTask(String name, long interval) {
        this(name, interval, true);
    }

    public ScheduledTask(String name, long interval, boolean rescheduled) {
        this.name = name;
        this.interval = interval;
        this.delay = interval;
        this.rescheduled = rescheduled;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

    public void runNow() {
        this.delay = 0;
    }

    public String getName() {
        return name;
    }

    final String getKey() {
        return getTag() + name;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            Logger.error(t);
            onExecuteFailed();
        }
    }

    public void onExecuteFailed() {
        Logger.debug("task failed:" + getKey());
    }

    protected abstract void execute();

    protected String getTag() {
        return "";
    }
}
