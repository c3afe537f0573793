/*
 * Holds one strategy response: the distribution type, space key and candidate spaces, plus the
 * selected space and rate stored through setters for StrategyProvider to read. getJob builds the
 * distribution job on the first call and reuses it afterwards, so test id lists passed to later
 * calls are ignored.
 */
package com.ak.torch.strategy;

import com.ak.torch.strategy.config.StrategyConfig;

import java.util.List;

/**
 * @Desc: 策略选择器
 * @note: 请求分发策略入口,可以做实现多种分发策略
 */

final class StrategySelector {

    private int strategyType; // 分发策略类型

    private int selectedSpace;
    private int selectedRate;
    private Strategy job;
    private String spaceKey;
    private List<StrategyConfig.SpaceConfig> spaces;

    public StrategySelector(int strategyType, String spaceKey, List<StrategyConfig.SpaceConfig> spaces) {
        this.strategyType = strategyType;
        this.spaceKey = spaceKey;
        this.spaces = spaces;
    }

    public int getSelectedSpace() {
        return selectedSpace;
    }

    public Strategy getJob(List<Integer> testIds) {
        if (job != null) return job;

        // Type 1 is sorted priority, 2 is proportion (the only one that takes spaceKey) and 3 is
        // priority.
        switch (strategyType) {
            case 2:
                job = new ProportionStrategy(spaceKey, spaces, testIds);
                break;
            case 3:
                job = new PriorityStrategy(spaces, testIds);
                break;
            case 1:
                job = new SortedPriorityStrategy(spaces, testIds);
                break;
            // An unknown type leaves job null, so every later call tries to build it again and
            // returns null.
            default:
                break;
        }
        return job;
    }

    public void setSelectedSpace(int selectedSpace) {
        this.selectedSpace = selectedSpace;
    }

    public int getSelectedRate() {
        return selectedRate;
    }

    public void setSelectedRate(int rate) {
        this.selectedRate = rate;
    }
}
