/*
 * Periodically fetches the strategy profile from a config endpoint and leaves storing it to
 * ProfileCallback. start constructs a new task and hands it to the scheduler. The constructor
 * first passes a 30 minute interval, then replaces it with 15 minutes and calls runNow. Each
 * execute builds a JSON body describing the app, SDK and device and dispatches it with a callback
 * that stores the returned config and reports failures back to this task.
 */
package com.ak.torch.strategy.profile;

import android.text.TextUtils;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.base.net.RequestDispatcher;
import com.ak.base.net.RequestTask;
import com.ak.base.net.NetRequest;
import com.ak.base.schedule.ScheduledTask;
import com.ak.base.schedule.TaskScheduler;
import com.ak.base.utils.DeviceUtils;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.NetworkUtils;
import com.ak.base.utils.Utils;
import com.ak.torch.base.env.AppContext;
import com.ak.torch.base.settings.ReportCodes;
import com.lucan.ajtools.annotations.AJDebug;

import org.json.JSONObject;

/**
 * @Desc: 配置文件同步task
 */

public final class ProfileTask extends ScheduledTask {



    @AJDebug
    private ProfileTask() {
        // 30 * 60 * 1000 is 1,800,000 ms; setInterval below replaces it with 15 * 60 * 1000, which
        // is 900,000 ms and matches the log text.
        super("profile_task", 30 * 60 * 1000);
        Logger.debug("配置文件：----------计时器启动,现在执行一次-debug，900000毫秒后继续执行---------------");
        //---------------------debug start ---------------------------
        setInterval(15 * 60 * 1000);
        //---------------------debug end ---------------------------
        runNow();
    }

    public static void start() {
            // Every call constructs and schedules a new task instance.
            TaskScheduler.getInstance().schedule(new ProfileTask());
    }

    @Override
    protected void execute() {
        // Without an app key no request is made for this run.
        if (TextUtils.isEmpty(ReportCodes.appKey)) {
            return;
        }

        // The body fields are app key, package name and version code, fixed SDK values, OS, a
        // hashed device id, network type and carrier.
        JSONObject data = new JSONObject();
        JsonUtils.put(data, "pver", 1);
        JsonUtils.put(data, "agappkey", ReportCodes.appKey);
        JsonUtils.put(data, "apppkg", ContextHolder.getContext().getPackageName());
        JsonUtils.put(data, "appvint", Utils.getVersionCode(ContextHolder.getContext().getPackageName()));
        JsonUtils.put(data, "sdkv", "4.7");
        JsonUtils.put(data, "sdkcorev", "30743");
        JsonUtils.put(data, "os", 1);
        JsonUtils.put(data, "imd5", DeviceUtils.getImeiMd5());
        JsonUtils.put(data, "net", NetworkUtils.getNetworkType());
        JsonUtils.put(data, "carrier", DeviceUtils.getCarrier());
        RequestTask request = new RequestTask(new NetRequest("https://sdk-config.example/rec", data.toString()));
        // The callback keeps this task so that network failures and errors can call
        // onExecuteFailed on it.
        request.setCallback(new ProfileCallback(this));
        RequestDispatcher.getInstance().execute(request);
    }

    @Override
    protected String getTag() {
        return AppContext.getProfileTaskTag();
    }
}
