/*
 * Splits requests among a slot's spaces in proportion to their zjsFlag weights, using daily counts
 * kept in DailyCounter. The constructor sorts the spaces by weight, largest first, and queues
 * those with a positive weight and an allowed placement, summing their weights. nextAd walks the
 * queue and returns the first space whose share of today's count does not exceed its weight share.
 * It then adds one to both the total counter and that space's counter.
 */
package com.ak.torch.strategy;

import com.ak.base.log.Logger;
import com.ak.torch.strategy.config.StrategyConfig.SpaceConfig;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

/**
 * 按流量分配
 */
public final class ProportionStrategy implements Strategy {

    /**
     * Sum of the admitted spaces' weights only; spaces that were skipped do not dilute the shares.
     */
    private double totalWeight = 0;

    // 每日记录广告请求量
    private String spaceKey;

    // 渠道信息
    private List<SpaceConfig> ads;

    private final List<Integer> allowedIds;

    // 等待队列
    private Queue<SpaceConfig> pending;

    public ProportionStrategy(
            String key, List<SpaceConfig> ads, List<Integer> allowedIds) {
        this.spaceKey = key;
        this.ads = ads;
        this.allowedIds = allowedIds;
        this.pending = new ArrayDeque<>();
        initPending();
    }

    private void initPending() {
        Collections.sort(ads, new ProportionComparator());

        // Null or empty allowedIds queue nothing, so every nextAd returns null.
        if (null == allowedIds || allowedIds.size() == 0) {
            return;
        }

        for (SpaceConfig ad : ads) {
            Logger.d("ProportionStrategy init " + ad.placementId + " " + ad.zjsFlag);

            // 没有流量分配命中的弃用
            if (ad.zjsFlag <= 0) {
                continue;
            }

            // 不在允许列表中的弃用
            if (!allowedIds.contains(ad.placementId)) {
                continue;
            }

            Logger.d("ProportionStrategy init add ");

            // 有效渠道加入等待序列，并累加权重
            totalWeight += ad.zjsFlag;
            pending.offer(ad);

        }
    }

    @Override
    public SpaceConfig nextAd() {

        SpaceConfig selected = null;
        Queue<SpaceConfig> polledAcquired = new ArrayDeque<>();

        try {

            while (!pending.isEmpty()) {

                SpaceConfig candidate = pending.poll();
                polledAcquired.offer(candidate);

                final double total = DailyCounter.getInstance().getCount(spaceKey);

                // 检查当前弹出的广告位，如果该广告位已经达到占比限额，直接去取下一个
                double current = 0;
                // With no count yet today, the share is 0, so the first queued space is chosen.
                if (total != 0) {
                    // A space's counter key is spaceKey followed by its spaceId.
                    current = DailyCounter.getInstance()
                            .getCount(spaceKey + candidate.spaceId) / total;
                }

                final double limit = candidate.zjsFlag / totalWeight;
                // Example: weights 60 and 40 give limits 0.6 and 0.4. With a total of 10 and a
                // count of 7 for the first space, 0.7 exceeds 0.6, so the second space, with 3/10
                // = 0.3, is chosen.
                if (current > limit) {
                    continue;
                }

                selected = candidate;
                if (selected != null) {
                    // 流量计数加 1
                    DailyCounter.getInstance().increment(spaceKey);
                    // After that example, the total becomes 11 and the second space's count
                    // becomes 4.
                    DailyCounter.getInstance().increment(spaceKey + selected.spaceId);
                }

                break;
            }

            // 放回等待队列
            pending.addAll(polledAcquired);
            return selected;
        } catch (Throwable error) {
            Logger.d("按流量分配出现异常");
            Logger.e(error);
        }

        return selected;
    }
}
