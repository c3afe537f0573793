package com.ak.torch.shell.leave;

/**
 * Told when the user leaves the host app through an ad (another app opened by it).
 */
public interface LeaveAppListener {
    void onLeaveApp();
}
