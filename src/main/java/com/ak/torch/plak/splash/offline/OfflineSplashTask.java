/*
 * Scheduled job for one offline splash ad space. Each run deletes date folders older than today,
 * starts an OfflineSplashRequest, records the request time and asks the controller to schedule the
 * next task. The tag is built from the app name prefix and "single_process_".
 */
package com.ak.torch.plak.splash.offline;

import com.ak.base.schedule.ScheduledTask;
import com.ak.base.file.FileUtils;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.codec.KeyCodec;
import com.ak.torch.base.env.AppContext;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.AdRequestOptions;
import com.ak.torch.base.bean.StrategyResult;

import java.io.File;
import java.text.ParseException;

final class OfflineSplashTask extends ScheduledTask {
    OfflineSplashController controller;

    OfflineSplashTask(OfflineSplashController controller, String name, long interval, boolean rescheduled) {
        super(name, interval, rescheduled);
        this.controller = controller;
    }

    @Override
    protected final void execute() {
        // Remove outdated offline ad folders
        File[] listFiles = new File(AppContext.getOfflineDir(this.controller.adSpace.getmAdSpaceId())).listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                try {
                    // A folder whose name does not parse as "yyyy-MM-dd" raises ParseException,
                    // which is printed, and the folder stays.
                    if (DateUtils.compareDate(DateUtils.formatDate("yyyy-MM-dd", 0), file.getName(), "yyyy-MM-dd") == 1) {
                        FileUtils.delete(file);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // OfflineSplashRequest.load builds an equal AdInfo again from the controller's ad space.
        AdInfo adInfo = new AdInfo(7);
        adInfo.setAdSpace(this.controller.adSpace);
        AdRequestOptions adRequestOptions = new AdRequestOptions();
        adRequestOptions.init();
        adRequestOptions.setAdCount(1);
        adInfo.setOptions(adRequestOptions);
        StrategyResult strategyResult = new StrategyResult();
        strategyResult.setVendorId(1);
        strategyResult.setAppKey(KeyCodec.encode(ReportCodes.appKey, "^ag{1}"));
        strategyResult.setSpaceId(KeyCodec.encode(this.controller.adSpace.getmAdSpaceId(), "^ag{1}"));
        adInfo.applyResult(strategyResult);
        new OfflineSplashRequest(this, adInfo).start();
        // The time is recorded right after start, before any response, so the next delay counts
        // from the start of this request; with a 4 h interval the next run comes about 4 h later
        // unless that crosses into the next day.
        this.controller.config.recordRequestTime();
        this.controller.scheduleTask(false, true);
    }

    @Override // com.ak.base.schedule.ScheduledTask
    protected final String getTag() {
        return AppContext.getNamePrefix() + "single_process_";
    }
}
