/*
 * Handles the response to the profile request that ProfileTask sends. A 200 response whose JSON
 * has code 0 and a data object has that object written to the strategy file that
 * StrategyConfig.load reads. Network failures and errors are reported back to the task, and other
 * outcomes are only logged.
 */
package com.ak.torch.strategy.profile;

import com.ak.base.file.FileUtils;
import com.ak.base.log.Logger;
import com.ak.base.net.BaseRequest;
import com.ak.base.net.NetCallback;
import com.ak.torch.base.env.AppContext;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 配置文件请求回调类
 */
final class ProfileCallback implements NetCallback {

    private ProfileTask task;

    ProfileCallback(ProfileTask task) {
        this.task = task;
    }

    @Override
    public void onStart(BaseRequest request) {

    }


    @Override
    public void onSuccess(int stateCode, byte[] data) {

        // Non-200 codes and JSON parse errors both fall through to the log line below, while a
        // parsed body with a nonzero code or no data returns without logging.
        if (stateCode == 200) {
            try {
                // Decoded with the platform default charset.
                String jsonString = new String(data);
                Logger.debug("配置文件data："+jsonString);
                JSONObject jsonObject = new JSONObject(jsonString);

                if (jsonObject.optInt("code") == 0 && jsonObject.optJSONObject("data") != null) {
                    JSONObject subObject = jsonObject.optJSONObject("data");
                    try {
                        // 配置文件写入本地，由策略模块读取
                        FileUtils.writeString(new File(AppContext.getStrategyFilePath()), subObject.toString());
                    } catch (IOException e) {
                        // A failed write is only printed; the task is not notified.
                        e.printStackTrace();
                    }
                }
                return;
            } catch (JSONException e) {
                // 解析失败时记录下面的日志
            }
        }
        Logger.debug("配置文件数据解析异常");

    }

    @Override
    public void onFailure(BaseRequest request, int stateCode) {
        // Only failures and errors notify the task; onSuccess never does, even when the payload is
        // rejected.
        task.onExecuteFailed();
        Logger.debug("配置文件：stateCode：" + stateCode);
    }

    @Override
    public void onError(BaseRequest request, Throwable t, String strMsg) {
        task.onExecuteFailed();
        Logger.debug("配置文件" + strMsg);
    }

}
