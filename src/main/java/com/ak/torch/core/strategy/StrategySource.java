package com.ak.torch.core.strategy;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.StrategyResult;
import com.ak.torch.core.request.RequestConfig;

import java.util.List;

/**
 * The traffic strategy: loaded once per ad request, then asked for the next platform to try.
 * Each getStrategy takes a slot that release() gives back.
 */
public interface StrategySource {
    StrategyResult getStrategy(String torchSpaceId, List<Integer> testIds);

    void release();

    void loadStrategy(AdInfo adInfo, RequestConfig requestConfig, CompletionListener completionListener);

    int getSelectedSpace();

    int getSelectedRate();
}
