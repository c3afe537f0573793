/*
 * Shell Activity that passes create, back and destroy to the activity bridge held by Core, and
 * closes itself when no bridge is set.
 */
package com.ak.torch.shell.landingpage;

import android.app.Activity;
import android.os.Bundle;

import com.ak.torch.common.bridge.ActivityBridge;
import com.ak.torch.core.Core;

/**
 * The SDK's Activity: it shows what the core's activity bridge (the landing page) puts in it.
 */
public class TorchActivity extends Activity {
    private ActivityBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = Core.getActivityBridge();
        // onDestroy still runs after finish, which is why the methods below check for a null
        // bridge.
        if (bridge == null) {
            finish();
            return;
        }
        bridge.onCreate(this, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back is offered to the bridge first; the Activity handles it only when the bridge
        // declines.
        if (bridge == null || !bridge.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The bridge is released before the Activity's own teardown.
        if (bridge != null) {
            bridge.onDestroy();
        }
        super.onDestroy();
    }
}
