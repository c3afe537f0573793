package com.ak.torch.strategy;

import com.ak.torch.strategy.config.StrategyConfig;

/**
 * 运行策略的接口
 */
public interface Strategy {

    /**
     * 获得下一个要请求的平台
     */
    StrategyConfig.SpaceConfig nextAd();

}
