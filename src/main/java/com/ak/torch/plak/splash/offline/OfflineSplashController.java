/*
 * Drives periodic offline splash fetching for one ad space through an OfflineSplashTask on
 * TaskScheduler; each run of the task schedules the next one. Only the first setEnabled call
 * starts scheduling; later calls only change enabled, which OfflineAdSaver checks before
 * downloading assets. offlineNow works only after that start: it cancels the pending task and
 * schedules a new one 30 seconds out.
 */
package com.ak.torch.plak.splash.offline;

import com.ak.base.log.Logger;
import com.ak.base.schedule.ScheduledTask;
import com.ak.base.schedule.TaskScheduler;
import com.ak.torch.base.codec.KeyCodec;
import com.ak.torch.shell.base.TorchAdSpace;

public final class OfflineSplashController {
    private ScheduledTask task;
    /**
     * Starts true, so assets are prefetched until setEnabled(false) is called.
     */
    public boolean enabled;
    private boolean started;
    OfflineConfigManager.SplashConfig config;
    TorchAdSpace adSpace;

    public OfflineSplashController(TorchAdSpace adSpace) {
        this.started = false;
        this.enabled = true;
        this.adSpace = adSpace;
    }

    final void scheduleTask(boolean immediate, boolean rescheduled) {
        // The config is set before the task is scheduled because OfflineSplashTask calls
        // config.recordRequestTime after each request.
        this.config = OfflineConfigManager.getInstance().getConfig(KeyCodec.encode(this.adSpace.getmAdSpaceId(), "^ag{1}"));
        long pollingInterval = this.config.getPollingInterval();
        this.task = new OfflineSplashTask(this, "offlineSplash_" + this.adSpace.getmAdSpaceId(), pollingInterval, rescheduled);
        // An immediate run waits a fixed 30000 ms; otherwise the delay comes from the stored last
        // request time.
        if (immediate) {
            this.task.setDelay(30000);
        } else {
            this.task.setDelay(this.config.getRequestDelay());
        }
        Logger.debug("of_task_" + this.adSpace.getmAdSpaceId() + "_interval:" + pollingInterval + "  delat:" + this.task.getDelay());
        TaskScheduler.getInstance().schedule(this.task);
    }

    public final void offlineNow() {
        if (this.started) {
            if (this.task != null) {
                TaskScheduler.getInstance().cancel(this.task);
            }
            scheduleTask(true, true);
            Logger.debug("immediateOffline");
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!this.started) {
            this.started = true;
            scheduleTask(false, false);
        }
    }
}
