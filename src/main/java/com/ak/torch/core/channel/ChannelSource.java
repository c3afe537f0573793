package com.ak.torch.core.channel;

import com.ak.torch.base.bean.StrategyResult;

import java.util.List;

/**
 * The vendor channels (phone makers' ad platforms) that apply to this device.
 */
public interface ChannelSource {
    List<StrategyResult> getChannels();
}
