/*
 * Serves three bridge ids of the strategy module from one lazily created singleton: two hand out
 * new provider objects and one starts the profile sync. Ids with no case, and 103001, return null.
 */
package com.ak.torch.bridge;

import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.strategy.ChannelListProvider;
import com.ak.torch.strategy.StrategyProvider;
import com.ak.torch.strategy.profile.ProfileTask;

/**
 * 通用方法桥接：策略模块的启动，以及交给核心的流量策略与渠道列表
 */
public class CommonBridge implements BridgeObject {
    private static volatile CommonBridge instance;

    private CommonBridge() {
    }

    public static CommonBridge getInstance() {
        if (instance == null) {
            synchronized (CommonBridge.class) {
                if (instance == null) {
                    instance = new CommonBridge();
                }
            }
        }
        return instance;
    }

    @Override
    public Object invoke(int method, Object... args) {
        // The providers are returned as Object, so the caller casts them to the source interfaces
        // noted at each case.
        switch (method) {
            case 102006:
                // 流量策略（StrategySource），每次请求一个新的
                return new StrategyProvider();
            case 102012:
                // 厂商渠道列表（ChannelSource）
                return new ChannelListProvider();
            case 103001:
                // SDK 首次启动：开始同步策略配置
                ProfileTask.start();
                break;
        }
        return null;
    }
}
