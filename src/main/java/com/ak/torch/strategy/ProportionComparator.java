/*
 * Orders SpaceConfig by zjsFlag, largest first, returning -1 when the first has the larger flag,
 * so 60 precedes 40. ProportionStrategy sorts with it.
 */
package com.ak.torch.strategy;

import com.ak.torch.strategy.config.StrategyConfig.SpaceConfig;

import java.util.Comparator;

/**
 * 按 zjsFlag 降序
 */
final class ProportionComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        SpaceConfig o1 = (SpaceConfig) a;
        SpaceConfig o2 = (SpaceConfig) b;
        if (o2.zjsFlag < o1.zjsFlag) return -1;
        if (o2.zjsFlag == o1.zjsFlag) return 0;
        return 1;
    }
}
