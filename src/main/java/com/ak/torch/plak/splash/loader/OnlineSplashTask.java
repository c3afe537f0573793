/*
 * Runs one online splash request for an OnlineSplashLoader as a PriorityTask with priority 1. It
 * builds the request parameters from the loader's ad space and app id and sends the response to a
 * new OnlineSplashCallback.
 */
package com.ak.torch.plak.splash.loader;

import com.ak.thread.task.PriorityTask;
import com.ak.torch.core.fetch.AdRequest;
import com.ak.torch.plak.params.SplashRequestParams;

final class OnlineSplashTask extends PriorityTask {
    final OnlineSplashLoader loader;

    OnlineSplashTask(OnlineSplashLoader onlineSplashLoader, String name) {
        super(name, 1);
        this.loader = onlineSplashLoader;
    }

    @Override
    public final void run() {
        new AdRequest(new SplashRequestParams(this.loader.adSpace, this.loader.appId), new OnlineSplashCallback(this)).start();
    }
}
