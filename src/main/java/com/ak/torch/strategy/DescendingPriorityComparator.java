/*
 * Orders SpaceConfig entries by zjsFlag, highest first, so 5 sorts before 3;
 * SortedPriorityStrategy sorts with it before queuing.
 */
package com.ak.torch.strategy;

import com.ak.torch.strategy.config.StrategyConfig;

import java.util.Comparator;

/**
 * 降序
 */
final class DescendingPriorityComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        StrategyConfig.SpaceConfig o1 = (StrategyConfig.SpaceConfig) a;
        StrategyConfig.SpaceConfig o2 = (StrategyConfig.SpaceConfig) b;
        return o2.zjsFlag - o1.zjsFlag;
    }
}
