/*
 * Same queue as PriorityStrategy, but spaces are sorted by zjsFlag descending, so 5 comes before
 * 3, and they are queued without logging. The override is final and runs from the parent
 * constructor.
 */
package com.ak.torch.strategy;

import com.ak.torch.strategy.config.StrategyConfig;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;

/**
 * 降序权重
 */
public final class SortedPriorityStrategy extends PriorityStrategy {

    public SortedPriorityStrategy(
            List<StrategyConfig.SpaceConfig> ads, List<Integer> allowedIds) {
        super(ads, allowedIds);
    }

    @Override
    protected final void initQueue() {
        if (queue != null && queue.size() > 0) {
            return;
        }

        queue = new ArrayDeque<>();
        Collections.sort(adList, new DescendingPriorityComparator());
        for (StrategyConfig.SpaceConfig ad : adList) {
            if (allowedIds.contains(ad.placementId)) {
                queue.offer(ad);
            }
        }
    }
}
