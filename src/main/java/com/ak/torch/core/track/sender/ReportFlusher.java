/*
 * Posts each report to the tracking endpoint through the shared request dispatcher and keeps the
 * ones that fail. send() builds a network task with the report's JSON text as its body. A failure
 * or error callback adds that report to a static pending list. flush() swaps the list out under
 * the class lock and sends each report again, so a report that fails again goes back on the list
 * for a later flush.
 */
package com.ak.torch.core.track.sender;

import com.ak.base.log.Logger;
import com.ak.base.net.BaseRequest;
import com.ak.base.net.NetCallback;
import com.ak.base.net.NetRequest;
import com.ak.base.net.RequestDispatcher;
import com.ak.base.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends the SDK's reports to the ad server. A report that does not get through is kept and sent
 * again by the next flush().
 */
public final class ReportFlusher {
    static final String REPORT_URL = "https://sdk-track.example/tk";
    private static final List<JSONObject> pending = new ArrayList<>();

    private ReportFlusher() {
    }

    public static void send(final JSONObject report) {
        RequestTask task = new RequestTask(new NetRequest(REPORT_URL, report.toString()));
        task.setCallback(new NetCallback() {
            @Override
            public void onStart(BaseRequest request) {
            }

            @Override
            public void onSuccess(int stateCode, byte[] data) {
            }

            @Override
            public void onFailure(BaseRequest request, int stateCode) {
                keep(report);
            }

            @Override
            public void onError(BaseRequest request, Throwable t, String msg) {
                keep(report);
            }
        });
        RequestDispatcher.getInstance().execute(task);
    }

    private static synchronized void keep(JSONObject report) {
        Logger.debug("report kept:" + report);
        pending.add(report);
    }

    public static void flush() {
        List<JSONObject> reports;
        synchronized (ReportFlusher.class) {
            // Copying and clearing happen under the same lock keep() uses, so a report kept during
            // a flush waits for the next flush rather than being dropped.
            reports = new ArrayList<>(pending);
            pending.clear();
        }
        for (JSONObject report : reports) {
            send(report);
        }
    }
}
