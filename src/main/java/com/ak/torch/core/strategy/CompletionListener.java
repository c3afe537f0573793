/*
 * Declares a single no-argument callback, the type of StrategySource.loadStrategy's completion
 * parameter.
 */
package com.ak.torch.core.strategy;

public interface CompletionListener {
    void onComplete();
}
