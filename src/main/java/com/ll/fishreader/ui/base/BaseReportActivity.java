package com.ll.fishreader.ui.base;

import android.support.v7.app.AppCompatActivity;

import com.ll.fishreader.utils.ReportUtils;

import java.util.HashMap;

/**
 * Reports the page each time it is shown ("<page>_all_0_show") and, when it leaves the screen,
 * the stay ("<page>_all_0_time" with enter and end time). It neither inflates nor binds views.
 */
public class BaseReportActivity extends AppCompatActivity {

    private long showTime;

    @Override
    protected void onResume() {
        super.onResume();
        showTime = System.currentTimeMillis();
        reportShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportStayTime(showTime);
    }

    /**
     * The page name the reports carry; the class name unless a screen names itself.
     */
    protected String getCustomPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Parameters sent with both reports.
     */
    protected void addParams(HashMap params) {
    }

    /**
     * Parameters sent only with the stay report.
     */
    protected void addLeaveParams(HashMap params) {
    }

    protected void reportShow() {
        ReportUtils.sCurrPage = getCustomPageName();
        HashMap<String, String> params = new HashMap<>();
        addParams(params);
        ReportUtils.count(this, ReportUtils.sCurrPage + "_all_0_show", params);
    }

    /**
     * enterTime is when the page was last shown.
     */
    protected void reportStayTime(long enterTime) {
        HashMap<String, String> params = new HashMap<>();
        addParams(params);
        addLeaveParams(params);
        params.put("enter_time", String.valueOf(enterTime));
        params.put("end_time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.count(this, getCustomPageName() + "_all_0_time", params);
        ReportUtils.sLastPage = getCustomPageName();
    }
}
