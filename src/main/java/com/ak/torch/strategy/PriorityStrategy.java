/*
 * Hands out a slot's spaces one at a time in ascending zjsFlag order, dropping placements not in
 * allowedIds. The constructor sorts adList in place and fills the queue once. nextAd polls that
 * queue, so each space is returned once and null follows the last.
 */
package com.ak.torch.strategy;

import com.ak.base.log.Logger;
import com.ak.torch.strategy.config.StrategyConfig;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

/**
 * 升序权重
 */
class PriorityStrategy implements Strategy {

    Queue<StrategyConfig.SpaceConfig> queue;

    List<StrategyConfig.SpaceConfig> adList;

    final List<Integer> allowedIds;

    PriorityStrategy(List<StrategyConfig.SpaceConfig> ads, List<Integer> allowedIds) {
        this.adList = ads;
        this.allowedIds = allowedIds;
        initQueue();
    }

    /**
     * Runs from the constructor, so an override executes before a subclass constructor body. A
     * queue that already has entries is kept.
     */
    protected void initQueue() {

        if (queue != null && queue.size() > 0) {
            return;
        }

        queue = new ArrayDeque<>();
        Collections.sort(adList, new AscendingPriorityComparator());
        for (StrategyConfig.SpaceConfig ad : adList) {
            Logger.d("PriorityStrategy init "
                    + ad.placementId + " "
                    + ad.zjsFlag);
            // Example: flags 5 (placement 1) and 3 (placement 2) with allowed id 2 only queue just
            // the flag-3 space.
            if (allowedIds.contains(ad.placementId)) {

                Logger.d("PriorityStrategy init add ");
                queue.offer(ad);
            }
        }
    }

    @Override
    public StrategyConfig.SpaceConfig nextAd() {
        return queue.poll();
    }

}
