/*
 * Orders SpaceConfig entries by zjsFlag, lowest first, so a flag of 3 sorts before 5;
 * PriorityStrategy sorts with it before queuing.
 */
package com.ak.torch.strategy;

import com.ak.torch.strategy.config.StrategyConfig;

import java.util.Comparator;

/**
 * 升序
 */
final class AscendingPriorityComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        StrategyConfig.SpaceConfig o1 = (StrategyConfig.SpaceConfig) a;
        StrategyConfig.SpaceConfig o2 = (StrategyConfig.SpaceConfig) b;
        return o1.zjsFlag - o2.zjsFlag;
    }
}
