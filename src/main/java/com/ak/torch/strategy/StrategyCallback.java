/*
 * Bridges the asynchronous strategy request back to its provider: when a selector arrives it is
 * stored in the provider's shared field, and only then is the caller's completion listener told.
 */
package com.ak.torch.strategy;

import com.ak.base.log.Logger;
import com.ak.torch.core.strategy.CompletionListener;

final class StrategyCallback implements StrategyListener {

    private StrategyProvider provider;
    private CompletionListener listener;

    StrategyCallback(StrategyProvider provider, CompletionListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onStrategyReady(StrategySelector strategy) {
        Logger.debug("RequestStrategy callBack");
        provider.strategy = strategy;
        listener.onComplete();
    }
}
