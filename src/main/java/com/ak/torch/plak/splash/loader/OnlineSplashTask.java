package com.ak.torch.plak.splash.loader;

import com.ak.thread.task.PriorityTask;
import com.ak.torch.core.fetch.AdRequest;
import com.ak.torch.plak.params.SplashRequestParams;

/**
 * Executor job that runs the online AdRequest and routes the response to OnlineSplashCallback.
 */
final class OnlineSplashTask extends PriorityTask {
    final OnlineSplashLoader loader;

    OnlineSplashTask(OnlineSplashLoader onlineSplashLoader, String str) {
        super(str, 1);
        this.loader = onlineSplashLoader;
    }

    @Override
    public final void run() {
        new AdRequest(new SplashRequestParams(this.loader.adSpace, this.loader.spaceId), new OnlineSplashCallback(this)).start();
    }
}
