package com.ak.torch.core.preload;

import com.ak.torch.core.leave.LeaveAppManager;

/**
 * Last step of init: starts watching the host's activities, so leaving the app through an ad is
 * seen from the first ad on.
 */
public final class Warmup {

    private Warmup() {
    }

    public static void run() {
        LeaveAppManager.get();
    }
}
