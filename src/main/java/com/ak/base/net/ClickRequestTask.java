package com.ak.base.net;

/**
 * A click report: a failed exchange is sent once more before the error is reported.
 */
public class ClickRequestTask extends RequestTask {
    private boolean retried = false;

    public ClickRequestTask(NetRequest request) {
        super(request);
    }

    @Override
    protected boolean retry() {
        if (retried) {
            return false;
        }
        retried = true;
        run();
        return true;
    }
}
