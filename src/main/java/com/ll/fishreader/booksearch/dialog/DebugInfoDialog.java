/*
 * Builds its content in code when the dialog is created. The content is one padded TextView
 * listing the package name, version name, channel, Android release and device model, one per line.
 * Version and channel come from AppVersionUtils for the dialog's context.
 */
package com.ll.fishreader.booksearch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.ll.fishreader.utils.AppVersionUtils;
import com.ll.fishreader.utils.DensityUtils;

/**
 * Shows the app's version and channel and the device, for support; opened from the search box.
 */
public class DebugInfoDialog extends Dialog {

    public DebugInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("调试信息");
        Context context = getContext();
        TextView infoTv = new TextView(context);
        // 16dp is converted to pixels for the screen density and used on all four sides.
        int padding = DensityUtils.dp2px(16f);
        infoTv.setPadding(padding, padding, padding, padding);
        infoTv.setText("包名：" + context.getPackageName()
                + "\n版本：" + AppVersionUtils.getVersionName(context)
                + "\n渠道：" + AppVersionUtils.getChannel(context)
                + "\n系统：Android " + Build.VERSION.RELEASE
                + "\n机型：" + Build.MODEL);
        setContentView(infoTv);
    }
}
