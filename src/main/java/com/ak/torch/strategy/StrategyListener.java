package com.ak.torch.strategy;

/**
 * @Desc: 策略回调
 */
public interface StrategyListener {

    /**
     * @param selector 策略选择器
     */
    void onStrategyReady(StrategySelector selector);
}
